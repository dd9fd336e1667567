/*
 * Binds each ContactTreeModelItem to a platform multiple-choice row. The checked state lives on
 * the item, not in the ListView, so getView sets the check mark from isCheked on every bind and
 * the click listener changes both.
 */
package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.List;

/**
 * Address books chosen for syncing, one check row each. Tapping a row toggles the item's checked
 * flag; only checked items are saved.
 */
public class SyncListAdapter extends BaseAdapter {

	private final List<ContactTreeModelItem> items;
	private final LayoutInflater inflater;

	public SyncListAdapter(List<ContactTreeModelItem> items, Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public ContactTreeModelItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_multiple_choice,
					parent, false);
		}
		final CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		final ContactTreeModelItem item = getItem(position);
		text.setText(item.getText());
		text.setChecked(item.isCheked());
		// The listener is set again on every bind, so a recycled row toggles the item now at its
		// position and not the item it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item flag changes first and the view is then set from it, so the saved state
				// and the check mark stay in step.
				item.setCheked(!item.isCheked());
				text.setChecked(item.isCheked());
			}
		});
		return convertView;
	}
}
