/*
 * Holds a success flag and a list of tree items, and init marks the end items of that list with
 * special types.
 */
package com.Miraria.GlobalGroupware.todo.model;

import java.util.List;

public class TodoTreeModel {

    private boolean                 ok;
    private List<TodoTreeItem> rows;

    /**
     * Call this after setRows. With a single item, that item gets type 1 and is then overwritten
     * with type 2. A null or empty list is left untouched.
     */
    public void init() {
        if (rows != null && rows.size() > 0) {
            // first and last folders get their own types
            rows.get(0).setType(1);
            rows.get(rows.size() - 1).setType(2);
        }
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setRows(List<TodoTreeItem> rows) {
        this.rows = rows;
    }

    public boolean isOk() {
        return ok;
    }

    public List<TodoTreeItem> getRows() {
        return rows;
    }

}
