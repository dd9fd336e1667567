/*
 * Hosts the task screens (a tree of task groups, their lists, a single report or diary view, write
 * forms and downloads) as fragments found by tag, and acts as the delegate for all of them.
 * Fragment callbacks, dialog results and HTTP completions arrive here and are forwarded to
 * whichever tagged fragment ("tree", "list", "view", "write") is present. Opening a secure report
 * is a chain: onTaskListItemClick stores the item and mode, shows a password dialog, and
 * onInputText sends a check request. onHttpCompleted packs the parsed result into a Message and
 * onHandleResponse acts on it on the UI thread, using the stored item, mode and password.
 */
package com.Miraria.GlobalGroupware.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.dialog.InputStringDialog;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;
import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;
import com.Miraria.GlobalGroupware.model.MoveCloudResponse;
import com.Miraria.GlobalGroupware.search.model.SearchTaskItem;
import com.Miraria.GlobalGroupware.task.fragment.TargetGroupFragment;
import com.Miraria.GlobalGroupware.task.fragment.TaskCommentFragment;
import com.Miraria.GlobalGroupware.task.fragment.TaskFoldersFragment;
import com.Miraria.GlobalGroupware.task.fragment.TaskListFragment;
import com.Miraria.GlobalGroupware.task.fragment.TaskTreeFragment;
import com.Miraria.GlobalGroupware.task.fragment.TaskViewFragment;
import com.Miraria.GlobalGroupware.task.fragment.TaskWriteDiaryFragment;
import com.Miraria.GlobalGroupware.task.fragment.TaskWriteReportFragment;
import com.Miraria.GlobalGroupware.task.models.DiaryCommentObject;
import com.Miraria.GlobalGroupware.task.models.DiaryWriteModel;
import com.Miraria.GlobalGroupware.task.models.TargetGroupItem;
import com.Miraria.GlobalGroupware.task.models.TaskContansts;
import com.Miraria.GlobalGroupware.task.models.TaskFolderItem;
import com.Miraria.GlobalGroupware.task.models.TaskListItemModel;
import com.Miraria.GlobalGroupware.task.models.TaskTreeItemModel;
import com.Miraria.GlobalGroupware.task.models.TaskViewAttachment;
import com.Miraria.GlobalGroupware.task.models.TaskViewModel;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.GlobalGroupware.views.DownloadFragment;
import com.Miraria.GlobalGroupware.views.IAttachment;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskActivity extends BaseActivity implements IHttpManagerDelegate,
		TaskTreeFragment.TaskTreeDelegate, TaskListFragment.TaskDiaryListDelegate,
		ListAttachmentAdapter.ListAttachmentDelegate,
		TaskViewFragment.TaskViewDelegate, TaskWriteDiaryFragment.DiaryWriteDelegate,
		TaskWriteReportFragment.ReportWriteDelegate,
		TargetGroupFragment.TargetGroupDelegate, TaskCommentFragment.TaskCommentDelegate,
		TaskFoldersFragment.FolderListDelegate,
		InputStringDialog.InputDialogListener, BaseWriteFragment.ExistAttachmentListener {
	/**
	 * Returned by getTabKey as this activity's tab key.
	 */
	private static final String TAG = "diary";

	/**
	 * The item, mode and password of the entry awaiting a password check. They are written in
	 * onCreate, onTaskListItemClick and onInputText, and read in onHandleResponse, so they must be
	 * set before the check request is sent.
	 */
	private int modeView;
	private String passView;
	private TaskListItemModel taskListItemModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.launchLoginPage(this);
		// Only on first creation. On recreation the fragment manager restores its own fragments,
		// and adding the tree again would duplicate it.
		if (savedInstanceState == null) {
			Bundle bundleData = getIntent().getExtras();
			if (bundleData == null) {
				replace(new TaskTreeFragment(), "tree", false, false);
			} else {
				int requestCode = bundleData.getInt("data");
				// 1000: opened from a search result
				if (requestCode != C.ID_VIEW_LAYOUT) {
					replace(new TaskTreeFragment(), "tree", false, false);
				} else {
					SearchTaskItem searchTaskItem = (SearchTaskItem) bundleData
							.getParcelable("data1");
					if (searchTaskItem != null) {
						// 2: journal, 1: report
						if ("journal".equals(searchTaskItem.getType())) {
							modeView = TaskContansts.MODE_DIARY;
						} else {
							modeView = TaskContansts.MODE_REPORT;
						}
						// Stored here as well because a secure report from a search goes through
						// the password dialog, which needs this model later.
						taskListItemModel = searchTaskItem.convert();
						onTaskListItemClick(taskListItemModel, modeView);
					}
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Defaults to 0 when the extra is missing, so such intents are ignored.
		int requestCode = intent.getIntExtra("data", 0);
		if (requestCode == C.ID_VIEW_LAYOUT) {
			// Clears the flags the intent arrived with before starting it again. Other request
			// codes are dropped here.
			intent.setFlags(0);
			startActivity(intent);
		}
	}

	@Override
	public void onTreeItemClick(TaskTreeItemModel treeItem) {
		if (treeItem != null) {
			int mode = TaskContansts.MODE_REPORT;
			// Only a mod equal to "report" keeps report mode. For example "diary" or any other
			// value gives MODE_DIARY.
			if (!treeItem.getMod().equals("report")) {
				mode = TaskContansts.MODE_DIARY;
			}
			add(TaskListFragment.createInstance(treeItem, mode), "list", true,
					true);
		}
	}

	@Override
	public void onCreateWriteWorkDiary(final DiaryWriteModel dwm) {
		final TaskWriteDiaryFragment twdFrag = TaskWriteDiaryFragment
				.newInstance(dwm);
		if (twdFrag != null) {
			add(twdFrag, "write", true, false);
		}
	}

	@Override
	public void onCreateWriteTaskReport() {
		// A null model opens an empty report form rather than an edit of an existing one.
		TaskWriteReportFragment trf = TaskWriteReportFragment.newInstance(null);
		if (trf != null) {
			add(trf, "write", true, false);
		}
	}

	@Override
	public void onTaskListItemClick(TaskListItemModel listItem, int mode) {
		if (listItem != null) {
			this.taskListItemModel = listItem;
			this.modeView = mode;
			// secure reports ask for a password before opening
			if (mode == TaskContansts.MODE_REPORT && listItem.isSecure()) {
				InputStringDialog idg = InputStringDialog.createInstance(
						getString(R.string.approval_docu_security_pwd),
						getString(R.string.check_password_title), InputStringDialog.INPUT_PASSWORD_TYPE, C.ID_INPUT_PASS, null);
				idg.show(getSupportFragmentManager(), "dialog");
			} else {
				TaskViewFragment tvf = TaskViewFragment.createInstance(
						listItem, mode, "");
				// The same isFromSearch flag is passed after a successful password check, so both
				// paths add the view the same way.
				add(tvf, "view", !listItem.isFromSearch(), true);
			}
		}
	}

	@Override
	public void onCreateWriteWorkDiary(final DiaryWriteModel dwm, String idFolder,
			String type) {
		final TaskWriteDiaryFragment twdFrag = TaskWriteDiaryFragment
				.newInstance(dwm, idFolder, type);
		if (twdFrag != null) {
			add(twdFrag, "write", true, false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored before data is touched.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case TaskContansts.ACTIVITY_ADD_CONTACT:
			Bundle bundleData = data.getExtras();
			// The picked contacts are handed on as a raw list to the report write fragment, if one
			// is on screen.
			ArrayList result = bundleData
					.getParcelableArrayList("result");
			TaskWriteReportFragment trf = (TaskWriteReportFragment) getSupportFragmentManager()
					.findFragmentByTag("write");
			if (trf != null) {
				trf.addContacts(result);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onConfirmed(boolean isChooseOk, int requestCode, Object data) {
		// The base class sees every result first. Only confirmed choices are forwarded to
		// fragments.
		super.onConfirmed(isChooseOk, requestCode, data);
		if (isChooseOk) {
			switch (requestCode) {
			case C.ID_DELETE_COMMENT:
				TaskViewFragment tvf = (TaskViewFragment) getSupportFragmentManager()
						.findFragmentByTag("view");
				if (tvf != null) {
					// data is the payload given to the dialog when it was created. Here it is the
					// comment whose id is deleted.
					DiaryCommentObject dco = (DiaryCommentObject) data;
					tvf.sendRequestDeleteComment(dco.getId());
				}
				break;

			case C.ID_DELETE_VIEW:
				TaskViewFragment tvf1 = (TaskViewFragment) getSupportFragmentManager()
						.findFragmentByTag("view");
				if (tvf1 != null) {
					tvf1.sendRequestDeleteView();
				}
				break;
			case C.ID_DELETE_ATTACHMENT:
				TaskWriteDiaryFragment twdf = (TaskWriteDiaryFragment) getSupportFragmentManager()
						.findFragmentByTag("write");
				if (twdf != null) {
					// The attachment passed to ConfirmDialog in onExistAttachmentDelete comes back
					// here as data.
					IWriteAttachment existAttachment = (IWriteAttachment) data;
					twdf.removeAttachment(existAttachment);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected String getTabKey() {
		return TAG;
	}

	@Override
	public void onInputText(boolean ok, String result, Parcelable data,
			int requestCode) {
		if (ok) {
			if (requestCode == C.ID_INPUT_PASS) {
				// Kept so that a successful check can pass the same password to the view fragment.
				passView = result;
				// The key joins three model fields with underscores. For example cn "A", ucn "7"
				// and no "12" give "A_7_12".
				sendCheckPassViewReport(taskListItemModel.getCn() + "_"
						+ taskListItemModel.getUcn() + "_"
						+ taskListItemModel.getNo(),
						TaskContansts.CHECK_PASSWORD);
			}
		}
	}

	@Override
	public void onSaveClicked(IAttachment attachment, int type) {
		// Storage state is refreshed before it is tested. Without writable storage no request is
		// made and a toast explains why.
		StorageHelper.updateExternalStorageState();
		if (!StorageHelper.isExternalStorageWriteable()) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.download_sdcard_none), Toast.LENGTH_LONG)
					.show();
			return;
		}
		TaskViewFragment tvf = (TaskViewFragment) getSupportFragmentManager()
				.findFragmentByTag("view");
		if (tvf != null) {
			// All attachment actions need the id of the document open in the view fragment.
			TaskViewModel model = tvf.getTaskViewModel();
			RequestManager rm = new RequestManager(this);
			switch (type) {
			case ListAttachmentAdapter.TYPE_CLOUDDISK:
				HttpItem moveRequest = rm.moveToCloud(attachment,
						model.getId());
				// With this activity as delegate, the move response is parsed in onHttpCompleted
				// and reported by a toast in onHandleResponse.
				moveRequest.setDelegate(this);
				sendRequest(moveRequest, true);
				break;
			case ListAttachmentAdapter.TYPE_VIEW:
			case ListAttachmentAdapter.TYPE_DOWNLOAD:
				// View and download share one path and differ only in the flag passed to
				// DownloadFragment. The prepared HttpPost is stored on the attachment for that
				// fragment to use.
				TaskViewAttachment tva = (TaskViewAttachment) attachment;
				HttpPost item = rm
						.download(tva, model.getId());
				tva.setHttpPost(item);
				DownloadFragment df = DownloadFragment.createInstance(tva,
						type == ListAttachmentAdapter.TYPE_VIEW);
				add(df, "d", true, true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onTaskWriteSave() {
		// The write fragment is popped first, then only the nearest remaining screen is refreshed:
		// view, else list, else tree. A view popped here (after a move or delete) is still found by
		// its tag while it animates away, so it must also be added.
		onRequestFinish();
		onBackPressed();
		TaskViewFragment tvf = (TaskViewFragment) getSupportFragmentManager()
				.findFragmentByTag("view");
		if (tvf != null && tvf.isAdded()) {
			tvf.refresh();
		} else {
			TaskListFragment tlf = (TaskListFragment) getSupportFragmentManager()
					.findFragmentByTag("list");
			if (tlf != null) {
				tlf.refresh();
			} else {
				TaskTreeFragment ttff = (TaskTreeFragment) getSupportFragmentManager()
						.findFragmentByTag("tree");
				if (ttff != null) {
					ttff.refresh();
				}
			}
		}
	}

	@Override
	public void onTargetGroupSelected(TargetGroupItem selectedItem, int mode) {
		TaskWriteReportFragment trf = (TaskWriteReportFragment) getSupportFragmentManager()
				.findFragmentByTag("write");
		if (trf != null) {
			// The chosen target group goes to the report write form, if it is present.
			trf.addGroup(selectedItem);
		}
	}

	@Override
	public void onSaveCommentClicked(String comment) {
		TaskViewFragment tvf = (TaskViewFragment) getSupportFragmentManager()
				.findFragmentByTag("view");
		if (tvf != null) {
			tvf.sendRequestAddComment(comment);
		}
	}

	@Override
	public void onFolderSelected(TaskFolderItem item, int mode) {
		TaskViewFragment tvf = (TaskViewFragment) getSupportFragmentManager()
				.findFragmentByTag("view");
		if (tvf != null) {
			// The mode passed through tells the view fragment whether to move or copy the entry
			// into the chosen folder.
			tvf.sendRequestMoveOrCopyView(item, mode);
		}
	}

	private void sendCheckPassViewReport(String key, int location) {
		RequestManager rm = new RequestManager(this);
		HttpItem item = rm
				.getReportViewDetail(key, passView, location);
		item.setDelegate(this);
		sendRequest(item, true);
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem requestItem,
			byte[] data) {
		// The response bytes are decoded with the platform default charset.
		String response = new String(data);
		// The Message carries the request code in arg1 and the parsed result in obj to
		// onHandleResponse.
		final Message m = Message.obtain();
		m.arg1 = requestCode;
		switch (requestCode) {
		case TaskContansts.CHECK_PASSWORD:
			try {
				JSONObject jsonObject = new JSONObject(response);
				String dataCheck = jsonObject.getString("data");
				// Any non-empty "data" string counts as a correct password. A missing field or bad
				// JSON throws JSONException and is treated as a mismatch.
				if (!dataCheck.equals("")) {
					m.obj = true;
				} else {
					m.obj = false;
				}
			} catch (JSONException e) {
				m.obj = false;
				e.printStackTrace();
			}
			break;
		case TaskContansts.REQUEST_ID_MOVE_CLOUD:
			Gson gson = new Gson();
			MoveCloudResponse mcr = gson.fromJson(response,
					MoveCloudResponse.class);
			m.obj = mcr;
			break;
		default:
			break;
		}
		// Other request codes still pass through with a null obj, and only the final
		// onRequestFinish runs for them.
		onHandleResponse(m);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem requestItem) {
		// Every failure, whatever the request, shows the same network error message.
		onRequestError(getString(R.string.alert_network_error_message));
	}

	private void onHandleResponse(final Message m) {
		// Toasts and fragment transactions are posted to the UI thread. runOnUiThread runs them at
		// once if the caller is already on that thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TaskViewFragment tvf = null;
				switch (m.arg1) {
				case TaskContansts.CHECK_PASSWORD:
					Boolean bl = (Boolean) m.obj;
					// On a match the view is built from the fields stored before the check,
					// including the password. On a mismatch nothing opens and the user can try
					// again from the list.
					if(bl){	
						onRequestFinish();
						tvf = TaskViewFragment.createInstance(taskListItemModel, modeView, passView);
						add(tvf, "view", !taskListItemModel.isFromSearch(),
								true);
					}else{
						Toast.makeText(getApplicationContext(), R.string.task_password_do_not_match_message, Toast.LENGTH_LONG).show();
					}
					
					break;
				case TaskContansts.REQUEST_ID_MOVE_CLOUD:
					MoveCloudResponse mcr = (MoveCloudResponse) m.obj;
					if (mcr.isSuccess()) {
						Toast.makeText(TaskActivity.this,
								R.string.move_cloud_success_msg, Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(TaskActivity.this, mcr.getError(),
								Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;

				}
			// Runs after every branch, including mismatches and unknown request codes.
			onRequestFinish();
			}
		});
	}

	@Override
	public void onExistAttachmentDelete(ExistAttachment existAttachment) {
		// The attachment rides along as the dialog payload, and the confirmed choice returns
		// through onConfirmed with C.ID_DELETE_ATTACHMENT.
		ConfirmDialog cd = ConfirmDialog.createInstance(R.string.confirm_title,
				R.string.confirm_delete_exist_file_msg,
				C.ID_DELETE_ATTACHMENT,
				existAttachment);
		cd.show(getSupportFragmentManager(), "dialog");
	}

}
