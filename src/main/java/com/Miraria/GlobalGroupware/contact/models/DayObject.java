/*
 * Simple holder that pairs a title with a value. The constructor's value argument is stored in
 * fvalue, and both fields can be changed later through setters.
 */
package com.Miraria.GlobalGroupware.contact.models;

public class DayObject {
	private String title;
	private String fvalue;
	
	public DayObject() {}
	
	public DayObject (String title, String value) {
		this.title = title;
		this.fvalue = value;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFvalue() {
		return fvalue;
	}
	public void setFvalue(String fvalue) {
		this.fvalue = fvalue;
	}
}
