package com.Miraria.GlobalGroupware.views.calendarview;

/**
 * Use to check whether by user-define criteria, a day is considered to be
 * holiday. This interface MAY be used to check passed day is Chinese Calendar
 * Day, Vietnamese Calendar or personal-schedule day.
 *
 */
public interface HolidayChecker {
	/**
	 * Check holiday, and count.
	 *
	 * @param dateInfo
	 *            The date infor
	 * @return The number of holiday, if the date is not holiday, return 0
	 */
	public int countHoliday(DateInfo dateInfo);
}
