package com.Miraria.GlobalGroupware.mail.models;

import java.util.List;

/**
 * Reply of act=getaddrlist&mode=getlist: the addresses offered when typing recipients.
 */
public class WhiteListModel {
	private List<String> addrlist;

	public List<String> getAddrlist() {
		return addrlist;
	}
}
