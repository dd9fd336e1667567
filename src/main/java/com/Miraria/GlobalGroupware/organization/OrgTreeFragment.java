/*
 * Fetches the organization tree and shows its items in a list, passing taps to the hosting
 * activity. attach takes the activity as the OrgTreeDelegate and creates the RequestManager, and
 * onActivityCreated requests the root tree or rebinds the kept model. Setting and refresh
 * responses are parsed into an OrgTreeModel, initialized off the UI thread, then bound to a new
 * adapter on the UI thread. Arrow clicks send a request for the clicked item, but their responses
 * are not parsed or bound.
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

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.OrgTreeItem;
import com.Miraria.GlobalGroupware.organization.model.OrgTreeModel;
import com.Miraria.GlobalGroupware.organization.view.OrgTreeAdapter;
import com.google.gson.Gson;

/**
 * Fragment displaying the organization tree as a list
 * 
 */
public class OrgTreeFragment extends BaseFragment implements IHttpManagerDelegate,
        OrgTreeAdapter.OrgTreeAdapterDelegate {

	// Data
	public static final String SETTING_CATEGORY = "data";
	// Const
	private static final String TAG = "BoardTreeFragment";
	private static final String ID_CHART = "chart";
	// Delegate
	private OrgTreeDelegate delegate;
	// Controls
	private ListView listView;
	// Adapter
	private OrgTreeAdapter adapter;
	// Model
	private OrgTreeModel model;
	// Requests
	private RequestManager requestManager;

	/**
	 * Receives the tapped item together with the admin flag of the model that was loaded.
	 */
	public interface OrgTreeDelegate {

		void onTreeItemClick(OrgTreeItem item, boolean isAdmin);
	}

	//
	// LifeCycle
	//

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OrgTreeDelegate; otherwise this cast throws
		// ClassCastException during attach.
		delegate = (OrgTreeDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);
	}

	//
	// Menu
	//

	public boolean onOptionsItemSelected(View item) {
		switch (item.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	//
	// View
	//

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
	        final Bundle savedInstanceState) {
		// The layout is inflated against the container without attaching, so the container's
		// layout params apply to it.
		View view = inflater.inflate(R.layout.org_tree_layout, container, false);
		listView = (ListView) view.findViewById(R.id.listView);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A model kept from an earlier view is bound again without a new request.
		if (model == null) {
			sendRequest(R.id.http_org_tree_setting, null);
		} else {
			setModel(model);
		}
	}

	//
	// Request
	//

	public void refresh() {
		sendRequest(R.id.http_org_tree_refresh, null);
	}

	private void sendRequest(int resId, OrgTreeItem parent) {
		// Setting and refresh pass no parent, so treeRequest gets a null id. An arrow click passes
		// the clicked item, whose id is used instead.
		HttpItem request = new HttpItem(requestManager.treeRequest(parent == null ? null : parent.getId()).getRequest(), resId);
		request.setDelegate(this);
		sendRequest(request, true);
	}

	//
	// Model & Database
	//

	private void setModel(final OrgTreeModel model) {
		Log.v(TAG, "setModel");
		if (model == null) {
			return;
		}
		// A new adapter is made on each bind, replacing whatever the list showed before.
		adapter = new OrgTreeAdapter(getActivity(), model.getData());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			        long id) {
				// The listener captures the model passed in, and position indexes the same
				// getData() list the adapter shows, so tapping row 0 reports the first item.
				delegate.onTreeItemClick(model.getData().get(position), model.isAdmin());
			}
		});
	}

	//
	// Adapter
	//

	@Override
	public void onArrowClick(OrgTreeItem item, int position) {
		// The row position is recorded on the item before the request is sent for it.
		item.setPosition(position);
		sendRequest(R.id.http_org_tree_click, item);
	}

	//
	// Http
	//

	private void onHandleResponse(final Message msg) {
		if (!isAdded()) return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1) {
				case R.id.http_org_tree_setting:
					model = (OrgTreeModel) msg.obj;
					setModel(model);
					break;
				case R.id.http_org_tree_refresh:
					model = (OrgTreeModel) msg.obj;
					setModel(model);
					break;
				// Arrow-click and unknown responses change nothing here; only the finish signal
				// below follows.
				case R.id.http_org_tree_click:
				default:

					break;
				}
				getSendRequestable().onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestId, IRequestItem request,
	        byte[] responseData) {
		String resBody = new String(responseData);
		Log.v("VKD", " Tree org response");
		Message msg = Message.obtain();
		msg.arg1 = requestId;
		switch (requestId) {
		case R.id.http_org_tree_setting:
		case R.id.http_org_tree_refresh:
			OrgTreeModel tmp = new Gson().fromJson(resBody, OrgTreeModel.class);
			msg.obj = tmp;
			// an empty response body parses to null
			if (tmp != null) {
				// init runs on the worker side before the model is posted, and only when parsing
				// gave a model.
				tmp.init(ID_CHART);
			}
			break;
		case R.id.http_org_tree_click:
			break;
		default:
			break;
		}
		onHandleResponse(msg);
	}

	public void onHttpError(int requestId, IRequestItem request) {
		// Errors pass null to the base handler for every request id, arrow clicks included.
		onHandleRequestError(null);
	}

	//
	// Other
	//

	public int getMyOptionMenuId() {
		return R.layout.board_tree_options;
	}
}
