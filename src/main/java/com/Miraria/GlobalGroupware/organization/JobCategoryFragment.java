/*
 * Lists job categories a page at a time from an HTTP source, appending further pages when the
 * footer button is tapped. A page-1 request starts in onActivityCreated unless a model is already
 * held. onHttpCompleted turns the JSON into a JobCategoryModel with Gson, and onHandleResponse
 * applies it on the UI thread, replacing the model for a list request or merging rows for a
 * next-page request. The footer is present only while hasRemain is true, and tapping a row passes
 * it with the admin flag to the host through JobCategoryDelegate.
 */
package com.Miraria.GlobalGroupware.organization;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.JobCategoryItem;
import com.Miraria.GlobalGroupware.organization.model.JobCategoryModel;
import com.Miraria.GlobalGroupware.organization.view.JobCategoryAdapter;
import com.google.gson.Gson;

public class JobCategoryFragment extends BaseFragment implements
		IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "JobCategoryFragment";

	private RequestManager requestManager;
	private View footer;
	private ListView listView;
	private JobCategoryModel model;

	private JobCategoryAdapter mAdapter;

	private View view;

	private JobCategoryDelegate delegate;

	public static JobCategoryFragment createInstance(boolean isAdmin) {
		JobCategoryFragment fragment = new JobCategoryFragment();

		Bundle args = new Bundle();
		// Stored under "data2" and read back when a row is tapped.
		args.putBoolean("data2", isAdmin);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity has to implement JobCategoryDelegate or this cast throws
		// ClassCastException.
		delegate = (JobCategoryDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.job_category_layout, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		// No parent here, since the list adds and removes it as a footer.
		footer = inflater.inflate(R.layout.addbutton, null, false);
		footer.setOnClickListener(this);

		return view;
	}

	private void sendRequest(int page, int request) {
		HttpItem item = requestManager.jobCategory(page, request);
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Skips the network when the fragment instance already holds rows from an earlier view.
		if (model == null) {
			sendRequest(1, C.ID_LIST_REQUEST);
		} else {
			setModel(model);
		}
	}

	private void setModel(JobCategoryModel model) {
		if (model != null) {
			// Adds the footer before setAdapter, an order older ListView versions need for
			// footers.
			notifyDataChanged();
			mAdapter = new JobCategoryAdapter(getActivity(), model.getRows());
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(View v) {

		switch (v.getId()) {

		case R.id.ibRefresh:
			refresh();
			break;

		case R.id.ibBack:
			getActivity().onBackPressed();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions equal indices in getRows because the footer comes after all rows; the
		// admin flag is passed along unchanged.
		delegate.onJobClicked(model.getRows().get(position), getArguments()
				.getBoolean("data2"));
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.org_list_options_menu;
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup container) {
		super.onPrepareMyOptionsMenu(container);
	}

	public void refresh() {
		sendRequest(1, C.ID_LIST_REQUEST);
	}

	private void notifyDataChanged() {
		if (model != null) {
			// Requires a RelativeLayout parent for the list in job_category_layout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView
					.getLayoutParams();
			// With more pages the list wraps its rows and footer; with none it fills its parent.
			if (model.hasRemain()) {
				if (listView.getFooterViewsCount() < 1) {
					listView.addFooterView(footer);
				}
				layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				listView.setLayoutParams(layoutParams);
			} else {
				listView.removeFooterView(footer);
				layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				listView.setLayoutParams(layoutParams);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void onHandleResponse(final Message message) {

		// getActivity is null once detached, so late responses are dropped here.
		if (!isAdded()) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				switch (message.arg1) {

				case C.ID_LIST_REQUEST:
					model = (JobCategoryModel) message.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;

				case C.ID_ADD_MORE:
					JobCategoryModel more = (JobCategoryModel) message.obj;
					// Assumes the first page already loaded, since model is dereferenced without a
					// check.
					model.addMore(more);
					notifyDataChanged();
					break;

				}

				onRequestFinish();
			}
		});

	}

	@Override
	public void onHttpCompleted(int request, IRequestItem request_item,
			byte[] result) {

		String response = new String(result);

		Message message = Message.obtain();
		message.arg1 = request;
		// Only the two list ids are parsed; any other id arrives with a null obj and only finishes
		// the request.
		if ((request == C.ID_ADD_MORE) || (request == C.ID_LIST_REQUEST)) {
			message.obj = new Gson().fromJson(response,
					JobCategoryModel.class);
		}
		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int error_code, IRequestItem request_item) {
		// A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
		if (error_code == C.ID_ADD_MORE && model != null)
			model.setPage(model.getPage() - 1);
		Message message = Message.obtain();
		message.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMore:
			// Page goes from n to n+1 before sending, e.g. 2 to 3; onHttpError undoes the step if
			// the request fails.
			model.setPage(model.getPage() + 1);
			sendRequest(model.getPage(), C.ID_ADD_MORE);
			break;
		}
	}

	public interface JobCategoryDelegate {
		public void onJobClicked(JobCategoryItem item, boolean isAdmin);
	}

}
