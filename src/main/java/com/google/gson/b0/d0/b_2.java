/*
 * Holds one shared b_2 chosen at class load, a when p.a() is below 9 and c_2 otherwise, and a()
 * returns it.
 */
package com.google.gson.b0.d0;

import com.google.gson.b0.p;

import java.lang.reflect.AccessibleObject;

public abstract class b_2 {
  private static final b_2 a =
      p.a() < 9 ? new a() : new c_2();

  public static b_2 a() {
    return a;
  }

  public abstract void b(AccessibleObject ao);
}
