package com.Miraria.GlobalGroupware.calendar.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.List;

/**
 * Reply of the category list of one calendar folder (Gson).
 */
public class CalendarCategoryListModel extends CommonResponse {

	private List<CalendarSettingCategory> rows;

	public List<CalendarSettingCategory> getRows() {
		return rows;
	}

	public void setRows(List<CalendarSettingCategory> rows) {
		this.rows = rows;
	}
}
