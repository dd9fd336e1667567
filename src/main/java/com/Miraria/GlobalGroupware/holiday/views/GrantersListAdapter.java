/*
 * Renders each GranterItemModel as a name with a checkbox. The model's checked flag is the only
 * record of selection, and the checkbox is just redrawn from it. A tap on the box or anywhere on
 * the row flips that flag.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.GranterItemModel;

import java.util.List;

public class GrantersListAdapter extends ArrayAdapter<GranterItemModel> {

	public GrantersListAdapter(Context context, int textViewResourceId, List<GranterItemModel> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.holiday_granters_list_item,null);
		}
		
		final GranterItemModel itemModel = getItem(position);
		
		TextView textViewName = (TextView) convertView.findViewById(R.id.textViewName);
		textViewName.setText(itemModel.getName());
		final CheckBox checkBox = (CheckBox)  convertView.findViewById(R.id.checkBox);
		// Set from the model on every bind, so a recycled row does not show the previous item's
		// state.
		checkBox.setChecked(itemModel.isChecked());
		// The box toggles itself when clicked, so only the model is flipped here; the listener is
		// replaced on each bind so it captures the current item.
		checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				itemModel.setChecked(!itemModel.isChecked());
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A row tap leaves the box unchanged, so the model is flipped first and then
				// copied into the box.
				itemModel.setChecked(!itemModel.isChecked());
				checkBox.setChecked(itemModel.isChecked());
			}
		});
		
		return convertView;
	}

}
