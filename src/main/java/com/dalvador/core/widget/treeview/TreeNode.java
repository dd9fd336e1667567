package com.dalvador.core.widget.treeview;

import java.io.Serializable;

/**
 * One node of a tree kept as a flat list (children right after their group):
 * its depth and a type that subclasses may use (e.g. header/footer rows).
 * The tree state is kept per {@link #getPrimaryKey()}.
 */
public abstract class TreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private int level;

	private int type;

	/** Key the tree state (expanded, checked, requested) is stored under. */
	public abstract String getPrimaryKey();

	/** True for a node that can hold children (shown as a folder row). */
	public abstract boolean isGroup();

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
