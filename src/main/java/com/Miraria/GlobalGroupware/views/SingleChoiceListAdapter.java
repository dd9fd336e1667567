/*
 * Turns a list of items into single-choice rows of the platform's simple_list_item_single_choice
 * layout, with the subclass giving each row's text through getText. The adapter keeps one selected
 * position itself and getView checks only the row at that position. setSelectedIndex does not
 * notify the list, so rows already drawn keep their old mark until they are bound again.
 */
package com.Miraria.GlobalGroupware.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * Single-choice list (a CheckedTextView a row), such as the folders or groups that items are moved
 * to. getSelectedIndex() is -1 until a row is marked with setSelectedIndex.
 */
public abstract class SingleChoiceListAdapter<T> extends BaseAdapter {

	private final List<T> items;
	private final LayoutInflater inflater;
	private int selectedIndex = -1;

	protected SingleChoiceListAdapter(List<T> items, Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/** The row's text. */
	protected abstract CharSequence getText(T item);

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is passed in; a recycled row gets both its text
			// and its check state rewritten below.
			convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent,
					false);
		}
		CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		text.setText(getText(getItem(position)));
		// Setting the state on every bind, false included, clears a check left on a recycled row.
		text.setChecked(position == selectedIndex);
		return convertView;
	}
}
