/*
 * List fragment that loads device contacts in the background and shows them in an indexed adapter
 * with name filtering. Tapping a row reports that contact's id to the activity, which must
 * implement OnContactSelectedListener. Calls to onFilter that come before the load finishes do
 * nothing.
 */
package com.Miraria.GlobalGroupware.contact.contactpicker;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;

import java.util.List;

public class ContactsListFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<List<PickerContactRow>> {

	private IndexedListAdapter mAdapter;

	private OnContactSelectedListener mContactsListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		// forceLoad is needed because an AsyncTaskLoader does not start loading by itself when it
		// is initialised.
		getLoaderManager().initLoader(0, null, this).forceLoad();
		getListView().setTextFilterEnabled(true);
		setEmptyText(getString(R.string.no_data));
	}
    
	@Override
	public void onListItemClick(ListView listView, View v, int position, long id) {
		// The id comes from the adapter's getItemId, which is the row's contact id.
		mContactsListener.onContactNameSelected(id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			this.mContactsListener = (OnContactSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnContactSelectedListener");
		}
	}

	@Override
	public Loader<List<PickerContactRow>> onCreateLoader(int arg0, Bundle arg1) {
		return new ContactsLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<PickerContactRow>> arg0,
			List<PickerContactRow> arg1) {
		// A new adapter is built for each load result, so it starts unfiltered.
		mAdapter = new IndexedListAdapter(getActivity(), arg1);
		setListAdapter(mAdapter);
	}

	@Override
	public void onLoaderReset(Loader<List<PickerContactRow>> arg0) {
		if (mAdapter != null) {
			// Clears the adapter's full list when the loader's data is no longer valid.
			mAdapter.setData(null);
		}
	}

	public void onFilter(String text) {
		if (mAdapter != null) {
			mAdapter.getFilter().filter(text);
		}
	}
}
