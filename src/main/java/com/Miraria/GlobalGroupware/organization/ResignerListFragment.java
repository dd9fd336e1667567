/*
 * Shows a paged list of resigners in an expandable list. It loads page one once the activity is
 * ready and appends later pages when the footer button is tapped. Each request carries a page
 * number and a request code; onHttpCompleted parses the JSON body with Gson into a
 * ResignerListModel. onHandleResponse then switches on that code on the UI thread, either
 * replacing the model and adapter or merging the new page into the held model. The held model
 * tracks the current page and whether rows remain, which decides whether the footer is shown, and
 * it outlives the view so a rebuilt view is refilled without a request.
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
import android.widget.ExpandableListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.PositionItem;
import com.Miraria.GlobalGroupware.organization.model.ResignerListModel;
import com.Miraria.GlobalGroupware.organization.view.ResignerListAdapter;
import com.google.gson.Gson;

public class ResignerListFragment extends BaseFragment implements IHttpManagerDelegate, OnClickListener, OnItemClickListener {
	private final static String			TAG			= "ResignerListFragment";

	private View						view;
	private View						footer;
	private RequestManager				requestManager;
	private PosListDelegate				delegate;

	private ResignerListModel			model;
	private ResignerListAdapter			mAdapter;
	
	private ExpandableListView			listView;

	public static ResignerListFragment createInstance() {
		ResignerListFragment fragment = new ResignerListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// RequestManager needs the activity, so it is built here, before onActivityCreated can
		// send the first request.
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.resigner_list_layout, container, false);
		
		// The footer is inflated without a parent so it can be added to and removed from the list
		// later; its clicks go to onClick.
		footer		= inflater.inflate(R.layout.addbutton, null, false);
		footer.setOnClickListener(this);
		listView	= (ExpandableListView)view.findViewById(R.id.listView);
		return view;
	}
	
	/**
	 * Builds the request for the given page, routes its callbacks back to this fragment, and hands
	 * it to the base class's sendRequest overload.
	 */
	private void sendRequest(int page, int requestType) {
		HttpItem item = requestManager.resigner(page, requestType);
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A model kept from an earlier view is reused, so returning to this fragment shows the
		// same rows and page instead of fetching again.
		if (model == null) {
			// 140: first page of resigners
			sendRequest(1, C.ID_LIST_REQUEST);
		} else {
			setModel(model);
		}
	}

	/**
	 * Rebuilds the adapter from the model's rows, showing the footer only while the model reports
	 * more rows remain.
	 */
	private void setModel(ResignerListModel model) {
		if (model != null) {
			if (model.hasRemain()) {
				// The count check stops a second copy of the footer being added when setModel runs
				// again on the same list.
				if (listView.getFooterViewsCount() < 1)
					listView.addFooterView(footer);
			} else {
				listView.removeFooterView(footer);
			}
			
			mAdapter = new ResignerListAdapter(getActivity(), model.getRows());
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

	/**
	 * Restarts from page one with the list code, so the response replaces the model rather than
	 * being appended.
	 */
	public void refresh() {
		sendRequest(1, C.ID_LIST_REQUEST);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);
	}

	/**
	 * Responses are handed over from the HTTP callback; once the fragment is no longer added, the
	 * message is dropped because getActivity could not be used.
	 */
	private void onHandleResponse(final Message message) {
		if (!isAdded()) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (message.arg1) {
				// 132: next page appended to the current list
				case C.ID_ADD_MORE:
					ResignerListModel model = (ResignerListModel) message.obj;
					// The new page is merged into the held model rather than replacing it, and the
					// footer is removed once the merged model reports nothing left.
					ResignerListFragment.this.model.addMore(model);
					if (!ResignerListFragment.this.model.hasRemain()) {
						listView.removeFooterView(footer);
					}
					mAdapter.notifyDataSetChanged();
					break;

				case C.ID_LIST_REQUEST:
					ResignerListFragment.this.model = (ResignerListModel) message.obj;
					setModel(ResignerListFragment.this.model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;

				default:
					break;
				}

				// onRequestFinish runs for every code, including ones with no case above.
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem item, byte[] response) {
		// The body is decoded with the platform default charset before Gson parses it.
		String content = new String(response);
		Message message = Message.obtain();
		message.arg1 = requestCode;

		// First-page and next-page responses parse to the same model type; any other code passes a
		// message whose obj is null.
		switch (requestCode) {
		case C.ID_ADD_MORE:
		case C.ID_LIST_REQUEST:
			message.obj = new Gson().fromJson(content, ResignerListModel.class);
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
		// Every failure is reported to the base class as a network error, whatever the code.
		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	public interface PosListDelegate {
		public void onItemClick(PositionItem item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMore:
			// The page is advanced before the request, so with page 1 held, page 2 is requested;
			// onHttpError steps it back if that request fails.
			model.setPage(model.getPage() + 1);
			sendRequest(model.getPage(), C.ID_ADD_MORE);
			break;
		}
	}
}
