package com.Miraria.GlobalGroupware.circular.model;

import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

/**
 * One row of the circular menu (circular_menu reply). act tells CircularActivity which screen the
 * row opens: "folder", "setting", or a list type sent to the list request.
 */
public class CircularTreeItem implements ISectionListItem {

	private String act;
	private String title;
	/**
	 * Section flags; CircularTreeModel.init marks the first row 1 and the last 2, the others stay
	 * plain entries.
	 */
	private int type = SECTION_ENTRY;
	private boolean selected;

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
