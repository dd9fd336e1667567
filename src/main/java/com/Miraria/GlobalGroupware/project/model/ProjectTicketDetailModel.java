/*
 * Holds one ticket's detail values, such as ids, subject, content, type, dates, worker, priority,
 * status, names and attached files. Most members are plain getters and setters; setHTMLImages is
 * the one that changes stored data, extending content rather than replacing it.
 */
package com.Miraria.GlobalGroupware.project.model;

import java.util.ArrayList;

public class ProjectTicketDetailModel {
	private String seq_no;
	private String tseq_no;
	private String subject;
	private String content;
	private String ttype;
	private String reg_date;
	private String worker;
	private String priority;
	private String user_name;
	/**
	 * Stored and returned as given; nothing in this class sets or reads it otherwise.
	 */
	private boolean is_self;
	private String status;
	private String long_name;
	/**
	 * The list object passed to setFile_list is the one getFile_list returns; it stays null until
	 * set.
	 */
	private ArrayList<TicketAttachFile> file_list;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTtype() {
		return ttype;
	}

	public void setTtype(String ttype) {
		this.ttype = ttype;
	}

	public String getReg_date() {
		return reg_date;
	}

	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

	public String getWorker() {
		return worker;
	}

	public void setWorker(String worker) {
		this.worker = worker;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public boolean isIs_self() {
		return is_self;
	}

	public void setIs_self(boolean is_self) {
		this.is_self = is_self;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLong_name() {
		return long_name;
	}

	public void setLong_name(String long_name) {
		this.long_name = long_name;
	}

	public String getSeq_no() {
		return seq_no;
	}

	public void setSeq_no(String seq_no) {
		this.seq_no = seq_no;
	}

	public String getTseq_no() {
		return tseq_no;
	}

	public void setTseq_no(String tseq_no) {
		this.tseq_no = tseq_no;
	}

	public ArrayList<TicketAttachFile> getFile_list() {
		return file_list;
	}

	public void setFile_list(ArrayList<TicketAttachFile> file_list) {
		this.file_list = file_list;
	}

	/**
	 * Appends the given text after the current content instead of replacing it, so each call adds
	 * more. It should run after setContent, because a later setContent replaces the appended text.
	 */
	public void setHTMLImages(String images) {
		this.content = this.content + images;
	}
}
