package com.Miraria.GlobalGroupware.organization.model;

/** A training course in a profile: course, institute, period and certificate number. */
public class UserProfileTrain {
	private String course;
	private String institute;
	private String training_st;
	private String training_ed;
	private String cert_no;

	public String getCourse() {
		return course;
	}

	public String getInstitute() {
		return institute;
	}

	public String getTraining_st() {
		return training_st;
	}

	public String getTraining_ed() {
		return training_ed;
	}

	public String getCert_no() {
		return cert_no;
	}
}
