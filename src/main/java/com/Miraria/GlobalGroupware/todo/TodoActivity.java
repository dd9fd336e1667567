package com.Miraria.GlobalGroupware.todo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;
import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.search.model.SearchTodoItem;
import com.Miraria.GlobalGroupware.todo.model.TodoListItem;
import com.Miraria.GlobalGroupware.todo.model.TodoTreeItem;
import com.Miraria.GlobalGroupware.todo.model.TodoViewAttachment;
import com.Miraria.GlobalGroupware.todo.model.TodoViewMemo;
import com.Miraria.GlobalGroupware.todo.model.TodoViewModel;
import com.Miraria.GlobalGroupware.todo.model.TodoViewTargetData;
import com.Miraria.GlobalGroupware.todo.view.TargetViewAdapter;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.GlobalGroupware.views.DownloadFragment;
import com.Miraria.GlobalGroupware.views.IAttachment;
import com.Miraria.picker.DatePickerActivity;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

public class TodoActivity extends BaseActivity implements TodoTreeFragment.TreeDelegate,
		TargetViewAdapter.TargetViewDelegate,
		ConfirmDialog.OnConfirmed,
		TodoListFragment.TodoListDelegate, TodoViewFragment.TodoViewDelegate,TodoMemoFragment.TodoMemoDelegate,
		ListAttachmentAdapter.ListAttachmentDelegate, QuickAction.OnActionItemClickListener,
		BaseWriteFragment.ExistAttachmentListener, TodoWriteFragment.TodoWriteDelegate,TodoRateFragment.TodoRateDelegate {

	private static final String TAG = "todo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The login check runs before any screen is built.
		ActivityUtils.launchLoginPage(this);
		
		// Fragments are only added on a fresh start; on recreation the fragment manager restores
		// the existing ones.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// A missing "data" extra reads as 0, which falls to the tree branch.
				int what = extras.getInt("data");
				// With the value 1000 the tree is skipped: the "data1" search result is converted
				// to a list item and opened straight in the view screen, exactly as a list tap
				// would.
				if(what == 1000){
					TodoListItem item = ((SearchTodoItem)getIntent().getParcelableExtra("data1")).toToDoList();
					onItemClick(item);
				}else{
					replace(new TodoTreeFragment(), "tree",false, false);
				}
			} else {
				replace(new TodoTreeFragment(), "tree",false, false);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an intent with 1000 is acted on, by clearing its flags and starting it again; any
		// other new intent is ignored.
		int what = intent.getIntExtra("data",0);
		if(what == 1000){
			intent.setFlags(0);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 153 is the code openDatePicker starts with.
		if (resultCode == RESULT_OK && requestCode == C.ID_DATE_PICKER) {
			TodoWriteFragment fragment = (TodoWriteFragment) getSupportFragmentManager().findFragmentByTag("write");
			if(fragment != null){
				// The picker returns day, month and year in "data", "data1" and "data2", but
				// setDate takes year first.
				int day = data.getIntExtra("data", 0);
				int month = data.getIntExtra("data1", 0);
				int year = data.getIntExtra("data2", 0);
				if(fragment != null)
					fragment.setDate(year, day, month);
			}
		}
	}

	@Override
	protected String getTabKey() {
		return TAG;
	}

	@Override
	protected void onMyOptionMenuClicked(View v, ViewGroup container) {
		super.onMyOptionMenuClicked(v, container);
		switch (v.getId()) {
		case R.id.ibEdit: {
			// Edit only works once the view fragment has loaded its model; the write screen is
			// seeded with that model and with the view's cn and seqno.
			TodoViewFragment fragment = (TodoViewFragment) getSupportFragmentManager().
				findFragmentByTag("view");
			if (fragment != null && fragment.getModel() != null) {
				replace(TodoWriteFragment.createInstance(fragment.getModel(),fragment.getCn(),fragment.getSeqno()), "write",
					true, true);
			}
			break;
		}
		case R.id.ibWrite: {
			replace(TodoWriteFragment.createInstance(null,null,null), "write", true, true);
			break;
		}
		default:
			break;
		}

	}

	@Override
	public void onItemClick(TodoListItem item) {
		// The list item's act becomes the view mode, which RequestManager.view posts as "mode".
		replace(TodoViewFragment.createInstance(item.getAct(),item), "view", true,true);
	}

	@Override
	public void onTreeItemClick(TodoTreeItem item) {
		replace(TodoListFragment.createInstance(item), "list",true, true);
	}

	@Override
	public void onSaveClicked(IAttachment file, int where) {
		// Storage state is refreshed and checked first, so no download or cloud move starts when
		// external storage can't be written.
		StorageHelper.updateExternalStorageState();
		boolean isExternalStorageWriteable = StorageHelper.isExternalStorageWriteable();
		if (!isExternalStorageWriteable) {
			Toast.makeText(getApplicationContext(),
					R.string.download_sdcard_none, Toast.LENGTH_LONG).show();
			return;
		}
		TodoViewFragment fragment = (TodoViewFragment) getSupportFragmentManager().
			findFragmentByTag("view");
		// The view fragment's list item supplies the seqno and cn that the download request needs.
		TodoListItem listItem = fragment.getListItem();
		RequestManager manager = new RequestManager(this);
		switch (where) {
		case ListAttachmentAdapter.TYPE_DOWNLOAD:
		case ListAttachmentAdapter.TYPE_VIEW:
			// 2 downloads the file for opening in a market app
			boolean download_market = (where == ListAttachmentAdapter.TYPE_VIEW);
			TodoViewAttachment todoViewAttachment = (TodoViewAttachment) file;
			// The post is attached to the attachment so that DownloadFragment can run it.
			todoViewAttachment.setHttpPost(manager.download(todoViewAttachment, listItem));
			DownloadFragment downloadFragment = DownloadFragment.createInstance(todoViewAttachment,download_market);
			add(downloadFragment, "d", true, true);
			return;
		case ListAttachmentAdapter.TYPE_CLOUDDISK:
			// A cloud move is handed to the view fragment.
			fragment.moveToCloud((TodoViewAttachment)file);
			break;
		}
	}

	@Override
	public void onExistAttachmentDelete(ExistAttachment file) {
		ConfirmDialog.createInstance(R.string.confirm_title, R.string.confirm_delete_exist_file_msg, C.ID_DELETE_ATTACHMENT, file).show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onCommentEditClicked(View view,TodoViewMemo model) {

		QuickAction quickActions = new QuickAction(this,
				QuickAction.VERTICAL);

		ActionItem delete = new ActionItem(C.ID_DELETE_COMMENT,
				getString(R.string.delete_label), null);

		quickActions.setOnActionItemClickListener(this);

		// The memo is kept as the holder so the menu callback can pass it on to the confirm
		// dialog; onConfirmed then tells memos from rate and reply targets by their type.
		quickActions.setHolder(model);

		quickActions.addActionItem(delete);

		quickActions.show(view);
	}

	@Override
	public void onItemClick(QuickAction quickAction, int pos, int actionId) {
		switch (actionId) {
		case C.ID_DELETE_COMMENT:
			// The holder becomes the dialog extra, so it must be Parcelable.
			ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg, C.ID_DELETE_COMMENT, (Parcelable)quickAction.getHolder()).show(getSupportFragmentManager(), "dialog");
			break;
			
		case C.ID_REPLY_COMMENT:
			// The reply dialog gets the tapped target, so saving it calls onSaveMemoClicked with
			// that target and the view writes a reply.
			TodoMemoFragment memoFragment = TodoMemoFragment.createInstance((TodoViewTargetData)quickAction.getHolder());
			// Theme 0 keeps the default.
			memoFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
			memoFragment.show(getSupportFragmentManager(), "dialog");
			break;
			
		case C.ID_WORK_PROCESS:
			TodoRateFragment fragment = new TodoRateFragment();
			fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
			fragment.show(getSupportFragmentManager(), "dialog");
			break;
		case C.ID_WRITE_COMMENT:
			// Created without target data, unlike the reply case.
			TodoMemoFragment doMemoFragment = new TodoMemoFragment();
			doMemoFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
			doMemoFragment.show(getSupportFragmentManager(), "dialog");
			break;
		case C.ID_DELETE_VIEW:
			ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg, C.ID_DELETE_VIEW, (Parcelable)quickAction.getHolder()).show(getSupportFragmentManager(), "dialog");
			break;
		}
	}

	@Override
	public void onViewMenuClicked(View view, TodoViewModel model, TodoListItem item) {
		String mode = item.getAct();
		QuickAction quickActions = new QuickAction(this, QuickAction.VERTICAL);
		// Work progress is offered only in the "get" and "my" modes, and only when the model has
		// an active seqno, which rate sends as wseqno.
		if("get".equals(mode) || "my".equals(mode)){
			ActionItem workProc = new ActionItem(C.ID_WORK_PROCESS, getString(R.string.todo_work_process_label), null);
			if(model.getActiveSeqno() != null)
				quickActions.addActionItem(workProc);
		}
		ActionItem memo = new ActionItem(C.ID_WRITE_COMMENT, getString(R.string.memo_label), null);
		quickActions.addActionItem(memo);
		// Delete is shown only to the writer, while memo is offered in every mode.
		if(model.getAttributes().getIswriter()){
			ActionItem delete = new ActionItem(C.ID_DELETE_VIEW,getString(R.string.delete_label), null);
			quickActions.addActionItem(delete);
		}
		quickActions.setOnActionItemClickListener(this);
		quickActions.show(view);

	}

	@Override
	public void onConfirmed(boolean ok, int requestCode, Object extra) {
		super.onConfirmed(ok, requestCode, extra);
		// A cancelled dialog does nothing beyond what the base class does.
		if (ok) {
			TodoViewFragment viewFragment;
			switch (requestCode) {
			case C.ID_DELETE_COMMENT:
				viewFragment = (TodoViewFragment) getSupportFragmentManager().findFragmentByTag("view");
				if(viewFragment != null){
					if(extra instanceof TodoViewTargetData){
						TodoViewTargetData targetData = (TodoViewTargetData)extra;
						// Depth 2 targets go to deleteRate and depth 3 to deleteReply; any other
						// depth is ignored.
						switch(targetData.getDeep()){
						case 2:
							viewFragment.deleteRate(targetData);
							break;
						case 3:
							viewFragment.deleteReply(targetData);
							break;
						}
					}else if(extra instanceof TodoViewMemo){
						viewFragment.deleteMemo((TodoViewMemo)extra);
					}
				}
				break;
			case C.ID_DELETE_ATTACHMENT:
				TodoWriteFragment writeFragment = (TodoWriteFragment) getSupportFragmentManager()
					.findFragmentByTag("write");
				if(writeFragment != null){
					TodoViewAttachment seletecFile = (TodoViewAttachment) extra;
					writeFragment.deleteAttachment(seletecFile);
				}
				break;
			case C.ID_DELETE_VIEW:
				viewFragment = (TodoViewFragment) getSupportFragmentManager().findFragmentByTag("view");
				if(viewFragment != null)
					viewFragment.delete();
				break;
			case C.ID_TODO_COMPLETE:
				viewFragment = (TodoViewFragment) getSupportFragmentManager().findFragmentByTag("view");
				if(viewFragment != null)
					viewFragment.complete();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onSaveMemoClicked(String msg, TodoViewTargetData main) {
		TodoViewFragment viewFragment = (TodoViewFragment) getSupportFragmentManager().findFragmentByTag("view");
		if(viewFragment != null){
			if(main == null){
				viewFragment.writeMemo(msg);
			}else{
				viewFragment.writeReply(main,msg);
			}
		}
	}

	@Override
	public void onCompleteProgress(TodoViewModel item) {
		// Confirming leads onConfirmed to call complete on the view fragment.
		ConfirmDialog.createInstance(R.string.dialog_confirm_title, R.string.todo_complete_confirm, C.ID_TODO_COMPLETE, null).show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void openDatePicker(int year,int month,int day) {
		Intent intent = new Intent(this, DatePickerActivity.class);
		// Unlike this method's own parameters, addParams takes the day first.
		DatePickerActivity.addParams(intent,day,month,year,0, 1);
        startActivityForResult(intent, C.ID_DATE_PICKER);
	}

	@Override
	public void onTodoSaved() {
		// The write screen is popped before the refresh; the view it came from is refreshed if
		// present, and otherwise the list.
		onRequestFinish();
		onBackPressed();
		TodoViewFragment viewFragment = (TodoViewFragment) getSupportFragmentManager().findFragmentByTag("view");
		TodoListFragment listFragment;
		if(viewFragment != null){
			viewFragment.refresh();
		}else{
			listFragment = (TodoListFragment) getSupportFragmentManager().findFragmentByTag("list");
			if(listFragment != null)
				listFragment.refresh();
		}
	}

	@Override
	public void onSaveClicked(String percent, String memo, TodoViewTargetData target) {
		TodoViewFragment viewFragment = (TodoViewFragment) getSupportFragmentManager().
				findFragmentByTag("view");
		if(viewFragment != null){
			viewFragment.rate(percent, memo, target);
		}
	}

	@Override
	public void onEditClicked(View view, TodoViewTargetData target) {
		// Depth 2 entries get reply and delete, depth 3 entries only delete, and any other depth
		// gets no menu; in both cases the target is held for the callback.
		if(target.getDeep() == 2){
			QuickAction quickActions = new QuickAction(this, QuickAction.VERTICAL);
			ActionItem delete = new ActionItem(C.ID_DELETE_COMMENT,getString(R.string.delete_label), null);
			ActionItem reply = new ActionItem(C.ID_REPLY_COMMENT,getString(R.string.todo_reply_label), null);
			quickActions.setOnActionItemClickListener(this);
			quickActions.addActionItem(reply);
			quickActions.setHolder(target);
			quickActions.addActionItem(delete);
			quickActions.show(view);
		}else if(target.getDeep() == 3){
			QuickAction quickActions = new QuickAction(this, QuickAction.VERTICAL);
			ActionItem delete = new ActionItem(C.ID_DELETE_COMMENT,getString(R.string.delete_label), null);
			quickActions.setOnActionItemClickListener(this);
			quickActions.setHolder(target);
			quickActions.addActionItem(delete);
			quickActions.show(view);
		}
	}

	@Override
	public void onDeleted() {
		onRequestFinish();
		onBackPressed();
		TodoListFragment listFragment = (TodoListFragment) getSupportFragmentManager().findFragmentByTag("list");
		if(listFragment != null)
			listFragment.refresh();
	}

}
