/*
 * Wraps the common response with rows, the FormListItem entries of one category; rows stays null
 * until set.
 */
package com.Miraria.GlobalGroupware.common.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.List;

/**
 * Reply of /ngw/approval/approval/common_form?category=: the forms of a
 * category.
 */
public class FormListModel extends CommonResponse {

	private List<FormListItem> rows;

	public List<FormListItem> getRows() {
		return rows;
	}

	public void setRows(List<FormListItem> rows) {
		this.rows = rows;
	}
}
