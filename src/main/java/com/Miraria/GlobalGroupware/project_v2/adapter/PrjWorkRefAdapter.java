/*
 * Lists the references of a project work in cell_prj_work_ref rows showing subject, creator and
 * update date, each row with edit and delete controls. setListDatas stores the response and
 * redraws, and getCount is zero until a response with rows exists. Taps on a row's edit or delete
 * view are not handled here. They are forwarded to the delegate with that row's model, so the
 * owner must call setDelegate to react to them.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkRefResponse;

public class PrjWorkRefAdapter extends BaseAdapter
{
	private PrjWorkRefResponse	listDatas;
	private LayoutInflater		inflater;
	private Context				context;
	/**
	 * Receives the edit and delete taps; while it is null, those taps do nothing.
	 */
	private PrjWorkRefAdapterDelegate delegate;
	
	public PrjWorkRefAdapterDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(PrjWorkRefAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public void setListDatas(PrjWorkRefResponse listDatas) {
		this.listDatas = listDatas;
		this.notifyDataSetChanged();
	}



	public PrjWorkRefResponse getListDatas() {
		return listDatas;
	}



	public PrjWorkRefAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		// Row views are inflated once and their children cached in a Holder stored in the tag, and
		// recycled rows reuse that holder.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.cell_prj_work_ref, parent, false);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// Declared final so the click listeners below capture this row's model.
		final PrjWorkRefResponse.WorkRefModel refModel = listDatas.getRows().get(position);
		
		holder.tv_title.setText(refModel.getSubject());
		holder.tv_writer.setText(refModel.getCreator());
		holder.tv_date.setText(refModel.getUpdate_date());
		
		// Both listeners are replaced on every bind, because a recycled row would otherwise still
		// report the model it displayed before.
		holder.img_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				if(delegate != null)
					delegate.PrjWorkRefAdapterDelegate_OnDeleteItem(refModel);				
			}
		});
		
		holder.img_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				if(delegate != null)
					delegate.PrjWorkRefAdapterDelegate_OnEditItem(refModel);				
			}
		});
		
		
		return convertView;
	}

	static class Holder{
		public TextView tv_title;
		public TextView tv_writer;
		public TextView tv_date;
		public View 	img_edit;
		public View 	img_delete;
		
		public Holder(View cell){
			this.tv_title = (TextView) cell.findViewById(R.id.tv_title);
			this.tv_writer = (TextView) cell.findViewById(R.id.tv_writer);
			this.tv_date = (TextView) cell.findViewById(R.id.tv_date);
			this.img_edit = cell.findViewById(R.id.img_edit);
			this.img_delete = cell.findViewById(R.id.img_delete);
		}
	}
	
	
	/**
	 * Callbacks for the row controls, each receiving the model of the tapped row.
	 */
	public interface PrjWorkRefAdapterDelegate{
		public void PrjWorkRefAdapterDelegate_OnEditItem(PrjWorkRefResponse.WorkRefModel refModel);
		public void PrjWorkRefAdapterDelegate_OnDeleteItem(PrjWorkRefResponse.WorkRefModel refModel);
	}
	
}
