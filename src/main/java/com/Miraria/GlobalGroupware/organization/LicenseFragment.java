/*
 * Lists licenses page by page from an HTTP source, showing a message view instead of the list when
 * a loaded page has no rows. onActivityCreated requests page 1 unless a model is held.
 * onHttpCompleted parses the JSON into a LicenseModel with Gson, and onHandleResponse applies it
 * on the UI thread, replacing the model or merging a next page into it. A footer button, present
 * while hasRemain is true, loads the next page. Row taps reach the host through LicenseDelegate
 * only when the admin flag is set, and the chart button opens a chart through the same delegate.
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
import com.Miraria.GlobalGroupware.organization.model.LicenseItemModel;
import com.Miraria.GlobalGroupware.organization.model.LicenseModel;
import com.Miraria.GlobalGroupware.organization.view.LicenseAdapter;
import com.google.gson.Gson;

public class LicenseFragment extends BaseFragment implements
		IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = JobCategoryFragment.class.getSimpleName();

	private RequestManager requestManager;
	private View footer;
	private ListView listView;
	private LicenseModel model;

	private LicenseAdapter mAdapter;

	private View view, tvMessage;

	private LicenseDelegate delegate;

	public static LicenseFragment createInstance(String title, boolean isAdmin) {

		LicenseFragment fragment = new LicenseFragment();

		Bundle args = new Bundle();
		args.putString("data", title);
		// The admin flag sits under "data1" here, unlike "data2" in the sibling list fragments;
		// onItemClick reads this key.
		args.putBoolean("data1", isAdmin);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Throws ClassCastException if the host activity does not implement LicenseDelegate.
		delegate = (LicenseDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.license_layout, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		footer = inflater.inflate(R.layout.addbutton, null, false);
		footer.setOnClickListener(this);
		// Kept so setModel can switch between this message and the list.
		tvMessage = view.findViewById(R.id.tvMessage);
		return view;
	}

	private void sendRequest(int page, int request) {
		HttpItem item = requestManager.license(page, request);
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (model == null) {
			sendRequest(1, C.ID_LIST_REQUEST);
		} else {
			setModel(model);
		}
	}

	private void setModel(LicenseModel model) {
		// Null model, null rows and an empty row list all take the else branch, e.g. a first page
		// with zero rows shows tvMessage and clears the adapter.
		if (model != null && model.getRows() != null && model.getRows().size() > 0) {
			// Footer is added before setAdapter, the order older ListView versions require.
			notifyDataChanged();
			mAdapter = new LicenseAdapter(getActivity(), model.getRows());
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(this);
			tvMessage.setVisibility(View.GONE);
		} else {
			// Detaching the adapter empties the list, so rows from an earlier load are not shown
			// under the message.
			listView.setAdapter(null);
			tvMessage.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(View v) {

		switch (v.getId()) {

		case R.id.ibRefresh:
			refresh();
			break;

		case R.id.ibChart:
			delegate.onOpenChart(1, "license",
					getString(R.string.hr_mp_lic_tb));			
			break;
			
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		}

		return super.onOptionsItemSelected(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Non-admin users get no response to row taps; for admins the same flag is passed on, so
		// it is always true there.
		if (getArguments().getBoolean("data1")) {

			// position indexes getRows directly; the footer lies past the last row.
			delegate.onLicenseClicked(model.getRows().get(position),
					getArguments().getBoolean("data1"));
		}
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
			// Cast holds only while license_layout places the list in a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView
					.getLayoutParams();
			if (model.hasRemain()) {

				// Guard against adding the footer twice across repeated calls.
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
					model = (LicenseModel) message.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;

				case C.ID_ADD_MORE:
					LicenseModel more = (LicenseModel) message.obj;
					// model must hold page 1 by now; after merging, notifyDataChanged refreshes
					// the adapter and removes the footer once hasRemain is false.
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
		// Responses for other ids keep obj null and match no case in onHandleResponse.
		if ((request == C.ID_ADD_MORE) || (request == C.ID_LIST_REQUEST)) {
			message.obj = new Gson()
					.fromJson(response, LicenseModel.class);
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
			// Advances the page first, e.g. 1 to 2, and sends it; on failure onHttpError moves it
			// back.
			model.setPage(model.getPage() + 1);
			sendRequest(model.getPage(), C.ID_ADD_MORE);
			break;
		}
	}

	public interface LicenseDelegate {
		public void onLicenseClicked(LicenseItemModel item, boolean isAdmin);

		public void onOpenChart(int chartType, String index, String title);
	}

}
