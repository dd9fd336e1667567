/*
 * Pairs a title with a string value; both the two-argument constructor and setTitle take the title
 * through a parameter named fname.
 */
package com.Miraria.GlobalGroupware.contact.models;

public class ContactViewObject {
	private String fvalue;
	private String title;

	public ContactViewObject() {
	}

	public ContactViewObject(String fname, String fvalue) {
		super();
		this.title = fname;
		this.fvalue = fvalue;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String fname) {
		this.title = fname;
	}

	public String getFvalue() {
		return fvalue;
	}

	public void setFvalue(String fvalue) {
		this.fvalue = fvalue;
	}

}
