/*
 * Offers project users as cell_prj_work_select_worker rows, each with a name and a checkbox for
 * picking workers. The checked state is the user model's selected flag. A tap flips that flag and
 * adds or removes the user in listSelected, which the caller reads through getListSelected.
 * resetAllItemSelected clears both the flags and the list and redraws, and setListUsers swaps the
 * rows shown.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjUserModel;

import java.util.ArrayList;
import java.util.List;

public class PrjWorkSelectWorkerAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	private Context context;
	private List<PrjUserModel> listUsers;
	/**
	 * Users ticked so far. It starts empty, as does listUsers, so getCount is zero until
	 * setListUsers is called.
	 */
	private List<PrjUserModel> listSelected;
	
	
	public List<PrjUserModel> getListSelected() {
		return listSelected;
	}

	public void setListSelected(List<PrjUserModel> listSelected) {
		this.listSelected = listSelected;
	}
	
	/**
	 * Empties the list and resets the models' selected flags, so the checkboxes show unchecked.
	 */
	public void resetAllItemSelected(){
		// Flags are cleared before the list is emptied, since afterwards the adapter no longer
		// knows which models to reset.
		for (PrjUserModel user : listSelected) {
			user.setSelected(false);
		}
		this.listSelected.clear();
		notifyDataSetChanged();
	}

	public void setListUsers(List<PrjUserModel> listUsers) {
		this.listUsers = listUsers;
		this.notifyDataSetChanged();
	}

	public PrjWorkSelectWorkerAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// init list
		listUsers = new ArrayList<PrjUserModel>();
		listSelected = new ArrayList<PrjUserModel>();
	}
	
	@Override
	public int getCount(){
		return listUsers == null?0:listUsers.size();
	}

	@Override
	public Object getItem(int position)
	{		
		return listUsers.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		Holder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.cell_prj_work_select_worker, parent, false);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// A new listener is made on each bind. It reads the user from the checkbox tag rather than
		// capturing the position, so a recycled checkbox acts on the user it now shows. Only
		// cbk_select is handled, and taps from other ids fall through the switch.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				int id = view.getId();
				switch(id){
				case R.id.cbk_select:
					PrjUserModel tag = (PrjUserModel) view.getTag();
					if(tag != null){
						tag.setSelected(!tag.isSelected());
						
						// update selected items
						if(!listSelected.contains(tag)){
							listSelected.add(tag);
						}else
							listSelected.remove(tag);
						
					}
					break;
				}
			}
		};
		
		
		PrjUserModel model = listUsers.get(position);		
		holder.tv_name.setText(model.getUsername());
		
		holder.cbk_select.setTag(model);
		holder.cbk_select.setOnClickListener(listener);
		// setChecked does not fire the OnClickListener, so binding mirrors the flag without
		// changing the selection.
		holder.cbk_select.setChecked(model.isSelected());
		
		return convertView;
	}

	static class Holder{
		public TextView tv_name;
		public CheckBox cbk_select;
		public Holder(View cell){
			tv_name = (TextView) cell.findViewById(R.id.tv_name);
			cbk_select = (CheckBox)cell.findViewById(R.id.cbk_select);
		}
	}
}
