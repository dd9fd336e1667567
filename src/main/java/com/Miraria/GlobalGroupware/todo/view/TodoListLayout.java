/*
 * Hosts a ListView of to-do items paged by 15, adding a "more" footer while further pages remain.
 * setData replaces the list and the adapter, and addMore appends to that same list, so setData
 * must run first. Item clicks and footer button clicks go to an optional delegate. The last
 * clicked position is restored whenever data is set again.
 */
package com.Miraria.GlobalGroupware.todo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.todo.model.TodoListItem;

import java.util.List;

public class TodoListLayout extends FrameLayout 
		implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private static final String TAG = "TodoViewLayout";
	private LayoutInflater mflayter;
	private ListView listView;
	private TodoListAdapter adapter;
	private List<TodoListItem> items;
	/**
	 * Position of the last clicked item, which setData restores if the new list is long enough.
	 */
	private int lastSelected = 0;
	private TodoListDelegate delegate;
	private View footer;

	/**
	 * Only this constructor inflates the content and finds the ListView; the attribute-set
	 * constructor does neither.
	 */
	public TodoListLayout(Context context) {
		super(context);
		
		mflayter = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		View view = mflayter.inflate(R.layout.todo_list_layout, null);
		view.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(view);
		listView = (ListView) findViewById(R.id.listView);
	}

	public TodoListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Appends to the list the adapter holds and refreshes it; the footer handling matches setData.
	 */
	public void addMore(List<TodoListItem> data, int totalItem, int currentPage) {
		items.addAll(data);
		adapter.notifyDataSetChanged();
		if (totalItem > 15) {
			// The footer is inflated once and removed before any re-add, so it is never attached
			// twice.
			if (footer == null) {
				footer = mflayter.inflate(R.layout.addbutton, null, false);
			} else {
				listView.removeFooterView(footer);
			}
			// The footer stays while the loaded pages do not cover the total: with 40 items, page
			// 2 gives 30 < 40 and keeps it, while page 3 gives 45 and drops it.
			if (currentPage * 15 < totalItem) {
				listView.addFooterView(footer);
				findViewById(R.id.buttonMore).setOnClickListener(this);
			}
		}
	}
	
	public void setData(List<TodoListItem> data, int totalItem, int currentPage, boolean shouldSetSelection) {
		items = data;
		adapter = new TodoListAdapter(getContext(), data);
		listView.setOnItemClickListener(this);
		
		if (totalItem > 15) {
			if (footer == null) {
				footer = mflayter.inflate(R.layout.addbutton, null, false);
			} else {
				listView.removeFooterView(footer);
			}
			if (currentPage * 15 < totalItem) {
				listView.addFooterView(footer);
				findViewById(R.id.buttonMore).setOnClickListener(this);
			}
		}
		
		// When the total fits on one page, any footer left from earlier data is removed.
		if (totalItem <= 15 && footer != null) {
			listView.removeFooterView(footer);
		}
		listView.setAdapter(adapter);
		if (data != null && data.size() > lastSelected) {
			listView.setSelection(lastSelected);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Handled only for the list with id listView, and position is used directly as an index
		// into items.
		if (parent.getId() == R.id.listView) {
			lastSelected = position;
			if (delegate != null) {
				delegate.onItemClicked(items.get(position), position);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonMore) {
			if (delegate != null) {
				delegate.onAddMoreClicked();
			}
		}
	}

	public TodoListDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(TodoListDelegate delegate) {
		this.delegate = delegate;
	}
	
	public static interface TodoListDelegate {
		
		public void onAddMoreClicked();
		public void onItemClicked(TodoListItem item, int position);
		
	}

}
