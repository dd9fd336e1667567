/*
 * Flattens a tree of setting rows into a list for display, built on first request and cached in
 * data. Each root is walked depth-first with recursive, which records depth and a type marker on
 * every node it visits. After that, getData marks the first entry type 1 and the last entry type
 * 2.
 */
package com.Miraria.GlobalGroupware.contact.models;

import java.util.ArrayList;
import java.util.List;

public class SettingTreeModel {
	private boolean success;
	private String msg;
	private List<SettingTreeItemModel> rows;
	private List<SettingTreeItemModel> data;
	private static final int SHOW_LEVER = 2;
	public List<SettingTreeItemModel> getData() {
		// The list is built only once. Changes made to rows after the first call are not
		// reflected.
		if (data == null && rows != null) {
			

			data = new ArrayList<SettingTreeItemModel>(rows.size());
			for (SettingTreeItemModel item : rows) {
				item.setDeep(0);
				recursive(data, item, true);
			}
		}
		
		// Runs on every call. With a single entry, that entry ends up as type 2 because the second
		// assignment wins.
		if (data != null && data.size() > 0) {
			data.get(0).setType(1);
			data.get(data.size() -1).setType(2);
		}
		
		return data;
	}
	
	/*
	 * Flattens the tree into dest; nodes deeper than SHOW_LEVER are walked but not added.
	 */
	private void recursive (List<SettingTreeItemModel> dest , SettingTreeItemModel currentNode, boolean should) {
		if (should) {
			dest.add(currentNode);
		}
		// Every visited node gets type 4, including the hidden deep ones. Only the first and last
		// visible entries are changed afterwards.
		currentNode.setType(4);
		if (currentNode.getChildren() != null && currentNode.getChildren().size() > 0) {
			for (SettingTreeItemModel temp: currentNode.getChildren()) {
				temp.setDeep(currentNode.getDeep() + 1);
				// With SHOW_LEVER at 2, roots (depth 0), children (1) and grandchildren (2) are
				// added. Nodes at depth 3 are still walked but are not added.
				if (temp.getDeep() <= SHOW_LEVER) {
					recursive (dest, temp, true);
					currentNode.setnSub(currentNode.getChildren().size());
				} else {
					recursive (dest, temp, false);
					// All siblings share one depth, so they all take the same branch. A node at
					// depth 2 with three children ends with nSub 0.
					currentNode.setnSub(0);
				}
			}
		}
	}
	
	
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<SettingTreeItemModel> getRows() {
		return rows;
	}

	public void setRows(List<SettingTreeItemModel> rows) {
		this.rows = rows;
	}
	
}
