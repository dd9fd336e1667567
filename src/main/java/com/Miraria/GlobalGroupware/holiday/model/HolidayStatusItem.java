package com.Miraria.GlobalGroupware.holiday.model;

import java.util.List;

/**
 * One group of the year status list: a label with a total, and the per-holiday counts behind it.
 * Monthly rows come from the reply ("data", "tot", "label"); the summary rows added by
 * HolidayStatusModel.init carry no data.
 */
public class HolidayStatusItem {
	private List<HolidayStatusItemData> data;
	private float tot;
	private String label;

	public List<HolidayStatusItemData> getData() {
		return data;
	}

	public void setData(List<HolidayStatusItemData> data) {
		this.data = data;
	}

	public float getTot() {
		return tot;
	}

	public void setTot(float tot) {
		this.tot = tot;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
