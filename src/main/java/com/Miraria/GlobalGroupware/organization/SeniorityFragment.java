/*
 * Shows a paged seniority list in a ListView and tells the host activity which row was tapped,
 * together with the admin flag given at creation. Page one is requested once the activity is
 * ready, and later pages are requested from the footer button, each tagged with a request code.
 * onHttpCompleted parses the JSON body with Gson into a SeniorityModel, and onHandleResponse
 * switches on the code on the UI thread to replace or extend the held model. notifyDataChanged
 * keeps the footer and the list's height in step with whether more rows remain. The model outlives
 * the view, so a rebuilt view is refilled from it without a request.
 */
package com.Miraria.GlobalGroupware.organization;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.SeniorityItemModel;
import com.Miraria.GlobalGroupware.organization.model.SeniorityModel;
import com.Miraria.GlobalGroupware.organization.view.SeniorityAdapter;
import com.google.gson.Gson;

public class SeniorityFragment extends BaseFragment implements IHttpManagerDelegate, OnClickListener, OnItemClickListener {
	private final static String		TAG			= JobCategoryFragment.class.getSimpleName();

	private View					view;
	private View					footer;
	private RequestManager			requestManager;
	private SeniorityDelegate			delegate;

	private SeniorityModel				model;
	private SeniorityAdapter			mAdapter;
	
	private ListView					listView;

	/**
	 * "data2" is read back in onItemClick and passed to the delegate as isAdmin.
	 */
	public static SeniorityFragment createInstance(String title, boolean isAdmin) {
		SeniorityFragment fragment = new SeniorityFragment();
		Bundle args = new Bundle();
		args.putString("data", title);
		args.putBoolean("data2", isAdmin);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement SeniorityDelegate; otherwise this cast throws
		// ClassCastException during attach.
		delegate = (SeniorityDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.seniority_layout, container, false);
		listView	= (ListView)view.findViewById(R.id.listView);
		
		// Inflated without a parent so notifyDataChanged can add or remove it as the
		// remaining-rows state changes; taps go to onClick.
		footer		= inflater.inflate(R.layout.addbutton, null, false);
		footer.setOnClickListener(this);
		
		
		return view;
	}
	
	/**
	 * Builds the seniority request for the given page, routes callbacks to this fragment and
	 * passes it to the base class's sendRequest overload.
	 */
	private void sendRequest(int page, int requestType) {
		HttpItem item = requestManager.seniority(page, requestType);
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A kept model is shown again instead of refetched, preserving the rows and page already
		// loaded.
		if (model == null) {
			// 140: first page of the seniority list
			sendRequest(1, C.ID_LIST_REQUEST);
		} else {
			setModel(model);
		}
	}

	private void setModel(SeniorityModel model) {
		if (model != null) {
			// Footer and height are set before the new adapter is attached; at that moment
			// mAdapter is still the earlier adapter, or null, which notifyDataChanged skips.
			notifyDataChanged();
			
			mAdapter = new SeniorityAdapter(getActivity(), model.getRows());
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		}

		return super.onOptionsItemSelected(view);
	}
	
	@Override
	public int getMyOptionMenuId() {
		return R.layout.org_list_options_menu;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the model's rows directly, and the admin flag is read back from the
		// arguments on each tap.
		delegate.onSeniorityClicked(model.getRows().get(position), getArguments().getBoolean("data2"));
	}

	

	/**
	 * Always asks for page one with the list code, so the response replaces the model rather than
	 * being appended.
	 */
	public void refresh() {
		sendRequest(1, C.ID_LIST_REQUEST);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);
	}

	private void onHandleResponse(final Message message) {
		// Once the fragment is detached, getActivity cannot be used, so the response is dropped.
		if (!isAdded()) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (message.arg1) {
				// 132: next page appended to the current list
				case C.ID_ADD_MORE:
					SeniorityModel model = (SeniorityModel) message.obj;
					// After merging the next page, notifyDataChanged updates the footer and height
					// and notifies the current adapter.
					SeniorityFragment.this.model.addMore(model);
					notifyDataChanged();
					
					break;

				case C.ID_LIST_REQUEST:
					SeniorityFragment.this.model = (SeniorityModel) message.obj;
					setModel(SeniorityFragment.this.model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;

				default:
					break;
				}

				// Called for every code so the base class can end its request state.
				onRequestFinish();
			}
		});
	}
	
	/**
	 * With rows remaining, the footer is added and the list wraps its content; with none, the
	 * footer is removed and the list fills its parent. The cast throws ClassCastException unless
	 * the list's parent is a RelativeLayout.
	 */
	private void notifyDataChanged() {
		if(model != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)listView.getLayoutParams();
			if (model.hasRemain()) {
				// The count check keeps the footer from being added twice across repeated calls.
				if (listView.getFooterViewsCount() < 1)
					listView.addFooterView(footer);
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				listView.setLayoutParams(params);
			} else {
				listView.removeFooterView(footer);
				params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				listView.setLayoutParams(params);
			}
			if(mAdapter != null)
				mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem item, byte[] response) {
		// Decoded with the platform default charset before parsing.
		String content = new String(response);
		Message message = Message.obtain();
		message.arg1 = requestCode;

		// Both codes parse to SeniorityModel; any other code reaches onHandleResponse with a null
		// obj.
		switch (requestCode) {
		case C.ID_ADD_MORE:
		case C.ID_LIST_REQUEST:
			message.obj = new Gson().fromJson(content, SeniorityModel.class);
			break;

		default:
			break;
		}

		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int errorCode, IRequestItem item) {
		// A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
		if (errorCode == C.ID_ADD_MORE && model != null)
			model.setPage(model.getPage() - 1);
		// All failures are surfaced to the base class as a network error.
		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	public interface SeniorityDelegate {
		/**
		 * Receives the tapped row and the admin flag stored under "data2".
		 */
		public void onSeniorityClicked(SeniorityItemModel item, boolean isAdmin);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMore:
			// The page is advanced first so the request names the next page, e.g. held page 3
			// requests page 4; onHttpError steps it back on failure.
			model.setPage(model.getPage() + 1);
			sendRequest(model.getPage(), C.ID_ADD_MORE);
			break;
		}
	}
}
