/*
 * Shows the details of one job, fetched by the id passed in at creation, as a single list built
 * from a JobDetailModel. A request goes out from onActivityCreated unless a model is already held,
 * and refresh repeats it. onHttpCompleted reads the JSON into a JobDetailWraper and hands on its
 * model only when the wrapper reports success. onHandleResponse then builds the adapter on the UI
 * thread. Tapping the detail text passes the job id and admin flag to the host through
 * JobDetailDelegate.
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

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.JobDetailModel;
import com.Miraria.GlobalGroupware.organization.model.JobDetailWraper;
import com.Miraria.GlobalGroupware.organization.view.JobDetailAdapter;
import com.google.gson.Gson;

public class JobDetailFragment extends BaseFragment implements
		IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "JobDetailFragment";

	private RequestManager requestManager;
	private ListView listView;
	private JobDetailModel model;

	private JobDetailAdapter mAdapter;

	private View view;

	private JobDetailDelegate delegate;

	public static JobDetailFragment createInstance(String id, boolean isAdmin) {
		JobDetailFragment fragment = new JobDetailFragment();

		Bundle args = new Bundle();
		// "data" holds the job id used by every request and by the detail tap; "data2" holds the
		// admin flag.
		args.putString("data", id);
		args.putBoolean("data2", isAdmin);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Fails with ClassCastException unless the host implements JobDetailDelegate.
		delegate = (JobDetailDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.job_detail_layout, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		// The fragment is the click listener, and onClick matches this view by its tvDetail id.
		view.findViewById(R.id.tvDetail).setOnClickListener(this);
		return view;
	}

	private void sendRequest() {
		// Always asks for the id from the arguments, so refresh reloads the same job.
		HttpItem item = requestManager.jobDetail(getArguments()
				.getString("data"));
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (model == null) {
			sendRequest();
		} else {
			setModel(model);
		}
	}

	private void setModel(JobDetailModel model) {
		if (model != null) {
			// The adapter takes the whole model, not a row list, and there is no paging or footer
			// here.
			mAdapter = new JobDetailAdapter(getActivity(), model);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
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
	public int getMyOptionMenuId() {
		return R.layout.org_list_options_menu;
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup container) {
		super.onPrepareMyOptionsMenu(container);
	}

	public void refresh() {
		sendRequest();
	}

	private void onHandleResponse(final Message message) {

		// Drops responses that arrive after the fragment is detached, when getActivity would be
		// null.
		if (!isAdded()) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				switch (message.arg1) {

				// Only list-request responses update the view; a null model from an unsuccessful
				// reply clears model but keeps the old adapter.
				case C.ID_LIST_REQUEST:
					model = (JobDetailModel) message.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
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
		if ((request == C.ID_ADD_MORE) || (request == C.ID_LIST_REQUEST)) {
			JobDetailWraper wraper = new Gson().fromJson(response,
					JobDetailWraper.class);
			// A wrapper that is null or not successful leaves obj null.
			if (wraper != null && wraper.isSuccess()) {
				message.obj = wraper.getModel();
			}
		}
		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int error_code, IRequestItem request_item) {
		Message message = Message.obtain();
		// No page to roll back here; the error is reported under NETWORK_ERROR whatever error_code
		// was.
		message.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvDetail:
			delegate.onJobDetailClick(getArguments().getString("data"),
					getArguments().getBoolean("data2"));
			break;
		}
	}

	public interface JobDetailDelegate {
		public void onJobDetailClick(String id, boolean isAdmin);
	}

}
