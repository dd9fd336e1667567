/*
 * One ticket row as the project ticket list reply delivers it, read through getters. The status
 * code and its display text arrive as separate fields. is_read is the only field with a setter, so
 * it is the only one this class lets callers change after the row is built.
 */
package com.Miraria.GlobalGroupware.project.model;

/**
 * One ticket row of a project's ticket list.
 */
public class ProjectTicketModel extends GeneralProject {
	private String seq_no;
	private String tseq_no;
	private String subject;
	private String priority;
	private boolean is_read;
	private String status;
	private String status_msg;
	private String reg_date;
	private String worker;

	public String getSeq_no() {
		return seq_no;
	}

	public String getTseq_no() {
		return tseq_no;
	}

	public String getSubject() {
		return subject;
	}

	public String getPriority() {
		return priority;
	}

	public boolean isIs_read() {
		return is_read;
	}

	/**
	 * Unlike the other fields, the read flag can be overwritten here, so a row held in memory can
	 * change between bold and normal without a new reply.
	 */
	public void setIs_read(boolean is_read) {
		this.is_read = is_read;
	}

	/**
	 * The status code: "1" new, "2" assigned, "3" closed, "4" re-opened.
	 */
	public String getStatus() {
		return status;
	}

	public String getStatus_msg() {
		return status_msg;
	}

	public String getReg_date() {
		return reg_date;
	}

	public String getWorker() {
		return worker;
	}
}
