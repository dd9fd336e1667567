/*
 * Holds a ChartLineModel under the rows field.
 */
package com.Miraria.GlobalGroupware.organization.model;

public class ChartLineWrapper {
	private ChartLineModel rows;

	public ChartLineModel getRows() {
		return rows;
	}

	public void setRows(ChartLineModel rows) {
		this.rows = rows;
	}
}
