/*
 * Shows the list of asset permission settings loaded from the server, and lets the user delete an
 * entry or toggle whether it is active. Each action builds a request through RequestManager with
 * this fragment as its delegate, and sends it through the hosting AssetManagementActivity.
 * onHttpCompleted parses the reply with Gson into the model that matches the request number, and
 * hands it over in a Message whose arg1 holds that number. onHandleResponse then updates the
 * adapter or shows toasts on the UI thread. A successful delete or toggle reloads the list. Item
 * touches and the write button are forwarded to the host activity, which must implement the
 * delegate interface.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.AssetManagementActivity;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetSettingPermissionAdapter;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingPermissionModel;
import com.Miraria.GlobalGroupware.asset_management.model.SubmitResultModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

public class AssetSettingPermissionFragment extends BaseFragment implements IHttpManagerDelegate, AssetSettingPermissionAdapter.AssetSettingPermissionAdapterDelegate {

    /**
     * Implemented by the hosting activity. The item is null when the write button was pressed, and
     * it is the touched row when a list item was selected.
     */
    public interface AssetSettingPermissionFragmentDelegate{

        void AssetSettingPermissionFragment_DidTouchPermissionItem(AssetSettingPermissionModel.SettingPermissionItem item);
    }

    public static final String TAG = "AssetSettingPermissionFragment";

    /**
     * These numbers come back as requestNo in the HTTP callbacks, where they become Message.arg1
     * and choose both the parse type and the handling branch.
     */
    private static final int REQUEST_SETTING_PERMISSION_LIST = 1;
    private static final int REQUEST_SETTING_PERMISSION_DELETE = 2;
    private static final int REQUEST_SETTING_PERMISSION_ACTIVE = 3;

    private ListView listView;

    private AssetSettingPermissionAdapter adapter;

    private AssetSettingPermissionFragmentDelegate delegate;

    public static AssetSettingPermissionFragment newInstance(Bundle bundle) {
        AssetSettingPermissionFragment f = new AssetSettingPermissionFragment();
        if (bundle != null) {
            f.setArguments(bundle);
        }
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement the delegate interface fails here with a
        // ClassCastException.
        delegate = (AssetSettingPermissionFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_asset_setting_permission, container, false);

        listView = (ListView) contentView.findViewById(R.id.list_view);

        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The null check ties adapter creation and the first list load to a single run per
        // fragment instance.
        if (null == adapter) {
            adapter = new AssetSettingPermissionAdapter(getActivity());
            adapter.setDelegate(this);
            listView.setAdapter(adapter);

            sendRequestPermissionList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(View view) {
        switch (view.getId()) {
            case R.id.imageButtonBack:
                getAct().onBackPressed();
                break;
            case R.id.imageButtonRefresh:
                sendRequestPermissionList();
                break;
            case R.id.imageButtonWrite:
                if (delegate != null)
                    delegate.AssetSettingPermissionFragment_DidTouchPermissionItem(null);
                break;
        }
        return super.onOptionsItemSelected(view);
    }

    @Override
    public void AssetSettingPermissionAdapter_DidTouchDelete(AssetSettingPermissionModel.SettingPermissionItem item) {
        sendRequestDeleteList(item.getId());
    }

    @Override
    public void AssetSettingPermissionAdapter_DidTouchPermissionItem(AssetSettingPermissionModel.SettingPermissionItem item) {
        if (delegate != null)
            delegate.AssetSettingPermissionFragment_DidTouchPermissionItem(item);
    }

    @Override
    public void AssetSettingPermissionAdapter_OnTouchCheckActive(AssetSettingPermissionModel.SettingPermissionItem item) {
        // The item's current isActive value is sent to the server as "1" or "0".
        sendRequestActivePermission(item.getId(), item.isActive() ? "1" : "0");
    }

    @Override
    public void onHttpCompleted(int requestNo, IRequestItem requestItem, byte[] responseData) {
        // Replies that arrive after the fragment is detached are dropped, because the handling
        // needs the activity and the adapter.
        if (!isAdded()) return;

        String responseString = new String(responseData);

        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = requestNo;

        // An unknown request number leaves msg.obj null, so onHandleResponse only reaches
        // onRequestFinish.
        switch (requestNo) {
            case REQUEST_SETTING_PERMISSION_LIST:
                msg.obj = gson.fromJson(responseString, AssetSettingPermissionModel.class);
                break;
            case REQUEST_SETTING_PERMISSION_DELETE:
                msg.obj = gson.fromJson(responseString, SubmitResultModel.class);
                break;
            case REQUEST_SETTING_PERMISSION_ACTIVE:
                msg.obj = gson.fromJson(responseString, SubmitResultModel.class);
                break;
        }

        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestNo, IRequestItem requestItem) {
        if (!isAdded())
            return;
        Message msg = Message.obtain();
        // The request number is replaced by C.NETWORK_ERROR, so the error handling does not know
        // which request failed.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    private void onHandleResponse(final Message msg) {
        // The HTTP callback may arrive off the main thread, so adapter updates and toasts are
        // posted to the UI thread.
        getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case REQUEST_SETTING_PERMISSION_LIST:
                        AssetSettingPermissionModel model = (AssetSettingPermissionModel) msg.obj;
                        if (model != null) {
                            // A null model, such as one from an empty response body, leaves the
                            // current rows unchanged.
                            adapter.setListData(model.getRows());
                        }
                        break;
                    case REQUEST_SETTING_PERMISSION_DELETE:
                        SubmitResultModel resultModel = (SubmitResultModel) msg.obj;
                        if (resultModel != null) {
                            if (resultModel.isSuccess()) {
                                sendRequestPermissionList();
                                // Returning here skips onRequestFinish, which the reload's own
                                // list response calls when it completes.
                                return;
                            } else {
                                showAlertToast(getActivity(), resultModel.getMsg());
                            }
                        }
                        break;
                    case REQUEST_SETTING_PERMISSION_ACTIVE:
                        SubmitResultModel submitResultModel = (SubmitResultModel) msg.obj;
                        if (submitResultModel != null) {
                            if (submitResultModel.isSuccess()) {
                                // Unlike the delete case, this branch falls through to
                                // onRequestFinish even though a new list request has just been
                                // sent.
                                sendRequestPermissionList();
                                showAlertToast(getActivity(), submitResultModel.getMsg());
                            } else {
                                showAlertToast(getActivity(), submitResultModel.getMsg());
                            }
                        }
                        break;
                }
                // Reached after a list load, a failed delete, a null result, and every toggle
                // result.
                onRequestFinish();
            }
        });
    }

    /**
     * Lets the host activity reload the list from outside the fragment.
     */
    public void resetData() {
        sendRequestPermissionList();
    }

    private void sendRequestPermissionList() {
        HttpItem requestItem = RequestManager.requestSettingPermissionList(getActivity(), REQUEST_SETTING_PERMISSION_LIST);
        requestItem.setDelegate(this);
        getAct().sendRequest(requestItem, true);
    }

    private void sendRequestDeleteList(String listId) {
        HttpItem requestItem = RequestManager.requestSettingPermissionDelete(getActivity(), REQUEST_SETTING_PERMISSION_DELETE, listId);
        requestItem.setDelegate(this);
        getAct().sendRequest(requestItem, true);
    }

    private void sendRequestActivePermission(String listId, String state) {
        HttpItem requestItem = RequestManager.requestSettingPermissionActive(getActivity(), REQUEST_SETTING_PERMISSION_ACTIVE, listId, state);
        requestItem.setDelegate(this);
        getAct().sendRequest(requestItem, true);
    }

    private AssetManagementActivity getAct() {
        // Assumes the fragment is always hosted by AssetManagementActivity.
        return (AssetManagementActivity) getActivity();
    }

    @Override
    public int getMyOptionMenuId() {
        // This layout provides the back, refresh and write buttons handled in
        // onOptionsItemSelected.
        return R.layout.back_refresh_write_options;
    }
}
