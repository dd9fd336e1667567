/*
 * Response wrapper that extends BaseModel and adds a ProjectAttr plus, as rows, the
 * ActivityReferenceModel holding the body and its replies.
 */
package com.Miraria.GlobalGroupware.project.model;

public class ActivityReferenceRespond extends BaseModel {

    private ProjectAttr attr;
    private ActivityReferenceModel rows;

    public ProjectAttr getAttr() {
        return attr;
    }

    public void setAttr(ProjectAttr attr) {
        this.attr = attr;
    }

    public ActivityReferenceModel getRows() {
        return rows;
    }

    public void setRows(ActivityReferenceModel rows) {
        this.rows = rows;
    }
}
