/*
 * Settings screen for asset management, with three on/off switches and a list of users. On first
 * load it requests the switch states, and that reply chains a request for the user list. Save
 * sends the current switch states. Users are added through the contact selection activity and
 * removed singly or by checked rows, and each change reloads the list. onHttpCompleted parses each
 * reply by service id, and onHandleResponse applies it on the UI thread. settingConfigCheckModel
 * caches the switches, so a recreated view restores them without a request until a save clears the
 * cache.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.AssetManagementActivity;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetSettingConfigurationUserAdapter;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingConfigCheckModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingConfigUserModel;
import com.Miraria.GlobalGroupware.asset_management.model.SubmitResultModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AssetSettingConfigurationFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, AssetSettingConfigurationUserAdapter.AssetSettingConfigurationUserAdapterDelegate {

    public static final String TAG = AssetSettingConfigurationFragment.class.getSimpleName();

    /**
     * Each id comes back as serviceId. REQUEST_CONFIGURATION_UPDATE_CHECK has no parse case, so
     * its reply carries a null msg.obj and only clears the switch cache.
     */
    private static final int REQUEST_CONFIGURATION_CHECK = 1;
    private static final int REQUEST_CONFIGURATION_USER = 2;
    private static final int REQUEST_CONFIGURATION_UPDATE_CHECK = 3;
    private static final int REQUEST_CONFIGURATION_UPDATE_USER = 4;
    private static final int REQUEST_CONFIGURATION_DELETE_USER = 5;

    // Request code of the contact selection screen
    private static final int REQUEST_CODE_SELECT_CONTACT = 7;

    private AssetSettingConfigurationUserAdapter adapter;

    // VIEW
    private ListView listView;
    /**
     * These images act as toggles: their selected state is the on/off value, flipped in onClick
     * and read by requestUpdateConfigurationCheck.
     */
    private ImageView imvGeoLocation, imvReservation, imvDepreciation;
    private ViewGroup vgGeoLocation, vgReservation, vgDepreciation;
    private ImageButton btAddUser, btDeleteAll;
    /**
     * A "check all" box; its state is kept in isCheckAll so a recreated view can restore it.
     */
    private CheckBox checkAll;

    // MODEL
    private AssetSettingConfigCheckModel settingConfigCheckModel;

    // STATE
    private boolean isCheckAll;

    private AssetSettingConfigurationFragmentDelegate delegate;

    public static AssetSettingConfigurationFragment newInstance(Bundle data) {
        AssetSettingConfigurationFragment f = new AssetSettingConfigurationFragment();
        if (data != null) {
            f.setArguments(data);
        }
        return f;
    }

    /**
     * Declares no methods; the cast in onAttach only requires that the host activity implement it.
     */
    public interface AssetSettingConfigurationFragmentDelegate {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement
        // AssetSettingConfigurationFragmentDelegate.
        delegate = (AssetSettingConfigurationFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.back_refresh_save_options;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_setting_configuration_asset_management, container, false);

        listView = v.findViewById(R.id.list_view);
        vgGeoLocation = v.findViewById(R.id.vg_geo_location);
        vgReservation = v.findViewById(R.id.vg_reservation);
        vgDepreciation = v.findViewById(R.id.vg_deprecation);

        imvGeoLocation = v.findViewById(R.id.swich_geo_location);
        imvDepreciation = v.findViewById(R.id.swich_deprecation);
        imvReservation = v.findViewById(R.id.swich_reservation);

        imvGeoLocation.setOnClickListener(this);
        imvDepreciation.setOnClickListener(this);
        imvReservation.setOnClickListener(this);

        btAddUser = v.findViewById(R.id.bt_add);
        btDeleteAll = v.findViewById(R.id.bt_delete);
        checkAll = v.findViewById(R.id.ch_check);

        btAddUser.setOnClickListener(this);
        btDeleteAll.setOnClickListener(this);

        // The saved state is applied before the listener is attached, so restoring it does not
        // call adapter.setCheckAll.
        checkAll.setChecked(isCheckAll);
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // With no adapter the change is not recorded in isCheckAll, so a later view
                // recreation restores the old value.
                if (adapter != null) {
                    isCheckAll = b;
                    adapter.setCheckAll(b);
                }
            }
        });


        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null model means the first load or a cache cleared by a save, so the switches are
        // fetched again. Otherwise the cached switches are shown and no user list request is sent.
        if (settingConfigCheckModel == null) {
            // The adapter may already exist when only the cache was cleared; reusing it keeps its
            // rows.
            if (adapter == null) {
                adapter = new AssetSettingConfigurationUserAdapter(getActivity());
                adapter.setDelegate(this);
            }
            listView.setAdapter(adapter);

            requestConfigurationCheck();
        } else {
            listView.setAdapter(adapter);
            fetchConfigToUI(settingConfigCheckModel);
        }
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.imageButtonBack:
                getAct().onBackPressed();
                break;
            case R.id.imageButtonSave:
                // Sends the selected state of the three switch images as they are now, including
                // toggles not yet saved.
                requestUpdateConfigurationCheck();
                break;
            case R.id.imageButtonRefresh:
                requestConfigurationCheck();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed selections are ignored; only RESULT_OK is processed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_CONTACT:
                    Bundle bundle = data.getExtras();
                    ArrayList<ContactTreeModelItem> arrayList = bundle.getParcelableArrayList("result");
                    if (arrayList != null) {
                        List<String> listData = new ArrayList<>();
                        for (ContactTreeModelItem item : arrayList) {
                            // Each contact becomes "cn_userno" formatted with Locale.ENGLISH; for
                            // example, cn "abc" with userno "12" gives "abc_12".
                            String data2 = String.format(Locale.ENGLISH, "%s_%s", item.getAttributes().getCn(), item.getAttributes().getUserno());
                            listData.add(data2);
                        }
                        // All selected contacts go in one request; an empty non-null result still
                        // sends a request with an empty list.
                        requestUpdateConfigurationUser(listData);
                    }
                    break;
            }
        }
    }

    @Override
    public void AssetSettingConfigurationUserAdapter_DidTouchDelete(AssetSettingConfigUserModel.RowsEntity row) {
        List<String> list = new ArrayList<>();
        // Single-row delete reuses the batch request with a one-element list of the row's number.
        list.add(row.getNo());

        requestDeleteConfigurationUser(list);
    }

    @Override
    public void onClick(View v) {
        // View equals is identity, so this matches only the exact button instances found in
        // onCreateView.
        if (v.equals(btAddUser)) {
            Intent intent = new Intent(getActivity(), ContactSelectionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("cake", "o^s^c^p");
            // The "data" extra carries the add button's view id.
            intent.putExtra("data", v.getId());
            startActivityForResult(intent, REQUEST_CODE_SELECT_CONTACT);
        } else if (v.equals(btDeleteAll)) {
            if (adapter != null) {
                List<AssetSettingConfigUserModel.RowsEntity> list = adapter.getListChecked();
                List<String> listData = new ArrayList<>();
                for (AssetSettingConfigUserModel.RowsEntity row : list) {
                    listData.add(row.getNo());
                }
                // Nothing is sent when no row is checked.
                if (listData.size() > 0) requestDeleteConfigurationUser(listData);
            }
        } else {
            // Any other registered view, meaning the three switch images, toggles its selected
            // state; it reaches the server only when save is pressed.
            v.setSelected(!v.isSelected());
        }
    }

    @Override
    public void onHttpCompleted(int serviceId, IRequestItem info, byte[] body) {
        if (!isAdded()) return;
        String bodyStr = new String(body);
        // Logs the raw response body.
        Log.v(TAG, bodyStr);
        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = serviceId;
        // Only four ids are parsed here; REQUEST_CONFIGURATION_UPDATE_CHECK falls through with
        // msg.obj null, so the save reply body is not inspected.
        switch (serviceId) {
            case REQUEST_CONFIGURATION_CHECK:
                AssetSettingConfigCheckModel model = gson.fromJson(bodyStr, AssetSettingConfigCheckModel.class);
                msg.obj = model;
                break;
            case REQUEST_CONFIGURATION_USER:
                AssetSettingConfigUserModel settingConfigUserModel = gson.fromJson(bodyStr, AssetSettingConfigUserModel.class);
                msg.obj = settingConfigUserModel;
                break;
            case REQUEST_CONFIGURATION_UPDATE_USER:
                SubmitResultModel result1 = gson.fromJson(bodyStr, SubmitResultModel.class);
                msg.obj = result1;
                break;
            case REQUEST_CONFIGURATION_DELETE_USER:
                SubmitResultModel result2 = gson.fromJson(bodyStr, SubmitResultModel.class);
                msg.obj = result2;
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
        getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case REQUEST_CONFIGURATION_CHECK:
                        AssetSettingConfigCheckModel model = (AssetSettingConfigCheckModel) msg.obj;
                        // fetchConfigToUI caches the model, even a null one, and then the user
                        // list is requested. The return skips onRequestFinish, so the chain
                        // "check, then users" finishes once, in the REQUEST_CONFIGURATION_USER
                        // branch.
                        fetchConfigToUI(model);
                        requestConfigurationUser();
                        return;
                    case REQUEST_CONFIGURATION_DELETE_USER:
                    case REQUEST_CONFIGURATION_UPDATE_USER:
                        final SubmitResultModel resultModel = (SubmitResultModel) msg.obj;
                        if (resultModel != null) {
                            if (resultModel.isSuccess()) {
                                // A success message is rendered from HTML, while a failure message
                                // below is shown as it came.
                                showAlertToast(getActivity(), String.valueOf(Html.fromHtml(resultModel.getMsg())));
                                // After a successful add or delete the list is reloaded, and that
                                // reply ends the request with onRequestFinish.
                                requestConfigurationUser();
                                return;
                            } else {
                                showAlertToast(getActivity(), resultModel.getMsg());
                            }
                        }
                        break;
                    case REQUEST_CONFIGURATION_UPDATE_CHECK:
                        // The cached switches may no longer match the server, so the next
                        // onActivityCreated requests them again.
                        settingConfigCheckModel = null;
                        break;
                    case REQUEST_CONFIGURATION_USER:
                        AssetSettingConfigUserModel userModel = (AssetSettingConfigUserModel) msg.obj;
                        // A null model leaves the current rows in place.
                        fetchUserToListView(userModel);
                        break;
                }
                onRequestFinish();
            }
        });
    }

    /**
     * Set data to user UI
     * @param model Data to set
     */
    private void fetchConfigToUI(AssetSettingConfigCheckModel model) {
        // The model is stored before the null check, so a null reply clears the cache and the next
        // onActivityCreated requests the switches again.
        this.settingConfigCheckModel = model;
        if (settingConfigCheckModel == null) return;
        imvGeoLocation.setSelected(settingConfigCheckModel.isGeoLocationEnable());
        imvReservation.setSelected(settingConfigCheckModel.isReservationEnable());
        imvDepreciation.setSelected(settingConfigCheckModel.isDepreciationEnable());
    }

    /**
     * Set data to listview
     * @param model Data to set
     */
    private void fetchUserToListView(AssetSettingConfigUserModel model) {
        if (adapter != null && model != null) {
            // Replaces the adapter rows with the rows from the server.
            adapter.setListData(model.getRows());
        }
    }

    /**
     * Send request delete user to server
     * @param ids Array id selected(checked)
     */
    private void requestDeleteConfigurationUser(List<String> ids) {
        HttpItem request = RequestManager.requestSettingConfigurationDeleteContact(getActivity(), REQUEST_CONFIGURATION_DELETE_USER, ids);
        request.setDelegate(this);
        getAct().sendRequest(request, true);
    }

    /**
     * Send request update users to server
     * @param ids Selected users
     */
    private void requestUpdateConfigurationUser(List<String> ids) {
        HttpItem request = RequestManager.requestSettingConfigurationUpdateContact(getActivity(), REQUEST_CONFIGURATION_UPDATE_USER, ids);
        request.setDelegate(this);
        getAct().sendRequest(request, true);
    }

    /**
     * Send request update setting configuration check status to server
     */
    private void requestUpdateConfigurationCheck() {
        // The arguments go in the order geolocation, reservation, depreciation, from each image's
        // selected state.
        HttpItem request = RequestManager.requestSettingConfigurationUpdateCheck(getActivity(), REQUEST_CONFIGURATION_UPDATE_CHECK,
                imvGeoLocation.isSelected(), imvReservation.isSelected(), imvDepreciation.isSelected());
        request.setDelegate(this);
        getAct().sendRequest(request, true);
    }

    /**
     * Send request get user setting configuration check status
     */
    private void requestConfigurationCheck() {
        HttpItem request = RequestManager.requestSettingConfigurationCheck(getActivity(), REQUEST_CONFIGURATION_CHECK);
        request.setDelegate(this);
        getAct().sendRequest(request, true);
    }

    /**
     * Send request get list user setting
     */
    private void requestConfigurationUser() {
        // Called after the switch states load and after each successful add or delete.
        HttpItem request = RequestManager.requestSettingConfigurationUser(getActivity(), REQUEST_CONFIGURATION_USER);
        request.setDelegate(this);
        getAct().sendRequest(request, true);
    }

    private AssetManagementActivity getAct() {
        return ((AssetManagementActivity) getActivity());
    }
}
