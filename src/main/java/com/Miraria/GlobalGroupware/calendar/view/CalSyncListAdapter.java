/*
 * Backs a list of sync candidates, each row showing an item's trimmed text and a checkbox. The
 * checked state lives in the items, not in the row views. The checkbox carries its item as a tag,
 * so one shared click handler writes the new state straight into the list given to the
 * constructor, and recycled rows redraw from that list.
 */
package com.Miraria.GlobalGroupware.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.CalendarTreeSelectItem;

import java.util.List;

/**
 * The calendars chosen for device sync, each with a checkbox. Ticking a box sets the item's
 * checked flag; only checked items are saved.
 */
public class CalSyncListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Held by reference, not copied, so checkbox clicks change the caller's objects in place.
	 */
	private final List<CalendarTreeSelectItem> items;
	private final LayoutInflater inflater;

	public CalSyncListAdapter(List<CalendarTreeSelectItem> items, Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the framework never asks getItem or getView for a
		// position.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The two images are hidden only at inflation, because a recycled view comes back with
			// them already hidden.
			convertView = inflater.inflate(R.layout.calendar_selectable_item, parent, false);
			convertView.findViewById(R.id.imageView).setVisibility(View.GONE);
			convertView.findViewById(R.id.imageViewSubNote).setVisibility(View.GONE);
		}
		CalendarTreeSelectItem item = items.get(position);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkboxAddressbook);
		// Visibility, state, tag and listener are set on every bind, since a recycled checkbox may
		// still show another item.
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setChecked(item.isChecked());
		checkBox.setTag(item);
		checkBox.setOnClickListener(this);
		TextView label = (TextView) convertView.findViewById(R.id.textViewLabel);
		// A null text shows blank, and surrounding whitespace is trimmed.
		label.setText(item.getText() == null ? "" : item.getText().trim());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.checkboxAddressbook) {
			CalendarTreeSelectItem item = (CalendarTreeSelectItem) v.getTag();
			// The box has already toggled when onClick runs, so isChecked is the new value.
			item.setChecked(((CheckBox) v).isChecked());
		}
	}
}
