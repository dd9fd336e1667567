/*
 * Loads the archive category tree with a GET request and shows it as a flat list. Tapping a cell's
 * expand control inserts or removes that node's children. onHttpCompleted stores the parsed reply
 * in a field, and onHandleResponse reads that field on the UI thread to build the adapter. The
 * adapter outlives the view, so a recreated view reuses it, keeping the expanded state without a
 * new request. Row taps go to the host activity through ArchiveTreeDelegate.
 */
package com.Miraria.GlobalGroupware.archives.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.adapter.ArchiveTreeAdapter;
import com.Miraria.GlobalGroupware.archives.model.ArchiveTreeRespond;
import com.Miraria.GlobalGroupware.archives.model.TreeModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;

public class ArchiveTreeFragment extends BaseFragment implements AdapterView.OnItemClickListener, IHttpManagerDelegate, ArchiveTreeAdapter.onCellItemDelegate {
    public static final String TAG = "archiveTreeFragment";
    private ListView listView;
    private TextView title;
    public String treeResponse;
    private static final int INIT_TREE = 10;

    public interface ArchiveTreeDelegate{
        void onTreeClickListener(TreeModel treeModel);
    }

    @Override
    public void onAttach(Activity activity) {
        // The delegate is cast before super.onAttach; a host without ArchiveTreeDelegate throws
        // ClassCastException.
        archiveTreeDelegate = (ArchiveTreeDelegate) activity;
        super.onAttach(activity);
    }

    private ArchiveTreeDelegate archiveTreeDelegate;
    private ArchiveTreeRespond archiveTreeRespond;
    private ArchiveTreeAdapter archiveTreeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_tree_layout, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        title = (TextView) view.findViewById(R.id.contact_text);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        switch (v.getId()){
            case R.id.ibRefresh:
                refresh();
                break;
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(v);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       title.setText(R.string.archive_title_msg_papertitle);
        // The first creation fetches the tree. A recreated view, for example after returning from
        // the back stack, reuses the adapter it already built.
        if (archiveTreeAdapter == null){
            refresh();
        }else {
            listView.setAdapter(archiveTreeAdapter);
        }
    }
    @Override
    public int getMyOptionMenuId() {
        return R.layout.board_tree_options;
    }

    public void refresh() {
        HttpGet get = RequestBuilder.build("/ngw/archive/tree/mobile_tree", getActivity());
        HttpItem item = new HttpItem(get, INIT_TREE);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped TreeModel goes to the host unchanged; expanding is handled separately in
        // onCellClickListener.
        archiveTreeDelegate.onTreeClickListener((TreeModel) adapterView.getItemAtPosition(i));
    }

    @Override
    public void onHttpCompleted(int i, IRequestItem iRequestItem, byte[] bytes) {
        treeResponse = new String(bytes);
        Message msg = Message.obtain();
        msg.arg1 = i;
        if (i == INIT_TREE){
            // The reply is stored in the field, not only in msg.obj, because the UI-thread handler
            // reads the field.
            archiveTreeRespond = new Gson().fromJson(treeResponse, ArchiveTreeRespond.class);
            msg.obj = archiveTreeRespond;
        }
        onHandleResponse(msg);
    }
    private void onHandleResponse(final Message msg) {
        if (!isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int i = msg.arg1;
                onRequestFinish();
                if (i == INIT_TREE){
                   initTree(archiveTreeRespond);
                }
            }
        });
    }

    private void initTree(ArchiveTreeRespond archiveTreeRespond) {
        // On failure, the server message is shown and any adapter already in place stays, so the
        // old tree remains visible.
        if (!archiveTreeRespond.isSuccess()){
            showMessageDialog("", archiveTreeRespond.getMsg(), TAG);
            return;
        }
        // initParentTree supplies the list first shown. Deeper levels are inserted later by
        // onCellClickListener.
        ArrayList<TreeModel> treeModels = archiveTreeRespond.getRows().initParentTree();
        archiveTreeAdapter = new ArchiveTreeAdapter(getActivity().getApplicationContext(), treeModels, this);
        listView.setAdapter(archiveTreeAdapter);
        // The footer is reset after the adapter is attached, and again after each expand or
        // collapse.
        archiveTreeAdapter.resetFooter();
    }
    @Override
    public void onHttpError(int i, IRequestItem iRequestItem) {
        Message msg = Message.obtain();
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onCellClickListener(int i, TreeModel treeModel) {
        // The selected flag doubles as the expanded state for this node.
        treeModel.setSelected(!treeModel.isSelected());
        if (treeModel.isSelected()){
            // Children are inserted right after the tapped row. For example, expanding the row at
            // position 2 with three children puts them at 3 to 5, and later rows move down by
            // three.
            archiveTreeAdapter.getItems().addAll(i+1, treeModel.getChilds());
        }else {
            archiveTreeAdapter.collapseChild(treeModel);
        }
        archiveTreeAdapter.resetFooter();
        archiveTreeAdapter.notifyDataSetChanged();
    }
}
