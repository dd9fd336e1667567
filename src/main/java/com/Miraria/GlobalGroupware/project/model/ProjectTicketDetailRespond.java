/*
 * Pairs a ProjectAttr with a single ProjectTicketDetailRow, which carries the ticket and its
 * replies, on top of the fields inherited from BaseModel.
 */
package com.Miraria.GlobalGroupware.project.model;

public class ProjectTicketDetailRespond extends BaseModel {
    private ProjectAttr attr;
    private ProjectTicketDetailRow rows;

    public ProjectAttr getAttr() {
        return attr;
    }

    public void setAttr(ProjectAttr attr) {
        this.attr = attr;
    }

    public ProjectTicketDetailRow getRows() {
        return rows;
    }

    public void setRows(ProjectTicketDetailRow rows) {
        this.rows = rows;
    }
}
