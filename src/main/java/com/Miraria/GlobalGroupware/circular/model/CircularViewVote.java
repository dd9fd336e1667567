package com.Miraria.GlobalGroupware.circular.model;

/**
 * One poll option inside CircularViewBody's votelist: its number and text.
 */
public class CircularViewVote {

	private int no;
	private String subject;

	/**
	 * The option as an editable poll row: row is the option number, value its text.
	 */
	public WriteRowValue convert() {
		WriteRowValue value = new WriteRowValue();
		value.row = no;
		value.value = subject;
		return value;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
