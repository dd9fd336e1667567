/*
 * Shows the user's board folders in a list and keeps that list in step with the server. A load
 * starts when the activity is created, when refresh is pressed, and after a successful delete.
 * Each reply reaches onHttpCompleted, which parses the body and packs it into a Message with the
 * request code in arg1. onHandleResponse then moves to the UI thread to update the list and finish
 * the request. treeData is shared by that handler, setModel and the row click listener, and the
 * host activity must implement SettingTreeDelegate.
 */
package com.Miraria.GlobalGroupware.board;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.board.model.SettingTreeModel;
import com.Miraria.GlobalGroupware.board.view.SettingTreeAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SettingTreeFragment extends BaseFragment implements IHttpManagerDelegate {

    private static final String TAG = "BoardTreeFragment";

    public interface SettingTreeDelegate {
        public void onItemClick(BoardTreeItemModel model, int view_id);

        public void onFolderListChanged(BoardTreeItemModel model);

        public void onMenuAddNewFolder();
    }

    private SettingTreeDelegate delegate;
    private ListView listView;
    /**
     * Rows in display order; the click listener looks rows up by list position, so this must stay
     * the same list the adapter was built from.
     */
    private List<BoardTreeItemModel> treeData;

    private RequestManager requestManager;
    private SettingTreeAdapter adapter;

    @Override
    public int getMyOptionMenuId() {
        return R.layout.board_setting_options;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement SettingTreeDelegate throws
        // ClassCastException here.
        delegate = (SettingTreeDelegate) activity;
        requestManager = new RequestManager(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onPrepareMyOptionsMenu(ViewGroup menu) {
        super.onPrepareMyOptionsMenu(menu);
    }

    /**
     * Whichever button was pressed, the base class handler still runs and its result is returned,
     * so unmatched ids simply fall through to it.
     */
    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.ibAdd:
                if (delegate != null) {
                    delegate.onMenuAddNewFolder();
                }
                break;

            case R.id.ibRefresh:
                refresh();
                break;
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.board_tree_layout, container, false);
        this.listView = (ListView) rootView.findViewById(R.id.listView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sendRequest(C.ID_REQUEST_TREE, null);
    }

    public void refresh() {
        sendRequest(C.ID_REFRESH_TREE, null);
    }

    public void delete(BoardTreeItemModel model) {
        HttpItem requestItem = requestManager.deleteFolder(model);
        requestItem.setDelegate(SettingTreeFragment.this);
        sendRequest(requestItem, true);
    }

    /**
     * Every call issues the same request from requestManager.myFolder(); code and model are not
     * passed on, so the first load and a refresh send identical requests.
     */
    private void sendRequest(int code, BoardTreeItemModel model) {
        HttpItem requestItem = requestManager.myFolder();

        requestItem.setDelegate(SettingTreeFragment.this);
        sendRequest(requestItem, true);
    }

    /**
     * Builds a fresh adapter on each call; a null list sets treeData to null but leaves the
     * previous adapter and rows on screen.
     */
    private void setModel(List<BoardTreeItemModel> treeData) {
        Log.v(TAG, "setModel");
        this.treeData = treeData;
        if (treeData == null) {
            return;
        }

        adapter = new SettingTreeAdapter(getActivity(), treeData);
        adapter.setDelegate((SettingTreeDelegate) getActivity());
        this.listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BoardTreeItemModel model = SettingTreeFragment.this.treeData.get(position);
                // A tap anywhere on a row is reported with R.id.ivEdit as the view id, whichever
                // child was touched.
                delegate.onItemClick(model, R.id.ivEdit);
            }
        });
    }

    private void onHandleResponse(final Message msg) {
        // Replies that arrive once the fragment is no longer added are dropped, since
        // getActivity() may then be null.
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (msg.arg1) {
                    case C.ID_REQUEST_TREE:
                    case C.ID_REFRESH_TREE: {
                        SettingTreeModel model = (SettingTreeModel) msg.obj;
                        treeData = model.getData();
                        // A made-up root row with key "0_0", type 1 and the board_my_board string
                        // goes in at index 0, so every server row shifts down one position.
                        BoardTreeItemModel homeFolder = new BoardTreeItemModel();
                        homeFolder.setKey("0_0");
                        homeFolder.setType(1);
                        homeFolder.setText(getString(R.string.board_my_board));
                        treeData.add(0, homeFolder);
                        setModel(treeData);
                    }
                    break;

                    case C.ID_REQUEST_SUBTREE: {
                        List<BoardTreeItemModel> data = (List<BoardTreeItemModel>) msg.obj;
                        // msg.arg2 holds the position of the folder sent with the request;
                        // Helper.addTail gets the parsed rows, that position and treeData, and the
                        // adapter is then notified because it was built over treeData.
                        Helper.addTail(data, msg.arg2, treeData);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                    case 165: {
                        // On failure the request is finished here and the server message is shown
                        // as a long toast; on success refresh() starts a new load instead.
                        CommonResponse model = (CommonResponse) msg.obj;
                        if (model.isSuccess()) {
                            refresh();
                        } else {
                            getSendRequestable().onRequestFinish();
                            Toast.makeText(getActivity(), model.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                }
                // a successful delete triggers a refresh, which finishes the request itself
                if (165 != msg.arg1) {
                    getSendRequestable().onRequestFinish();
                }

            }
        });

    }

    @Override
    public void onHttpCompleted(final int nRequestCode, final IRequestItem sender, final byte[] data) {
        final String sResponse = new String(data);
        final Message msg = Message.obtain();
        msg.arg1 = nRequestCode;
        switch (nRequestCode) {
            case C.ID_REQUEST_TREE:
            case C.ID_REFRESH_TREE: {
                Gson gson = new Gson();
                SettingTreeModel model = gson.fromJson(sResponse, SettingTreeModel.class);
                msg.obj = model;
                onHandleResponse(msg);
            }
            break;
            case C.ID_REQUEST_SUBTREE: {
                // The request's extra data is the folder item it was sent for; rows are parsed one
                // level below it, so a folder at depth 1 yields depth 2, and its nSub is set to
                // the row count, e.g. 3 for three rows.
                BoardTreeItemModel sub_folder = (BoardTreeItemModel) sender.getExtraData();
                List<BoardTreeItemModel> list = BoardTreeItemModel.parseJson(sResponse, new ArrayList<BoardTreeItemModel>(),
                        sub_folder.getDept() + 1);
                sub_folder.setnSub(list.size());

                msg.obj = list;
                msg.arg2 = sub_folder.getPosition();
                onHandleResponse(msg);
            }
            break;
            case 165: {
                Gson gson = new Gson();
                CommonResponse model = gson.fromJson(sResponse, CommonResponse.class);
                msg.obj = model;
                onHandleResponse(msg);
            }
            break;

            // Any other code sends a message with no obj; onHandleResponse matches no case for it
            // and only finishes the request.
            default: {
                onHandleResponse(msg);
            }
            break;
        }
    }

    @Override
    public void onHttpError(final int requestCode, IRequestItem request) {
        onHandleRequestError(null);
    }

}
