/*
 * Base of the holiday expandable lists. A subclass gives the number of child rows, their labels
 * and values, and the group's right-hand text; this class inflates and binds the rows. Group rows
 * use holiday_status_header_item and child rows use holiday_status_list_item; both bind tvLabel
 * and tvValue through a tagged holder. Every group has the same number of children.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.HolidayListItemModel;

import java.util.List;

/**
 * Expandable list of holidays: one group per item (name and a summary value), and label/value
 * child rows that each subclass picks. The list is the one the caller holds, so items appended
 * to it show after notifyDataSetChanged.
 */
abstract class HolidayExpandableAdapter extends BaseExpandableListAdapter {
	protected final Context context;
	/**
	 * Kept as given, so the caller's later changes show after notifyDataSetChanged.
	 */
	protected final List<HolidayListItemModel> items;
	private final LayoutInflater inflater;

	HolidayExpandableAdapter(Context context, List<HolidayListItemModel> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** Label of child row childPosition of item. */
	protected abstract String getChildLabel(HolidayListItemModel item, int childPosition);

	/** Value of child row childPosition of item. */
	protected abstract String getChildValue(HolidayListItemModel item, int childPosition);

	/** Number of child rows each group has. */
	protected abstract int getChildRowCount();

	/** Text shown on the right of a group row. */
	protected abstract String getGroupValue(HolidayListItemModel item);

	/** Text shown on the left of a group row. */
	protected String getGroupLabel(HolidayListItemModel item) {
		return item.getVc_name();
	}

	/**
	 * Nulls become "". With start "X": an empty end or an end equal to "X" gives "X", and end "Y"
	 * gives "X ~ Y".
	 */
	protected static String period(HolidayListItemModel item) {
		String from = item.getVr_st_date_view() == null ? "" : item.getVr_st_date_view();
		String to = item.getVr_ed_date_view() == null ? "" : item.getVr_ed_date_view();
		if (to.length() == 0 || to.equals(from)) {
			return from;
		}
		return from + " ~ " + to;
	}

	@Override
	public int getGroupCount() {
		// A null list counts as no groups.
		return items == null ? 0 : items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The same count for every group; groupPosition is ignored.
		return getChildRowCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the shown value string, not a model.
		return getChildValue(items.get(groupPosition), childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions; hasStableIds is false, so the list does not rely on them across
		// changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// The holder is stored in the tag, so a recycled row skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.holiday_status_header_item, parent, false);
			holder = new ItemHolder();
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		HolidayListItemModel item = items.get(groupPosition);
		holder.tvLabel.setText(getGroupLabel(item));
		// The subclasses map a missing value to "" themselves.
		holder.tvValue.setText(getGroupValue(item));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.holiday_status_list_item, parent, false);
			holder = new ItemHolder();
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		HolidayListItemModel item = items.get(groupPosition);
		holder.tvLabel.setText(getChildLabel(item, childPosition));
		String value = getChildValue(item, childPosition);
		// A null child value, such as a state code missing from the map, shows as empty text.
		holder.tvValue.setText(value == null ? "" : value);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable, so taps on them do nothing.
		return false;
	}
}
