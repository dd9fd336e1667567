/*
 * Shows a project tree in a TreeListView: the top level is fetched over HTTP, and child rows are
 * fetched on demand and spliced into a flattened list. onActivityCreated attaches the adapter,
 * routes row clicks to the host activity and requests the top-level tree. The adapter calls back
 * into this fragment to request a sub-tree or the activity tree. onHttpCompleted parses each reply
 * into a PrjFolderModel tagged with its request code, and onHandleResponse applies it on the UI
 * thread. prjFolderModel, the lazily built listPrj and the shared treeStateManager hold the state,
 * and sub-tree replies are placed by finding their parent rows in the current listPrj.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.project_v2.PrjActivity;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjTreeAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjFolderModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjMenuItem;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTreeList;
import com.google.gson.Gson;
import com.dalvador.core.widget.treeview.TreeListView;
import com.dalvador.core.widget.treeview.TreeStateManager;

/**
 * The host activity must implement PrjTreeFragmentDelegate and be a PrjActivity, because onAttach
 * and getActi cast it to both.
 */
public class PrjTreeFragment extends BaseFragment implements PrjTreeAdapter.PrjTreeAdapterDelegate, IHttpManagerDelegate {

    /**
     * Request codes are passed to RequestManager and come back as the first argument of
     * onHttpCompleted, where they pick how the reply is applied.
     */
    public static final int REQUEST_TREE = 1;
    public static final int REQUEST_SUB_TREE = 2;
    public static final int REQUEST_ACT_TREE = 3;

    /**
     * Set in onAttach and cleared in onDetach; every call through it is null-checked, so a click
     * after detach does nothing.
     */
    private PrjTreeFragmentDelegate delegate;
    /**
     * Replaced only by a successful REQUEST_TREE reply, and its attr is passed along with ordinary
     * row clicks.
     */
    PrjFolderModel prjFolderModel;
    /**
     * Set to null whenever a new top-level model arrives, so the next getPrjTreeList call rebuilds
     * it from that model.
     */
    private PrjTreeList listPrj;
    private PrjTreeAdapter treeAdapter;
    private TreeListView treeListView;
    private TreeStateManager treeStateManager;

    public interface PrjTreeFragmentDelegate {
        void PrjTreeFragmentDelegate_OnListItemTreeClick(PrjMenuItem prjMenuItem, PrjFolderModel.AttrEntity attr);

        void PrjTreeFragmentDelegate_OnTouchSetting();

        void PrjTreeFragmentDelegate_OnTouchSubAct(String id, String text);

        void PrjTreeFragmentDelegate_OnTouchSubWork(String id, String text);
    }

