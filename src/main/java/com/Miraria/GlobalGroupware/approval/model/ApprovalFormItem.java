/*
 * Describes one approval form entry, with its type, separator, form code, name, description and
 * line values, all kept as raw strings.
 */
package com.Miraria.GlobalGroupware.approval.model;

import java.io.Serializable;

public class ApprovalFormItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String sepcode;
	private String separator;

	private String formcode;
	private String formname;
	private String formdesc;
	private String line;
	/**
	 * line and lineFixed are stored as received, with no parsing here.
	 */
	private String lineFixed;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSepcode() {
		return sepcode;
	}

	public void setSepcode(String sepcode) {
		this.sepcode = sepcode;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getFormcode() {
		return formcode;
	}

	public void setFormcode(String formcode) {
		this.formcode = formcode;
	}

	public String getFormname() {
		return formname;
	}

	public void setFormname(String formname) {
		this.formname = formname;
	}

	public String getFormdesc() {
		return formdesc;
	}

	public void setFormdesc(String formdesc) {
		this.formdesc = formdesc;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getLineFixed() {
		return lineFixed;
	}

	public void setLineFixed(String lineFixed) {
		this.lineFixed = lineFixed;
	}

	/**
	 * Returns only the form name, so anything that renders the item through toString, such as a
	 * default adapter row, shows that name, or null when formname is unset.
	 */
	public String toString() {
		return formname;
	}
}
