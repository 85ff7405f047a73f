/*
 * Implementation of b_2 whose b makes the given AccessibleObject accessible by calling
 * setAccessible(true).
 */
package com.google.gson.b0.d0;

import java.lang.reflect.AccessibleObject;

final class a extends b_2 {
  @Override public void b(AccessibleObject ao) {
    ao.setAccessible(true);
  }
}
