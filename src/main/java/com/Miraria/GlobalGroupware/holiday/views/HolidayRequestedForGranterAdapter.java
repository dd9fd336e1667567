/*
 * Feeds a list of RequiredHoliday records to a list view, one row per record showing the
 * requester's name and position, the start and end dates and a status. The status text comes from
 * a state-to-label map loaded once from HolidayUtil in the constructor, and its colour from
 * getRequestItemInforColor; rows reuse their views through a Holder kept in the view tag.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.RequiredHoliday;
import com.Miraria.GlobalGroupware.holiday.utils.HolidayUtil;

import java.util.List;
import java.util.Map;

public class HolidayRequestedForGranterAdapter extends BaseAdapter {
	
	private Context context;
	private List<RequiredHoliday> items;
	private Map<String,String> vr_stateMapValue;

	public HolidayRequestedForGranterAdapter(Context context,List<RequiredHoliday> items) {
		this.context=context;
		this.items=items;
		vr_stateMapValue = new HolidayUtil(context).getHolidayVr_StateMap();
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
		Holder holder = null;
		// A new row is inflated and its views cached once; a recycled row gets its Holder back
		// from the tag instead of searching again.
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.holiday_requested_for_granter_item, null);
			holder = new Holder();
			holder.tvEnd=(TextView)convertView.findViewById(R.id.tvEnd);
			holder.tvName=(TextView)convertView.findViewById(R.id.tvName);
			holder.tvStart=(TextView)convertView.findViewById(R.id.tvStart);
			holder.tvStatus=(TextView)convertView.findViewById(R.id.tvStatus);

			convertView.setTag(holder);
		}
		else{
			holder = (Holder)convertView.getTag();
		}
		
		RequiredHoliday requiredHoliday=items.get(position);
		
		// A null record leaves a recycled row showing whatever it held before.
		if(requiredHoliday!=null){
			holder.tvName.setText(requiredHoliday.getName()+" - "+requiredHoliday.getPosname());
			holder.tvEnd.setText(requiredHoliday.getVr_ed_date_view());
			holder.tvStart.setText(requiredHoliday.getVr_st_date_view());
			holder.tvStatus.setTextColor(getRequestItemInforColor(requiredHoliday.getVr_state()));
			// A state with no entry in the map gives a null label.
			holder.tvStatus.setText(vr_stateMapValue.get(requiredHoliday.getVr_state()));
		}
		return convertView;
	}
	
	/**
	 * Parses the state as an integer, so a null or non-numeric value throws NumberFormatException.
	 * States 1, 6, 22, 66, 77 and 88 are red, 2 and 7 are blue, and any other is black.
	 */
	private int getRequestItemInforColor(String vr_state){
		int color=Color.BLACK;
		switch (Integer.parseInt(vr_state)) {
		case 1:
		case 6:
		case 22:
		case 66:
		case 77:
		case 88: {
			 color=Color.RED;
		} break;
		case 2:
		case 7: {
			color=Color.BLUE;
		} break;
		default:
			break;
		}
		return color;
	}
	
	class Holder{
		public TextView tvName;
		public TextView tvStatus;
		public TextView tvStart;
		public TextView tvEnd;
	}

}
