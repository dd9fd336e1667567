package com.Miraria.GlobalGroupware.board.model;

import java.util.ArrayList;

/**
 * Reply of a read-history request: who read the item, when, and how many times.
 */
public class BoardHistoryModel {
	private boolean ok;
	private String msg;
	private ArrayList<BoardHistoryItem> data;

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
	public ArrayList<BoardHistoryItem> getData() {
		if (data == null)
			data = new ArrayList<BoardHistoryItem>();
		return data;
	}

	public void setData(ArrayList<BoardHistoryItem> data) {
		this.data = data;
	}
}
