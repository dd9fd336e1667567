package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.WorkStatusItem;

import java.util.List;

/** Staff work over a date range: name, department, and days worked, late and absent. */
public class WorkStatusListAdapter extends ColumnsAdapter<WorkStatusItem> {

	public WorkStatusListAdapter(Context context, List<WorkStatusItem> items) {
		super(context, items);
	}

	@Override
	String[] columns(WorkStatusItem item) {
		return new String[] { item.getUsr_name(), item.getGroup_name(), getContext().getString(
				R.string.hr_work_summary, item.getWork_day(), item.getLate(), item.getAbsence()) };
	}
}
