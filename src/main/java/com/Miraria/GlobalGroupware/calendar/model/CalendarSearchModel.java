package com.Miraria.GlobalGroupware.calendar.model;

import java.util.List;

/**
 * Reply of the event search (Gson); rows are the events found.
 */
public class CalendarSearchModel {

	private boolean success;
	private String msg;
	private List<CalendarSearchItem> rows;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<CalendarSearchItem> getRows() {
		return rows;
	}

	public void setRows(List<CalendarSearchItem> rows) {
		this.rows = rows;
	}
}
