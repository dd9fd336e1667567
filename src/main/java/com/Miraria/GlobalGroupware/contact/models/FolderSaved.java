package com.Miraria.GlobalGroupware.contact.models;

/**
 * Reply of the folder save request: success flag and the server's message.
 */
public class FolderSaved {
	private boolean success;
	private String msg;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
