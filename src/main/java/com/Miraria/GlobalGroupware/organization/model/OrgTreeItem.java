package com.Miraria.GlobalGroupware.organization.model;

import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

import java.util.List;

/**
 * A row of the HR menu tree: {"id", "text", "children"}. The id names the screen a tap opens; type,
 * depth (dept) and position are set on the phone.
 */
public class OrgTreeItem implements ISectionListItem {
	private String id;
	private String text;
	private List<OrgTreeItem> children;
	private transient int type;
	private transient int dept;
	private transient int position;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public List<OrgTreeItem> getChildren() {
		return children;
	}

	public int getDept() {
		return dept;
	}

	public void setDept(int dept) {
		this.dept = dept;
	}

	public void setPosition(int position) {
		this.position = position;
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
		return false;
	}
}
