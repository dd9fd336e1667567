/*
 * Hosts the board screens as fragments and relays every callback between them, so the fragments
 * never call each other directly. Fragments are added under fixed string tags, and later callbacks
 * look them up again with findFragmentByTag. A lookup that finds nothing makes the action do
 * nothing. Dialogs and quick-action sheets carry a request code plus a holder object. That pair
 * comes back through onInputText, onConfirmed or the QuickAction onItemClick, and those methods
 * route the holder to the fragment named by the tag. The usual path runs from the folder tree, to
 * the post list, to one post, then to write, comment or attachment actions.
 */
package com.Miraria.GlobalGroupware.board;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.board.model.BoardListItemModel;
import com.Miraria.GlobalGroupware.board.model.BoardMemoInitEdit;
import com.Miraria.GlobalGroupware.board.model.BoardSettingCategory;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.board.model.BoardViewAttachment;
import com.Miraria.GlobalGroupware.board.model.BoardViewModel;
import com.Miraria.GlobalGroupware.board.model.BoardViewReplyItem;
import com.Miraria.GlobalGroupware.contact.ContactListOptionFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.dialog.InputStringDialog;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;
import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.search.model.SearchBoardItem;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.GlobalGroupware.views.DownloadFragment;
import com.Miraria.GlobalGroupware.views.IAttachment;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;

