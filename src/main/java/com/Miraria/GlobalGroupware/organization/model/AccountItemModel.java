package com.Miraria.GlobalGroupware.organization.model;

/** A staff member in the staff list: name, number (no), company (cn), position and department. */
public class AccountItemModel {
	private String name;
	private String no;
	private String cn;
	private String pos_name;
	private String group_name;

	public String getName() {
		return name;
	}

	public String getNo() {
		return no;
	}

	public String getCn() {
		return cn;
	}

	public String getPos_name() {
		return pos_name;
	}

	public String getGroup_name() {
		return group_name;
	}
}
