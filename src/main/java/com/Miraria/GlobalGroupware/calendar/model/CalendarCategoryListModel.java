package com.Miraria.GlobalGroupware.calendar.model;

import java.util.List;

/**
 * Reply of the category list of one calendar folder (Gson).
 */
public class CalendarCategoryListModel {

	private boolean success;
	private String msg;
	private List<CalendarSettingCategory> rows;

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

	public List<CalendarSettingCategory> getRows() {
		return rows;
	}

	public void setRows(List<CalendarSettingCategory> rows) {
		this.rows = rows;
	}
}
