/*
 * Lists calendar entries as rows showing each entry's title and start value. It inflates
 * calendar_view_item only when no recycled row is offered and keeps the looked-up views in a
 * Holder stored in the row's tag.
 */
package com.Miraria.GlobalGroupware.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;

import java.util.ArrayList;

public class CalendarViewAdapter extends ArrayAdapter<CalendarDataItem> {
	private LayoutInflater inflater;
	private ArrayList<CalendarDataItem> listCalendarDataItem;

	private class Holder {
		public TextView tvDate;
		public TextView tvTitle;
		public View ivEdit;
	}

	public CalendarViewAdapter(Context context, int textViewResourceId,
			ArrayList<CalendarDataItem> listCalendarDataItem) {
		super(context, textViewResourceId, listCalendarDataItem);
		// Keeps the same list that was handed to ArrayAdapter, and getView reads rows from this
		// reference by position.
		this.listCalendarDataItem = listCalendarDataItem;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		Holder holder;

		// A null convertView means a fresh row. Otherwise the Holder saved in its tag is reused,
		// so findViewById runs once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calendar_view_item, null);
			holder = new Holder();
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivEdit = convertView.findViewById(R.id.ivEdit);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		CalendarDataItem calendarDataItem = listCalendarDataItem.get(position);
		if (calendarDataItem != null) {
			holder.tvTitle.setText(calendarDataItem.getTitle());			
			holder.tvDate.setText(calendarDataItem.getStart());
		}

		return convertView;
	}
}
