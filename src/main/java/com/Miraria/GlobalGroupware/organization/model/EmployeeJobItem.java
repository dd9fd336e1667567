package com.Miraria.GlobalGroupware.organization.model;

/** A job category (op_idx, op_name) with the staff doing it. */
public class EmployeeJobItem extends ShareItem {
	private String op_idx;
	private String op_name;

	public String getOp_idx() {
		return op_idx;
	}

	public String getOp_name() {
		return op_name;
	}
}
