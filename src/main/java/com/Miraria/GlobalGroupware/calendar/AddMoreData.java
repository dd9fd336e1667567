/*
 * Plain holder pairing a list of CalendarTreeItemModel entries with one CalendarTreeItemModel. The
 * setters do no checks, so either field stays null until it is set.
 */
package com.Miraria.GlobalGroupware.calendar;

import com.Miraria.GlobalGroupware.calendar.model.CalendarTreeItemModel;

import java.util.List;

class AddMoreData {

	private List<CalendarTreeItemModel> data;
	private CalendarTreeItemModel item;

	public List<CalendarTreeItemModel> getData() {
		return data;
	}

	public void setData(List<CalendarTreeItemModel> data) {
		this.data = data;
	}

	public CalendarTreeItemModel getItem() {
		return item;
	}

	public void setItem(CalendarTreeItemModel item) {
		this.item = item;
	}
}
