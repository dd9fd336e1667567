/*
 * Flattens the board tree in rows into a depth-first list in data, setting each item's depth and
 * type along the way.
 */
package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.model.ResponseModel;

import java.util.ArrayList;
import java.util.List;

public class SettingTreeModel extends ResponseModel {
	private List<BoardTreeItemModel> rows;
	private List<BoardTreeItemModel> data;

	private static final int SHOW_LEVER = 2;

	public List<BoardTreeItemModel> getData() {
		// The list is built once; later calls reuse data and only reset the end types. Roots get
		// depth 0, and each child gets one more than its parent.
		if (data == null && rows != null) {
			data = new ArrayList<BoardTreeItemModel>(rows.size());
			for (BoardTreeItemModel m : rows) {
				m.setDept(0);
				recursive(data, m, true);
			}
		}
		if (data != null && data.size() > 0) {
			// The first item is marked type 1 and the last type 2, while the others keep 4; a
			// single item ends as 2.
			data.get(0).setType(1);
			data.get(data.size() - 1).setType(2);
		}
		return data;
	}

	private void recursive(List<BoardTreeItemModel> list, BoardTreeItemModel model, boolean needToAdd) {
		if (needToAdd)
			list.add(model);
		model.setType(4);
		if (model.getChildren() != null && model.getChildren().size() > 0) {
			for (BoardTreeItemModel c : model.getChildren()) {
				c.setDept(model.getDept() + 1);
				// Only depths up to 2 are listed, so a root, child and grandchild appear, while a
				// depth-3 descendant is visited but left out.
				if (c.getDept() <= SHOW_LEVER) {
					recursive(list, c, true);
					model.setnSub(model.getChildren().size());
				} else {
					recursive(list, c, false);
					model.setnSub(0);
				}
			}
		}
	}

	public List<BoardTreeItemModel> getRows() {
		return rows;
	}

	public void setRows(List<BoardTreeItemModel> rows) {
		this.rows = rows;
	}

}
