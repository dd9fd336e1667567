/*
 * Drives a form for adding or editing an asset record. After attach and view binding,
 * onActivityCreated reads the arguments and asks the server for init data: by item id in edit
 * mode, or by folder id otherwise. onHttpCompleted parses each reply by request id and hands it to
 * handleResponse on the UI thread. That fills the spinners and, in edit mode, replaces writeModel
 * with the stored record and copies it into the views. Saving starts from the save menu item. When
 * the editor HTML reaches onGotHtml, prepareDataToSave copies the form into writeModel, checks the
 * id and name, and either uploads the photo first or saves the asset directly.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.AssetManagementActivity;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetAreaInitAdapter;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetCurrencyAdapter;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetDepreciableConventionInitAdapter;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetDepreciableMethodInitAdapter;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetLocationInitAdapter;
import com.Miraria.GlobalGroupware.asset_management.model.AssetInitWriteModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetPhotoAttachmentModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetWriteModel;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.utils.ImageUtils;
import com.Miraria.android.painting.utils.BitmapUtils;
import com.google.android.gms.maps.MapView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for its own clicks (expand toggles, image icon, owner row) and receives the replies to
 * the init and photo-upload requests; the asset save reply goes to the activity instead.
 */
public class AssetModifyFragment extends BaseWriteFragment implements IHtmlEditor, View.OnClickListener, IHttpManagerDelegate
{
	public static final String TAG			 = AssetModifyFragment.class.getSimpleName();
	public static final String KEY_FOLDER_ID = "key_folder_id";
	public static final String KEY_ITEM_ID	 = "key_item_id";
	/**
	 * Boolean argument; true sends requestInitEdit with the item id, false sends requestInit with
	 * the folder id.
	 */
	public static final String KEY_EDIT	 	 = "key_edit_mode";

	/**
	 * Mode strings passed to both the save and the photo-upload requests, picked by isEdit.
	 */
	private static final String MODE_ADD  = "add";
	private static final String MODE_EDIT = "edit";

	/**
	 * Tags the photo-upload request so onHttpCompleted and handleResponse can tell its reply from
	 * the init replies.
	 */
	private static final int ID_REQUEST_UPLOAD_PHOTO 	  = 111;

	/**
	 * Record being built for saving; in edit mode setModelInit replaces it outright with the
	 * server's rows object.
	 */
	private AssetWriteModel 		  writeModel;
	/**
	 * Last parsed init reply; its attr lists back the spinners, and prepareDataToSave maps
	 * selected positions back to ids through it.
	 */
	private AssetInitWriteModel 	  initModel;
	private AssetCurrencyAdapter 	  adapterCurrencyInit;
	private AssetLocationInitAdapter  adapterLocationInit;
	private AssetAreaInitAdapter 	  adapterAreaInit;
	private AssetDepreciableMethodInitAdapter adapterDpcMethod;
	private AssetDepreciableConventionInitAdapter adapterDpcConvention;
	/**
	 * Host activity set in onAttach and cleared in onDetach, so image clicks after detach are
	 * ignored by the null check in onClick.
	 */
	private IAssetModifyFragmentDelegate delegate;
	private RequestManager requestManager;

	private WebView 		wvEditor;
	private ScrollView 		scroll_view;
	private CheckBox 		btn_expand;
	private CheckBox 		btn_expand_cost;
	private CheckBox 		btn_expand_location;
	private ViewGroup 		layout_model_more;
	private ViewGroup 		layout_cost;
	private ViewGroup 		layout_location;
	private ViewGroup 		layout_depreciation;
	private Spinner 		sp_currency_cost;
	private Spinner 		sp_location;
	private Spinner 		sp_area;
	private Spinner 		sp_depreciation;
	private Spinner 		sp_convention;
	private ToggleButton 	toggleDepreciable;
	private ImageView 		iv_asset;
	private ViewGroup 		iv_icon_asset;
	private ViewGroup 		layout_belong_user;
	private ViewGroup 		belong_user;
	private EditText 		edt_name;
	private EditText 		edt_id;
	private EditText 		edt_branch;
	private EditText 		edt_model;
	private EditText 		edt_serial;
	private EditText 		edt_po_number;
	private Button 			btn_purchase_date;
	private EditText 		edt_purchase_from;
	private EditText 		edt_cost;
	private EditText 		edt_location_number;
	private CheckBox		cbx_active;
	private CheckBox		cbx_approval;
	private CheckBox		cbx_round_number;
	private EditText 		edt_salvage;
	private EditText 		edt_usefull_life;
	private ToggleButton 	btn_coordinates;
	private MapView 		map_view;
	private ImageLoader 	imageLoader;

