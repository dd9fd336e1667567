package com.Miraria.GlobalGroupware.views.calendarview;

import java.util.EventObject;

/**
 * Event sent to {@link OnCalendarSelectionListener}s when a day is selected.
 */
public class CalendarSelectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final DateInfo dateInfo;

	public CalendarSelectionEvent(Object source, DateInfo dateInfo) {
		super(source);
		this.dateInfo = dateInfo;
	}

	public DateInfo getDateInfo() {
		return dateInfo;
	}
}
