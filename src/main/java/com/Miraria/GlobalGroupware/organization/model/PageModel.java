package com.Miraria.GlobalGroupware.organization.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged HR list as the server sends it: {"rows": [...], "total": n}. The "more"
 * button adds the next page with addMore; page is the last page asked for and starts at 1.
 */
public class PageModel<T> {
	private List<T> rows;
	private int total;
	private transient int page = 1;

	public List<T> getRows() {
		return rows;
	}

	/** Appends another page's rows. */
	public void addMore(PageModel<T> more) {
		if (rows == null) {
			rows = new ArrayList<T>();
		}
		if (more != null && more.rows != null) {
			rows.addAll(more.rows);
		}
	}

	/** True while fewer rows are loaded than the list holds. */
	public boolean hasRemain() {
		return rows != null && rows.size() < total;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
