/*
 * Lists time-history rows, each showing its registration time as a formatted date and time and its
 * status text. Row views are inflated once, then reused through a Holder kept in the view tag.
 */
package com.Miraria.GlobalGroupware.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project.model.ActivityTimeHistoryModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;

import java.util.Date;
import java.util.List;

public class ActivityTimeHistoryAdapter extends BaseAdapter {

	private List<ActivityTimeHistoryModel.RowsEntity> items;
	private Context context;

	public ActivityTimeHistoryAdapter(Context context,
			List<ActivityTimeHistoryModel.RowsEntity> itemList) {
		items = itemList;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {

			// The inflater is fetched only when no recycled row is available.
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.project_time_history_item,
					null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// getRegtime is multiplied by 1000L, a long, so the millisecond value cannot overflow an
		// int: 1,700,000,000 seconds becomes 1,700,000,000,000 ms. The date part and the time part
		// are formatted separately and joined with a space.
		ActivityTimeHistoryModel.RowsEntity entity = items.get(position);
		// regtime is in seconds
		String regtime = TextAppFormater.formatDate(new Date(
				entity.getRegtime() * 1000L), getContext())
				+ " "
				+ TextAppFormater.formatTime(new Date(
						entity.getRegtime() * 1000L), getContext());

		holder.tvDate.setText(regtime);
		holder.tvMemo.setText(entity.getStatus_text());

		return convertView;
	}

	public Context getContext() {

		return context;
	}

	public long getItemId(int position) {
		return position;
	}

	public Object getItem(int item) {
		return items.get(item);
	}

	public int getCount() {
		// A null list counts as zero rows, so the list view draws nothing.
		return (items == null) ? 0 : items.size();
	}

	static class Holder {
		public TextView tvDate, tvChanges, tvMemo;

		public Holder(View itemView) {
			tvDate = (TextView) itemView.findViewById(R.id.tvDate);
			tvChanges = (TextView) itemView.findViewById(R.id.tvChanges);
			tvMemo = (TextView) itemView.findViewById(R.id.tvMemo);

		}
	}
}
