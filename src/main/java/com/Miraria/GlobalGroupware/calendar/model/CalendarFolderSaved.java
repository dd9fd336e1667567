package com.Miraria.GlobalGroupware.calendar.model;

/**
 * Reply of a folder save (Gson).
 */
public class CalendarFolderSaved {

	private boolean success;
	private String msg;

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
}
