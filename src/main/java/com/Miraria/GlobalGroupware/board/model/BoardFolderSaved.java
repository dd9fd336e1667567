package com.Miraria.GlobalGroupware.board.model;

/**
 * Reply of a folder save: the success flag and the message to show when it failed.
 */
public class BoardFolderSaved {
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
