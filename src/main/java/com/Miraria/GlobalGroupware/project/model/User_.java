/*
 * Stores a user_name and long_name pair; the accessors are named getUsername and getLongname
 * rather than after the fields.
 */
package com.Miraria.GlobalGroupware.project.model;

public class User_{
	private String user_name;
	private String long_name;

	public String getUsername() {
		return user_name;
	}

	public void setUsername(String user_name) {
		this.user_name = user_name;
	}

	public String getLongname() {
		return long_name;
	}

	public void setLongname(String long_name) {
		this.long_name = long_name;
	}

}
