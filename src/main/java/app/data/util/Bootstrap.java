/*
 * Cuts dates down to the start of their local day, so date bounds compare by whole days.
 */
package app.data.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the search: search and filter bounds are whole days, so times are cut off.
 */
public final class Bootstrap {
	private Bootstrap() {
	}

	public static Date currentDate() {
		return new Date();
	}

	/** The start (local midnight) of the given day. */
	public static Date toFilterDate(Date date) {
		// Calendar.getInstance() uses the default time zone and locale. A Date at 14:35:12.250
		// becomes 00:00:00.000 of the same local day.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/** Like toFilterDate; null when there is no date (no issue to take it from). */
	public static Date toSearchDate(Date date) {
		// A null date stays null instead of failing inside Calendar.setTime.
		return date == null ? null : toFilterDate(date);
	}
}
