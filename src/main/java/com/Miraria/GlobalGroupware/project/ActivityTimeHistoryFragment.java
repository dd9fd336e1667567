/*
 * Shows a time history list in a ListView. The private sendRequest(int) builds a request through
 * RequestManager.timeHistory from the "data" and "data1" arguments, with the code the caller
 * chooses. onHttpCompleted parses the body according to that code. onHandleResponse then applies
 * only list results on the UI thread, replacing the model and the adapter. The model field
 * outlives the view, so a recreated view shows it again without a request.
 */
package com.Miraria.GlobalGroupware.project;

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
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.project.adapter.ActivityTimeHistoryAdapter;
import com.Miraria.GlobalGroupware.project.model.ActivityTimeHistoryModel;
import com.google.gson.Gson;

public class ActivityTimeHistoryFragment extends BaseFragment implements IHttpManagerDelegate, AdapterView.OnItemClickListener
{

	public static final String TAG = "ActivityTimeHistoryFragment";
	private ActivityTimeHistoryModel model;
	private ListView listView;
	private View view;
	private ActivityTimeHistoryAdapter mAdapter;
	private RequestManager requestManager;

	public ActivityTimeHistoryFragment()
	{
	}

	public static ActivityTimeHistoryFragment createInstance(String data, String data1, String data2)
	{
		ActivityTimeHistoryFragment fragment = new ActivityTimeHistoryFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		bundle.putString("data1", data1);
		bundle.putString("data2", data2);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Created on attach; sendRequest(int) depends on it, so requests can only be made after
		// attachment.
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.project_ticket_time_history_layout, container, false);

		listView = (ListView) view.findViewById(R.id.listView);
		return view;
	}
	/**
	 * Overloads the base sendRequest(HttpItem): it builds the item, sets this fragment as the
	 * delegate, and then calls the base method.
	 */
	private void sendRequest(int requestCode)
	{
		String data = getArguments().getString("data");
		String data1 = getArguments().getString("data1");
		HttpItem httpItem = requestManager.timeHistory(data, data1, requestCode);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Fetches only when no model is kept. Otherwise the earlier result is shown again.
		if (model == null)
			sendRequest(C.ID_LIST_REQUEST);
		else
			setModel(model);
	}

	private void setModel(ActivityTimeHistoryModel model)
	{
		// A null model leaves the list as it was. A non-null one gets a new adapter built from its
		// rows.
		if (model != null)
		{
			mAdapter = new ActivityTimeHistoryAdapter(getActivity(), model.getRows());
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	public int getMyOptionMenuId()
	{
		return R.layout.project_ticket_time_history_options;
	}

	public boolean onOptionsItemSelected(View view)
	{
		int viewId = view.getId();
		switch (viewId)
		{
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		case R.id.ibDelete:

			break;

		}
		return super.onOptionsItemSelected(view);
	}

	public void refresh()
	{
		// Refresh repeats the first load with C.ID_LIST_REQUEST and replaces the whole list.
		sendRequest(C.ID_LIST_REQUEST);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup view)
	{
		super.onPrepareMyOptionsMenu(view);
	}

	private void onHandleResponse(final Message message)
	{
		// Responses that arrive after the fragment is detached are dropped.
		if (!isAdded())
			return;
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Only ID_LIST_REQUEST results replace the model. ID_ADD_MORE and code 9 results
				// are parsed but not applied here.
				if (message.arg1 == C.ID_LIST_REQUEST)
				{
					model = (ActivityTimeHistoryModel) message.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
				}
				// onRequestFinish runs for every response code except 9.
				if (9 != message.arg1)
					onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem request, byte[] result)
	{
		String html = new String(result);
		Message message = Message.obtain();
		message.arg1 = requestCode;
		switch (requestCode)
		{
		// List and add-more responses both parse as ActivityTimeHistoryModel; code 9 parses as
		// CommonResponse instead.
		case C.ID_LIST_REQUEST:
		case C.ID_ADD_MORE:
			Gson gson = new Gson();
			message.obj = gson.fromJson(html, ActivityTimeHistoryModel.class);
			break;
		case 9:
			Gson gson9 = new Gson();
			message.obj = gson9.fromJson(html, CommonResponse.class);
			break;
		}
		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem request)
	{
		// Every failure is reported as C.NETWORK_ERROR, whatever the request code.
		Message message = Message.obtain();
		message.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		
	}
}
