/*
 * Shows a year of a staff member's work as expandable groups, one per month row, titled with that
 * month. All label/value rows are built once in the constructor, and each row's type holds the
 * index of its month.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;

import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.Miraria.GlobalGroupware.organization.model.WorkDetailModel;

import java.util.ArrayList;
import java.util.List;

/** A staff member's year of work: one group a month, with its rows (marked with the month's index). */
public class WorkDetailAdapter extends PairGroupsAdapter {
	private final WorkDetailModel model;
	private final List<PairValueEntry> data;

	public WorkDetailAdapter(Context context, WorkDetailModel model) {
		super(context);
		this.model = model;
		// A model without rows gets an empty list, so children() finds nothing for any group.
		this.data = model.getRows() == null ? new ArrayList<PairValueEntry>() : model.getData(context);
	}

	@Override
	String groupTitle(int groupPosition) {
		return model.getRows().get(groupPosition).getMonth();
	}

	@Override
	List<PairValueEntry> children(int groupPosition) {
		List<PairValueEntry> rows = new ArrayList<PairValueEntry>();
		for (PairValueEntry entry : data) {
			// Picks only the rows tagged with this group's index. For example, group 2 keeps the
			// entries whose type is 2, so the group order must match the order the rows were
			// tagged in.
			if (entry.type == groupPosition) {
				rows.add(entry);
			}
		}
		return rows;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return model.getRows().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return model.getRows() == null ? 0 : model.getRows().size();
	}
}
