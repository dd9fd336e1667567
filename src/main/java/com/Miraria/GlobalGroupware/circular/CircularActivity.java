/*
 * Hosts the circular screens and routes between them. Fragments for the tree, lists, a circular's
 * view, the write form, folder settings and folder editing are swapped in under fixed tags
 * ("tree", "list", "view", "write", "folder", "setting", "extra1"). Each delegate callback finds
 * its target fragment again by tag. Dialogs for password, rating, memo, confirmation and folder
 * tree report back here, and the result is forwarded to whichever tagged fragment is live.
 * Confirmations carry an id and a data object so that onConfirmed can pick the fragment and the
 * item to act on. The date and contact pickers run as separate activities, and their results go to
 * the write fragment.
 */
package com.Miraria.GlobalGroupware.circular;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.circular.model.CirViewAttachment;
import com.Miraria.GlobalGroupware.circular.model.CircularFolderItem;
import com.Miraria.GlobalGroupware.circular.model.CircularListItem;
import com.Miraria.GlobalGroupware.circular.model.CircularTreeItem;
import com.Miraria.GlobalGroupware.circular.model.CircularViewModel;
import com.Miraria.GlobalGroupware.circular.model.CircularViewTargetData;
import com.Miraria.GlobalGroupware.circular.model.CircularViewVoteItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.dialog.InputStringDialog;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;
import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.search.model.SearchCircularItem;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.GlobalGroupware.views.DownloadFragment;
import com.Miraria.GlobalGroupware.views.IAttachment;
import com.Miraria.picker.DatePickerActivity;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;

