/*
 * Shows a text-filterable list of time zones taken from the model passed in the fragment
 * arguments, and hands a tapped item to the host activity. The fragment must be built with
 * createInstance, so that the model is in its arguments. The host is bound as the click listener
 * in onAttach. onFilter does nothing until onActivityCreated has built the adapter.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.calendar.model.CalTimeZoneItem;
import com.Miraria.GlobalGroupware.calendar.model.CalTimeZoneModel;
import com.Miraria.GlobalGroupware.calendar.view.TimeZoneListAdapter;

public class CalTimeZonePickerFM extends ListFragment {
	private static final String KEY_MODEL = "model";

	/**
	 * Stores the parcelable model under KEY_MODEL; onActivityCreated reads it back from there, so
	 * a fragment created without this factory has no arguments to read.
	 */
	public static CalTimeZonePickerFM createInstance(CalTimeZoneModel model) {
		CalTimeZonePickerFM f = new CalTimeZonePickerFM();
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_MODEL, model);
		f.setArguments(bundle);
		return f;
	}

	private OnTimeZoneClicked onTimeZoneClicked;
	private TimeZoneListAdapter mAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		getListView().setTextFilterEnabled(true);

		// The model comes from the arguments rather than a field, so it is rebuilt the same way
		// after the fragment is recreated.
		CalTimeZoneModel mode = getArguments().getParcelable(KEY_MODEL);
		mAdapter = new TimeZoneListAdapter(getActivity(), mode.getData());
		setListAdapter(mAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		CalTimeZoneItem obj = (CalTimeZoneItem) mAdapter.getItem(position);
		onTimeZoneClicked.onTimeZoneClicked(obj);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host does not implement OnTimeZoneClicked, the cast fails and is rethrown with
		// the host's toString in the message.
		try {
			onTimeZoneClicked = (OnTimeZoneClicked) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnContactSelectedListener");
		}
	}

	/**
	 * Queries that arrive before onActivityCreated are dropped, because mAdapter is still null.
	 */
	public void onFilter(String query) {
		if (mAdapter != null) {
			mAdapter.getFilter().filter(query);
		}
	}

}
