package com.dalvador.core.widget.treeview;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * State of the nodes of a tree, by primary key: which groups are expanded
 * (others take the default state), which leaves are checked, and
 * which groups already had their children requested. Serializable, so an
 * activity can keep it across recreation.
 */
public class TreeStateManager implements Serializable {

	private static final long serialVersionUID = 1L;

	private final HashMap<String, Boolean> expandStates = new HashMap<String, Boolean>();
	private final HashSet<String> checkedNodes = new HashSet<String>();
	private final HashSet<String> requestedNodes = new HashSet<String>();

	private boolean defaultState;

	/** Expanded state of nodes never opened or closed. */
	public void setDefaultState(boolean expanded) {
		this.defaultState = expanded;
	}

	public boolean isNodeExpand(TreeNode node) {
		Boolean state = expandStates.get(node.getPrimaryKey());
		return state != null ? state : defaultState;
	}

	/** Opens (true) or closes (false) the node. */
	public void setNoteState(TreeNode node, boolean expanded) {
		expandStates.put(node.getPrimaryKey(), expanded);
	}

	public boolean isNodeCheckable(TreeNode node) {
		return checkedNodes.contains(node.getPrimaryKey());
	}

	/** Checks (true) or unchecks (false) the node. */
	public void setNodeCheckable(TreeNode node, boolean checked) {
		if (checked) {
			checkedNodes.add(node.getPrimaryKey());
		} else {
			checkedNodes.remove(node.getPrimaryKey());
		}
	}

	/** No screen of the app disables a node. */
	public boolean isNodeDisable(TreeNode node) {
		return false;
	}

	public boolean isNodeRequested(TreeNode node) {
		return requestedNodes.contains(node.getPrimaryKey());
	}

	public void setNodesRequested(TreeNode node, boolean requested) {
		if (requested) {
			requestedNodes.add(node.getPrimaryKey());
		} else {
			requestedNodes.remove(node.getPrimaryKey());
		}
	}

	/** Forgets every node's state (the tree is loaded anew). */
	public void clearAll() {
		expandStates.clear();
		checkedNodes.clear();
		requestedNodes.clear();
	}

	/** Marks every node as not requested yet (after the tree is reloaded). */
	public void clearDefaultRequestedState() {
		requestedNodes.clear();
	}
}
