package com.Miraria.GlobalGroupware.organization.model;

/** One staff member's work over a date range: days worked, late and absent. */
public class WorkStatusItem {
	private String user_no;
	private String usr_name;
	private String group_name;
	private int work_day;
	private int late;
	private int absence;

	public String getUser_no() {
		return user_no;
	}

	public String getUsr_name() {
		return usr_name;
	}

	public String getGroup_name() {
		return group_name;
	}

	public int getWork_day() {
		return work_day;
	}

	public int getLate() {
		return late;
	}

	public int getAbsence() {
		return absence;
	}
}
