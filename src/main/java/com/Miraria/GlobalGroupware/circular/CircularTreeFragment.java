/*
 * Loads a folder tree over HTTP, shows its rows in a list and passes a tapped row to the host
 * activity through TreeDelegate. onActivityCreated requests the tree tagged what_first or rebinds
 * a model kept from an earlier view, and refresh sends the same request tagged what_refresh.
 * onHttpCompleted parses the JSON body with Gson, calls init on the model and hands a Message to
 * onHandleResponse, which binds the model on the UI thread and ends the request. A failed request
 * goes to onHandleRequestError instead.
 */
package com.Miraria.GlobalGroupware.circular;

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

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.circular.model.CircularTreeItem;
import com.Miraria.GlobalGroupware.circular.model.CircularTreeModel;
import com.Miraria.GlobalGroupware.circular.view.CircularTreeAdapter;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

public class CircularTreeFragment extends BaseFragment implements IHttpManagerDelegate, OnClickListener, OnItemClickListener {

	private static final String TAG = "BoardTreeFragment";
	
	private ListView listView;
	private CircularTreeAdapter adapter;
	
	private RequestManager requestManager;
	private CircularTreeModel model;
	private TreeDelegate delegate;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement TreeDelegate.
		delegate = (TreeDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.circular_tree_main, container, false);
		
		listView = (ListView) view.findViewById(R.id.listView);
		
		listView.setOnItemClickListener(this);
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void onPrepareMyOptionsMenu(ViewGroup optionMenu) {
		super.onPrepareMyOptionsMenu(optionMenu);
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
		default:
			break;
		}
		return super.onOptionsItemSelected(view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first view sends the request; a later view reuses the stored model without going to
		// the network.
		if (model == null) {
			sendRequest(what_first);
		} else {
			setModel(model);
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public void refresh() {
		sendRequest(what_refresh);
	}
	
	/**
	 * Request codes carried as Message.arg1; both are handled the same way once the response comes
	 * back.
	 */
	static final int what_first = 142;
	static final int what_refresh = 145;

	private void sendRequest(int arg) {
		HttpItem item = requestManager.tree(arg);
		item.setDelegate(this);
		sendRequest(item, true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes model.getRows() directly, which is the same list the adapter was
		// built from in setModel.
		delegate.onTreeItemClick(model.getRows().get(position));
	}
	
	public void setModel(CircularTreeModel model) {
		// The list is rebound whenever the tree has a row list. The model is stored in
		// every case, including null.
		if (model != null && model.getRows() != null) {
			adapter = new CircularTreeAdapter(getActivity(), model.getRows());
			listView.setAdapter(adapter);
		}
		this.model = model;
	}
	
	private void onHandleResponse(final Message msg) {
		// Responses that arrive after the fragment is detached are dropped, since getActivity
		// would then have no activity to run on.
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				switch (msg.arg1) {
				case what_first:
				case what_refresh:
					CircularTreeModel model = (CircularTreeModel) msg.obj;
					setModel(model);
					break;
				}
				// Runs for every response code, so the request always ends once a response reaches
				// the UI thread.
				getSendRequestable().onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int id, IRequestItem request, byte[] data) {
		String body = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = id;
		switch (id) {
		case what_first:
		case what_refresh:
			CircularTreeModel model = new Gson().fromJson(body,
					CircularTreeModel.class);
			// init runs on the model here, before it is handed to the UI thread.
			model.init();
			msg.obj = model;
			break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int id, IRequestItem item) {
		// The error path passes a null message to onHandleRequestError rather than a request code.
		onHandleRequestError(null);
	}
	
	@Override
	public int getMyOptionMenuId() {
		return R.layout.circular_tree_options_menu;
	}
	
	public interface TreeDelegate {
		void onTreeItemClick(CircularTreeItem item);
	}
}
