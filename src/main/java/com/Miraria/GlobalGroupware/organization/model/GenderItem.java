package com.Miraria.GlobalGroupware.organization.model;

/** A gender (sex: 1 male, 2 female) with the staff of it. */
public class GenderItem extends ShareItem {
	private int sex;

	public int getSex() {
		return sex;
	}
}