    /**
     * Arguments are attached only when data is non-null.
     */
    public static PrjTreeFragment createInstance(Bundle data) {
        PrjTreeFragment fragment = new PrjTreeFragment();
        if (data != null) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_core_back_fresh;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement the delegate interface.
        delegate = (PrjTreeFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prj_tree, container, false);
        treeListView = (TreeListView) view.findViewById(R.id.lv_prj_tree);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created once per fragment instance and attached to each new view. The
        // tree is still re-requested every time the activity is created.
        if (treeAdapter == null) {
            treeAdapter = new PrjTreeAdapter(getActivity(), getTreeStateManager());
            treeAdapter.setDelegate(this);
        }
        // The adapter is reattached here because onCreateView creates a new list view each time.
        treeListView.setAdapter(treeAdapter);
        treeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: a type-5 row with id "1" calls OnTouchSubAct("1", text), a type-5 row
                // with id "7" calls OnTouchSubWork, and a type-5 row with id "0_0" does nothing.
                PrjMenuItem prjInfo = treeAdapter.getItem(position);
                if (prjInfo.getId().equals("prj_setting")) {
                    if (delegate != null) {
                        delegate.PrjTreeFragmentDelegate_OnTouchSetting();
                    }
                } else if (prjInfo.getType() == 5) {
                    if (prjInfo.getId().equals("0_0")) {
                        return;
                    }
                    String id1 = prjInfo.getId();
                    if (id1.equals("0") || id1.equals("1")) {
                        if (delegate != null) {
                            delegate.PrjTreeFragmentDelegate_OnTouchSubAct(id1, prjInfo.getText());
                        }
                    } else {
                        if (delegate != null) {
                            delegate.PrjTreeFragmentDelegate_OnTouchSubWork(id1, prjInfo.getText());
                        }
                    }
                } else {
                    if (delegate != null) {
                        // setTreeList is first called in the REQUEST_TREE success branch, which
                        // assigns prjFolderModel beforehand.
                        delegate.PrjTreeFragmentDelegate_OnListItemTreeClick(prjInfo, prjFolderModel.getAttr());
                    }
                }
            }
        });
        requestTreeList();
    }

    @Override
    public boolean onOptionsItemSelected(View view) {
        switch (view.getId()) {
            case R.id.menu_refresh:
                // A refresh refetches the whole tree, and on success it also clears the expansion
                // state.
                requestTreeList();
                break;
            case R.id.menu_back:
                getActi().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(view);
    }

    @Override
    public void PrjTreeAdapterDelegate_OnRequestTreeList(PrjMenuItem prjMenuItem) {
        // The row's type and id tell RequestManager which node's children to fetch.
        requestChildreTreeByType(prjMenuItem.getType(), prjMenuItem.getId());
    }

    @Override
    public void PrjTreeAdapterDelegate_OnRequestActTree(PrjMenuItem prjMenuItem) {
        // The reply is inserted under the first row of type 5 (see REQUEST_ACT_TREE below).
        requestActTree();
    }

    @Override
    public void onHttpCompleted(int i, IRequestItem iRequestItem, byte[] bytes) {
        // getActivity returns null once the fragment is detached, so a late reply is dropped
        // before it reaches getActi.
        if (!isAdded()) {
            return;
        }
        // Decodes with the platform default charset.
        String json = new String(bytes);
        Log.v("VKD", json);
        Gson gson = new Gson();
        // arg1 carries the request code and obj the parsed model; an unknown code leaves obj null
        // and falls to the default case, which still calls onRequestFinish.
        Message message = Message.obtain();
        message.arg1 = i;
        switch (i) {
            case REQUEST_SUB_TREE:
                message.obj = gson.fromJson(json, PrjFolderModel.class);
                break;
            case REQUEST_ACT_TREE:
                message.obj = gson.fromJson(json, PrjFolderModel.class);
                break;
            case REQUEST_TREE:
                message.obj = gson.fromJson(json, PrjFolderModel.class);
                break;
        }
        onHandleResponse(message);
    }

    @Override
    public void onHttpError(int i, IRequestItem iRequestItem) {
        if (!isAdded()) {
            return;
        }
        Message message = Message.obtain();
        // The request code is replaced by C.NETWORK_ERROR, so the error handler cannot tell which
        // request failed.
        message.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(message);
    }

    /**
     * Created on first use; the same instance is given to the adapter and is cleared when a new
     * top-level tree arrives.
     */
    public TreeStateManager getTreeStateManager() {
        if (treeStateManager == null) {
            treeStateManager = new TreeStateManager();
        }
        return this.treeStateManager;
    }

    /**
     * Builds the list from prjFolderModel, which must already hold a successful reply.
     */
    public PrjTreeList getPrjTreeList() {
        if (listPrj == null) {
            listPrj = PrjTreeList.createTreeListInstance(prjFolderModel);
        }
        return listPrj;
    }

    private void requestTreeList() {
        HttpItem httpItem = RequestManager.requestTreePrj(getActivity(), REQUEST_TREE);
        httpItem.setDelegate(this);
        getActi().sendRequest(httpItem, true);
    }

    private void requestChildreTreeByType(int type, String id) {
        HttpItem httpItem = RequestManager.requestSubTreePrj(getActivity(), REQUEST_SUB_TREE, type, id);
        httpItem.setDelegate(this);
        getActi().sendRequest(httpItem, true);
    }


    private void requestActTree() {
        final HttpItem httpItem = RequestManager.requestActTree(getActivity(), REQUEST_ACT_TREE);
        httpItem.setDelegate(this);
        getActi().sendRequest(httpItem, true);
    }

    /**
     * Throws ClassCastException if the host is not a PrjActivity.
     */
    private PrjActivity getActi() {
        return (PrjActivity) getActivity();
    }


    private void onHandleResponse(final Message msg) {
        // runOnUiThread runs the body at once if already on the UI thread and posts it otherwise,
        // so the adapter and list are only changed there.
        getActi().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case REQUEST_TREE:
                        PrjFolderModel newModel = (PrjFolderModel) msg.obj;
                        if (newModel != null && newModel.isSuccess()) {
                            prjFolderModel = newModel;
                            // Expansion state that belongs to the old list is dropped before that
                            // list is discarded.
                            getTreeStateManager().clearAll();
                            listPrj = null;
                            if (prjFolderModel.getAttr().isIs_admin()) {
                                // The admin settings row is appended only to the fresh list, so a
                                // non-admin reply never shows it.
                                PrjTreeList.addMenuAdminSetting(getActi(), getPrjTreeList());
                            }
                            treeAdapter.setTreeList(getPrjTreeList(), getPrjTreeList());
                        } else {
                            // On failure the previous model and list stay on screen.
                            Log.v("VKD", "Fail when get data : ");
                        }
                        break;
                    case REQUEST_SUB_TREE:
                        PrjFolderModel prjFolder = (PrjFolderModel) msg.obj;
                        if (prjFolder != null && prjFolder.isSuccess()) {
                            if (prjFolder.getRows() != null && prjFolder.getRows().size() > 0) {
                                PrjMenuItem keyTreeItem;
                                // The first row's parent id places the whole batch; an empty rows
                                // list changes nothing.
                                String parentId = prjFolder.getRows().get(0).getParent_id();
                                if (parentId.equals("0_0")) {
                                    // Parent "0_0" stands for the first row of type 1 rather than
                                    // a row with that id.
                                    keyTreeItem = getPrjTreeList().getLevelAndIndexAtItemType(1);
                                } else {
                                    keyTreeItem = getPrjTreeList().getLevelAndIndexAtItemId(parentId);
                                }
                                // Children go right after the parent, built with the parent's
                                // level and type; for example, a parent at index 3 gets its first
                                // child at index 4.
                                getPrjTreeList().addToManageItemFolder(keyTreeItem.getIndexInArray() + 1, prjFolder.generateTreeTable(keyTreeItem.getLevel(), keyTreeItem.getType()));
                                treeAdapter.setTreeList(getPrjTreeList(), getPrjTreeList());
                                // Toggles the parent row so the newly inserted children show.
                                treeAdapter.expandCollapse(keyTreeItem);
                            }
                        }
                        break;
                    case REQUEST_ACT_TREE:
                        PrjFolderModel prjActitem = (PrjFolderModel) msg.obj;
                        if (prjActitem != null && prjActitem.isSuccess()) {
                            // Activity rows are always placed under the first row of type 5.
                            PrjMenuItem key = getPrjTreeList().getLevelAndIndexAtItemType(5);
                            getPrjTreeList().addToManageItemFolder(key.getIndexInArray() + 1, prjActitem.generateTreeTable(key.getLevel(), key.getType()));
                            treeAdapter.setTreeList(getPrjTreeList(), getPrjTreeList());
                            treeAdapter.expandCollapse(key);
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every handled reply, successful or not, including unknown codes.
                onRequestFinish();
            }
        });
    }

}
