/*
 * Renders a sectioned tree of CircularTreeItem titles on top of SectionListAdapter. getView
 * inflates an empty row, and the header, entry and footer methods fill it. All three use the same
 * row layout and a ViewHolder kept in the row tag, which is created the first time the row is
 * filled. The constructor turns header touch on, so headers show the icon instead of hiding it.
 */
package com.Miraria.GlobalGroupware.circular.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.circular.model.CircularTreeItem;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class CircularTreeAdapter extends SectionListAdapter<CircularTreeItem> {
	private static final String TAG = "ContactTreeAdapter";

	/**
	 * Cache of the row's label and icon, stored in the row tag and built on the first fill.
	 */
	private class ViewHolder {
		public TextView textViewLabel;
		public ImageView imageView;
	}

	@Override
	public View getView(LayoutInflater inflater, View view) {
		return inflater.inflate(R.layout.circular_tree_item, null);
	}

	@Override
	public View getSectionHeaderView(int section, CircularTreeItem item,
			View convertView) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.textViewLabel = (TextView) convertView
					.findViewById(R.id.textViewLabel);
		}

		// With header touch off the icon is hidden; with it on, the header shows the same icon as
		// an entry.
		if (!this.isHeaderTouch()) {
			viewHolder.imageView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.imageView
					.setImageResource(R.drawable.board_no_tree_ic);
		}
		viewHolder.textViewLabel.setText(item.getTitle());

		return convertView;
	}

	@Override
	public View getSectionEntryView(int section, CircularTreeItem item,
			View convertView) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.textViewLabel = (TextView) convertView
					.findViewById(R.id.textViewLabel);
		}

		// Colour and typeface are reset each time because the row view may be recycled from
		// another item.
		viewHolder.textViewLabel
				.setTextColor(Color.BLACK);
		
		viewHolder.textViewLabel.setTypeface(null, Typeface.NORMAL);

		
		viewHolder.imageView.setImageResource(R.drawable.board_no_tree_ic);
		viewHolder.textViewLabel.setText(item.getTitle());

		viewHolder.textViewLabel.setTypeface(null, Typeface.NORMAL);
		
		// The item and its section number are stored on the icon under separate keys, so code
		// holding that view can recover which entry and section it shows.
		viewHolder.imageView.setTag(R.id.unique_id1, item);
		viewHolder.imageView.setTag(R.id.unique_id2, section);

		return convertView;
	}

	@Override
	public View getSectionFooterView(int section, CircularTreeItem item,
			View convertView) {
		// Footers are drawn exactly like entries.
		return getSectionEntryView(section, item, convertView);
	}

	@Override
	protected int getHeaderBackGround() {
		return R.drawable.list_item_section_header_white_bg;
	}

	public CircularTreeAdapter(Context context, List<CircularTreeItem> list) {
		super(context, list);
		this.setHeaderTouch(true);
	}
}
