/*
 * Shows assessment data in an expandable list whose groups all start expanded, under a title taken
 * from the arguments. The data comes from a single unpaged request built by RequestManager, sent
 * when the view is first created and again on refresh. A kept model is rebound without a new
 * request. onHttpCompleted parses the reply with Gson into AssessmentModel and posts it, tagged
 * with the request code, to onHandleResponse. On the UI thread, an ID_LIST_REQUEST reply replaces
 * the model and rebuilds the adapter.
 */
package com.Miraria.GlobalGroupware.organization;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.AssessmentModel;
import com.Miraria.GlobalGroupware.organization.model.PositionItem;
import com.Miraria.GlobalGroupware.organization.view.AssessmentAdapter;
import com.google.gson.Gson;

public class AssessmentFragment extends BaseFragment implements
		IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener {
	private View view;
	private ExpandableListView listView;
	private RequestManager requestManager;
	/**
	 * Not assigned anywhere in this class.
	 */
	private PosListDelegate delegate;
	private View footer;
	/**
	 * The last parsed assessment; it outlives the view, so onActivityCreated rebinds it instead of
	 * asking again.
	 */
	private AssessmentModel model;
	private AssessmentAdapter mAdapter;

	private static final String TAG = "AssessmentFragment";
	
	public interface PosListDelegate{
		void onItemClick(PositionItem item);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created on attach; sendRequest relies on it, so requests are only possible after
		// attaching.
		requestManager = new RequestManager(activity);
	}
	public static AssessmentFragment createInstance(String title) {
		AssessmentFragment f = new AssessmentFragment();
		Bundle args = new Bundle();
		args.putString("data", title);
		f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.assessment_layout, container, false);
		footer = inflater.inflate(R.layout.addbutton, null, false);
		footer.setOnClickListener(this);
		listView = (ExpandableListView) view.findViewById(R.id.listView);
		TextView tv = (TextView) view.findViewById(R.id.tvTitle);
		// Requires the arguments from createInstance; without them getArguments() is null and this
		// throws.
		tv.setText(getArguments().getString("data"));

		return view;
	}
	
	private void sendRequest(){
		// Takes no page number, so the whole data set arrives in one reply.
		HttpItem item = requestManager.assessment();
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fetches only when nothing is cached, so returning to this fragment does not reload it.
		if (model == null)
			sendRequest();
		else
			setModel(model);
	}
	
	private void setModel(AssessmentModel model){
		// A null model leaves the current list as it is.
		if(model == null)
			return;
		// Builds a fresh adapter each time, which collapses the list until the loop below expands
		// it again.
		mAdapter = new AssessmentAdapter(getActivity(), model.getData());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		
		// The group count is taken after setAdapter, so it reflects the new data.
		int groupCnt = mAdapter.getGroupCount();
		// i runs from 1 to the count and expands i-1: with 3 groups this expands 0, 1 and 2; with
		// 0 groups nothing happens.
		for(int i = 1 ; i <= groupCnt; i++)
			listView.expandGroup(i-1);
	}
	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;

		case R.id.ibRefresh:
			refresh();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(v);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	public void refresh() {
		sendRequest();
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup container) {
		super.onPrepareMyOptionsMenu(container);
	}
	private void onHandleResponse(final Message msg) {
		if(!isAdded()) return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
				// first page
				case C.ID_LIST_REQUEST:{
					// The reply replaces the model; setModel ignores null, so a failed parse keeps
					// the previous list on screen.
					model = (AssessmentModel) msg.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
				} break;
					
				// next page
				case C.ID_ADD_MORE:{
					mAdapter.notifyDataSetChanged();
				} break;
					
				default:
					break;
				}
				// Runs for every code, so the base class's busy state always ends.
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem item, byte[] data) {
		// The bytes are decoded with the platform default charset.
		String jsonItems = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = requestCode;
		switch (requestCode) {
		
		case C.ID_ADD_MORE:
		case C.ID_LIST_REQUEST:
			// Gson yields null for an empty body; setModel handles that case.
			msg.obj = new Gson().fromJson(jsonItems, AssessmentModel.class);
			break;

		default:
			break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem item) {
		Message msg = Message.obtain();
		// Every failure is passed to the base class as NETWORK_ERROR.
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	@Override
	public int getMyOptionMenuId() {
		return R.layout.org_list_options_menu;
	}

}
