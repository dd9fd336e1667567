/*
 * Shows a board hierarchy as an expandable list loaded over HTTP, and passes selected entries to
 * the hosting activity. onActivityCreated sends the first tree request. onHttpCompleted parses the
 * JSON reply, adds two settings rows to full-tree results, and passes a Message to
 * onHandleResponse. onHandleResponse moves to the UI thread and either replaces treeData or
 * splices children into it. Expanding a node stores its list position and child count, so a later
 * collapse removes exactly those rows.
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

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.board.view.BoardTreeAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class BoardTreeFragment extends BaseFragment implements IHttpManagerDelegate {

    public static final String SETTING_CATEGORY = "data";

    public interface BoardTreeDelegate{
        public void onTreeItemClick(BoardTreeItemModel treeItem);
    }

    private static final String TAG = "BoardTreeFragment";
    private ListView listView;
    private List<BoardTreeItemModel> treeData;
    private BoardTreeAdapter adapter;
    private RequestManager requestManager;

    private BoardTreeDelegate delegate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement BoardTreeDelegate; otherwise this cast throws
        // ClassCastException on attach.
        delegate = (BoardTreeDelegate)activity;
        requestManager = new RequestManager(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPrepareMyOptionsMenu(ViewGroup menuLayout) {
        super.onPrepareMyOptionsMenu(menuLayout);
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        switch(v.getId()) {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibRefresh:
                refresh();
                break;
        }
        return super.onOptionsItemSelected(v);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.board_tree_layout,viewGroup,false);
        listView = (ListView)v.findViewById(R.id.listView);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sent after the view exists, because handling the response calls setModel, which needs
        // listView.
        sendRequest(C.ID_REQUEST_TREE, null);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.board_tree_options;
    }

    public void refresh() {
        // Uses its own request code, but the response is handled like the first load: treeData and
        // the adapter are rebuilt from scratch.
        sendRequest(C.ID_REFRESH_TREE,null);
    }

    private void sendRequest(int requestCode, BoardTreeItemModel item) {
        // item is null for full-tree requests; for subtree requests it is the expanded node, which
        // onHttpCompleted reads back through getExtraData.
        HttpItem httpItem = requestManager.treeRequest(item, requestCode, getActivity());
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    private void setModel(List<BoardTreeItemModel> model) {
        Log.v(TAG,"setModel");
        if(model==null)return;
        // onArrowClick uses nSub as expansion state: 0 means collapsed, and any other value is the
        // number of child rows inserted after the node. For example, a node at position 3 with
        // nSub 4 passes count 4 and position 3 to Helper.removeSub.
        adapter = new BoardTreeAdapter(getActivity(),model) {
            @Override
            public void onArrowClick(BoardTreeItemModel model, int position) {
                if(model.isHaschild()) {
                    if(model.getnSub()==0) {
                        // The position is saved on the node so onHttpCompleted can copy it into
                        // msg.arg2 as the insertion point.
                        model.setPosition(position);
                        sendRequest(C.ID_REQUEST_SUBTREE,model);
                    } else {
                        Helper.removeSub(model.getnSub(), position, treeData);
                        // Resetting to 0 makes the next arrow click request the subtree again
                        // instead of collapsing.
                        model.setnSub(0);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // treeData is the same list handed to the adapter, so row positions index it
                // directly. Root rows and rows whose attribute is marked top are ignored.
                BoardTreeItemModel clickedModel = treeData.get(position);
                if(clickedModel.isRoot())
                    return;
                if(clickedModel.getaAttribute() != null && clickedModel.getaAttribute().isTop())
                    return;
                if(delegate != null)
                    delegate.onTreeItemClick(treeData.get(position));
            }
        });
    }

    private void onHandleResponse(final Message msg) {
        // Responses that arrive after the fragment is detached are dropped; getActivity would not
        // be usable then.
        if(!this.isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case C.ID_REQUEST_TREE:
                        treeData = (List<BoardTreeItemModel>)msg.obj;
                        setModel(treeData);
                        break;
                    case C.ID_REQUEST_SUBTREE:
                        // Children are spliced in at the parent's saved position. nSub was already
                        // set on the callback thread, so a later collapse removes the same count.
                        Helper.addTail((List<BoardTreeItemModel>)msg.obj, msg.arg2, treeData);
                        adapter.notifyDataSetChanged();
                        break;

                    case C.ID_REFRESH_TREE:
                        treeData = (List<BoardTreeItemModel>)msg.obj;
                        setModel(treeData);
                        break;
                }

                // Runs after every response handled here, whatever its request code, to end the
                // request started by sendRequest.
                getSendRequestable().onRequestFinish();
            }
        });

    }

    @Override
    public void onHttpCompleted(int requestType, IRequestItem requestItem, byte[] responseByte) {
        // Decodes the bytes with the platform default charset.
        String jsonString = new String(responseByte);
        Message msg = Message.obtain();
        msg.arg1 = requestType;

        Log.v("BoardTreeFragmentVKD",jsonString);
        switch(requestType) {
            case C.ID_REQUEST_TREE:
            case C.ID_REFRESH_TREE:
                List<BoardTreeItemModel> data = new ArrayList<BoardTreeItemModel>();
                // Top-level nodes are parsed at depth 0; subtree nodes use the parent's depth plus
                // one.
                data = BoardTreeItemModel.parseJson(jsonString, data, 0);
                if(data != null) {
                    // Settings rows are added only when parsing succeeded. A null result is still
                    // passed on as msg.obj.
                    BoardTreeItemModel treeItem = new BoardTreeItemModel();
                    treeItem.setType(1);
                    treeItem.setText(getString(R.string.menu_item_setting));
                    data.add(treeItem);

                    treeItem = new BoardTreeItemModel();
                    treeItem.setId("setting");
                    treeItem.setLeaf(true);
                    treeItem.setType(2);
                    treeItem.setText(getString(R.string.menu_item_setting));
                    data.add(treeItem);
                }
                msg.obj = data;
                break;
            case C.ID_REQUEST_SUBTREE:
                BoardTreeItemModel treeItemModel = (BoardTreeItemModel)requestItem.getExtraData();
                List<BoardTreeItemModel> tmp = new ArrayList<BoardTreeItemModel>();
                tmp = BoardTreeItemModel.parseJson(jsonString, tmp, treeItemModel.getDept() + 1);
                // The child count is stored before the UI update. If the parsed list is empty,
                // nSub stays 0, so the next arrow click requests again.
                treeItemModel.setnSub(tmp.size());
                msg.obj = tmp;
                msg.arg2 = treeItemModel.getPosition();
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestType, IRequestItem httpItem) {
        // Every failed request goes to the base fragment's error handler with no detail.
        onHandleRequestError(null);
    }
}
