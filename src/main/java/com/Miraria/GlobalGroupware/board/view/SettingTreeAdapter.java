/*
 * Shows a flat list of BoardTreeItemModel as an expandable tree in a sectioned list. Headers show
 * only text; entry, footer and their header variants share getView, which sets the expand icon,
 * the indent for the depth and the add/delete buttons. Expanding splices the children into items
 * after the parent through Helper.addTail and stores how many went in as the parent's nSub.
 * Collapsing removes that many through Helper.removeSub and resets nSub to 0. The items list is
 * the same object given to the superclass. Add and delete taps go to the SettingTreeDelegate with
 * the tapped button's id.
 */
package com.Miraria.GlobalGroupware.board.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.board.SettingTreeFragment;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.Miraria.GlobalGroupware.views.sectionlistview.ISectionListItem;
import com.Miraria.GlobalGroupware.views.sectionlistview.SectionListAdapter;

import java.util.List;

public class SettingTreeAdapter extends SectionListAdapter implements
		View.OnClickListener {
	private LayoutInflater inflater;
	private List<BoardTreeItemModel> items;
	private SettingTreeFragment.SettingTreeDelegate delegate;

	public SettingTreeAdapter(Context context, List<BoardTreeItemModel> items) {
		super(context, items);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;

	}

	@Override
	public View getSectionHeaderView(int position, ISectionListItem entry,
			ViewGroup parent) {
		BoardTreeItemModel item = (BoardTreeItemModel) entry;
		// Each call inflates a fresh view, with no recycling, and disables clicks on section
		// headers.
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
		View view = inflater.inflate(R.layout.board_setting_tree_nomal, null);
		return getView(view, item, position);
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
		View view = inflater.inflate(R.layout.board_setting_tree_footer, null);
		return getView(view, item, position);
	}

	@Override
	protected View getSectionFooterHeaderView(int position,
			ISectionListItem entry, ViewGroup parent) {
		View view = getSectionHeaderView(position, entry, parent);
		TextView textViewHeader = (TextView) view
				.findViewById(R.id.list_item_section_text);
		textViewHeader
				.setBackgroundResource(R.drawable.list_item_section_footer_header_bg);
		return view;
	}

	private View getView(View view, BoardTreeItemModel item, int position) {
		View lin = view.findViewById(R.id.linearListSectionItem);
		View ivAdd = view.findViewById(R.id.ivAdd);
		ivAdd.setOnClickListener(this);
		ivAdd.setTag(item);
		View ivDelete = view.findViewById(R.id.ivDelete);
		ivDelete.setOnClickListener(this);
		ivDelete.setTag(item);
		ImageView imageArrowIcon = (ImageView) view
				.findViewById(R.id.imageViewArrowIcon);
		imageArrowIcon.setVisibility(View.VISIBLE);
		// onClick looks the item up by this position in items, so list positions must match
		// indexes in items.
		imageArrowIcon.setTag(position);
		// A clickable arrow appears only for an item with a non-empty child list: the close icon
		// when it is expanded (nSub > 0) and the open icon when it is collapsed. All other items
		// get the no-tree icon and no listener.
		if (item.isHaschild() && item.getChildren() != null) {
			if (item.getChildren().size() > 0) {
				if (item.getnSub() > 0) {
					imageArrowIcon
							.setImageResource(R.drawable.board_on_close_tree_ic);
					imageArrowIcon.setOnClickListener(this);
				} else {
					imageArrowIcon
							.setImageResource(R.drawable.board_on_open_tree_ic);
					imageArrowIcon.setOnClickListener(this);
				}
			} else {
				imageArrowIcon
						.setImageResource(R.drawable.board_no_tree_ic);
			}
		} else {
			imageArrowIcon.setImageResource(R.drawable.board_no_tree_ic);
		}
		TextView textEntry = (TextView) view
				.findViewById(R.id.list_item_entry_title);
		if (textEntry != null) {
			textEntry.setText(item.getText());
		}
		ImageView imageViewSubNote = (ImageView) view
				.findViewById(R.id.imageViewSubNote);
		// Depth 0 hides the sub-note icon and adds 15; the next line adds depth × 15. With base
		// padding p, depth 0 and depth 1 both end at p + 15 and depth 2 at p + 30.
		if (item.getDept() < 1) {
			imageViewSubNote.setVisibility(View.GONE);
			lin.setPadding(lin.getPaddingLeft() + 15, 0, 0, 0);
		}
		lin.setPadding(lin.getPaddingLeft() + item.getDept() * 15, 0, 0, 0);
		return view;
	}

	public SettingTreeFragment.SettingTreeDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(SettingTreeFragment.SettingTreeDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onClick(View v) {
		// A collapsed item with children is expanded. Anything else is collapsed; an item with
		// null children and nSub 0 goes through removeSub with a count of 0. For example,
		// expanding an item with two children sets nSub to 2, and the next tap removes two
		// entries.
		if (v.getId() == R.id.imageViewArrowIcon) {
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
		} else {
			// Only ivAdd and ivDelete carry the item as their tag; the delegate is optional.
			BoardTreeItemModel item = (BoardTreeItemModel) v.getTag();
			if (delegate != null) {
				delegate.onItemClick(item, v.getId());
			}
		}

	}

}
