/*
 * Spinner adapter for choosing the user in charge of a ticket, showing usernames. setListData puts
 * a placeholder user at the head of the list, so position 0 reads as the select-user prompt.
 * getListData returns the list with that placeholder included. Views are inflated fresh on each
 * call.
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
import com.Miraria.GlobalGroupware.project_v2.model.PrjUserModel;

import java.util.ArrayList;
import java.util.List;

public class PrjTicketInitUserSpinnerAdapter extends ArrayAdapter<PrjUserModel> {
	private List<PrjUserModel> listData;
	private Context context;
	LayoutInflater inflater;

	public void setListData(List<PrjUserModel> listData) {
		// A null list becomes an empty one, so the spinner still shows the placeholder on its own.
		if (listData == null) {
			listData = new ArrayList<PrjUserModel>();
		}
		// The placeholder is inserted into the passed list itself, so the caller's list gains it
		// too. It has id "0" and the prompt string in both of its text fields.
		listData.add(
				0,
				new PrjUserModel("0",
						context.getString(R.string.title_prj_ticket_select_user_incharge),
						context.getString(R.string.title_prj_ticket_select_user_incharge)));
		this.listData = listData;
		notifyDataSetChanged();
	}

	public List<PrjUserModel> getListData() {
		return listData;
	}

	public PrjTicketInitUserSpinnerAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Zero until setListData runs. After that it is at least one, because of the placeholder.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public PrjUserModel getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The closed view uses the custom row layout and fills only its tv_name text with the
		// username.
		View v = inflater.inflate(R.layout.spinner_row_custom, parent, false);
		TextView txt_typeId = (TextView) v.findViewById(R.id.tv_name);
		txt_typeId.setText(listData.get(position).getUsername());
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		// Dropdown rows use the app's own cell layout with the text forced to black.
		TextView txt = (TextView) inflater.inflate(
				R.layout.cell_spinner_simple_dropdown, parent, false);
		txt.setTextColor(Color.BLACK);

		PrjUserModel item = listData.get(position);

		txt.setText(item.getUsername());
		return txt;
	}
}
