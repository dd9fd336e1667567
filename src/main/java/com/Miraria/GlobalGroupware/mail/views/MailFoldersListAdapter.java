package com.Miraria.GlobalGroupware.mail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.Miraria.GlobalGroupware.mail.models.MailBoxItemModel;

import java.util.List;

/**
 * Single-choice list of mail folders for MailBoxListFM. The selected row is kept here; -1 means
 * none.
 */
public class MailFoldersListAdapter extends BaseAdapter {

	private final List<MailBoxItemModel> items;
	private final LayoutInflater inflater;
	private int selectedIndex = -1;

	public MailFoldersListAdapter(List<MailBoxItemModel> items, Context context) {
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
	public MailBoxItemModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		CheckedTextView tv = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		MailBoxItemModel item = getItem(position);
		tv.setText(item != null ? item.getName() : "");
		tv.setChecked(position == selectedIndex);
		return convertView;
	}
}
