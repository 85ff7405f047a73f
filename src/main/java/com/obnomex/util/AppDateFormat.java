/*
 * Date formatter that defaults to the German locale, so month and day names do not follow the
 * device language; the second constructor accepts any locale.
 */
package com.obnomex.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's date format: German by default, whatever the device's language, since the platform's
 * dates and the app's texts are German.
 */
public class AppDateFormat extends SimpleDateFormat {
	public AppDateFormat(String pattern) {
		this(pattern, Locale.GERMAN);
	}

	public AppDateFormat(String pattern, Locale locale) {
		super(pattern, locale);
	}
}
