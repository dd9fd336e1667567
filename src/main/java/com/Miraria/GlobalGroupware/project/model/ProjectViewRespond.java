/*
 * Pairs a ProjectAttr with one ProjectDetailModel for a project view, adding these to the fields
 * inherited from BaseModel.
 */
package com.Miraria.GlobalGroupware.project.model;

public class ProjectViewRespond extends BaseModel {
	private ProjectAttr attr;
	private ProjectDetailModel rows;

	public void setAttr(ProjectAttr attr) {
		this.attr = attr;
	}

	public ProjectDetailModel getRows() {
		return rows;
	}

	public void setRows(ProjectDetailModel rows) {
		this.rows = rows;
	}

	public ProjectAttr getAttr() {
		return attr;
	}

}
