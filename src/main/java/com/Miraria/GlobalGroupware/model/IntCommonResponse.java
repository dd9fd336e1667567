package com.Miraria.GlobalGroupware.model;

/**
 * Reply whose "success" is a number (1 = done) rather than a boolean.
 */
public class IntCommonResponse {

	private int success;
	private String msg;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
