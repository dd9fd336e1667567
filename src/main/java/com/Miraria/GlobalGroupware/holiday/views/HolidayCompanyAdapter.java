/*
 * Lists HolidayListItemModel entries as a name line and a target line. The two TextViews are kept
 * in a Holder stored as the row's tag, so recycled rows skip the id lookups.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.HolidayListItemModel;

import java.util.List;

public class HolidayCompanyAdapter extends ArrayAdapter<HolidayListItemModel> {
	
	/**
	 * Rows are read from this list reference rather than through getItem.
	 */
	private List<HolidayListItemModel> HolidayComListItemModelList;
	
	public HolidayCompanyAdapter(Context context, int textViewResourceId, List<HolidayListItemModel> objects) {
		super(context, textViewResourceId, objects);
		this.HolidayComListItemModelList = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.holiday_company_list_item, null);
			
			holder = new Holder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvTarget = (TextView) convertView.findViewById(R.id.tvTarget);
			
			convertView.setTag(holder);
		}else{
			// The tag is set only on rows inflated here, so a recycled row must come from this
			// adapter for the cast to hold.
			holder = (Holder) convertView.getTag();
		}
		
		HolidayListItemModel model = HolidayComListItemModelList.get(position);
		String target = "";
		
		// vc_target "1" shows the all-employees label; any other value shows target_infos
		// unchanged.
		if("1".equals(model.getVc_target())){
			target = getContext().getString(R.string.holiday_com_all_employee_label);
		}else{
			target = model.getTarget_infos();
		}
		
		holder.tvName.setText(model.getVc_name());
		holder.tvTarget.setText(target);
		
		return convertView;
	}
	
	
	class Holder {
		public TextView tvName;
		public TextView tvTarget;
	}

}
