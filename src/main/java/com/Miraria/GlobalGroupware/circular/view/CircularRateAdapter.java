/*
 * Shows poll options as single-choice rows whose check mark comes only from the index held here,
 * not from the ListView's choice state. setSelectedIndex does not redraw; rows pick up the new
 * index on their next getView.
 */
package com.Miraria.GlobalGroupware.circular.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.Miraria.GlobalGroupware.circular.model.CircularViewVoteItem;

import java.util.List;

/**
 * Poll options of the vote dialog as single-choice rows. The chosen row is kept here (-1 while
 * nothing is chosen) and drawn checked.
 */
public class CircularRateAdapter extends ArrayAdapter<CircularViewVoteItem> {

	private int selectedIndex = -1;

	public CircularRateAdapter(Context context, List<CircularViewVoteItem> objects) {
		super(context, android.R.layout.simple_list_item_single_choice, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		CircularViewVoteItem item = getItem(position);
		CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
		text.setText(item == null ? "" : item.getSubject());
		// Set on every bind, so a recycled row drops a stale check.
		text.setChecked(position == selectedIndex);
		return view;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
