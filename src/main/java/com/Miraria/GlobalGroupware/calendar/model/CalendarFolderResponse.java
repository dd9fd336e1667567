package com.Miraria.GlobalGroupware.calendar.model;

/**
 * Reply of the folder detail request (Gson); rows holds the one folder.
 */
public class CalendarFolderResponse {

	private boolean success;
	private String msg;
	private CalendarFolderDetail rows;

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

	public CalendarFolderDetail getRows() {
		return rows;
	}

	public void setRows(CalendarFolderDetail rows) {
		this.rows = rows;
	}
}
