/*
 * Shows the user's work items. Each row has a type-prefixed title, the update date with status, a
 * percentage bar and the project subject. setListData replaces the list and refreshes it, and
 * getCount is zero while the list is null. Tapping the project name calls the delegate with that
 * row's model, if a delegate is set. Rows reuse recycled views through the ViewHolder kept in
 * their tags.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjMyWorkResponse.MyWorkModel;

import java.util.List;

public class PrjMyWorkAdapter extends BaseAdapter {

	private Context mContext;
	LayoutInflater inflater;
	private List<MyWorkModel> listData;
	private PrjMyWorkAdapter_Delegate delegate;

	public PrjMyWorkAdapter_Delegate getDelegate() {
		return delegate;
	}

	public void setDelegate(PrjMyWorkAdapter_Delegate delegate) {
		this.delegate = delegate;
	}

	public PrjMyWorkAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListData(List<MyWorkModel> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_prj_mywork, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyWorkModel model = listData.get(position);

		// The bracketed type name is added only when the type's string form is non-empty, with no
		// space before the subject. Type name "Bug" and subject "Login" give "[Bug]Login".
		holder.tv_mywork_name.setText((TextUtils.isEmpty(""
				+ model.getType()) ? "" : ("[" + model.getTypeNameByTypeId() + "]"))
						+ model.getSubject());
		// An update date D and status text S show as "D (S)".
		holder.tv_date_update.setText(model.getUpdated_date() + " ("+ model.getStatusString()+")");
		holder.tv_percent.setText(model.getPercent() + "%");
		// The percent must be an integer string for parseInt. "75" sets the bar to 75, and a
		// non-numeric value throws NumberFormatException.
		holder.progress_percent.setProgress(Integer.parseInt(model.getPercent()));
		holder.tv_prj_name.setText(model.getPsubject());

		// The listener is set on every bind and captures the current model, so a recycled row
		// reports the work it now shows.
		holder.tv_prj_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (delegate != null) {
					delegate.PrjMyWorkAdapter_OnClickPrj(model);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView tv_date_update;
		public TextView tv_mywork_name;
		public TextView tv_percent;
		public TextView tv_prj_name;
		public ProgressBar progress_percent;

		public ViewHolder(View convertView) {
			this.tv_date_update = (TextView) convertView
					.findViewById(R.id.tv_date_update);
			this.tv_mywork_name = (TextView) convertView
					.findViewById(R.id.tv_mywork_name);
			this.tv_percent = (TextView) convertView
					.findViewById(R.id.tv_percent);
			this.tv_prj_name = (TextView) convertView
					.findViewById(R.id.tv_prj_name);
			this.progress_percent = (ProgressBar) convertView
					.findViewById(R.id.progress_percent);
		}
	}

	/**
	 * Single callback for taps on a row's project name.
	 */
	public interface PrjMyWorkAdapter_Delegate {
		void PrjMyWorkAdapter_OnClickPrj(MyWorkModel model);
	}

}
