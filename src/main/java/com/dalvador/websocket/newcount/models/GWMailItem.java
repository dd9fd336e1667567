package com.dalvador.websocket.newcount.models;

/**
 * Unread number of one mail box; type is the box key (e.g. "Maildir").
 */
public class GWMailItem {

	private String type;
	private String number;

	public String getType() {
		return type;
	}

	public String getNumber() {
		return number;
	}
}
