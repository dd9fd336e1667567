/*
 * Lets the user create a board folder or edit an existing one, and keeps a BoardFolderModel in
 * step with the form widgets. In create mode the model is built at once, with the passed tree item
 * as its parent folder. In edit mode the model stays null until the folder-detail response
 * arrives, so every handler that touches it checks for null first. Widget listeners write each
 * change into the model. Save copies the text fields into the model, checks it and sends it. HTTP
 * replies are parsed with Gson on the callback thread and then applied on the UI thread, and the
 * host activity must implement FolderOptionDelegate.
 */
package com.Miraria.GlobalGroupware.board;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.board.model.BoardFolderModel;
import com.Miraria.GlobalGroupware.board.model.BoardFolderResponse;
import com.Miraria.GlobalGroupware.board.model.BoardFolderSaved;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class BoardFolderOptions extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, IHttpManagerDelegate {

	/**
	 * Null in edit mode until the detail response is handled; it is then replaced by the converted
	 * response, or by an empty model if conversion yields null.
	 */
	private BoardFolderModel model;
	private Button btFolder;
	private TextView tvRouteButton;
	private RadioGroup rgFolderType, rgActive, rgShare;
	private CheckBox cbAnonymous;
	private EditText etTitle, etAbout;
	private BoardTreeItemModel listItem;
	private RequestManager requestManager;
	private FolderOptionDelegate delegate;

	/**
	 * "data" is the tree item the form starts from: the parent for a new folder, or the folder
	 * being edited. "data1" chooses edit mode when true.
	 */
	public static BoardFolderOptions createInstance(BoardTreeItemModel treeItemModel, boolean isEdit) {
		BoardFolderOptions boardFolderOptions = new BoardFolderOptions();
		Bundle bd = new Bundle();
		bd.putParcelable("data", treeItemModel);
		bd.putBoolean("data1", isEdit);
		boardFolderOptions.setArguments(bd);
		return boardFolderOptions;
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
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.board_folder_options, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		// Only edit mode changes the heading; create mode keeps the layout's own title text.
		if (getArguments().getBoolean("data1")) {
			tvTitle.setText(R.string.project_item_edit_msg);
		}

		btFolder = (Button) view.findViewById(R.id.btFolder);
		btFolder.setOnClickListener(this);

		tvRouteButton = (TextView) view.findViewById(R.id.tvRouteButton);
		tvRouteButton.setOnClickListener(this);

		etTitle = (EditText) view.findViewById(R.id.etTitle);
		etAbout = (EditText) view.findViewById(R.id.etAbout);

		rgFolderType = (RadioGroup) view.findViewById(R.id.rgFolderType);
		rgFolderType.setOnCheckedChangeListener(this);

		rgActive = (RadioGroup) view.findViewById(R.id.rgActive);
		rgActive.setOnCheckedChangeListener(this);

		rgShare = (RadioGroup) view.findViewById(R.id.rgShare);
		rgShare.setOnCheckedChangeListener(this);

		cbAnonymous = (CheckBox) view.findViewById(R.id.cbAnonymous);
		// Changes made before the model exists (edit mode, detail not yet loaded) are dropped;
		// notifyDataChanged later sets the box from the model.
		cbAnonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (model != null) {
					model.setNoname(isChecked);
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Edit mode: fields are filled only when the ID_REQUEST_VIEW reply reaches
		// onHandleResponse.
		if (getArguments().getBoolean("data1")) {
			listItem = (BoardTreeItemModel) getArguments().getParcelable("data");
			HttpItem httpItem = requestManager.folderDetail(listItem);
			httpItem.setDelegate(this);
			sendRequest(httpItem);
		} else {
			// Create mode: a fresh model gets the passed item as its super folder and the widgets
			// are filled right away.
			model = new BoardFolderModel();
			listItem = (BoardTreeItemModel) getArguments().getParcelable("data");
			model.setSuperFolder(listItem);
			// Checking radio buttons inside notifyDataChanged fires onCheckedChanged, which writes
			// the same values back into the model.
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
			// Save does nothing while the edit-mode detail is still loading.
			if (model == null) {
				break;
			}
			// Must run before canBeSaved, because the title and description reach the model only
			// here.
			prepare();
			if (model.canBeSaved()) {

				HttpItem httpItem = requestManager.folder(model);
				httpItem.setDelegate(this);
				sendRequest(httpItem);

			} else {
				Toast.makeText(getActivity(), getString(R.string.input_folder_name), Toast.LENGTH_SHORT).show();
				etTitle.requestFocus();
			}
			break;
		case R.id.ibCategory:
			delegate.onOpenCategorySetting(listItem);
			break;
		}

		// Handled cases still fall through to the base class; only ibBack returns true directly.
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			// contact picker result
			case C.ID_TO_LIST:
				// The picked contacts replace the whole share list, the labels are refreshed, and
				// the list is then handed to the host with option 0.
				setShare(data.getExtras().<ContactTreeModelItem> getParcelableArrayList("result"));
				delegate.onCC(model.getShare(), 0);
				break;
			}
		}
	}

	/**
	 * Requires a non-null model.
	 */
	public void setShare(ArrayList<ContactTreeModelItem> share) {
		model.setShare(share);
		notifyDataChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btFolder:
			SettingTreeDialog settingTreeDialog = new SettingTreeDialog();
			settingTreeDialog.show(getActivity().getSupportFragmentManager(), "dialog");
			break;
		case R.id.tvRouteButton:
			// A non-empty share list goes to the host through onCC. An empty or null list opens
			// the contact picker instead, and its result comes back in onActivityResult under
			// C.ID_TO_LIST.
			if (model.getShare() != null && model.getShare().size() > 0) {
				delegate.onCC(model.getShare(), 0);
			} else {
				ActivityUtils.startContacts(this, C.ID_TO_LIST, C.ID_TO_LIST, model.getShare(),
						false);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (model == null) {
			return;
		}
		switch (group.getId()) {
		case R.id.rgFolderType:
			// rbList gives btype 1 and any other checked id gives 2; notifyDataChanged maps 1 back
			// to rbList and every other value to rbPhoto.
			model.setBtype(checkedId == R.id.rbList ? 1 : 2);
			break;
		case R.id.rgActive:
			this.model.setIs_use(checkedId == R.id.rbActive ? true : false);
			break;
		case R.id.rgShare:
			// The share choice also shows or hides the route button. INVISIBLE keeps its space in
			// the layout.
			model.setIs_share(checkedId == R.id.rbShare ? true : false);
			if (model.isIs_share()) {
				tvRouteButton.setVisibility(View.VISIBLE);
			} else {
				tvRouteButton.setVisibility(View.INVISIBLE);
			}
			break;
		}

	}

	/**
	 * Ignored while the model is null, so a parent chosen before the edit-mode detail loads is
	 * lost.
	 */
	public void setSuperFolder(BoardTreeItemModel model) {
		if (this.model == null) {
			return;
		}
		this.model.setSuperFolder(model);
		notifyDataChanged();
	}

	private void notifyTextChanged() {
		etAbout.setText(model.getFolder_ment());
		etTitle.setText(model.getFolder_name());
	}

	private void notifyDataChanged() {
		// The button keeps its current text when there is no super folder or when its text is
		// "false", ignoring case.
		if (model.getSuperFolder() != null && !"false".equalsIgnoreCase(model.getSuperFolder().getText())) {
			btFolder.setText(model.getSuperFolder().getText());
		}
		// A non-empty share list shows the model's joined share string; otherwise the owner-only
		// label is shown.
		if (model.getShare() != null && model.getShare().size() > 0) {
			tvRouteButton.setText(model.getStrShareString());
		} else {
			tvRouteButton.setText(R.string.board_share_owner);
		}

		rgShare.check(model.isIs_share() ? R.id.rbShare : R.id.rbNoShare);

		rgActive.check(model.isIs_use() ? R.id.rbActive : R.id.rbNoActive);

		rgFolderType.check(model.getBtype() == 1 ? R.id.rbList : R.id.rbPhoto);
		cbAnonymous.setChecked(model.isNoname());

		if (model.isIs_share()) {
			tvRouteButton.setVisibility(View.VISIBLE);
		} else {
			tvRouteButton.setVisibility(View.INVISIBLE);
		}
	}

	private void prepare() {
		model.setFolder_name(etTitle.getText().toString());
		model.setFolder_ment(etAbout.getText().toString());
	}

	/**
	 * Finds the contact with indexOf (equals) and swaps in the new instance in place. A null list
	 * or a contact that is not present leaves everything unchanged, and the labels are not
	 * refreshed.
	 */
	public void changeContact(ContactTreeModelItem contactTreeModelItem) {
		if (model.getShare() != null) {
			int i = model.getShare().indexOf(contactTreeModelItem);
			if (i != -1) {
				model.getShare().set(i, contactTreeModelItem);
			}

		}
	}

	/**
	 * Replies that arrive after the fragment is detached are dropped. A successful save calls
	 * onRequestFinish before going back and calls it again at the end of run.
	 */
	private void onHandleResponse(final Message msg) {
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1) {
				// folder saved
				case C.REQUEST_ID_WRITE:
					BoardFolderSaved folderSaved = (BoardFolderSaved) msg.obj;
					if (folderSaved.isSuccess()) {
						onRequestFinish();
						getActivity().onBackPressed();
						delegate.onFolderListChanged(null);
					} else {
						Toast.makeText(getActivity(), folderSaved.getMsg(), Toast.LENGTH_SHORT).show();
					}
					break;

				// folder detail loaded
				case C.ID_REQUEST_VIEW:
					BoardFolderResponse response = (BoardFolderResponse) msg.obj;
					if (response.isSuccess() && response.getRows() != null) {
						// Edit mode gets its model only here, so notifyTextChanged is needed in
						// this path alone to fill the title and description.
						model = response.getRows().convert();

						if (model == null) {
							model = new BoardFolderModel();
						}
						notifyDataChanged();
						notifyTextChanged();
					} else {
						Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
					}
					break;

				}
				onRequestFinish();
			}
		});

	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem item, byte[] response) {
		// Bytes are decoded with the platform default charset.
		String data = new String(response);
		Message msg = Message.obtain();
		msg.arg1 = requestCode;

		Gson gson = new Gson();
		// Any other request code leaves msg.obj null.
		switch (requestCode) {
		case C.REQUEST_ID_WRITE:
			msg.obj = gson.fromJson(data, BoardFolderSaved.class);
			break;
		case C.ID_REQUEST_VIEW:
			msg.obj = gson.fromJson(data, BoardFolderResponse.class);
			break;
		}

		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem item) {
		Message msg = Message.obtain();
		// The request code is discarded, and every failure is reported to the base class as
		// C.NETWORK_ERROR.
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);

	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.board_folder_options_menu;
	}

	/**
	 * Callbacks the host activity must supply: a list refresh after a successful save (called with
	 * null), the category screen, and the share list handling.
	 */
	public interface FolderOptionDelegate {
		void onFolderListChanged(BoardTreeItemModel listItem);

		void onOpenCategorySetting(BoardTreeItemModel listItem);

		void onCC(ArrayList<ContactTreeModelItem> shares, int option);
	}

}
