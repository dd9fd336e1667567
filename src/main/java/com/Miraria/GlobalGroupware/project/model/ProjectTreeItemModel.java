/*
 * A node of a tree of project entries used as a section list item. Each node has an id, display
 * text, selection and leaf flags, a type and a list of child nodes. Depth is not set by the tree's
 * builder for each node but pushed down from parent to child each time getChildren is read.
 */
package com.Miraria.GlobalGroupware.project.model;

import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

import java.util.ArrayList;

public class ProjectTreeItemModel implements ISectionListItem {

	public static final String id_progess = "progress";
	public static final String id_closed = "cloesed";
	public static final String id_completed = "completed";
	public static final String id_holding = "holding";

	private String id;
	private String text;
	private boolean isSelected;
	private boolean leaf;
	private int type;
	private int depth = 0;

	private ArrayList<ProjectTreeItemModel> children;

	public ProjectTreeItemModel(String text, String id) {
		this.text = text;
		this.id = id;
		this.children = new ArrayList<ProjectTreeItemModel>();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	/**
	 * Each call stamps every direct child with this node's depth plus one. For example, a root at
	 * 0 makes its children 1, and their own children become 2 only when getChildren is called on
	 * them.
	 */
	public ArrayList<ProjectTreeItemModel> getChildren() {
		for (ProjectTreeItemModel model : children) {
			model.setDepth(getDepth() + 1);
		}
		return children;
	}

	public void setChildren(ArrayList<ProjectTreeItemModel> children) {
		this.children = children;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void setType(int type) {
		this.type = type;

	}

	public int getDepth() {
		return depth;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

}
