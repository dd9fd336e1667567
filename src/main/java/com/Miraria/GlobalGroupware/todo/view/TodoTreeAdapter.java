/*
 * Supplies section-list rows for to-do tree items to SectionListAdapter. Headers and entries are
 * both inflated from circular_tree_item and show the item's title beside a tree icon. Child views
 * are cached in a ViewHolder stored in each row's tag. Footers are drawn exactly as entries, and
 * header touch is switched on at construction.
 */
package com.Miraria.GlobalGroupware.todo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.todo.model.TodoTreeItem;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class TodoTreeAdapter extends SectionListAdapter<TodoTreeItem>{

	public TodoTreeAdapter(Context con, List<TodoTreeItem> dataList) {
		super(con, dataList);
		// With header touch on, headers show the tree icon; when it is off, the icon is hidden but
		// keeps its space.
		setHeaderTouch(true);
	}

	@Override
	public View getSectionHeaderView(int position, TodoTreeItem data,
			View convertView) {

		// A view without a tag is new, so its child views are looked up once and cached.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.textViewLabel = (TextView) convertView
					.findViewById(R.id.textViewLabel);
		}

		if (!isHeaderTouch()) {
			viewHolder.imageView.setVisibility(View.INVISIBLE);
			
		} else {
			viewHolder.imageView.setImageResource(R.drawable.board_no_tree_ic);
		}

		viewHolder.textViewLabel.setText(data.getTitle());

		return convertView;
	}

	@Override
	public View getSectionEntryView(int position, TodoTreeItem data,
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

		// Colour, typeface and icon are set on every call, so a recycled row keeps no styling from
		// a previous item.
		viewHolder.textViewLabel.setTextColor(Color.BLACK);
		viewHolder.textViewLabel.setTypeface(null, Typeface.NORMAL);
		viewHolder.imageView.setImageResource(R.drawable.board_no_tree_ic);

		viewHolder.textViewLabel.setText(data.getTitle());
		viewHolder.textViewLabel.setTypeface(null, Typeface.NORMAL);
		// Item and position are stored on the icon view under separate ids, so code holding that
		// view can tell which entry it belongs to.
		viewHolder.imageView.setTag(R.id.unique_id1, data);
		viewHolder.imageView.setTag(R.id.unique_id2, position);

		return convertView;
	}
	
	@Override
	public View getSectionFooterView(int position, TodoTreeItem data,
			View convertView) {
		return getSectionEntryView(position, data, convertView);
	}
	
	@Override
	public View getView(LayoutInflater mInflater, View convertView) {
		return mInflater.inflate(
				R.layout.circular_tree_item, null);
	}
	
	@Override
	protected int getHeaderBackGround() {
		// Drawable resource that the base class takes as the section header background.
		return R.drawable.list_item_section_header_white_bg;
	}
	
	private class ViewHolder {
		public TextView textViewLabel;
		public ImageView imageView;
	}
}
