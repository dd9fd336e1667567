package com.Miraria.GlobalGroupware.project.model;

/**
 * A user as the project replies list them (members, workers, persons in charge): index is the
 * user's "cn_userno" key, which the write screens send back.
 */
public class User {
	private String index;
	private String user_name;

	public String getIndex() {
		return index;
	}

	public String getUsername() {
		return user_name;
	}
}
