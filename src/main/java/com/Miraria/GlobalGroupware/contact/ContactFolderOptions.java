/*
 * A form for creating or editing a contact folder, with name, description, in-use flag, share
 * flag, share list and parent folder. In edit mode the model stays null until the folder's details
 * arrive from the server; in add mode the argument item becomes the parent of a fresh model. Save
 * copies the text fields into the model, checks it and sends it. Server replies are parsed with
 * Gson in onHttpCompleted and applied on the UI thread. The host activity also changes the parent
 * and the share list through setSuperFolder, setShare and changeContact.
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contact.models.FolderModel;
import com.Miraria.GlobalGroupware.contact.models.FolderResponseModel;
import com.Miraria.GlobalGroupware.contact.models.FolderSaved;
import com.Miraria.GlobalGroupware.contact.models.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ContactFolderOptions extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		IHttpManagerDelegate {
	private EditText etTitle;
	private EditText etAbout;
	private RadioGroup rgUse;
	private RadioGroup rgShare;
	private Button btFolder;
	private TextView tvRouteButton;

	/**
	 * Null in edit mode until the detail response is applied; handlers that touch it check for
	 * null first.
	 */
	private FolderModel model;

	/**
	 * The folder being edited, or in add mode the parent folder.
	 */
	private SettingTreeItemModel listItem;

	public static interface FolderOptionDelegate {
		public void onFolderListChanged(SettingTreeItemModel item);

		public void onCC(ArrayList<ContactTreeModelItem> values, int idx);
	}

	private FolderOptionDelegate delegate;
	private RequestManager requestManager;

	public static ContactFolderOptions createInstance(
			SettingTreeItemModel item, boolean isEdit) {
		ContactFolderOptions fragment = new ContactFolderOptions();
		Bundle bundle = new Bundle();
		// "data" holds the folder item and "data1" holds the edit flag.
		bundle.putParcelable("data", item);
		bundle.putBoolean("data1", isEdit);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement FolderOptionDelegate, or this cast throws
		// ClassCastException.
		delegate = (FolderOptionDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.board_folder_options_menu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_folder_options, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		if (getArguments().getBoolean("data1")) {
			tvTitle.setText(R.string.project_item_edit_msg);
		}
		btFolder = (Button) view.findViewById(R.id.btFolder);
		btFolder.setOnClickListener(this);
		tvRouteButton = (TextView) view.findViewById(R.id.tvRouteButton);
		tvRouteButton.setOnClickListener(this);
		etTitle = (EditText) view.findViewById(R.id.etTitle);
		etAbout = (EditText) view.findViewById(R.id.etAbout);
		rgUse = (RadioGroup) view.findViewById(R.id.rgUse);
		rgUse.setOnCheckedChangeListener(this);
		rgShare = (RadioGroup) view.findViewById(R.id.rgShare);
		rgShare.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments().getBoolean("data1")) {
			listItem = getArguments().getParcelable("data");
			// The detail reply fills the model later in onHandleResponse.
			HttpItem request = requestManager.folderDetail(listItem);
			request.setDelegate(this);
			sendRequest(request);
		} else {// the passed item is the super folder
			model = new FolderModel();
			listItem = getArguments().getParcelable("data");
			model.setSuperFolder(listItem);
			// The views exist here because onCreateView runs before onActivityCreated.
			notifyDataChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(View item) {
		switch (item.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			return true;
		case R.id.ibSave:
			// Save is ignored until the model has loaded.
			if (model == null) {
				break;
			}
			prepare();
			// The only message shown on failure asks for a folder name.
			if (model.canBeSaved()) {
				HttpItem request = requestManager.folder(model);
				request.setDelegate(this);
				sendRequest(request);
			} else {
				String msg = getString(R.string.input_folder_name);
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				etTitle.requestFocus();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == C.ID_TO_LIST) {
			Bundle bundle = data.getExtras();
			ArrayList<ContactTreeModelItem> items = bundle
					.getParcelableArrayList("result");
			setShare(items);
			// After the contact picker returns, the new share list opens straight away in the
			// share editor.
			delegate.onCC(model.getShare(), 0);
		}

	}

	/**
	 * Needs a loaded model.
	 */
	public void setShare(ArrayList<ContactTreeModelItem> items) {
		model.setShare(items);
		notifyDataChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btFolder:
			// The chosen folder comes back through the activity's onItemDialogClick to
			// setSuperFolder.
			SettingTreeDialog dialog = new SettingTreeDialog();
			dialog.show(getActivity().getSupportFragmentManager(), "dialog");
			break;
		case R.id.tvRouteButton:
			if (model == null) {
				break;
			}
			// A non-empty share list opens the share editor. A null or empty list opens the
			// contact picker, whose result arrives in onActivityResult as C.ID_TO_LIST.
			if (model.getShare() != null && model.getShare().size() > 0) {
				delegate.onCC(model.getShare(), 0);
			} else {
				ActivityUtils.startContacts(this, C.ID_TO_LIST, C.ID_TO_LIST,
						model.getShare(), false);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		if (model == null) {
			return;
		}
		switch (radioGroup.getId()) {
		case R.id.rgUse:
			// i is the id of the checked radio button.
			model.setIs_use(i == R.id.rbUse);
			break;
		case R.id.rgShare:
			model.setIs_share(i == R.id.rbShare);
			if (model.isIs_share()) {
				tvRouteButton.setVisibility(View.VISIBLE);
			} else {
				tvRouteButton.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	public void setSuperFolder(SettingTreeItemModel item) {
		if (model == null) {
			return;
		}
		model.setSuperFolder(item);
		notifyDataChanged();
	}

	private void notifyTextChanged() {
		etAbout.setText(model.getFolder_ment());
		etTitle.setText(model.getFolder_name());
	}

	private void notifyDataChanged() {
		if (model.getSuperFolder() != null) {
			String text = model.getSuperFolder().getText();
			// A parent text of "false", in any case, shows as a blank button.
			if ("false".equalsIgnoreCase(text)) {
				text = "";
			}
			btFolder.setText(text);
		}
		if (model.getShare() != null && model.getShare().size() > 0) {
			tvRouteButton.setText(model.getStrShareString());
		} else {
			tvRouteButton.setText(R.string.board_share_owner);
		}
		// check() also fires onCheckedChanged, which writes the same values back into the model.
		rgShare.check(model.isIs_share() ? R.id.rbShare : R.id.rbNoShare);
		rgUse.check(model.isIs_use() ? R.id.rbUse : R.id.rbNotUse);
		if (model.isIs_share()) {
			tvRouteButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's layout space, so the form does not shift.
			tvRouteButton.setVisibility(View.INVISIBLE);
		}
	}

	private void prepare() {
		model.setFolder_name(etTitle.getText().toString());
		model.setFolder_ment(etAbout.getText().toString());
	}

	public void changeContact(ContactTreeModelItem contact) {
		if (model.getShare() != null) {
			// The entry is matched with indexOf, so ContactTreeModelItem equality decides which
			// entry is replaced; an item that is not found is ignored.
			int position = model.getShare().indexOf(contact);
			if (position != -1) {
				model.getShare().set(position, contact);
			}
		}
	}

	private void onHandleResponse(Message msg) {
		// Replies that arrive after the fragment is detached are dropped, since getActivity()
		// would then be null.
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
				case C.REQUEST_ID_WRITE: {
					FolderSaved result = (FolderSaved) msg.obj;
					// On a successful save the form closes and the folder list is refreshed;
					// return skips the second onRequestFinish below.
					if (result.isSuccess()) {
						onRequestFinish();
						getActivity().onBackPressed();
						delegate.onFolderListChanged(null);
						return;
					} else {
						Toast.makeText(getActivity(), result.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case C.ID_REQUEST_VIEW: {
					FolderResponseModel result = (FolderResponseModel) msg.obj;
					if (result.isSuccess() && result.getRows() != null) {
						model = result.getRows().convert();
						// A null result from convert() becomes an empty model, so later null
						// checks on the model pass.
						if (model == null) {
							model = new FolderModel();
						}
						notifyDataChanged();
						notifyTextChanged();
					} else {
						Toast.makeText(getActivity(), result.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				}
				onRequestFinish();
			}
		});

	}

	@Override
	public void onHttpCompleted(int requestId, IRequestItem item, byte[] rs) {
		// The body is decoded with the platform default charset.
		String result = new String(rs);
		Message msg = Message.obtain();
		msg.arg1 = requestId;
		Gson gson = new Gson();
		// A reply with any other request id leaves msg.obj null, so onHandleResponse only calls
		// onRequestFinish.
		switch (requestId) {
		case C.REQUEST_ID_WRITE: {
			FolderSaved model = gson.fromJson(result, FolderSaved.class);
			msg.obj = model;
			break;
		}
		case C.ID_REQUEST_VIEW: {
			FolderResponseModel model = gson.fromJson(result,
					FolderResponseModel.class);
			msg.obj = model;
			break;
		}
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestId, IRequestItem item) {
		Message msg = Message.obtain();
		// Every failure is reported as C.NETWORK_ERROR, whatever the request was.
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}
}
