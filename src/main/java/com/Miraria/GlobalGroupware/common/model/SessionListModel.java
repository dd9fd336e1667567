/*
 * Wraps the common response with rows, the SessionListItem categories; rows stays null until set.
 */
package com.Miraria.GlobalGroupware.common.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.List;

/**
 * Reply of /ngw/approval/approval/common_form_tree: the form categories.
 */
public class SessionListModel extends CommonResponse {

	private List<SessionListItem> rows;

	public List<SessionListItem> getRows() {
		return rows;
	}

	public void setRows(List<SessionListItem> rows) {
		this.rows = rows;
	}
}
