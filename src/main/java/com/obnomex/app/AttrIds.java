/*
 * Holds one public array of fourteen consecutive int values in ascending order.
 */
package com.obnomex.app;

public final class AttrIds {
    public static final int[] attrIds = new int[]{2130969580, 2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593};
}
