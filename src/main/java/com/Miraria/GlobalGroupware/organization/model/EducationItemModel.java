package com.Miraria.GlobalGroupware.organization.model;

/** A final education (code ud_end_grade, name) with the staff who reached it. */
public class EducationItemModel extends ShareItem {
	private String ud_end_grade;
	private String name;

	public String getUd_end_grade() {
		return ud_end_grade;
	}

	public String getName() {
		return name;
	}
}
