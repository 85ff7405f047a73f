/*
 * Splits a span of dates into back-to-back ranges, stepping by calendar months or a year for
 * cycles of 30, 60, 90, 180 and 365 days and by plain days for any other cycle.
 */
package app.purchase;

import lib.reader.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Represents a Date Range.
 */
public class DateRange {

	/**
	 * Represents a Date Range's starting date.
	 */
	public final Date start;
	/**
	 * In ranges from buildRanges this equals the start of the following range, so neighbouring
	 * ranges share a boundary.
	 */
	public final Date end;

	protected DateRange(final Date start, final Date end, final int cycleDays, final int duration) {
		this.start = start;
		this.end = end;
	}

	/**
	 * A range is added while its start is not after until, so the last one can end past it: from
	 * Jan 1 until Feb 10 with 30 gives Jan 1–Feb 1 and Feb 1–Mar 1. Each pass moves main to temp,
	 * so the loop ends only when a step moves time forward.
	 */
	public static List<DateRange> buildRanges(final Date from, final Date until, final int cycleDaysForRange) {

		final ArrayList<DateRange> result = new ArrayList<DateRange>();

		final Calendar main = Calendar.getInstance(Locale.US);
		main.setTime(from);

		final Calendar temp = Calendar.getInstance(Locale.US);


		while (main.getTimeInMillis() <= until.getTime()) {
			temp.setTime(main.getTime());
			// Calendar.add clamps to the month's end, so Jan 31 plus one month lands on the last
			// day of February and later steps keep that day.
			switch (cycleDaysForRange) {
				case 30:
					temp.add(Calendar.MONTH, 1);
					break;
				case 60:
					temp.add(Calendar.MONTH, 2);
					break;
				case 90:
					temp.add(Calendar.MONTH, 3);
					break;
				case 180:
					temp.add(Calendar.MONTH, 6);
					break;
				case 365:
					temp.add(Calendar.YEAR, 1);
					break;
				default:
					temp.add(Calendar.DATE, cycleDaysForRange);
					break;
			}



			// size counts the days from start to end: within one year it is the DAY_OF_YEAR
			// difference, e.g. Jan 15 (15) to Feb 15 (46) gives 31; across years it adds the rest
			// of the first year, the end's day of year and each whole year in between.
			int size = 0;

			// start takes the earlier calendar and end the other, so the day count stays
			// non-negative.
			Calendar start = main.getTime()
			                                                                 .after(temp.getTime()) ? temp
					: main;
			Calendar end = start == main ? temp
					: main;


			final int startYear = start.get(Calendar.YEAR);
			final int endYear = end.get(Calendar.YEAR);
			if (endYear == startYear) {
				int startDay = start.get(Calendar.DAY_OF_YEAR);
				int endday = end.get(Calendar.DAY_OF_YEAR);
				size = endday - startDay;
			} else {
				int startDay = start.get(Calendar.DAY_OF_YEAR);
				int endday = end.get(Calendar.DAY_OF_YEAR);
				int maxStartYear = start.getMaximum(Calendar.DAY_OF_YEAR);
				size = maxStartYear - startDay;
				size += endday;

				int cycleYear = startYear + 1;
				if (endYear != cycleYear) {
					Calendar tempYear = CalendarUtils.newCalendar();
					while (cycleYear < endYear) {
						tempYear.set(cycleYear, 0, 1);
						int days = tempYear.getMaximum(Calendar.DAY_OF_YEAR);
						size += days;
						cycleYear++;
					}
				}

			}
			result.add(new DateRange(main.getTime(), temp.getTime(), size, 0));

			//next cycle start
			main.setTime(temp.getTime());
		}
		return result;
	}
}
