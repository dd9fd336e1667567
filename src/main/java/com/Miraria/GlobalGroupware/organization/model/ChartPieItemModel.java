package com.Miraria.GlobalGroupware.organization.model;

/** A slice of a pie chart: its label and count. */
public class ChartPieItemModel {
	private String title;
	private int value;

	public String getTitle() {
		return title;
	}

	public int getValue() {
		return value;
	}
}
