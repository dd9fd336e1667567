/*
 * Base for expandable HR lists whose groups are titled headers and whose children are label/value
 * rows. Subclasses supply only a group's title and its child list. Every child lookup, count and
 * view goes back through children(groupPosition), so that method must give the same rows in the
 * same order each time it is called for a group. Group headers show an up arrow when expanded and
 * a down arrow when collapsed.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.List;

/**
 * An expandable HR list: one titled group per record, its label/value rows as children (the rows
 * of the holiday screens); subclasses give the groups.
 */
abstract class PairGroupsAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater inflater;

	PairGroupsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	abstract String groupTitle(int groupPosition);

	/**
	 * Called anew by getChild, getChildrenCount and getChildView, so it must not return null and
	 * should be cheap to build.
	 */
	abstract List<PairValueEntry> children(int groupPosition);

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children(groupPosition).size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.holiday_my_header_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(groupTitle(groupPosition));
		((ImageView) convertView.findViewById(R.id.ivIndicator)).setImageResource(
				isExpanded ? R.drawable.holiday_arrow_up : R.drawable.holiday_arrow_down);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.holiday_my_list_item, parent, false);
		}
		PairValueEntry entry = children(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.tvLabel)).setText(entry.title);
		((TextView) convertView.findViewById(R.id.tvValue)).setText(entry.value);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// False because group and child ids are only positions, which shift when the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are display-only, so they take no selection or click.
		return false;
	}
}