	/**
	 * Read from the arguments in onActivityCreated; in add mode itemId also becomes the category
	 * id in prepareDataToSave.
	 */
	private String folderId;
	private String itemId;
	private boolean isEdit;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		requestManager = new RequestManager();
		// The host must implement IAssetModifyFragmentDelegate, otherwise this cast throws
		// ClassCastException at attach time.
		delegate = (IAssetModifyFragmentDelegate) activity;
		imageLoader = ImageLoader.getInstance(getActivity().getApplicationContext());
		imageLoader.setDefaultImgId(R.drawable.ic_user_namecard);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		delegate = null;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_asset_modify, container, false);
		// findView must run first, because initData hands wvEditor and scroll_view to setWebView.
		findView(v);
		initData();
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A model already present is kept, and otherwise an empty one exists before any reply, so
		// setImage and the owner picker have somewhere to write.
		if (writeModel == null) writeModel = new AssetWriteModel();

		if (getArguments() != null) {
			folderId = getArguments().getString(KEY_FOLDER_ID);
			itemId = getArguments().getString(KEY_ITEM_ID);
			isEdit = getArguments().getBoolean(KEY_EDIT);

			// In add mode an empty folder id sends no request, so the spinners stay without
			// adapters and prepareDataToSave skips them.
			if (isEdit) {
				requestInitEdit(itemId);
			} else if (!TextUtils.isEmpty(folderId)) requestInit(folderId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId())
		{
			case R.id.menu_back: getActi().onBackPressed(); break;
			// Save only asks for the editor HTML here; validation and the requests happen once
			// onGotHtml runs.
			case R.id.menu_save: getHtmlContent(); break;
		}

		return super.onOptionsItemSelected(view);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only contact-picker results are handled. The "data" int is compared in addNewContact
		// with layout_belong_user, the id that onClick put into the request intent.
		if (resultCode == Activity.RESULT_OK && requestCode == C.ACTIVITY_ADD_CONTACT) {
			Bundle bd = data.getExtras();
			ArrayList<ContactTreeModelItem> listSelect = bd
					.getParcelableArrayList("result");
			if (listSelect != null)
				addNewContact(bd.getInt("data"), listSelect);
		}
	}

	@Override
	public void notifyContentChanged() {}

	@Override
	public void beforeModeChange(int newMode) {}

	@Override
	public int getMyOptionMenuId() {
		// Menu layout whose back and save items are handled in onOptionsItemSelected.
		return R.layout.menu_core_back_save;
	}

	@Override
	public WriteModel getModel() {
		return writeModel;
	}

	@Override
	public void onGotHtml(final String html)
	{
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				writeModel.setHtml(html);
				prepareDataToSave();
				if (TextUtils.isEmpty(edt_id.getText().toString())) {
					showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.alert_missing_id_input));
				} else if (TextUtils.isEmpty(edt_name.getText().toString())) {
					showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.alert_missing_name_input));
				} else {
					if (writeModel.getIcon() != null && writeModel.getIcon().size() > 0) requestSavePhoto();
					else requestSaveAsset();
				}
			}
		});
	}

	@Override
	public void
	onClick(View v) {
		switch (v.getId())
		{
			case R.id.btn_expand:
				// Toggles by current state: VISIBLE becomes GONE, and GONE or INVISIBLE becomes
				// VISIBLE; the same applies to the two cases below.
				layout_model_more.setVisibility(layout_model_more.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			case R.id.btn_expand_cost:
				layout_cost.setVisibility(layout_cost.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			case R.id.btn_expand_location:
				layout_location.setVisibility(layout_location.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			case R.id.iv_icon_asset:
				// Choosing an image is left to the host activity through the delegate.
				if (delegate != null) delegate.IAssetModifyFragmentDelegate_OnClickImageAsset(v);
				break;
			case R.id.layout_belong_user:
				// Opens the contact picker under request code C.ACTIVITY_ADD_CONTACT; the clicked
				// view id goes in "data" so onActivityResult can route the pick back to the owner
				// row.
				Intent intent = new Intent(getActivity(), ContactSelectionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

				intent.putExtra("cake", "o^s^c^p");
				intent.putExtra("data", v.getId());
				intent.putExtra("data1", 5);
				startActivityForResult(intent, C.ACTIVITY_ADD_CONTACT);
				break;
		}
	}

	/**
	 * Copies the form into writeModel as strings, with checkboxes and toggles as 1 or 0. The
	 * category id comes from the loaded rows in edit mode and from itemId in add mode. Each
	 * spinner position is turned into an id only when it is 0 or more, so an empty spinner
	 * (position -1) leaves the model value as it was.
	 */
	public void prepareDataToSave() {
		writeModel.setName(edt_name.getText().toString());
		writeModel.setParse_id(folderId);
		writeModel.setCategory_id(isEdit ? initModel.getRows().getCategory_id() : itemId);
		writeModel.setAsset_id(edt_id.getText().toString());
		writeModel.setName(edt_name.getText().toString());
		writeModel.setBranch(edt_branch.getText().toString());
		writeModel.setModel(edt_model.getText().toString());
		writeModel.setSerial(edt_serial.getText().toString());
		writeModel.setLocation_number(edt_location_number.getText().toString());
		writeModel.setPo_number(edt_po_number.getText().toString());
		writeModel.setPurchase_from(edt_purchase_from.getText().toString());
		writeModel.setPurchase_date(btn_purchase_date.getText().toString());
		writeModel.setPrice(edt_cost.getText().toString());
		// The spinners, switches and depreciation fields are copied as well, so they are saved.
		AssetInitWriteModel.AttrInit attr = initModel == null ? null : initModel.getAttr();
		if (attr != null) {
			// Area ids come from the area adapter's own list, not attr, because that list holds
			// only the chosen location's areas. For example, with two areas shown and position 1
			// selected, the second area's id is stored; the getCount bound guards against a list
			// that was replaced.
			int area = sp_area.getSelectedItemPosition();
			if (sp_currency_cost.getSelectedItemPosition() >= 0) writeModel.setCurrency(attr.getCurrencies().get(sp_currency_cost.getSelectedItemPosition()).getId());
			if (sp_location.getSelectedItemPosition() >= 0) writeModel.setLocation_id(attr.getLocations().get(sp_location.getSelectedItemPosition()).getId());
			if (area >= 0 && area < adapterAreaInit.getCount()) writeModel.setArea_id(adapterAreaInit.getDataList().get(area).getId());
			if (sp_depreciation.getSelectedItemPosition() >= 0) writeModel.setDpc_method(attr.getDpc_methods().get(sp_depreciation.getSelectedItemPosition()).getId());
			if (sp_convention.getSelectedItemPosition() >= 0) writeModel.setDpc_convention(attr.getDpc_conventions().get(sp_convention.getSelectedItemPosition()).getId());
		}
		writeModel.setActive(cbx_active.isChecked() ? 1 : 0);
		writeModel.setDpc_active(toggleDepreciable.isChecked() ? 1 : 0);
		writeModel.setDpc_round_number(cbx_round_number.isChecked() ? 1 : 0);
		writeModel.setGps_active(btn_coordinates.isChecked() ? 1 : 0);
		writeModel.setDpc_salvage(edt_salvage.getText().toString());
		writeModel.setDpc_useful_year(edt_usefull_life.getText().toString());
	}

	@Override
	public void onHttpCompleted(int reqID, IRequestItem item, byte[] respBody)
	{
		// Decoded with the platform default charset before JSON parsing.
		String resp_str = new String(respBody);
		Log.v("VKD", resp_str);
		Message message = Message.obtain();
		message.arg1 = reqID;
		Gson gson = new Gson();
		// Other request ids leave message.obj null; handleResponse then only calls
		// onRequestFinish.
		switch (reqID)
		{
			case ID_REQUEST_UPLOAD_PHOTO:
				message.obj = gson.fromJson(resp_str, CommonResponse.class);
				break;
			case C.ID_INIT_DATA:
			case C.ID_EDIT_INIT:
				message.obj = gson.fromJson(resp_str, AssetInitWriteModel.class);
				break;
		}
		handleResponse(message);
	}

	@Override
	public void onHttpError(int reqID, IRequestItem item)
	{
		// Every failure, whichever request it came from, is reported to the base handler as
		// C.NETWORK_ERROR.
		Message message = Message.obtain();
		message.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(message);
	}

	private void handleResponse(final Message msg)
	{
		// Replies arriving after the fragment is detached are dropped, since getActivity would
		// then return null.
		if (!isAdded()) return;
		getActivity().runOnUiThread(new Runnable()
		{
			CommonResponse response;

			@Override
			public void run()
			{
				switch (msg.arg1)
				{
					case ID_REQUEST_UPLOAD_PHOTO:
						response = (CommonResponse) msg.obj;
						// A missing reply or a missing message falls back to a fixed text; on
						// success the asset save follows, chaining upload then save.
						if (response == null || !response.isSuccess()) {
							showAlertToast(getActivity(), response == null || response.getMsg() == null ? "Fail upload photo" : response.getMsg());
						} else {
							requestSaveAsset();
						}
						break;
					case C.ID_INIT_DATA:
					case C.ID_EDIT_INIT:
						// Both init kinds take the same path; setModelInit checks isEdit itself to
						// decide whether to fill the form. The stored reply is what
						// prepareDataToSave later reads.
						initModel = (AssetInitWriteModel) msg.obj;
						if (initModel.isSuccess()) {
							setModelInit(initModel);
						} else {
							showAlertToast(getActivity(), initModel.getMsg());
						}
						break;

				}
				// Runs after every reply kind, successful or not.
				onRequestFinish();
			}
		});
	}

	private void requestSaveAsset() {
		// The reply is delivered to the activity, not this fragment, so onHttpCompleted here never
		// sees the save result.
		HttpItem httpItem = RequestManager.requestSaveAsset(getActivity(), isEdit ? MODE_EDIT : MODE_ADD, writeModel);
		httpItem.setDelegate(getActi());
		sendRequest(httpItem, true);
	}

	private void requestSavePhoto() {
		if (writeModel.getIcon() != null) {
			// Uses writeModel's cn and id (the server values in edit mode) and sends through
			// uploadFile rather than sendRequest; the reply returns here tagged
			// ID_REQUEST_UPLOAD_PHOTO.
			HttpItem httpItem = RequestManager.getLinkPhotoUpload(getActivity(), ID_REQUEST_UPLOAD_PHOTO, writeModel.getCn() , writeModel.getId(), isEdit ? MODE_EDIT : MODE_ADD, writeModel.getIcon());
			httpItem.setDelegate(this);
			uploadFile(httpItem);
		}
 	}

	/**
	 * Runs ImageUtils.rotateImage on the path, then returns without touching the view or model if
	 * the file is missing. The bitmap is sized to iv_asset's current width and height, and the
	 * file becomes the icon, which makes onGotHtml upload it before saving.
	 */
	public void setImage(String realPath) {
		File f = new File(realPath);
		ImageUtils.rotateImage(realPath);
		if (!new File(realPath).exists())
			return;
		if (f.exists()) {
			final Bitmap bmp = BitmapUtils.getBitmap(realPath, iv_asset.getWidth(), iv_asset.getHeight());
			iv_asset.setImageBitmap(bmp);
			iv_asset.setVisibility(View.VISIBLE);

			WriteAttachment attachment = new WriteAttachment(realPath);
			writeModel.setIcon(attachment);
		}
	}

	private void addNewContact(int reqID, List<ContactTreeModelItem> list) {
		// Results for other view ids and empty lists are ignored.
		if (reqID == R.id.layout_belong_user && list != null && list.size() > 0) {
			addViewToAddressBook(belong_user, list);
		}
	}

	/**
	 * Shows at most one owner, the first list item, and writes it into writeModel. Its delete
	 * button clears the shared list and the model's owner, then re-renders, which leaves the row
	 * empty.
	 */
	private void
	addViewToAddressBook(final ViewGroup parent, final List<ContactTreeModelItem> list)
	{
		// Cleared before the empty check, so passing an empty list also empties the row.
		parent.removeAllViews();
		if (list == null || list.size() <= 0) return;
		ContactTreeModelItem item = list.get(0);

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.address_book_item, null);

		TextView address_item_title = (TextView) layout
				.findViewById(R.id.address_item_title);
		ImageView address_item_delete = (ImageView) layout
				.findViewById(R.id.address_item_delete);
		address_item_title.setText(item.getText());

		// The model is updated here as well as the view, so the selected owner is what gets saved.
		// The contact picker gives the user's number and cn in its attributes.
		if (item.getUserno() == null && item.getAttributes() != null) {
			item.setUserno(item.getAttributes().getUserno());
			item.setCn(item.getAttributes().getCn());
		}
		writeModel.setContact_belong(item);

		address_item_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.clear();
				writeModel.setContact_belong(null);
				addViewToAddressBook(parent, list);
			}
		});
		parent.addView(layout);
	}

	/**
	 * The adapters are built first so the selections below have data to point at. In edit mode the
	 * server rows become writeModel, and a photo is requested only when both the file name and the
	 * checksum are non-empty.
	 */
	private void
	setModelInit(final AssetInitWriteModel modelInit)
	{
		if (modelInit == null) return;
		AssetInitWriteModel.AttrInit attr = modelInit.getAttr();
		setInitCurrencySpinner(attr);
		setInitLocationSpinner(attr);
		setInitDpcSpinner(attr);

		if (isEdit) {
			writeModel = modelInit.getRows();
			if (!TextUtils.isEmpty(writeModel.getFile_name()) && !TextUtils.isEmpty(writeModel
					.getCheck_sum())) {
				AssetPhotoAttachmentModel  attachment = new AssetPhotoAttachmentModel();
				attachment.setCn(writeModel.getCn());
				attachment.setId(writeModel.getId());
				writeModel.setIcon(attachment);

				HttpItem http = writeModel.getPhotoAsset(getActivity());

				if (http != null)
					imageLoader.DisplayImage(http, iv_asset, R.drawable.ic_user_namecard);
			}
			edt_id.setText(writeModel.getAsset_id());
			edt_name.setText(writeModel.getName());
			edt_branch.setText(writeModel.getBranch());
			edt_model.setText(writeModel.getModel());
			edt_serial.setText(writeModel.getSerial());
			edt_po_number.setText(writeModel.getPo_number());
			edt_cost.setText(writeModel.getPrice());
			// The other saved fields are shown too, so saving the form keeps them.
			edt_purchase_from.setText(writeModel.getPurchase_from());
			btn_purchase_date.setText(writeModel.getPurchase_date());
			edt_location_number.setText(writeModel.getLocation_number());
			cbx_active.setChecked(writeModel.getActive() == 1);
			toggleDepreciable.setChecked(writeModel.getDpc_active() == 1);
			cbx_round_number.setChecked(writeModel.getDpc_round_number() == 1);
			btn_coordinates.setChecked(writeModel.getGps_active() == 1);
			edt_salvage.setText(writeModel.getDpc_salvage());
			edt_usefull_life.setText(writeModel.getDpc_useful_year());
			// Linear search by id; the last match wins, and no match leaves the spinner where it
			// was.
			for (int i = 0; i < attr.getDpc_methods().size(); i++)
				if (attr.getDpc_methods().get(i).getId().equals(writeModel.getDpc_method())) sp_depreciation.setSelection(i);
			for (int i = 0; i < attr.getDpc_conventions().size(); i++)
				if (attr.getDpc_conventions().get(i).getId().equals(writeModel.getDpc_convention())) sp_convention.setSelection(i);
			if (!TextUtils.isEmpty(writeModel.getCurrency()))
				sp_currency_cost.setSelection(attr.getIndexCurency(writeModel.getCurrency()));
			if (!TextUtils.isEmpty(writeModel.getLocation_id()))
				sp_location.setSelection(attr.getIndexLocation(writeModel.getLocation_id()));
			if (!TextUtils.isEmpty(writeModel.getArea_id())) {
				// Filled directly with the saved location's areas so the saved area can be
				// selected immediately.
				adapterAreaInit.setDataList(attr.getListAreaByLocationId(writeModel.getLocation_id()));
				for (int i = 0; i < adapterAreaInit.getCount(); i++)
					if (writeModel.getArea_id().equals(adapterAreaInit.getDataList().get(i).getId())) sp_area.setSelection(i);
			}
			// The stored content becomes the editor HTML, server files join the attachment list
			// before the refresh, and the WebView is reloaded at the end.
			writeModel.setHtml(writeModel.getContent());
			if (writeModel.getFiles() != null) writeModel.getAttachments().addAll(writeModel.getFiles());
			refreshAttachment();

			// The stored owner is rebuilt as a one-item contact list and sent through
			// addNewContact with the owner row id, so it gets the same rendering and model update
			// as a manual pick.
			if (!TextUtils.isEmpty(writeModel.getBelong_username())) {
				List<ContactTreeModelItem> list = new ArrayList<>();
				ContactTreeModelItem item = new ContactTreeModelItem();
				item.setText(writeModel.getBelong_username());
				item.setUserno(writeModel.getBelong_uno());
				item.setCn(writeModel.getBelong_ucn());
				list.add(item);
				addNewContact(R.id.layout_belong_user, list);
			}
			wvEditor.reload();
		}
	}

	/**
	 * Each adapter takes the whole attr object; a null attr changes nothing.
	 */
	private void setInitCurrencySpinner(AssetInitWriteModel.AttrInit dataAttr) {
		if (dataAttr != null) {
			adapterCurrencyInit = new AssetCurrencyAdapter(getActivity(),
					android.R.layout.simple_spinner_item, dataAttr);
			adapterCurrencyInit.setDropDownViewResource(R.layout.tai_simple_spinner_item);
			sp_currency_cost.setAdapter(adapterCurrencyInit);
		}
	}

	private void setInitLocationSpinner(AssetInitWriteModel.AttrInit dataAttr) {
		if (dataAttr != null) {
			adapterLocationInit = new AssetLocationInitAdapter(getActivity(),
					android.R.layout.simple_spinner_item, dataAttr);
			adapterLocationInit.setDropDownViewResource(R.layout.tai_simple_spinner_item);
			sp_location.setAdapter(adapterLocationInit);

			// Starts empty; the location listener or setModelInit fills it.
			adapterAreaInit = new AssetAreaInitAdapter(getActivity(),
					android.R.layout.simple_spinner_item);
			adapterAreaInit.setDropDownViewResource(R.layout.tai_simple_spinner_item);
			sp_area.setAdapter(adapterAreaInit);
		}
	}

	private void setInitDpcSpinner(AssetInitWriteModel.AttrInit dataAttr) {
		if (dataAttr != null) {
			adapterDpcMethod = new AssetDepreciableMethodInitAdapter(getActivity(),
					android.R.layout.simple_spinner_item, dataAttr);
			adapterDpcMethod.setDropDownViewResource(R.layout.tai_simple_spinner_item);
			sp_depreciation.setAdapter(adapterDpcMethod);

			adapterDpcConvention = new AssetDepreciableConventionInitAdapter(getActivity(),
					android.R.layout.simple_spinner_item,  dataAttr);
			sp_convention.setAdapter(adapterDpcConvention);
		}
	}

	private void requestInit(String folderID) {
		// Both init requests are sent with this fragment as delegate, so the replies come back
		// through onHttpCompleted.
		HttpItem httpItem = RequestManager.requestInitDataWrite(getActivity(), C.ID_INIT_DATA, folderID);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}

	private void requestInitEdit(String bid) {
		HttpItem httpItem = RequestManager.requestInitDataEdit(getActivity(), C.ID_EDIT_INIT, bid);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}

	private void
	findView(View root)
	{
		wvEditor = (WebView) root.findViewById(R.id.webView);
		scroll_view = (ScrollView) root.findViewById(R.id.scroll_view);
		btn_expand = (CheckBox) root.findViewById(R.id.btn_expand);
		btn_expand_cost = (CheckBox) root.findViewById(R.id.btn_expand_cost);
		btn_expand_location = (CheckBox) root.findViewById(R.id.btn_expand_location);
		layout_model_more = (ViewGroup) root.findViewById(R.id.layout_model_more);
		layout_cost = (ViewGroup) root.findViewById(R.id.layout_cost);
		layout_location = (ViewGroup) root.findViewById(R.id.layout_location);
		layout_depreciation = (ViewGroup) root.findViewById(R.id.layout_depreciation);
		sp_currency_cost = (Spinner) root.findViewById(R.id.sp_currency_cost);
		sp_location = (Spinner) root.findViewById(R.id.sp_location);
		sp_area = (Spinner) root.findViewById(R.id.sp_area);
		sp_depreciation = (Spinner) root.findViewById(R.id.sp_depreciation);
		sp_convention = (Spinner) root.findViewById(R.id.sp_convention);
		toggleDepreciable = (ToggleButton) root.findViewById(R.id.btn_depreciable_asset);
		iv_asset = (ImageView) root.findViewById(R.id.iv_asset);
		iv_icon_asset = (ViewGroup) root.findViewById(R.id.iv_icon_asset);
		layout_belong_user = (ViewGroup) root.findViewById(R.id.layout_belong_user);
		belong_user = (ViewGroup) root.findViewById(R.id.belong_user);
		edt_name = (EditText) root.findViewById(R.id.edt_name);
		edt_id = (EditText) root.findViewById(R.id.edt_id);
		edt_branch = (EditText) root.findViewById(R.id.edt_branch);
		edt_model = (EditText) root.findViewById(R.id.edt_model);
		edt_serial = (EditText) root.findViewById(R.id.edt_serial);
		edt_po_number = (EditText) root.findViewById(R.id.edt_po_number);
		btn_purchase_date = (Button) root.findViewById(R.id.btn_purchase_date);
		edt_purchase_from = (EditText) root.findViewById(R.id.edt_purchase_from);
		edt_cost = (EditText) root.findViewById(R.id.edt_cost);
		edt_location_number = (EditText) root.findViewById(R.id.edt_location_number);
		cbx_active = (CheckBox) root.findViewById(R.id.cbx_active);
		cbx_round_number = (CheckBox) root.findViewById(R.id.cbx_round_number);
		edt_salvage = (EditText) root.findViewById(R.id.edt_salvage);
		edt_usefull_life = (EditText) root.findViewById(R.id.edt_usefull_life);
		btn_coordinates = (ToggleButton) root.findViewById(R.id.btn_coordinates);
		map_view = (MapView) root.findViewById(R.id.map_view);

		// EVENT HANDLER
		btn_expand.setOnClickListener(this);
		btn_expand_cost.setOnClickListener(this);
		btn_expand_location.setOnClickListener(this);

		// On each location pick the area list is swapped for that location's areas; before the
		// init reply both adapters are null and nothing happens.
		sp_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				if (adapterLocationInit != null) {
					AssetInitWriteModel.AttrInit.LocationsEntity currentLocation = adapterLocationInit.getDataList().getLocations().get(position);
					if (adapterAreaInit != null) adapterAreaInit.setDataList(adapterLocationInit.getDataList().getListAreaByLocationId(currentLocation.getId()));
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// The depreciation section is visible only while the toggle is checked; setChecked in
		// setModelInit fires this too when the state changes.
		toggleDepreciable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				layout_depreciation.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});

		iv_icon_asset.setOnClickListener(this);
		layout_belong_user.setOnClickListener(this);
		// The base class sets up the attachment and note sections from the same root view.
		initAttachmentPart(root);
		initNotePart(root);
	}

	private void
	initData() {
		setHtmlEditor(this);
		setWebView(wvEditor, scroll_view);
	}

	/**
	 * A null bundle gives a fragment with no arguments, so onActivityCreated sends no init
	 * request.
	 */
	public static AssetModifyFragment createInstance(Bundle bundle) {
		AssetModifyFragment fragment = new AssetModifyFragment();
		if (bundle != null) fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Null ids are left out and isEdit is always stored. For example, createInstance(null, "12",
	 * false) opens add mode for folder "12".
	 */
	public static AssetModifyFragment
	createInstance(String itemId, String folderId, boolean isEdit)
	{
		Bundle bd = new Bundle();
		if (folderId != null) bd.putString(KEY_FOLDER_ID, folderId);
		if (itemId != null)  bd.putString(KEY_ITEM_ID, itemId);
		bd.putBoolean(KEY_EDIT, isEdit);
		return createInstance(bd);
	}

	/**
	 * Casts the host; it handles back presses and receives the asset save reply.
	 */
	public AssetManagementActivity getActi() {
		return (AssetManagementActivity) getActivity();
	}

	/**
	 * The host implements this to handle taps on the asset image; onAttach's cast requires it.
	 */
	public interface IAssetModifyFragmentDelegate
	{
		void IAssetModifyFragmentDelegate_OnClickImageAsset(View v);
	}
}
