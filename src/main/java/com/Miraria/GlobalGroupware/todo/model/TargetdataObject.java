/*
 * Holds per-person status: end and receive dates, an isself flag, a user name, a percent kept as
 * text, an end message, an end flag, a sequence number and a list of LogdataObject entries.
 * Through logdata it nests further, since each LogdataObject carries its own attachments and
 * replies. The class is a mutable bean with no logic.
 */
package com.Miraria.GlobalGroupware.todo.model;

import java.util.ArrayList;

public class TargetdataObject {
	private String enddate;
	private String rcvdate;
	private boolean isself;
	private String username;
	/**
	 * percent is text, so values are neither range-checked nor numeric here.
	 */
	private String percent;
	private String endmsg;
	/**
	 * endflag is stored apart from enddate and endmsg, and nothing here keeps them consistent:
	 * setting one leaves the others unchanged.
	 */
	private boolean endflag;
	private String seqno;
	/**
	 * Holds the caller's list by reference, so edits to that list after setLogdata are visible
	 * through getLogdata.
	 */
	private ArrayList<LogdataObject> logdata;
	
	public TargetdataObject() {}

	/**
	 * Assigns all nine arguments directly, and a null logdata stays null.
	 */
	public TargetdataObject(String enddate, String rcvdate, boolean isself,
			String username, String percent, String endmsg, boolean endflag,
			String seqno, ArrayList<LogdataObject> logdata) {
		super();
		this.enddate = enddate;
		this.rcvdate = rcvdate;
		this.isself = isself;
		this.username = username;
		this.percent = percent;
		this.endmsg = endmsg;
		this.endflag = endflag;
		this.seqno = seqno;
		this.logdata = logdata;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getRcvdate() {
		return rcvdate;
	}

	public void setRcvdate(String rcvdate) {
		this.rcvdate = rcvdate;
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

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getEndmsg() {
		return endmsg;
	}

	public void setEndmsg(String endmsg) {
		this.endmsg = endmsg;
	}

	public boolean isEndflag() {
		return endflag;
	}

	public void setEndflag(boolean endflag) {
		this.endflag = endflag;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public ArrayList<LogdataObject> getLogdata() {
		return logdata;
	}

	public void setLogdata(ArrayList<LogdataObject> logdata) {
		this.logdata = logdata;
	}
}
