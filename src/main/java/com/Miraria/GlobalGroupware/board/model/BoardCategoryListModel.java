package com.Miraria.GlobalGroupware.board.model;

import java.util.List;

/**
 * Reply of the category list of one folder: the success flag, a message and the rows.
 */
public class BoardCategoryListModel {
	private boolean success;
	private String msg;
	private List<BoardSettingCategory> rows;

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

	public List<BoardSettingCategory> getRows() {
		return rows;
	}

	public void setRows(List<BoardSettingCategory> rows) {
		this.rows = rows;
	}
}
