/*
 * Binds a list of project work rows to cell_prj_work_list rows in a ListView. setListData replaces
 * the backing list and triggers a redraw, and getCount reports zero until then, so getView and
 * getItem are reached only after a list is set. Each row shows the subject, the assignee, the
 * registration date and a status percentage as both text and progress bar. Row views are recycled
 * through a ViewHolder kept in each row's tag.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjActResponseModel;

import java.util.List;

public class PrjActAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Held by reference as passed in; later changes to the caller's list show only after
	 * setListData or notifyDataSetChanged.
	 */
	private List<PrjActResponseModel.RowsEntity> listData;
	
	public PrjActAdapter(Context mContext) {
		this.mContext = mContext;
		this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds or null check here; callers must stay within 0 to getCount()-1.
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row; recycled rows reuse the holder stored
		// in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_prj_work_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PrjActResponseModel.RowsEntity item = (PrjActResponseModel.RowsEntity) getItem(position);
		
		holder.tv_work_name.setText(item.getSubject());
		// Falls back to getUsername when getUser_name is null or empty, so an empty user_name
		// still leaves a visible assignee.
		holder.tv_assign.setText(
                TextUtils.isEmpty(item.getUser_name())
                ? item.getUsername() : item.getUser_name());
		holder.tv_date.setText(item.getReg_date());
		// status must be an integer string: "40" shows "40%" and sets the bar to 40, while a
		// non-integer string makes parseInt throw NumberFormatException and the row fails to bind.
		holder.tv_percent.setText(item.getStatus() + "%");
		holder.progress_percent.setProgress(Integer.parseInt(item.getStatus()));

		// hide rating bar
		holder.rb_priority.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Passing null empties the list, since getCount then returns zero.
	 */
	public void setListData(List<PrjActResponseModel.RowsEntity> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}
	
	static class ViewHolder {
		public TextView tv_work_name, tv_assign, tv_date, tv_percent;
		public ProgressBar progress_percent;
		public RatingBar rb_priority;
		
		public ViewHolder(View v) {
            tv_work_name = (TextView) v.findViewById(R.id.tv_work_name);
            tv_assign = (TextView) v.findViewById(R.id.tv_assign);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_percent = (TextView) v.findViewById(R.id.tv_percent);
            progress_percent = (ProgressBar) v.findViewById(R.id.progress_percent);
            rb_priority = (RatingBar) v.findViewById(R.id.rb_priority);
        }
	}
}
