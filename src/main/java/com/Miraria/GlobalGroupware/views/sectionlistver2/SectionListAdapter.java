/*
 * Wraps every list row in a shared container and styles that container by the item's type flags,
 * so sections read as inset cards. New rows are inflated once and filled through getView(inflater,
 * v). On every call, recycled rows included, it then resets margins, background and touch handling
 * before passing the row to the header, footer or entry hook.
 */
package com.Miraria.GlobalGroupware.views.sectionlistver2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.Miraria.GlobalGroupware.R;

import java.util.List;

public abstract class SectionListAdapter<T extends ISectionListItem> extends
		BaseAdapter {
	/**
	 * Serves as the side inset and as the gap between sections; LayoutParams margins are pixels,
	 * so this is 15 px.
	 */
	private static final int MARGIN_LEFT_RIGHT = 15;

	private Context context;
	protected List<T> items;
	/**
	 * When false, type 1 headers get a listener that swallows every touch, so taps on them do
	 * nothing.
	 */
	private boolean headerTouch;

	public boolean isHeaderTouch() {
		return headerTouch;
	}

	public void setHeaderTouch(boolean headerTouch) {
		this.headerTouch = headerTouch;
	}

	public SectionListAdapter(Context context, List<T> items) {
		setContext(context);
		this.items = items;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View root = null;
		final T item = items.get(position);

		// Only a fresh row gets the container and subclass content; a recycled convertView already
		// holds both, so nothing is added twice.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(
					R.layout.list_sessionver2_item_container, parent, false);

			FrameLayout rootView = (FrameLayout) view
					.findViewById(R.id.frameLayoutCotainer);
			View contentView = getView(inflater, view);
			rootView.addView(contentView);
			root = view;
		} else {
			root = convertView;
		}
		root.setPadding(0, 0, 0, 0);

		final View view = root.findViewById(R.id.frameLayoutCotainer);
		// A null item skips styling and hooks, returning the row as inflated or recycled.
		if (item != null) {
			switch (item.getType()) {
			// Type 1 alone opens a section: 15 px on top and sides, none below, so the following
			// entries join it without a gap.
			case ISectionListItem.SECTION_HEADER: {
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				param.topMargin = MARGIN_LEFT_RIGHT;
				param.bottomMargin = 0;
				param.leftMargin = MARGIN_LEFT_RIGHT;
				param.rightMargin = MARGIN_LEFT_RIGHT;
				view.setBackgroundResource(getHeaderBackGround());
				view.setLayoutParams(param);
				root = getSectionHeaderView(position, item, root);

				// Only this case can leave a touch trap on the container; every other case resets
				// the listener to null, so a recycled header row stops blocking touches when
				// reused for another type.
				if (!headerTouch) {
					// trap touch event.
					view.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				}
			}
				break;
			// Type 3 is both header and footer, so it gets 15 px margins on all four sides.
			case ISectionListItem.SECTION_HEADER + ISectionListItem.SECTION_FOOTER: {
				view.setOnTouchListener(null);
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				view.setBackgroundResource(R.drawable.list_item_section_footer_header_bg);

				param.topMargin = MARGIN_LEFT_RIGHT;
				param.bottomMargin = MARGIN_LEFT_RIGHT;
				param.leftMargin = MARGIN_LEFT_RIGHT;
				param.rightMargin = MARGIN_LEFT_RIGHT;
				view.setLayoutParams(param);
				root = getSectionHeaderView(position, item, root);
			}
				break;
			// Type 5 is header plus entry; with no vertical margins it sits flush against its
			// neighbours.
			case ISectionListItem.SECTION_HEADER_ENRTY: {
				view.setOnTouchListener(null);
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				param.topMargin = 0;
				param.bottomMargin = 0;
				param.leftMargin = MARGIN_LEFT_RIGHT;
				param.rightMargin = MARGIN_LEFT_RIGHT;

				view.setBackgroundResource(R.drawable.list_item_section_entry_header_bg);
				view.setLayoutParams(param);
				root = getSectionHeaderView(position, item, root);
			}
				break;
			// Type 7 carries all three flags and is likewise flush top and bottom.
			case ISectionListItem.SECTION_HEADER_FOOTER: {
				view.setOnTouchListener(null);
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				param.topMargin = 0;
				param.bottomMargin = 0;
				param.leftMargin = MARGIN_LEFT_RIGHT;
				param.rightMargin = MARGIN_LEFT_RIGHT;

				view.setBackgroundResource(R.drawable.list_item_section_footer_entry_header_bg);
				view.setLayoutParams(param);
				root = getSectionHeaderView(position, item, root);
			}
				break;
			// Types 2 and 6 close a section: no top margin and 15 px below, then the footer hook
			// builds the content.
			case ISectionListItem.SECTION_FOOTER:
			case ISectionListItem.SECTION_FOOTER
					+ ISectionListItem.SECTION_ENTRY: {
				view.setOnTouchListener(null);
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				view.setBackgroundResource(R.drawable.list_item_section_footer_bg);

				param.topMargin = 0;
				param.bottomMargin = MARGIN_LEFT_RIGHT;
				param.leftMargin = MARGIN_LEFT_RIGHT;
				param.rightMargin = MARGIN_LEFT_RIGHT;
				view.setLayoutParams(param);
				root = getSectionFooterView(position, item, root);
			}
				break;
			// Any other type, including plain entry 4, is styled as a flush middle row inside the
			// card.
			default: {
				view.setOnTouchListener(null);
				view.setBackgroundResource(R.drawable.list_item_section_entry_bg);
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				param.topMargin = 0;
				param.bottomMargin = 0;
				param.leftMargin = MARGIN_LEFT_RIGHT;
				param.rightMargin = MARGIN_LEFT_RIGHT;
				view.setLayoutParams(param);
				root = getSectionEntryView(position, item, root);
			}
				break;
			}
		}

		return root;
	}

	public Context getContext() {
		return context;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Reports zero rows when no list has been set.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Subclasses override this to change the background of type 1 headers only.
	 */
	protected int getHeaderBackGround() {
		return R.drawable.list_item_section_header_bg;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public abstract View getSectionHeaderView(int position, T item, View root);

	public abstract View getSectionFooterView(int position, T item, View root);

	public abstract View getSectionEntryView(int position, T item, View root);

	/**
	 * Called once per newly inflated row to build the content placed inside the container.
	 */
	public abstract View getView(LayoutInflater inflater, View v);
}
