/*
 * Dialog version of the board tree, with no add/delete buttons. Rows are tagged with their
 * BoardTreeItemModel, and arrow taps expand or collapse. Expanding splices children into the
 * shared items list through Helper.addTail and records the count in nSub; collapsing removes nSub
 * entries through Helper.removeSub, followed by notifyDataSetChanged. Unlike SettingTreeAdapter,
 * the arrow choice checks only isHaschild, not whether the child list is present, and depth drives
 * the sub-note icon's padding rather than the row's padding. Footer rows at depth 1 that are not
 * leaves get their own background.
 */
package com.Miraria.GlobalGroupware.board.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.Miraria.GlobalGroupware.views.sectionlistview.ISectionListItem;
import com.Miraria.GlobalGroupware.views.sectionlistview.SectionListAdapter;

import java.util.List;

public class SettingTreeDialogAdapter extends SectionListAdapter implements
		View.OnClickListener {
	private LayoutInflater inflater;
	private List<BoardTreeItemModel> items;

	public SettingTreeDialogAdapter(Context context,
			List<BoardTreeItemModel> items) {
		super(context, items);
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getSectionHeaderView(int position, ISectionListItem entry,
			ViewGroup parent) {
		BoardTreeItemModel item = (BoardTreeItemModel) entry;
		View view = inflater.inflate(R.layout.board_setting_tree_header, null);
		view.setOnClickListener(null);
		view.setOnLongClickListener(null);
		view.setLongClickable(false);
		TextView textViewHeader = (TextView) view
				.findViewById(R.id.list_item_section_text);
		textViewHeader.setText(item.getText());
		return view;
	}

	@Override
	protected View getSectionEntryHeaderView(int position,
			ISectionListItem entry, ViewGroup parent) {
		return getSectionEntryView(position, entry, parent);
	}

	@Override
	public View getSectionEntryView(int position, ISectionListItem entry,
			ViewGroup parent) {
		BoardTreeItemModel item = (BoardTreeItemModel) entry;
		View view = inflater.inflate(R.layout.board_setting_tree_dialog_nomal,
				null);
		// Every row carries its item as its tag, so code holding the row view can get back to the
		// model.
		view.setTag(item);
		ImageView imageArrowIcon = (ImageView) view
				.findViewById(R.id.imageViewArrowIcon);
		imageArrowIcon.setOnClickListener(this);
		// onClick resolves the item from this position in items, so list positions must match
		// indexes in items.
		imageArrowIcon.setTag(position);
		imageArrowIcon.setVisibility(View.VISIBLE);
		// With children, the arrow shows the close icon when expanded and the open icon when
		// collapsed. Without children it is hidden only for leaves, so a non-leaf with no children
		// keeps the layout's default image and stays clickable.
		if (item.isHaschild()) {
			if (item.getnSub() > 0) {
				imageArrowIcon
						.setImageResource(R.drawable.board_on_close_tree_ic);
			} else {
				imageArrowIcon
						.setImageResource(R.drawable.board_on_open_tree_ic);
			}
		} else {
			if (item.isLeaf()) {
				imageArrowIcon.setVisibility(View.INVISIBLE);
			}
		}
		TextView textEntry = (TextView) view
				.findViewById(R.id.list_item_entry_title);
		if (textEntry != null) {
			textEntry.setText(item.getText());
		}
		ImageView imageViewSubNote = (ImageView) view
				.findViewById(R.id.imageViewSubNote);
		// Depth 0 hides the sub-note icon but keeps its space; deeper items indent the icon by 15
		// per level, for example left padding 45 at depth 3, and clear the title's padding.
		if (item.getDept() < 1) {
			imageViewSubNote.setVisibility(View.INVISIBLE);
		} else {
			imageViewSubNote.setPadding(item.getDept() * 15, 0, 0, 0);
			textEntry.setPadding(0, 0, 0, 0);
		}
		return view;
	}

	@Override
	protected View getSectionFooterEntryHeaderView(int position,
			ISectionListItem entry, ViewGroup parent) {
		return getSectionEntryView(position, entry, parent);
	}

	@Override
	public View getSectionFooterView(int position, ISectionListItem entry,
			ViewGroup parent) {
		BoardTreeItemModel item = (BoardTreeItemModel) entry;
		View view = inflater.inflate(R.layout.board_setting_tree_dialog_footer,
				null);
		view.setTag(item);
		ImageView imageViewArrowIcon = (ImageView) view
				.findViewById(R.id.imageViewArrowIcon);
		imageViewArrowIcon.setOnClickListener(this);
		imageViewArrowIcon.setTag(position);
		imageViewArrowIcon.setVisibility(View.VISIBLE);
		if (item.isHaschild()) {
			if (item.getnSub() > 0) {
				imageViewArrowIcon
						.setImageResource(R.drawable.board_on_close_tree_ic);
			} else {
				imageViewArrowIcon
						.setImageResource(R.drawable.board_on_open_tree_ic);
			}
		} else {
			if (item.isLeaf()) {
				imageViewArrowIcon.setVisibility(View.INVISIBLE);
			}
		}
		TextView textEntry = (TextView) view
				.findViewById(R.id.list_item_entry_title);
		if (textEntry != null) {
			textEntry.setText(item.getText());
		}
		ImageView imageViewSubNote = (ImageView) view
				.findViewById(R.id.imageViewSubNote);
		if (item.getDept() < 1) {
			imageViewSubNote.setVisibility(View.INVISIBLE);
		} else {
			imageViewSubNote.setPadding(item.getDept() * 15, 0, 0, 0);
			textEntry.setPadding(0, 0, 0, 0);
		}
		// After the branch this applies depth × 15 to every footer, so a depth 0 footer ends with
		// left padding 0 and an invisible icon.
		imageViewSubNote.setPadding(item.getDept() * 15, 0, 0, 0);
		textEntry.setPadding(0, 0, 0, 0);
		LinearLayout lin = (LinearLayout) view
				.findViewById(R.id.linearListSectionItem);
		// Only depth 1 footers that are not leaves get the level-one background.
		if (item.getDept() == 1 && !item.isLeaf()) {
			lin.setBackgroundResource(R.drawable.list_item_section_footer_leverl1_bg);
		}
		return view;
	}

	@Override
	protected View getSectionFooterHeaderView(int position,
			ISectionListItem entry, ViewGroup parent) {
		// Reuses the plain header view and swaps the title's background to the footer-header
		// drawable.
		View view = getSectionHeaderView(position, entry, parent);
		TextView textViewHeader = (TextView) view
				.findViewById(R.id.list_item_section_text);
		textViewHeader
				.setBackgroundResource(R.drawable.list_item_section_footer_header_bg);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only arrow taps are handled. A collapsed item with children is expanded by inserting its
		// children and setting nSub to their count; any other state removes nSub entries and
		// resets nSub to 0.
		case R.id.imageViewArrowIcon:
			Integer position = (Integer) v.getTag();
			BoardTreeItemModel item = items.get(position);
			if (item.getChildren() != null && item.getnSub() == 0) {
				Helper.addTail(item.getChildren(), position, items);
				item.setnSub(item.getChildren().size());
				notifyDataSetChanged();
			} else {
				Helper.removeSub(item.getnSub(), position, items);
				item.setnSub(0);
				notifyDataSetChanged();
			}
			break;

		}
	}

}
