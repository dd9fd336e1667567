/*
 * Spinner adapter that lists parent tasks by subject in black text. It keeps its own list, given
 * through setListDatas, and counts from that list rather than from ArrayAdapter's storage. The
 * closed view and each dropdown row are inflated fresh on every call, and convertView is ignored.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjParentTaskListResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjParentTaskListResponse.ParentTask;

import java.util.List;

public class PrjRefParentTaskAdapter extends
		ArrayAdapter<PrjParentTaskListResponse.ParentTask> {
	private List<ParentTask> listDatas;
	private Context context;
	LayoutInflater inflater;

	public void setListDatas(List<ParentTask> listDatas) {
		this.listDatas = listDatas;
		notifyDataSetChanged();
	}

	public PrjRefParentTaskAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Zero until setListDatas supplies a list, so the spinner shows nothing before then.
		return listDatas == null ? 0 : listDatas.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The closed spinner uses the platform's simple spinner item layout, while the dropdown
		// rows use the app's own cell layout.
		TextView txt = (TextView) inflater.inflate(
				android.R.layout.simple_spinner_item, parent, false);
		// Text colour is forced to black in both views, whatever the layout's default.
		txt.setTextColor(Color.BLACK);

		ParentTask item = listDatas.get(position);

		txt.setText(item.getSubject());

		return txt;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {

		TextView txt = (TextView) inflater.inflate(
				R.layout.cell_spinner_simple_dropdown, parent, false);
		txt.setTextColor(Color.BLACK);

		ParentTask item = listDatas.get(position);

		txt.setText(item.getSubject());

		return txt;
	}
}
