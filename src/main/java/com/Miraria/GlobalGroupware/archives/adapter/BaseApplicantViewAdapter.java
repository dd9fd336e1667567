/*
 * Base list adapter for applicant detail screens. It chooses a row view from each item's
 * getItemType and leaves building that view to a subclass, through one abstract method per type.
 * It holds the item list and the Activity that subclasses get through getContext and use to create
 * views.
 */
package com.Miraria.GlobalGroupware.archives.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Miraria.GlobalGroupware.archives.model.ApplicantViewInterface;

import java.util.ArrayList;

public abstract class BaseApplicantViewAdapter<T extends ApplicantViewInterface>
		extends BaseAdapter {
	protected ArrayList<T> items;
	private Activity activity;

	protected BaseApplicantViewAdapter(ArrayList<T> items, Activity context) {
		this.items = items;
		this.activity = context;
	}

	public ArrayList<T> getItems() {
		return items;
	}

	/**
	 * Only replaces the reference; the list shows the new items after notifyDataSetChanged is
	 * called.
	 */
	public void setItems(ArrayList<T> items) {
		this.items = items;
	}

	public Activity getContext() {
		return activity;
	}

	public void setContext(Activity context) {
		this.activity = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	// Picks the row view by item type: 1 text, 2 clickable, 5 process,
	// 4 memo, 3 select user, 6 document; anything else is shown as text
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both locals hold the same element. The casts to T are unchecked, so an element of
		// another class is not caught here.
		ApplicantViewInterface item = (ApplicantViewInterface) getItem(position);
		ApplicantViewInterface itemType = (ApplicantViewInterface) getItem(position);
		// getViewTypeCount is not overridden, so the list recycles views across all types;
		// convertView may belong to a different type than the one requested.
		if (item.getItemType() == 1) {
			return getTextViewItemView(position, convertView, (T) itemType);
		} else if (item.getItemType() == 2) {
			return getTextViewClickableItemView(position, convertView,
					(T) itemType);
		} else if (item.getItemType() == 5) {
			return getProcessItemView(position, convertView, (T) itemType);
		} else if (item.getItemType() == 4) {
			return getMemoItemView(position, convertView, (T) itemType);
		} else if (item.getItemType() == 3) {
			return getSelectUserItemView(position, convertView, (T) itemType);
		} else if (item.getItemType() == 6) {
			return getDocumentItem(position, convertView, (T) itemType);
		} else {
			return getTextViewItemView(position, convertView, (T) itemType);
		}

	}

	/**
	 * Subclasses receive the recycled convertView but are free to ignore it and build a new view.
	 */
	public abstract View getTextViewItemView(int position, View convertView,
			T item);

	public abstract View getTextViewClickableItemView(int position,
			View convertView, T item);

	public abstract View getMemoItemView(int position, View convertView, T item);

	public abstract View getProcessItemView(int position, View convertView,
			T item);

	public abstract View getSelectUserItemView(int position, View convertView,
			T item);

	public abstract View getDocumentItem(int position, View convertView, T item);

}
