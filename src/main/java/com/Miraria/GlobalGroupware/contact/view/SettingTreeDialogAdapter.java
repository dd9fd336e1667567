/*
 * Shows a flat list of SettingTreeItemModel rows as an expandable tree inside a dialog. getView
 * inflates each row, and the header, entry and footer methods fill it through a ViewHolder cached
 * in the view's tag. Entry rows put their position on the expand icon. onClick reads that position
 * back, splices children into or out of the shared items list through SettingTreeItemModel,
 * records the spliced count in nSub and calls notifyDataSetChanged so the list rebinds.
 */
package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class SettingTreeDialogAdapter extends SectionListAdapter<SettingTreeItemModel> implements View.OnClickListener
{
	/**
	 * Left padding in pixels per depth level of the sub-note view; depth 2 gives 2 * 15 = 30.
	 */
	private static final int PADDING_UNIT = 15;
	public SettingTreeDialogAdapter(Context context, List<SettingTreeItemModel> object)
	{
		super(context, object);
	}

	@Override
	public int getCount()
	{
		// A null items list counts as an empty list rather than failing.
		if(items != null)
			return items.size();
		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		if(items != null)
			return items.get(position);
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so a row's id shifts whenever a node above it expands or collapses.
		return position;
	}

	@Override
	public View getSectionHeaderView(int postion, SettingTreeItemModel section, View convertView)
	{
		// The holder lives in the view's tag, so findViewById runs only the first time a view is
		// bound.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if(holder == null)
		{
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
			holder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
		}

		// INVISIBLE keeps the icon's space, so header text lines up with entry text; GONE drops
		// the sub-note view from layout.
		holder.imageView.setVisibility(View.INVISIBLE);
		holder.imageViewSubNote.setVisibility(View.GONE);
		holder.textViewLabel.setTextColor(Color.WHITE);
		holder.textViewLabel.setText(section.getText());
		holder.textViewLabel.setTypeface(null, Typeface.BOLD);

		return convertView;
	}

	@Override
	public View getSectionEntryView(int postion, SettingTreeItemModel entry, View convertView)
	{
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if(holder == null)
		{
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
			holder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
		}

		// Each attribute a header sets is reset here, because a recycled view may last have shown
		// a header.
		holder.textViewLabel.setTextColor(Color.BLACK);
		holder.imageView.setVisibility(View.VISIBLE);
		holder.textViewLabel.setTypeface(null, Typeface.NORMAL);
		holder.imageViewSubNote.setVisibility(View.VISIBLE);
		holder.textViewLabel.setText(entry.getText());
		// An nSub above zero means the children are spliced in, so the close icon shows; zero
		// shows the open icon. The position tag is what onClick reads back.
		if(entry.getChildren() != null && entry.getChildren().size() > 0)
		{
			holder.imageView.setOnClickListener(this);
			holder.imageView.setTag(postion);
			if(entry.getnSub() > 0)
			{
				holder.imageView.setImageResource(R.drawable.board_on_close_tree_ic);
			}
			else
			{
				holder.imageView.setImageResource(R.drawable.board_on_open_tree_ic);
			}
		}
		else if(entry.isLeaf())
		{
			holder.imageView.setImageResource(R.drawable.board_no_tree_ic);
		}

		// Depth 0 hides the sub-note; deeper rows indent it, e.g. depth 3 pads 3 * 15 = 45 pixels.
		if(entry.getDeep() < 1)
		{
			holder.imageViewSubNote.setVisibility(View.GONE);
		}
		else
		{
			holder.imageViewSubNote.setPadding(entry.getDeep() * PADDING_UNIT, 0, 0, 0);
		}

		return convertView;
	}

	@Override
	public View getSectionFooterView(int postion, SettingTreeItemModel section, View convertView)
	{
		// Footers are drawn exactly like entries.
		convertView = getSectionEntryView(postion, section, convertView);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if(holder == null)
		{
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
			holder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
		}

		return convertView;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView)
	{
		convertView = inflater.inflate(R.layout.calendar_setting_tree_dialog_item, null);
		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.imageView)
		{
			// toggle expansion of the clicked node
			Integer index = (Integer) v.getTag();
			// The index is the position stored at the last bind; notifyDataSetChanged rebinds the
			// rows, so the tags follow the list after each splice.
			SettingTreeItemModel data = items.get(index);
			// If the node has children and none are spliced in, the click expands: addTail gets
			// the children, the index and items, and nSub records children.size(). Otherwise
			// removeSub takes nSub rows back out, and resetting nSub to 0 makes the next click
			// expand again.
			if(data.getChildren() != null && data.getnSub() == 0)
			{
				//add new data
				SettingTreeItemModel.addTail(data.getChildren(), index, items);
				//store number sub of clicked node
				data.setnSub(data.getChildren().size());
				//update data
				notifyDataSetChanged();
			}
			else
			{
				//remove old data
				SettingTreeItemModel.removeSub(data.getnSub(), index, items);
				//store number sub of clicked node
				data.setnSub(0);
				//update data
				notifyDataSetChanged();
			}
		}
	}

	private class ViewHolder
	{
		public ImageView imageView;
		public View imageViewSubNote;
		public TextView textViewLabel;
	}
}
