/*
 * Binds the history items to the platform's two-line list row, reusing recycled rows. The
 * highlight is read only while binding, so after setSelectedIndex the caller must refresh the list
 * (for example with notifyDataSetChanged) before the change shows.
 */
package com.Miraria.GlobalGroupware.board.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.board.model.BoardHistoryItem;

import java.util.List;

/**
 * Rows of the read-history dialog: the reader on the first line, the read date and the view count
 * on the second. The row at the selected index is highlighted.
 */
public class BoardHistoryAdapter extends BaseAdapter {

	private static final int SELECTED_COLOR = 0xFFD6E9F8;

	private List<BoardHistoryItem> items;
	private Context context;
	/**
	 * -1 matches no position, so no row is highlighted until an index is set.
	 */
	private int selectedIndex = -1;

	public BoardHistoryAdapter(List<BoardHistoryItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never calls getItem on it.
		return items == null ? 0 : items.size();
	}

	@Override
	public BoardHistoryItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		BoardHistoryItem item = getItem(position);
		TextView tvName = (TextView) convertView.findViewById(android.R.id.text1);
		TextView tvDetail = (TextView) convertView.findViewById(android.R.id.text2);
		tvName.setText(item.getUsername());
		// A view count of 3 makes the second line the read date followed by " (3)".
		tvDetail.setText(item.getRegdate() + " (" + item.getNview() + ")");
		// Both branches set a color, so a recycled row that was highlighted does not keep its
		// highlight.
		convertView.setBackgroundColor(position == selectedIndex ? SELECTED_COLOR : Color.TRANSPARENT);
		return convertView;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
