/*
 * One page of a project's ticket rows, with the project's attributes; page.total_num counts the
 * whole list, not only these rows.
 */
package com.Miraria.GlobalGroupware.project.model;

import java.util.ArrayList;

/**
 * Paged ticket list reply of one project.
 */
public class ProjectTicketRespond extends BaseModel {
	private ProjectAttr attr;
	private ArrayList<ProjectTicketModel> rows;
	private Page page;

	public ProjectAttr getAttr() {
		return attr;
	}

	public ArrayList<ProjectTicketModel> getRows() {
		return rows;
	}

	public Page getPage() {
		return page;
	}
}
