/*
 * Shows a job's detail as a flat list of label/value rows. The constructor asks the model once for
 * its rows, built with the given context. getView binds each entry's title and value into the
 * holiday list row layout, reusing convertView when the list passes one in.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.JobDetailModel;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.List;

/** A job's detail: its name, competencies and content as label/value rows. */
public class JobDetailAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<PairValueEntry> items;

	public JobDetailAdapter(Context context, JobDetailModel model) {
		inflater = LayoutInflater.from(context);
		// The rows are fetched only here, and getCount calls size() on this list without a null
		// check, so the model must return a list.
		items = model.getData(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.holiday_my_list_item, parent, false);
		}
		PairValueEntry entry = items.get(position);
		((TextView) convertView.findViewById(R.id.tvLabel)).setText(entry.title);
		((TextView) convertView.findViewById(R.id.tvValue)).setText(entry.value);
		return convertView;
	}
}
