/*
 * Binds calendar tree items into rows inflated from calendar_tree_item. Header rows get a bold
 * white label and a hidden icon. Entry rows get a black label, a tree icon and a depth-based
 * sub-note marker. Footer rows reuse the entry binding and then restyle depth-1 rows. The adapter
 * never changes the list itself: when an entry's open icon is tapped, onClick reads the position
 * stored in the icon's tag and passes that position and its item to the TreeAdapterDelegate, which
 * decides what expanding means.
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
import com.Miraria.GlobalGroupware.calendar.model.CalendarTreeItemModel;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class CalendarTreeAdapter extends SectionListAdapter<CalendarTreeItemModel> implements View.OnClickListener {
	/**
	 * Receives taps on an entry's open-tree icon together with the row position and the item found
	 * at that position.
	 */
	public interface TreeAdapterDelegate {
		void onArrowClicked(int position, CalendarTreeItemModel item);
	}

	private class ViewHolder {
		public ImageView imageView;
		public View imageViewSubNote;
		public TextView textViewLabel;
	}

	/**
	 * Pixels of left padding added per depth level to the sub-note view of entries at depth 3 or
	 * deeper.
	 */
	private static final int PADDING_UNIT = 15;

	private TreeAdapterDelegate delegate;

	public CalendarTreeAdapter(Context context,
			List<CalendarTreeItemModel> items) {
		super(context, items);
	}

	/**
	 * With no list this reports zero rows, and getItem returns null instead of reading a missing
	 * list.
	 */
	public int getCount() {
		if (items != null)
			return items.size();
		return 0;
	}

	public Object getItem(int position) {
		if (items != null)
			return items.get(position);
		return null;
	}

	@Override
	public View getSectionHeaderView(int position, CalendarTreeItemModel model,
			View convertView) {
		// The ViewHolder lives in the row's tag, so the findViewById lookups run only the first
		// time a row view is bound.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);

			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.imageViewSubNote = convertView
					.findViewById(R.id.imageViewSubNote);
			viewHolder.textViewLabel = (TextView) convertView
					.findViewById(R.id.textViewLabel);

		}
		// INVISIBLE rather than GONE, so the header's icon still keeps its layout space.
		viewHolder.imageView.setVisibility(View.INVISIBLE);
		viewHolder.imageViewSubNote.setVisibility(View.GONE);
		viewHolder.textViewLabel.setTextColor(Color.WHITE);

		viewHolder.textViewLabel.setText(model.getText());
		viewHolder.textViewLabel.setTypeface(null, Typeface.BOLD);

		return convertView;
	}

	@Override
	public View getSectionEntryView(int position, CalendarTreeItemModel model,
			View convertView) {

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);

			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.imageViewSubNote = convertView
					.findViewById(R.id.imageViewSubNote);
			viewHolder.textViewLabel = (TextView) convertView
					.findViewById(R.id.textViewLabel);

		}
		// Every style is set again here because a recycled row may last have been bound as a
		// header with white bold text and hidden icons.
		viewHolder.textViewLabel.setTextColor(Color.BLACK);
		viewHolder.imageView.setVisibility(View.VISIBLE);
		viewHolder.textViewLabel.setTypeface(null, Typeface.NORMAL);
		viewHolder.imageViewSubNote.setVisibility(View.VISIBLE);
		viewHolder.textViewLabel.setText(model.getText());

		// Top-level branches get the level-1 section background and no sub-note marker.
		if (model.getDept() == 1 && !model.isLeaf()) {
			View container = convertView
					.findViewById(R.id.frameLayoutCotainer);
			container
					.setBackgroundResource(R.drawable.list_item_section_level1_bg);
			viewHolder.imageViewSubNote.setVisibility(View.GONE);
		}

		// Listener and position tag are cleared first so a recycled row cannot fire onClick for
		// the item it showed before.
		viewHolder.imageView.setOnClickListener(null);
		viewHolder.imageView.setTag(null);
		if (model.isHaschild()) {
			// An item with children shows the closed icon while nSub is above zero. Only at nSub 0
			// does it show the open icon, become clickable and carry its position in the tag for
			// onClick.
			if (model.getnSub() > 0)
				viewHolder.imageView
						.setImageResource(R.drawable.board_on_close_tree_ic);
			else {
				viewHolder.imageView
						.setImageResource(R.drawable.board_on_open_tree_ic);
				viewHolder.imageView.setOnClickListener(this);
				viewHolder.imageView.setTag(position);
			}

		} else if (model.isLeaf()) {
			viewHolder.imageView.setImageResource(R.drawable.board_no_tree_ic);

		}

		// Depths below 3 hide the marker, and deeper rows indent linearly: depth 4 gives 4 * 15 =
		// 60 pixels of left padding.
		if (model.getDept() < 3)
			viewHolder.imageViewSubNote.setVisibility(View.GONE);
		else {
			viewHolder.imageViewSubNote.setPadding(model.getDept()
					* PADDING_UNIT, 0, 0, 0);
		}

		return convertView;
	}

	@Override
	public View getSectionFooterView(int position, CalendarTreeItemModel model,
			View convertView) {
		// Footers start from the full entry binding. At depth 1 they then swap in the footer
		// background and zero the container's left padding, keeping the other three sides.
		View view = getSectionEntryView(position, model, convertView);

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);

			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.imageViewSubNote = convertView
					.findViewById(R.id.imageViewSubNote);
			viewHolder.textViewLabel = (TextView) convertView
					.findViewById(R.id.textViewLabel);

		}

		if (model.getDept() == 1) {
			View container = view.findViewById(R.id.frameLayoutCotainer);
			container
					.setBackgroundResource(R.drawable.list_item_section_footer_leverl1_bg);
			container.setPadding(0, container.getPaddingTop(),
					container.getPaddingRight(), container.getPaddingBottom());
			viewHolder.imageViewSubNote.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public View getView(LayoutInflater inflater, View view) {
		View viewRs = inflater.inflate(R.layout.calendar_tree_item, null);
		return viewRs;
	}

	public TreeAdapterDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(TreeAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public void onClick(View view) {
		// The tag holds the position stored during entry binding. Nothing happens when no delegate
		// is set or the adapter has no list.
		int position = (int) view.getTag();
		CalendarTreeItemModel model = (CalendarTreeItemModel) getItem(position);
		if (model != null && delegate != null) {
			delegate.onArrowClicked(position, model);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
