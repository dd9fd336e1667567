/*
 * Holds one project's list-row data through getters and setters: ids, dates, subject, item and
 * new-item counts, read and finish flags, status, percent and the present user. getPresent_user is
 * the only getter that alters its value, turning null into an empty string.
 */
package com.Miraria.GlobalGroupware.project.model;

public class ProjectModel extends GeneralProject {
	private String seq_no;
	private String code_name;
	private String start_date;
	private String end_date;
	private String subject;
	/**
	 * Work and ticket totals, each paired with a count of new items; they are stored as given,
	 * with no link between a total and its new count checked here.
	 */
	private int work_count;
	private int work_new_count;
	private int ticket_count;
	private int ticket_new_count;
	private boolean is_read;
	private boolean is_finish;
	private String reg_date;
	private String status_msg;
	private int percent;
	private String present_user;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public boolean isIs_finish() {
		return is_finish;
	}

	public void setIs_finish(boolean is_finish) {
		this.is_finish = is_finish;
	}

	public String getReg_date() {
		return reg_date;
	}

	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

	public String getStatus_msg() {
		return status_msg;
	}

	public void setStatus_msg(String status_msg) {
		this.status_msg = status_msg;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	/**
	 * Turns null into "" so callers can use the text without a null check; the field itself stays
	 * null.
	 */
	public String getPresent_user() {
		return present_user != null ? present_user : "";
	}

	public void setPresent_user(String present_user) {
		this.present_user = present_user;
	}

	public int getWork_count() {
		return work_count;
	}

	public void setWork_count(int work_count) {
		this.work_count = work_count;
	}

	public int getWork_new_count() {
		return work_new_count;
	}

	public void setWork_new_count(int work_new_count) {
		this.work_new_count = work_new_count;
	}

	public int getTicket_count() {
		return ticket_count;
	}

	public void setTicket_count(int ticket_count) {
		this.ticket_count = ticket_count;
	}

	public int getTicket_new_count() {
		return ticket_new_count;
	}

	public void setTicket_new_count(int ticket_new_count) {
		this.ticket_new_count = ticket_new_count;
	}
	public boolean isIs_read() {
		return is_read;
	}

	public void setIs_read(boolean is_read) {
		this.is_read = is_read;
	}

	public String getSeq_no() {
		return seq_no;
	}

	public void setSeq_no(String seq_no) {
		this.seq_no = seq_no;
	}

	public String getCode_name() {
		return code_name;
	}

	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

}
