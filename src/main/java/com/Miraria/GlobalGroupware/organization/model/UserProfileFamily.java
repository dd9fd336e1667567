package com.Miraria.GlobalGroupware.organization.model;

/** A family member in a profile: relation is a 1-based index of hr_family_relatives, live "1" together. */
public class UserProfileFamily {
	private String name;
	private String relation;
	private String age;
	private String job;
	private String live;

	public String getName() {
		return name;
	}

	public String getRelation() {
		return relation;
	}

	public String getAge() {
		return age;
	}

	public String getJob() {
		return job;
	}

	public String getLive() {
		return live;
	}
}
