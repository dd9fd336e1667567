/*
 * Holds a total and a list of WorkDetailItem rows and flattens them into one list of title/value
 * entries for display.
 */
package com.Miraria.GlobalGroupware.organization.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailModel{
	private int total;
	private List<WorkDetailItem> rows;

	
	/**
	 * Each row is passed its zero-based index. rows must be set first, since iterating a null list
	 * throws NullPointerException; 130 is only an initial capacity, and the list grows past it.
	 */
	public List<PairValueEntry> getData(Context context) {
		List<PairValueEntry> list = new ArrayList<PairValueEntry>(130);
		int i = 0;
		for(WorkDetailItem item : rows) {
			list.addAll(item.getData(context, i));
			i++;
		}
		
		return list;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	public List<WorkDetailItem> getRows() {
		return rows;
	}

	public void setRows(List<WorkDetailItem> rows) {
		this.rows = rows;
	}
	
}
