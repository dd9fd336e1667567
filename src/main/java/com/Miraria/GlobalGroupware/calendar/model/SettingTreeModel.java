/*
 * Flattens the tree in rows into a list, depth-first with each node before its children, on the
 * first getData call, and caches the result in data. Nodes deeper than SHOW_LEVER are visited but
 * left out of the list. On every call the first row then gets setType(1) and the last row
 * setType(2).
 */
package com.Miraria.GlobalGroupware.calendar.model;

import java.util.ArrayList;
import java.util.List;

public class SettingTreeModel {
    private static final int SHOW_LEVER = 2;
    private List<SettingTreeItemModel> rows;
    private List<SettingTreeItemModel> data;
    private String msg;
    private boolean success;

    public List<SettingTreeItemModel> getData() {

        // Runs only while data is null, so later changes to rows are not picked up; roots get
        // depth 0.
        if (data == null && rows != null) {
            data = new ArrayList<>(rows.size());
            for (SettingTreeItemModel itemModel : rows) {
                itemModel.setDeep(0);
                recursive(data, itemModel, true);
            }
        }

        if (data != null && data.size() > 0) {
            data.get(0).setType(1);
            data.get(data.size() - 1).setType(2);

        }

        return data;
    }

    /**
     * Each visited node gets setType(4), and its children get a depth one more than its own. nSub
     * becomes the child count when the children are at depth 2 or less, and 0 otherwise. So nodes
     * at depths 0 to 2 are listed, and a node at depth 2 with children gets nSub 0.
     */
    private void recursive(List<SettingTreeItemModel> nodeList, SettingTreeItemModel item, boolean isInShowLever) {
        if (isInShowLever) {
            nodeList.add(item);
        }
        item.setType(4);
        if (item.getChildren() != null && item.getChildren().size() > 0) {
            for (SettingTreeItemModel child : item.getChildren()) {
                child.setDeep(item.getDeep() + 1);
                if (child.getDeep() <= SHOW_LEVER) {
                    recursive(nodeList, child, true);
                    item.setnSub(item.getChildren().size());
                } else {
                    recursive(nodeList, child, false);
                    item.setnSub(0);
                }
            }
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<SettingTreeItemModel> getRows() {
        return rows;
    }

    public void setRows(List<SettingTreeItemModel> rows) {
        this.rows = rows;
    }
}
