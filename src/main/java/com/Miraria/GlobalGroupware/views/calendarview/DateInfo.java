/*
 * Holds one calendar day with a 1-based month, and a holiday count taken once at construction by
 * an optional checker. Equality and hashing use only year, month and day, so two cells for the
 * same day match whatever their counts. createDate turns the day into a Date at midnight in the
 * default time zone.
 */
package com.Miraria.GlobalGroupware.views.calendarview;

import java.util.Calendar;
import java.util.Date;

/**
 * One day cell of the month matrix: year, month (1-based), day and how many
 * holidays/schedules the {@link HolidayChecker} counted for it.
 */
public class DateInfo {

	public int year;
	public int month;
	public int day;
	public int holidayCount;

	public DateInfo(int year, int month, int day, HolidayChecker checker) {
		this.year = year;
		this.month = month;
		this.day = day;
		if (checker != null) {
			// Passes this half-built object: year, month and day are already set, holidayCount is
			// still 0. A null checker leaves the count at 0.
			holidayCount = checker.countHoliday(this);
		}
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHolidayCount() {
		return holidayCount;
	}

	public Date createDate() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months are 0-based, so month 3 becomes 2.
		c.set(year, month - 1, day);
		return c.getTime();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DateInfo)) {
			return false;
		}
		DateInfo d = (DateInfo) o;
		return year == d.year && month == d.month && day == d.day;
	}

	@Override
	public int hashCode() {
		// For example, year 10, month 2, day 3 gives (120 + 2) * 31 + 3 = 3785.
		return (year * 12 + month) * 31 + day;
	}

	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d", year, month, day);
	}
}
