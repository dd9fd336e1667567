/*
 * Represents a project folder as a tree node for a sectioned list: an id, display text, a leaf
 * flag and child folders, plus the list-item type and selection state. Depth is not stored by the
 * parent; each call to getChildren stamps the parent's depth plus one onto its direct children, so
 * depth spreads down one level per call.
 */
package com.Miraria.GlobalGroupware.project.model;

import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

import java.util.ArrayList;

public class ProjectFolderModel extends GeneralProject implements ISectionListItem {
	/**
	 * Fixed ids for built-in folders, compared against getId().
	 */
	public final static String id_closed = "cloesed";
	public final static String id_completed = "completed";
	public final static String id_my_project = "my_project";
	public final static String id_progess = "0_0";
	public final static String id_holding = "holding";
	private String id;
	private String text;
	private boolean leaf = false;
	private ArrayList<ProjectFolderModel> children;
	/**
	 * Starts with an empty child list, so getChildren works on a new folder without setChildren.
	 */
	public ProjectFolderModel(String name, String id_category) {
		super();
		this.text = name;
		this.id = id_category;
		this.children = new ArrayList<ProjectFolderModel>();
	}
	public String getId() {
		return id;
	}
	public void setId(String id_category) {
		this.id = id_category;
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
	 * Sets each child's depth to this folder's depth plus one before returning the list: a root at
	 * depth 0 gives depth 1 to its children, and their children get depth 2 only once getChildren
	 * is called on them. setChildren must not get null, or this loop throws.
	 */
	public ArrayList<ProjectFolderModel> getChildren() {
		for (ProjectFolderModel item : children) {
			item.setDepth(getDepth() + 1);
		}
		return children;
	}
	public void setChildren(ArrayList<ProjectFolderModel> children) {
		this.children = children;
	}
	private int type;
	/**
	 * Starts at 0 and changes only through setDepth or a parent's getChildren.
	 */
	private int depth = 0;
	private boolean isSelected;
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
