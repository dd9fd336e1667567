/*
 * Hosts the calendar screens as fragments and acts as the delegate for each of them, routing their
 * callbacks to other fragments that it finds again by tag. The tag given to replace must match the
 * tag used in findFragmentByTag later: "tree", "list", "write", "view", "search", TAG_SETTING,
 * TAG_SETTING + 1, TAG_CONTACT and TAG_CATEGORY_LIST. Confirm and input dialogs carry a request
 * code and a holder object, and onConfirmed and onInputText switch on that code and cast the
 * holder back to the type the caller stored. Date and time picking runs in a separate activity,
 * and its result is passed through onActivityResult to the "write" fragment.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.board.PermisionFragment;
import com.Miraria.GlobalGroupware.calendar.model.CalendarAttribute;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarSettingCategory;
import com.Miraria.GlobalGroupware.calendar.model.CalendarTreeItemModel;
import com.Miraria.GlobalGroupware.calendar.model.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.contact.ContactListOptionFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.dialog.FTimePickerDialog;
import com.Miraria.GlobalGroupware.dialog.InputStringDialog;
import com.Miraria.picker.DatePickerActivity;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarActivity extends BaseActivity implements CalendarTreeFragment.CalendarTreeDelegate,
		CalendarViewFragment.CalendarViewDelegate, ConfirmDialog.OnConfirmed, QuickAction.OnActionItemClickListener,
		FTimePickerDialog.FTimePickerDialogDelegate, CalendarWriteFragment.CalendarWriteDelegate,
		CalendarWeekFragmentItem.WeekFragmentListener, CalendarDayFramentItem.DayFragmentDelegate,
		CalendarDetailFragment.CalendarDetailDelegate, SettingTreeFragment.TreeSettingDelegate,
		CalendarFolderOptions.FolderOptionDelegate, ContactListOptionFragment.ContactListDelegate,
		PermisionFragment.PermissionDelegate, SettingTreeDialog.SettingTreeDialogDelegate,
		CategoryListFragment.CategoryListDelegate, InputStringDialog.InputDialogListener,
		CalendarGuestFragment.GuestFragmentDelegate, CalendarSearchFragment.FragmentAction {
	private static final String TAG_SETTING = "extra";
	private static final String TAG_CONTACT = "extra2";
	private static final String TAG_CATEGORY_LIST = "cat";

	/**
	 * These request codes are compared in onConfirmed next to 124, the delete code shared with the
	 * quick action menu, so they must stay distinct from it.
	 */
	private static final int ID_DELETE_FOLDER = 100;
	private static final int ID_DELETE_CATEGORY = 101;
	/**
	 * Is true only between onResume and onStop, so onNewIntent acts only while the screen is in
	 * the foreground.
	 */
	private boolean refresh = false;

	/**
	 * init area
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Adds the initial tree and list only on first creation; after a restore the fragment
		// manager brings back the existing fragments.
		if (savedInstanceState == null) {
			replace(new CalendarTreeFragment(), "tree", false, false);
			replace(CalendarViewFragment.newInstance(null, null, "mycal"), "list", true, false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.refresh = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.refresh = true;

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * This function is called when this Activity object is already in the stack (not create new)
	 * and you call startActivity
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent on a visible screen restarts the calendar: if an edit screen is open the
		// user is asked first, otherwise the activity finishes and starts a fresh copy of itself.
		if (refresh) {
			Fragment write = getSupportFragmentManager().findFragmentByTag("write");
			if (write != null) {
				// 163: restart request, handled in onConfirmed
				showDiaLog(ConfirmDialog.createInstance(R.string.confirm_title, R.string.leave_screen_msg, C.ID_BACK_HOME,
						null));
			} else {
				finish();
				startActivity(new Intent(this, CalendarActivity.class));
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onTreeLoaded() {

	}

	@Override
	public void onCalendarTreeItemClicked(CalendarTreeItemModel item) {
		// "setting_sync" opens a separate activity and returns. "setting" opens the settings tree
		// without returning, so it still reaches the attribute check below.
		if ("setting_sync".equals(item.getId())) {
			Intent intenSync = new Intent(this, CalSyncActivity.class);
			startActivity(intenSync);
			return;
		}
		if ("setting".equals(item.getId())) {
			replace(new SettingTreeFragment(), TAG_SETTING, true, true);
		}
		if (item.getAttributeObject() == null)
			return;
		String title = item.getAttributeObject().getFolder();
		replace(CalendarViewFragment.newInstance(item, title, null), "list", true, false);

	}

	/**
	 * date picker area
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled picker leaves the write form as
		// it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case C.ID_DATE_PICKER: // date picked
				// The date extras are "data2" for year, "data1" for month, "data" for day and
				// "data3" for which field; the fields not set here keep the current time's values.
				int yr = data.getIntExtra("data2", 0);
				int mth = data.getIntExtra("data1", 0);
				int day = data.getIntExtra("data", 0);
				int which = data.getIntExtra("data3", 0);
				Calendar c = Calendar.getInstance();
				c.set(Calendar.DAY_OF_MONTH, day);
				c.set(Calendar.MONTH, mth);
				c.set(Calendar.YEAR, yr);
				CalendarWriteFragment write = (CalendarWriteFragment) getSupportFragmentManager().findFragmentByTag(
						"write");
				if (write != null) {
					write.onChangeTime(c, which);
				}
				break;
			case C.ID_TIME_PICKER: // time picked
				// Only the hour and minute are set, so c1 keeps today's date; "data3" again tells
				// the write fragment which field changed.
				int hrs = data.getIntExtra("data4", 0);
				int min = data.getIntExtra("data5", 0);
				int whichTime = data.getIntExtra("data3", 0);

				Calendar c1 = Calendar.getInstance();
				c1.set(Calendar.HOUR_OF_DAY, hrs);
				c1.set(Calendar.MINUTE, min);
				CalendarWriteFragment write1 = (CalendarWriteFragment) getSupportFragmentManager().findFragmentByTag(
						"write");
				if (write1 != null) {
					write1.onChangeTime(c1, whichTime);
				}
				break;
			}
		}
	}

	@Override
	public void openDatePicker(int day, int month, int year, int which) {
		Intent intent = new Intent(this, DatePickerActivity.class);
		// The request code C.ID_DATE_PICKER routes the result to the date case of
		// onActivityResult. The time picker passes 2 here instead of 1 and uses its own request
		// code.
		DatePickerActivity.addParams(intent, day, month, year, which, 1);
		startActivityForResult(intent, C.ID_DATE_PICKER);
	}

	@Override
	public void openTimePicker(int hour, int minute, int which) {
		Intent intent = new Intent(this, DatePickerActivity.class);
		DatePickerActivity.addTimeParams(intent, hour, minute, which, 2);
		startActivityForResult(intent, C.ID_TIME_PICKER);
	}

	@Override
	public void onDetailRequest(CalendarDataItem item, CalendarAttribute mAtt) {
		// Items whose id contains "holiday_" open no detail page.
		if (item.getId() != null && item.getId().contains("holiday_"))
			return;
		boolean del = false;
		boolean edit = false;
		// A right is granted if the folder attribute allows it, the user is admin, or the item's
		// own flag is 1. For example, if mAtt gives no delete or admin right but item.getIsdel()
		// == 1, del is still true.
		if (mAtt.isIsdel() || mAtt.isIsadmin() || item.getIsdel() == 1) {
			del = true;
		}
		if (mAtt.isIsedit() || mAtt.isIsadmin() || item.getIsedit() == 1) {
			edit = true;
		}
		CalendarDetailFragment view = CalendarDetailFragment.createInstance(item, item.getCtype(), edit, del);
		replace(view, "view", true, false);
	}

	@Override
	public void onWriteClicked(CalendarTreeItemModel selectedItem, String ctype) {
		replace(CalendarWriteFragment.createInstance(null, ctype), "write", true, false);

	}

	@Override
	public void onEditClicked(View anchor, CalendarDataItem item, CalendarAttribute mAtt, String ctype) {
		// Menu entries use the same rights as onDetailRequest; ids 124 (delete) and 17 (edit) are
		// handled in onItemClick.
		QuickAction action = new QuickAction(this, 1);
		if (mAtt.isIsdel() || mAtt.isIsadmin() || item.getIsdel() == 1) {
			ActionItem del = new ActionItem(124, getString(R.string.delete_label), null);
			action.addActionItem(del);
		}
		if (mAtt.isIsedit() || mAtt.isIsadmin() || item.getIsedit() == 1) {
			ActionItem edit = new ActionItem(17, getString(R.string.edit_text), null);
			action.addActionItem(edit);
		}
		action.setOnActionItemClickListener(this);
		// The holder carries the item and ctype through the popup to onItemClick and then on to
		// the confirm dialog.
		CalendarItemHolder holder = new CalendarItemHolder();
		holder.item = item;
		holder.ctype = ctype;
		action.setHolder(holder);
		action.show(anchor);
	}

	@Override
	public void onConfirmed(boolean okClicked, int requestcode, Object holder) {
		// The base class sees every confirmation before the calendar-specific codes are handled.
		super.onConfirmed(okClicked, requestcode, holder);
		if (okClicked) {
			switch (requestcode) {
			case ID_DELETE_FOLDER: {
				SettingTreeFragment tree = (SettingTreeFragment) getSupportFragmentManager().findFragmentByTag(
						TAG_SETTING);
				if (tree != null) {
					// The holder here is the SettingTreeItemModel passed in onSettingTreeItem.
					tree.delete((SettingTreeItemModel) holder);
				}
			}
				break;
			case ID_DELETE_CATEGORY:
				// The holder here is the category passed in onDeleteCategory.
				CalendarSettingCategory cat = (CalendarSettingCategory) holder;
				CategoryListFragment list = (CategoryListFragment) getSupportFragmentManager().findFragmentByTag(
						TAG_CATEGORY_LIST);
				if (list != null) {
					list.deleteCategory(cat);
				}
				break;
			// The holder is the CalendarItemHolder built in onDeleteClicked or onItemClick. An open
			// detail page deletes (the list reloads when it closes), else the list does.
			case 124:
				// delete in detail page
				CalendarDetailFragment detail = (CalendarDetailFragment) getSupportFragmentManager().findFragmentByTag(
						"view");
				if (detail != null) {
					CalendarItemHolder _holder = (CalendarItemHolder) holder;
					detail.deleteCalendar(_holder.item, _holder.ctype);
					// Breaking here keeps the list fragment from deleting the same item a second
					// time.
					break;
				}
				// delete in list view
				CalendarViewFragment list1 = (CalendarViewFragment) getSupportFragmentManager().findFragmentByTag(
						"list");
				if (list1 != null) {
					CalendarItemHolder _holder = (CalendarItemHolder) holder;
					list1.deleteCalendar(_holder.item, _holder.ctype);
				}
				break;
			case C.ID_BACK_HOME:
				// Reached from the onNewIntent prompt; confirming drops the unsaved edit by
				// restarting the activity.
				finish();
				startActivity(new Intent(this, CalendarActivity.class));
				break;
			}

		}
	}

	@Override
	public void onNewTime(Calendar c, int which) {
		CalendarWriteFragment write = (CalendarWriteFragment) getSupportFragmentManager().findFragmentByTag("write");
		if (write != null) {
			write.onChangeTime(c, which);
		}
	}

	@Override
	public void onCalendarSaved() {
		// The write screen is popped before the list is looked up and refreshed.
		onBackPressed();
		CalendarViewFragment view = (CalendarViewFragment) getSupportFragmentManager().findFragmentByTag("list");
		if (view != null) {
			view.refresh();
		}
	}

	@Override
	public void onWeekRequestDetail(WeekCalendarPainter painter, View holderView, Rect bound, CalendarAttribute mAtt) {
		// Week view taps take the same permission and holiday checks as list taps.
		CalendarDataItem item = painter.getData();
		onDetailRequest(item, mAtt);

	}

	@Override
	public void onEventClick(CalendarDataItem item, CalendarAttribute mAtt) {
		onDetailRequest(item, mAtt);
	}

	@Override
	public void onDataChanged() {
		CalendarViewFragment view = (CalendarViewFragment) getSupportFragmentManager().findFragmentByTag("list");
		if (view != null) {
			view.onDataChange();
		}

	}

	@Override
	public void onEditClick(CalendarDataItem item, String ctype) {
		// Edits pass the existing item, while onWriteClicked passes null to start a new event;
		// both use the "write" tag that the picker results look up.
		replace(CalendarWriteFragment.createInstance(item, ctype), "write", true, false);
	}

	@Override
	public void onDeleteClicked(CalendarDataItem item, String ctype) {
		CalendarItemHolder h = new CalendarItemHolder();
		h.item = item;
		h.ctype = ctype;
		// Request code 124 and holder h bring the confirmation back to the 124 case of
		// onConfirmed.
		showDiaLog(ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg, 124, h));

	}

	@Override
	public void onSettingTreeItem(SettingTreeItemModel item, int action) {
		switch (action) {
		case R.id.ivAdd:
			// Add and edit differ only in the boolean flag. Both use the tag "extra1" (TAG_SETTING
			// + 1), which onContactsResult, onContactPermission and onItemDialogClick look up.
			replace(CalendarFolderOptions.createInstance(item, false), TAG_SETTING + 1, true, true);
			break;
		case R.id.ivEdit:
			replace(CalendarFolderOptions.createInstance(item, true), TAG_SETTING + 1, true, true);
			break;
		case R.id.ivDelete:
			String message = getString(R.string.board_folder_del_confirm_msg);
			// The folder name is the dialog title, and the item comes back as the holder for
			// ID_DELETE_FOLDER.
			ConfirmDialog d = ConfirmDialog.createInstance(item.getText(), message, ID_DELETE_FOLDER, item);
			d.show(getSupportFragmentManager(), "dialog");
			break;
		}

	}

	@Override
	public void onCC(ArrayList<ContactTreeModelItem> selectedList, int requestCode) {
		// onContactItemClicked reuses TAG_CONTACT for the permission screen, so the contact list
		// and permission screens share that tag.
		replace(
				ContactListOptionFragment.createInstance(selectedList, getString(R.string.board_share_owner), requestCode),
				TAG_CONTACT, true, true);
	}

	@Override
	public void onFolderListChanged(SettingTreeItemModel item) {
		SettingTreeFragment tree = (SettingTreeFragment) getSupportFragmentManager().findFragmentByTag(TAG_SETTING);
		if (tree != null) {
			tree.refresh();
		}
	}

	@Override
	public void onContactItemClicked(ContactTreeModelItem item) {
		replace(PermisionFragment.createInstance(item), TAG_CONTACT, true, true);
	}

	@Override
	public void onContactsResult(ArrayList<ContactTreeModelItem> selectedList, int requestCode) {
		CalendarFolderOptions options = (CalendarFolderOptions) getSupportFragmentManager().findFragmentByTag(
				TAG_SETTING + 1);
		if (options != null) {
			options.setShare(selectedList);
		}
	}

	@Override
	public void onContactPermission(ContactTreeModelItem item) {
		CalendarFolderOptions options = (CalendarFolderOptions) getSupportFragmentManager().findFragmentByTag(
				TAG_SETTING + 1);
		if (options != null) {
			options.changeContact(item);
		}

	}

	@Override
	public void onOpenCategorySetting(SettingTreeItemModel folder) {
		replace(CategoryListFragment.createInstance(folder), TAG_CATEGORY_LIST, true, true);
	}

	@Override
	public void onCategoryClick(CalendarSettingCategory item) {
		// 175: category name request, handled in onInputText
		InputStringDialog dialog = InputStringDialog.createInstance(getString(R.string.board_catename_input_msg),
				getString(R.string.board_category_msg), (item != null ? item.getName() : null), 2,
				C.ID_INPUT_TEXT, item);
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onDeleteCategory(CalendarSettingCategory category) {
		String message = getString(R.string.delete_item_msg);
		ConfirmDialog d = ConfirmDialog.createInstance(category.getName(), message, ID_DELETE_CATEGORY, category);
		d.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onItemDialogClick(SettingTreeItemModel folder) {
		CalendarFolderOptions options = (CalendarFolderOptions) getSupportFragmentManager().findFragmentByTag(
				TAG_SETTING + 1);
		if (options != null) {
			options.setSuperFolder(folder);
		}
	}

	@Override
	protected String getTabKey() {
		return "calendar";
	}

	@Override
	public void onInputText(boolean okclick, String inputstring, Parcelable holder, int requestCode) {
		if (okclick) {
			switch (requestCode) {
			case C.ID_INPUT_TEXT:
				// The item may be null for a new category; saveCategory gets it together with the
				// typed name.
				CalendarSettingCategory item = (CalendarSettingCategory) holder;
				CategoryListFragment list = (CategoryListFragment) getSupportFragmentManager().findFragmentByTag(
						TAG_CATEGORY_LIST);
				if (list != null) {
					list.saveCategory(item, inputstring);
				}
				break;
			}
		}
	}

	@Override
	public void onAddGuest(ArrayList<String> selectedList, String guestComment) {
		// The guest list and comment are passed in, and the edited values come back through
		// onGestSaved.
		replace(CalendarGuestFragment.newInstance(selectedList, guestComment), "CalendarGuestFragment", true, true);
	}

	@Override
	public void onGestSaved(ArrayList<String> guest, String inputText) {
		// The write fragment is updated before onBackPressed pops the guest screen.
		CalendarWriteFragment write = (CalendarWriteFragment) getSupportFragmentManager().findFragmentByTag("write");
		if (write != null) {
			write.setGuest(guest, inputText);
		}
		onBackPressed();
	}

	@Override
	public void onSearchClicked(String ctype, String query) {
		// A search without a ctype opens nothing.
		if(ctype != null)
		replace(CalendarSearchFragment.newInstance(Utils.convertToNewCtype(ctype), query), "search", true, true);
	}

	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		// The holder is the one set in onEditClicked. Delete does not act at once: it opens the
		// confirm dialog with the same holder, and the delete runs in onConfirmed case 124.
		CalendarItemHolder holder = (CalendarItemHolder) source.getHolder();
		switch (actionId) {
		case 17: // edit
			replace(CalendarWriteFragment.createInstance(holder.item, holder.ctype), "write", true, false);
			break;
		case 124: // delete
			showDiaLog(ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg, 124,
					holder));
			break;
		}

	}
}
