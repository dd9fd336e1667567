/*
 * Carries three boolean flags, is_writer, is_admin and is_user_writer, each false until its setter
 * runs; the class stores them and applies no logic of its own.
 */
package com.Miraria.GlobalGroupware.project.model;

public class UserAttr {
	private boolean is_writer;
	private boolean is_admin;
	private boolean is_user_writer;

	public boolean isIs_writer() {
		return is_writer;
	}

	public void setIs_writer(boolean is_writer) {
		this.is_writer = is_writer;
	}

	public boolean isIs_admin() {
		return is_admin;
	}

	public void setIs_admin(boolean is_admin) {
		this.is_admin = is_admin;
	}

	public boolean isIs_user_writer() {
		return is_user_writer;
	}

	public void setIs_user_writer(boolean is_user_writer) {
		this.is_user_writer = is_user_writer;
	}

}
