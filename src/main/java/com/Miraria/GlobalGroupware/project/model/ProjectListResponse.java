/*
 * Carries one project-list result: user attributes, the project rows and the folder tree, each set
 * and read as given, on top of BaseModel.
 */
package com.Miraria.GlobalGroupware.project.model;

import java.util.ArrayList;

public class ProjectListResponse extends BaseModel {
	private UserAttr attr;
	private ArrayList<ProjectModel> rows;
	private ArrayList<ProjectFolderModel> folders;

	public UserAttr getAttr() {
		return attr;
	}

	public void setAttr(UserAttr attr) {
		this.attr = attr;
	}

	public ArrayList<ProjectModel> getRows() {
		return rows;
	}

	public void setRows(ArrayList<ProjectModel> rows) {
		this.rows = rows;
	}

	public ArrayList<ProjectFolderModel> getFolders() {
		return folders;
	}

	public void setFolders(ArrayList<ProjectFolderModel> folders) {
		this.folders = folders;
	}

}
