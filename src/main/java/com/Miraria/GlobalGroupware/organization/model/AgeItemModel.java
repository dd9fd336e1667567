package com.Miraria.GlobalGroupware.organization.model;

/** An age range (its first year, e.g. 30 for the thirties) with the staff in it. */
public class AgeItemModel extends ShareItem {
	private int age_range;

	public int getAge_range() {
		return age_range;
	}
}
