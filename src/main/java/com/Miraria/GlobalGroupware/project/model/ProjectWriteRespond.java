package com.Miraria.GlobalGroupware.project.model;

/**
 * Reply of the project write form (add or edit): the form's data in rows.
 */
public class ProjectWriteRespond extends BaseModel {
	private ProjectWriteModel rows;

	public ProjectWriteModel getRows() {
		return rows;
	}
}
