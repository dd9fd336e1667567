package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.Miraria.GlobalGroupware.contact.models.FolderMoveItem;

import java.util.List;

/**
 * Single-choice list of target folders for moving contacts. getSelectedIndex() is -1 until a row
 * is marked with setSelectedIndex.
 */
public class ContactFoldersListAdapter extends BaseAdapter {

	private final List<FolderMoveItem> items;
	private final LayoutInflater inflater;
	private int selectedIndex = -1;

	public ContactFoldersListAdapter(List<FolderMoveItem> items, Context context) {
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
	public FolderMoveItem getItem(int position) {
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
		FolderMoveItem item = getItem(position);
		text.setText(item.getName());
		text.setChecked(position == selectedIndex);
		return convertView;
	}
}
