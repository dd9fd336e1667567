/*
 * Shows references as selectable cell_ref_insert rows, each with a checkbox, subject, update date
 * and an attachment marker. The checked state lives in each model's selected flag. A tap both
 * flips that flag and adds or removes the model in listSelected, so the two stay in step and
 * callers read the choice through getListSelected. setListDatas swaps the rows and redraws, and
 * setListSelected replaces the list that taps update.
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
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkRefResponse;

import java.util.ArrayList;
import java.util.List;

public class PrjWorkRefInsertAdapter extends BaseAdapter
{
	private Context 					context;
	
	private PrjWorkRefResponse 			listDatas;
	
	/**
	 * Models the user has ticked, appended in tap order; the constructor starts it empty.
	 */
	private List<PrjWorkRefResponse.WorkRefModel> 			listSelected;

	public PrjWorkRefInsertAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(listSelected == null)
			listSelected = new ArrayList<PrjWorkRefResponse.WorkRefModel>();
	}
	
	
	
	public PrjWorkRefResponse getListDatas() {
		return listDatas;
	}



	public void setListDatas(PrjWorkRefResponse listDatas) {
		this.listDatas = listDatas;
		this.notifyDataSetChanged();
	}



	public List<PrjWorkRefResponse.WorkRefModel> getListSelected() {
		return listSelected;
	}



	public void setListSelected(List<PrjWorkRefResponse.WorkRefModel> listSelected) {
		this.listSelected = listSelected;
	}



	@Override
	public int getCount(){
		return (listDatas != null && listDatas.getRows() != null) ? listDatas.getRows().size():0;
	}

	@Override
	public Object getItem(int position)
	{
		return listDatas.getRows().get(position);
	}

	@Override
	public long getItemId(int index)
	{		
		return index;
	}

	LayoutInflater		inflater;
	@Override
	public View getView(int position, View convertView, ViewGroup parents)
	{
		
		ViewHolder 	holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.cell_ref_insert, parents, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		PrjWorkRefResponse.WorkRefModel model = listDatas.getRows().get(position);
		
		// The listener reads the model from the checkbox tag, which is reset on every bind, so a
		// recycled checkbox acts on the row it now shows.
		holder.cbk_select.setTag(model);
		holder.cbk_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				PrjWorkRefResponse.WorkRefModel m = (PrjWorkRefResponse.WorkRefModel)v.getTag();
				if(m != null && listSelected != null){
					// With a null model or null list the tap leaves the model unchanged.
					// Membership follows the model's equals: a model not yet held is appended, and
					// one already held is removed.
					m.setIs_selected(!m.is_selected());
					
					// update list
					if(!listSelected.contains(m))
					{
						listSelected.add(m);
					}
					else
					{
						listSelected.remove(m);
					}
					
				}
			}
		});
		
		// setChecked runs after the listener is set but does not fire an OnClickListener, so
		// drawing a row never alters the selection.
		holder.cbk_select.setChecked(model.is_selected());		
		holder.tv_name.setText(model.getSubject());
		holder.tv_date.setText(model.getUpdate_date());
		// GONE rather than INVISIBLE, so rows without a file leave no blank space for the icon.
		holder.iv_attach.setVisibility(model.isIs_file()?View.VISIBLE:View.GONE);
		
		return convertView;
	}

	static class ViewHolder{
		public CheckBox 	cbk_select;
		public TextView 	tv_name;
		public TextView 	tv_date;
		public View 		iv_attach;
		
		public ViewHolder(View cell){
			cbk_select = (CheckBox) cell.findViewById(R.id.cbk_select);
			tv_name = (TextView) cell.findViewById(R.id.tv_name);
			tv_date = (TextView) cell.findViewById(R.id.tv_date);
			iv_attach = cell.findViewById(R.id.iv_attach);
		}
	}
}
