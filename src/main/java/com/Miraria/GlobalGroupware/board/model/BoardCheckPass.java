package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/**
 * Reply of the post password check (do=board_key). When ok, cookie holds the board session value
 * that later view requests send back as brd_session.
 */
public class BoardCheckPass extends CommonResponse {
	private String cookie;

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
}
