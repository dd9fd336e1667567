package com.Miraria.GlobalGroupware.organization.model;

/** A position (no, name) with the staff who hold it. */
public class PositionItem extends ShareItem {
	private String no;
	private String name;

	public String getNo() {
		return no;
	}

	public String getName() {
		return name;
	}
}
