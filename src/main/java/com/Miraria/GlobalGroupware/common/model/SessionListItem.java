package com.Miraria.GlobalGroupware.common.model;

/**
 * One form category of common_form_tree; shown by name in the section spinner.
 */
public class SessionListItem {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
