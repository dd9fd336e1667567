/*
 * Abstract base for lists drawn as grouped sections. Each row is a container layout whose inner
 * FrameLayout holds one child view, made by the subclass through getView(LayoutInflater) when a
 * container is first inflated. On every bind, the entry's type picks the container background and
 * margins. The row then goes to the subclass's header, footer or entry hook, and the view that
 * hook returns becomes the row. Subclasses supply the four abstract methods and own the item list
 * through the protected field or setItems.
 */
package com.Miraria.GlobalGroupware.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

import java.util.List;

public abstract class MySectionListAdapter<T extends ISectionListItem> extends
		BaseAdapter {
	/**
	 * Used for the side margins of every row and for the top or bottom margin that opens or closes
	 * a section. Layout-param margins are in pixels, so a section sits 15 px from the edges and
	 * from the next section.
	 */
	private static final int MARGIN_LEFT_RIGHT = 15;
	protected List<T> items;
	private Context context;

	public MySectionListAdapter(Context context, List<T> items) {
		setContext(context);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameLayout.LayoutParams layoutParams;
		T entry = items.get(position);

		// The subclass child is added only when the container is new, so a recycled container
		// already holds its child and the hooks receive that same container.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// inflate the container layout of the input element
			convertView = inflater.inflate(
					R.layout.list_sessionver2_item_container, null);

			// inflate the element layout
			FrameLayout frameLayoutCrontainer = (FrameLayout) convertView
					.findViewById(R.id.frameLayoutCotainer);

			View view = getView(inflater);
			frameLayoutCrontainer.addView(view);
		}

		// Padding is cleared on every bind, whatever the row's type.
		convertView.setPadding(0, 0, 0, 0);
		View frameLayoutCrontainer = convertView
				.findViewById(R.id.frameLayoutCotainer);

		// A null entry returns the container with no styling or content change.
		if (entry != null) {

			// Types map to shapes: 1 opens a section (top margin), 2 and 6 close one (bottom
			// margin), 3 is a one-row section (both margins), and 5 and 7 are header-styled rows
			// with no vertical margin. Any other value is an entry. Because containers are reused
			// across types, every case sets all four margins. So header, entry, entry, footer lays
			// out as 15 px above the header, none between the rows and 15 px below the footer.
			switch (entry.getType()) {
			case 1: // HEADER

				layoutParams = (FrameLayout.LayoutParams) frameLayoutCrontainer
						.getLayoutParams();
				layoutParams.topMargin = MARGIN_LEFT_RIGHT;
				layoutParams.bottomMargin = 0;
				layoutParams.leftMargin = MARGIN_LEFT_RIGHT;
				layoutParams.rightMargin = MARGIN_LEFT_RIGHT;
				frameLayoutCrontainer
						.setBackgroundResource(R.drawable.list_item_section_header_bg);
				frameLayoutCrontainer.setLayoutParams(layoutParams);

				convertView = getSectionHeaderView(position, entry, convertView);
				break;

			case 2: // FOOTER
			case 6: // FOOTER

				// The touch listener is cleared for footer, footer-header and entry rows, but not
				// for types 1, 5 and 7.
				frameLayoutCrontainer.setOnTouchListener(null);
				layoutParams = (FrameLayout.LayoutParams) frameLayoutCrontainer
						.getLayoutParams();
				frameLayoutCrontainer
						.setBackgroundResource(R.drawable.list_item_section_footer_bg);
				layoutParams.topMargin = 0;
				layoutParams.bottomMargin = MARGIN_LEFT_RIGHT;
				layoutParams.leftMargin = MARGIN_LEFT_RIGHT;
				layoutParams.rightMargin = MARGIN_LEFT_RIGHT;
				frameLayoutCrontainer.setLayoutParams(layoutParams);

				convertView = getSectionFooterView(position, entry, convertView);
				break;

			case 3: // FOOTER-HEADER
				frameLayoutCrontainer.setOnTouchListener(null);
				layoutParams = (FrameLayout.LayoutParams) frameLayoutCrontainer
						.getLayoutParams();
				frameLayoutCrontainer
						.setBackgroundResource(R.drawable.list_item_section_footer_header_bg);

				layoutParams.topMargin = MARGIN_LEFT_RIGHT;
				layoutParams.bottomMargin = MARGIN_LEFT_RIGHT;
				layoutParams.leftMargin = MARGIN_LEFT_RIGHT;
				layoutParams.rightMargin = MARGIN_LEFT_RIGHT;
				frameLayoutCrontainer.setLayoutParams(layoutParams);

				convertView = getSectionHeaderView(position, entry, convertView);
				break;

			case 5: // ENTRY-HEADER

				layoutParams = (FrameLayout.LayoutParams) frameLayoutCrontainer
						.getLayoutParams();
				layoutParams.topMargin = 0;
				layoutParams.bottomMargin = 0;
				layoutParams.leftMargin = MARGIN_LEFT_RIGHT;
				layoutParams.rightMargin = MARGIN_LEFT_RIGHT;
				frameLayoutCrontainer
						.setBackgroundResource(R.drawable.list_item_section_entry_header_bg);
				frameLayoutCrontainer.setLayoutParams(layoutParams);

				convertView = getSectionHeaderView(position, entry, convertView);
				break;

			case 7: // FOOTER-ENTRY-HEADER
				layoutParams = (FrameLayout.LayoutParams) frameLayoutCrontainer
						.getLayoutParams();
				layoutParams.topMargin = 0;
				layoutParams.bottomMargin = 0;
				layoutParams.leftMargin = MARGIN_LEFT_RIGHT;
				layoutParams.rightMargin = MARGIN_LEFT_RIGHT;
				frameLayoutCrontainer
						.setBackgroundResource(R.drawable.list_item_section_footer_entry_header_bg);
				frameLayoutCrontainer.setLayoutParams(layoutParams);
				convertView = getSectionHeaderView(position, entry, convertView);
				break;
			default: // ENTRY
				frameLayoutCrontainer.setOnTouchListener(null);
				frameLayoutCrontainer
						.setBackgroundResource(R.drawable.list_item_section_entry_bg);
				layoutParams = (FrameLayout.LayoutParams) frameLayoutCrontainer
						.getLayoutParams();
				layoutParams.topMargin = 0;
				layoutParams.bottomMargin = 0;
				layoutParams.leftMargin = MARGIN_LEFT_RIGHT;
				layoutParams.rightMargin = MARGIN_LEFT_RIGHT;
				frameLayoutCrontainer.setLayoutParams(layoutParams);

				convertView = getSectionEntryView(position, entry, convertView);
				break;
			}
		}
		return convertView;
	}

	/**
	 * Called once per newly inflated container; the view it returns is placed inside the frame and
	 * reused for every later position that container shows.
	 */
	public abstract View getView(LayoutInflater inflater);

	public abstract View getSectionHeaderView(int position, T selectModel,
			View convertView);

	public abstract View getSectionEntryView(int position, T selectModel,
			View convertView);

	public abstract View getSectionFooterView(int position, T selectModel,
			View convertView);

	public Context getContext() {
		return context;
	}

	public List<T> getItems() {
		return items;
	}

	/**
	 * Only the reference changes; the list view redraws after notifyDataSetChanged is called.
	 */
	public void setItems(List<T> items) {
		this.items = items;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int item) {
		return items.get(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
