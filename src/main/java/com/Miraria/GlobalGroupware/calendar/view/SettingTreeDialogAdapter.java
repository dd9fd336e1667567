/*
 * Binds setting tree items into rows inflated from calendar_setting_tree_dialog_item, and expands
 * or collapses branches itself. The expansion state is nSub, which the entry binding and onClick
 * share. Entry binding picks the closed icon when nSub is above zero and the open icon when it is
 * zero. A tap on a branch's icon either passes its children and position to
 * SettingTreeItemModel.addTail and stores the child count in nSub, or passes nSub to removeSub and
 * resets it to 0. Either way it then calls notifyDataSetChanged.
 */
package com.Miraria.GlobalGroupware.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class SettingTreeDialogAdapter extends SectionListAdapter<SettingTreeItemModel> implements View.OnClickListener {

	private class ViewHolder {
		public ImageView imageView;
		public View imageViewSubNote;
		public TextView textViewLabel;
	}

	/**
	 * Pixels of left padding per depth level on the sub-note view.
	 */
	private static final int PADDING_UNIT = 15;

	public SettingTreeDialogAdapter(Context context, List<SettingTreeItemModel> items) {
		super(context, items);
	}
	
	public int getCount(){
		if(items != null)
			return items.size();
		return 0;
	}
	
	public Object getItem(int position){
		if(items != null)
			return items.get(position);
		return null;
	}

	@Override
	public View getSectionHeaderView(int position, SettingTreeItemModel model, View convertView) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
			viewHolder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
			
		}
		viewHolder.imageView.setVisibility(View.INVISIBLE);
		viewHolder.imageViewSubNote.setVisibility(View.GONE);
		viewHolder.textViewLabel.setTextColor(Color.WHITE);
		viewHolder.textViewLabel.setText(model.getText());
		viewHolder.textViewLabel.setTypeface(null, Typeface.BOLD);
		
		return convertView;
	}
	
	@Override
	public View getSectionEntryView(int position, SettingTreeItemModel model, View convertView) {
		// Same holder caching as the header. Styles are set again because a recycled row may have
		// been bound as a header.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
			viewHolder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
			
		}
		viewHolder.textViewLabel.setTextColor(Color.BLACK);
		viewHolder.imageView.setVisibility(View.VISIBLE);
		viewHolder.textViewLabel.setTypeface(null, Typeface.NORMAL);
		viewHolder.imageViewSubNote.setVisibility(View.VISIBLE);
		viewHolder.textViewLabel.setText(model.getText());

		// Items with a null or empty child list get no click handler and no position tag, and
		// leaves show the no-tree icon.
		if (model.getChildren() == null || model.getChildren().size() <= 0) {
			viewHolder.imageView.setOnClickListener(null);
			viewHolder.imageView.setTag(null);
		
			if (model.isLeaf())
				viewHolder.imageView.setImageResource(R.drawable.board_no_tree_ic);
			
		}else{
			// Branch rows store their position for onClick. The closed icon marks an expanded item
			// (nSub above zero) and the open icon a collapsed one.
			viewHolder.imageView.setOnClickListener(this);
			viewHolder.imageView.setTag(position);
			
			if (model.getnSub() > 0)
				viewHolder.imageView
						.setImageResource(R.drawable.board_on_close_tree_ic);
			else
				viewHolder.imageView
						.setImageResource(R.drawable.board_on_open_tree_ic);
		}
		
		// Depth 0 hides the marker, and deeper rows get depth * 15 pixels of left padding: depth 2
		// gives 30.
		if (model.getDeep() < 1)
			viewHolder.imageViewSubNote.setVisibility(View.GONE);
		else {
			viewHolder.imageViewSubNote.setPadding(model.getDeep()
					* PADDING_UNIT, 0, 0, 0);
		}

		return convertView;
	}

	@Override
	public View getSectionFooterView(int position, SettingTreeItemModel model, View convertView) {
		// Footers are bound exactly like entries, with no extra styling.
		View view = getSectionEntryView(position, model, convertView);

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
			viewHolder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
			
		}
		return view;
	}

	@Override
	public View getView(LayoutInflater inflater, View view) {
		View viewRs = inflater.inflate(R.layout.calendar_setting_tree_dialog_item, null);
		return viewRs;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.imageView) {
			// The position comes from the tag set in getSectionEntryView and indexes the shared
			// items list directly.
			int position = (Integer) v.getTag();
			SettingTreeItemModel model = items.get(position);
			// Collapse when expanded (or no children), otherwise expand
			if (model.getChildren() == null || model.getnSub() != 0) {
				// Collapsing hands removeSub the count recorded at expansion, then resets nSub to
				// 0 so the next tap expands again.
				SettingTreeItemModel.removeSub(model.getnSub(), position, items);
				model.setnSub(0);
				notifyDataSetChanged();
			} else {
				// Expanding records the child count in nSub. For example, a collapsed item at
				// position 3 with 4 children gets nSub 4, and its next tap calls removeSub(4, 3,
				// items).
				List<SettingTreeItemModel> children = model
						.getChildren();
				SettingTreeItemModel.addTail(children, position, items);
				model.setnSub(children.size());
				notifyDataSetChanged();
			}
		}
	}

}
