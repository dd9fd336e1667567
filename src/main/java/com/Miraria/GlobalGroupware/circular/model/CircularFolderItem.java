/*
 * Describes one folder node of the circular folder tree as shown in a section list. Most fields
 * are plain values copied from the reply. The tree fields parent, dept, nSub and type are set by
 * CircularFolderModel while it flattens the tree: dept is the depth, parent is the node above,
 * nSub is how many children are shown and type marks the node's place in the list. isLazy and
 * isIsLazy, like isFolder and isIsFolder, return the same field.
 */
package com.Miraria.GlobalGroupware.circular.model;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;
import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

import java.util.List;

public class CircularFolderItem extends GlobalParcelable implements ISectionListItem {

	private String folder_name;
	private boolean hasChildren;
	private String text;
	private String unread;
	private boolean isLazy;
	private boolean leaf;
	private String userno;
	private String id;
	private String folder_id;
	private String title;
	private int level;
	private boolean isFolder;
	private String cn;
	private String name;
	private String key;
	private String parent_id;
	/**
	 * Nested sub-folders; null or empty means a leaf for the flattening in CircularFolderModel.
	 */
	private List<CircularFolderItem> children;
	/**
	 * Depth in the tree, 0 for a top-level row; CircularFolderModel compares it against its show
	 * limit.
	 */
	private int dept;
	/**
	 * Starts at 4; CircularFolderModel resets every node to 4, then marks the first shown node 1
	 * and the last one 2.
	 */
	private int type = 4;
	/**
	 * Link to the enclosing folder, null for top-level rows once CircularFolderModel has run.
	 */
	private CircularFolderItem parent;
	/**
	 * Number of children shown under this node: the child count when the children are within the
	 * show depth, otherwise 0.
	 */
	private int nSub;

	public CircularFolderItem getParent() {
		return parent;
	}

	public void setParent(CircularFolderItem parent) {
		this.parent = parent;
	}

	public int getnSub() {
		return nSub;
	}

	public void setnSub(int nSub) {
		this.nSub = nSub;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	public boolean isLazy() {
		return isLazy;
	}

	public boolean isFolder() {
		return isFolder;
	}

	public int getDept() {
		return dept;
	}

	public void setDept(int dept) {
		this.dept = dept;
	}

	public void setChildren(List<CircularFolderItem> children) {
		this.children = children;
	}

	public List<CircularFolderItem> getChildren() {
		return children;
	}

	public void setFolder_name(String folder_name) {
		this.folder_name = folder_name;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}

	public void setIsLazy(boolean isLazy) {
		this.isLazy = isLazy;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFolder_id(String folder_id) {
		this.folder_id = folder_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setIsFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getFolder_name() {
		return folder_name;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public String getText() {
		return text;
	}

	public String getUnread() {
		return unread;
	}

	public boolean isIsLazy() {
		return isLazy;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public String getUserno() {
		return userno;
	}

	public String getId() {
		return id;
	}

	public String getFolder_id() {
		return folder_id;
	}

	public String getTitle() {
		return title;
	}

	public int getLevel() {
		return level;
	}

	public boolean isIsFolder() {
		return isFolder;
	}

	public String getCn() {
		return cn;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getParent_id() {
		return parent_id;
	}

	@Override
	public boolean isSelected() {
		return false;
	}

}
