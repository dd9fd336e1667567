package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.ArrayList;

/**
 * Reply of a read-history request: who read the item, when, and how many times.
 */
public class BoardHistoryModel extends CommonResponse {
	private ArrayList<BoardHistoryItem> data;

	/**
	 * Never null: a reply without "data" gives an empty list.
	 */
	public ArrayList<BoardHistoryItem> getData() {
		if (data == null)
			data = new ArrayList<BoardHistoryItem>();
		return data;
	}

	public void setData(ArrayList<BoardHistoryItem> data) {
		this.data = data;
	}
}
