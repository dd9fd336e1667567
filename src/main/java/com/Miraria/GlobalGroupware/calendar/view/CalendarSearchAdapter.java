/*
 * Lists calendar search hits from a CalendarSearchModel, one row per result. Each row shows the
 * item's date in one text view. The other text view shows either an all-day marker or a formatted
 * start~end time, followed by a tab and the title.
 */
package com.Miraria.GlobalGroupware.calendar.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.CalendarSearchItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarSearchModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;

import java.util.Date;
import java.util.List;

public class CalendarSearchAdapter extends BaseAdapter {

	private List<CalendarSearchItem> items;
	private Context context;

	public CalendarSearchAdapter(Context context,CalendarSearchModel model) {
		this.context = context;
		items = model.getRows();

	}


	@Override
	public int getCount() {
		
		// A model without rows gives an empty list instead of an error.
		return items == null ? 0: items.size();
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

		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.calendar_search_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		CalendarSearchItem item = items.get(position);
		// The times are seconds since the epoch. The long factor keeps the product in long
		// arithmetic, so a value of 90 becomes 90000 ms for Date.
		Date startDate = new Date(item.getStart_time()*1000L);
		Date endDate = new Date(item.getEnd_time()*1000L);
		
		StringBuilder result = new StringBuilder();
		// Only an allday value of exactly 1 counts as all-day; any other value shows the time
		// range.
		if(item.getAllday() == 1){
			result.append("[" +context.getString(R.string.res_all_day)+"]");
		}else {
			result.append(TextAppFormater.formatTime(startDate, context) + "~" + TextAppFormater.formatTime(endDate, context));
		}
		result.append("\t"+item.getTitle());
		
		holder.tvDate.setText(item.getDate());
		holder.tvContent.setText(result.toString());
		return convertView;
	}

   /**
    * Looks up both text views once per inflated row, so recycled rows skip findViewById.
    */
   private static class Holder{
	   public TextView tvContent,tvDate;
		
		public Holder(View v){
			tvContent = (TextView) v.findViewById(R.id.tvContent);
			tvDate = (TextView) v.findViewById(R.id.tvDate);
		}
	}
}
