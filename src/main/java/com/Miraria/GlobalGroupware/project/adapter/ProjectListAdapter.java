/*
 * Shows any list of GeneralProject subtypes as ProjectItemCell rows, reusing cells the list view
 * recycles.
 */
package com.Miraria.GlobalGroupware.project.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Miraria.GlobalGroupware.project.customview.ProjectItemCell;
import com.Miraria.GlobalGroupware.project.model.GeneralProject;

import java.util.ArrayList;

public class ProjectListAdapter extends BaseAdapter{
	
	/**
	 * The wildcard lets lists of any GeneralProject subclass be passed; items are only read, never
	 * added.
	 */
	private ArrayList<? extends GeneralProject> generalProjects;

	
	private Context context;
	
	public ProjectListAdapter(ArrayList<? extends GeneralProject> generalProjects, Context context) {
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
			// A new cell is made only when the list view has none to recycle; a recycled view is
			// assumed to be a ProjectItemCell from this adapter.
			cell = new ProjectItemCell(context);
		}
		
		cell.setDate(generalProjects.get(position));
		
		return cell;
	}
}
