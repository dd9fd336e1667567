package com.Miraria.GlobalGroupware.contact.models;

/**
 * One contact category of the addrbook_common (mode=category) reply. toString() is the label the
 * category spinner shows.
 */
public class GroupItem {
	private String seqno;
	private String name;

	public String getSeqno() {
		return seqno;
	}
	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name == null ? "" : name;
	}
}
