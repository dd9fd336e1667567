/*
 * Holds a memo, a registration date, an isself flag, a user name and a sequence number on a
 * GlobalParcelable base. Its fields match MemodataObject, and it is a plain mutable bean with no
 * logic.
 */
package com.Miraria.GlobalGroupware.todo.model;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

public class TodoViewMemo extends GlobalParcelable{
	private String memo;
	private String regdate;
	/**
	 * Defaults to false after the empty constructor unless setIsself is called.
	 */
	private boolean isself;
	private String username;
	private String seqno;
	
	public TodoViewMemo() {}

	/**
	 * Copies the five arguments into their fields unchanged, with no null checks.
	 */
	public TodoViewMemo(String memo, String regdate, boolean isself,
			String username, String seqno) {
		super();
		this.memo = memo;
		this.regdate = regdate;
		this.isself = isself;
		this.username = username;
		this.seqno = seqno;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}
	
	
}
