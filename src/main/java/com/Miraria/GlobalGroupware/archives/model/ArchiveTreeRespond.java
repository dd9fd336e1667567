/*
 * Wraps an archive tree response whose rows are one TreeRows object, not a list.
 */
package com.Miraria.GlobalGroupware.archives.model;

import com.Miraria.GlobalGroupware.project.model.BaseModel;

public class ArchiveTreeRespond extends BaseModel {
    private TreeRows rows;

    public TreeRows getRows() {
        return rows;
    }

    public void setRows(TreeRows rows) {
        this.rows = rows;
    }
}
