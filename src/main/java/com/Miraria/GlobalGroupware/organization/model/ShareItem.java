package com.Miraria.GlobalGroupware.organization.model;

/**
 * A row of a staff statistic: how many staff fall under it (total) and their share of all staff as
 * text (percent, e.g. "25.0%").
 */
public class ShareItem {
	private String percent;
	private int total;

	public String getPercent() {
		return percent;
	}

	public int getTotal() {
		return total;
	}
}