public class CircularActivity extends BaseActivity implements CircularTreeFragment.TreeDelegate,
        CircularRateDialog.CircularRateDelegate,
        CircularListFragment.ListDelegate, InputStringDialog.InputDialogListener,
        CircularViewFragment.CircularViewDelegate, ListAttachmentAdapter.ListAttachmentDelegate,
        QuickAction.OnActionItemClickListener, CircularWriteFragment.CircularWriteDelegate,
        BaseWriteFragment.ExistAttachmentListener,
        CirMemoFragment.CirMemoDelegate, SettingFragment.FragmentAction, AddingFolderFragment.FolderOptionDelegate,
        SettingTreeDialog.FragmentAction, FolderTreeFragment.FragmentAction {

    /**
     * Returned by getTabKey as this screen's tab key.
     */
    private static final String TAG = "circulation";
    /**
     * Tag of AddingFolderFragment; onFolderDialogClicked uses it to decide whether a folder dialog
     * choice is a parent pick or a move.
     */
    private static final String TAG_FOLDER = "extra1";
    private static final String TAG_CATEGORY_LIST = "cat";
    /**
     * Confirm-dialog id sent from onSettingItemClick and matched in onConfirmed to delete a
     * folder.
     */
    private final static int ID_DELETE_FOLDER = 100;
    private final static int ID_DELETE_CATEGORY = 101;

    /**
     * Compared with a tree item's act in onTreeItemClick; any other act opens a list of that type.
     */
    private static final String ID_SETTING_ITEM = "setting";
    private static final String ID_FOLDER_ITEM = "folder";

    @Override
    protected String getTabKey() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.launchLoginPage(this);
        // After a restore the fragment manager brings its fragments back, so adding the first one
        // again is skipped.
        if (savedInstanceState != null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            replace(new CircularTreeFragment(), "tree", false, false);
            return;
        }
        // Only an ID_VIEW_LAYOUT request opens a circular directly; any other value, like missing
        // extras, starts at the tree.
        int request = extras.getInt("data");
        if (request != C.ID_VIEW_LAYOUT) {
            replace(new CircularTreeFragment(), "tree", false, false);
            return;
        }
        SearchCircularItem item = extras.getParcelable("data1");
        // With no search item under "data1", no fragment is added.
        if (item == null) {
            return;
        }
        // The search result is wrapped as a list item and opened as if it were clicked in a list,
        // so a secure item still asks for a password.
        CircularListItem mItem = new CircularListItem(item);
        onItemClick(mItem, item.getAct());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Requests other than ID_VIEW_LAYOUT are ignored; a view request has its flags cleared and
        // is launched again with startActivity.
        int request = intent.getIntExtra("data", 0);
        if (request != C.ID_VIEW_LAYOUT) {
            return;
        }
        intent.setFlags(0);
        startActivity(intent);
    }

    @Override
    protected void onMyOptionMenuClicked(View v, ViewGroup menuLayout) {
        super.onMyOptionMenuClicked(v, menuLayout);
        int id = v.getId();
        switch (id) {
            case R.id.ibWrite: {
                // Null arguments open an empty form for a new circular.
                CircularWriteFragment f = CircularWriteFragment.createInstance(null, null, null);
                add(f, "write", true, true);
            }
            break;
            case R.id.ibEdit: {
                CircularViewFragment f = (CircularViewFragment) getSupportFragmentManager().findFragmentByTag("view");
                // Edit needs the view fragment with its model loaded; otherwise nothing happens.
                if (f == null || f.getModel() == null) {
                    break;
                }
                // The loaded model is converted to write-form data and paired with the list item's
                // seqno and cn.
                CircularWriteFragment writeFragment = CircularWriteFragment.createInstance(f.getModel().convert(this), f.getListItem().getSeqno(), f.getListItem().getCn());
                add(writeFragment, "write", true, true);
            }
            break;
        }
    }

    @Override
    public void onTreeItemClick(CircularTreeItem item) {
        BaseFragment f;
        if (ID_FOLDER_ITEM.equals(item.getAct())) {
            f = FolderTreeFragment.createInstance(item.getTitle());
            replace(f, "folder", true, true);
        } else if (ID_SETTING_ITEM.equals(item.getAct())) {
            f = SettingFragment.createInstance(item.getTitle());
            replace(f, "setting", true, true);
        } else {
            f = CircularListFragment.createInstance(item.getAct(), item.getTitle(), null);
            replace(f, "list", true, true);
        }
    }

    @Override
    public void onItemClick(CircularListItem item, String act) {
        // A secure item asks for a password first. The item rides along as the dialog payload, and
        // onInputText resumes the open.
        if (item.isSecure()) {
            InputStringDialog dlg = InputStringDialog.createInstance(getString(R.string.approval_docu_security_pwd),
                    getString(R.string.check_password_title),
                    InputType.TYPE_CLASS_TEXT, C.ID_INPUT_PASS, item);
            dlg.show(getSupportFragmentManager(), "dialog");
            return;
        }
        // The third replace argument is false for items opened from search and true otherwise.
        replace(CircularViewFragment.createInstance(item, act, null), "view", !item.isFromSearch(), true);
    }

    @Override
    public void onInputText(boolean isSuccess, String text, Parcelable data, int requestId) {
        // Cancelled input and results from other dialogs are ignored.
        if (!isSuccess || requestId != C.ID_INPUT_PASS) {
            return;
        }

        CircularListItem item = (CircularListItem) data;

        // The typed text goes to the view fragment as the password. The act from the first click
        // is not kept, so the item's own type is used instead.
        replace(CircularViewFragment.createInstance(item, item.getType(), text), "view", !item.isFromSearch(), true);
    }

    @Override
    public void onImportClicked(CircularViewModel model, CircularListItem item) {
        CircularRateDialog dialog = CircularRateDialog.createInstance(model.getVote_list());
        // The frameless style is set before show so that it takes effect.
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onRated(CircularViewVoteItem item) {
        CircularViewFragment f = (CircularViewFragment) getSupportFragmentManager().findFragmentByTag("view");
        f.onRate(item);
    }

    @Override
    public void onNeedRefreshList() {

        // The back step runs first; then the list and the view, if present, reload.
        onBackPressed();
        CircularListFragment f = (CircularListFragment) getSupportFragmentManager().findFragmentByTag("list");
        if (f != null) {
            f.refresh();
        }

        CircularViewFragment ff = (CircularViewFragment) getSupportFragmentManager().findFragmentByTag("view");

        if (ff != null) {
            ff.refresh();
        }
    }

    @Override
    public void onSaveClicked(IAttachment attachment, int id) {
        // The storage state is refreshed before the check, and without writable external storage
        // no download starts.
        StorageHelper.updateExternalStorageState();
        if (!StorageHelper.isExternalStorageWriteable()) {
            Toast.makeText(getApplicationContext(), R.string.download_sdcard_none, Toast.LENGTH_LONG).show();
            return;
        }

        CircularViewFragment f = (CircularViewFragment) getSupportFragmentManager().findFragmentByTag("view");
        boolean isViewInbrowser = false;
        CircularListItem listItem = f.getListItem();
        RequestManager requestManager = new RequestManager(this);
        // Id 1 downloads, id 2 downloads and opens in the browser, and id 3 moves the attachment
        // to the cloud through the view fragment.
        switch (id) {
            case 2:
                isViewInbrowser = true;
                // falls through: viewing in the browser also downloads the file
            case 1:
                CirViewAttachment attachments = (CirViewAttachment) attachment;
                // The download request is attached to the attachment before DownloadFragment
                // receives it.
                attachments.setHttpPost(requestManager.download(attachments, listItem));
                add(DownloadFragment.createInstance(attachments, isViewInbrowser), "d", true, true);
                break;
            case 3:
                f.moveToCloud((CirViewAttachment) attachment);
                break;
        }
    }

    @Override
    public void onViewMenuClicked(View v, CircularViewModel model, CircularListItem item) {
        int id = v.getId();
        if (id == R.id.ibAdd && model != null) {
            QuickAction action = new QuickAction(this, 1);
            if (model.isadmin()) {
                // The action ids are handled in onItemClick(QuickAction, ...). The delete
                // item appears only for admins, and the memo item only when a receipt object
                // exists.
                action.addActionItem(new ActionItem(C.ID_DELETE_VIEW, getString(R.string.action_delete), null));
            }
            CircularViewTargetData memo = model.showReceiptObject();
            if (memo != null) {
                action.addActionItem(new ActionItem(C.ID_WRITE_COMMENT, getString(R.string.memo_label), null));
            }
            action.show(v);
            action.setOnActionItemClickListener(this);
        }
    }

    @Override
    public void onSaveMemoClicked(String content, boolean isAgree, CircularViewTargetData data) {
        CircularViewFragment f = (CircularViewFragment) getSupportFragmentManager().findFragmentByTag("view");
        // The memo is dropped if the view fragment is gone.
        if (f != null) {
            f.receiptRequest(content, isAgree, data);
        }
    }

    @Override
    public void onConfirmed(boolean isYes, int id, Object data) {
        // The base class sees every confirmation first; only a yes answer acts here.
        super.onConfirmed(isYes, id, data);
        if (!isYes) {
            return;
        }
        switch (id) {
            // Each case finds its fragment by tag and skips the action when that fragment is gone.
            case C.ID_DELETE_VIEW: {
                CircularViewFragment f = (CircularViewFragment) getSupportFragmentManager().findFragmentByTag("view");
                if (f != null) {
                    f.delete();
                }
            }
            break;
            case C.ID_DELETE_ATTACHMENT: {
                CircularWriteFragment f = (CircularWriteFragment) getSupportFragmentManager().findFragmentByTag("write");
                if (f != null) {
                    f.deleteAttachment((ExistAttachment) data);
                }
            }
            break;
            case ID_DELETE_FOLDER:{
                SettingFragment f=(SettingFragment)getSupportFragmentManager().findFragmentByTag("setting");
                if(f!=null)
                {
                    f.delete((CircularFolderItem)data);
                }
            }
            break;
        }
    }

    @Override
    public void onExistAttachmentDelete(ExistAttachment attachment) {
        // The attachment travels as the dialog's data.
        ConfirmDialog.createInstance(R.string.confirm_title,
                R.string.confirm_delete_exist_file_msg, 171, attachment).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onFolderDialogClicked(CircularFolderItem item) {
        // The folder tree dialog serves two callers. With an adding-folder fragment live, the
        // choice becomes its parent folder; otherwise the list fragment moves its selected items
        // into the chosen folder.
        AddingFolderFragment f = (AddingFolderFragment) getSupportFragmentManager().findFragmentByTag(TAG_FOLDER);
        if (f != null) {
            f.setSuperFolder(item);
        }
        else {
            CircularListFragment fm =(CircularListFragment)getSupportFragmentManager().findFragmentByTag("list");
            fm.moveSelected(item);
        }
    }

    //setting
    @Override
    public void onFolderListChanged() {
        // AddingFolderFragment calls this after a successful save so that the settings list shows
        // the change.
        SettingFragment f = (SettingFragment) getSupportFragmentManager().findFragmentByTag("setting");
        if (f != null) {
            f.refresh();
        }
    }

    @Override
    public void onAddContact(int target) {
        // The chosen contacts come back in onActivityResult under ACTIVITY_ADD_CONTACT.
        ActivityUtils.startSelectContact(this, C.ACTIVITY_ADD_CONTACT, target, null);
    }

    @Override
    public void onOpenDatePicker(int day, int month, int year) {
        Intent i = new Intent(this, DatePickerActivity.class);
        DatePickerActivity.addParams(i, day, month, year, 0, 1);
        // The picked date comes back in onActivityResult under ID_DATE_PICKER.
        startActivityForResult(i, C.ID_DATE_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; for RESULT_OK the data intent is used without a
        // null check.
        if (resultCode != RESULT_OK) {
            return;
        }
        CircularWriteFragment f;
        switch (requestCode) {
            case C.ID_DATE_PICKER: {

                // The picker returns day, month and year under "data", "data1" and "data2", and
                // setDate takes them in year, month, day order.
                int day = data.getIntExtra("data", 0);
                int month = data.getIntExtra("data1", 0);
                int year = data.getIntExtra("data2", 0);
                f = (CircularWriteFragment) getSupportFragmentManager().findFragmentByTag("write");
                if (f != null) {
                    f.setDate(year, month, day);
                }

            }
            break;
            case C.ACTIVITY_ADD_CONTACT: {
                Bundle temp = data.getExtras();
                ArrayList<com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem> result = temp.getParcelableArrayList("result");
                f = (CircularWriteFragment) getSupportFragmentManager().findFragmentByTag("write");
                if (f != null) {
                    // The int under "data" in the result is passed to addContacts along with the
                    // list.
                    f.addContacts(result, data.getIntExtra("data", 0), true);
                }
            }
            break;
        }
    }

    @Override
    public void onSettingItemClick(CircularFolderItem item, int id) {
        switch (id) {
            // Add opens the form in add mode with the clicked folder as parent, and edit opens it
            // on that folder. Both use TAG_FOLDER so that onFolderDialogClicked can find the form.
            case R.id.ivAdd: {
                AddingFolderFragment f = AddingFolderFragment.createInstance(item, false);
                replace(f, TAG_FOLDER, true, true);
            }
            break;
            case R.id.ivEdit: {
                AddingFolderFragment f = AddingFolderFragment.createInstance(item, true);
                replace(f, TAG_FOLDER, true, true);
            }
            break;
            case R.id.ivDelete: {
               String msg = getString(R.string.board_folder_del_confirm_msg);
                // The folder name titles the dialog, and the folder itself is the data that
                // onConfirmed passes to SettingFragment.delete.
                ConfirmDialog.createInstance(item.getText(), msg, ID_DELETE_FOLDER, item).show(getSupportFragmentManager(), "dialog");
            }
            break;
        }
    }


    @Override
    public void onFolderClicked(CircularFolderItem item) {
        // Opens a list of type "folder" filtered by this folder's id.
        BaseFragment f = CircularListFragment.createInstance("folder", item.getTitle(), item.getId());
        replace(f, "list", true, true);
    }

    @Override
    public void onMoveFolderClicked() {
        // The pick comes back in onFolderDialogClicked, which moves the list's selected items when
        // no adding-folder fragment is live.
        new SettingTreeDialog().show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onItemClick(QuickAction source, int pos, int action_id) {
        switch (action_id) {
            case C.ID_WRITE_COMMENT:
                CircularViewFragment f = (CircularViewFragment) getSupportFragmentManager().findFragmentByTag("view");
                CircularViewModel circularViewModel = f.getModel();
                // A ctype of 2 gives isAgree true and the agreement label on the memo checkbox;
                // any other ctype, or no model, gives false.
                boolean isAgree = 2 == (circularViewModel != null ? circularViewModel.getCtype() : 0);
                CirMemoFragment dialog = CirMemoFragment.createInstance(circularViewModel.showReceiptObject(), isAgree);
                dialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
                dialog.show(getSupportFragmentManager(), "dialog");
                break;
            case C.ID_DELETE_VIEW:
                // A yes answer comes back in onConfirmed, which deletes the viewed circular.
                ConfirmDialog.createInstance(R.string.delete_label, R.string.delete_item_msg, C.ID_DELETE_VIEW, null).show(getSupportFragmentManager(), "dialog");
                break;
            case C.ID_DELETE_COMMENT:
                // The QuickAction's holder is passed as the dialog data.
                ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg, C.ID_DELETE_COMMENT, (Parcelable) source.getHolder()).show(getSupportFragmentManager(), "dialog");
                break;
        }
    }
}
