package com.Miraria.GlobalGroupware.todo.model;

/**
 * A reply under a progress log entry in the older todo view shape (LogdataObject,
 * TodoViewLogData): who wrote it, when, and the text.
 */
public class ReplydataObject {
	private String memo;
	private String regdate;
	private String username;
	private boolean isself;
	private String seqno;

	public ReplydataObject() {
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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
}