public class BoardActivity extends BaseActivity implements BoardTreeFragment.BoardTreeDelegate, BoardListFragment.BoardListDelegate, InputStringDialog.InputDialogListener, BoardViewFragment.BoardViewDelegate
	,ListAttachmentAdapter.ListAttachmentDelegate, QuickAction.OnActionItemClickListener, BoardMemoFragment.BoardMemoDelegate, BoardWriteFragment.BoardWriteDelegate, BaseWriteFragment.ExistAttachmentListener, SettingTreeFragment.SettingTreeDelegate
	,SettingTreeDialog.SettingTreeDialogDelegate, BoardFolderOptions.FolderOptionDelegate, ContactListOptionFragment.ContactListDelegate, PermisionFragment.PermissionDelegate, CategoryListFragment.CategoryListDelegate
{
	
	/**
	 * Fragment tags for folder settings, folder options, contact picking and the category list.
	 * The callbacks below use them to find those fragments again.
	 */
	private static final String TAG_SETTING = "extra";
	private static final String TAG_FOLDER = "extra1";
	private static final String TAG_CONTACT = "extra2";
	private static final String TAG_CATEGORY_LIST = "cat";
	/**
	 * Local confirm-dialog codes. onConfirmed switches on them together with the C codes, so their
	 * values must differ from those codes or the switch will not compile.
	 */
	private static final int ID_DELETE_FOLDER = 100;
	private static final int ID_DELETE_CATEGORY = 101;
	
	private static final String TAG = "board";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On recreation the fragment manager restores the fragments it already holds, so the
		// initial screen is only added when there is no saved state.
		super.onCreate(savedInstanceState);
		ActivityUtils.launchLoginPage(this);
		
		if (savedInstanceState == null) {
			Bundle bundle = getIntent().getExtras();
			// launch normally
			if(bundle != null){		// normal
				// getInt returns 0 when "data" is absent, so any launch without the view-layout
				// code starts at the folder tree.
				if(bundle.getInt("data") != C.ID_VIEW_LAYOUT)
					replace(new BoardTreeFragment(), "tree", false, false);
				else {//data from Search Activity
					// A search result is converted into a list item and opened through the same
					// path as a list tap, so secret or secure posts still ask for a password.
					SearchBoardItem item = (SearchBoardItem) bundle.getSerializable("data1");
					if(item != null)
						onItemClick(item.convert());
				}
			}else 
				replace(new BoardTreeFragment(), "tree", false, false);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // A view-layout request that reaches the running activity is started again as a fresh
	    // launch. Its flags are first reset to 0 so it does not carry the flags it arrived with.
	    if(intent.getIntExtra("data", 0) == C.ID_VIEW_LAYOUT){
			intent.setFlags(0);
			startActivity(intent);
	    }
	}
	
	@Override
	protected void onMyOptionMenuClicked(View view, ViewGroup header) { 
		super.onMyOptionMenuClicked(view, header);
		switch (view.getId()) {
		case R.id.ibEdit:{
			// Editing works from the post currently shown. Without a loaded model there is nothing
			// to convert into the write form, so the button does nothing.
			BoardViewFragment fmv = (BoardViewFragment) getSupportFragmentManager().findFragmentByTag("view");
			if (fmv != null) {
				if (fmv.getModel() != null) {
					String domain = AppSetting.getInstance(this).getDomain();
					add(BoardWriteFragment.createInstance(fmv.getBtype(), fmv.getSeqno(), fmv.getModel().convert(domain, fmv.getBtype())), "write", true, true);
				} 
			}
			break;
		}
		case R.id.ibWrite:{
			// A new post is written into the folder of the open list; with no list fragment
			// present the button does nothing.
			BoardListFragment fml = (BoardListFragment) getSupportFragmentManager().findFragmentByTag("list");
			if (fml != null) {
				BoardWriteFragment write = BoardWriteFragment.createInstance(fml.getFolder(), null, null);
				add(write, "write", true, true);
			}
			break;
		}
		default:
			break;
		}
	} 
	
	@Override
	public void onTreeItemClick(BoardTreeItemModel item) {
		// The tree item whose id is "setting" opens folder settings; every other item opens its
		// post list.
		if(item != null)
			if("setting".equals(item.getId()))
				add(new SettingTreeFragment(), TAG_SETTING, true, true);
			else
				add(BoardListFragment.createInstance(item), "list", true, true);
	}
	
	@Override
	public void onItemClick(BoardListItemModel listItem) {
		// A post that is either secret or secure is not opened straight away. The list item rides
		// along as the dialog holder and comes back in onInputText with the typed password.
		if(listItem.isIs_secret() || listItem.isIs_secure()){
			// protected post: ask for the password first
			InputStringDialog.createInstance(getString(R.string.approval_docu_security_pwd), getString(R.string.check_password_title), 1, C.ID_INPUT_PASS, listItem)
				.show(getSupportFragmentManager(), "dialog" );
		}else {
			// Posts opened from search pass false for the third add argument, while posts opened
			// from the list pass true.
			add(BoardViewFragment.createInstance(listItem, null), "view", !listItem.isFromSearch(), true);
		}
	}
	@Override
	public void onInputText(boolean ok, String text, Parcelable tag, int request) {
		// A cancelled input does nothing; the request code decides whether the text is a post
		// password or a category name.
		if(ok){
			switch (request) {
			case C.ID_INPUT_PASS:
				BoardListItemModel listItem = (BoardListItemModel) tag;
				add(BoardViewFragment.createInstance(listItem, text), "view", !listItem.isFromSearch(), true);
				break;
			case C.ID_INPUT_TEXT:
				BoardSettingCategory cate = (BoardSettingCategory) tag;
				CategoryListFragment f = (CategoryListFragment) getSupportFragmentManager().findFragmentByTag(TAG_CATEGORY_LIST);
				if(f != null)
					f.saveCategory(cate, text);
				break;
			default:
				break;
			}
			
		}
	}
	@Override 
	public void onCommentEditClicked(View anchor, BoardViewReplyItem item) {
		// Rules for the comment menu: delete needs a live comment written by the user or an admin;
		// reply needs a live comment that is not secret; edit needs a live comment written by the
		// user. For example, the user's own non-secret comment gets all three items, while a
		// deleted comment gets an empty sheet.
		QuickAction actionSheet = new QuickAction(this, 1);
		if (!item.isIsdel() && (item.isIsself() || item.isIsadmin())) { 
			actionSheet.addActionItem(new ActionItem(C.ID_DELETE_COMMENT, getString(R.string.delete_label), null));
		}
		if (!item.isIsdel() && !item.isIssecret()) {
			actionSheet.addActionItem(new ActionItem(C.ID_REPLY_COMMENT, getString(R.string.todo_reply_label), null));			
		}
		if (!item.isIsdel() && item.isIsself()) { 
			actionSheet.addActionItem(new ActionItem(C.ID_EDIT_COMMENT, getString(R.string.edit_text), null));
		}
		// The reply item is stored as the holder so the QuickAction callback can read it back for
		// edit, reply or delete.
		actionSheet.setHolder(item);
		actionSheet.show(anchor);
		actionSheet.setOnActionItemClickListener(this);
	}
	
	@Override
	public void onViewMenuClicked(View anchor, BoardViewModel vmodel, BoardListItemModel listItem) {
		QuickAction actionSheet = new QuickAction(this, 1);
		actionSheet.setHolder(vmodel);
		// Delete is added only when the post's attributes report isIsdel as true.
		if (vmodel.getAttributes().isIsdel()) {
			actionSheet.addActionItem(new ActionItem(C.ID_DELETE_VIEW, getString(R.string.action_delete), null));
		}
		// history action is always visible
		actionSheet.addActionItem(new ActionItem(C.ID_READ_HISTORY, getString(R.string.board_history_title), null));
		actionSheet.addActionItem(new ActionItem(C.ID_WRITE_COMMENT, getString(R.string.memo_label), null));
		actionSheet.show(anchor);
		actionSheet.setOnActionItemClickListener(this);
	}
	
	@Override
	public void onSaveClicked(IAttachment item, int type) {
		StorageHelper.updateExternalStorageState();
        // Nothing is downloaded or moved while external storage is not writable; a toast reports
        // it instead.
        if (!StorageHelper.isExternalStorageWriteable()){
            Toast.makeText(getApplicationContext(), R.string.download_sdcard_none, Toast.LENGTH_LONG).show();
     	    return;
        }
        
        BoardViewFragment fm = (BoardViewFragment) getSupportFragmentManager().findFragmentByTag("view");
        BoardListItemModel listItem = fm.getListItem();
        boolean cloud = false;
        RequestManager manager = new RequestManager(this);
        switch (type) {
		case 3:{
			fm.moveToCloud((BoardViewAttachment) item);
			break;
		}
		// Type 2 sets the cloud flag and then falls through into type 1. Both types build the
		// download request the same way, and only the flag passed to DownloadFragment differs.
		// Type 3 moves the attachment to cloud through the view fragment.
		case 2: 
			cloud = true;
		case 1:{
			BoardViewAttachment att = (BoardViewAttachment)item;
			att.setHttpPost(manager.download(att, listItem));
			add(DownloadFragment.createInstance(att, cloud), "d", true,  true);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void onConfirmed(boolean ok, int tag, Object holder) {
		// Only a confirmed dialog triggers a delete. The holder is the object given when the
		// dialog was created: a reply item, folder, attachment or category. It is null for the
		// post-delete dialog.
		super.onConfirmed(ok, tag, holder);
		if(ok){
			switch (tag) {
			case C.ID_DELETE_VIEW:
				BoardViewFragment fm = (BoardViewFragment) getSupportFragmentManager().findFragmentByTag("view");
				if(fm != null)
					fm.delete();
				break;
			case C.ID_DELETE_COMMENT:
				BoardViewFragment f = (BoardViewFragment) getSupportFragmentManager().findFragmentByTag("view");
				BoardViewReplyItem item = (BoardViewReplyItem) holder;
				if(f != null)
					f.deleteComment(item);
				break;
			case ID_DELETE_FOLDER:
				SettingTreeFragment fm1 = (SettingTreeFragment) getSupportFragmentManager().findFragmentByTag(TAG_SETTING);
				if(fm1 != null)
					fm1.delete((BoardTreeItemModel) holder);
				break;
			case C.ID_DELETE_ATTACHMENT:
				BoardWriteFragment fm2 = (BoardWriteFragment) getSupportFragmentManager().findFragmentByTag("write");
				if(fm2 != null){
					fm2.deleteAttachment((ExistAttachment) holder);
				}
				break;
			case ID_DELETE_CATEGORY: {
				BoardSettingCategory cate = (BoardSettingCategory) holder;
				CategoryListFragment f2 = (CategoryListFragment) getSupportFragmentManager().findFragmentByTag(TAG_CATEGORY_LIST);
				if(f2 != null)
					f2.deleteCategory(cate);
				break;
			}
				
			default:
				break;
			}
		}else if(tag == ID_DELETE_CATEGORY){
			BoardSettingCategory cate = (BoardSettingCategory) holder;
			CategoryListFragment f = (CategoryListFragment) getSupportFragmentManager().findFragmentByTag(TAG_CATEGORY_LIST);
			if(f != null)
				f.refreshAdapter();
		}
	}
	
	@Override
	public void onBoardDeleted() {
		// The back press leaves the deleted post first, and then the list behind it is reloaded.
		onBackPressed();
		BoardListFragment l = (BoardListFragment) getSupportFragmentManager().findFragmentByTag("list");
		if(l != null)
			l.refresh();
	}
	@Override
	public void onSaveMemoClicked(String text, boolean memo2Sender, Parcelable tag) {
		// The tag type picks the action: an edit-init tag edits an existing comment, a reply item
		// replies to it, and anything else, including a null tag, posts a new comment.
		if(tag instanceof BoardMemoInitEdit){
			BoardViewFragment fm = (BoardViewFragment) getSupportFragmentManager().findFragmentByTag("view");
			BoardMemoInitEdit init = (BoardMemoInitEdit) tag;
			if(fm != null)
				fm.editMemo(text, memo2Sender, init);
		}else if(tag instanceof BoardViewReplyItem){
			BoardViewFragment fm = (BoardViewFragment) getSupportFragmentManager().findFragmentByTag("view");
			BoardViewReplyItem reply = (BoardViewReplyItem) tag;
			if(fm != null)
				fm.replyMemo(text, memo2Sender, reply);
		}else{
			BoardViewFragment fm = (BoardViewFragment) getSupportFragmentManager().findFragmentByTag("view");
			if(fm != null)
				fm.comment(text, memo2Sender);
		}
		
	}
	@Override
	public void boardWriteSaved() {
		// The first back press closes the write screen. If a post view is still found after that,
		// a second back press leaves it as well and no refresh happens here. Otherwise the list is
		// reloaded to show the saved post.
		onBackPressed();
		BoardViewFragment f = (BoardViewFragment) getSupportFragmentManager().findFragmentByTag("view");
		if(f != null){
			onBackPressed();
			return ;
		}
		BoardListFragment l = (BoardListFragment) getSupportFragmentManager().findFragmentByTag("list");
		if(l != null)
			l.refresh();
	}
	@Override
	public void onExistAttachmentDelete(ExistAttachment att) {
		// The existing attachment is the dialog holder; confirming reaches onConfirmed, which asks
		// the write fragment to remove it.
		ConfirmDialog.createInstance(R.string.confirm_title, R.string.confirm_delete_exist_file_msg, C.ID_DELETE_ATTACHMENT, att)
			.show(getSupportFragmentManager(), "dialog");
	}
	@Override
	public void onItemClick(BoardTreeItemModel item, int type) {
		switch (type) {
		case R.id.ivAdd:{
			// The boolean is false for both add paths, here and in onMenuAddNewFolder, and true
			// only for the edit path.
			add(BoardFolderOptions.createInstance(item, false), TAG_FOLDER, true, true);
			break;
		}
		case R.id.ivDelete:{
			String content = getString(R.string.board_folder_del_confirm_msg);
			ConfirmDialog.createInstance(item.getText(), content, ID_DELETE_FOLDER, item)
				.show(getSupportFragmentManager(), "dialog");
			break;
		}
		case R.id.ivEdit:{
			add(BoardFolderOptions.createInstance(item, true), TAG_FOLDER, true, true);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected String getTabKey() {
		return TAG;
	}
	
	@Override
	public void onMenuAddNewFolder() {
		// A new, empty tree item is passed so the options screen starts with no folder data.
		add(BoardFolderOptions.createInstance(new BoardTreeItemModel(), false), TAG_FOLDER, true, true);
	}

	/**
	 *
	 * @param filter, หากต้อง ใช้กับ InputDialog อีกให้เช็ค filter ด้วย
	 */
	@Override
	public void onItemDialogClick(BoardTreeItemModel item, int filter) {
		// The folder chosen in the tree dialog becomes the parent folder of the folder being
		// edited in the options screen.
		BoardFolderOptions options = (BoardFolderOptions) getSupportFragmentManager().findFragmentByTag(TAG_FOLDER);
		if(options != null)
			options.setSuperFolder(item);
	}

	@Override
	public void onCC(ArrayList<ContactTreeModelItem> items, int reqCode) {
		// The contact list gets the current selection and the request code, and its result comes
		// back through onContactsResult.
		add(ContactListOptionFragment.createInstance(items, getString(R.string.board_share_owner), reqCode), TAG_CONTACT, true, true);
	}

	@Override
	public void onContactsResult(ArrayList<ContactTreeModelItem> shares, int outType) { 
		BoardFolderOptions options = (BoardFolderOptions) getSupportFragmentManager().findFragmentByTag(TAG_FOLDER);
		if(options != null)
			options.setShare(shares);
	}

	@Override
	public void onContactPermission(ContactTreeModelItem item) {
		BoardFolderOptions options = (BoardFolderOptions) getSupportFragmentManager().findFragmentByTag(TAG_FOLDER);
		if(options != null)
			options.changeContact(item);
	}

	@Override
	public void onContactItemClicked(ContactTreeModelItem item) { 
		// The permission screen is added under the same tag as the contact list.
		add(PermisionFragment.createInstance(item), TAG_CONTACT, true, true);
	}

	@Override
	public void onFolderListChanged(BoardTreeItemModel changed) {
		// After a folder is added, edited or removed, the settings tree reloads itself.
		SettingTreeFragment f = (SettingTreeFragment) getSupportFragmentManager().findFragmentByTag(TAG_SETTING);
		if(f != null)
			f.refresh();
	}
	
	@Override
	public void onOpenCategorySetting(BoardTreeItemModel folder) {
		add(CategoryListFragment.createInstance(folder), TAG_CATEGORY_LIST, true, true);
	}
	@Override
	public void onCategoryClick(BoardSettingCategory category) {
		String title = getString(R.string.board_catename_input_msg);
		String msg = getString(R.string.board_category_msg);
		// A null category means a new one, so the input starts empty; otherwise it is prefilled
		// with the current name. The category comes back as the tag in onInputText.
		String cateName = null;
		if(category != null)
			cateName = category.getName();
		InputStringDialog dlg = InputStringDialog.createInstance(title, msg, cateName, 2, C.ID_INPUT_TEXT, category);
		dlg.show(getSupportFragmentManager(), "dialog");
	}
	@Override
	public void onDeleteCategory(BoardSettingCategory category) {
		String msg = getString(R.string.delete_item_msg);
		// The category's own name is the dialog title, and the category is the holder that
		// onConfirmed passes to deleteCategory or refreshAdapter.
		ConfirmDialog.createInstance(category.getName(), msg, ID_DELETE_CATEGORY, category)
			.show(getSupportFragmentManager(), "dialog");
	}
	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		switch (actionId) {
		case C.ID_WRITE_COMMENT:		
			// A null argument makes a new comment, which reaches onSaveMemoClicked's last branch;
			// reply passes the comment instead.
			BoardMemoFragment.createInstance(null).show(getSupportFragmentManager(), "dialog");
			break;
		case C.ID_DELETE_VIEW:
			// No holder is needed, since onConfirmed deletes whatever post the "view" fragment
			// shows.
			ConfirmDialog.createInstance(R.string.delete_label, R.string.delete_board_confirm_message, C.ID_DELETE_VIEW, null)
			.show(getSupportFragmentManager(), "dialog");
			break;
		case C.ID_READ_HISTORY:
			BoardViewFragment fragment = (BoardViewFragment) getSupportFragmentManager().findFragmentByTag("view");
			if(fragment !=null)
				fragment.history();
			break;
		case C.ID_EDIT_COMMENT:
			// The holder is the reply item that onCommentEditClicked stored on the sheet.
			BoardViewReplyItem holder = (BoardViewReplyItem) source.getHolder();
			BoardViewFragment f = (BoardViewFragment) getSupportFragmentManager().findFragmentByTag("view");
			if(f != null)
				f.sendEditInit(holder);
			break;
		case C.ID_REPLY_COMMENT:
			holder = (BoardViewReplyItem) source.getHolder();
			BoardMemoFragment.createInstance(holder).show(getSupportFragmentManager(), "dialog");
			break;
		case C.ID_DELETE_COMMENT:
			// The comment goes through the confirm dialog as a Parcelable and comes back in
			// onConfirmed as the holder for deleteComment.
			ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg, C.ID_DELETE_COMMENT, (Parcelable) source.getHolder())
			.show(getSupportFragmentManager(), "dialog");
			break;
		default:
			break;
		}
	}
}
