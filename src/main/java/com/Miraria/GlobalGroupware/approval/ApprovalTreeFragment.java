/*
 * Shows the approval tree as a list loaded from the server and forwards item taps to the host
 * activity. Loading uses C.ID_REQUEST_TREE once the activity is created, and the refresh button
 * uses C.ID_REFRESH_TREE. Both responses are parsed into the shared treeData field inside
 * onHttpCompleted, and onHandleResponse then hands that field to setModel on the UI thread, which
 * rebuilds the adapter.
 */
package com.Miraria.GlobalGroupware.approval;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApprovalTreeModel;
import com.Miraria.GlobalGroupware.approval.view.ApprovalTreeAdapter;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;

import java.util.List;

public class ApprovalTreeFragment extends BaseFragment implements
		IHttpManagerDelegate {

	private static final String TAG = "CalendarTreeFragment";

	private ApprovalTreeAdapter adapter;

	private ListView listView;
	private RequestManager requestManager;
	private ApprovalTreeDelegate delegate;
	private List<ApprovalTreeModel> treeData;

	@Override
	public int getMyOptionMenuId() {
		return R.layout.options_menu_approval_tree;
	}

	public static interface ApprovalTreeDelegate {
		void onTreeItemClick(ApprovalTreeModel item);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ApprovalTreeDelegate, or this cast throws
		// ClassCastException on attach.
		delegate = (ApprovalTreeDelegate) activity;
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

	@Override
	public boolean onOptionsItemSelected(View item) {
		switch (item.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;

		case R.id.ibRefresh:
			refresh();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.approval_tree_layout, container,
				false);
		listView = (ListView) view.findViewById(R.id.listView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 142: initial tree load
		sendRequest(C.ID_REQUEST_TREE);

	}

	public void refresh() {
		// 145: tree refresh
		sendRequest(C.ID_REFRESH_TREE);
	}

	/**
	 * Registering this fragment as the delegate routes the response back to onHttpCompleted with
	 * the same id that is passed here.
	 */
	private void sendRequest(int requestId) {
		HttpItem item = requestManager.treeRequest(requestId);
		item.setDelegate(this);

		sendRequest(item, true);
	}

	/**
	 * A null list, from a failed parse, keeps the current list on screen. The click listener
	 * captures this same list, so positions match the adapter's rows.
	 */
	private void setModel(final List<ApprovalTreeModel> models) {
		if (models == null)
			return;

		adapter = new ApprovalTreeAdapter(getActivity(), models);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (delegate != null)
					delegate.onTreeItemClick(models.get(position));
			}
		});
	}

	/**
	 * Unlike the switch above it, onRequestFinish runs for every request id, so the loading state
	 * ends even for unmatched ids.
	 */
	private void onHandleResponse(final Message msg) {
		if (!isAdded())
			return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1) {
				case C.ID_REQUEST_TREE:
					setModel(treeData);
					break;
				case C.ID_REFRESH_TREE:
					setModel(treeData);
					break;
				}
				getSendRequestable().onRequestFinish();

			}
		});

	}

	@Override
	public void onHttpCompleted(int requestId, IRequestItem item, byte[] data) {
		String json = new String(data);

		Message msg = android.os.Message.obtain();
		msg.arg1 = requestId;

		// Both ids parse the same way. Any other id leaves treeData as it was, so setModel is not
		// triggered for it.
		switch (requestId) {
		case C.ID_REQUEST_TREE:
			treeData = ApprovalTreeModel.parseJson(json);
			break;
		case C.ID_REFRESH_TREE:
			treeData = ApprovalTreeModel.parseJson(json);
			break;

		}

		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestId, IRequestItem item) {

		// No message is passed, so error handling is left entirely to the base class.
		onHandleRequestError(null);
	}

}
