/*
 * Shows a filterable list of time zones taken from a TimeZoneModel passed in the fragment's
 * arguments. The list is built once the activity exists, and each tap is passed to the host
 * activity, which must implement OnTimeZoneClicked.
 */
package com.Miraria.GlobalGroupware.setting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.setting.adapter.IndexedListAdapter;
import com.Miraria.GlobalGroupware.setting.model.OnTimeZoneClicked;
import com.Miraria.GlobalGroupware.setting.model.TimeZoneItem;
import com.Miraria.GlobalGroupware.setting.model.TimeZoneModel;

public class TimeZonePickerFragment extends ListFragment {

	private static final String KEY_MODEL = "model";

	private IndexedListAdapter mAdapter;

	/**
	 * The model must be passed in through this factory. onActivityCreated reads it from the
	 * arguments and would fail without them.
	 */
	public static TimeZonePickerFragment createInstance(TimeZoneModel model) {
		TimeZonePickerFragment f = new TimeZonePickerFragment();
		Bundle b = new Bundle();
		b.putParcelable(KEY_MODEL, model);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		getListView().setTextFilterEnabled(true);

		TimeZoneModel model = getArguments().getParcelable(KEY_MODEL);
		mAdapter = new IndexedListAdapter(getActivity(), model.getData());
		setListAdapter(mAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes the adapter, so the item matches the row shown even after the list
		// is filtered.
		TimeZoneItem tz = (TimeZoneItem) mAdapter.getItem(position);
		onTimeZoneClicked.onTimeZoneClicked(tz);
	}

	private OnTimeZoneClicked onTimeZoneClicked;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host is checked for the listener when the fragment attaches, so a missing
			// interface fails at once rather than on the first tap.
			onTimeZoneClicked = (OnTimeZoneClicked) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnContactSelectedListener");
		}
	}

	public void onFilter(String constraint) {
		// Calls made before onActivityCreated has built the adapter are ignored.
		if (mAdapter != null) {
			mAdapter.getFilter().filter(constraint);
		}
	}
}
