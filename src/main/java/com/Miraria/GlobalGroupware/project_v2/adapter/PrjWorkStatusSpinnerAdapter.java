/*
 * Feeds a spinner of work statuses, showing each entry's status message. buildStatusData makes a
 * fixed six-entry list with codes 0 to 5 paired with localized labels, and setListData hands such
 * a list in and redraws. The closed spinner draws through getView and the open list through
 * getDropDownView, and each call inflates a new TextView from its own layout.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkStatusModel;

import java.util.ArrayList;
import java.util.List;

public class PrjWorkStatusSpinnerAdapter extends BaseAdapter
{

	private Context context;
	private List<PrjWorkStatusModel> listData;
	
	private LayoutInflater inflater;
	
	public PrjWorkStatusSpinnerAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
	}
	
	@Override
	public int getCount(){
		return listData == null?0:listData.size();
	}

	@Override
	public Object getItem(int index)
	{
		return listData.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored, so each call inflates a new row. The end drawable puts a down
		// arrow to the right of the selected text.
		TextView tv = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);		
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_spinner_down, 0);
	
		tv.setText(listData.get(position).getStatus_msg());
		
		return tv;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent){
		// Open-list rows use a separate layout, and no drawable is added to them here.
		TextView tv = (TextView) inflater.inflate(R.layout.tai_simple_spinner_item, parent, false);
		tv.setText(listData.get(position).getStatus_msg());
		
		return tv;
	}

	public void setListData(List<PrjWorkStatusModel> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}
	
	public static List<PrjWorkStatusModel> buildStatusData(Context context){
		// Entries are added in code order, so in the returned list the position equals the status
		// code: position 2 holds code 2 with the resolved label. A caller can pick a code by index
		// only while this order holds.
		List<PrjWorkStatusModel> listData = new ArrayList<PrjWorkStatusModel>();
		
		PrjWorkStatusModel model = new PrjWorkStatusModel();
		model.setStatus(0);
		model.setStatus_msg(context.getString(R.string.lbl_work_status_process));
		listData.add(model);
		
		model = new PrjWorkStatusModel();
		model.setStatus(1);
		model.setStatus_msg(context.getString(R.string.lbl_work_status_new));
		listData.add(model);
		
		model = new PrjWorkStatusModel();
		model.setStatus(2);
		model.setStatus_msg(context.getString(R.string.lbl_work_status_resolved));
		listData.add(model);
		
		model = new PrjWorkStatusModel();
		model.setStatus(3);
		model.setStatus_msg(context.getString(R.string.lbl_work_status_feadback));
		listData.add(model);
		
		model = new PrjWorkStatusModel();
		model.setStatus(4);
		model.setStatus_msg(context.getString(R.string.lbl_work_status_closed));
		listData.add(model);
		
		model = new PrjWorkStatusModel();
		model.setStatus(5);
		model.setStatus_msg(context.getString(R.string.lbl_work_status_reject));
		listData.add(model);
		
		return listData;
	}
	
}
