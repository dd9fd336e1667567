/*
 * One member entry for a team roster, carrying identity and group fields as strings plus a
 * selection flag, and extending GlobalParcelable. TeamWriteInit reads the selection flag to filter
 * its rows.
 */
package com.Miraria.GlobalGroupware.project.model;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

public class TeamRosterItem extends GlobalParcelable {
	
	/**
	 * False by default; only rows set to true through setSelected are returned by
	 * TeamWriteInit.getSelected.
	 */
	private boolean selected;
	private String position;
	/**
	 * Stored as a string, like userno; no numeric check is made on either.
	 */
	private String index;
	private String username;
	private String longname;
	private String cn;
	private String name;
	private String groupname;
	private String userno;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setLongname(String longname) {
		this.longname = longname;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getPosition() {
		return position;
	}

	public String getIndex() {
		return index;
	}

	public String getUsername() {
		return username;
	}

	public String getLongname() {
		return longname;
	}

	public String getCn() {
		return cn;
	}

	public String getName() {
		return name;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getUserno() {
		return userno;
	}
}
