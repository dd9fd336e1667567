/*
 * Hosts the asset-management screens as a stack of fragments and acts as the delegate each screen
 * calls to move on, so a menu touch or item click becomes a new fragment added under a fixed tag.
 * Those tags are later used to find live screens and push results into them: chosen permission
 * categories, a picked or captured image for the edit form, confirmed deletions, and list
 * refreshes after a save or a completed view. It launches the barcode scanner, camera and gallery
 * for results and routes each answer by request code. HTTP responses are wrapped in Messages and
 * handled on the UI thread, where a write result may show a toast, pop the form and refresh the
 * list.
 */
package com.Miraria.GlobalGroupware.asset_management;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetDeprecationAdapter;
import com.Miraria.GlobalGroupware.asset_management.dialog.AssetSettingPermissionCategoryFragmentDialog;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetDeprecationDetailFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetDeprecationFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetListFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetModifyFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetReportFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetSettingCategoryDetailFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetSettingCategoryFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetSettingConfigurationFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetSettingLocationAreaFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetSettingLocationFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetSettingLocationViewFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetSettingPermissionDetailWriteFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetSettingPermissionFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetTreeFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetViewChartFragment;
import com.Miraria.GlobalGroupware.asset_management.fragment.AssetViewFragment;
import com.Miraria.GlobalGroupware.asset_management.model.AssetCategoryFolderTreeModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetMenuItem;
import com.Miraria.GlobalGroupware.asset_management.model.AssetReportModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSaveResponseModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingLocationModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingPermissionCategoryModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingPermissionModel;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.List;

