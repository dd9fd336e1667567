/*
 * Holds a folder-management listing as a list of PrjManageFolderNode, with helpers that mark the
 * first and last nodes, insert a header node, force every node to root level, or copy the nodes
 * one level deeper. The first three helpers edit rows in place, and each helper tolerates a null
 * rows list.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import java.util.ArrayList;
import java.util.List;

public class PrjManageFolderResponseModel {
    private boolean success;
    private List<PrjManageFolderNode> rows;


    /**
     * Sets type 1 on the first node and type 2 on the last. With a single node, that node gets 1
     * and then 2, ending with type 2. It marks whatever is first at call time, so a header added
     * later by addHeaderItem is not marked.
     */
    public void generateHeaderFooter() {
        if (rows != null && rows.size() > 0) {
            rows.get(0).setType(1);
            rows.get(rows.size() - 1).setType(2);
        }
    }

    /**
     * Inserts at index 0, so rows must be a mutable list; with null rows the node is silently
     * dropped.
     */
    public void addHeaderItem(PrjManageFolderNode node) {
        if (rows != null) {
            rows.add(0, node);
        }
    }

    /**
     * Sets every node to PrjManageFolderNode.ROOT_LEVEL, whose value is read at call time.
     */
    public void setLevelRoot() {
        if (rows != null) {
            for (PrjManageFolderNode node : rows) {
                node.setLevel(PrjManageFolderNode.ROOT_LEVEL);
            }
        }
    }

    /**
     * Returns new nodes and leaves rows untouched. Each copy keeps id, leaf, text and parent_id
     * and gets level parentLevel + 1 (1 gives 2); type, isRequested and indexInArray are not
     * copied.
     */
    public List<PrjManageFolderNode> generateTreeTable(int parentLevel) {
        List<PrjManageFolderNode> groups = new ArrayList<>();
        if (getRows() != null) {
            for (PrjManageFolderNode item : getRows()) {
                PrjManageFolderNode group = new PrjManageFolderNode();
                group.setId(item.getId());
                group.setLeaf(item.isLeaf());
                group.setText(item.getText());
                group.setParent_id(item.getParent_id());
                group.setLevel(parentLevel + 1);
                groups.add(group);
            }
        }
        return groups;
    }

    public List<PrjManageFolderNode> getRows() {
        return rows;
    }

    public void setRows(List<PrjManageFolderNode> rows) {
        this.rows = rows;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
