/*
 * Shows the asset category tree and lets the user add, edit and delete categories.
 * onActivityCreated builds the tree adapter once and requests the tree from the server.
 * onHttpCompleted parses each reply into a model chosen by its service id, and onHandleResponse
 * applies it on the UI thread. A successful delete reloads the whole tree. Add and edit taps go to
 * the host activity's delegate, with mode 2 for add and 1 for edit.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.AssetManagementActivity;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetCategoryTreeListAdapter;
import com.Miraria.GlobalGroupware.asset_management.model.AssetCategoryFolderTreeModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetCategoryTreeList;
import com.Miraria.GlobalGroupware.asset_management.model.SubmitResultModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;
import com.dalvador.core.widget.treeview.TreeListView;
import com.dalvador.core.widget.treeview.TreeStateManager;

public class AssetSettingCategoryFragment extends BaseFragment implements IHttpManagerDelegate, AssetCategoryTreeListAdapter.AssetCategoryTreeListAdapterDelegate {
    public static final String TAG = AssetSettingCategoryFragment.class.getSimpleName();

    /**
     * Service ids passed to RequestManager; each comes back as serviceId in onHttpCompleted and
     * picks the model to parse.
     */
    private static final int REQUEST_CATEGORY_TREE = 1;
    private static final int REQUEST_CATEGORY_TREE_DELETE = 2;

    private TreeListView treeListView;
    /**
     * Built lazily by getAssetCategoryTreeList(); each tree reply sets it to null, so a new list
     * replaces the old one.
     */
    private AssetCategoryTreeList categoryTreeList;
    private AssetCategoryTreeListAdapter treeListAdapter;
    private TreeStateManager treeStateManager;

    /**
     * Set in onAttach and cleared in onDetach, so the callbacks check it for null before use.
     */
    private AssetSettingCategoryFragmentDelegate delegate;

    public static AssetSettingCategoryFragment newInstance(Bundle data) {
        AssetSettingCategoryFragment f = new AssetSettingCategoryFragment();
        if (data != null) {
            f.setArguments(data);
        }
        return f;
    }

    public interface AssetSettingCategoryFragmentDelegate {
        /**
         * Open the category form
         * @param parent Touched category
         * @param isEdit Form mode: 1 edits {@code parent}, 2 adds a category
         */
        void AssetSettingCategoryDetailFragment_didTouchAddCategory(AssetCategoryFolderTreeModel.ChildrenEntity parent, int isEdit);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // AssetSettingCategoryFragmentDelegate.
        this.delegate = (AssetSettingCategoryFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_tree_options_asset_management;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting_category_asset_management, container, false);

        treeListView = v.findViewById(R.id.lvTreeCategory);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The null check means setup and the first tree request run once per fragment instance,
        // not on every onActivityCreated.
        if (treeListAdapter == null) {
            // getTreeStateManager() may create categoryTreeList through
            // getAssetCategoryTreeList(); the next statement then assigns a fresh instance to
            // categoryTreeList.
            treeListAdapter = new AssetCategoryTreeListAdapter(getActivity(), getTreeStateManager());
            treeListAdapter.setDelegate(this);

            categoryTreeList = AssetCategoryTreeList.createTreeListInstance(getActivity());
            // The same list object is passed for both arguments.
            treeListAdapter.setTreeList(categoryTreeList, categoryTreeList);

            treeListView.setAdapter(treeListAdapter);

            requestCategoryTree();
        }
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.menu_back:
                getAct().onBackPressed();
                break;
            case R.id.menu_refresh:
                requestCategoryTree();
                break;
        }
        // The superclass result is returned whichever item was handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void AssetCategoryTreeListAdapter_didTouchAddCategory(AssetCategoryFolderTreeModel.ChildrenEntity parentId) {
        if (delegate != null) {
            // 2: add mode
            delegate.AssetSettingCategoryDetailFragment_didTouchAddCategory(parentId, 2);
        }
    }

    @Override
    public void AssetCategoryTreeListAdapter_didTouchDeleteCategory(AssetCategoryFolderTreeModel.ChildrenEntity parentId) {
        // The delete request goes out right away with the node's id; its result is handled in
        // onHandleResponse.
        setRequestCategoryTreeDelete(parentId.getId());
    }

    @Override
    public void AssetCategoryTreeListAdapter_didTouchCategory(AssetCategoryFolderTreeModel.ChildrenEntity node) {
        if (delegate != null) {
            // 1: edit mode
            delegate.AssetSettingCategoryDetailFragment_didTouchAddCategory(node, 1);
        }
    }

    @Override
    public void onHttpCompleted(int serviceId, IRequestItem info, byte[] body) {
        // Replies that arrive after the fragment is detached are dropped, because the code below
        // relies on getActivity() and getAct().
        if (!isAdded()) return;
        // Decodes the body with the platform default charset.
        String bodyStr = new String(body);
        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = serviceId;
        // An unknown serviceId leaves msg.obj null, so onHandleResponse only calls
        // onRequestFinish.
        switch (serviceId) {
            case REQUEST_CATEGORY_TREE:
                AssetCategoryFolderTreeModel model = gson.fromJson(bodyStr, AssetCategoryFolderTreeModel.class);
                msg.obj = model;
                break;
            case REQUEST_CATEGORY_TREE_DELETE:
                SubmitResultModel result = gson.fromJson(bodyStr, SubmitResultModel.class);
                msg.obj = result;
                break;
        }

        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int serviceId, IRequestItem info) {
        if (!isAdded()) return;
        Message msg = Message.obtain();
        // connection error code
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    /**
     * Handle follow request from server - manage data from here to UI
     */
    private void onHandleResponse(final Message msg) {
        // HTTP callbacks may arrive off the main thread; this handler touches the adapter and
        // shows toasts, so it runs on the UI thread.
        getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case REQUEST_CATEGORY_TREE:
                        AssetCategoryFolderTreeModel model = (AssetCategoryFolderTreeModel) msg.obj;
                        if (model != null) {
                            // Nulling the field makes the getter create an empty list, so the new
                            // tree replaces the old nodes instead of being appended.
                            categoryTreeList = null; // renew data
                            getAssetCategoryTreeList().addToMyCategory(model.generateTreeTable(1));
                            if (treeListAdapter != null) {
                                treeListAdapter.setTreeList(getAssetCategoryTreeList(), getAssetCategoryTreeList());
                            }
                        }
                        break;
                    case REQUEST_CATEGORY_TREE_DELETE:
                        final SubmitResultModel resultModel = (SubmitResultModel) msg.obj;
                        if (resultModel != null) {
                            if (resultModel.isSuccess()) {
                                // Returns before onRequestFinish; the reload's own reply reaches
                                // onRequestFinish. For example: delete succeeds,
                                // requestCategoryTree runs, the tree reply arrives, and
                                // onRequestFinish is called once.
                                requestCategoryTree();
                                return;
                            } else {
                                // On failure the server message is shown and the flow falls
                                // through to onRequestFinish.
                                showAlertToast(getActivity(), resultModel.getMsg());
                            }
                        }

                        break;
                }
                onRequestFinish();
            }
        });
    }

    /**
     * Send request category tree to server
     */
    private void requestCategoryTree() {
        HttpItem request = RequestManager.requestSettingCategoryFolder(getActivity(), REQUEST_CATEGORY_TREE);
        request.setDelegate(this);
        getAct().sendRequest(request, true);
    }

    /**
     * Send request category tree delete to server
     */
    private void setRequestCategoryTreeDelete(String id) {

        HttpItem request = RequestManager.requestSettingCategoryDelete(getActivity(), REQUEST_CATEGORY_TREE_DELETE, id);
        request.setDelegate(this);
        getAct().sendRequest(request, true);
    }

    /**
     * Created lazily; the first node is marked expanded only if the list already has items when
     * the manager is created.
     */
    private TreeStateManager getTreeStateManager() {
        if (treeStateManager == null) {
            treeStateManager = new TreeStateManager();
            if (getAssetCategoryTreeList().size() > 0) {
                treeStateManager.setNoteState(getAssetCategoryTreeList().get(0), true);
            }
        }
        return treeStateManager;
    }

    public AssetCategoryTreeList getAssetCategoryTreeList() {
        if (categoryTreeList == null) {
            categoryTreeList = AssetCategoryTreeList.createTreeListInstance(getActivity());
        }
        return categoryTreeList;
    }

    /**
     * Lets the host reload the tree from the server.
     */
    public void resetData() {
        requestCategoryTree();
    }

    /**
     * Callers assume the host is an AssetManagementActivity; any other host causes a
     * ClassCastException.
     */
    private AssetManagementActivity getAct() {
        return ((AssetManagementActivity) getActivity());
    }
}
