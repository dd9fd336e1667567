package com.Miraria.GlobalGroupware.project.model;

/**
 * Reply of one activity (work) view: the project's attributes, the work and its memos.
 */
public class ProjectActivityDetailRespond extends BaseModel {
	private ProjectAttr attr;
	private ProjectActivityDetailModel rows;

	public ProjectAttr getAttr() {
		return attr;
	}

	public ProjectActivityDetailModel getRows() {
		return rows;
	}
}
