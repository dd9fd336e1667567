/*
 * Shows project activities in ProjectItemCell views and adds later pages to the same list. The
 * type given to the constructor, activity list or reference list, goes to every cell's setDate
 * call.
 */
package com.Miraria.GlobalGroupware.project.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Miraria.GlobalGroupware.project.customview.ProjectItemCell;
import com.Miraria.GlobalGroupware.project.model.ProjectActivityModel;

import java.util.ArrayList;

public class ProjectActivityListAdapter extends BaseAdapter {

	private ArrayList<ProjectActivityModel> generalProjects;

	/**
	 * One of these two values is expected as the constructor's type; the adapter only passes it on
	 * to the cell.
	 */
	public static final int TYPE_ACTIVITY_LIST = 1;
	public static final int TYPE_ACTIVITY_REFERENCE_LIST = 2;

	private Context context;

	private int type;

	public ProjectActivityListAdapter(
			ArrayList<ProjectActivityModel> generalProjects, Context context,
			int type) {
		this.generalProjects = generalProjects;
		this.context = context;
		this.type = type;
	}

	public int getCount() {

		return generalProjects.size();
	}

	public Object getItem(int position) {

		return generalProjects.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// reuse the recycled cell if there is one
		ProjectItemCell cell = (ProjectItemCell) convertView;
		if (cell == null) {
			// A cell is created only when no recycled one exists; a recycled view is assumed to be
			// a ProjectItemCell from this adapter.
			cell = new ProjectItemCell(context);
		}
		cell.setDate(generalProjects.get(position), type);

		return cell;
	}

	public void addMoreItem(ArrayList<ProjectActivityModel> generalProjectsTemp)
	{
		// An empty batch is ignored, so no redraw is triggered. Otherwise the rows are appended to
		// the list given to the constructor, which the caller therefore also sees grow.
		if(generalProjectsTemp.size()>0)
		{
			generalProjects.addAll(generalProjectsTemp);
			notifyDataSetChanged();
		}
	}
}
