/*
 * Shows project search hits in the platform's two-line list row. The first line renders the
 * subject as HTML, so tags and entities become styled text; for example, "&amp;" shows as "&". The
 * second line joins the item's kind name and registration date with two spaces.
 */
package com.Miraria.GlobalGroupware.project.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.project.model.SearchListItem;

import java.util.List;

/**
 * Rows of the project search: the found item's subject, then its kind and date.
 */
public class SearchListAdapter extends BaseAdapter {
	private List<SearchListItem> items;
	private Context context;

	public SearchListAdapter(List<SearchListItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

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
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// A null subject shows as blank and is never passed to Html.fromHtml. The second line has
		// no such check, and string concatenation prints a null there as "null".
		SearchListItem item = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(item.getSubject() == null ? "" : Html.fromHtml(item.getSubject()));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getType_name() + "  " + item.getRegdate());
		return convertView;
	}
}
