/*
 * Plain holder for two string values, updir and success, with a getter and setter for each.
 */
package com.Miraria.GlobalGroupware.mail.models;

public class MailUploadFileModel {
	private String updir, success;
	public String getUpdir() {
		return updir;
	}
	public void setUpdir(String updir) {
		this.updir = updir;
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
}
