/*
 * Shows a list of ApprovalFlowItem rows for reordering, where every row except the first shows a
 * delete icon and a drag handle. setListApprovalFlow supplies the list and redraws it. A tap on a
 * delete icon reaches onClick, which reads the item stored as the icon's tag and removes it from
 * that same list.
 */
package com.Miraria.GlobalGroupware.approval.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFlowItem;

import java.util.List;

public class RouteSortAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<ApprovalFlowItem> items;

	public RouteSortAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference without copying it, so deletions made here show up
	 * through getItems and in the caller's list.
	 */
	public void setListApprovalFlow(List<ApprovalFlowItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * Returns null both before any list is set and when the list is empty.
	 */
	public Object getLastItem() {
		if (items != null && !items.isEmpty())
			return items.get(items.size() - 1);
		return null;
	}

	public List<ApprovalFlowItem> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.approval_flow_sort_item,
					parent, false);
		}
		ApprovalFlowItem flowItem = items.get(position);

		// Rows are recycled, so both branches must set visibility; otherwise a view last bound to
		// row 0 would keep its icons hidden when reused for row 3.
		if (position == 0) {
			convertView.findViewById(R.id.ivDelete).setVisibility(View.GONE);
			convertView.findViewById(R.id.drag_handle)
					.setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.ivDelete).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.drag_handle).setVisibility(
					View.VISIBLE);
		}

		// The tag and listener are set again on every bind, so a recycled row deletes the item it
		// shows now and not the one it showed before.
		View view = convertView.findViewById(R.id.ivDelete);
		view.setOnClickListener(this);
		view.setTag(flowItem);

		TextView tvApprovalType = (TextView) convertView
				.findViewById(R.id.textViewName);
		// Items whose department equals the rbInternal radio button id are drawn black; all others
		// are drawn blue.
		if (flowItem.getDepartment() == R.id.rbInternal)
			tvApprovalType.setTextColor(Color.BLACK);
		else
			tvApprovalType.setTextColor(Color.BLUE);
		if (flowItem.getItem() != null)
			tvApprovalType.setText(flowItem.getItem().getText());

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivDelete) {
			ApprovalFlowItem flowItem = (ApprovalFlowItem) v.getTag();
			removeItem(flowItem);
		}
	}

	/**
	 * Removes the first element equal to flowItem. A null list, or an item no longer present, is
	 * ignored without a redraw.
	 */
	private void removeItem(ApprovalFlowItem flowItem) {
		if (items != null && items.contains(flowItem)) {
			items.remove(flowItem);
			this.notifyDataSetChanged();
		}

	}

}
