/*
 * Hosts the mail screens as fragments that it finds again by tag: "tree" for mailboxes, "list",
 * "view" and "write" for mail, and "d" for downloads. Start-up extras choose the first screen;
 * without them it shows the tree. The hosted fragments and dialogs call back through the delegate
 * interfaces, and each callback swaps or adds a fragment or looks one up by tag to refresh it,
 * skipping any that is not present. The mailbox model kept from the last tree click feeds the
 * move-to-folder dialog, whose result comes back with the same id. Confirm dialog results are
 * routed by id, including ids for board screens.
 */
package com.Miraria.GlobalGroupware.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.board.BoardViewFragment;
import com.Miraria.GlobalGroupware.board.BoardWriteFragment;
import com.Miraria.GlobalGroupware.board.CategoryListFragment;
import com.Miraria.GlobalGroupware.board.SettingTreeFragment;
import com.Miraria.GlobalGroupware.board.model.BoardSettingCategory;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.board.model.BoardViewReplyItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.mail.models.MailBoxItemModel;
import com.Miraria.GlobalGroupware.mail.models.MailBoxModel;
import com.Miraria.GlobalGroupware.mail.models.MailListItemModel;
import com.Miraria.GlobalGroupware.mail.models.MailViewAttach;
import com.Miraria.GlobalGroupware.mail.models.MailviewModel;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;
import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.GlobalGroupware.views.DownloadFragment;
import com.Miraria.GlobalGroupware.views.IAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each interface here is the callback contract of one hosted fragment or dialog; those fragments
 * cast the activity to it, so removing one breaks the fragment that uses it.
 */
