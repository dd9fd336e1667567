/*
 * Plain data holder for one education entry of a user profile, with a getter and setter for each
 * field and no logic of its own.
 */
package com.Miraria.GlobalGroupware.organization.model;

public class UserProfileEdu {
	/**
	 * Every field stays null until its setter runs, and the getters return exactly what was set.
	 */
	private String id;
	private String grade_type;
	private String sch_type;
	private String grade_sch;
	/**
	 * Year and month are kept as separate strings, so no date parsing, range check or zero padding
	 * happens here.
	 */
	private String grade_year;
	private String grade_month;
	private String faculty;
	private String major;
	private String start_year;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSch_type() {
		return sch_type;
	}
	public void setSch_type(String sch_type) {
		this.sch_type = sch_type;
	}
	public String getGrade_year() {
		return grade_year;
	}
	public void setGrade_year(String grade_year) {
		this.grade_year = grade_year;
	}
	public String getGrade_type() {
		return grade_type;
	}
	public void setGrade_type(String grade_type) {
		this.grade_type = grade_type;
	}
	public String getGrade_sch() {
		return grade_sch;
	}
	public void setGrade_sch(String grade_sch) {
		this.grade_sch = grade_sch;
	}
	public String getStart_year() {
		return start_year;
	}
	public void setStart_year(String start_year) {
		this.start_year = start_year;
	}
	public String getFaculty() {
		return faculty;
	}
	public void setFaculty(String faculty) {
		this.faculty = faculty;
	}
	public String getMajor() {
		return major;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public String getGrade_month() {
		return grade_month;
	}
	public void setGrade_month(String grade_month) {
		this.grade_month = grade_month;
	}
	
	
}
