/*
 * Filterable list adapter for the recipient autocomplete fields. data is the full source list and
 * mItems is what is currently shown; both begin as the same list. The filter builds a
 * case-insensitive match list from data on a worker thread and publishResults swaps it into mItems
 * on the UI thread.
 */
package com.Miraria.GlobalGroupware.mail.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

public class WhiteListAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private List<String> mItems;
	private List<String> data;
	/**
	 * Guards the brief copy or read of data in performFiltering.
	 */
	private final Object mLock = new Object();
	private ItemsFilter mFilter;
	
	public WhiteListAdapter(Context context, List<String> items) {
		this.mItems = items;
		this.context = context;
		this.data = items;
	}

	/**
	 * Changes only the filter source; mItems keeps showing the old items until the next filter
	 * run.
	 */
	public void setData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	@Override
	public Filter getFilter() {
		if(mFilter == null)
			mFilter = new ItemsFilter();
		return mFilter;
	}
	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		return mItems != null && mItems.size()>position ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when given; inflates a new row only otherwise.
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.mail_whitelist_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		textView.setText(mItems.get(position));
		return convertView;
	}
	
	private class ItemsFilter extends Filter {

		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			Log.v(this.getClass().getSimpleName(), "prefixString : " + prefix);
			FilterResults results = new FilterResults();
			// If mItems was lost, it is rebuilt as a copy of data before filtering.
			if (mItems == null) {
				synchronized (mLock) {
					mItems = new ArrayList<String>(data);
				}
			}

			// An empty prefix shows the whole data list.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					results.values = data;
					results.count = data.size();
				}
			} else {
				String text = prefix.toString().toLowerCase();

				List<String> filteredItems = data;
				final int count = filteredItems.size();
				final ArrayList<String> newItems = new ArrayList<String>(count);

				for (String itemName : filteredItems) {
					Log.v(this.getClass().getSimpleName(), " itemName : " + itemName + " / text : " + text);
					String lowerName = itemName.toLowerCase();
					
					// A match is any item whose lowercase form contains the lowercase prefix, e.g.
					// "kim" matches "Jo.Kim@x".
					if (lowerName.contains(text)) {
						newItems.add(itemName);
					} else {
						String[] words = lowerName.split(" ");
						final int wordCount = words.length;
						for (int k = 0; k < wordCount; k++) {
							String word = words[k];
							if (word.startsWith(text)) {
								newItems.add(itemName);
								break;
							}
						}
					}
				}

				results.values = newItems;
				results.count = newItems.size();
			}
			
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Replaces the shown items; an empty result invalidates the list so the dropdown shows
			// no entries.
			mItems = (ArrayList<String>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