public class MailActivity extends BaseActivity implements ListAttachmentAdapter.ListAttachmentDelegate,
    MailTreeFragment.MailTreeDelegate,
    MailListFragment.MailListDelegate,
    MailBoxListFM.MailBoxListDelegate,
    MailViewFragment.MailViewDelegate,
    MailWriteFragment.MailWriteDelegate__{
    /**
     * Extra key for the String array of addresses handed to a new write screen when onCreate gets
     * flag 1004.
     */
    public static final String KEY_TO_EMAIL="to_email";
    /**
     * These mode strings are passed to MailWriteFragment.createInstance; the write menu button
     * passes the same literal "write".
     */
    public static final String MODE_WRITE="write";
    public static final String MODE_REPLY="reply";
    public static final String MODE_REPLY_ALL="reply_all";
    public static final String MODE_FORWARD="forward";
    /**
     * onConfirmed matches these two values as the literals 101 and 100.
     */
    private static final int ID_DELETE_CATEGORY = 101;
    private static final int ID_DELETE_FOLDER = 100;
    private static final String TAG="mail";
    /**
     * Tags under which onConfirmed looks up the board setting tree and category list fragments.
     */
    private static final String TAG_SETTING="extra";
    private static final String TAG_CATEGORY_LIST = "cat";
    private static final String LOG_TAG = MailActivity.class.getSimpleName();
    /**
     * Set only by onTreeItemClick; until a mailbox is clicked it is null and onMoveTofolder does
     * nothing.
     */
    private MailBoxModel mailBoxModel;
    @Override
    protected String getTabKey() {
        return TAG;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.launchLoginPage(this);
        Bundle b = getIntent().getExtras();
        if(b!=null) {
            // getInt returns 0 when "data" is missing, which falls to the default branch and shows
            // the tree.
            int flag=b.getInt("data");
            switch(flag){
                case C.ID_VIEW_LAYOUT:
                    // Opens the given mail directly with no tree or list beneath it in this
                    // activity.
                    MailListItemModel item = (MailListItemModel)b.getSerializable("data1");
                    add(MailViewFragment.createInstance(item),"view",false,false);
                    break;
                case 1004:
                    replace(MailWriteFragment.createInstance((String[])b.getSerializable(KEY_TO_EMAIL)),"write",false,false);
                    break;
                default:
                    replace(new MailTreeFragment(), "tree",false,false);
                    break;
            }
        }else{
            replace(new MailTreeFragment(), "tree",false,false);
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread counts on each resume, including the tree's through the override
        // below.
        onUpdateCountNumberWebSocket();
        Log.v(LOG_TAG, "onResume()");
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only flag 1000 is acted on: the mail in "data1" is shown over the current screen.
        int flag=intent.getIntExtra("data",0);
        switch(flag){
            case C.ID_VIEW_LAYOUT:{
                add(MailViewFragment.createInstance((MailListItemModel)intent.getSerializableExtra("data1")),"view",true,true);
                break;
                }
        }
    }
    @Override
    public void onItemClicked(int positon, MailListItemModel item) {
        // A tapped row opens its mail over the list; the "list" fragment is looked up again later
        // for refreshes and moves.
        add(MailViewFragment.createInstance(item),"view",true,true);
    }
    @Override
    public void onMoveTofolder(List<MailListItemModel> items,String key) {
        if(mailBoxModel==null)return;
        // Only the boxes under key are offered as move targets.
        ArrayList<MailBoxItemModel> list=mailBoxModel.getBoxListByKey(key);
        // The id is echoed back by the dialog and must match the check in onMailBoxListSaved.
        MailBoxListFM foldersFM=MailBoxListFM.createInstance(list,C.ID_MULTY_MOVE_FOLDER);
        foldersFM.show(getSupportFragmentManager(), "dialog");
    }
    @Override
    public void onMailListCompleted() {
        // Called when a list action finishes; both the list and the tree are refreshed so their
        // contents and counts agree.
        MailListFragment listFragment = (MailListFragment)getSupportFragmentManager().findFragmentByTag("list");
        if (listFragment!=null) {
            listFragment.refresh();
        }
        MailTreeFragment treeFragment =(MailTreeFragment) getSupportFragmentManager().findFragmentByTag("tree");
        if(treeFragment!=null){
            treeFragment.refresh();
        }
    }
    @Override
    public void onMailBoxListSaved(MailBoxItemModel model, int id) {
        // Other ids are ignored. When a mail is open, only that mail is moved, even if a list is
        // also present; the list is used only when no view fragment is found.
        if (id==C.ID_MULTY_MOVE_FOLDER) {
            MailViewFragment mailViewFragment=(MailViewFragment)getSupportFragmentManager().findFragmentByTag("view");
            if(mailViewFragment!=null){
                mailViewFragment.moveToFolder(model.getKey());
            }else{
                MailListFragment listFragment = (MailListFragment)getSupportFragmentManager().findFragmentByTag("list");
                if(listFragment!=null){
                    listFragment.moveToFolder(model.getKey());
                }
            }
        } 
    }
    @Override
    public void onReplyAll(MailviewModel mailviewModel, String new_key) {
        // Reply, reply all and forward differ only in the mode string; each passes the key it was
        // given and the acl of the shown mail.
        replace(MailWriteFragment.createInstance(new_key, mailviewModel.getAcl(),MODE_REPLY_ALL),"write",true,true);
    }
    @Override
    public void onReply(MailviewModel mailviewModel, String new_key) {
        replace(MailWriteFragment.createInstance(new_key, mailviewModel.getAcl(),MODE_REPLY),"write",true,true);
    }
    @Override
    public void onForward(MailviewModel mailviewModel, String new_key) {
        replace(MailWriteFragment.createInstance(new_key, mailviewModel.getAcl(),MODE_FORWARD),"write",true,true);
    }
    @Override
    public void onAddToContact(MailviewModel mailviewModel) {
        // The id 1 and the mail model come back in onConfirmed, which hands the model to the view
        // fragment's moveContact.
        ConfirmDialog dialog=ConfirmDialog.createInstance(R.string.delete_item_title, R.string.mail_add_contact_confirm_msg, 1, mailviewModel);
        dialog.show(getSupportFragmentManager(), "dialog");
    }
    @Override
    protected void onMyOptionMenuClicked(View view,ViewGroup menu) {
        super.onMyOptionMenuClicked(view,menu);
        switch (view.getId()) {
            case R.id.ibWrite:{
                // Null key and acl open an empty message.
                replace(MailWriteFragment.createInstance(null,null,"write"),"write",true,true);
                break;
            }
        }
    }
    @Override
    public void onMailDeleted() {
        // The first back step leaves the current screen. If a view fragment is still shown (the
        // one leaving is still found while it fades out), a second step returns to the list before
        // it; the list and the tree are refreshed.
        onBackPressed();
        MailViewFragment mailViewFragment=(MailViewFragment)getSupportFragmentManager().findFragmentByTag("view");
        if(mailViewFragment!=null && !mailViewFragment.isRemoving()){
            onBackPressed();
        }
        MailListFragment listFragment = (MailListFragment)getSupportFragmentManager().findFragmentByTag("list");
        if (listFragment!=null) {
            listFragment.refresh();
        }
        MailTreeFragment treeFragment =(MailTreeFragment) getSupportFragmentManager().findFragmentByTag("tree");
        if(treeFragment!=null){
            treeFragment.refresh();
        }
    }
    @Override
    public void onTreeItemClick(MailBoxModel model,MailBoxItemModel item) {
        // Kept so a later move request can list the mailboxes of this tree.
        mailBoxModel=model;
        replace(MailListFragment.createInstance(item.getKey(),item.getName()),"list",true,true);
    }
    @Override
    public void onSaveClicked(IAttachment attachment,int id) {
        // The cast throws ClassCastException for any attachment type other than MailViewAttach.
        final MailViewAttach attach=(MailViewAttach)attachment;
        switch (id) {
            // Ids 1 and 2 do the same work and differ only in the boolean given to
            // DownloadFragment.createInstance. Each refreshes the storage state before checking
            // it, and stops with a toast when storage is not writable, so no download starts.
            case 1:
                StorageHelper.updateExternalStorageState();
                if(!StorageHelper.isExternalStorageWriteable()){
                    Toast.makeText(getApplicationContext(), R.string.download_sdcard_none,Toast.LENGTH_LONG).show();
                    return;
                }
                attach.setHttpGet(RequestBuilder.buildHttp(attachment.getLink(), this));
                add(DownloadFragment.createInstance(attach,false), "d",true,true);
                break;
            case 2:
                StorageHelper.updateExternalStorageState();
                if(!StorageHelper.isExternalStorageWriteable()){
                    Toast.makeText(getApplicationContext(), R.string.download_sdcard_none,Toast.LENGTH_LONG).show();
                    return;
                }
                attach.setHttpGet(RequestBuilder.buildHttp(attachment.getLink(), this));
                add(DownloadFragment.createInstance(attach,true), "d",true,true);
                break;
            case 3:
                // Id 3 sends the attachment to the open mail's moveToCloud; without a view
                // fragment nothing happens.
                MailViewFragment mailViewFragment=(MailViewFragment)getSupportFragmentManager().findFragmentByTag("view");
                if(mailViewFragment!=null){
                    mailViewFragment.moveToCloud(attach);
                }
                break;
        }
    }
    @Override
    public void onConfirmed(boolean yes,int id,Object obj) {
        // super runs first for every result, before the ids handled here.
        super.onConfirmed(yes, id, obj);
        if(yes){
            switch(id){
                case 100:{
                    // Case 100 and case 101 handle the values of ID_DELETE_FOLDER and
                    // ID_DELETE_CATEGORY; the obj must be the matching board model or the cast
                    // throws.
                    SettingTreeFragment treeFragment=(SettingTreeFragment)getSupportFragmentManager().findFragmentByTag(TAG_SETTING);
                    if(treeFragment!=null)treeFragment.delete((BoardTreeItemModel)obj);
                    break;
                }
                case 101:{
                    BoardSettingCategory category = (BoardSettingCategory) obj;
                    CategoryListFragment listFragment=(CategoryListFragment)getSupportFragmentManager().findFragmentByTag(TAG_CATEGORY_LIST);
                    if(listFragment!=null)listFragment.deleteCategory(category);
                    break;
                }
                case C.ID_DELETE_ATTACHMENT:{
                    BoardWriteFragment boardWriteFragment=(BoardWriteFragment)getSupportFragmentManager().findFragmentByTag("write");
                    if(boardWriteFragment!=null)boardWriteFragment.deleteAttachment((ExistAttachment)obj);
                    break;
                }
                case C.ID_DELETE_VIEW://delete post
                {
                    BoardViewFragment boardViewFragment=(BoardViewFragment)getSupportFragmentManager().findFragmentByTag("view");
                    if(boardViewFragment!=null)boardViewFragment.delete();
                    break;
                }
                case C.ID_DELETE_COMMENT:{//delete comment
                    BoardViewFragment boardViewFragment=(BoardViewFragment)getSupportFragmentManager().findFragmentByTag("view");
                    BoardViewReplyItem replyItem=(BoardViewReplyItem)obj;
                    if(boardViewFragment!=null)boardViewFragment.deleteComment(replyItem);
                    break;
                }
                case 1:{
                    // Receives the model passed to the confirm dialog in onAddToContact.
                    MailviewModel detail=(MailviewModel)obj;
                    MailViewFragment mailViewFragment=(MailViewFragment)getSupportFragmentManager().findFragmentByTag("view");
                    if(mailViewFragment!=null)mailViewFragment.moveContact(detail);
                    break;
                }
            }
        }else{
            // On a "no", only id 101 acts: the category list redraws its adapter. Every other id
            // does nothing.
            switch(id){
                case 101:{
                    BoardSettingCategory category = (BoardSettingCategory) obj;
                    CategoryListFragment listFragment=(CategoryListFragment)getSupportFragmentManager().findFragmentByTag(TAG_CATEGORY_LIST);
                    if(listFragment!=null)listFragment.refreshAdapter();
                    break;
                }
            }
        }
    }
    @Override
    public void mailSaved() {
        // The first back step leaves the write screen; if a view fragment is still found, a second
        // step leaves the mail that was replied to or forwarded. Only the list is refreshed
        // afterwards, not the tree.
        onBackPressed();
        MailViewFragment mailViewFragment=(MailViewFragment)getSupportFragmentManager().findFragmentByTag("view");
        if(mailViewFragment!=null){
            onBackPressed();
        }
        MailListFragment listFragment = (MailListFragment)getSupportFragmentManager().findFragmentByTag("list");
        if (listFragment!=null) {
            listFragment.refresh();
        }
    }
    @Override
    protected void onUpdateCountNumberWebSocket() {
        super.onUpdateCountNumberWebSocket();
        // Passes the count update on to the tree, which is the only hosted fragment here that
        // receives it.
        MailTreeFragment treeFragment =(MailTreeFragment) getSupportFragmentManager().findFragmentByTag("tree");
        if(treeFragment!=null){
            treeFragment.onUpdateCountNumberWebSocket();
        }
        Log.v(LOG_TAG, "onUpdateCountNumberWebSocket");
    }
}
