package com.Miraria.GlobalGroupware.board.model;

/**
 * Reply of the post password check (do=board_key). When ok, cookie holds the board session value
 * that later view requests send back as brd_session.
 */
public class BoardCheckPass {
	private boolean ok;
	private String msg;
	private String cookie;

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

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
}
