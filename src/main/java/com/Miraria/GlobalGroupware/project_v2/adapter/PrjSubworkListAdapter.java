/*
 * Lists the sub-works of a task. Each row shows the priority and subject, the type, a status label
 * coloured by status, and the percentage with a bar. Unread items are drawn in bold. Data comes
 * from setData. A tap on a row's delete icon passes that row's model to the delegate, if set, and
 * the adapter removes nothing itself.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjSubworkListResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjSubworkListResponseModel.SubWorkModel;

public class PrjSubworkListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private PrjSubworkListResponseModel data;
	private PrjSubworkListAdapterDelegate delegate;

	public PrjSubworkListResponseModel getData() {
		return data;
	}

	public void setData(PrjSubworkListResponseModel data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setDelegate(PrjSubworkListAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public PrjSubworkListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Zero when either the response or its rows list is null.
		return data != null && data.getRows() != null ? data.getRows().size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return data.getRows().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.cell_subwork, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SubWorkModel item = data.getRows().get(position);

		// Priority message P and subject S show as "[P] S".
		holder.tv_subject.setText("[" + item.getPriority_msg() + "] "
				+ item.getSubject());
		holder.tv_function.setText(item.getType_msg());
		holder.tv_status.setText(item.getStatus_msg());

		// The typeface is set in both branches because a recycled view keeps the previous row's
		// typeface.
		if (item.is_read()) {
			holder.tv_subject.setTypeface(Typeface.DEFAULT);
			holder.tv_function.setTypeface(Typeface.DEFAULT);
			holder.tv_percent.setTypeface(Typeface.DEFAULT);
		} else {
			holder.tv_subject.setTypeface(Typeface.DEFAULT_BOLD);
			holder.tv_function.setTypeface(Typeface.DEFAULT_BOLD);
			holder.tv_percent.setTypeface(Typeface.DEFAULT_BOLD);
		}

		// The status is parsed as an integer and used directly as an index into the
		// color_status_prj array, so status "2" picks the third colour. A non-numeric status
		// throws NumberFormatException, and a value beyond the array's length throws
		// ArrayIndexOutOfBoundsException.
		int i = Integer.parseInt(item.getStatus());
		int[] mColor = context.getResources().getIntArray(
				R.array.color_status_prj);
		holder.tv_status.setBackgroundColor(mColor[i]);

		holder.tv_percent.setText(item.getPercent() + "%");

		// The percent must be an integer string: "30" shows "30%" and fills the bar to 30.
		holder.progress_percent
				.setProgress(Integer.parseInt(item.getPercent()));

		// A new listener on each bind captures the current item, so a recycled row's delete icon
		// reports the sub-work it now shows.
		holder.img_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (delegate != null) {
					delegate.PrjSubworkListAdapterDelegate_OnClickDeleteItem(item);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView tv_subject;
		public TextView tv_function;
		public TextView tv_status;
		public TextView tv_percent;
		public ProgressBar progress_percent;
		public View img_delete;

		public ViewHolder(View convertView) {
			this.tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			this.tv_function = (TextView) convertView
					.findViewById(R.id.tv_function);
			this.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			this.tv_percent = (TextView) convertView
					.findViewById(R.id.tv_percent);
			this.progress_percent = (ProgressBar) convertView
					.findViewById(R.id.progress_percent);
			this.img_delete = convertView.findViewById(R.id.img_delete);
		}
	}

	/**
	 * Delete callback, given the model whose delete icon was tapped.
	 */
	public interface PrjSubworkListAdapterDelegate {
		public void PrjSubworkListAdapterDelegate_OnClickDeleteItem(
				SubWorkModel model);
	}
}
