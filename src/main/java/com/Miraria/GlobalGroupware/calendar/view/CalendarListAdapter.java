/*
 * Shows a flat day list in which date headers and events are interleaved in one list of mixed
 * objects. getView picks the look by runtime type. A CalendarListItemModel becomes a bold date
 * header, and any other element is treated as a CalendarDataItem event row with a time range and
 * an optional edit icon. Edit taps go to the delegate type declared in CalendarTableNoteAdapter,
 * together with this adapter's attribute.
 */
package com.Miraria.GlobalGroupware.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.CalendarAttribute;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarListItemModel;

import java.util.List;

public class CalendarListAdapter extends BaseAdapter implements View.OnClickListener{

	@SuppressWarnings("unused")
	private static final String TAG = "CalendarListAdapter";
	private CalendarAttribute attribute;
	private CalendarTableNoteAdapter.CalendarListDelegate delegate;
	private LayoutInflater inflater;
	private List<?> items;
	public CalendarListAdapter(Context context,List<?> items,CalendarAttribute attribute) {
		this.items = items;
		this.attribute = attribute;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		 
		Holder holder;
		// One layout serves both row kinds, so each branch below resets the background, visibility
		// and typeface that the other kind may have left on a recycled view.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.calendar_view_item, null);
			holder = new Holder();
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivEdit = convertView.findViewById(R.id.ivEdit);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		Object object = items.get(position);
		if(object instanceof CalendarListItemModel){
			convertView.setBackgroundResource(R.drawable.calendar_header_bg);
			holder.tvDate.setVisibility(View.GONE);
			holder.tvTitle.setTypeface(null, Typeface.BOLD);
			
			CalendarListItemModel item = (CalendarListItemModel) object;
			// The header title is the date and the day of the week, separated by a tab.
			holder.tvTitle.setText(item.getDate() + "\t" +item.getDayOfWeek());
			holder.ivEdit.setVisibility(View.GONE);
			
		}else {
			convertView.setBackgroundColor(Color.WHITE);
			holder.ivEdit.setVisibility(View.VISIBLE);

			// Every non-header element must be a CalendarDataItem, or this cast throws.
			CalendarDataItem item = (CalendarDataItem) object;
			if(!attribute.needEdit()){
				holder.ivEdit.setVisibility(View.GONE);
			}else {
				holder.ivEdit.setOnClickListener(this);
				// The edit icon carries its event, so onClick can recover the event without
				// knowing the row position.
				holder.ivEdit.setTag(item);
			}
			holder.tvDate.setVisibility(View.VISIBLE);
			
			holder.tvTitle.setTypeface(null, Typeface.NORMAL);
			holder.tvTitle.setText(item.getTitle());
			
			// Start and end are joined as given, with " ~ " between them.
			String result = item.getStart() +" ~ "+item.getEnd();
			holder.tvDate.setText(result);
		}
		
		return convertView;
	}
	
	
	@Override
	public void onClick(View v) {
		// Taps are ignored while no delegate is set.
		if(delegate != null){
			CalendarDataItem item = (CalendarDataItem) v.getTag();
			delegate.onEditClicked(v, item, attribute);
		}
			
	}
	
	public CalendarTableNoteAdapter.CalendarListDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(CalendarTableNoteAdapter.CalendarListDelegate delegate) {
		this.delegate = delegate;
	}



	private class Holder{
		public TextView tvDate,tvTitle;
		public View ivEdit;
	}
	
}
