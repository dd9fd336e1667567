/*
 * Holds a team-control response: a success flag, the owning project's pseq and subject, and team
 * rows. init must run before any row's getValues is read, since it builds each row's value pairs.
 * With null rows, init does nothing.
 */
package com.Miraria.GlobalGroupware.project.model;

import android.content.Context;

import java.util.List;

public class TeamControlModel {
	private ProjectEntity project;
	private boolean success;
	private List<TeamControlItemModel> rows;

	public void init(Context context) {
		if (rows != null) {
			for (TeamControlItemModel item : rows) {
				item.initValues(context);
			}
		}
	}

	public void setProject(ProjectEntity project) {
		this.project = project;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ProjectEntity getProject() {
		return project;
	}

	public boolean isSuccess() {
		return success;
	}

	public List<TeamControlItemModel> getRows() {
		return rows;
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing TeamControlModel
	 * instance.
	 */
	public class ProjectEntity {
		private String pseq;
		private String subject;

		public void setPseq(String pseq) {
			this.pseq = pseq;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getPseq() {
			return pseq;
		}

		public String getSubject() {
			return subject;
		}
	}
}
