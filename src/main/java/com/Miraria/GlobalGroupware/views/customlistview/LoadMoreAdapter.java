/*
 * Base for adapters that hold only a weak reference to the LoadMoreListView bound by
 * setLoadMoreAdapter, so the adapter does not keep that list in memory.
 */
package com.Miraria.GlobalGroupware.views.customlistview;

import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;

public abstract class LoadMoreAdapter extends BaseAdapter {
	private WeakReference<LoadMoreListView> listView;
	
	
	public LoadMoreListView getListView() {
		// Returns null once the list has been garbage collected.
		return listView.get();
	}

	public void setListView(LoadMoreListView listView) {
		this.listView = new WeakReference<LoadMoreListView>(listView);
	}
	
}
