/*
 * Shows a paged list of gender rows fetched over HTTP, with a footer button that loads the next
 * page and appends it. onActivityCreated starts a page-1 request unless a model is already held.
 * onHttpCompleted parses the JSON with Gson and passes a Message to onHandleResponse, which on the
 * UI thread either replaces the model or merges a page into it. notifyDataChanged shows the footer
 * only while the model reports remaining rows. Row taps and the chart button are forwarded to the
 * host activity through GenderListDelegate, which the activity must implement.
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
import com.Miraria.GlobalGroupware.organization.model.GenderItem;
import com.Miraria.GlobalGroupware.organization.model.GenderModel;
import com.Miraria.GlobalGroupware.organization.view.GenderListAdapter;
import com.google.gson.Gson;

public class GenderListFragment extends BaseFragment implements
		IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "GenderListFragment";

	private RequestManager requestManager;
	private View footer;
	private ListView listView;
	private GenderModel model;

	private GenderListAdapter mAdapter;

	private View view;

	private GenderListDelegate delegate;

	public static GenderListFragment createInstance(boolean isAdmin) {

		GenderListFragment fragment = new GenderListFragment();

		Bundle args = new Bundle();
		// The admin flag travels in the arguments under "data2" so it survives recreation and is
		// read back in onItemClick.
		args.putBoolean("data2", isAdmin);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the host activity does not implement GenderListDelegate.
		delegate = (GenderListDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater
				.inflate(R.layout.gender_list_layout, container, false);
		// Inflated with no parent so it can be attached and detached as a list footer; the
		// fragment itself is its click listener.
		footer = inflater.inflate(R.layout.addbutton, null, false);
		footer.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.listView);
		return view;
	}

	private void sendRequest(int page, int request) {
		HttpItem item = requestManager.gender(page, request);
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// model outlives the view, so a rebuilt view reuses the loaded rows instead of fetching
		// page 1 again.
		if (model == null) {
			sendRequest(1, C.ID_LIST_REQUEST);
		} else {
			setModel(model);
		}
	}

	private void setModel(GenderModel model) {
		if (model != null) {

			// Runs before the new adapter is set, so the footer is added while the list has no
			// adapter, an order older ListView versions require.
			notifyDataChanged();

			mAdapter = new GenderListAdapter(getActivity(), model.getRows());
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

		case R.id.ibChart:
			delegate.onOpenChart(1, "gender",
					getString(R.string.hr_mp_sex_tb));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions map straight to row indices because the only extra view is the footer, placed
		// after every row.
		delegate.onGenderClick(model.getRows().get(position), getArguments()
				.getBoolean("data2"));
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.org_job_category_options;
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
			// The cast assumes the list sits inside a RelativeLayout in gender_list_layout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView
					.getLayoutParams();
			if (model.hasRemain()) {
				// The count check keeps a repeated call from adding the same footer twice.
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

		if (!isAdded()) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				switch (message.arg1) {

				case C.ID_LIST_REQUEST:
					// A null parse result leaves model null, and setModel then leaves the list as
					// it was.
					model = (GenderModel) message.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;

				case C.ID_ADD_MORE:
					GenderModel more = (GenderModel) message.obj;
					// Needs the page-1 model already present; notifyDataChanged then refreshes the
					// adapter and drops the footer once hasRemain turns false.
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
		// Other request ids leave obj null; their arg1 matches no case in onHandleResponse, so
		// only onRequestFinish runs.
		if ((request == C.ID_ADD_MORE) || (request == C.ID_LIST_REQUEST)) {
			message.obj = new Gson().fromJson(response, GenderModel.class);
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
			// The page advances before the request, e.g. from 1 to 2, and onHttpError steps it
			// back on failure.
			model.setPage(model.getPage() + 1);
			sendRequest(model.getPage(), C.ID_ADD_MORE);
			break;
		}
	}

	public interface GenderListDelegate {
		public void onGenderClick(GenderItem item, boolean isAdmin);

		public void onOpenChart(int chartType, String index, String title);
	}
}
