package com.Miraria.GlobalGroupware.approval.model;

import java.io.Serializable;

/**
 * One approval form section of the session list (ApprovalSession "data"):
 * type, section code and its label. Shown by its label in the section spinner.
 */
public class ApprovalSessionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String sepcode;
	private String separator;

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

	@Override
	public String toString() {
		return separator;
	}
}
