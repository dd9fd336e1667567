package com.Miraria.GlobalGroupware.organization.model;

/** A licence in a profile: its name and grade, number, date of issue and issuer. */
public class UserProfileLicense {
	private String name_class;
	private String lic_no;
	private String issue_date;
	private String place_issue;

	public String getName_class() {
		return name_class;
	}

	public String getLic_no() {
		return lic_no;
	}

	public String getIssue_date() {
		return issue_date;
	}

	public String getPlace_issue() {
		return place_issue;
	}
}
