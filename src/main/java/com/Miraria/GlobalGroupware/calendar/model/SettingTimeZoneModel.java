package com.Miraria.GlobalGroupware.calendar.model;

import java.util.List;

/**
 * Reply of the time zone list used by the folder options (Gson).
 */
public class SettingTimeZoneModel {

	private boolean success;
	private String msg;
	private List<CalTimeZoneItem> rows;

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

	public List<CalTimeZoneItem> getRows() {
		return rows;
	}

	public void setRows(List<CalTimeZoneItem> rows) {
		this.rows = rows;
	}
}
