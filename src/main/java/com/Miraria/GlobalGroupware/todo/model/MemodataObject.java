/*
 * Holds a memo with its registration date, an isself flag, a user name and a sequence number, as a
 * plain mutable bean with no logic.
 */
package com.Miraria.GlobalGroupware.todo.model;

public class MemodataObject {
	private String memo;
	private String regdate;
	/**
	 * isself defaults to false when the empty constructor is used and setIsself is never called.
	 */
	private boolean isself;
	private String username;
	private String seqno;
	
	public MemodataObject() {}

	/**
	 * Copies the five arguments into their fields unchanged, with no null checks.
	 */
	public MemodataObject(String memo, String regdate, boolean isself,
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
