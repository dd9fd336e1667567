/*
 * Lists asset locations and lets the user delete one or open one for editing. Opening is not done
 * here: touching a row or the write button is forwarded to the host activity through
 * AssetSettingLocationFragmentDelegate, which onAttach takes from the activity. The list is
 * fetched once when the activity is created, again on refresh or resetData, and after each
 * successful delete. As in the area screen, HTTP replies are parsed by request code and then
 * handled on the UI thread, where onRequestFinish ends every request that does not start a new
 * list fetch.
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
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetSettingLocationAdapter;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingLocationModel;
import com.Miraria.GlobalGroupware.asset_management.model.SubmitResultModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

public class AssetSettingLocationFragment extends BaseFragment
implements IHttpManagerDelegate, AssetSettingLocationAdapter.AssetSettingLocationAdapterDelegate {
    public static final String TAG = "AssetSettingLocationFragment";

    private static final int REQUEST_SETTING_LOCATION_DELETE = 1;
    private static final int REQUEST_SETTING_LOCATION_LIST = 2;

    private ListView listView;
    private AssetSettingLocationAdapter adapter;

    /**
     * Set from the host activity in onAttach and cleared in onDetach, so it is null while the
     * fragment is detached and the touch handlers then do nothing.
     */
    private AssetSettingLocationFragmentDelegate delegate;

    public interface AssetSettingLocationFragmentDelegate {
        /**
         * A null item means a new location is wanted; otherwise it is the touched row.
         */
        void AssetSettingLocationFragment_didTouchLocationItem(AssetSettingLocationModel.LocationSettingItem item);
    }

    public static AssetSettingLocationFragment newInstance(Bundle args) {
        AssetSettingLocationFragment fragment = new AssetSettingLocationFragment();
        // A null bundle leaves the fragment without arguments instead of an empty bundle.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_asset_setting_location, container, false);
        listView = (ListView) root.findViewById(R.id.list_view);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check limits the adapter setup and the first list fetch to the first time this
        // fragment instance gets here.
        if (adapter == null) {
            adapter = new AssetSettingLocationAdapter(getActivity());
            adapter.setDelegate(this);
            listView.setAdapter(adapter);
            requestSettingLocationList();
        }
    }

    @Override
    public void AssetSettingLocationAdapter_DidTouchDelete(AssetSettingLocationModel.LocationSettingItem item) {
            setRequestSettingLocationDelete(item.getId());
    }

    @Override
    public void AssetSettingLocationAdapter_DidTouchLocationItem(AssetSettingLocationModel.LocationSettingItem item) {
        if (delegate != null) {
            delegate.AssetSettingLocationFragment_didTouchLocationItem(item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.imageButtonBack:
                getAct().onBackPressed();
            break;
            case R.id.imageButtonWrite:
                if (delegate != null) {
                    // The write button asks the host for an empty editor by passing null instead
                    // of a row.
                    delegate.AssetSettingLocationFragment_didTouchLocationItem(null);
                }
            break;
            case R.id.imageButtonRefresh:
                requestSettingLocationList();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHttpCompleted(int with, IRequestItem reqItem, byte[] data) {
        if (!isAdded())
            return;
        // Bytes are decoded with the platform default charset before Gson parses them.
        String strData = new String(data);
        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = with;
        // Delete replies parse into a SubmitResultModel and list replies into an
        // AssetSettingLocationModel; an unknown code leaves msg.obj null, so the handler only
        // calls onRequestFinish.
        switch (with) {
            case REQUEST_SETTING_LOCATION_DELETE:
                SubmitResultModel submitResultModel = gson.fromJson(strData, SubmitResultModel.class);
                msg.obj = submitResultModel;
                break;
            case REQUEST_SETTING_LOCATION_LIST:
                AssetSettingLocationModel model = gson.fromJson(strData, AssetSettingLocationModel.class);
                msg.obj = model;
            break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int with, IRequestItem reqItem) {
        if (!isAdded())
            return;
        Message msg = Message.obtain();
        // Every failure is reported to the base class as C.NETWORK_ERROR, whatever the request
        // code.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    private void onHandleResponse(final Message msg) {
        // Adapter updates and toasts need the UI thread, while the HTTP callbacks may come on
        // another thread.
        getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case REQUEST_SETTING_LOCATION_LIST:
                        AssetSettingLocationModel model = (AssetSettingLocationModel) msg.obj;
                        if (model != null) {
                            adapter.setListData(model.getRows());
                        }
                    break;
                    case REQUEST_SETTING_LOCATION_DELETE:
                        SubmitResultModel submitResultModel = (SubmitResultModel) msg.obj;
                        if (submitResultModel != null) {
                            if (submitResultModel.isSuccess()) {
                                // A successful delete refreshes the list, and the early return
                                // leaves onRequestFinish to the list reply.
                                requestSettingLocationList();
                                return;
                            } else {
                                showAlertToast(getActivity(), submitResultModel.getMsg());
                            }
                        }
                    break;
                }
                onRequestFinish();
            }
        });
    }

    private void requestSettingLocationList() {
        HttpItem item = RequestManager.requestSettingLocationList(getActivity(), REQUEST_SETTING_LOCATION_LIST);
        item.setDelegate(this);
        getAct().sendRequest(item, true);
    }

    private void setRequestSettingLocationDelete(String locationID) {
        HttpItem item = RequestManager.requestSettingLocationDelete(getActivity(), REQUEST_SETTING_LOCATION_DELETE, locationID);
        item.setDelegate(this);
        getAct().sendRequest(item, true);
    }

    public void resetData() {
        // Public re-fetch of the list, for use from outside this fragment.
        requestSettingLocationList();
    }

    private AssetManagementActivity getAct() {
        return (AssetManagementActivity) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement AssetSettingLocationFragmentDelegate, or this cast
        // throws while the fragment is attaching.
        delegate = (AssetSettingLocationFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Override
    public int getMyOptionMenuId() {
        // This toolbar layout supplies the back, write and refresh buttons handled in
        // onOptionsItemSelected.
        return R.layout.back_refresh_write_options;
    }
}
