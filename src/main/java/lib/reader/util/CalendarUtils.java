/*
 * Makes calendars fixed to one time zone and the German locale, so date fields do not depend on
 * device settings.
 */
package lib.reader.util;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Calendars in the publisher's time zone, so an issue's day is the same on every device.
 */
public final class CalendarUtils {
	private CalendarUtils() {
	}

	public static Calendar newCalendar() {
		return Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"), Locale.GERMAN);
	}
}
