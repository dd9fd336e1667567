/*
 * Wraps the folder rows of a project tree response and adds fixed header rows around them.
 * initTree inserts one or two rows at the top and three status rows at the end, while
 * initTreeForDialog inserts a single prompt row. Both change the rows list in place and return
 * that same list. rows must be non-null before either is called, and each call inserts the rows
 * again.
 */
package com.Miraria.GlobalGroupware.project.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;

public class ProjectTreeModel extends BaseModel {

	public ProjectTreeModel(boolean isSuccess,
			ArrayList<ProjectFolderModel> rows, UserAttr attr) {
		super();
		setSuccess(isSuccess);
		this.rows = rows;
		this.attr = attr;
	}

	private ArrayList<ProjectFolderModel> rows;
	private UserAttr attr;

	public ArrayList<ProjectFolderModel> getRows() {
		return rows;
	}

	public void setRows(ArrayList<ProjectFolderModel> rows) {
		this.rows = rows;
	}

	public UserAttr getAttr() {
		return attr;
	}

	public void setAttr(UserAttr attr) {
		this.attr = attr;
	}

	@SuppressLint("DefaultLocale")
	public ArrayList<ProjectFolderModel> initTree(Context context,
			boolean isShowMPTree) {

		ProjectFolderModel temp;

		if (isShowMPTree) {
			temp = new ProjectFolderModel(
					context.getString(R.string.proj_my_project), "my_project");
			temp.setType(1);
			rows.add(0, temp);

			temp = new ProjectFolderModel(
					context.getString(R.string.progress_label), "0_0");
			temp.setType(5);
			rows.add(1, temp);
		} else {
			temp = new ProjectFolderModel(
					context.getString(R.string.progress_label), "0_0");
			temp.setType(1);
			rows.add(0, temp);
		}

		// This runs after the top insert, so the list is never empty here. If rows started empty
		// and the flag is off, the inserted progress row is itself the last row, and its type 1 is
		// replaced by 2.
		rows.get(rows.size() - 1).setType(2);

		temp = new ProjectFolderModel(context.getString(
				R.string.proj_holding_projects).toUpperCase(), ProjectTreeItemModel.id_holding);
		temp.setType(1);
		rows.add(temp);

		temp = new ProjectFolderModel(context.getString(R.string.proj_closed)
				.toUpperCase(), ProjectTreeItemModel.id_closed);
		temp.setType(5);
		rows.add(temp);

		temp = new ProjectFolderModel(context.getString(
				R.string.proj_completed).toUpperCase(), ProjectTreeItemModel.id_completed);
		temp.setType(7);
		rows.add(temp);

		return rows;

	}

	@SuppressLint("DefaultLocale")
	public ArrayList<ProjectFolderModel> initTreeForDialog(Context context) {
		ProjectFolderModel temp = new ProjectFolderModel(
			context.getString(R.string.project_folder_select_msg), "0_0");

		temp.setType(1);
		rows.add(0, temp);
		rows.get(rows.size() - 1).setType(2);

		return rows;
	}
}
