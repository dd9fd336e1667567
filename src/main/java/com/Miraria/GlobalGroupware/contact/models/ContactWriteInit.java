package com.Miraria.GlobalGroupware.contact.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of addrbook_common (mode=category): the categories a contact can be filed under.
 */
public class ContactWriteInit {
	private boolean ok;
	private List<GroupItem> data;

	public boolean isOk() {
		return ok;
	}
	public void setOk(boolean ok) {
		this.ok = ok;
	}
	/**
	 * Never null, so spinner adapters can take it directly.
	 */
	public List<GroupItem> getData() {
		if (data == null) {
			data = new ArrayList<GroupItem>();
		}
		return data;
	}
	public void setData(List<GroupItem> data) {
		this.data = data;
	}
}
