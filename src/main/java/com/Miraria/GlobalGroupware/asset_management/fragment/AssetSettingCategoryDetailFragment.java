/*
 * Edit form for one asset category, used either to create a child category or to edit an existing
 * one, chosen by the mode that newInstance stores in the arguments. In edit mode,
 * onActivityCreated fetches the detail, onHttpCompleted parses it and onHandleResponse fills the
 * fields on the UI thread. In new mode only the parent label is set. Saving reads the fields and
 * the selected state of the three toggle images into a save request, and a successful save leaves
 * this screen and has the activity reload its category settings.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.AssetManagementActivity;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.model.AssetCategoryDetailModel;
import com.Miraria.GlobalGroupware.asset_management.model.SubmitResultModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

public class AssetSettingCategoryDetailFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener {

    /**
     * Argument keys written by newInstance and read by the getters at the bottom of the class.
     */
    private static final String BUNDLE_CATEGORY_KEY = "bundle_category_key";
    private static final String BUNDLE_CATEGORY_MODE = "bundle_category_mode";
    private static final String BUNDLE_CATEGORY_PARENT_NAME = "bundle_category_parent_name";
    private static final String BUNDLE_CATEGORY_NAME = "bundle_category_name";

    // flag for mode
    public static final int MODE_EDIT = 1;
    /**
     * MODE_NEW is also the default that isEditMode uses when no mode was stored.
     */
    public static final int MODE_NEW = 2;

    // flag for api
    private static final int REQUEST_CATEGORY_TREE_UPDATE = 1;
    /**
     * Local ids sent as requestId so that onHttpCompleted and onHandleResponse can tell a save
     * response from a detail response.
     */
    private static final int REQUEST_CATEGORY_DETAIL = 2;

    public static final String TAG = "AssetSettingCategoryDetailFragment";

    // views
    private TextView tvParentCategory;
    private EditText edCategoryName;
    private EditText edDescription;
    private ImageView imvActive;
    private ImageView imvUseApproval;
    private ImageView imvPublic;

    // data
    private AssetCategoryDetailModel.CategoryDetail categoryDetail;

    public AssetSettingCategoryDetailFragment() {
    }

    /**
     * In edit mode subKey is the category being edited; in new mode it is the parent the new
     * category goes under, as requestCategorySave shows. parentCategoryName labels the parent in
     * edit mode, and minorCategoryName labels it in new mode.
     */
    public static AssetSettingCategoryDetailFragment newInstance(String subKey, String parentCategoryName, String minorCategoryName, int mode) {

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_CATEGORY_KEY, subKey);
        bundle.putInt(BUNDLE_CATEGORY_MODE, mode);
        bundle.putString(BUNDLE_CATEGORY_PARENT_NAME, parentCategoryName);
        bundle.putString(BUNDLE_CATEGORY_NAME, minorCategoryName);

        AssetSettingCategoryDetailFragment fragment = new AssetSettingCategoryDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_category_detail_asset_management, container, false);

        tvParentCategory = (TextView) view.findViewById(R.id.tv_parent_category);
        edCategoryName = (EditText) view.findViewById(R.id.ed_category);
        edDescription = (EditText) view.findViewById(R.id.ed_description);
        imvActive = (ImageView) view.findViewById(R.id.swich_active);
        imvUseApproval = (ImageView) view.findViewById(R.id.swich_use_approval);
        imvPublic = (ImageView) view.findViewById(R.id.swich_public);

        // The three images work as on/off switches through their selected state, which onClick
        // flips and requestCategorySave reads.
        imvPublic.setOnClickListener(this);
        imvUseApproval.setOnClickListener(this);
        imvActive.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Edit mode needs both the edit flag and a non-empty key; without a key, the new-mode
        // label is shown instead. The null check skips a second fetch if this instance already
        // holds a loaded detail.
        if (!TextUtils.isEmpty(getCategoryID()) && isEditMode() ) {

            // edit mode
            if (categoryDetail == null) requestCategoryDetail();

        } else {

            // new mode
            tvParentCategory.setText(getCategoryName());
        }
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.back_save_options;
    }

    @Override
    public boolean onOptionsItemSelected(View v) {

        switch (v.getId()) {

            case R.id.imageButtonSave:

                requestCategorySave();

                break;
            case R.id.imageButtonBack:

                getAct().onBackPressed();

                break;
        }

        return super.onOptionsItemSelected(v);
    }


    @Override
    public void onClick(View v) {
        // Toggles the tapped switch locally; nothing is sent until save.
        v.setSelected( !v.isSelected() );
    }

    /**
     * Only parses, keyed by the local request ids; UI work happens in onHandleResponse. Responses
     * that arrive after the fragment has left its activity are dropped.
     */
    @Override
    public void onHttpCompleted(int reqID, IRequestItem iRequestItem, byte[] bytes) {

        if (!isAdded()) {
            return;
        }

        String strRes = new String(bytes);
        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = reqID;

        switch (reqID) {

            case REQUEST_CATEGORY_TREE_UPDATE:

                msg.obj = gson.fromJson(strRes, SubmitResultModel.class); // save result
                break;

            case REQUEST_CATEGORY_DETAIL:

                msg.obj = gson.fromJson(strRes, AssetCategoryDetailModel.class);
                break;
        }

        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int reqID, IRequestItem iRequestItem) {

        if (!isAdded()) {
            return;
        }

        Message msg = Message.obtain();
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    /**
     * A successful save leaves the screen and resets the activity's category settings, while a
     * failed save shows the server message and keeps the form as typed. A detail response replaces
     * categoryDetail and fills the form, and a null parse changes nothing. The final
     * onRequestFinish runs for every message.
     */
    private void onHandleResponse(final Message msg) {

        final AssetSettingCategoryDetailFragment fragment = this;

        getAct().runOnUiThread(new Runnable() {

            @Override
            public void run() {


                SubmitResultModel submitResultModel;
                switch (msg.arg1) {

                    case REQUEST_CATEGORY_TREE_UPDATE:

                        submitResultModel = (SubmitResultModel) msg.obj;

                        if (submitResultModel != null) {
                            if (submitResultModel.isSuccess()) {

                                fragment.onRequestFinish();

                                // go back and reload the category settings
                                AssetManagementActivity act = getAct();
                                // The activity is held in a local before going back, so
                                // resetCategorySetting does not depend on this fragment still
                                // being attached afterwards.
                                act.onBackPressed();
                                act.resetCategorySetting();

                            } else {
                                fragment.showAlertToast(fragment.getActivity(), submitResultModel.getMsg());
                            }
                            break;
                        }

                        break;

                    case REQUEST_CATEGORY_DETAIL:

                        AssetCategoryDetailModel categoryDetailModel = (AssetCategoryDetailModel) msg.obj;
                        if (categoryDetailModel != null) {

                            categoryDetail = categoryDetailModel.getRows();
                            fetchCategoryFromModel(categoryDetail);
                        }
                        break;
                }

                fragment.onRequestFinish();
            }
        });
    }

    /**
     * New mode sends an empty category id with the argument key as the parent id. Edit mode takes
     * both ids from the loaded detail and returns without sending if it has not loaded yet. Name
     * and description are sent exactly as typed, with no empty check here.
     */
    private void requestCategorySave() {

        String categoryID; // current
        String parentID; // parent

        if (!isEditMode()) {

            categoryID = "";
            parentID = getCategoryID();

        } else {

            if (categoryDetail == null) return;

            categoryID = categoryDetail.getId();
            parentID = categoryDetail.getParent_id();
        }

        String name = edCategoryName.getText().toString();
        String description = edDescription.getText().toString();
        boolean isActive = imvActive.isSelected();
        boolean isUseApproval = imvUseApproval.isSelected();
        boolean isPublic = imvPublic.isSelected();

        HttpItem item = RequestManager.requestSettingCategorySave(getActivity(), REQUEST_CATEGORY_TREE_UPDATE, categoryID, name, parentID, description, isActive, isUseApproval, isPublic);
        item.setDelegate(this);
        getAct().sendRequest(item, true);
    }

    private void requestCategoryDetail() {
        HttpItem item = RequestManager.requestSettingCategoryFolderDetail(getActivity(), REQUEST_CATEGORY_DETAIL, getCategoryID());
        item.setDelegate(this);
        getAct().sendRequest(item, true);
    }

    /**
     * Copies the loaded detail into the form. The three flags map one to one onto the three image
     * switches, so a later save sends them back unchanged unless the user taps them.
     */
    private void fetchCategoryFromModel(AssetCategoryDetailModel.CategoryDetail category) {

        if (category == null) return;

        // parent name, or the default category name when empty
        tvParentCategory.setText(getParentCategoryName());

        edCategoryName.setText(category.getName());
        edDescription.setText(category.getDescription());
        imvActive.setSelected(category.getActive());
        imvUseApproval.setSelected(category.getApproval());
        imvPublic.setSelected(category.getPublicX());
    }

    /**
     * Returns null when there are no arguments; TextUtils.isEmpty treats that null as empty in
     * onActivityCreated.
     */
    private String getCategoryID() {

        String key = null;
        if (getArguments() != null) {
            key = getArguments().getString(BUNDLE_CATEGORY_KEY);

        }
        return key;
    }

    private String getParentCategoryName() {

        String name = null;
        if (getArguments() != null) {
            name = getArguments().getString(BUNDLE_CATEGORY_PARENT_NAME);

        }

        // An empty or missing parent name falls back to the "my category" string.
        return TextUtils.isEmpty(name) ? getString(R.string.asset_setting_my_category) : name;
    }

    private String getCategoryName() {

        String name = null;
        if (getArguments() != null) {
            name = getArguments().getString(BUNDLE_CATEGORY_NAME);
        }

        return TextUtils.isEmpty(name) ? getString(R.string.asset_setting_my_category) : name;
    }

    /**
     * Missing arguments and a missing mode value both count as new mode.
     */
    private boolean isEditMode() {

        if (getArguments() != null) {

            return getArguments().getInt(BUNDLE_CATEGORY_MODE, MODE_NEW) == MODE_EDIT;

        } else {

            return false;
        }


    }

    private AssetManagementActivity getAct() {

        return (AssetManagementActivity) getActivity();
    }
}
