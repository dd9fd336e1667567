package com.Miraria.GlobalGroupware.model;

/**
 * Generic reply shape read with Gson: some endpoints answer "success", others "ok"; the message
 * comes in "msg" or "error".
 */
public class CommonResponse {

	private boolean success;
	private boolean ok;
	private String msg;
	private String error;
	/** What the request was about (its extra data), kept with the reply; not part of the JSON. */
	public transient Object holder;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getError() {
		return error;
	}
}
