/*
 * Shows applicant rows, each with a checkbox, and tracks which rows are checked. Each row view
 * keeps a Holder that fills the text fields and writes checkbox changes back to its ApplicantRow,
 * so the selection is stored in the data and not in the recycled views. getSelectedItem reads that
 * selection back, and addMoreItem appends further rows to the same list.
 */
package com.Miraria.GlobalGroupware.archives.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.model.ApplicantRow;

import java.util.ArrayList;

public class ApplicantListAdapter extends BaseAdapter {

	/**
	 * The list passed to the constructor, not a copy; addMoreItem grows it in place.
	 */
	private ArrayList<ApplicantRow> rows;
	private Context context;
	private LayoutInflater layoutInflater;

	public ApplicantListAdapter(ArrayList<ApplicantRow> rows, Context context) {
		this.rows = rows;
		this.context = context;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout parameters on the row's root in the layout
			// file are not applied.
			convertView = layoutInflater.inflate(
					R.layout.archive_applicant_item_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.setData(rows.get(position));
		return convertView;
	}

	/**
	 * An empty batch is ignored without a redraw.
	 */
	public void addMoreItem(ArrayList<ApplicantRow> items) {
		if (items.size() > 0) {
			this.rows.addAll(items);
			this.notifyDataSetChanged();
		}

	}

	public ArrayList<ApplicantRow> getSelectedItem() {
		ArrayList<ApplicantRow> selectItems = new ArrayList<ApplicantRow>();
		for (ApplicantRow row : rows) {
			if (row.isCheck()) {
				selectItems.add(row);
			}
		}
		return selectItems;
	}

	class Holder implements CompoundButton.OnCheckedChangeListener {
		private TextView tvType;
		private TextView tvTitle;
		private TextView tvStatus;

		private ApplicantRow applicantRow;

		private TextView tvDate;
		private CheckBox checkBox;

		public Holder(View itemView) {
			init(itemView);
		}

		private void init(View itemView) {
			tvTitle = (TextView) (itemView.findViewById(R.id.txt_title));
			tvDate = (TextView) (itemView.findViewById(R.id.txt_date));
			tvType = (TextView) (itemView.findViewById(R.id.txt_applicant));
			tvStatus = (TextView) (itemView.findViewById(R.id.txt_status));
			checkBox = (CheckBox) itemView.findViewById(R.id.archive_cbk);
			this.checkBox.setOnCheckedChangeListener(this);
		}

		public void setData(ApplicantRow row) {
			tvTitle.setText(row.getType());
			tvStatus.setText(row.getStatus());
			tvType.setText(row.getCompleted());
			tvDate.setText(row.getDate());
			// applicantRow must be set before setChecked. setChecked fires onCheckedChanged, which
			// writes to applicantRow, so swapping these lines would copy the new row's state onto
			// the row this view showed before.
			this.applicantRow = row;
			this.checkBox.setChecked(row.isCheck());

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
			// Runs for user taps and also for the setChecked call in setData, which only writes
			// back the value the row already holds.
			applicantRow.setCheck(isCheck);

		}
	}
}
