/*
 * Holds a subject, a writer, several date strings, an end message, a sequence number, and three
 * lists: attachments, readers and targets. It is a mutable bean that stores each value exactly as
 * given and does no parsing, validation or copying. The getters hand back the same list instances
 * that were set, so changes made through a returned list show up here. Either create it empty and
 * fill it with setters, or pass every field at once to the full constructor.
 */
package com.Miraria.GlobalGroupware.todo.model;

import java.util.ArrayList;

public class HeaderObject {
	private String subject;
	private String writer;
	/**
	 * The dates are plain strings, so their format is whatever the producer supplied, and ordering
	 * them needs parsing elsewhere.
	 */
	private String regdate;
	private ArrayList<TodoViewAttachment> filedata;
	private String startdate;
	/**
	 * reader and target share the TargetAObject element type, and this class treats the two lists
	 * identically.
	 */
	private ArrayList<TargetAObject> reader;
	private String termdate;
	private String enddate;
	private String endmsg;
	private ArrayList<TargetAObject> target;
	private String seqno;
	
	public HeaderObject() {}
	
	/**
	 * Assigns each argument straight to its field in parameter order, and null lists stay null
	 * because no empty list is substituted.
	 */
	public HeaderObject(String subject, String writer, String regdate,
			ArrayList<TodoViewAttachment> filedata, String startdate,
			ArrayList<TargetAObject> reader, String termdate, String enddate,
			String endmsg, ArrayList<TargetAObject> target, String seqno) {
		super();
		this.subject = subject;
		this.writer = writer;
		this.regdate = regdate;
		this.filedata = filedata;
		this.startdate = startdate;
		this.reader = reader;
		this.termdate = termdate;
		this.enddate = enddate;
		this.endmsg = endmsg;
		this.target = target;
		// seqno is kept as text, so any comparison on it is textual unless a caller parses it.
		this.seqno = seqno;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getWriter() {
		return writer;
	}
	public void setWriter(String writer) {
		this.writer = writer;
	}
	public String getRegdate() {
		return regdate;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	public ArrayList<TodoViewAttachment> getFiledata() {
		return filedata;
	}
	public void setFiledata(ArrayList<TodoViewAttachment> filedata) {
		this.filedata = filedata;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public ArrayList<TargetAObject> getReader() {
		return reader;
	}
	public void setReader(ArrayList<TargetAObject> reader) {
		this.reader = reader;
	}
	public String getTermdate() {
		return termdate;
	}
	public void setTermdate(String termdate) {
		this.termdate = termdate;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public String getEndmsg() {
		return endmsg;
	}
	public void setEndmsg(String endmsg) {
		this.endmsg = endmsg;
	}
	public ArrayList<TargetAObject> getTarget() {
		return target;
	}
	public void setTarget(ArrayList<TargetAObject> target) {
		this.target = target;
	}
	public String getSeqno() {
		return seqno;
	}
	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}
}
