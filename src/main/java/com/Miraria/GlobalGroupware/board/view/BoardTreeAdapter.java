package com.Miraria.GlobalGroupware.board.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.views.sectionlistview.ISectionListItem;
import com.Miraria.GlobalGroupware.views.sectionlistview.SectionListAdapter;

import java.util.List;

/**
 * Section list adapter that shows the board tree
 *
 */
public abstract class BoardTreeAdapter extends SectionListAdapter {

	// Inflater used to load the row layouts
	private LayoutInflater inflater;

	public BoardTreeAdapter(Context context, List<BoardTreeItemModel> listItemData) {
		super(context, listItemData);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// This will get to run when section header row is need to be displayed
	@Override
	public View getSectionHeaderView(int position, final ISectionListItem item, ViewGroup parent) {
		BoardTreeItemModel sectionItem = (BoardTreeItemModel) item;
		// A fresh header view is inflated on every call and convertView is never reused. Click and
		// long-click handlers are cleared here.
		View dummy = inflater.inflate(R.layout.list_item_tree_header, null);
		dummy.setOnClickListener(null);
		dummy.setOnLongClickListener(null);
		dummy.setLongClickable(false);
		((TextView) dummy.findViewById(R.id.list_item_section_text)).setText(sectionItem.getText());
		if (dummy == null)
			Log.v("why view is null");
		return dummy;
	}

	// Section entry header row is shown like a normal row
	@Override
	protected View getSectionEntryHeaderView(int position, ISectionListItem item, ViewGroup parent) {
		// Section entry headers use the same layout and rules as normal rows.
		return getSectionEntryView(position, item, parent);
	}

	// Run when normal row is need to be displayed
	@Override
	public View getSectionEntryView(final int position, ISectionListItem item, ViewGroup parent) {
		final BoardTreeItemModel boardObject = (BoardTreeItemModel) item;
		// Load the normal row view
		View dummy = inflater.inflate(R.layout.list_item_tree_nomal, null);
		// Depth-1 rows that are not leaves get the level-1 section background.
		if(boardObject.getDept() == 1 && !boardObject.isLeaf())
				((LinearLayout) dummy.findViewById(R.id.linearListSectionItem)).setBackgroundResource(R.drawable.list_item_section_level1_bg);

		ImageView imageView = (ImageView) dummy.findViewById(R.id.imageViewArrowIcon);
		//Set the arrow view is close or open
		if (boardObject.isHaschild()) {
			if (boardObject.getnSub() > 0) {
				imageView.setImageResource(R.drawable.board_on_close_tree_ic);
			} else {
				imageView.setImageResource(R.drawable.board_on_open_tree_ic);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onArrowClick(boardObject, position);
				}
			});
		} else if (boardObject.isLeaf()) {
			imageView.setImageResource(R.drawable.board_no_tree_ic);
		}
		
		TextView id = (TextView) dummy.findViewById(R.id.list_item_entry_title);
		if(id != null)
			id.setText(boardObject.getText());

		TextView rateView = (TextView) dummy.findViewById(R.id.textViewBoardRate);
		//Get info and set the text for the view
		if (rateView != null 
				&& boardObject.isLeaf() 
				&& boardObject.getNtotal() != null 
				&& !"".equals(boardObject.getNtotal()) 
				&& !"".equals(boardObject.getTtotal())) {
			rateView.setText(boardObject.getNtotal()+"/"+boardObject.getTtotal());
		}
		//set padding, top, bottom , right
		ImageView ivSubnote = (ImageView) dummy.findViewById(R.id.imageViewSubNote);
		// Depth below 3 hides the sub-note icon. Deeper rows indent it by depth * 15 px, so depth
		// 4 gives a 60 px left padding.
		if (boardObject.getDept() < 3) {
			ivSubnote.setVisibility(View.GONE);
		} else {
			ivSubnote.setPadding(boardObject.getDept() * 15, 0, 0, 0);
			id.setPadding(0, 0, 0, 0);
		}
		
		return dummy;
	}

	@Override
	protected View getSectionFooterEntryHeaderView(int position, ISectionListItem item, ViewGroup parent) {
		return getSectionEntryView(position, item, parent);
	}

	// Section Footer, when is needed to displayed

	@Override
	public View getSectionFooterView(final int position, ISectionListItem item, ViewGroup parent) {
		// Builds the same row as getSectionEntryView, then swaps in the footer background.
		final BoardTreeItemModel boardObject = (BoardTreeItemModel) item;
		// Load the footer row view
		View dummy = inflater.inflate(R.layout.list_item_tree_footer, null);
		if(boardObject.getDept() == 1 && !boardObject.isLeaf())
				((LinearLayout) dummy.findViewById(R.id.linearListSectionItem)).setBackgroundResource(R.drawable.list_item_section_level1_bg);

		ImageView imageView = (ImageView) dummy.findViewById(R.id.imageViewArrowIcon);
		//Set the arrow view is close or open
		if (boardObject.isHaschild()) {
			if (boardObject.getnSub() > 0) {
				imageView.setImageResource(R.drawable.board_on_close_tree_ic);
			} else {
				imageView.setImageResource(R.drawable.board_on_open_tree_ic);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onArrowClick(boardObject, position);
				}
			});
		} else if (boardObject.isLeaf()) {
			imageView.setImageResource(R.drawable.board_no_tree_ic);
		}
		
		TextView id = (TextView) dummy.findViewById(R.id.list_item_entry_title);
		if(id != null)
			id.setText(boardObject.getText());

		TextView rateView = (TextView) dummy.findViewById(R.id.textViewBoardRate);
		//Get info and set the text for the view
		if (rateView != null 
				&& boardObject.isLeaf() 
				&& boardObject.getNtotal() != null 
				&& !"".equals(boardObject.getNtotal()) 
				&& !"".equals(boardObject.getTtotal())) {
			rateView.setText(boardObject.getNtotal()+"/"+boardObject.getTtotal());
		}
		//set padding, top, bottom , right
		ImageView ivSubnote = (ImageView) dummy.findViewById(R.id.imageViewSubNote);
		if (boardObject.getDept() < 3) {
			ivSubnote.setVisibility(View.GONE);
		} else {
			ivSubnote.setPadding(boardObject.getDept() * 15, 0, 0, 0);
			id.setPadding(0, 0, 0, 0);
		}
		LinearLayout ln = (LinearLayout) dummy.findViewById(R.id.linearListSectionItem);
		// This overrides the level-1 background set near the top of this method with the footer
		// variant.
		if(boardObject.getDept() == 1 && !boardObject.isLeaf())
			ln.setBackgroundResource(R.drawable.list_item_section_footer_leverl1_bg);

		return dummy;
	}

	// Run when need to display footer label: the section header view with the footer background

	@Override
	protected View getSectionFooterHeaderView(int position, ISectionListItem item, ViewGroup parent) {
		// A footer label is the section header view with the footer background applied to its
		// text.
		View view = getSectionHeaderView(position, item, parent);
		TextView textView = (TextView) view.findViewById(R.id.list_item_section_text);
		textView.setBackgroundResource(R.drawable.list_item_section_footer_header_bg);
		return view;
	}
	
	/**
	 * Subclasses decide what expanding or collapsing a node does. The position is the row tapped.
	 */
	public abstract void onArrowClick(BoardTreeItemModel obj, int position);

}
