/*
 * Holds a flat record with a memo, registration and end dates, a percent string, a user name, an
 * end flag and an int dept. It has no nested lists, unlike TargetdataObject, and is a plain
 * mutable bean with no logic.
 */
package com.Miraria.GlobalGroupware.todo.model;

public class TargetdataTempObject {
	private String memo;
	private String regdate;
	private String enddate;
	private String percent;
	private String username;
	private boolean endflag;
	/**
	 * dept is the only numeric field and defaults to 0 when the empty constructor is used.
	 */
	private int dept;
	
	public TargetdataTempObject() {}

	/**
	 * Copies each argument into its field as given, with no checks.
	 */
	public TargetdataTempObject(String memo, String regdate, String enddate,
			String percent, String username, boolean endflag, int dept) {
		super();
		this.memo = memo;
		this.regdate = regdate;
		this.enddate = enddate;
		this.percent = percent;
		this.username = username;
		this.endflag = endflag;
		// The primitive fields endflag and dept take whatever the caller passes, and no derived
		// value is computed.
		this.dept = dept;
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

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isEndflag() {
		return endflag;
	}

	public void setEndflag(boolean endflag) {
		this.endflag = endflag;
	}

	public int getDept() {
		return dept;
	}

	public void setDept(int dept) {
		this.dept = dept;
	}
	
	
}
