/*
 * Holds one page of the circular list reply and gathers further pages into it. addMore appends a
 * later page's rows onto this list in place, and hasRemain compares page with the reply's maxPage
 * to decide if more can be loaded. getSelectedItem collects the checked rows.
 */
package com.Miraria.GlobalGroupware.circular.model;

import java.util.ArrayList;
import java.util.List;

public class CircularListModel {
	private boolean ok;
	private List<CircularListItem> rows;
	/**
	 * Current page number, starting at 1.
	 */
	private int page = 1;
	/**
	 * Only used as the initial capacity in getSelectedItem; the real count comes from the checked
	 * flags.
	 */
	private int selectedCount;

	public int getSelectedCount() {
		return selectedCount;
	}

	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}

	public void addMore(CircularListModel model) {
		// Does nothing when this model has no row list yet or no model is given.
		if (null != rows && null != model) {
			rows.addAll(model.getRows());
		}
	}

	public List<CircularListItem> getSelectedItem() {

		List<CircularListItem> selectedItems = new ArrayList<CircularListItem>(
				selectedCount);
		if (null != rows)
			for (CircularListItem item : rows) {
				if (item.isChecked())
					selectedItems.add(item);
			}
		return selectedItems;
	}

	/**
	 * Paging details from the reply; maxPage bounds hasRemain.
	 */
	static class Attr {
		int maxPage;
		String total;
	}

	Attr attr;

	public boolean hasRemain() {
		// Example: page 2 with maxPage 3 returns true; page 3 returns false.
		return page < attr.maxPage;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public List<CircularListItem> getRows() {
		return rows;
	}

	public void setRows(List<CircularListItem> rows) {
		this.rows = rows;
	}

}
