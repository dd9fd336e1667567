/*
 * Stores one displayed contact field value, with its numeric type code kept as a string and a
 * title that the constructor leaves null.
 */
package com.Miraria.GlobalGroupware.contact.models;

public class ContactViewNameValue {
	private String title, fvalue, ftype;

	public ContactViewNameValue(String fvalue, int ftype) {
		this.fvalue = fvalue;

		this.setFtype(ftype);
	}

	public String getFvalue() {
		if (this.fvalue != null) {
			// Every "--" is removed and the result stored back, so the field itself changes on the
			// first read.
			this.fvalue = this.fvalue.replace("--", "");
		}
		return fvalue;
	}

	public void setFvalue(String fvalue) {
		this.fvalue = fvalue;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getFtype() {
		// A null or blank code reads as 0; a non-numeric one makes Integer.parseInt throw.
		if (this.ftype != null && this.ftype.trim().length() > 0)
			return Integer.parseInt(ftype);
		else
			return 0;
	}

	public void setFtype(int ftype) {
		this.ftype = Integer.toString(ftype);
	}

}
