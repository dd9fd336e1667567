package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.List;

/**
 * Reply of the category list of one folder: the success flag, a message and the rows.
 */
public class BoardCategoryListModel extends CommonResponse {
	private List<BoardSettingCategory> rows;

	public List<BoardSettingCategory> getRows() {
		return rows;
	}

	public void setRows(List<BoardSettingCategory> rows) {
		this.rows = rows;
	}
}