public class AssetManagementActivity extends BaseActivity implements AssetTreeFragment.AssetTreeFragmentDelegate,
        AssetDeprecationFragment.AssetDeprecationFragmentDelegate, AssetReportFragment.AssetReportFragmentDelegate,
        AssetSettingCategoryFragment.AssetSettingCategoryFragmentDelegate, AssetSettingConfigurationFragment.AssetSettingConfigurationFragmentDelegate,
        AssetSettingLocationFragment.AssetSettingLocationFragmentDelegate, AssetSettingLocationViewFragment.AssetSettingLocationViewFragmentDelegate,
        AssetSettingPermissionFragment.AssetSettingPermissionFragmentDelegate, AssetListFragment.IAssetListFragmentDelegate,
        AssetModifyFragment.IAssetModifyFragmentDelegate, AssetSettingPermissionDetailWriteFragment.AssetSettingPermissionDetailWriteFragmentDelegate,
        AssetSettingPermissionCategoryFragmentDialog.AssetSettingPermissionCategoryFragmentDialogDelegate,
        IHttpManagerDelegate, AssetDeprecationAdapter.AssetDeprecationAdapterDelegate, AssetViewFragment.IAssetViewFragmentDelegate,
        QuickAction.OnActionItemClickListener {

    public static final String TAG = "AssetManagementActivity";
    /**
     * Each screen is stacked under one of these tags, and the same tags are later passed to
     * findFragmentByTag to reach a live screen; the edit form uses the literal tag "write" and the
     * chart screen "frag_chart_report" instead.
     */
    private static final String TAG_TREE_FRAGMENT = "TAG_TREE_FRAGMENT";
    private static final String TAG_DEPRECATION_FRAGMENT = "TAG_DEPRECATION_FRAGMENT";
    private static final String TAG_REPORT_FRAGMENT = "TAG_REPORT_FRAGMENT";
    private static final String TAG_LIST_FRAGMENT = "TAG_LIST_FRAGMENT";
    private static final String TAG_SETTING_CATEGORY_ADD_WRITE_FRAGMENT = "tag_setting_category_add_write_fragment";
    private static final String TAG_SETTING_CATEGORY_FRAGMENT = "tag_setting_category_fragment";
    private static final String TAG_SETTING_CONFIGURATION_FRAGMENT = "tag_setting_configuration_fragment";
    private static final String TAG_SETTING_LOCATION_FRAGMENT = "tag_setting_location_fragment";
    private static final String TAG_SETTING_LOCATION_VIEW_FRAGMENT = "tag_setting_location_view_fragment";
    private static final String TAG_SETTING_LOCATION_AREA_VIEW_FRAGMENT = "tag_setting_location_area_view_fragment";
    private static final String TAG_SETTING_PERMISSION_FRAGMENT = "tag_setting_permission_fragment";
    private static final String TAG_SETTING_PERMISSION_CATEGORY_FRAGMENT = "tag_setting_permission_category_fragment";
    private static final String TAG_SETTING_PERMISSION_DETAIL_FRAGMENT = "tag_setting_permission_detail_fragment";
    private static final String TAG_DEPRECIATION_DETAIL_FRAGMENT = "tag_dpc_detail_fragment";
    private static final String TAG_VIEW_FRAGMENT = "tag_view_fragment";

    /**
     * Assigned only when onCreate builds the root tree screen on a fresh launch; after recreation
     * or a launch with extras it stays null.
     */
    private AssetTreeFragment assetTreeFragment;

    /**
     * Extras are attached only when non-null, and any non-null extras make onCreate skip the root
     * tree screen. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK among the flags for
     * startActivity to succeed.
     */
    public static void startAssetManagementActivity(Context context, Bundle extras, int flags) {
        Intent intent = new Intent(context, AssetManagementActivity.class);
        intent.addFlags(flags);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * Settings menu handlers build a fresh fragment with no arguments and stack it under its tag;
     * the category, location and permission tags are the ones the reset methods below look up.
     */
    @Override
    public void AssetTreeFragmentDelegate_OnTouchSettingCategoryMenu() {
        AssetSettingCategoryFragment fragment = AssetSettingCategoryFragment.newInstance(null);
        add(fragment, TAG_SETTING_CATEGORY_FRAGMENT, true, true);
    }

    @Override
    public void AssetTreeFragmentDelegate_OnTouchSettingLocationMenu(){
        AssetSettingLocationFragment fragment = AssetSettingLocationFragment.newInstance(null);
        add(fragment, TAG_SETTING_LOCATION_FRAGMENT, true, true);
    }

    @Override
    public void AssetTreeFragmentDelegate_OnTouchSettingPermissionMenu() {
        AssetSettingPermissionFragment fragment = AssetSettingPermissionFragment.newInstance(null);
        add(fragment, TAG_SETTING_PERMISSION_FRAGMENT, true, true);
    }

    @Override
    public void AssetTreeFragmentDelegate_OnTouchSettingConfigurationMenu() {
        AssetSettingConfigurationFragment fragment = AssetSettingConfigurationFragment.newInstance(null);
        add(fragment, TAG_SETTING_CONFIGURATION_FRAGMENT , true, true);
    }

    @Override
    public void AssetTreeFragmentDelegate_OnTouchDeprecationMenu() {
        AssetDeprecationFragment fragment = AssetDeprecationFragment.newInstance(null);
        add(fragment, TAG_DEPRECATION_FRAGMENT, true, true);
    }

    @Override
    public void AssetTreeFragmentDelegate_OnTouchReportMenu() {
        AssetReportFragment fragment = AssetReportFragment.newInstance(null);
        add(fragment, TAG_REPORT_FRAGMENT, true, true);
    }

    @Override
    public void AssetTreeFragmentDelegate_OnTouchFolderMenu(AssetMenuItem menu) {
        // Stacked under TAG_LIST_FRAGMENT, the screen that is refreshed after a save or a
        // completed view and asked to delete its selected items when a multiple delete is
        // confirmed.
        AssetListFragment fragment = AssetListFragment.createInstance(menu);
        add(fragment, TAG_LIST_FRAGMENT, true, true);
    }

    @Override
    public void AssetTreeFragmentDelegate_OnTouchBarcodeMenu() {
        // The scanner's answer comes back through onActivityResult with request code
        // AssetBarcodeScannerActivity.RESULT_CODE and is handled in its default branch.
        Intent intent = new Intent(this, AssetBarcodeScannerActivity.class);
        startActivityForResult(intent, AssetBarcodeScannerActivity.RESULT_CODE);
    }

    @Override
    public void onAssetReportFragmentDelegate_onOpenChart(int index, AssetReportModel.RowsEntity reportItem, String jsonData) {
        AssetViewChartFragment fragment = AssetViewChartFragment.getInstance(index, reportItem, jsonData);
        // getInstance may return null, in which case nothing is shown.
        if(fragment != null) {
            add(fragment, "frag_chart_report", true, true);
        }
    }

    @Override
    public void onClickDetailItem(String title, String itemId) {
        AssetDeprecationDetailFragment fragment = AssetDeprecationDetailFragment.createInstance(title, itemId);
        add(fragment, TAG_DEPRECIATION_DETAIL_FRAGMENT, true, true);
    }

    @Override
    public void IAssetListFragmentDelegate_OnClickWriteAsset(String assetId, String folderId) {
        // This passes false where IAssetViewFragmentDelegate_OnClickMenuEdit passes true; both
        // stack under the tag "write", which onActivityResult relies on to deliver a picked or
        // captured image, and a null from createInstance opens nothing.
        AssetModifyFragment modifyFragment = AssetModifyFragment.createInstance(assetId, folderId, false);
        if (modifyFragment != null) {
            add(modifyFragment, "write", true, true);
        }
    }

    @Override
    public void IAssetListFragmentDelegate_OnItemListClick(String assetId, String folderId) {
        // Same screen and tag that a scanned barcode opens, and TAG_VIEW_FRAGMENT is what a
        // confirmed C.ID_DELETE_VIEW looks up.
        AssetViewFragment fragment = AssetViewFragment.createInstance(assetId, folderId);
        add(fragment, TAG_VIEW_FRAGMENT, true, true);
    }

    //delegate setting category
    @Override
    public void AssetSettingCategoryDetailFragment_didTouchAddCategory(AssetCategoryFolderTreeModel.ChildrenEntity model, int mode) {
        // model must be non-null: its id, parent name and name are read directly, while the
        // location and permission handlers below turn a null item into an empty id.
        AssetSettingCategoryDetailFragment fragment = AssetSettingCategoryDetailFragment.newInstance(model.getId(), model.getParent_name(), model.getName(), mode);
        add(fragment, TAG_SETTING_CATEGORY_ADD_WRITE_FRAGMENT, true, true);
    }

    //delegate setting location
    @Override
    public void AssetSettingLocationFragment_didTouchLocationItem(AssetSettingLocationModel.LocationSettingItem item) {
        // A null item is passed on as an empty id.
        AssetSettingLocationViewFragment fragment = AssetSettingLocationViewFragment.newInstance(item != null ? item.getId(): "");
        add(fragment, TAG_SETTING_LOCATION_VIEW_FRAGMENT, true, true);
    }

    @Override
    public void AssetSettingLocationViewFragment_didTouchAreaLocation(String id) {
        AssetSettingLocationAreaFragment fragment = AssetSettingLocationAreaFragment.newInstance(id);
        add(fragment, TAG_SETTING_LOCATION_AREA_VIEW_FRAGMENT, true, true);
    }

    //Delegate setting permission
    @Override
    public void AssetSettingPermissionDetailWriteFragment_DidTouchCategoryDialog() {
        // The dialog is created with no arguments and stacked like any other screen; its chosen
        // categories come back through
        // AssetSettingPermissionCategoryFragmentDialog_DidTouchAddCategory.
        AssetSettingPermissionCategoryFragmentDialog fragmentDialog = AssetSettingPermissionCategoryFragmentDialog.createInstance(null);
        add(fragmentDialog, TAG_SETTING_PERMISSION_CATEGORY_FRAGMENT, true, true);
    }

    @Override
    public void AssetSettingPermissionCategoryFragmentDialog_DidTouchAddCategory(List<AssetSettingPermissionCategoryModel.CategoryItem> listItem) {
        // The picks are handed to the permission detail form found by tag; if that form is no
        // longer stacked, the list is dropped.
        AssetSettingPermissionDetailWriteFragment fragment = (AssetSettingPermissionDetailWriteFragment) getSupportFragmentManager().findFragmentByTag(TAG_SETTING_PERMISSION_DETAIL_FRAGMENT);
        if (fragment != null) {
            fragment.addCategoryList(listItem);
        }
    }

    @Override
    public void AssetSettingPermissionFragment_DidTouchPermissionItem(AssetSettingPermissionModel.SettingPermissionItem item) {
        // A null item becomes an empty id; the form is stacked under
        // TAG_SETTING_PERMISSION_DETAIL_FRAGMENT so the category dialog's result can find it.
        AssetSettingPermissionDetailWriteFragment fragment = AssetSettingPermissionDetailWriteFragment.newInstance(item != null ? item.getId(): "");
        add(fragment, TAG_SETTING_PERMISSION_DETAIL_FRAGMENT, true, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launchLoginPage is called before any screen is set up, on every creation including
        // recreation.
        ActivityUtils.launchLoginPage(this);
        // The root tree screen is added only on a fresh launch without extras; on recreation the
        // fragment manager restores the existing stack, and a launch with extras gets no root
        // screen from here.
        if ((savedInstanceState == null) && getIntent().getExtras() == null) {
            assetTreeFragment = AssetTreeFragment.newInstance(null);
            replace(assetTreeFragment, TAG_TREE_FRAGMENT, false, false);
        }
    }

    /**
     * Each reset method does nothing when its settings screen is not on the stack; otherwise it
     * asks that screen to reset its data.
     */
    public void resetCategorySetting() {
        AssetSettingCategoryFragment assetSetting = (AssetSettingCategoryFragment) getSupportFragmentManager().findFragmentByTag(TAG_SETTING_CATEGORY_FRAGMENT);
        if (assetSetting != null) {
            assetSetting.resetData();
        }
    }

    public void resetLocationSetting() {
        AssetSettingLocationFragment locationSettingFragment = (AssetSettingLocationFragment) getSupportFragmentManager().findFragmentByTag(TAG_SETTING_LOCATION_FRAGMENT);
        if (locationSettingFragment != null) {
            locationSettingFragment.resetData();
        }
    }

    public void resetPermissionSetting() {
        AssetSettingPermissionFragment settingPermissionFragment = (AssetSettingPermissionFragment) getSupportFragmentManager().findFragmentByTag(TAG_SETTING_PERMISSION_FRAGMENT);
        if (settingPermissionFragment != null) {
            settingPermissionFragment.resetData();
        }
    }

    @Override
    protected String getTabKey() {
        return AssetConfig.ASSET_MENU_KEY;
    }

    /**
     * Order matters: the request state is closed first, then onBackPressed pops the top screen,
     * and only after that is the list refreshed so it reflects the change. If no list screen is
     * stacked, only the pop happens.
     */
    public void onActionRefreshCompleted() {
        onRequestFinish();
        onBackPressed();
        AssetListFragment assetListFragment = (AssetListFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIST_FRAGMENT);
        if (assetListFragment != null) {
            assetListFragment.refresh();
        }
    }

    //delegate write attach image
    private void showQuickActionAttachImg(View view) {
        QuickAction quickAction = new QuickAction(this, 1);
        // The item ids double as the request codes that onItemClick uses to launch the camera or
        // gallery.
        ActionItem _TakePhoto = new ActionItem(C.ID_TAKE_PICTURE, getString(R.string.home_take_picture_label), null);
        ActionItem _AttachPhoto = new ActionItem(C.ID_ATTACH_FILE, getString(R.string.home_attach_label), null);
        quickAction.setOnActionItemClickListener(this);
        quickAction.addActionItem(_AttachPhoto);
        quickAction.addActionItem(_TakePhoto);
        quickAction.show(view);
        quickAction.setAnimStyle(3);
    }

    @Override
    public void IAssetModifyFragmentDelegate_OnClickImageAsset(View view) {
        showQuickActionAttachImg(view);
    }

    @Override
    public void onItemClick(QuickAction source, int pos, int quickActionId) {
        // Ids other than the two added in showQuickActionAttachImg are ignored.
        switch (quickActionId) {
            case C.ID_TAKE_PICTURE:
                // Capture is started through ActivityUtils; the photo's path is later read back
                // with ActivityUtils.getOutPutFilePath rather than from the result intent.
                ActivityUtils.startCapturePhoto(this, C.ID_TAKE_PICTURE);
                break;
            case C.ID_ATTACH_FILE:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, C.ID_ATTACH_FILE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including a cancelled scan or picker, is dropped here before data is
        // read.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case C.ID_ATTACH_FILE: {
                String path;
                // The gallery returns a content Uri in data, which StorageHelper turns into a file
                // path for the edit form.
                path = StorageHelper.getRealPath(data.getData(), this);
                // The image goes only to a form stacked under "write"; if none is present the path
                // is discarded.
                AssetModifyFragment assetModifyFragment = (AssetModifyFragment) getSupportFragmentManager().findFragmentByTag("write");
                if (assetModifyFragment != null) {
                    assetModifyFragment.setImage(path);
                }
                break;
            }
            case C.ID_TAKE_PICTURE: {
                String path = ActivityUtils.getOutPutFilePath(this);
                AssetModifyFragment assetModifyFragment = (AssetModifyFragment) getSupportFragmentManager().findFragmentByTag("write");
                if (assetModifyFragment != null) {
                    assetModifyFragment.setImage(path);
                }
                break;
            }
            default:
                if (requestCode == AssetBarcodeScannerActivity.RESULT_CODE) {
                    String s = data.getStringExtra(AssetBarcodeScannerActivity.KEY_STRING_BARCODE);
                    // An empty or missing barcode text is ignored without any message.
                    if (!TextUtils.isEmpty(s)) {
                        // barcode text is "folderId-assetId"
                        String[] values = s.split("-");
                        // For example "12-345" gives folderId "12" and assetId "345"; "1-2-3" uses
                        // only "1" and "2"; "12" or "12-" (split drops trailing empty parts)
                        // leaves one part and shows the retry toast.
                        if (values.length < 2) {
                            Toast.makeText(this, getString(R.string.retry), Toast.LENGTH_SHORT).show();
                        } else {
                            String folderId = values[0];
                            String assetId = values[1];
                            // Arguments go assetId first, then folderId, the reverse of their
                            // order in the barcode.
                            AssetViewFragment fragment = AssetViewFragment.createInstance(assetId, folderId);
                            add(fragment, TAG_VIEW_FRAGMENT, true, true);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onConfirmed(boolean confirmed, int requestCode, Object which) {
        // The base class handles the confirmation first; only confirmed answers with one of the
        // two delete ids reach a screen here, and each is dropped if its screen is no longer
        // stacked.
        super.onConfirmed(confirmed, requestCode, which);
        if (confirmed) {
            switch (requestCode) {
                case C.ID_DELETE_MULTIPLE: {
                    AssetListFragment assetListFragment = (AssetListFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIST_FRAGMENT);
                    if (assetListFragment != null) {
                        assetListFragment.sendDeleteSelectedItem();
                    }
                    break;
                }
                case C.ID_DELETE_VIEW: {
                    AssetViewFragment viewFragment = (AssetViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_VIEW_FRAGMENT);
                    if (viewFragment != null) {
                        viewFragment.requestDeleteView();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem requestItem, byte[] result) {
        // new String(byte[]) decodes with the platform default charset.
        String resultString = new String(result);
        Log.i(TAG, resultString);
        Gson gson = new Gson();
        // arg1 carries the request code into onHandleResponse; obj is set only for
        // REQUEST_ID_WRITE, so other request codes arrive with a null obj and just end the request
        // state.
        final Message msg = Message.obtain();
        msg.arg1 = requestCode;
        switch (requestCode) {
            case C.REQUEST_ID_WRITE: {
                // Gson returns null for an empty body, which onHandleResponse checks before use.
                AssetSaveResponseModel responseModel = gson.fromJson(resultString, AssetSaveResponseModel.class);
                msg.obj = responseModel;
                break;
            }
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem requestItem) {
        Message msg = Message.obtain();
        // arg1 is C.NETWORK_ERROR instead of the request code; onHandleResponse has no branch for
        // it, so only onRequestFinish runs.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleResponse(msg);
    }

    private void onHandleResponse(final Message msg) {
        // Posted to the UI thread because the Toast and the fragment pop and refresh in
        // onActionRefreshCompleted must run there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case C.REQUEST_ID_WRITE: {
                        AssetSaveResponseModel assetSaveResponseModel = (AssetSaveResponseModel) msg.obj;
                        if (assetSaveResponseModel != null) {
                            // The server's message is shown for failures too; only a successful
                            // save goes on to pop the top screen and refresh the list.
                            Toast.makeText(AssetManagementActivity.this, assetSaveResponseModel.getMsg(), Toast.LENGTH_LONG).show();
                            if (assetSaveResponseModel.isSuccess()) {
                                onActionRefreshCompleted();
                            }
                        }
                        break;
                    }
                }
                // Runs for every message, including after onActionRefreshCompleted has already
                // called it.
                onRequestFinish();
            }
        });
    }

    @Override
    public void IAssetViewFragmentDelegate_OnClickMenuEdit(String assetId, String folderId) {
        // Same "write" tag as IAssetListFragmentDelegate_OnClickWriteAsset but with true as the
        // third argument, so image results reach whichever form is stacked.
        AssetModifyFragment modifyFragment = AssetModifyFragment.createInstance(assetId, folderId, true);
        if (modifyFragment != null) {
            add(modifyFragment, "write", true, true);
        }
    }

    @Override
    public void IAssetViewFragmentDelegate_OnViewCompleted() {
        // Same order as onActionRefreshCompleted: close the request state, pop the top screen,
        // then refresh the list if it is stacked.
        onRequestFinish();
        onBackPressed();
        AssetListFragment assetListFragment = (AssetListFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIST_FRAGMENT);
        if (assetListFragment != null) {
            assetListFragment.refresh();
        }
    }
}
