/*
 * Shows the result of requestManager.userStatus for the cn stored in AppSetting in a single
 * unpaged ListView, and lets the chart button hand a chart request to the host activity.
 * sendRequest builds one fixed request. onHttpCompleted parses the reply with Gson, and
 * onHandleResponse, on the UI thread, stores it as the model and gives the whole model to a new
 * adapter. A refresh repeats the same request and replaces the model.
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

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.EmployDecreaseModel;
import com.Miraria.GlobalGroupware.organization.view.AccountStatusAdapter;
import com.google.gson.Gson;

import java.util.Arrays;

public class EmployeeStatusFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener,
															AdapterView.OnItemClickListener {

	private static final String TAG = "EmployeeStatusFragment";

	private RequestManager requestManager;
	private ListView listView;
	private View view;
	private AccountStatusAdapter mAdapter;
	private EmployeeStatusDelegate delegate;
	private EmployDecreaseModel model;

	public interface EmployeeStatusDelegate {
		public void onOpenChart(int type, String name, String title);
	}

	public static EmployeeStatusFragment createInstance() {
		EmployeeStatusFragment f = new EmployeeStatusFragment();
		Bundle bundle = new Bundle();
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement EmployeeStatusDelegate, or this cast throws on attach.
		delegate = (EmployeeStatusDelegate)activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.employee_status_layout, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		return view;
	}

	private void sendRequest() {
		// Only the user cn read from AppSetting varies; every other argument is fixed, so each
		// refresh repeats the same request.
		HttpItem item = requestManager.userStatus(AppSetting.getInstance(getActivity()).getUserCn(),
												1, 1, 0, C.LIST_ITEM_COUNT, true, "", "", "page");
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A model kept from an earlier view is shown again without a request.
		if (model == null) {
			sendRequest();
		} else {
			setModel(model);
		}
	}

	private void setModel(EmployDecreaseModel model) {
		if (model != null) {
			// Unlike the paged lists, the adapter receives the whole model rather than its rows.
			mAdapter = new AccountStatusAdapter(getActivity(), model);
			listView.setAdapter(mAdapter);
			// Row taps reach onItemClick, which does nothing.
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
		case R.id.ibRefresh:
			refresh();
			break;
		case R.id.ibChart:
			// Chart type 2 is opened under the name "employees" with the hr_mp_increase_st title.
			delegate.onOpenChart(2, "employees", getString(R.string.hr_mp_increase_st));
			break;
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(view);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void refresh() {
		sendRequest();
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);
	}

	private void onHandleResponse(final Message message) {
		// handle data here
		if(isAdded() == false){
			// A reply that arrives after the fragment is detached is dropped, since getActivity
			// would be null.
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only a list-request result is applied; any other code goes straight to
				// onRequestFinish.
				switch (message.arg1) {
				case C.ID_LIST_REQUEST:
					model = (EmployDecreaseModel) message.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;
				}
				onRequestFinish();
			}
		});

	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem request, byte[] result) {
		// The bytes are decoded with the platform default charset, which on Android is UTF-8.
		String res = new String(result);
		EmployDecreaseModel model;
		Gson gson;
		Message message = Message.obtain();
		message.arg1 = requestCode;
		switch (requestCode) {
		case C.ID_ADD_MORE:
		case C.ID_LIST_REQUEST:
			gson = new Gson();
			model = gson.fromJson(res, EmployDecreaseModel.class);
			Arrays.sort(model.getRows().toArray());
			message.obj = model;
			break;
		}
		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem item) {
		// There is no page to roll back here, so an error only reaches the base class handler.
		Message message = Message.obtain();
		message.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(message);
	}

	@Override
	public void onClick(View v) {
		// No footer is inflated in this fragment and the buttonMore case does nothing, so the list
		// never loads more.
		switch (v.getId()) {
		case R.id.buttonMore:
			break;
		}

	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.org_job_category_options;
	}
}
