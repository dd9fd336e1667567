package com.Miraria.GlobalGroupware.calendar.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.List;

/**
 * Reply of the event search (Gson); rows are the events found.
 */
public class CalendarSearchModel extends CommonResponse {

	private List<CalendarSearchItem> rows;

	public List<CalendarSearchItem> getRows() {
		return rows;
	}

	public void setRows(List<CalendarSearchItem> rows) {
		this.rows = rows;
	}
}
