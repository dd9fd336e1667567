/*
 * Binds PositionItem entries into position_list_item rows showing the position name, its percent
 * and the employee total. A nested Holder is built for each freshly inflated row and read from the
 * tag on recycled ones.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PositionItem;

import java.util.List;

public class PositionListAdapter extends BaseAdapter {

	private Context 				context;
	private List<PositionItem> 	lstItems;

	public PositionListAdapter(Context c, List<PositionItem> lstItems) {
		super();
		this.lstItems 	= lstItems;
		this.context 	= c;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows.
		return lstItems == null?0:lstItems.size();
	}

	@Override
	public Object getItem(int pos) {
		return lstItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Ids are positions, so they move whenever the list is reordered.
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		Holder holder;
		
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.position_list_item, null);
			holder = new Holder(v);
			v.setTag(holder);
		} else {
			holder = (Holder)v.getTag();
		}
		
		PositionItem item = lstItems.get(pos);
		holder.tvPosition.setText(item.getName());
		holder.tvPercent.setText(item.getPercent());
		// The employee total is converted to text by appending an empty string.
		holder.tvEmployee.setText(item.getTotal() + "");
		
		return v;
	}
	
	/**
	 * This nested Holder shadows the package-level Holder inside this adapter.
	 */
	static class Holder {
		public TextView tvPosition;
		public TextView tvPercent;
		public TextView tvEmployee;
		
		public Holder(View v) {
			tvPosition 		= (TextView)v.findViewById(R.id.tvPosition);
			tvPercent 		= (TextView)v.findViewById(R.id.tvPercent);
			tvEmployee 		= (TextView)v.findViewById(R.id.tvEmployee);
		}
	}

	public Context getContext() {
		return context;
	}
	
}
