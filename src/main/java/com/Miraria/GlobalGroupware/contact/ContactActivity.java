/*
 * Hosts the contact screens as fragments found by string tags ("tree", "list", "view", "write",
 * plus the setting, folder and contact tags). It implements each screen's delegate interface and
 * passes callbacks from one fragment to another by looking the target up by tag; a callback whose
 * target is not on screen does nothing. It starts on the tree. Tree clicks open a list, a contact
 * view, the sync activity or the folder settings page, and edit or write buttons open the write
 * form. Results from the contact, date, gallery and camera pickers come back through
 * onActivityResult and go to the write form, or to the view for images.
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.board.PermisionFragment;
import com.Miraria.GlobalGroupware.contact.contactpicker.ContactsPickerActivity;
import com.Miraria.GlobalGroupware.contact.models.ContactListModelItem;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeObject;
import com.Miraria.GlobalGroupware.contact.models.ContactViewModel;
import com.Miraria.GlobalGroupware.contact.models.ContactViewNameValue;
import com.Miraria.GlobalGroupware.contact.models.FolderMoveItem;
import com.Miraria.GlobalGroupware.contact.models.GroupMoveItem;
import com.Miraria.GlobalGroupware.contact.models.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.mail.MailActivity;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.ContactManager;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.picker.DatePickerActivity;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.Calendar;

public class ContactActivity extends BaseActivity implements
		ContactTreeFragment.ContactTreeDelegate,
		ContactListFragment.ContactListDelegate,
		QuickAction.OnActionItemClickListener,
		ContactListOptionFragment.ContactListDelegate,
		ContactWriteFragment.ContactWriteDelegate,
		ContactViewFragment.ContactViewDelegate,
		SettingTreeFragment.TreeSettingDelegate,
		ContactFolderOptions.FolderOptionDelegate,
		SettingTreeDialog.SettingTreeDialogDelegate,
		PermisionFragment.PermissionDelegate,
		MoveFoldersFM.FolderListDelegate, MoveGroupsFM.GroupListDelegate {
	private static final String TAG_CATEGORY_LIST = "cat";
	private static final String TAG_SETTING = "extra";// for setting page
	private static final String TAG_FOLDER = "extra1";// for adding/editing
	// folder
	private static final String TAG_CONTACT = "extra2";

	/**
	 * Returned by getTabKey.
	 */
	private static final String TAG = "address";
	/**
	 * Request code for the phone contact picker, matched in onActivityResult.
	 */
	protected static final int PICK_CONTACT_REQUEST = 16;
	/**
	 * Request code given to ConfirmDialog when a folder is deleted, so onConfirmed knows that the
	 * payload is a SettingTreeItemModel.
	 */
	private static final int ID_DELETE_FOLDER = 100;
	private static final int ID_DELETE_CATEGORY = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.launchLoginPage(this);
		// Only on first creation; after recreation the fragment manager restores its own
		// fragments, so adding the tree again would stack a duplicate.
		if (savedInstanceState == null) {
			replace(new ContactTreeFragment(), "tree", false, false);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance re-sends the intent only when its "data" extra is C.ID_VIEW_LAYOUT
		// (default 0 otherwise); setFlags(0) first drops every flag the incoming intent carried.
		int data = intent.getIntExtra("data", 0);
		if (data == C.ID_VIEW_LAYOUT) {
			intent.setFlags(0);
			this.startActivity(intent);
		}
	}

	@Override
	protected void onMyOptionMenuClicked(View v, ViewGroup menu) {
		super.onMyOptionMenuClicked(v, menu);
		switch (v.getId()) {
		// Opens the write form prefilled with the contact shown in the view, with its folder and
		// seqno; nothing happens until the view has a model.
		case R.id.ibEdit: {
			ContactViewFragment fragment = (ContactViewFragment) getSupportFragmentManager()
					.findFragmentByTag("view");
			if (fragment != null && fragment.getModel() != null) {
				AppSetting.getInstance(this).getDomain();
				ContactWriteFragment wf = ContactWriteFragment.createInstance(
						fragment.getModel(), fragment.getFolder(),
						fragment.getSeqno());
				replace(wf, "write", true, true);
			}
			break;
		}
		// A new contact is written with no model and no seqno, into the folder of the list on
		// screen.
		case R.id.ibWrite: {
			ContactListFragment fragment = (ContactListFragment) getSupportFragmentManager()
					.findFragmentByTag("list");
			if (fragment != null) {
				ContactWriteFragment wf = ContactWriteFragment
						.createInstance(null, fragment.getFolder(), null);
				replace(wf, "write", true, true);
			}
			break;
		}
		}
	}

	/**
	 * Goes back one step first, then refreshes whichever of the view and list fragments can still
	 * be found by tag.
	 */
	@Override
	public void notifyItemsChanged() {
		onBackPressed();
		ContactViewFragment f = (ContactViewFragment) getSupportFragmentManager()
				.findFragmentByTag("view");
		if (f != null) {
			f.refresh();
		}
		ContactListFragment list = (ContactListFragment) getSupportFragmentManager()
				.findFragmentByTag("list");
		if (list != null) {
			list.refresh();
		}
	}

	@Override
	protected String getTabKey() {
		return TAG;
	}

	/**
	 * Passes the picked share list to the folder options form, if that form is open.
	 */
	@Override
	public void onContactsResult(ArrayList<ContactTreeModelItem> items, int rq) {
		ContactFolderOptions settingFolder = (ContactFolderOptions) getSupportFragmentManager()
				.findFragmentByTag(TAG_FOLDER);
		if (settingFolder != null) {
			settingFolder.setShare(items);
		}
	}

	@Override
	public void onContactItemClicked(ContactTreeModelItem item) {
		PermisionFragment fragment = PermisionFragment.createInstance(item);
		// Uses add rather than replace, so the screen below stays in place under the permission
		// screen.
		add(fragment, TAG_CONTACT, true, true);
	}

	@Override
	public void onTreeItemClicked(ContactTreeObject item, int idx) {
		// Tree ids "setting_sync" and "setting" are special entries; every other node is a contact
		// or a folder.
		if ("setting_sync".equals(item.getId())) {
			Intent intent = new Intent(this, ContactSyncActivity.class);
			this.startActivity(intent);
		} else if ("setting".equals(item.getId())) {
			replace(new SettingTreeFragment(), TAG_SETTING, true, true);
		} else {
			String folder = item.getFolder();
			if (item.isUser()) {
				int type = 0;
				String atype = null, value = null;
				// Contacts outside the organization are found by atype and address number (type
				// 2). Organization users are found by their folder and "cn_userno" (type 1); for
				// example, cn "abc" and userno "7" give "abc_7".
				if (!item.isOrg()) {
					atype = item.getAtype();
					value = item.getAddrno();
					type = 2;
				} else {
					atype = folder;
					value = item.getAttribute().getCn() + "_"
							+ item.getAttribute().getUserno();
					type = 1;
				}
				replace(ContactViewFragment.createInstance(atype, value,
						folder, type), "view", true, true);
			} else {
				// A folder node with an empty folder id is ignored.
				if (!TextUtils.isEmpty(folder)) {
					replace(ContactListFragment.createInstance(item), "list",
							true, true);
				}
			}
		}
	}

	@Override
	public void onListItemClick(ContactListModelItem item) {
		// A null item is ignored.
		if (item == null) {
			return;
		}
		String atype = null, value = null;
		int type = 2;
		// Folder ids starting with "g" are groups and use the same "cn_userno" key as organization
		// users (type 1). Any other folder, including null, uses the address number (type 2).
		if (item.getFolder() != null && item.getFolder().startsWith("g")) {// is
			// group
			atype = item.getAtype();
			value = item.getCn() + "_" + item.getUserno();
			type = 1;
		} else {
			atype = item.getAtype();
			value = item.getAddrno();
			type = 2;
		}
		replace(ContactViewFragment.createInstance(atype, value,
				item.getFolder(), type), "view", true, true);
	}

	@Override
	public void startImportContact() {
		Intent intent = new Intent(this, ContactsPickerActivity.class);
		this.startActivityForResult(intent, PICK_CONTACT_REQUEST);
	}

	@Override
	public void openDateInput() {
		Intent intent = new Intent(this, DatePickerActivity.class);
		Calendar currentDate = Calendar.getInstance();
		// Opens the picker on today's date; Calendar.MONTH is zero-based, so March is passed as 2.
		DatePickerActivity
				.addParams(intent, currentDate.get(Calendar.DATE),
						currentDate.get(Calendar.MONTH),
						currentDate.get(Calendar.YEAR), 0, 1);
		startActivityForResult(intent, C.ID_DATE_PICKER);
	}

	@Override
	public void onTakeIconClicked(View anchor) {
		// Both actions come back to onItemClick in this activity.
		QuickAction quickAction = new QuickAction(this, 1);
		ActionItem takeAction = new ActionItem(C.ID_TAKE_PICTURE,
				getString(R.string.home_take_picture_label), null);
		ActionItem attachAction = new ActionItem(C.ID_ATTACH_FILE,
				getString(R.string.home_attach_label), null);
		quickAction.setOnActionItemClickListener(this);
		quickAction.addActionItem(attachAction);
		quickAction.addActionItem(takeAction);
		quickAction.show(anchor);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for every request code, after super has seen them.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PICK_CONTACT_REQUEST: {
			ContactWriteFragment fragment = (ContactWriteFragment) getSupportFragmentManager()
					.findFragmentByTag("write");
			if (fragment != null) {
				// A missing "contact_id" becomes 0 before it is passed to ContactManager.
				long id = data.getLongExtra("contact_id", 0);
				ContactManager mgr = new ContactManager();
				fragment.setRawContact(mgr.getRawContactFromUri(this, id));
			}
			break;
		}
		case C.ID_DATE_PICKER: {
			// The extras "data", "data1" and "data2" carry day, month and year, which setDateValue
			// takes in year, month, day order.
			int day = data.getIntExtra("data", 0);
			int month = data.getIntExtra("data1", 0);
			int year = data.getIntExtra("data2", 0);
			ContactWriteFragment fragment = (ContactWriteFragment) getSupportFragmentManager()
					.findFragmentByTag("write");
			if (fragment != null) {
				fragment.setDateValue(year, month, day);
			}
			break;
		}
		case C.ID_ATTACH_FILE: {
			// The gallery URI is turned into a file path. The write form takes the image if it is
			// open; otherwise the view adds it.
			Uri uri = data.getData();
			String path = StorageHelper.getRealPath(uri, this);
			ContactWriteFragment fragment = (ContactWriteFragment) getSupportFragmentManager()
					.findFragmentByTag("write");
			if (fragment != null) {
				fragment.setImage(path);
			} else {
				ContactViewFragment fragment_v = (ContactViewFragment) getSupportFragmentManager()
						.findFragmentByTag("view");
				if (fragment_v != null) {
					fragment_v.addImage(path);
				}
			}
			break;
		}
		case C.ID_TAKE_PICTURE: {
			// The camera path comes from ActivityUtils, not from the result intent.
			String path = ActivityUtils.getOutPutFilePath(this);
			ContactWriteFragment fragment = (ContactWriteFragment) getSupportFragmentManager()
					.findFragmentByTag("write");
			if (fragment != null) {
				fragment.setImage(path);
			} else {
				ContactViewFragment fragment_v = (ContactViewFragment) getSupportFragmentManager()
						.findFragmentByTag("view");
				if (fragment_v != null) {
					fragment_v.addImage(path);
				}
			}
			break;
		}
		}
	}

	@Override
	public void onPhoneCallClicked(ContactViewNameValue item) {
		// ACTION_CALL places the call directly instead of opening the dialer, and it needs the
		// CALL_PHONE permission.
		String uri = "tel:" + item.getFvalue().trim();
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
		startActivity(intent);
	}

	@Override
	public void onMailClicked(ContactViewNameValue item) {
		String[] value = new String[] { item.getFvalue() };
		Intent intent = new Intent(this, MailActivity.class);
		// REORDER_TO_FRONT brings an existing MailActivity forward instead of stacking a new one.
		// The "data" extra set to C.ID_WRITE_LAYOUT together with "to_email" asks it for a compose
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("to_email", value);
		intent.putExtra("data", C.ID_WRITE_LAYOUT);
		this.startActivity(intent);
	}

	@Override
	public void onDelete(ContactViewModel model) {
		// Deletion waits for the dialog; on a yes, onConfirmed calls delete() on the view
		// fragment.
		ConfirmDialog dialog = ConfirmDialog.createInstance(R.string.delete_label,
				R.string.delete_contact_confirm_message, C.ID_DELETE_VIEW, null);
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onConfirmed(boolean result, int requestCode, Object msg) {
		super.onConfirmed(result, requestCode, msg);
		// A "no" answer does nothing for any request code.
		if (result) {
			switch (requestCode) {
			case C.ID_DELETE_VIEW: {
				ContactViewFragment fragment = (ContactViewFragment) getSupportFragmentManager()
						.findFragmentByTag("view");
				if (fragment != null) {
					fragment.delete();
				}
				break;
			}
			case ID_DELETE_FOLDER:
				SettingTreeFragment fragment = (SettingTreeFragment) getSupportFragmentManager()
						.findFragmentByTag(TAG_SETTING);
				if (fragment != null) {
					// msg is the item that onSettingTreeItem passed as the dialog payload.
					fragment.delete((SettingTreeItemModel) msg);
				}
				break;
			}
		}
	}

	@Override
	public void onSettingTreeItem(SettingTreeItemModel item, int command) {
		// command is the id of the icon tapped on the settings row. Add opens the form with the
		// row as the parent folder, and edit opens it with the edit flag set.
		switch (command) {
		case R.id.ivAdd: {
			add(ContactFolderOptions.createInstance(item, false), TAG_FOLDER,
					true, true);
			break;
		}
		case R.id.ivDelete: {
			String message = getString(R.string.board_folder_del_confirm_msg);
			ConfirmDialog dialog = ConfirmDialog.createInstance(
					item.getText(), message, ID_DELETE_FOLDER, item);
			dialog.show(getSupportFragmentManager(), "dialog");
			break;
		}
		case R.id.ivEdit: {
			add(ContactFolderOptions.createInstance(item, true), TAG_FOLDER,
					true, true);
			break;
		}
		}
	}

	@Override
	public void onAddNewFolderContact() {
		// A new top-level folder gets an empty model as its parent.
		add(ContactFolderOptions.createInstance(new SettingTreeItemModel(),
				false), TAG_FOLDER, true, true);
	}

	@Override
	public void onCC(ArrayList<ContactTreeModelItem> values, int idx) {
		ContactListOptionFragment editCategoryFM = ContactListOptionFragment
				.createInstance(values,
						getString(R.string.board_share_owner), idx);
		add(editCategoryFM, TAG_CONTACT, true, true);
	}

	@Override
	public void onFolderListChanged(SettingTreeItemModel item) {
		// Called by the folder options form after a save, so the settings tree reloads.
		SettingTreeFragment fragment = (SettingTreeFragment) getSupportFragmentManager()
				.findFragmentByTag(TAG_SETTING);
		if (fragment != null) {
			fragment.refresh();
		}
	}

	@Override
	public void onItemDialogClick(SettingTreeItemModel item) {
		// Carries the parent folder chosen in SettingTreeDialog back into the open folder form.
		ContactFolderOptions optionsFolder = (ContactFolderOptions) getSupportFragmentManager()
				.findFragmentByTag(TAG_FOLDER);
		if (optionsFolder != null) {
			optionsFolder.setSuperFolder(item);
		}
	}

	@Override
	public void onContactPermission(ContactTreeModelItem item) {
		// An edited permission entry is written back into the folder form's share list.
		ContactFolderOptions f = (ContactFolderOptions) getSupportFragmentManager()
				.findFragmentByTag(TAG_FOLDER);
		if (f != null) {
			f.changeContact(item);
		}
	}

	@Override
	public void onFolderSelected(FolderMoveItem item, int cmd) {
		// Passes the chosen move target and command to the list fragment on screen.
		ContactListFragment f = (ContactListFragment) getSupportFragmentManager()
				.findFragmentByTag("list");
		if (f != null) {
			f.onAction(cmd, item);
		}
	}

	@Override
	public void onGroupSelected(GroupMoveItem item, int cmd) {
		ContactListFragment f = (ContactListFragment) getSupportFragmentManager()
				.findFragmentByTag("list");
		if (f != null) {
			f.onAction(cmd, item);
		}
	}

	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		switch (actionId) {
		case C.ID_TAKE_PICTURE: {
			// Both requests come back to onActivityResult under the same ids that the quick action
			// items use.
			ActivityUtils.startCapturePhoto(this, C.ID_TAKE_PICTURE);
			break;
		}
		case C.ID_ATTACH_FILE: {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, C.ID_ATTACH_FILE);
			break;
		}
		}
	}
}
