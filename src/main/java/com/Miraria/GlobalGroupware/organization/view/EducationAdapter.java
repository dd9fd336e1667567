/*
 * Binds EducationItemModel entries into a flat list of job_category_item rows showing name,
 * percent and total. A newly inflated row gets a nested Holder stored in its tag. Later binds read
 * that Holder back instead of searching the layout again.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.EducationItemModel;

import java.util.List;

public class EducationAdapter extends BaseAdapter {
	private Context 				context;
	private List<EducationItemModel> 	lstItems;
	
	public EducationAdapter(Context c, List<EducationItemModel> lstItems) {
		super();
		this.lstItems 	= lstItems;
		this.context 	= c;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list widget shows no rows instead of failing.
		return lstItems == null?0:lstItems.size();
	}

	@Override
	public Object getItem(int pos) {
		return lstItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		Holder holder;
		
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.job_category_item, null);
			holder = new Holder(v);
			v.setTag(holder);
		} else {
			holder = (Holder)v.getTag();
		}
		
		EducationItemModel item = lstItems.get(pos);
		holder.tvName.setText(item.getName());
		holder.tvAbility.setText(item.getPercent());
		// Concatenating with an empty string turns the total into text for setText.
		holder.tvStatus.setText(item.getTotal() + "");
		
		return v;
	}
	
	/**
	 * Inside this adapter this nested Holder shadows the package-level Holder class.
	 */
	static class Holder {
		public TextView tvName;
		public TextView tvAbility;
		public TextView tvStatus;
		
		public Holder(View v) {
			tvName 		= (TextView)v.findViewById(R.id.tvName);
			tvAbility 	= (TextView)v.findViewById(R.id.tvAbility);
			tvStatus 	= (TextView)v.findViewById(R.id.tvStatus);
		}
	}

	public Context getContext() {
		return context;
	}
}
