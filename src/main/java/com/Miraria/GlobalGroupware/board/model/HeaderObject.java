/*
 * Plain holder for a board post's header as read from the server: writer, subject, category name,
 * registration date, view count, attached files, reviewer state and board number. It has no logic;
 * fields are set through the full constructor or the setters and read through the getters.
 */
package com.Miraria.GlobalGroupware.board.model;

import java.util.ArrayList;

public class HeaderObject {
	private String writer;
	private String subject;
	private String regdate;
	private String catename;
	private ArrayList<BoardViewAttachment> filedata;
	/**
	 * The count is kept as the string received, not parsed to a number.
	 */
	private String count;
	/**
	 * Reviewer flags and scores for this post; it stays null when the empty constructor is used
	 * and it is never set.
	 */
	private ReviewerObject review;
	private String brdno;
	public HeaderObject() {}
	public HeaderObject(String writer, String subject, String regdate,
			String catename, ArrayList<BoardViewAttachment> filedata,
			String count, ReviewerObject review, String brdno) {
		super();
		this.writer = writer;
		this.subject = subject;
		this.regdate = regdate;
		this.catename = catename;
		this.filedata = filedata;
		this.count = count;
		this.review = review;
		this.brdno = brdno;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public ReviewerObject getReview() {
		return review;
	}

	public void setReview(ReviewerObject review) {
		this.review = review;
	}

	public String getWriter() {
		return writer;
	}
	public void setWriter(String writer) {
		this.writer = writer;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getRegdate() {
		return regdate;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	public String getCatename() {
		return catename;
	}
	public void setCatename(String catename) {
		this.catename = catename;
	}
	public ArrayList<BoardViewAttachment> getFiledata() {
		return filedata;
	}
	public void setFiledata(ArrayList<BoardViewAttachment> filedata) {
		this.filedata = filedata;
	}
	public String getBrdno() {
		return brdno;
	}
	public void setBrdno(String brdno) {
		this.brdno = brdno;
	}

}
