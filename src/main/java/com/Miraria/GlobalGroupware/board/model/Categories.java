package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the write-init category request (mode=category): the categories a post can be filed
 * under.
 */
public class Categories extends CommonResponse {
	private List<CategoryItem> data;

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
