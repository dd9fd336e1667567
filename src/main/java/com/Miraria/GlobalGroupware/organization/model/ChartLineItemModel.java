package com.Miraria.GlobalGroupware.organization.model;

/** A line of a line chart: its label and one value for each category of the x axis. */
public class ChartLineItemModel {
	private String title;
	private int[] value;

	public String getTitle() {
		return title;
	}

	public int[] getValue() {
		return value;
	}
}
