/*
 * Lists the areas of one location and edits one area through a name, description and active-flag
 * form. The location ID comes in through the fragment arguments, and the area list is fetched once
 * when the activity is created. Touching a row copies that area into the form, and the add button
 * empties the form for a new area. Save sends the form together with areaID under the add request
 * code, and delete is triggered by the adapter's row callback. Replies are parsed in
 * onHttpCompleted by request code. onHandleResponse then re-fetches the list on the UI thread
 * after a successful save or delete, or ends the request with onRequestFinish.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.AssetManagementActivity;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetSettingLocationAreaAdapter;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingLocationAreaModel;
import com.Miraria.GlobalGroupware.asset_management.model.SubmitResultModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

import java.util.Locale;

public class AssetSettingLocationAreaFragment extends BaseFragment
implements IHttpManagerDelegate, View.OnClickListener, AssetSettingLocationAreaAdapter.AssetSettingLocationAreaAdapterDelegate{
    public static final String TAG = "AssetSettingLocationAreaFragment";
    private static final String BUNDLE_LOCATION_ID_KEY = "BUNDLE_LOCATION_ID_KEY";

    /**
     * Request codes are passed to RequestManager and come back as the "with" argument of the HTTP
     * callbacks, which is how a reply is matched to its parser and handler.
     */
    private static final int REQUEST_SETTING_LOCATION_AREA_ADD = 1;
    private static final int REQUEST_SETTING_LOCATION_AREA_LIST_GET = 2;
    private static final int REQUEST_SETTING_LOCATION_AREA_DELETE = 3;

    private ListView listView;
    private AssetSettingLocationAreaAdapter adapter;

    private EditText edName;
    private EditText edDesc;
    private ImageView switchActive;
    private ImageButton btAddArea;

    /**
     * ID of the area the save button sends: "0" after the add button, otherwise the ID of the last
     * touched row.
     */
    private String areaID;

    /**
     * The location ID is kept in the arguments bundle and read back through getLocationId whenever
     * a request needs it.
     */
    public static AssetSettingLocationAreaFragment newInstance(String locationID) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_LOCATION_ID_KEY, locationID);
        AssetSettingLocationAreaFragment fragment = new AssetSettingLocationAreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_asset_setting_location_area, container, false);
        edName = (EditText) root.findViewById(R.id.ed_name);
        edDesc = (EditText) root.findViewById(R.id.ed_desc);
        listView = (ListView) root.findViewById(R.id.list_area);
        btAddArea = (ImageButton) root.findViewById(R.id.imv_add_area);
        btAddArea.setOnClickListener(this);
        switchActive = (ImageView) root.findViewById(R.id.switch_active);
        // The switch is a plain ImageView whose selected state serves as the area's active flag;
        // onClick toggles it.
        switchActive.setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check limits the adapter setup and the first list fetch to the first time this
        // fragment instance gets here.
        if (adapter == null) {
            adapter = new AssetSettingLocationAreaAdapter(getActivity());
            adapter.setDelegate(this);
            listView.setAdapter(adapter);
            requestSettingLocationAreaGet();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the add button and the switch have this listener, so the else branch handles the
        // switch.
        if (view.equals(btAddArea)) {
            // "0" marks the next save as a new area, since save always uses the same request code.
            areaID = "0";
            clearFormData();
        } else {
            view.setSelected(!view.isSelected());
        }
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.imageButtonBack:
                getAct().onBackPressed();
            break;
            case R.id.imageButtonRefresh:
                // Refresh empties the form but leaves areaID as it was, so a later save still
                // targets that area.
                clearFormData();
                requestSettingLocationAreaGet();
            break;
            case R.id.imageButtonSave:
                setRequestSettingLocationAreaUpdate(areaID);
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void AssetSettingLocationAreaAdapter_DidTouchDelete(AssetSettingLocationAreaModel.LocationAreaItem item) {
        requestSettingLocationAreaDelete(item.getId());
    }

    @Override
    public void AssetSettingLocationAreaAdapter_DidTouchLocationItem(AssetSettingLocationAreaModel.LocationAreaItem item) {
        fetchFormData(item);
    }

    @Override
    public void onHttpCompleted(int with, IRequestItem reqItem, byte[] data) {
        // Replies can arrive after the fragment has been removed; without this check the parsing
        // and UI work below would run on a detached fragment.
        if (!isAdded())
            return;
        // Bytes are decoded with the platform default charset before Gson parses them.
        String strData = new String(data);
        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = with;
        // Save and delete both reply with a SubmitResultModel, the list with an
        // AssetSettingLocationAreaModel; an unknown code leaves msg.obj null, and the handler then
        // only ends the request.
        switch (with) {
            case REQUEST_SETTING_LOCATION_AREA_ADD:
            case REQUEST_SETTING_LOCATION_AREA_DELETE:
                SubmitResultModel submitResultModel = gson.fromJson(strData, SubmitResultModel.class);
                msg.obj = submitResultModel;
            break;
            case REQUEST_SETTING_LOCATION_AREA_LIST_GET:
                AssetSettingLocationAreaModel model = gson.fromJson(strData, AssetSettingLocationAreaModel.class);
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
        // The request code is dropped: every failure is reported to the base class as
        // C.NETWORK_ERROR.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    private void onHandleResponse(final Message msg) {
        // HTTP callbacks may come on another thread, so adapter and toast work is moved to the UI
        // thread.
        getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case REQUEST_SETTING_LOCATION_AREA_ADD:
                        SubmitResultModel addModel = (SubmitResultModel) msg.obj;
                        if (addModel != null) {
                            if (addModel.isSuccess()) {
                                // On success a new list fetch starts and the early return skips
                                // onRequestFinish, which the list reply's pass through this
                                // handler calls instead.
                                requestSettingLocationAreaGet();
                                return;
                            } else {
                                showAlertToast(getActivity(), addModel.getMsg());
                            }
                        }
                    break;
                    case REQUEST_SETTING_LOCATION_AREA_LIST_GET:
                        AssetSettingLocationAreaModel getModel = (AssetSettingLocationAreaModel) msg.obj;
                        if (getModel != null) {
                            if (adapter != null) {
                                adapter.setListData(getModel.getRows());
                            }
                        }
                    break;
                    case REQUEST_SETTING_LOCATION_AREA_DELETE:
                        SubmitResultModel deleteModel = (SubmitResultModel) msg.obj;
                        if (deleteModel != null) {
                            if (deleteModel.isSuccess()) {
                                requestSettingLocationAreaGet();
                                return;
                            } else {
                                showAlertToast(getActivity(), deleteModel.getMsg());
                            }
                        }
                    break;
                }
                // Reached after a list reply, a failed submit, or a reply that parsed to null.
                onRequestFinish();
            }
        });
    }

    private void requestSettingLocationAreaGet() {
        // The table name is the user's cn and the location ID joined by an underscore, for example
        // "abc" and "7" give "abc_7".
        String table_name = String.format(Locale.ENGLISH, "%s_%s", AppSetting.getInstance(getActivity()).getUserCn(), getLocationId());
        HttpItem item = RequestManager.requestSettingLocationAreaList(getActivity(), REQUEST_SETTING_LOCATION_AREA_LIST_GET, table_name);
        item.setDelegate(this);
        getAct().sendRequest(item, true);
    }

    private void requestSettingLocationAreaDelete(String areaID) {
        HttpItem item = RequestManager.requestSettingLocationAreaDelete(getActivity(), REQUEST_SETTING_LOCATION_AREA_DELETE, areaID);
        item.setDelegate(this);
        getAct().sendRequest(item, true);
    }

    private void setRequestSettingLocationAreaUpdate(String areaID) {
        String areaName = edName.getText().toString();
        String areaDesc = edDesc.getText().toString();
        boolean areaActive = switchActive.isSelected();
        // New and existing areas both go out under REQUEST_SETTING_LOCATION_AREA_ADD; only areaID
        // tells them apart.
        HttpItem item =  RequestManager.requestSettingLocationAreaSave(getActivity(), REQUEST_SETTING_LOCATION_AREA_ADD,
                                                                        areaID, getLocationId(), areaName, areaDesc, areaActive);
        item.setDelegate(this);
        getAct().sendRequest(item, true);
    }

    private String getLocationId() {
        // With no arguments the ID is an empty string; with arguments lacking the key, getString
        // yields null.
        String locationID = "";
        if (getArguments() != null) {
            locationID = getArguments().getString(BUNDLE_LOCATION_ID_KEY);
        }
        return locationID;
    }

    private void clearFormData() {
        edName.setText("");
        edDesc.setText("");
        switchActive.setSelected(false);
    }

    private void fetchFormData(AssetSettingLocationAreaModel.LocationAreaItem item) {
        // A null item leaves both the form and areaID unchanged.
        if (item != null) {
            areaID = item.getId();
            edName.setText(item.getName());
            edDesc.setText(item.getDescription());
            switchActive.setSelected(item.isActive());
        }
    }

    /**
     * The host must be an AssetManagementActivity, or this cast fails; every request is sent
     * through it.
     */
    private AssetManagementActivity getAct() {
        return (AssetManagementActivity) getActivity();
    }

    @Override
    public int getMyOptionMenuId() {
        // This toolbar layout supplies the back, refresh and save buttons handled in
        // onOptionsItemSelected.
        return R.layout.back_refresh_save_options;
    }
}
