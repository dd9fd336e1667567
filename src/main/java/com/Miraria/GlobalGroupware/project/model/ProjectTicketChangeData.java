/*
 * Holds two text values, a change-type text and a status text, with plain getters and setters.
 */
package com.Miraria.GlobalGroupware.project.model;

public class ProjectTicketChangeData {
	private String ctype_text;
	private String status_text;
	public String getCtype_text() {
		return ctype_text;
	}
	public void setCtype_text(String ctype_text) {
		this.ctype_text = ctype_text;
	}
	public String getStatus_text() {
		return status_text;
	}
	public void setStatus_text(String status_text) {
		this.status_text = status_text;
	}
}
