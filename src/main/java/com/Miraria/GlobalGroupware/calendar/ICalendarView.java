/*
 * Callback for deleting a calendar item of a given ctype.
 */
package com.Miraria.GlobalGroupware.calendar;

import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;

public interface ICalendarView {
	public abstract void deleteCalendar(CalendarDataItem item, String ctype);
}
