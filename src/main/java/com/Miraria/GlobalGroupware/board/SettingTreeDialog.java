/*
 * Shows the user's board folders in a titleless dialog and reports the tapped folder to the host
 * activity. onAttach casts the activity to the delegate and creates the RequestManager.
 * onActivityCreated then requests the folder list. onHttpCompleted parses the reply on the
 * callback thread and wraps it in a Message. onHandleResponse switches to the UI thread, puts a
 * "my board" root row first and binds the list. A row tap calls the delegate and closes the
 * dialog. treeData is shared by the response code and the click listener, so it must match the
 * rows shown.
 */
package com.Miraria.GlobalGroupware.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseDialogFragment;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.board.model.SettingTreeModel;
import com.Miraria.GlobalGroupware.board.view.SettingTreeDialogAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SettingTreeDialog extends BaseDialogFragment implements IHttpManagerDelegate {
	private static final String TAG = "BoardTreeFragment";
	private ListView listView;
	private SettingTreeDialogAdapter adapter;
	private RequestManager requestManager;
	private SettingTreeDialogDelegate delegate;

	/**
	 * The click listener indexes into this list by row position, and the adapter is built from the
	 * same list.
	 */
	private List<BoardTreeItemModel> treeData;

	public interface SettingTreeDialogDelegate {
		void onItemDialogClick(BoardTreeItemModel item, int actionType);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		delegate = (SettingTreeDialogDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.board_tree_layout, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		return view;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A window feature must be requested before the dialog's content is set, which is why this
		// comes right after the dialog is created.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so listView exists when the reply is bound.
		sendRequest(C.ID_REQUEST_TREE, null);
	}

	/**
	 * Sends the same folder request as the first load. The reply comes back tagged
	 * ID_REQUEST_TREE, and both tags are handled the same way.
	 */
	public void refresh() {
		sendRequest(C.ID_REFRESH_TREE, null);
	}

	// Always loads the user's folder list, whatever action is passed
	private void sendRequest(int action, BoardTreeItemModel selected) {
		HttpItem request = requestManager.myFolder();

		request.setDelegate(this);
		sendRequest(request, true);

	}

	/**
	 * Null data leaves the current adapter and listener in place. Otherwise a new adapter replaces
	 * the old one on every call.
	 */
	private void setModel(List<BoardTreeItemModel> data) {
		Log.v(TAG, "setModel");
		treeData = data;
		if (treeData == null)
			return;

		adapter = new SettingTreeDialogAdapter(getActivity(), data);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				BoardTreeItemModel item = treeData.get(i);
				// The row position is passed as actionType, so tapping the inserted "my board" row
				// reports 0.
				delegate.onItemDialogClick(item, i);
				dismiss();
			}
		});
	}

	private void onHandleResponse(Message msg) {
		// A reply can arrive after the dialog is detached, when getActivity() would be null.
		if (isAdded() == false)
			return;

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1) {
				case C.ID_REQUEST_TREE:
				case C.ID_REFRESH_TREE:
					SettingTreeModel setting = (SettingTreeModel) msg.obj;
					treeData = setting.getData();
					// This row has no server data. Its key is "0_0", and inserting it at index 0
					// moves every server folder down one position.
					BoardTreeItemModel model = new BoardTreeItemModel();
					model.setKey("0_0");
					model.setType(1);
					model.setText(getString(R.string.board_my_board));
					treeData.add(0, model);
					setModel(treeData);
                    // Every branch calls onRequestFinish, so the base class's pending-request
                    // state ends whatever the reply.
                    getSendRequestable().onRequestFinish();
					break;
				case C.ID_REQUEST_SUBTREE:
					// arg2 holds the parent's position, set in onHttpCompleted.
					Helper.addTail((List) msg.obj, msg.arg2, treeData);
					adapter.notifyDataSetChanged();
					getSendRequestable().onRequestFinish();

					break;
				default:
					getSendRequestable().onRequestFinish();
					break;
				}
			}
		});
	}

	@Override
	public void onHttpCompleted(int actionType, IRequestItem requestItem, byte[] data) {
		Message msg = Message.obtain();
		String response = new String(data);
		msg.arg1 = actionType;

		switch (actionType) {
		case C.ID_REQUEST_TREE:
		case C.ID_REFRESH_TREE:
			msg.obj = new Gson().fromJson(response, SettingTreeModel.class);
			onHandleResponse(msg);
			break;
		case C.ID_REQUEST_SUBTREE:
			BoardTreeItemModel parent = (BoardTreeItemModel) requestItem.getExtraData();
			List<BoardTreeItemModel> lists = new ArrayList<>();
			// Children are parsed one level below the parent. For example, a parent at depth 1
			// with three children gives depth-2 items and sets nSub to 3.
			lists = BoardTreeItemModel.parseJson(response, lists, parent.getDept() + 1);
			parent.setnSub(lists.size());
			msg.obj = lists;
			msg.arg2 = parent.getPosition();
			onHandleResponse(msg);
			break;
		 default:
			onHandleResponse(msg);
			break;
		}
	}

	@Override
	public void onHttpError(int actionType, IRequestItem requestItem) {
		// Every failure goes to the same handler with null, whatever the action.
		onHandleRequestError(null);
	}
}
