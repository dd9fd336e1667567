package com.Miraria.GlobalGroupware.calendar.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/**
 * Reply of the folder detail request (Gson); rows holds the one folder.
 */
public class CalendarFolderResponse extends CommonResponse {

	private CalendarFolderDetail rows;

	public CalendarFolderDetail getRows() {
		return rows;
	}

	public void setRows(CalendarFolderDetail rows) {
		this.rows = rows;
	}
}
