/*
 * Plain data holder for one working entry of a user profile, with a getter and setter per field
 * and no logic of its own.
 */
package com.Miraria.GlobalGroupware.organization.model;

public class UserProfileWorking {
	/**
	 * All fields start as null and are returned exactly as set.
	 */
	private String id;
	private String company;
	/**
	 * work_st and work_ed are plain strings; nothing here parses them or checks that one comes
	 * before the other.
	 */
	private String work_st;
	private String work_ed;
	private String position;
	private String job_des;
	private String reason;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getWork_st() {
		return work_st;
	}
	public void setWork_st(String work_st) {
		this.work_st = work_st;
	}
	public String getWork_ed() {
		return work_ed;
	}
	public void setWork_ed(String work_ed) {
		this.work_ed = work_ed;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getJob_des() {
		return job_des;
	}
	public void setJob_des(String job_des) {
		this.job_des = job_des;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	
	
	
}
