package com.Miraria.GlobalGroupware.board.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the write-init category request (mode=category): the categories a post can be filed
 * under.
 */
public class Categories {
	private boolean ok;
	private String msg;
	private List<CategoryItem> data;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Never null: a reply without "data" gives an empty list.
	 */
	public List<CategoryItem> getData() {
		if (data == null)
			data = new ArrayList<CategoryItem>();
		return data;
	}

	public void setData(List<CategoryItem> data) {
		this.data = data;
	}
}
