/*
 * Header of a viewed post: writer, subject, date, category name, view count, sequence number,
 * folder, attachment list and a review object. BoardViewParser builds it with the no-arg
 * constructor and setters. On that path it fills subject, writer, regdate, seqno (when present)
 * and filedata, while count, review, catename and folder stay null.
 */
package com.Miraria.GlobalGroupware.board.model;

import java.util.ArrayList;

public class BoardViewHeader {
	private String writer;
	private String subject;
	private String regdate;
	private String catename;
	private String count;
	private String seqno;
	private String folder;

	/**
	 * Sets every field except folder, which only setFolder changes.
	 */
	public BoardViewHeader(String writer, String subject, String regdate,
			String catename, ArrayList<BoardViewAttachment> filedata,
			String count, BoardHeaderReView review, String seqno) {
		super();
		this.writer = writer;
		this.subject = subject;
		this.regdate = regdate;
		this.catename = catename;
		this.filedata = filedata;
		this.count = count;
		this.review = review;
		this.seqno = seqno;
	}

	public BoardViewHeader() {

	}

	/**
	 * BoardViewParser always sets a list here, empty when the post has no files.
	 * BoardViewModel.convert appends its entries to the edit form.
	 */
	private ArrayList<BoardViewAttachment> filedata;
	private BoardHeaderReView review;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public BoardHeaderReView getReview() {
		return review;
	}

	public void setReview(BoardHeaderReView review) {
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

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

}
