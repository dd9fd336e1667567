/*
 * Holds an array of account log entries under the rows field.
 */
package com.Miraria.GlobalGroupware.organization.model;

public class AccountLogModel {
	private AccountLogItem[] rows;

	public AccountLogItem[] getRows() {
		return rows;
	}

	public void setRows(AccountLogItem[] rows) {
		this.rows = rows;
	}
}
