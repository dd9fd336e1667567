/*
 * Binds a project work list to rows of the cell_prj_work_list layout, one row per entry of the
 * response model's rows. setDataWork stores the model and redraws, and getCount stays zero until a
 * model with non-null rows arrives, so the list is empty before data loads. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. It fills the subject, assignee, date,
 * percent and priority, and draws the text of unread works in bold.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkResponseModel;

public class PrjWorkListAdapter extends BaseAdapter
{

	private LayoutInflater				inflater			= null;
	private Context						context				= null;
	private PrjWorkResponseModel 		data;
	
	public PrjWorkListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        
	}
	
	@Override
	public int getCount(){
		// Zero when either the model or its rows are null, so the ListView draws nothing and never
		// calls getView before data is set.
		return (data == null || data.getRows() == null)?0:data.getRows().size();
	}

	@Override
	public Object getItem(int position)
	{		
		return data.getRows().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A fresh row finds its child views once and caches them in the tag, and a recycled row
		// reads them back, so the tag must always hold this holder type.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.cell_prj_work_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		PrjWorkResponseModel.RowsWork work = data.getRows().get(position);
		holder.tv_work_name.setText(work.getSubject());
		// The stored priority is shifted by one so the bar shows at least one star: priority "2"
		// gives 3 stars, all filled. The value must parse as a decimal integer.
		int prio = Integer.parseInt(work.getPriority()) + 1;
		holder.rb_priority.setNumStars(prio);
		holder.rb_priority.setRating(prio);
		
		holder.tv_assign.setText(TextUtils.isEmpty(work.getAssignee())?"":work.getAssignee());
		holder.tv_date.setText(work.getReg_date());
		holder.tv_percent.setText(work.getPercent()+"%");
		// The same percent string feeds both the label and the bar, so "40" shows "40%" and
		// progress 40; it must also parse as an integer.
		holder.progress_percent.setProgress(Integer.parseInt(work.getPercent()));
		
		// Both branches set every typeface because a recycled row keeps the style of whatever work
		// it showed before.
		if(work.isUn_read()){
			holder.tv_work_name.setTypeface(Typeface.DEFAULT_BOLD);
			holder.tv_assign.setTypeface(Typeface.DEFAULT_BOLD);
			holder.tv_date.setTypeface(Typeface.DEFAULT_BOLD);
			holder.tv_percent.setTypeface(Typeface.DEFAULT_BOLD);
		}else{
			holder.tv_work_name.setTypeface(Typeface.DEFAULT);
			holder.tv_assign.setTypeface(Typeface.DEFAULT);
			holder.tv_date.setTypeface(Typeface.DEFAULT);
			holder.tv_percent.setTypeface(Typeface.DEFAULT);
		}
		return convertView;
	}

	public void setDataWork(PrjWorkResponseModel dataWork){
		this.data = dataWork;
		this.notifyDataSetChanged();
	}
	
	public PrjWorkResponseModel getData() {
		return data;
	}
	
	static class ViewHolder{
		public TextView 	tv_work_name;
		public TextView 	tv_assign;
		public TextView 	tv_date;
		public TextView 	tv_percent;
		public ProgressBar 	progress_percent;
		public RatingBar 	rb_priority;
	
		public ViewHolder(View cell){
			tv_work_name = (TextView) cell.findViewById(R.id.tv_work_name);
			tv_assign = (TextView) cell.findViewById(R.id.tv_assign);
			tv_date = (TextView) cell.findViewById(R.id.tv_date);
			tv_percent = (TextView) cell.findViewById(R.id.tv_percent);
			progress_percent = (ProgressBar)cell.findViewById(R.id.progress_percent);
			rb_priority = (RatingBar) cell.findViewById(R.id.rb_priority);
			
		}
	}
	
}
