/*
 * A BaseAdapter over a list of GranterItem that draws each item as a name and a checkbox. A tap on
 * the box flips the item's checked flag, so the selection lives in the items themselves.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.GranterItem;

import java.util.ArrayList;

public class HolidayGranterListAdapter extends BaseAdapter{
	
	Context context;
	ArrayList<GranterItem> items;
	
	public HolidayGranterListAdapter(Context context, int layout, ArrayList<GranterItem> items){
		this.context = context;
		this.items = items;
	}
	
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions rather than items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GranterItem item;
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.holiday_granter_listview_item, null);
		}
		item = items.get(position);
		
		if(item != null){
			TextView value = (TextView) convertView.findViewById(R.id.holiday_granter_list_value);
			// The name view is null-checked, so a layout without that id still binds the checkbox.
			if(value != null){
				value.setText(item.getName());
			}
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.holiday_granter_list_check);
			
			// Set from the item on every bind, so a reused row does not keep the last item's tick.
			if(item.isChecked()){
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}
			
			// Replaced on every bind so the listener captures the current item. The box toggles
			// itself, so only the item is flipped here.
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.setChecked(!item.isChecked());
				}
				
			});
		}
		return convertView;
	}

}
