/*
 * Loads and shows the approval status entries for a single document id. The id is passed through
 * the fragment arguments, one request is sent once the activity is created, and the Gson-parsed
 * reply fills a list on the UI thread. A network error goes to the base fragment's error handling.
 */
package com.Miraria.GlobalGroupware.approval;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApprovalStatusModel;
import com.Miraria.GlobalGroupware.approval.view.ApprovalStatusAdapter;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

public class ApprovalStatusFragment extends BaseFragment implements IHttpManagerDelegate
{
	private static final String TAG = ApprovalStatusFragment.class.getSimpleName();
	private ListView listView;
	private ApprovalStatusAdapter adapter;
	private ApprovalStatusModel model;
	private RequestManager requestManager;
	
	public static ApprovalStatusFragment createInstance(String id)
	{
		ApprovalStatusFragment ApprovalStatusFragment = new ApprovalStatusFragment();
		Bundle args = new Bundle();
		// The id is stored under "data", the key onActivityCreated reads back when it builds the
		// status request.
		args.putString("data", id);
		ApprovalStatusFragment.setArguments(args);
		
		return ApprovalStatusFragment;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		requestManager = new RequestManager(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.approval_status_layout, container, false);
		
		listView = (ListView)view.findViewById(R.id.listView);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		String id = getArguments().getString("data");
		// There is only one request, and it is sent here once the activity exists, so the list
		// stays empty until its reply arrives.
		HttpItem httpItem = requestManager.approvalStatus(id, C.ID_LIST_REQUEST);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}

	@Override
	public int getMyOptionMenuId()
	{
		return R.layout.options_menu_approval_status;
	}
	
	@Override
	public boolean onOptionsItemSelected(View v)
	{
		switch(v.getId())
		{
			case R.id.ibBack:
				getActivity().onBackPressed();
				break;
		}
		
		return super.onOptionsItemSelected(v);
	}
	
	private void setModel(ApprovalStatusModel approvalStatusModel)
	{
		// A null model, as Gson gives for an empty body, leaves the list as it was rather than
		// clearing it.
		if(approvalStatusModel == null)
			return;
		
		// Only the draft entries of the status model are listed, and the adapter gets 0 as its
		// resource argument.
		adapter = new ApprovalStatusAdapter(getActivity(), 0, approvalStatusModel.getDraft());
		listView.setAdapter(adapter);
	}
	
	private void onHandleResponse(final Message msg)
	{
		// A reply that arrives after the fragment is detached is dropped before getActivity() is
		// used.
		if(!isAdded())
			return;
		
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch(msg.arg1)
				{
					case C.ID_LIST_REQUEST:
					{
						ApprovalStatusModel approvalStatusModel = (ApprovalStatusModel)msg.obj;
						setModel(approvalStatusModel);
						break;
					}
				}
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int responseType, IRequestItem requestItem, byte[] dataReceived)
	{
		String resStr = new String(dataReceived);
		Message msg = Message.obtain();
		msg.arg1 = responseType;
		
		switch(responseType)
		{
			case C.ID_LIST_REQUEST:
			{
				// The parsed model is kept in the field and also passed in the message; the
				// UI-thread handler reads it only from the message.
				model = new Gson().fromJson(resStr, ApprovalStatusModel.class);
				msg.obj = model;
				break;
			}
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int responseType, IRequestItem item)
	{
		final Message msg = Message.obtain();
		// The failed response type is not passed on; every error is reported as NETWORK_ERROR
		// through the base fragment's handler.
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}
}
