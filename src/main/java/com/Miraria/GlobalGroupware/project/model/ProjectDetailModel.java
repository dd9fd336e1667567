/*
 * Holds one project's detail values through plain getters and setters: dates, status message,
 * completion and defer flags, percent, comment, names, subject, code name and pseq. It also keeps
 * three User lists (charge, participant and read users) and an external flag. No values are
 * derived or checked here; every getter returns exactly what was set, including null for lists
 * that were never set.
 */
package com.Miraria.GlobalGroupware.project.model;

import java.util.ArrayList;

public class ProjectDetailModel {

	private String status_msg;
	private boolean is_complete;
	private boolean is_defer;
	private String start_date;
	private String end_date;
	private String reg_date;
	private boolean is_finish;
	/**
	 * Stored and returned as given; nothing here keeps it within any range.
	 */
	private int percent;
	private String comment;
	private String long_name;
	private String user_name;
	private String subject;
	private String code_name;
	private String pseq;

	public String getPseq() {
		return pseq;
	}

	public void setPseq(String pseq) {
		this.pseq = pseq;
	}

	public String getCode_name() {
		return code_name;
	}

	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getStatus_msg() {
		return status_msg;
	}

	public void setStatus_msg(String status_msg) {
		this.status_msg = status_msg;
	}

	public boolean isIs_complete() {
		return is_complete;
	}

	public void setIs_complete(boolean is_complete) {
		this.is_complete = is_complete;
	}

	public boolean isIs_defer() {
		return is_defer;
	}

	public void setIs_defer(boolean is_defer) {
		this.is_defer = is_defer;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getReg_date() {
		return reg_date;
	}

	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getLong_name() {
		return long_name;
	}

	public void setLong_name(String long_name) {
		this.long_name = long_name;
	}

	public boolean isIs_finish() {
		return is_finish;
	}

	public void setIs_finish(boolean is_finish) {
		this.is_finish = is_finish;
	}


	/**
	 * Three separate User lists, one per role; the same list object passed to a setter is the one
	 * the getter returns.
	 */
	private ArrayList<User> charge_user;
	private ArrayList<User> part_user;
	private ArrayList<User> read_user;

	public ArrayList<User> getCharge_user() {
		return charge_user;
	}

	public void setCharge_user(ArrayList<User> charge_user) {
		this.charge_user = charge_user;
	}

	public ArrayList<User> getPart_user() {
		return part_user;
	}

	public void setPart_user(ArrayList<User> part_user) {
		this.part_user = part_user;
	}

	public ArrayList<User> getRead_user() {
		return read_user;
	}

	public void setRead_user(ArrayList<User> read_user) {
		this.read_user = read_user;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}
	/**
	 * Declared after the other fields but kept and read the same way as them, defaulting to false.
	 */
	private boolean external;

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}
}
