package com.Miraria.GlobalGroupware.approval;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.AppViewAttachedFile;
import com.Miraria.GlobalGroupware.approval.model.AppViewCommentModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFlowItem;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFlowModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFormModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalListItemModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalTreeModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalViewModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalWriteModel;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.contact.ContactListOptionFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.dialog.InputStringDialog;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;
import com.Miraria.GlobalGroupware.search.model.SearchApprovalItem;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.GlobalGroupware.views.DownloadFragment;
import com.Miraria.GlobalGroupware.views.IAttachment;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;

/**
 * Host of the approval module (tab "approval"): box tree, document list, document view, the
 * approve screen, the approval status and, for editable documents, the edit screens (write,
 * route, route item options, submit). The tree's write button composes a new document: form
 * picker, then the same write, route and submit screens. Started with extras data=1000 and
 * data1=SearchApprovalItem (search, push), it opens that document directly.
 */
public class ApprovalActivity extends BaseActivity implements ApprovalTreeFragment.ApprovalTreeDelegate,
		ApprovalListFragment.ApprovalListDelegate, ApprovalViewFragment.ApprovalViewDelegate,
		ListAttachmentAdapter.ListAttachmentDelegate, InputStringDialog.InputDialogListener,
		QuickAction.OnActionItemClickListener, ApprovalWriteFragment.ApprovalWriteDelegate,
		ApprovalFlowFragment.ApprovalFlowDelegate, FlowOptionsFragment.ApprovalOptionsDelegate,
		ApprovalSubmitFragment.ApprovalSubmitDelegate, ContactListOptionFragment.ContactListDelegate,
		ApprovalFormFragment.ApprovalFormDelegate {

	private static final String TAG = "approval";

	private static final String TAG_TREE = "tree";
	private static final String TAG_FORM = "form";
	private static final String TAG_LIST = "list";
	private static final String TAG_VIEW = "view";
	private static final String TAG_APPROVE = "approve";
	private static final String TAG_STATUS = "status";
	private static final String TAG_WRITE = "write";
	private static final String TAG_FLOW = "flow";
	private static final String TAG_FLOW_OPTIONS = "flowOptions";
	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CONTACT = "contact";

	/** Input dialog requests. */
	private static final int ID_INPUT_PASSWORD = 166;
	private static final int ID_INPUT_COMMENT = 16;
	private static final int ID_INPUT_REASON = 1;
	/** Quick action and confirm ids, the request ids of the matching view fragment calls. */
	private static final int ACTION_COMMENT = 16;
	private static final int ACTION_EDIT_COMMENT = 17;
	private static final int ACTION_DELETE_COMMENT = 124;
	private static final int ACTION_HISTORY = 115;
	private static final int ACTION_STATUS = 140;

	/** The approve screen is open: the document view under it reloads when it closes. */
	private boolean approving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.launchLoginPage(this);
		// On recreation the fragment manager restores the screens itself.
		if (savedInstanceState == null) {
			Bundle bundle = getIntent().getExtras();
			SearchApprovalItem item = null;
			if (bundle != null && bundle.getInt("data") == 1000)
				item = (SearchApprovalItem) bundle.getParcelable("data1");
			if (item != null)
				onItemClick(item.convert());
			else
				replace(new ApprovalTreeFragment(), TAG_TREE, false, false);
		}
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				Fragment approve = getSupportFragmentManager().findFragmentByTag(TAG_APPROVE);
				if (approving && (approve == null || !approve.isAdded())) {
					approving = false;
					ApprovalViewFragment fmv = getViewFragment();
					if (fmv != null)
						fmv.refresh();
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A document opened from search or push while this screen exists starts a fresh screen
		// with the same extras.
		if (intent.getIntExtra("data", 0) == 1000) {
			intent.setFlags(0);
			startActivity(intent);
		}
	}

	@Override
	protected String getTabKey() {
		return TAG;
	}

	@Override
	protected void onMyOptionMenuClicked(View view, ViewGroup header) {
		super.onMyOptionMenuClicked(view, header);
		if (view.getId() == R.id.ibWrite)
			add(ApprovalFormFragment.createInstance(), TAG_FORM, true, true);
		if (view.getId() == R.id.ibEdit) {
			ApprovalViewFragment fmv = getViewFragment();
			if (fmv != null)
				add(ApprovalWriteFragment.createInstance(null, fmv.getListItemId(), fmv.getPassWord()), TAG_WRITE, true,
						true);
		}
	}

	private ApprovalViewFragment getViewFragment() {
		return (ApprovalViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_VIEW);
	}

	/* tree and list */

	@Override
	public void onTreeItemClick(ApprovalTreeModel item) {
		// Section titles open nothing.
		if (item != null && item.isBox())
			add(ApprovalListFragment.createInstance(item), TAG_LIST, true, true);
	}

	@Override
	public void onItemClick(ApprovalListItemModel itemModel) {
		if (itemModel == null)
			return;
		// A secure document opens only after its password is entered (onInputText).
		if ("y".equals(itemModel.getSecure())) {
			InputStringDialog.createInstance(getString(R.string.approval_password_msg),
					getString(R.string.approval_password_title), InputStringDialog.INPUT_PASSWORD_TYPE,
					ID_INPUT_PASSWORD, itemModel).show(getSupportFragmentManager(), "dialog");
		} else
			openView(itemModel, null);
	}

	/**
	 * A document opened from search or push is the first screen, so it is not put on the back
	 * stack (back leaves the module).
	 */
	private void openView(ApprovalListItemModel itemModel, String password) {
		add(ApprovalViewFragment.createInstance(itemModel, password), TAG_VIEW, !itemModel.isFromSearch(), true);
	}

	/* document view */

	@Override
	public void onViewMenuClicked(View view, ApprovalViewModel viewModel, String id) {
		if (view.getId() == R.id.ibApprove) {
			approving = true;
			add(ApproveFragment.createInstance(id, viewModel != null && viewModel.isArbitrary()), TAG_APPROVE, true,
					true);
			return;
		}
		QuickAction actionSheet = new QuickAction(this, QuickAction.VERTICAL);
		actionSheet.addActionItem(new ActionItem(ACTION_COMMENT, getString(R.string.approval_menu_comment), null));
		actionSheet.addActionItem(new ActionItem(ACTION_HISTORY, getString(R.string.approval_menu_history), null));
		actionSheet.addActionItem(new ActionItem(ACTION_STATUS, getString(R.string.approval_menu_status), null));
		actionSheet.setHolder(id);
		actionSheet.setOnActionItemClickListener(this);
		actionSheet.show(view);
	}

	@Override
	public void onCommentEditClicked(View view, AppViewCommentModel commentModel) {
		QuickAction actionSheet = new QuickAction(this, QuickAction.VERTICAL);
		actionSheet.addActionItem(new ActionItem(ACTION_EDIT_COMMENT, getString(R.string.approval_edit), null));
		actionSheet.addActionItem(new ActionItem(ACTION_DELETE_COMMENT, getString(R.string.approval_delete_label), null));
		actionSheet.setHolder(commentModel);
		actionSheet.setOnActionItemClickListener(this);
		actionSheet.show(view);
	}

	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		ApprovalViewFragment fmv = getViewFragment();
		switch (actionId) {
		case ACTION_COMMENT:
			InputStringDialog.createInstance(getString(R.string.approval_comment_msg),
					getString(R.string.approval_comment_title), InputStringDialog.INPUT_NORMAL_TYPE, ID_INPUT_COMMENT,
					null).show(getSupportFragmentManager(), "dialog");
			break;
		case ACTION_EDIT_COMMENT: {
			AppViewCommentModel comment = (AppViewCommentModel) source.getHolder();
			String text = comment.getContent() == null ? null : Html.fromHtml(comment.getContent()).toString();
			InputStringDialog.createInstance(getString(R.string.approval_comment_msg),
					getString(R.string.approval_comment_title), text, InputStringDialog.INPUT_NORMAL_TYPE,
					ID_INPUT_COMMENT, comment).show(getSupportFragmentManager(), "dialog");
			break;
		}
		case ACTION_DELETE_COMMENT:
			ConfirmDialog.createInstance(getString(R.string.approval_comment_title),
					getString(R.string.approval_delete_comment_msg), ACTION_DELETE_COMMENT,
					(Parcelable) source.getHolder()).show(getSupportFragmentManager(), "dialog");
			break;
		case ACTION_HISTORY:
			if (fmv != null)
				fmv.viewHistory();
			break;
		case ACTION_STATUS:
			add(ApprovalStatusFragment.createInstance((String) source.getHolder()), TAG_STATUS, true, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfirmed(boolean accept, int ID, Object holder) {
		super.onConfirmed(accept, ID, holder);
		if (accept && ID == ACTION_DELETE_COMMENT) {
			ApprovalViewFragment fmv = getViewFragment();
			if (fmv != null)
				fmv.deleteComment((AppViewCommentModel) holder);
		}
	}

	@Override
	public void onInputText(boolean ok, String text, Parcelable extra, int request) {
		if (!ok)
			return;
		switch (request) {
		case ID_INPUT_PASSWORD:
			openView((ApprovalListItemModel) extra, text);
			break;
		case ID_INPUT_COMMENT: {
			// extra is the comment being edited, or null for a new one.
			ApprovalViewFragment fmv = getViewFragment();
			if (fmv != null && text != null && text.trim().length() > 0)
				fmv.sendComment(text, (AppViewCommentModel) extra);
			break;
		}
		case ID_INPUT_REASON: {
			ApprovalWriteFragment write = (ApprovalWriteFragment) getSupportFragmentManager().findFragmentByTag(TAG_WRITE);
			if (write != null)
				write.setReason(text);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * type 1 downloads, 2 downloads to view, 3 moves the file to the cloud disk.
	 */
	@Override
	public void onSaveClicked(IAttachment item, int type) {
		StorageHelper.updateExternalStorageState();
		if (!StorageHelper.isExternalStorageWriteable()) {
			Toast.makeText(getApplicationContext(), R.string.approval_download_sdcard_none, Toast.LENGTH_LONG).show();
			return;
		}
		ApprovalViewFragment fmv = getViewFragment();
		if (fmv == null)
			return;
		switch (type) {
		case 3:
			if (item instanceof AppViewAttachedFile)
				fmv.moveToCloud(item);
			break;
		case 2:
		case 1:
			// Files of the document are read through approvalReadAttached; linked documents
			// carry their own request.
			if (item instanceof AppViewAttachedFile) {
				AppViewAttachedFile file = (AppViewAttachedFile) item;
				file.setRequest(RequestBuilder.build(
						String.format(RequestManager.LINK_GET_FILE_DATA, fmv.getListItemId(), file.getId()), null, this));
			}
			add(DownloadFragment.createInstance(item, type == 2), "d", true, true);
			break;
		default:
			break;
		}
	}

	/* edit of an existing document: write, route, route item, submit, contacts */

	@Override
	public void onCC(ArrayList<ContactTreeModelItem> data, int requestCode) {
		// 130 edits the viewers, any other code the referrers; the code comes back in
		// onContactsResult.
		String title = getString(requestCode == C.ID_CC_LIST ? R.string.approval_cc_label : R.string.approval_referrer_label);
		add(ContactListOptionFragment.createInstance(data, title, requestCode), TAG_CONTACT, true, true);
	}

	@Override
	public void onContactsResult(ArrayList<ContactTreeModelItem> contacts, int requestCode) {
		ApprovalSubmitFragment submit = (ApprovalSubmitFragment) getSupportFragmentManager().findFragmentByTag(TAG_SUBMIT);
		if (submit != null) {
			submit.setContacts(contacts, requestCode);
			return;
		}
		ApprovalWriteFragment write = (ApprovalWriteFragment) getSupportFragmentManager().findFragmentByTag(TAG_WRITE);
		if (write != null)
			write.setContacts(contacts, requestCode);
	}

	@Override
	public void onContactItemClicked(ContactTreeModelItem item) {
	}

	@Override
	public void onSortRoute(ArrayList<ApprovalFlowItem> items, boolean isRCPT) {
		// The route screen works on its own copy of the list.
		ArrayList<ApprovalFlowItem> copy = new ArrayList<ApprovalFlowItem>(items);
		add(ApprovalFlowFragment.createInstance(copy, isRCPT), TAG_FLOW, true, true);
	}

	@Override
	public void onApprovalFlowItemClick(ApprovalFlowItem item, boolean isExecuted, boolean isLast) {
		add(FlowOptionsFragment.createInstance(item, isExecuted, isLast), TAG_FLOW_OPTIONS, true, true);
	}

	@Override
	public void onFormSelected(ApprovalFormModel m) {
		add(ApprovalWriteFragment.createInstance(m, null, null), TAG_WRITE, true, true);
	}

	/** The route goes back to the screen that opened the route editor: write, else the form picker. */
	@Override
	public void onApprovalFlow(ApprovalFlowModel model) {
		ApprovalWriteFragment write = (ApprovalWriteFragment) getSupportFragmentManager().findFragmentByTag(TAG_WRITE);
		ApprovalFormFragment form = (ApprovalFormFragment) getSupportFragmentManager().findFragmentByTag(TAG_FORM);
		if (write != null)
			write.setRoute(model);
		else if (form != null)
			form.setRoute(model.getData());
		onBackPressed();
	}

	@Override
	public void onApprovalFlowItem(ApprovalFlowItem item) {
		ApprovalFlowFragment flow = (ApprovalFlowFragment) getSupportFragmentManager().findFragmentByTag(TAG_FLOW);
		if (flow != null)
			flow.onItemEditted(item);
		onBackPressed();
	}

	@Override
	public void onSave(ApprovalWriteModel model) {
		add(ApprovalSubmitFragment.createInstance(model), TAG_SUBMIT, true, true);
	}

	@Override
	public void onInsertReason() {
		InputStringDialog.createInstance(getString(R.string.approval_reason_msg),
				getString(R.string.approval_reason_title), InputStringDialog.INPUT_NORMAL_TYPE, ID_INPUT_REASON)
				.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * The document was saved: the compose or edit screens (form picker or write, and everything
	 * above it) close and the document view or the box tree underneath is reloaded.
	 */
	@Override
	public void onSaved() {
		FragmentManager fm = getSupportFragmentManager();
		if (!fm.popBackStackImmediate(TAG_FORM, FragmentManager.POP_BACK_STACK_INCLUSIVE)
				&& !fm.popBackStackImmediate(TAG_WRITE, FragmentManager.POP_BACK_STACK_INCLUSIVE))
			onBackPressed();
		ApprovalViewFragment fmv = getViewFragment();
		ApprovalTreeFragment tree = (ApprovalTreeFragment) fm.findFragmentByTag(TAG_TREE);
		if (fmv != null)
			fmv.refresh();
		else if (tree != null)
			tree.refresh();
	}
}
