/*
 * Edits one asset permission record. It loads the record from the server by the ID stored in the
 * fragment arguments, then shows its description, active flag, category scope, user/group list and
 * category list, and posts them back on save. Requests go out through the hosting activity's
 * sendRequest with this fragment as delegate. onHttpCompleted parses the JSON by request type, and
 * onHandleResponse applies it on the UI thread. Categories arrive from the activity through
 * addCategoryList after this fragment reports a tap on the add-category button, and save reads
 * both lists back from their adapters.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.AssetManagementActivity;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetSettingPermissionCategoryDetailAdapter;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetSettingPermissionUserAdapter;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingPermissionCategoryModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingPermissionDetailModel;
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

public class AssetSettingPermissionDetailWriteFragment extends BaseFragment
implements IHttpManagerDelegate, View.OnClickListener, AssetSettingPermissionUserAdapter.AssetSettingPermissionUserAdapterDelegate, AssetSettingPermissionCategoryDetailAdapter.AssetSettingPermissionCategoryDetailAdapterDelegate {
 public static final String TAG = AssetSettingPermissionFragment.class.getSimpleName();

 /**
  * Request type codes passed to RequestManager and handed back as requestType, so onHttpCompleted
  * knows which model class to parse.
  */
 private static final int REQUEST_SETTING_PERMISSION_SAVE = 1;
 private static final int REQUEST_SETTING_PERMISSION_DETAIL = 2;
 /**
  * Argument key under which newInstance stores the permission ID and getPermissionID reads it
  * back.
  */
 private static final String BUNDLE_PERMISSION_ID_KEY = "BUNDLE_PERMISSION_ID_KEY";

 private ViewGroup vgCategory;
 private ImageButton btAddContact, btAddCategory;
 private ListView listContact, listCategory;
 private EditText edDesc;
 private RadioGroup radioGroup;
 private RadioButton radTotal, radSpecify;
 private ImageView imvActive;

 /**
  * Set from the hosting activity in onAttach and cleared in onDetach, so onClick checks it for
  * null before use.
  */
 private AssetSettingPermissionDetailWriteFragmentDelegate delegate;

 private AssetSettingPermissionUserAdapter adapter;
 private AssetSettingPermissionCategoryDetailAdapter categoryDetailAdapter;
 /**
  * Holds the choice index between the single-choice dialog's item clicks and its OK button.
  */
 int selected;

 /**
  * The ID goes into the arguments bundle rather than a field, so it is still there when the
  * fragment is recreated. A null or empty ID makes requestPermissionDetail send nothing.
  */
 public static AssetSettingPermissionDetailWriteFragment newInstance(String permissionID) {
  AssetSettingPermissionDetailWriteFragment fragment = new AssetSettingPermissionDetailWriteFragment();
  Bundle bundle = new Bundle();
  bundle.putString(BUNDLE_PERMISSION_ID_KEY, permissionID);
  fragment.setArguments(bundle);
  return fragment;
 }

 public interface AssetSettingPermissionDetailWriteFragmentDelegate {
  void AssetSettingPermissionDetailWriteFragment_DidTouchCategoryDialog();
 }

 @Override public void onAttach(Activity activity) {
  super.onAttach(activity);
  // The cast throws ClassCastException if the hosting activity does not implement the delegate
  // interface.
  this.delegate = (AssetSettingPermissionDetailWriteFragmentDelegate) activity;
 }

 @Override public void onDetach() {
  super.onDetach();
  this.delegate = null;
 }

 @Nullable
 @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
  View v = inflater.inflate(R.layout.fragment_asset_setting_permission_detail_write, container, false);
  vgCategory = (ViewGroup) v.findViewById(R.id.vg_category);
  btAddContact = (ImageButton) v.findViewById(R.id.bt_add_contact);
  btAddCategory = (ImageButton) v.findViewById(R.id.bt_add_category);
  listContact = (ListView) v.findViewById(R.id.list_contact);
  edDesc = (EditText) v.findViewById(R.id.ed_description);
  radioGroup = (RadioGroup) v.findViewById(R.id.radio_group);
  radTotal = (RadioButton) v.findViewById(R.id.rad_total);
  radSpecify = (RadioButton) v.findViewById(R.id.rad_specify);
  listCategory = (ListView) v.findViewById(R.id.list_category);
  imvActive = (ImageView) v.findViewById(R.id.imv_active);

  // The list sits inside a scrolling parent. Returning true after forwarding the event by hand
  // keeps the whole gesture in the list.
  listContact.setOnTouchListener(new View.OnTouchListener() {
   @Override public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
     case MotionEvent.ACTION_DOWN:
      // Disallow ScrollView to intercept touch events.
      v.getParent().requestDisallowInterceptTouchEvent(true);
      break;

     case MotionEvent.ACTION_UP:
      // Allow ScrollView to intercept touch events.
      v.getParent().requestDisallowInterceptTouchEvent(false);
      break;
    }

    // Handle ListView touch events.
    v.onTouchEvent(event);
    return true;
   }
  });

  // Same touch handling as the contact list, for the category list.
  listCategory.setOnTouchListener(new View.OnTouchListener() {
   @Override public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
     case MotionEvent.ACTION_DOWN:
      // Disallow ScrollView to intercept touch events.
      v.getParent().requestDisallowInterceptTouchEvent(true);
      break;

     case MotionEvent.ACTION_UP:
      // Allow ScrollView to intercept touch events.
      v.getParent().requestDisallowInterceptTouchEvent(false);
      break;
    }

    // Handle ListView touch events.
    v.onTouchEvent(event);
    return true;
   }
  });

  btAddContact.setOnClickListener(this);
  btAddCategory.setOnClickListener(this);
  imvActive.setOnClickListener(this);
  // Keeps the category panel's visibility in step with the chosen scope whenever the user switches
  // radio buttons.
  radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
   @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    switch (checkedId) {
     case R.id.rad_total:
      setTypeCategory(true);
      break;
     case R.id.rad_specify:
      setTypeCategory(false);
      break;
     default:
      break;
    }
   }
  });

  return v;
 }

 @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
  super.onActivityCreated(savedInstanceState);
  // Adapters are created and the detail requested only while no detail model is held.
  if (detailModel == null) {
   adapter = new AssetSettingPermissionUserAdapter(getActivity());
   adapter.setDelegate(this);
   listContact.setAdapter(adapter);

   categoryDetailAdapter = new AssetSettingPermissionCategoryDetailAdapter(getActivity());
   categoryDetailAdapter.setDelegate(this);
   listCategory.setAdapter(categoryDetailAdapter);
   requestPermissionDetail();
  }
 }

 private AssetSettingPermissionDetailModel detailModel;

 @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);

  // Handles the contact picker started from onClick; the picked entries come back as a parcelable
  // list under "result".
  if (resultCode == Activity.RESULT_OK && requestCode == C.ACTIVITY_ADD_CONTACT) {
   Bundle bundle = data.getExtras();
   ArrayList<ContactTreeModelItem> alResult = bundle.getParcelableArrayList("result");
   if (alResult != null) {
    // With no loaded model yet, a blank model is created and its user list handed to the adapter
    // before entries are added.
    if (detailModel == null) {
     detailModel = new AssetSettingPermissionDetailModel();
     adapter.setListData(detailModel.getRows().getUser_group_list());
    }

    // Each picked contact becomes a user/group entry and is appended only if no existing entry
    // matches on both no and cn. Picking the same user twice therefore adds it once.
    for (ContactTreeModelItem treeModelItem : alResult) {
     AssetSettingPermissionDetailModel.PermissionDetail.UserGroupListEntity user_group = new AssetSettingPermissionDetailModel.PermissionDetail.UserGroupListEntity();
     user_group.setName(treeModelItem.getText());
     user_group.setCn(treeModelItem.getAttributes().getCn());
     user_group.setNo(treeModelItem.getAttributes().getUserno());
     boolean isExist = false;
     for (AssetSettingPermissionDetailModel.PermissionDetail.UserGroupListEntity user_groupFrom : detailModel.getRows().getUser_group_list()) {
      if (user_groupFrom.getNo().equals(user_group.getNo()) && user_groupFrom.getCn().equals(user_group.getCn())) {
       isExist = true;
       break;
      }
     }
     if (!isExist)
      detailModel.getRows().getUser_group_list().add(user_group);
    }

    // One refresh after all additions rather than one per entry.
    adapter.notifyDataSetChanged();
   }
  }
 }

 /**
  * Handles the buttons of the menu layout from getMyOptionMenuId. Refresh sends the detail request
  * again, and a successful reply replaces the model and both adapter lists.
  */
 @Override public boolean onOptionsItemSelected(View v) {
  switch (v.getId()) {
   case R.id.imageButtonBack:
    getAct().onBackPressed();
    break;
   case R.id.imageButtonRefresh:
    requestPermissionDetail();
    break;
   case R.id.imageButtonSave:
    requestPermissionSave();
    break;
  }
  return super.onOptionsItemSelected(v);
 }

 @Override
 public void onClick(View v) {

  // Of the views registered with this listener, only imvActive reaches the last branch. Its
  // selected state is the active flag that requestPermissionSave reads.
  if (v.equals(btAddCategory)) {
   if (delegate != null) {
    delegate.AssetSettingPermissionDetailWriteFragment_DidTouchCategoryDialog();
   }
  } else if (v.equals(btAddContact)) {
   Intent i = new Intent(getActivity(), ContactSelectionActivity.class);
   i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
   i.putExtra("cake", "o^s^c^p");
   i.putExtra("data", v.getId());
   // The reply comes back to onActivityResult under C.ACTIVITY_ADD_CONTACT.
   startActivityForResult(i, C.ACTIVITY_ADD_CONTACT);
  } else {
   v.setSelected(!v.isSelected());
  }

 }

 @Override
 public void onHttpCompleted(int requestType, IRequestItem aRequest, byte[] data) {
  // Replies arriving after the fragment is no longer added are dropped, since handling them
  // touches views and the activity.
  if (!this.isAdded()) {
   return;
  }
  // The body is decoded with the platform default charset.
  String strData = new String(data);
  Gson gson = new Gson();

  Message msg = Message.obtain();
  msg.arg1 = requestType;

  // Any other request type leaves msg.obj null, and onHandleResponse then only ends the request.
  switch (requestType) {
   case REQUEST_SETTING_PERMISSION_DETAIL:
    msg.obj = gson.fromJson(strData, AssetSettingPermissionDetailModel.class);
    break;
   case REQUEST_SETTING_PERMISSION_SAVE:
    msg.obj = gson.fromJson(strData, SubmitResultModel.class);
    break;
  }

  this.onHandleResponse(msg);
 }

 @Override
 public void onHttpError(int requestType, IRequestItem aRequest) {
  // Every failed request is reported to the base error handler as C.NETWORK_ERROR, whatever its
  // type.
  if (!this.isAdded())
   return;
  Message msg = Message.obtain();
  msg.arg1 = C.NETWORK_ERROR;
  this.onHandleRequestError(msg);
 }

 @Override
 public int getMyOptionMenuId() {
  return R.layout.back_refresh_save_options;
 }

 @Override
 public void AssetSettingPermissionCategoryDetailAdapter_DidTouchDelete(final AssetSettingPermissionDetailModel.PermissionDetail.CategoryListEntity categoryListEntity) {

  // Removal relies on the entity's equals, matching the adapter's own list entry.
  if (categoryDetailAdapter.getList() != null) {
   // Removes the tapped entry from the adapter's list and refreshes the adapter. It does nothing
   // while the adapter holds no list.
   categoryDetailAdapter.getList().remove(categoryListEntity);
   categoryDetailAdapter.notifyDataSetChanged();
  }
 }

 @Override
 public void AssetSettingPermissionUserAdapter_DidTouchDelete(final AssetSettingPermissionDetailModel.PermissionDetail.UserGroupListEntity user_groupListEntity) {
  // Guards against a tap before any model or user list exists.
  if (detailModel != null && detailModel.getRows() != null
      && detailModel.getRows().getUser_group_list() != null) {
   detailModel.getRows().getUser_group_list().remove(user_groupListEntity);
   adapter.notifyDataSetChanged();
  }
 }

 @Override
 public void AssetSettingPermissionUserAdapter_DidTouchPermissionAuthor(final AssetSettingPermissionDetailModel.PermissionDetail.UserGroupListEntity item) {
  // Start from the item's current permission so confirming without a new choice keeps it
  selected = item.getChown();
  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
  // Six options in index order 0 to 5, pre-checked at the item's current value. The chosen
  // position itself becomes the permission value.
  builder.setSingleChoiceItems(new CharSequence[]{AssetSettingPermissionUserAdapter.getPermissionString(getActivity(), 0),
                                                  AssetSettingPermissionUserAdapter.getPermissionString(getActivity(), 1),
                                                  AssetSettingPermissionUserAdapter.getPermissionString(getActivity(), 2),
                                                  AssetSettingPermissionUserAdapter.getPermissionString(getActivity(), 3),
                                                  AssetSettingPermissionUserAdapter.getPermissionString(getActivity(), 4),
                                                  AssetSettingPermissionUserAdapter.getPermissionString(getActivity(), 5)}, item.getChown(), new
                                   DialogInterface.OnClickListener() {

                                    @Override public void onClick(DialogInterface dialog, int which) {
                                     selected = which;
                                    }
                                   });
  // Stores the choice as a string, e.g. index 3 becomes "3". Cancel leaves the item unchanged.
  builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
   @Override public void onClick(DialogInterface dialog, int which) {

    item.setChown(selected + "");
    adapter.notifyDataSetChanged();
   }
  });
  builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
   public void onClick(DialogInterface dialog, int whichButton) {

   }
  });
  AlertDialog dialog = builder.create();
  dialog.show();
 }

 /**
  * Entry point for the activity to hand over categories chosen after the delegate callback from
  * onClick.
  */
 public void addCategoryList(List<AssetSettingPermissionCategoryModel.CategoryItem> categoryItems) {
  categoryDetailAdapter.addCategoryData(categoryItems);
 }

 private void onHandleResponse(final Message msg) {
  // The handlers update views, so they run on the UI thread whatever thread the HTTP callback
  // arrived on.
  getAct().runOnUiThread(new Runnable() {

   @Override public void run() {
    switch (msg.arg1) {
     case REQUEST_SETTING_PERMISSION_DETAIL: {
      AssetSettingPermissionDetailModel model = (AssetSettingPermissionDetailModel) msg.obj;
      if (model != null) {
       if (model.isSuccess()) {
        // A successful reply replaces the held model and feeds both adapters. A reply without rows
        // clears them and leaves the form fields as they were.
        detailModel = model;
        if (model.getRows() != null) {
         adapter.setListData(model.getRows().getUser_group_list());
         categoryDetailAdapter.setListData(model.getRows().getCategory_list());
        } else {
         adapter.setListData(null);
         categoryDetailAdapter.setListData(null);
        }
        fetchDataToUI(model.getRows());
       } else {
        // A reply that is not successful keeps the current model and screen, showing only a
        // no-data message.
        Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
       }
      }
      break;
     }
     case REQUEST_SETTING_PERMISSION_SAVE: {
      SubmitResultModel model = (SubmitResultModel) msg.obj;
      if (model != null) {

       // On success the request is ended here and the return skips the trailing onRequestFinish,
       // so it runs once. The activity then goes back and resets its permission setting.
       if (model.isSuccess()) {
        onRequestFinish();
        AssetManagementActivity act = getAct();
        act.onBackPressed();
        act.resetPermissionSetting();
        return;
       } else {
        showAlertToast(getActivity(), model.getMsg());
       }
      }
      break;
     }
    }

    // Ends the request for every path that did not return early, including failures and null
    // models.
    onRequestFinish();
   }
  });
 }

 private void requestPermissionDetail() {
  String permissionID = getPermissionID();
  // Without an ID there is no record to load, so nothing is sent.
  if (!TextUtils.isEmpty(permissionID)) {
   HttpItem httpItem = RequestManager.requestSettingPermissionDetail(getActivity(), REQUEST_SETTING_PERMISSION_DETAIL, permissionID);
   httpItem.setDelegate(this);
   getAct().sendRequest(httpItem, true);
  }
 }

 /**
  * Serialises each user/group as "2_<cn>_<no>:<chown>" joined by commas. For example, entries (cn
  * a, no 7, chown 3) and (cn b, no 9, chown 0) give "2_a_7:3,2_b_9:0". A missing list gives "".
  */
 private String buildUserGroupString() {
  if (adapter.getList() == null)
   return "";
  StringBuilder sb = new StringBuilder();
  for (AssetSettingPermissionDetailModel.PermissionDetail.UserGroupListEntity item : adapter.getList()) {
   sb.append("2").append("_").append(item.getCn()).append("_").append(item.getNo()).append(":").append(item.getChown()).append(",");
  }
  // Drops the trailing comma. An empty list leaves the builder empty, so the result is "".
  if (sb.length() > 0) {
   sb.deleteCharAt(sb.length() - 1);
  }

  return sb.toString();
 }

 /**
  * Serialises each category as "<cn>_<id>" joined by commas. For example, (c, 5) and (d, 9) give
  * "c_5,d_9". A missing list gives "".
  */
 private String buildCategoryListString() {
  if (categoryDetailAdapter.getList() == null)
   return "";
  StringBuilder sb = new StringBuilder();
  for (AssetSettingPermissionDetailModel.PermissionDetail.CategoryListEntity item : categoryDetailAdapter.getList()) {
   sb.append(item.getCn()).append("_").append(item.getId()).append(",");
  }
  if (sb.length() > 0) {
   sb.deleteCharAt(sb.length() - 1);
  }

  return sb.toString();
 }

 private void requestPermissionSave() {
  String userGroupString = buildUserGroupString();
  String permissionId = getPermissionID();
  String categoryListString = buildCategoryListString();
  String description = edDesc.getText().toString();
  // Reads the toggle state set in onClick or by fetchDataToUI.
  boolean active = imvActive.isSelected();
  // Uses 1 for the total scope and 2 for the specified one, matching fetchDataToUI, which treats
  // ctype 1 as total.
  int ctype = radTotal.isChecked() ? 1 : 2;
  HttpItem httpItem = RequestManager.requestSettingPermissionSave(getActivity(), REQUEST_SETTING_PERMISSION_SAVE, userGroupString, permissionId, categoryListString, description, active, ctype);
  httpItem.setDelegate(this);
  getAct().sendRequest(httpItem, true);
 }

 /**
  * Returns "" without arguments, but null when the bundle lacks the key. TextUtils.isEmpty in
  * requestPermissionDetail treats both as no ID.
  */
 private String getPermissionID() {
  String permissionID = "";
  if (getArguments() != null) {
   permissionID = getArguments().getString(BUNDLE_PERMISSION_ID_KEY);
  }
  return permissionID;
 }

 /**
  * Copies the loaded description, scope and active flag into the form. Null rows leave the form
  * untouched.
  */
 private void fetchDataToUI(AssetSettingPermissionDetailModel.PermissionDetail permissionDetail) {
  if (permissionDetail != null) {
   edDesc.setText(permissionDetail.getDescription());
   setTypeCategory(permissionDetail.getCtype() == 1);
   imvActive.setSelected(permissionDetail.isActive());
  }
 }

 /**
  * Sets both buttons explicitly and hides the category list for the total scope, showing it only
  * when categories are specified.
  */
 private void setTypeCategory(boolean total) {
  radTotal.setChecked(total);
  radSpecify.setChecked(!total);
  vgCategory.setVisibility(total ? View.GONE : View.VISIBLE);
 }

 /**
  * The cast fails if the fragment is hosted by any other activity type.
  */
 private AssetManagementActivity getAct() {
  return (AssetManagementActivity) getActivity();
 }

}
