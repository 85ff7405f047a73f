/*
 * Holds three date patterns, day-first then ISO; DEFAULT_INDEX 0 selects dd-MM-yyyy.
 */
package app.migration.storage;

import java.text.SimpleDateFormat;

public class DateFormats {
	public static final SimpleDateFormat[] DATE_PARSERS = {
		new SimpleDateFormat("dd-MM-yyyy"),
		new SimpleDateFormat("dd.MM.yyyy"),
		new SimpleDateFormat("yyyy-MM-dd"),
	};
	
	public static final int DEFAULT_INDEX = 0;
}
