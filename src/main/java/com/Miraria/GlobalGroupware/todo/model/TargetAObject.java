package com.Miraria.GlobalGroupware.todo.model;

/**
 * A person in the headers of the older todo view shape (HeaderObject): a target or a reader, with
 * the same fields as TodoViewTarget / TodoViewReader.
 */
public class TargetAObject {
	private String deptname;
	private String username;
	private String posname;
	private String index;

	public TargetAObject() {
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPosname() {
		return posname;
	}

	public void setPosname(String posname) {
		this.posname = posname;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}
}
