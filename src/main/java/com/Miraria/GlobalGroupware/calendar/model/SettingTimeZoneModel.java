package com.Miraria.GlobalGroupware.calendar.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.List;

/**
 * Reply of the time zone list used by the folder options (Gson).
 */
public class SettingTimeZoneModel extends CommonResponse {

	private List<CalTimeZoneItem> rows;

	public List<CalTimeZoneItem> getRows() {
		return rows;
	}

	public void setRows(List<CalTimeZoneItem> rows) {
		this.rows = rows;
	}
}
