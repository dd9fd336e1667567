/*
 * Lists work rows, each with a checkbox, for picking several to insert. The rows come from a
 * PrjWorkResponseModel passed to setListData. A pick is tracked both by the row's is_selected flag
 * and by listSelected, and a checkbox click toggles the two together. getListSelected exposes that
 * list, setListSelected replaces it, and resetAllItemSelected clears both sides.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkResponseModel;

import java.util.ArrayList;
import java.util.List;

public class PrjSubworkInsertAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	private PrjWorkResponseModel listData;
	private List<PrjWorkResponseModel.RowsWork> listSelected;

	public PrjSubworkInsertAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The field is always null at this point, so the adapter starts with an empty selection
		// list.
		if (listSelected == null) {
			listSelected = new ArrayList<PrjWorkResponseModel.RowsWork>(0);
		}
	}

	@Override
	public int getCount() {
		// Zero when either the model or its rows list is null.
		return listData != null && listData.getRows() != null ? listData
				.getRows().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData.getRows().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_work_insert, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PrjWorkResponseModel.RowsWork item = listData.getRows().get(
				position);

		// The row item is carried in the checkbox tag, so the listener reads the item this
		// recycled view shows now.
		holder.cbk_select.setTag(item);
		holder.cbk_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PrjWorkResponseModel.RowsWork p = (PrjWorkResponseModel.RowsWork) v.getTag();
				// If setListSelected has set the list to null, clicks change neither the flag nor
				// the list.
				if (p != null && listSelected != null) {
					// The flag and the list membership flip together. An unselected row is flagged
					// and added, and a selected row is unflagged and removed. contains and remove
					// compare using RowsWork's equals.
					p.setIs_selected(!p.is_selected());

					if (!listSelected.contains(p)) {
						listSelected.add(p);
					} else {
						listSelected.remove(p);
					}
				}
			}
		});
		// The box is restored from the flag because a recycled view may still show the previous
		// row's check state.
		holder.cbk_select.setChecked(item.is_selected());
		// The code is shown as "#" followed by taseq, so 12 becomes "#12".
		holder.tv_code.setText("#" + item.getTaseq());
		holder.tv_name.setText(item.getSubject());

		return convertView;
	}

	public void setListData(PrjWorkResponseModel listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	public PrjWorkResponseModel getListData() {
		return listData;
	}

	public List<PrjWorkResponseModel.RowsWork> getListSelected() {
		return listSelected;
	}

	public void setListSelected(List<PrjWorkResponseModel.RowsWork> listSelected) {
		this.listSelected = listSelected;
	}

	/**
	 * Clears the is_selected flag of every picked row and empties the list.
	 */
	public void resetAllItemSelected() {
		for (PrjWorkResponseModel.RowsWork row : listSelected) {
			row.setIs_selected(false);
		}
		listSelected.clear();
		notifyDataSetChanged();
	}

	static class ViewHolder {
		public TextView tv_code;
		public TextView tv_name;
		public CheckBox cbk_select;

		public ViewHolder(View convertView) {
			this.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
			this.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			this.cbk_select = (CheckBox) convertView
					.findViewById(R.id.cbk_select);
		}
	}
}
