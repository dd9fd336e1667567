package com.Miraria.GlobalGroupware.organization.model;

/** Full years of service (year) with the staff who have served them. */
public class SeniorityItemModel extends ShareItem {
	private String year;

	public String getYear() {
		return year;
	}
}
