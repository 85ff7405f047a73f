/*
 * Wraps a Type together with a Class and a cached hash. The Type comes either from the type
 * argument an anonymous subclass supplies or from a Type passed in directly. Both constructors run
 * the type through com.google.gson.b0.a.a before storing it in b, and equals, hashCode and
 * toString all work from that stored b.
 */
package com.google.gson.c0;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class a<T> {
  final Class<? super T> a_4;

  final Type b;

  final int c;

  protected a() {
    // For new a<List<String>>() {}, the generic superclass is a<List<String>>, so argument 0 is
    // List<String>. A subclass that names no type argument yields a plain Class and is rejected.
    Type superclass = getClass().getGenericSuperclass();
    if (superclass instanceof Class) {
      throw new RuntimeException("Missing type parameter.");
    }
    ParameterizedType parameterized = (ParameterizedType) superclass;
    this.b = com.google.gson.b0.a.a(parameterized.getActualTypeArguments()[0]);
    this.a_4 = (Class<? super T>) com.google.gson.b0.a.g(b);
    this.c = b.hashCode();
  }

  a(Type type) {
    Objects.requireNonNull(type);
    this.b = com.google.gson.b0.a.a(type);
    this.a_4 = (Class<? super T>) com.google.gson.b0.a.g(this.b);
    this.c = this.b.hashCode();
  }

  public static <T> a<T> a(Class<T> type) {
    return new a<>(type);
  }

  public static a<?> b(Type type) {
    return new a<>(type);
  }

  public final Class<? super T> c() {
    return a_4;
  }

  public final Type d() {
    return b;
  }

  @Override
  public final boolean equals(Object o) {
    return o instanceof a<?>
        && com.google.gson.b0.a.c(b, ((a<?>) o).b);
  }

  @Override
  public final int hashCode() {
    return c;
  }

  @Override
  public final String toString() {
    return com.google.gson.b0.a.k(b);
  }
}
