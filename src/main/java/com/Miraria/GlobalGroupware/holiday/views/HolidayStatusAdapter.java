/*
 * Adapts a list of HolidayStatusItem groups to an expandable list: each group row shows the item's
 * label and total, and its children are the item's HolidayStatusItemData entries, each shown as a
 * name and a count. Group and child rows are inflated from separate layouts and recycled through
 * their own holder classes kept in the view tag, and no child can be selected.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.HolidayStatusItem;
import com.Miraria.GlobalGroupware.holiday.model.HolidayStatusItemData;

import java.util.List;

public class HolidayStatusAdapter extends BaseExpandableListAdapter {
	private List<HolidayStatusItem> items;
	private LayoutInflater inflater;

	public HolidayStatusAdapter(Context context, List<HolidayStatusItem> items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns null instead of throwing when the group is null, has no data, or has fewer entries
	 * than childPosition.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		HolidayStatusItem holidayStatusItem = items.get(groupPosition);
		if (holidayStatusItem != null && holidayStatusItem.getData() != null
				&& holidayStatusItem.getData().size() > childPosition) {
			return holidayStatusItem.getData().get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.holiday_status_list_item,
					null);
			holder = new ItemHolder();
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
			convertView.setTag(holder);
		}

		// Read from the tag in both cases, so a freshly inflated row and a recycled one are
		// handled the same way.
		holder = (ItemHolder) convertView.getTag();

		HolidayStatusItemData data = (HolidayStatusItemData) getChild(
				groupPosition, childPosition);

		// A null child leaves a recycled row showing its previous label and value.
		if (data != null) {
			holder.tvLabel.setText(data.getVc_name());
			// The count is turned into a string before setText, because an int would be taken as a
			// string resource id.
			holder.tvValue.setText(data.getVc_cnt() + "");
		}
		return convertView;
	}

	/**
	 * A group whose data list is null reports zero children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		HolidayStatusItem holidayStatusItem = items
				.get(groupPosition);
		if (holidayStatusItem.getData() != null) {
			return holidayStatusItem.getData().size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list means no groups, so the view shows nothing.
		return items == null ? 0 : items.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		HeadHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.holiday_status_header_item, null);
			holder = new HeadHolder();
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
			convertView.setTag(holder);
		}

		holder = (HeadHolder) convertView.getTag();
		HolidayStatusItem holidayStatusItem = items.get(groupPosition);

		holder.tvLabel.setText(holidayStatusItem.getLabel());
		holder.tvValue.setText(holidayStatusItem.getTot() + "");

		return convertView;
	}

	/**
	 * Group and child ids are plain positions, so they are not stable across changes to the list.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class HeadHolder {
		public TextView tvLabel;
		public TextView tvValue;
	}

	class ItemHolder {
		public TextView tvLabel;
		public TextView tvValue;
	}
}
