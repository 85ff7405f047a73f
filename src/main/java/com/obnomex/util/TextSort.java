/*
 * Hands out one shared German collator, built on the first request.
 */
package com.obnomex.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sorts names as a German reader expects: umlauts beside their letters, case not deciding first.
 */
public final class TextSort {
	private static Comparator<Object> comparator;

	private TextSort() {
	}

	/**
	 * Synchronized so concurrent first calls share one collator; at SECONDARY strength accents
	 * count but case does not, so "Abc" and "abc" compare equal.
	 */
	public static synchronized Comparator<Object> getComparator() {
		if (comparator == null) {
			Collator c = Collator.getInstance(Locale.GERMAN);
			c.setStrength(Collator.SECONDARY);
			comparator = c;
		}
		return comparator;
	}
}
