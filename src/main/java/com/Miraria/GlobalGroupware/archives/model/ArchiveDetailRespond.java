/*
 * Carries an archive detail response as attributes plus one ArchiveDetailRow; despite the plural
 * name, rows holds a single object, not a list.
 */
package com.Miraria.GlobalGroupware.archives.model;

import com.Miraria.GlobalGroupware.project.model.BaseModel;

public class ArchiveDetailRespond extends BaseModel {
    private ArchiveDetailAttr attr;
    private ArchiveDetailRow rows;

    public ArchiveDetailAttr getAttr() {
        return attr;
    }

    public void setAttr(ArchiveDetailAttr attr) {
        this.attr = attr;
    }

    public ArchiveDetailRow getRows() {
        return rows;
    }

    public void setRows(ArchiveDetailRow rows) {
        this.rows = rows;
    }
}
