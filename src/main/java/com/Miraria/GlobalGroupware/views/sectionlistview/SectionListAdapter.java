/*
 * Older sectioned-list adapter that only routes each row, by the sum of its type flags, to a
 * subclass hook, leaving inflation and recycling to the hooks. Header, footer and entry hooks are
 * required. The three combined-type hooks return null unless overridden, and a null result is
 * logged before being returned.
 */
package com.Miraria.GlobalGroupware.views.sectionlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Miraria.GlobalGroupware.Log;

import java.util.List;

public abstract class SectionListAdapter extends BaseAdapter  {

	private Context context;
	/**
	 * Held by reference; getItems hands back this same list.
	 */
	protected List<? extends ISectionListItem> items;

	public SectionListAdapter(Context context, List<? extends ISectionListItem> items) {
		setContext(context);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final ISectionListItem item = items.get(position);

		if (item != null) {
			// For example, a type of 6 (footer plus entry) goes to the footer hook, and 5 goes to
			// the entry-header hook.
			switch (item.getType()) {
			case ISectionListItem.SECTION_HEADER:
				view = getSectionHeaderView(position, item, parent);
				break;
			case ISectionListItem.SECTION_FOOTER:
			case ISectionListItem.SECTION_FOOTER + ISectionListItem.SECTION_ENTRY:
				view = getSectionFooterView(position, item, parent);
				break;
			case ISectionListItem.SECTION_HEADER + ISectionListItem.SECTION_FOOTER:
				view = getSectionFooterHeaderView(position, item, parent);
				break;
			case ISectionListItem.SECTION_ENTRY:
				view = getSectionEntryView(position, item, parent);
				break;
			case ISectionListItem.SECTION_HEADER + ISectionListItem.SECTION_ENTRY:
				view = getSectionEntryHeaderView(position, item, parent);
				break;
			// Value 7: all three flags set.
			case ISectionListItem.SECTION_HEADER + ISectionListItem.SECTION_FOOTER + ISectionListItem.SECTION_ENTRY:
				view = getSectionFooterEntryHeaderView(position, item, parent);
				break;
			// Unknown types fall back to the plain entry hook.
			default:
				view = getSectionEntryView(position, item, parent);
				break;
			}
		}else view = null;
		// Only logs; the null view is still returned to the list.
		if(view == null){
			Log.v("view null");
		}
		return view;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	protected abstract View getSectionHeaderView(int position, ISectionListItem item, ViewGroup parent);
	protected abstract View getSectionFooterView(int position, ISectionListItem item, ViewGroup parent);
	protected abstract View getSectionEntryView(int position, ISectionListItem item, ViewGroup parent);
	/**
	 * Default for type 5; subclasses that produce such rows must override this, or the row view is
	 * null.
	 */
	protected View getSectionEntryHeaderView(int position, ISectionListItem item, ViewGroup parent) {
		return null;
	}
	protected View getSectionFooterHeaderView(int position, ISectionListItem item, ViewGroup parent) {
		return null;
	}
	protected View getSectionFooterEntryHeaderView(int position, ISectionListItem item, ViewGroup parent){
		return null;
	}
	public List<? extends ISectionListItem> getItems() {
		return items;
	}

}
