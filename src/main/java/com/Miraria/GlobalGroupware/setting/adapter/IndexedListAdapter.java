/*
 * Backs the time zone list with a filterable adapter. It keeps two lists: contactRows is the full
 * source and mItems is what the rows show, and both start as the list given to the constructor.
 * The filter reads contactRows and matches a lowercased query against each zone and city.
 * publishResults then swaps the matches into mItems, which getView, getCount, getItem and
 * getItemId all read.
 */
package com.Miraria.GlobalGroupware.setting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.contactpicker.lazyload.ImageLoader;
import com.Miraria.GlobalGroupware.setting.model.TimeZoneItem;

import java.util.ArrayList;
import java.util.List;

public class IndexedListAdapter extends BaseAdapter implements Filterable {

	/**
	 * Guards the list reads in performFiltering, which Filter runs off the main thread.
	 */
	private final Object mLock = new Object();
	private List<TimeZoneItem> mItems;
	private List<TimeZoneItem> contactRows;
	private Context context;
	private ItemsFilter mFilter;
	public ImageLoader imageLoader;

	public IndexedListAdapter(Context context, List<TimeZoneItem> items) {
		this.mItems = items;
		this.context = context;
		this.contactRows = items;
		imageLoader = new ImageLoader(context);
	}

	/**
	 * This replaces only contactRows, the list that filtering reads. The rows shown still come
	 * from mItems until the next filter result replaces it.
	 */
	public void setData(List<TimeZoneItem> contactListRESTModel) {
		this.contactRows = contactListRESTModel;
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ItemsFilter();
		}
		return mFilter;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		// Each row is inflated once and then recycled. The holder is kept in the view's tag, so
		// findViewById runs only for new views.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.setting_timezone_item,
					null);

			holder = new RowHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvInfore = (TextView) convertView.findViewById(R.id.tvInfore);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		TimeZoneItem Item = mItems.get(position);
		holder.tvName.setText(Item.getZone());
		holder.tvInfore.setText(Item.getCityStr());
		
		return convertView;
	}

	class RowHolder {
		public TextView tvName;
		public TextView tvInfore;

	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if (mItems != null && mItems.size() > position) {
			return mItems.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Zones that share a gmt string get the same id, and positions at or past the end give 0.
		if (mItems != null && mItems.size() > position) {
			// the gmt value serves as the item id
			return mItems.get(position).getGmt().hashCode();
		} else {
			return 0;
		}

	}

	private class ItemsFilter extends Filter {

		@Override
		@SuppressLint("DefaultLocale")
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			if (mItems == null) {
				synchronized (mLock) {
					mItems = new ArrayList<TimeZoneItem>(contactRows);
				}
			}

			// A null or empty query publishes the whole source list again.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					results.values = contactRows;
					results.count = contactRows.size();
				}
			} else {
				// Matching is a case-insensitive substring test on zone or city. For example, the
				// query TOK becomes tok, which keeps an item whose city is Tokyo and any zone that
				// contains tok anywhere, not only at its start.
				String prefixString = prefix.toString().toLowerCase();

				// filter the full list, not the previously filtered one
				final List<TimeZoneItem> values = contactRows != null ? contactRows : mItems;
				final int count = values.size();
				final ArrayList<TimeZoneItem> newValues = new ArrayList<TimeZoneItem>(
						count);

				for (TimeZoneItem item : values) {
					final String valString = item.getZone().toLowerCase();
					final String valStrCity = item.getCityStr().toLowerCase();
					if (valString.contains(prefixString) || valStrCity.contains(prefixString)) {
						newValues.add(item);
					} 
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			mItems = (ArrayList<TimeZoneItem>) results.values;
			// An empty result invalidates the list instead of just notifying a data change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
}
