/*
 * Wraps the TicketWriteModel carried in a response's rows field, on top of BaseModel.
 */
package com.Miraria.GlobalGroupware.project.model;

public class TicketWriteRespond extends BaseModel {
	private TicketWriteModel rows;

	public TicketWriteModel getRows() {
		return rows;
	}

	public void setRows(TicketWriteModel rows) {
		this.rows = rows;
	}

}
