/*
 * Wraps the TicketReplyWriteModel carried in a response's rows field, on top of BaseModel.
 */
package com.Miraria.GlobalGroupware.project.model;

public class TicketReplyWriteRespond extends BaseModel {
	private TicketReplyWriteModel rows;

	public TicketReplyWriteModel getRows() {
		return rows;
	}

	public void setRows(TicketReplyWriteModel rows) {
		this.rows = rows;
	}
}
