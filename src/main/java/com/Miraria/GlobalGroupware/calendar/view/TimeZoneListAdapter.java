/*
 * Shows time zones as rows with a name and a timezone string, and filters them by text.
 * contactRows is the source list the filter searches, while mItems is the list the rows actually
 * display. ItemsFilter matches a lowercased substring against each source item's nation and
 * timezone, and publishResults swaps the matches into mItems. getCount, getItem and getItemId all
 * read mItems, so positions always refer to the latest filter result.
 */
package com.Miraria.GlobalGroupware.calendar.view;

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
import com.Miraria.GlobalGroupware.calendar.model.CalTimeZoneItem;
import com.Miraria.GlobalGroupware.contact.contactpicker.lazyload.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneListAdapter extends BaseAdapter implements Filterable {

	public ImageLoader imageLoader;
	/**
	 * Guards the copy and read of contactRows inside performFiltering, which Filter runs on a
	 * worker thread.
	 */
	private final Object mLock = new Object();
	private ItemsFilter mFilter;
	/**
	 * Both mItems and contactRows start as the same list passed to the constructor.
	 */
	private List<CalTimeZoneItem> mItems;
	private Context context;
	private List<CalTimeZoneItem> contactRows;

	public TimeZoneListAdapter(Context context, List<CalTimeZoneItem> objects) {
		mItems = objects;
		this.context = context;
		this.contactRows = objects;
		imageLoader = new ImageLoader(context);
	}

	/**
	 * Only the source list is replaced here, so the displayed rows change after the next filter
	 * run.
	 */
	public void setData(List<CalTimeZoneItem> items) {
		contactRows = items;
		notifyDataSetChanged();
	}

	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ItemsFilter();
		}
		return mFilter;
	}

	private class ItemsFilter extends Filter {

		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mItems == null) {
				synchronized (mLock) {
					mItems = new ArrayList<CalTimeZoneItem>(contactRows);
				}
			}

			// A null or empty query returns the source list itself, so every zone is shown.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					results.values = contactRows;
					results.count = contactRows.size();
				}
			} else {
				// Matching is a case-insensitive substring test on nation or timezone. For
				// example, the query ASIA keeps any row whose timezone contains Asia.
				String prefixString = prefix.toString().toLowerCase();

				final List<CalTimeZoneItem> values = contactRows;
				final int count = values.size();
				final ArrayList<CalTimeZoneItem> list = new ArrayList<CalTimeZoneItem>(
						count);

				for (CalTimeZoneItem row : values) {
					String valueNation = row.getNation().toLowerCase();
					String infor = row.getTimezone().toLowerCase();
					if (valueNation.contains(prefixString)
							|| infor.contains(prefixString)) {						
						list.add(row);
					}
				}

				results.values = list;
				results.count = list.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread. An empty result invalidates the data set instead of only
			// notifying a change.
			mItems = (ArrayList<CalTimeZoneItem>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.setting_timezone_item, null);

			holder = new RowHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvInfore = (TextView) convertView.findViewById(R.id.tvInfore);

			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}

		// Rows read from mItems, so a position refers to the current filter result and not to the
		// source list.
		CalTimeZoneItem itm = mItems.get(position);

		holder.tvName.setText(itm.toString());
		holder.tvInfore.setText(itm.getTimezone());

		return convertView;
	}

	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	public Object getItem(int position) {

		// Out-of-range positions yield null here and id 0 in getItemId, instead of throwing.
		if (mItems != null && mItems.size() > position) {
			return mItems.get(position);
		} else
			return null;

	}

	public long getItemId(int position) {
		long itemId = 0;
		if (mItems != null && mItems.size() > position) {
			// Ids are the hash of the GMT value, so zones sharing a GMT value share an id.
			itemId = mItems.get(position).getGmt().hashCode();
		}
		return itemId;

	}

}
