/*
 * Builds the asset management navigation tree and loads folders into it on demand. A permission
 * request comes first. If the user may manage assets, fixed management entries are added to a
 * fresh AssetTreeList, and then the root folder contents are requested. Each folder reply either
 * replaces the tree at the root or is inserted just below its parent item. Item clicks send fixed
 * menu entries to the host activity's delegate, expand or collapse a node, or request that node's
 * children. assetTreeList and treeStateManager are created lazily and shared with the adapter.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.AssetManagementActivity;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetTreeListAdapter;
import com.Miraria.GlobalGroupware.asset_management.model.AssetFolderModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetMenuItem;
import com.Miraria.GlobalGroupware.asset_management.model.AssetPermissionModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetTreeList;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;
import com.dalvador.core.widget.treeview.TreeListView;
import com.dalvador.core.widget.treeview.TreeStateManager;

import java.util.Locale;

public class AssetTreeFragment extends BaseFragment implements IHttpManagerDelegate, AssetTreeListAdapter.AssetTreeListAdapterDelegate {
    public static final String TAG = "AssetTreeFragment";

    /**
     * Each number is returned in onHttpCompleted and stored as Message.arg1 to choose how the
     * response is parsed and merged.
     */
    public static final int REQUEST_PERMISSION = 1;
    public static final int REQUEST_ASSET_FOLDER_TREE = 2;

    private TreeListView treeListView;
    private AssetTreeListAdapter assetTreeListAdapter;
    /**
     * Set to null in setMenuWithPermission so that getAssetTreeList builds a new one. Code that
     * needs the list should go through that getter.
     */
    private AssetTreeList assetTreeList;
    /**
     * A single instance is shared with the adapter, and it is cleared whenever a root folder
     * response arrives.
     */
    private TreeStateManager treeStateManager;

    private AssetTreeFragmentDelegate delegate;

    public static AssetTreeFragment newInstance(Bundle bundle) {
        AssetTreeFragment f = new AssetTreeFragment();
        if (bundle != null) {
            f.setArguments(bundle);
        }

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement AssetTreeFragmentDelegate, or this cast throws.
        delegate = (AssetTreeFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The null check limits adapter setup, the first permission request and listener
        // registration to a single run per fragment instance.
        if (null == assetTreeListAdapter) {
            assetTreeListAdapter = new AssetTreeListAdapter(getActivity(), getTreeStateManager());
            assetTreeListAdapter.setDelegate(this);
            assetTreeList = AssetTreeList.createTreeListInstance(getActivity());
            assetTreeListAdapter.setTreeList(assetTreeList, assetTreeList);
            treeListView.setAdapter(assetTreeListAdapter);

            // Starts the chain in which the permission response triggers the root folder request.
            requestPermission();
            
            treeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AssetMenuItem item = (AssetMenuItem) assetTreeListAdapter.getItem(position);
                    // The fixed menu entries are recognised by their asset id. The settings entry
                    // only expands or collapses its children, and each of the others is forwarded
                    // to its own delegate callback.
                    if (item.getAssetId() == "asset_menu_setting") {

                        assetTreeListAdapter.expandCollapse(item);

                    } else if (item.getAssetId() == "asset_menu_depreciation") {

                        if (delegate != null)
                            delegate.AssetTreeFragmentDelegate_OnTouchDeprecationMenu();
                    } else if (item.getAssetId() == "asset_menu_category") {

                        if (delegate != null)
                            delegate.AssetTreeFragmentDelegate_OnTouchSettingCategoryMenu();
                    } else if (item.getAssetId() == "asset_menu_permission") {

                        if (delegate != null)
                            delegate.AssetTreeFragmentDelegate_OnTouchSettingPermissionMenu();
                    } else if (item.getAssetId() == "asset_menu_configuration") {

                        if (delegate != null)
                            delegate.AssetTreeFragmentDelegate_OnTouchSettingConfigurationMenu();
                    } else if (item.getAssetId() == "asset_menu_location") {

                        if (delegate != null)
                            delegate.AssetTreeFragmentDelegate_OnTouchSettingLocationMenu();
                    } else if (item.getAssetId() == "asset_menu_report") {

                        if (delegate != null)
                            delegate.AssetTreeFragmentDelegate_OnTouchReportMenu();
                    } else {
                        // Any other item is a folder. If isDontHaveList is true and its children
                        // were already requested, it is toggled. If isDontHaveList is true and
                        // nothing was requested yet, its children are fetched. Otherwise the item
                        // is passed to the delegate as a folder touch.
                        if (item.isDontHaveList() && item.isRequested()) {
                            Log.v(TAG, "expand tree item " + item.getAssetId());
                            assetTreeListAdapter.expandCollapse(item);
                        } else if (item.isDontHaveList() && !item.isRequested()) {
                            Log.v(TAG, "request tree item " + item.getAssetId());
                            AssetTreeListAdapter_OnRequestTreeList(item);
                        } else {
                            Log.v(TAG, "Touch tree item " + item.getAssetId());
                            delegate.AssetTreeFragmentDelegate_OnTouchFolderMenu(item);
                        }
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_tree_asset_management, container, false);

        treeListView = (TreeListView) contentView.findViewById(R.id.lvTreeAssetManagement);
        return contentView;
    }

    @Override
    public boolean onOptionsItemSelected(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                getAct().onBackPressed();
                break;
            case R.id.menu_barcode:
                if (delegate != null) delegate.AssetTreeFragmentDelegate_OnTouchBarcodeMenu();
                break;
            case R.id.menu_refresh:
                // Refresh reruns the whole chain, so the permission reply rebuilds the tree from
                // scratch.
                requestPermission();
                break;
        }

        return super.onOptionsItemSelected(view);
    }

    @Override
    public void AssetTreeListAdapter_OnRequestTreeList(AssetMenuItem assetMenuItem) {
        // The item's asset id is used as the folder id, and the reply is merged as a
        // REQUEST_ASSET_FOLDER_TREE response.
        requestFolderManageItem(assetMenuItem.getAssetId());
    }

    @Override
    public void onHttpCompleted(int requestNo, IRequestItem requestItem, byte[] responseData) {
        // Replies that arrive after the fragment is detached are ignored, because merging needs
        // the activity.
        if (!isAdded()) return;

        String responseString = new String(responseData);

        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = requestNo;

        switch (requestNo) {
            case REQUEST_PERMISSION:
                msg.obj = gson.fromJson(responseString, AssetPermissionModel.class);
                break;
            case REQUEST_ASSET_FOLDER_TREE:
                msg.obj = gson.fromJson(responseString, AssetFolderModel.class);
                break;
        }

        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestNo, IRequestItem requestItem) {
        if (!isAdded())
            return;
        Message msg = Message.obtain();
        // The request number is replaced by C.NETWORK_ERROR, so the permission-then-root chain
        // stops at the failed step.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    private void onHandleResponse(final Message msg) {
        // Posted to the UI thread because the tree list and adapter are changed here.
        getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case REQUEST_PERMISSION:
                        setMenuWithPermission((AssetPermissionModel) msg.obj);

                        requestFolderManageItemRoot();
                        // The root folder is requested even when the permission model is null.
                        // Returning skips onRequestFinish, which is left to that folder request's
                        // own response.
                        return;
                    case REQUEST_ASSET_FOLDER_TREE:
                        AssetFolderModel model = (AssetFolderModel) msg.obj;
                        if (model != null) {
                            String root = getRootAssetID();
                            // A response counts as the root when it has no attr or its folder
                            // equals the root id. For example, user cn "u7" gives root id "u7_0".
                            // In that case the expansion state is cleared and the folders are
                            // added with level 1.
                            if (model.getAttr() == null || root.equals(model.getAttr().getFolder())) {   //root
                                getTreeStateManager().clearAll();
                                getAssetTreeList().addToManageItemFolder(model.generateTreeTable(1));
                                assetTreeListAdapter.setTreeList(getAssetTreeList(), getAssetTreeList());
                            } else {
                                // For a child folder, the parent item is found by folder id, the
                                // new rows are inserted right after the parent's index, and the
                                // parent is toggled to show them. If no parent is found, the reply
                                // is dropped, but onRequestFinish still runs.
                                AssetMenuItem parentMenu = getAssetTreeList().getLevelAndIndexAtFolderId(model.getAttr().getFolder());
                                if (parentMenu != null) {
                                    getAssetTreeList().addToManageItemFolder(parentMenu.getIndexInArray() + 1, model.generateTreeTable(parentMenu.getLevel()));
                                    assetTreeListAdapter.setTreeList(getAssetTreeList(), getAssetTreeList());
                                    assetTreeListAdapter.expandCollapse(parentMenu);
                                }
                            }
                        }
                        break;
                }

                onRequestFinish();
            }
        });
    }

    private void requestPermission() {
        HttpItem requestItem = RequestManager.requestPermission(getActivity(), REQUEST_PERMISSION);
        requestItem.setDelegate(this);
        getAct().sendRequest(requestItem, true);
    }

    private String getRootAssetID() {
        // Builds "<userCn>_0" with Locale.ENGLISH so that formatting does not follow the device
        // locale.
        return String.format(Locale.ENGLISH, "%s_%s", AppSetting.getInstance(getActivity()).getUserCn(), "0");
    }

    private void requestFolderManageItemRoot() {
        requestFolderManageItem(getRootAssetID());
    }

    private void requestFolderManageItem(String folderId) {
        HttpItem requestItem = RequestManager.requestTreeFolderMenu(getActivity(), REQUEST_ASSET_FOLDER_TREE, folderId);
        requestItem.setDelegate(this);
        getAct().sendRequest(requestItem, true);
    }

    private void setMenuWithPermission(AssetPermissionModel model) {
        // If the model is null, its permissions are null, or the call was not successful, the
        // existing tree is kept unchanged.
        if (model != null && model.getPermissions() != null && model.isSuccess()) {
            // Dropping the list makes getAssetTreeList build a fresh one, so previously loaded
            // folders are discarded before the manage entries and the root folders are added.
            assetTreeList = null;
            // Without manage permission, the fresh list holds only the root folders once they
            // arrive.
            if (model.getPermissions().isManage()) {
                AssetTreeList.addManagePermission(getActivity(), getAssetTreeList());
                assetTreeListAdapter.setTreeList(getAssetTreeList(), getAssetTreeList());
            }
        }
    }

    /**
     * Implemented by the hosting activity to handle navigation for the fixed menu entries, the
     * barcode button and folder touches.
     */
    public interface AssetTreeFragmentDelegate {
        void AssetTreeFragmentDelegate_OnTouchBarcodeMenu();

        void AssetTreeFragmentDelegate_OnTouchFolderMenu(AssetMenuItem item);

        void AssetTreeFragmentDelegate_OnTouchDeprecationMenu();

        void AssetTreeFragmentDelegate_OnTouchSettingCategoryMenu();

        void AssetTreeFragmentDelegate_OnTouchSettingPermissionMenu();

        void AssetTreeFragmentDelegate_OnTouchSettingConfigurationMenu();

        void AssetTreeFragmentDelegate_OnTouchSettingLocationMenu();

        void AssetTreeFragmentDelegate_OnTouchReportMenu();
    }

    /**
     * Creates the list on first use, or after setMenuWithPermission has cleared it.
     */
    public AssetTreeList getAssetTreeList() {
        if (assetTreeList == null) {
            assetTreeList = AssetTreeList.createTreeListInstance(getActivity());
        }
        return assetTreeList;
    }

    private AssetManagementActivity getAct() {
        return (AssetManagementActivity) getActivity();
    }

    /**
     * The same manager is passed to the adapter at creation and reused by the root-response
     * handling.
     */
    private TreeStateManager getTreeStateManager() {
        if (treeStateManager == null) {
            treeStateManager = new TreeStateManager();
        }
        return treeStateManager;
    }

    @Override
    public int getMyOptionMenuId() {
        // This layout provides the back, barcode and refresh buttons handled in
        // onOptionsItemSelected.
        return R.layout.menu_tree_options_asset_management;
    }

}
