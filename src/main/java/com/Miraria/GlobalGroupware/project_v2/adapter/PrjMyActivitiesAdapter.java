/*
 * Shows the user's activities. Each row has the activity subject, registration date, project
 * subject, activity and project percentages as text and progress bars, and the worker count.
 * setListData replaces the list and refreshes it. Taps on the person icon or the project area go
 * to the delegate with that row's model, and with no delegate they are ignored. Rows recycle views
 * through the ViewHolder stored in each view's tag.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjMyActivitiesResponseModel.MyActModel;

import java.util.List;

public class PrjMyActivitiesAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	private List<MyActModel> listData;
	private PrjMyActivitiesAdapter_Delegate delegate;

	public void setDelegate(PrjMyActivitiesAdapter_Delegate delegate) {
		this.delegate = delegate;
	}

	public PrjMyActivitiesAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Zero until setListData has been called with a non-null list.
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
			convertView = inflater.inflate(R.layout.cell_prj_my_act, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyActModel model = listData.get(position);

		holder.tv_myact_name.setText(model.getSubject());
		holder.tv_date_update.setText(model.getReg_date());
		holder.tv_prj_name.setText(model.getPsubject());
		// Status is shown as a percentage, so it must be an integer string. "40" shows "40%" and
		// sets the bar to 40, while a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		holder.tv_percent_act.setText(model.getStatus() + "%");
		holder.progress_act.setProgress(Integer.parseInt(model.getStatus()));

		// The project percentage follows the same rule: upercent "65" shows "65%" and fills the
		// second bar to 65.
		holder.tv_percent_prj.setText(model.getUpercent() + "%");
		holder.progress_prj.setProgress(Integer.parseInt(model.getUpercent()));

		// The count text is the size of the workers list, so that list must be non-null for every
		// model.
		holder.txt_num_person.setText("" + model.getWorkers().size());

		// A new listener is made on each bind and captures this row's model, so a recycled view
		// reports the item it shows now, not the one it first showed. One listener serves both
		// views, which are told apart by view id.
		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.img_person:
					if (delegate != null) {
						delegate.PrjMyActivitiesAdapter_OnClickPersonView(model);
					}
					break;
				case R.id.layout_project:
					if (delegate != null) {
						delegate.PrjMyActivitiesAdapter_OnClickPrjLayout(model);
					}
					break;

				default:
					break;
				}
			}
		};

		holder.img_person.setOnClickListener(clickListener);
		holder.layout_project.setOnClickListener(clickListener);

		return convertView;
	}

	public void setListData(List<MyActModel> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		public TextView tv_myact_name;
		public TextView tv_date_update;
		public TextView tv_percent_act;
		public TextView tv_prj_name;
		public TextView tv_percent_prj;
		public ProgressBar progress_act;
		public ProgressBar progress_prj;
		public ImageView img_person;
		public TextView txt_num_person;
		public ViewGroup layout_project;

		public ViewHolder(View convertView) {
			this.txt_num_person = (TextView) convertView
					.findViewById(R.id.txt_num_person);
			// The underline flag is OR'd into the existing paint flags once, when the holder is
			// made. Recycled rows keep it without setting it again.
			txt_num_person.setPaintFlags(txt_num_person.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
			this.tv_myact_name = (TextView) convertView
					.findViewById(R.id.tv_myact_name);
			this.tv_date_update = (TextView) convertView
					.findViewById(R.id.tv_date_update);
			this.tv_percent_act = (TextView) convertView
					.findViewById(R.id.tv_percent_act);
			this.tv_prj_name = (TextView) convertView
					.findViewById(R.id.tv_prj_name);
			this.tv_percent_prj = (TextView) convertView
					.findViewById(R.id.tv_percent_prj);
			this.progress_act = (ProgressBar) convertView
					.findViewById(R.id.progress_act);
			this.progress_prj = (ProgressBar) convertView
					.findViewById(R.id.progress_prj);
			this.img_person = (ImageView) convertView
					.findViewById(R.id.img_person);
			this.layout_project = (ViewGroup) convertView
					.findViewById(R.id.layout_project);
		}
	}

	/**
	 * Callbacks for row taps, each given the model of the tapped row.
	 */
	public interface PrjMyActivitiesAdapter_Delegate {
		void PrjMyActivitiesAdapter_OnClickPersonView(MyActModel model);

		void PrjMyActivitiesAdapter_OnClickPrjLayout(MyActModel model);
	}
}
