/*
 * Records a requested flag for each node, keyed by its primary key, so nodes sharing a key also
 * share the flag; a key that was never set reads as false.
 */
package com.dalvador.core.widget.treeview;

import java.util.HashMap;
import java.util.Map;

public class TreeStateRequestManager {

    private static final String FILE_NAME = "tree_state.dat";

    private final Map<String, Boolean> nodesRequested = new HashMap<String, Boolean>();

    public void setNodesRequested(TreeNode node, boolean isRequested) {
        nodesRequested.put(node.getPrimaryKey(), isRequested);
    }

    public boolean isNodeRequested(TreeNode node) {
        if (nodesRequested.containsKey(node.getPrimaryKey())) {
            return nodesRequested.get(node.getPrimaryKey());
        }

        return false;
    }
}
