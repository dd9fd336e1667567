/*
 * Shows asset categories as a checkable tree that loads its branches lazily, and hands the checked
 * items back to the host activity. When the view is ready it builds the tree adapter and requests
 * the top-level list. A tap on a category either toggles a branch already loaded or requests its
 * subcategories. Both HTTP responses are parsed on the callback thread and then applied on the UI
 * thread. A subcategory reply is merged under the item tapped most recently, stored in
 * currentItem, and that branch is then expanded. OK passes adapter.getTreeChecked() to the
 * delegate, and both buttons then close the screen with a back press.
 */
package com.Miraria.GlobalGroupware.asset_management.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetSettingPermissionCategoryAdapter;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingPermissionCategoryModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;
import com.dalvador.core.widget.treeview.TreeListView;
import com.dalvador.core.widget.treeview.TreeStateManager;

import java.util.List;
import java.util.Locale;

public class AssetSettingPermissionCategoryFragmentDialog extends BaseFragment
        implements IHttpManagerDelegate, AssetSettingPermissionCategoryAdapter.AssetSettingPermissionCategoryAdapterDelegate, View.OnClickListener {

    public interface AssetSettingPermissionCategoryFragmentDialogDelegate {
        void AssetSettingPermissionCategoryFragmentDialog_DidTouchAddCategory(List<AssetSettingPermissionCategoryModel.CategoryItem> listAdded);
    }

    /**
     * Request ids, echoed back as reqId in the HTTP callbacks, pick both the JSON target type and
     * the branch that applies the result.
     */
    private static final int REQUEST_CATEGORY_LIST = 1;
    private static final int REQUEST_SUB_CATEGORY_LIST = 2;

    private AssetSettingPermissionCategoryFragmentDialogDelegate delegate;

    private TreeListView treeListView;
    private Button btCancel;
    private Button btOK;

    private TreeStateManager treeStateManager;
    private AssetSettingPermissionCategoryAdapter adapter;

    /**
     * Holds the whole tree loaded so far; it is set by the top-level reply, and subcategory
     * replies are merged into it, so it must exist before any subcategory reply is applied.
     */
    private AssetSettingPermissionCategoryModel categoryModel;
    /**
     * Set on every category tap and read when a subcategory reply arrives, so that reply is
     * attached to whichever item was tapped last.
     */
    private AssetSettingPermissionCategoryModel.CategoryItem currentItem;

    public static AssetSettingPermissionCategoryFragmentDialog createInstance(Bundle bundle) {
        AssetSettingPermissionCategoryFragmentDialog fragment = new AssetSettingPermissionCategoryFragmentDialog();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement the delegate interface, or this cast throws
        // ClassCastException when the fragment attaches.
        delegate = (AssetSettingPermissionCategoryFragmentDialogDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.asset_fragment_setting_permission_category, container, false);

        treeListView = (TreeListView) view.findViewById(R.id.tree_category);
        btCancel = (Button) view.findViewById(R.id.bt_cancel);
        btOK = (Button) view.findViewById(R.id.bt_ok);

        btCancel.setOnClickListener(this);
        btOK.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here rather than in onCreateView because the adapter needs the attached activity
        // as its context.
        treeStateManager = new TreeStateManager();
        adapter = new AssetSettingPermissionCategoryAdapter(getActivity(), treeStateManager);
        adapter.setDelegate(this);
        treeListView.setAdapter(adapter);

        setRequestCategoryList();
    }

    @Override
    public void AssetSettingPermissionCategoryAdapter_DidTouchCategoryItem(AssetSettingPermissionCategoryModel.CategoryItem categoryItem) {
        currentItem = categoryItem;

        if (categoryItem.isRequested()) {
            adapter.expandCollapse(categoryItem);
        } else {
            // The server key joins the item's cn and id with an underscore, for example cn "A" and
            // id "7" give "A_7".
            setRequestSubCategoryList(String.format(Locale.ENGLISH, "%s_%s", categoryItem.getCn(), categoryItem.getId()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btCancel)) {
            // Cancel closes the screen without telling the delegate.
            getActivity().onBackPressed();
        } else if(v.equals(btOK)) {
            if (delegate != null) {
                // The delegate is informed before the back press so it receives the checked items
                // while this fragment is still attached.
                delegate.AssetSettingPermissionCategoryFragmentDialog_DidTouchAddCategory(adapter.getTreeChecked());
            }

            getActivity().onBackPressed();
        }
    }

    //request
    private void setRequestCategoryList() {
        HttpItem item = RequestManager.requestSettingPermissionCategoryList(getActivity(), REQUEST_CATEGORY_LIST);
        item.setDelegate(this);
        sendRequest(item, true);
    }


    private void setRequestSubCategoryList(String id) {
        HttpItem item = RequestManager.requestSettingPermissionSubCategoryList(getActivity(), REQUEST_SUB_CATEGORY_LIST, id);
        item.setDelegate(this);
        sendRequest(item, true);
    }


    //responses
    @Override
    public void onHttpCompleted(int reqId, IRequestItem reqItem, byte[] result) {
        // Skips late replies that arrive after the fragment has left its activity, since the
        // handlers below need getActivity().
        if (!isAdded()) {
            return;
        }

        Message msg;

        // Both request ids share one model type, so the reply is parsed the same way; an unknown
        // reqId leaves msg.obj null, and the UI step then only calls onRequestFinish.
        String text = new String(result);
        Gson gson = new Gson();
        msg = Message.obtain();
        msg.arg1 = reqId;
        switch (reqId) {

            case REQUEST_CATEGORY_LIST:
            case REQUEST_SUB_CATEGORY_LIST:
                msg.obj = gson.fromJson(text, AssetSettingPermissionCategoryModel.class);
                break;
        }

        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int reqId, IRequestItem reqItem) {
        if(!isAdded()) {
            return;
        }

        Message msg = Message.obtain();
        // request failure code
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    private void onHandleResponse(final Message msg) {
        // The HTTP callback may run off the main thread, so all adapter and Toast work is posted
        // to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case REQUEST_CATEGORY_LIST:
                    {
                        AssetSettingPermissionCategoryModel response = (AssetSettingPermissionCategoryModel) msg.obj;
                        if (response != null) {
                            if (response.isSuccess()) {
                                //SUCCESS
                                categoryModel = response;

                                // The first reply replaces the whole tree; a reply that is not
                                // successful shows a no-data toast and leaves the tree as it was.
                                adapter.setTreeList(categoryModel.getCategoryList(), categoryModel.getCategoryList());
                            } else {
                                Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;

                    case REQUEST_SUB_CATEGORY_LIST:
                    {
                        AssetSettingPermissionCategoryModel response = (AssetSettingPermissionCategoryModel) msg.obj;
                        if (response != null) {
                            if (response.isSuccess()) {
                                //SUCCESS
                                categoryModel.addCategoryAtCategoryItem(currentItem, response.getCategoryList());
                                adapter.setTreeList(categoryModel.getCategoryList(), categoryModel.getCategoryList());

                                adapter.expandCollapse(currentItem);
                            } else {
                                Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                }

                // Runs after every handled reply, whatever the outcome, including a null or failed
                // response.
                onRequestFinish();
            }
        });
    }
}
