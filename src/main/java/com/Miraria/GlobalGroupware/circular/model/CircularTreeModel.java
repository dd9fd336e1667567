/*
 * Holds the circular tree rows from a reply. After rows are set, init marks the first row type 1
 * and the last row type 2.
 */
package com.Miraria.GlobalGroupware.circular.model;

import java.util.List;

public class CircularTreeModel {
	private boolean ok;
	private List<CircularTreeItem> rows;

	public void init() {
		if (null != rows && rows.size() > 0) {
			rows.get(0).setType(1);
			// A single row ends as type 2.
			rows.get(rows.size() - 1).setType(
					2);
		}
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public List<CircularTreeItem> getRows() {
		return rows;
	}

	public void setRows(List<CircularTreeItem> rows) {
		this.rows = rows;
	}

}
