/*
 * Holds a memo, a percent value kept as text, a registration date, an isself flag, a sequence
 * number, and lists of attachments and replies. It is a mutable bean with no logic, filled either
 * through the full constructor or through setters after the empty constructor.
 */
package com.Miraria.GlobalGroupware.todo.model;

import java.util.ArrayList;

public class LogdataObject {
	private String memo;
	/**
	 * percent is a String, so no range is enforced here, and arithmetic on it needs parsing first.
	 */
	private String percent;
	private String regdate;
	private boolean isself;
	private String seqno;
	/**
	 * filedata and replydata have no access modifier, so other classes in this package can read or
	 * replace them directly, bypassing the setters.
	 */
	ArrayList<TodoViewAttachment> filedata;
	ArrayList<ReplydataObject> replydata;
	
	public LogdataObject() {}

	/**
	 * Stores each argument unchanged, and the lists are kept by reference rather than copied.
	 */
	public LogdataObject(String memo, String percent, String regdate,
			boolean isself, String seqno,
			ArrayList<TodoViewAttachment> filedata,
			ArrayList<ReplydataObject> replydata) {
		super();
		this.memo = memo;
		this.percent = percent;
		this.regdate = regdate;
		this.isself = isself;
		this.seqno = seqno;
		this.filedata = filedata;
		this.replydata = replydata;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public boolean isIsself() {
		return isself;
	}

	public void setIsself(boolean isself) {
		this.isself = isself;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public ArrayList<TodoViewAttachment> getFiledata() {
		return filedata;
	}

	public void setFiledata(ArrayList<TodoViewAttachment> filedata) {
		this.filedata = filedata;
	}

	public ArrayList<ReplydataObject> getReplydata() {
		return replydata;
	}

	public void setReplydata(ArrayList<ReplydataObject> replydata) {
		this.replydata = replydata;
	}	
}
