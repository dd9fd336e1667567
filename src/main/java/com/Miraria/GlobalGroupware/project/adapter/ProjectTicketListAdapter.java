/*
 * Shows project tickets as ProjectItemCell rows and lets later pages be appended to the same list.
 * Cells handed back by the list view are reused, not rebuilt.
 */
package com.Miraria.GlobalGroupware.project.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Miraria.GlobalGroupware.project.customview.ProjectItemCell;
import com.Miraria.GlobalGroupware.project.model.ProjectTicketModel;

import java.util.ArrayList;

public class ProjectTicketListAdapter extends BaseAdapter {

	private ArrayList<ProjectTicketModel> generalProjects;

	
	private Context context;

	public ProjectTicketListAdapter(
			ArrayList<ProjectTicketModel> generalProjects, Context context) {
		this.generalProjects = generalProjects;
		this.context = context;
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
			// Built only when nothing is recycled; the cast assumes a recycled view is a cell this
			// adapter made.
			cell = new ProjectItemCell(context);
		}
		cell.setDate(generalProjects.get(position));

		return cell;
	}
	
	public void addMoreItem(ArrayList<ProjectTicketModel> generalProjectsTemp)
	{
		// An empty page is skipped without a redraw. Otherwise it is appended to the constructor's
		// list, which is the caller's own list object, and the view is refreshed.
		if(generalProjectsTemp.size()>0)
		{
			generalProjects.addAll(generalProjectsTemp);
			notifyDataSetChanged();
		}
	}
}
