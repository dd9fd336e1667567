/*
 * Turns the nested folder rows of a reply into one flat, depth-first list for display, stopping at
 * depth 2. The flat list is built on the first getData call and cached in data; later calls only
 * re-mark its first and last entries.
 */
package com.Miraria.GlobalGroupware.circular.model;

import java.util.ArrayList;
import java.util.List;

public class CircularFolderModel {
	private boolean success;
	private List<CircularFolderItem> rows;
	private List<CircularFolderItem> data;
	/**
	 * Deepest dept that still goes into the flat list: rows are 0, their children 1, grandchildren
	 * 2.
	 */
	private static final int SHOW_LEVER = 2;

	public List<CircularFolderItem> getData() {
		// Builds the list once. Example: A holds B, which holds C, which holds D. This gives data
		// = A, B, C with dept 0, 1, 2. D gets dept 3 and a parent but is left out, so C's nSub is
		// 0.
		if (null == data && null != rows) {
			data = new ArrayList<CircularFolderItem>(rows.size());
			for (CircularFolderItem folderItem : rows) {
				folderItem.setDept(0);
				folderItem.setParent(null);
				recursive(data, folderItem, true);
			}
		}
		if (null != data && data.size() > 0) {
			data.get(0).setType(1);
			// With a single entry, the 1 set above is overwritten, so it ends as type 2.
			data.get(data.size() - 1)
					.setType(2);
		}
		return data;
	}

	private void recursive(List<CircularFolderItem> list,
			CircularFolderItem parent, boolean add) {
		// Nodes deeper than SHOW_LEVER are still walked with add false, so their dept, parent and
		// type are set even though they are not listed.
		if (add)
			list.add(parent);
		parent.setType(4);
		if (null == parent.getChildren() || parent.getChildren().size() == 0)
			return;
		for (CircularFolderItem child : parent.getChildren()) {
			child.setDept(parent.getDept() + 1);
			child.setParent(parent);
			if (child.getDept() <= SHOW_LEVER) {
				recursive(list, child, true);
				// All children of one parent share a dept, so each loop pass writes the same nSub
				// value.
				parent.setnSub(parent.getChildren().size());
			} else {
				recursive(list, child, false);
				parent.setnSub(0);
			}
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<CircularFolderItem> getRows() {
		return rows;
	}

	public void setRows(List<CircularFolderItem> rows) {
		this.rows = rows;
	}

}
