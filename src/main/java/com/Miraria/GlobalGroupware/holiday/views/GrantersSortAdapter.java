/*
 * Shows each GranterItemModel as a single name row in the sort layout, with no click or check
 * handling.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.GranterItemModel;

import java.util.List;

public class GrantersSortAdapter extends ArrayAdapter<GranterItemModel> {

	public GrantersSortAdapter(Context context, int resource,
			List<GranterItemModel> objects) {
		super(context, resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row passed in is reused; only the name text is rebound. It is looked up by id on each
		// call because no holder is kept.
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.holiday_granters_sort_item, null);
		}
		
		GranterItemModel item = getItem(position);
		TextView textViewName = (TextView)convertView.findViewById(R.id.textViewName);
		textViewName.setText(item.getName());
		return convertView;
	}
}
