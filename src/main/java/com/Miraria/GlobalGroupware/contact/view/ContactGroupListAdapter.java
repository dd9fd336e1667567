package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.Miraria.GlobalGroupware.contact.models.GroupMoveItem;

import java.util.List;

/**
 * Single-choice list of target groups for moving contacts. getSelectedIndex() is -1 until a row
 * is marked with setSelectedIndex.
 */
public class ContactGroupListAdapter extends BaseAdapter {

	private final List<GroupMoveItem> items;
	private final LayoutInflater inflater;
	private int selectedIndex = -1;

	public ContactGroupListAdapter(List<GroupMoveItem> items, Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public GroupMoveItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent,
					false);
		}
		CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		GroupMoveItem item = getItem(position);
		text.setText(item.getName());
		text.setChecked(position == selectedIndex);
		return convertView;
	}
}
