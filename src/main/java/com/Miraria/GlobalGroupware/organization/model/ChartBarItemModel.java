package com.Miraria.GlobalGroupware.organization.model;

/** A bar of a bar chart: its label and count. */
public class ChartBarItemModel {
	private String title;
	private int value;

	public String getTitle() {
		return title;
	}

	public int getValue() {
		return value;
	}
}
