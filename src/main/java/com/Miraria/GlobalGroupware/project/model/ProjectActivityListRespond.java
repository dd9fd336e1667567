/*
 * Response wrapper extending BaseModel that holds a ProjectAttr, a list of ProjectActivityModel
 * rows and a Page. Only rows has a setter; attr is read through getProjectAttr and page through
 * getPage.
 */
package com.Miraria.GlobalGroupware.project.model;

import java.util.ArrayList;

public class ProjectActivityListRespond extends BaseModel {

    private ProjectAttr attr;
    private ArrayList<ProjectActivityModel> rows;
    private Page page;

    public ProjectAttr getProjectAttr() {
        return attr;
    }

    public ArrayList<ProjectActivityModel> getRows() {
        return rows;
    }

    public void setRows(ArrayList<ProjectActivityModel> rows) {
        this.rows = rows;
    }

    public Page getPage() {
        return page;
    }

}
