/*
 * Lists tickets related to a project work in cell_prj_work_related_ticket rows, each showing
 * status and subject, the author, and a delete control. setData stores the model and redraws, and
 * getCount is zero until rows exist. A tap on delete is passed to the delegate with that row's
 * ticket, and unread tickets are drawn in bold.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkRelatedTicketModel;

public class PrjWorkRelatedTicketAdapter extends BaseAdapter {
	private PrjWorkRelatedTicketAdapterDelegate delegate;
	LayoutInflater inflater;
	private Context context;
	private PrjWorkRelatedTicketModel data ;
	
	public void setDelegate(PrjWorkRelatedTicketAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public PrjWorkRelatedTicketAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public PrjWorkRelatedTicketModel getData() {
		return data;
	}

	public void setData(PrjWorkRelatedTicketModel data) {
		this.data = data;
		this.notifyDataSetChanged();
	}



	@Override
	public int getCount(){
		return (data == null || data.getRows() == null)?0:data.getRows().size();
	}

	@Override
	public Object getItem(int position){
		return data.getRows().get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null){
			// Inflated rows cache their children in a ViewHolder in the tag, which is reused when
			// the row is recycled.
			convertView = inflater.inflate(R.layout.cell_prj_work_related_ticket, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final PrjWorkRelatedTicketModel.WorkRelateTicket model = data.getRows().get(position);
		
		// The status message prefixes the subject in brackets: status "New" with subject "Login"
		// reads "(New) Login".
		holder.tv_subject.setText("("+model.getStatus_msg()+") " + model.getSubject());
		holder.tv_author.setText(model.getUser_name());
		// The listener is replaced on each bind so a recycled row deletes the ticket it now shows;
		// with no delegate the tap does nothing.
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				if(delegate != null)
					delegate.OnDeleteRelatedTicket(model);
				
			}
		});
		
		// Both branches set the typeface, since a recycled row keeps the style of the ticket it
		// showed before.
		if(model.isIs_read()){
			holder.tv_subject.setTypeface(Typeface.DEFAULT);
			holder.tv_author.setTypeface(Typeface.DEFAULT);
		}else{
			holder.tv_subject.setTypeface(Typeface.DEFAULT_BOLD);
			holder.tv_author.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		return convertView;
	}

	
	static class ViewHolder{
		public TextView tv_subject;
		public TextView tv_author;
		public View 	btn_delete;
		public ViewHolder(View cell){
			this.tv_subject = (TextView) cell.findViewById(R.id.tv_subject);
			this.tv_author = (TextView) cell.findViewById(R.id.tv_author);
			this.btn_delete = cell.findViewById(R.id.btn_delete);
		}
	}
	
	
	
	/**
	 * Set through setDelegate to handle delete taps; the adapter itself removes nothing.
	 */
	public interface PrjWorkRelatedTicketAdapterDelegate{
		public void OnDeleteRelatedTicket(PrjWorkRelatedTicketModel.WorkRelateTicket ticket);
	}
}
