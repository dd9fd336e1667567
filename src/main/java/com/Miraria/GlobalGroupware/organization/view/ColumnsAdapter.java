package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import java.util.List;

/**
 * A flat HR list whose rows show three texts in the job category row (name, middle and right
 * column); subclasses say which texts a row shows.
 */
abstract class ColumnsAdapter<T> extends BaseAdapter {
	private final Context context;
	private final List<T> items;

	ColumnsAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	/** The name, middle and right texts of a row. */
	abstract String[] columns(T item);

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.job_category_item, parent, false);
		}
		String[] texts = columns(items.get(position));
		((TextView) convertView.findViewById(R.id.tvName)).setText(texts[0]);
		((TextView) convertView.findViewById(R.id.tvAbility)).setText(texts[1]);
		((TextView) convertView.findViewById(R.id.tvStatus)).setText(texts[2]);
		return convertView;
	}

	Context getContext() {
		return context;
	}
}
