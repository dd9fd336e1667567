package com.Miraria.GlobalGroupware.mail;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.Miraria.GlobalGroupware.core.http.AppEngineClient;
import com.Miraria.GlobalGroupware.database.MailItemsAdapter;
import com.Miraria.GlobalGroupware.mail.models.WhiteListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the "mail" column of every stored row on a background thread.
 */
public class WhiteListLoader extends AsyncTaskLoader<List<String>> {
	private List<String> mData;

	public WhiteListLoader(Context context) {
		super(context);
	}

	@Override
	public List<String> loadInBackground() {

		// The server's address list is stored first (MAIL_LIST), then read back.
		new WhiteListWorker(new AppEngineClient(getContext()).getNewHttpClient(), getContext()).doWork(new WhiteListRequest());
		List<String> data = new ArrayList<String>();
		MailItemsAdapter adapter = new MailItemsAdapter(getContext());
		adapter.open();

		// Rows are added in cursor order, and an empty table gives an empty list.
		Cursor c = adapter.fetchAll();
		int index = c.getColumnIndex("mail");
		for (; !c.isAfterLast(); c.moveToNext()) {
			data.add(c.getString(index));
		}
		c.close();

		return data;
	}

	/**
	 * Called when there is new data to deliver to the client. The superclass will deliver it to the registered listener (i.e. the LoaderManager), which will forward the
	 * results to the client through a call to onLoadFinished.
	 */
	@Override
	public void deliverResult(List<String> data) {

		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			onReleaseResources(mData);
		}
		List<String> oldData = mData;
		mData = data;

		if (isStarted()) {
			// If the Loader is currently started, we can immediately deliver its results.
			super.deliverResult(data);
		}

		// At this point we can release the resources associated with 'oldData' if needed.
		if (oldData != null && oldData != data) {
			onReleaseResources(oldData);
		}

	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {

		// Each start drops the cached list first, which leaves mData null. The check below then
		// forces a new load.
		super.onStartLoading();

		// Drop any result held from a previous load.
		if (mData != null) {
			onReleaseResources(mData);
		}

		if (takeContentChanged() || mData == null) {
			// If the data has changed since the last time it was loaded or is not currently available, start a load.
			forceLoad();
		}

		/**
		 * If takeContentChanged() returns true then content/data changed while the Loader was stopped. forceLoad() is called so that
		 * the latest data is delivered.
		 */
		if (takeContentChanged() || mData == null) {
			forceLoad();
		}
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	/**
	 * Handles a request to cancel a load.
	 */
	@Override
	public void onCanceled(List<String> data) {
		// A cancelled result is never delivered, so its list is released here.
		super.onCanceled(data);

		// At this point we can release the resources associated with 'data' if needed.
		onReleaseResources(data);
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override
	protected void onReset() {
		// call onStopLoading().
		onStopLoading();

		// At this point we can release the resources associated with 'mData'if needed.
		if (mData != null) {
			// The cached list is emptied and dropped, so the next start loads again.
			onReleaseResources(mData);
			mData = null;
		}

	}

	/**
	 * Helper method to take care of releasing resources associated with an actively loaded data set.
	 */
	private void onReleaseResources(List<String> data) {

		// Empties the given list and drops the cached reference.
		if (data != null) {
			data.clear();
		}
		mData = null;
	}
}
