/*
 * Extends BaseModel and carries one ActivityWriteModel as rows, which stays null until setRows is
 * called.
 */
package com.Miraria.GlobalGroupware.project.model;

public class ActivityWriteRespond extends BaseModel {

    private ActivityWriteModel rows;

    public ActivityWriteModel getRows() {
        return rows;
    }

    public void setRows(ActivityWriteModel rows) {
        this.rows = rows;
    }


}
