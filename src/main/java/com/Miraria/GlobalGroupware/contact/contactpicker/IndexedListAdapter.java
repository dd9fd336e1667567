/*
 * List adapter for the contact picker that shows each contact's name and photo and filters rows by
 * name. It keeps two lists: contactRows holds every loaded contact and mItems holds the rows on
 * screen, and both start as the same list. The filter reads contactRows on a worker thread and
 * swaps mItems on the UI thread. getView, getCount, getItem and getItemId all read mItems.
 */
package com.Miraria.GlobalGroupware.contact.contactpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.contactpicker.lazyload.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class IndexedListAdapter extends BaseAdapter implements Filterable {

	/**
	 * Rows currently displayed; replaced by each filter result.
	 */
	private List<PickerContactRow> mItems;
	private ItemsFilter mFilter;
	/**
	 * Full list that every filter run starts from.
	 */
	private List<PickerContactRow> contactRows;
	private Context context;
	private final Object mLock = new Object();
	public ImageLoader imageLoader;

	public IndexedListAdapter(Context context, List<PickerContactRow> items) {

		this.mItems = items;
		this.context = context;
		this.contactRows = items;
		imageLoader = new ImageLoader(context);
	}


/**
 * Replaces only the full list; mItems keeps the rows on screen until the next filter run.
 */
public void setData(List<PickerContactRow> contactRows) {
	this.contactRows = contactRows;
	notifyDataSetChanged();
}

	private class ItemsFilter extends Filter {

		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults result = new FilterResults();
			// Only when mItems is null is it rebuilt, as a copy of the full list taken under
			// mLock.
			if (mItems == null) {
				synchronized (mLock) {
					mItems = new ArrayList<PickerContactRow>(contactRows);
				}
			}
			// A null or empty query shows the whole list again.
			if (constraint == null || constraint.length() == 0) {
				synchronized (mLock) {
					result.values = contactRows;
					result.count = contactRows.size();
				}
			} else {
				// Matches anywhere in the name, ignoring case: "kim" keeps both "Kim Minsu" and
				// "Joakim".
				String prefix = constraint.toString().toLowerCase();

				final List<PickerContactRow> localContactRows = contactRows;
				final int count = localContactRows.size();
				final ArrayList<PickerContactRow> newValues = new ArrayList<PickerContactRow>(count);

				for (PickerContactRow u : localContactRows) {
					final String valueText = u.getName().toLowerCase();

					if (valueText.contains(prefix)) {
						newValues.add(u);
					}
				}

				result.values = newValues;
				result.count = newValues.size();
			}

			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			mItems = (ArrayList<PickerContactRow>) results.values;
			// An empty result invalidates the data set instead of just reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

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
		// Inflates a row and looks up its child views only for a fresh row; recycled rows reuse
		// the holder stored in the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.contact_picker_list_item, null);
			holder = new RowHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.ivIcon = (ImageView)convertView.findViewById(R.id.ivIcon);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		
		PickerContactRow row = mItems.get(position);
		holder.tvName.setText(row.getName());
		// Hands the contact id and the icon view to the image loader for the photo.
		imageLoader.DisplayImage(row.getId(), holder.ivIcon);
		return convertView;

	}

	@Override
	public int getCount() {
		if(mItems == null){
			return 0;
		}
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		if (mItems != null && mItems.size() > position) {
			return mItems.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Falls back to 0 for a position past the end.
		if (mItems != null && mItems.size() > position) {
			return mItems.get(position).getId();
		}
		return 0;
	}
}

	 /**
	  * Holds a row's child views so findViewById runs once per inflated row.
	  */
	 class RowHolder {

		public ImageView ivIcon;
		public TextView tvName;

	}
