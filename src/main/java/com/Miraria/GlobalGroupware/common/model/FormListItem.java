package com.Miraria.GlobalGroupware.common.model;

/**
 * One form of a category (common_form?category=); shown by name in the form
 * spinner, its description under it.
 */
public class FormListItem {

	private String no;
	private String name;
	private String desc;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public String toString() {
		return name;
	}
}
