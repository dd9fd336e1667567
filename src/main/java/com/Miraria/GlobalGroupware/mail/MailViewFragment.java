/*
 * Shows one mail message: it reads the list entry passed in its arguments, requests the full
 * message, and fills the header, recipient tokens, HTML body and attachment list from the parsed
 * model. Toolbar buttons and a quick-action popup start reply, forward, delete, spam, folder,
 * contact and cloud actions, and each request is tagged with an integer id. onHttpCompleted parses
 * the reply body by that id into an object carried in a Message, and onHandleResponse switches on
 * the same id on the UI thread to render the mail or report the outcome. Navigation and follow-up
 * screens are left to the host activity, which must implement MailViewDelegate.
 */
package com.Miraria.GlobalGroupware.mail;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.PermissionResponse;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.board.model.BoardCheckPass;
import com.Miraria.GlobalGroupware.board.model.BoardHistoryModel;
import com.Miraria.GlobalGroupware.board.model.BoardMemoInitEdit;
import com.Miraria.GlobalGroupware.board.model.BoardViewAttachment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.mail.models.MailListItemModel;
import com.Miraria.GlobalGroupware.mail.models.MailViewAttach;
import com.Miraria.GlobalGroupware.mail.models.MailviewModel;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;
import com.Miraria.GlobalGroupware.mail.views.TokenEmailAdapter;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.IntCommonResponse;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.utils.WebViewSupporter;
import com.Miraria.GlobalGroupware.views.tokenedittext.TokenEditText;
import com.Miraria.android.painting.Log;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.List;

public class MailViewFragment extends BaseFragment implements View.OnClickListener, IHttpManagerDelegate, QuickAction.OnActionItemClickListener {

	/**
	 * Popup action id for add-to-contact, also used as the tag of the contact request and its
	 * reply. It sits beside C ids as a case label in both response switches, so its value must
	 * differ from theirs or the switches will not compile.
	 */
	public static final int ID_ADD_CONTACT = 1;
	/**
	 * Popup-only id: it is never sent as a request tag, only matched in onItemClick.
	 */
	private static final int ID_REPLY_ALL = 2;
	
	private static final String TAG = "MailViewFragment";
	/**
	 * Host activity, set in onAttach and set to null in onDetach; the toolbar handlers check it
	 * for null before calling it.
	 */
	private MailViewDelegate delegate;
	private WebView webview;
	/**
	 * List entry from the "data" argument. Its mid and acl identify the message in every request,
	 * and its acl also picks the popup entries.
	 */
	private MailListItemModel listItem;
	/**
	 * Last model accepted by setModel. While it is set, onActivityCreated re-renders from it
	 * instead of requesting the mail again.
	 */
	private MailviewModel model;

	private TextView tvSubject;
	private TextView tvDate;
	private TextView tvFrom;
	private TokenEditText tokenCc;
	private TokenEditText tokenTo;
	
	private TextView tvAttachInfo;
	private View rlHidePart;
	private TokenEmailAdapter adapterCc;
	private TokenEmailAdapter adapterTo;

	private View buttonsPart;

	private ListView lvAttachment;

	/**
	 * Created in onAttach, so every request method here needs the fragment to be attached first.
	 */
	private RequestManager requestManager;

	public static MailViewFragment createInstance(MailListItemModel item) {
		MailViewFragment fragment = new MailViewFragment();
		Bundle bundle = new Bundle();
		// Read back under the same "data" key in onActivityCreated.
		bundle.putSerializable("data", item);

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement MailViewDelegate.
		this.delegate = (MailViewDelegate) activity;
		this.requestManager = new RequestManager(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.delegate = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.mail_view_layout, container,
				false);

		rootView.findViewById(R.id.buttonExpand).setOnClickListener(this);
		rootView.findViewById(R.id.btExpandAttachment).setOnClickListener(this);
		rlHidePart = rootView.findViewById(R.id.rlHidePart);

		this.tvSubject = (TextView) rootView.findViewById(R.id.tvSubject);
		this.tvDate = (TextView) rootView.findViewById(R.id.tvDate);
		this.tvFrom = (TextView) rootView.findViewById(R.id.tvFrom);
		this.tokenCc = (TokenEditText) rootView.findViewById(R.id.tokenCc);
		this.tokenTo = (TokenEditText) rootView.findViewById(R.id.tokenTo);
		this.webview = (WebView) rootView.findViewById(R.id.webview);
		this.lvAttachment = (ListView) rootView
				.findViewById(R.id.lvAttachment);
		this.buttonsPart = rootView.findViewById(R.id.buttonsPart);
		this.tvAttachInfo = (TextView) rootView.findViewById(R.id.tvAttachInfor);
		rootView.findViewById(R.id.ivDetail).setOnClickListener(this);
		webview.setWebViewClient(WebViewSupporter.createClient());
		// Scripts in the mail body are not run; the body is shown as static HTML.
		webview.getSettings().setJavaScriptEnabled(false);
		webview.setWebChromeClient(new WebChromeClient());
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v(TAG, "onPause");
		// From Honeycomb on, the WebView is paused with the fragment; on older versions the
		// current model is applied to the views again instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webview.onPause();
		else {
			if(model != null) {
				setModel(model);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webview.onResume();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null listItem makes sendRequest(int) return at once, so no mail is loaded.
		if (getArguments() != null)
			listItem = (MailListItemModel) getArguments().getSerializable(
					"data");

		// The model field outlives the view when the fragment instance is kept, so a rebuilt view
		// is filled without a new request.
		if (model == null) {
			sendRequest(C.ID_REQUEST_VIEW);
		} else {
			setModel(model);
		}
	}

	private void setModel(MailviewModel model) {
		if (model == null)
			return;
		// A reply without a subject or sender is taken as a removed message: a toast is shown and
		// both the field and the views keep their previous state, so the next onActivityCreated
		// requests the mail again.
		if (TextUtils.isEmpty(model.getSubject()) || TextUtils.isEmpty(model.getFrom())) {
			Toast.makeText(getActivity(), R.string.error_article_removed, Toast.LENGTH_SHORT).show();
			return;
		}
		this.model = model;
		tvSubject.setText(model.getSubject());
		tvFrom.setText(model.getFrom());
		TextAppFormater.setTextForWebView(webview, model.getContents());
		// Adapters are rebuilt on every call so the Cc and To tokens always match the model just
		// applied.
		adapterCc = new TokenEmailAdapter(getActivity(), model.getCcTokens());
		adapterTo = new TokenEmailAdapter(getActivity(), model.getToTokens());
		tvDate.setText(model.getDate());
		tokenCc.setAdapter(adapterCc);
		tokenTo.setAdapter(adapterTo);
		
		if (model.getAttachmentList() != null) {
			// The host activity also serves as the attachment delegate; the cast throws if it does
			// not implement ListAttachmentAdapter.ListAttachmentDelegate.
			setAttachment(model.getAttachmentList(), (ListAttachmentAdapter.ListAttachmentDelegate) getActivity());
		}
		
	}

	public void moveContact(MailviewModel model) {
		// The reply comes back tagged ID_ADD_CONTACT and is parsed as a CommonResponse.
		HttpItem item = requestManager.moveContact(model, ID_ADD_CONTACT);
		item.setDelegate(this);
		sendRequest(item);
	}
	
	/**
	 * The acl argument is the target folder; the source folder is the acl of listItem. The request
	 * takes a list, so the single message is wrapped, and success is reported to the host through
	 * onMailDeleted.
	 */
	public void moveToFolder(String acl) {
		List<MailListItemModel> list = new ArrayList<MailListItemModel>(1);
		list.add(listItem);
		HttpItem item = requestManager.moveToFolder(listItem.getAcl(), acl, list, C.ID_MOVE_FOLDER);
		item.setDelegate(this);
		sendRequest(item);
	}
	
	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(View item) {
		// Dispatches toolbar views by id and then always returns the base class result. Forward
		// and reply pass the current model, which is still null until a view request has
		// succeeded.
		switch (item.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
			
		case R.id.ibAdd:
			showActions(item);
			break;
			
		case R.id.ibRefresh:
			refresh();
			break;
			
		case R.id.ibDelete:
			delete();
			break;

		case R.id.ibForward:
			if (delegate != null) {
				if (listItem != null)
					delegate.onForward(model, listItem.getMid());
			}
			break;

		case R.id.ibReply:
			if (delegate != null) {
				if (listItem != null)
					delegate.onReply(model, listItem.getMid());
			}
			break;
		
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		// Add-contact and reply-all only hand off to the host, while spam sends its request
		// straight from here.
		switch (actionId) {
		case ID_ADD_CONTACT:
			delegate.onAddToContact(model);
			break;
			
		case ID_REPLY_ALL:
			delegate.onReplyAll(model, listItem.getMid());
			break;
			
		// Move-to-folder hands the choice of target to the host. The request itself is sent later
		// through moveToFolder, which reuses this id for the reply.
		case C.ID_MOVE_FOLDER:
			List<MailListItemModel> list = new ArrayList<MailListItemModel>(1);
			list.add(listItem);
			delegate.onMoveTofolder(list, listItem.getAcl());
			break;
			
		case C.ID_MOVE_SPAM:
			List<MailListItemModel> list2 = new ArrayList<MailListItemModel>(1);
			list2.add(listItem);
			// actionId equals C.ID_MOVE_SPAM in this branch, so the reply comes back under that id
			// and reaches the spam case in both switches.
			HttpItem items = requestManager.moveMulSpam(list2, listItem.getAcl(), actionId);
			items.setDelegate(this);
			sendRequest(items);
			break;
			
		default:
			break;
		}
	}
	
	private void showActions(View anchor) {
		// Entries are added in this order: add contact, reply all, move to folder (left out for
		// the "Secure" acl), then spam. A mail in "Secure" gets three entries and any other mail
		// gets four.
		QuickAction action = new QuickAction(getActivity(), 1);
		// The same action id covers both directions. Only the label changes: "not spam" inside
		// the Spam folder and "move to spam" everywhere else.
		int id = "Spam".equals(listItem.getAcl()) ? R.string.mail_not_spam : R.string.mail_move_to_spam;
		ActionItem item3 = new ActionItem(C.ID_MOVE_SPAM, getString(id), null);
		ActionItem item = new ActionItem(ID_ADD_CONTACT, getString(R.string.mail_add_contact),
				null);
		ActionItem item2 = new ActionItem(ID_REPLY_ALL, getString(R.string.mail_reply_all),
				null);
		action.setOnActionItemClickListener(this);
		action.addActionItem(item);
		action.addActionItem(item2);
		if (!"Secure".equals(listItem.getAcl())) {
			ActionItem item1 = new ActionItem(
					C.ID_MOVE_FOLDER,
					getString(R.string.mail_move_to_folder), null);
			action.addActionItem(item1);
		}
		action.addActionItem(item3);
		action.show(anchor);
	}

	/**
	 * Uses ID_REFRESH_VIEW, which is parsed and rendered exactly like the first load.
	 */
	public void refresh() {
		sendRequest(C.ID_REFRESH_VIEW);
	}

	/**
	 * Builds a "mailview" request for the current mid and acl; the key comes back as the method
	 * argument of onHttpCompleted and chooses how the body is parsed.
	 */
	private void sendRequest(int key) {
		if (listItem == null)
			return;
		HttpItem item = requestManager.mailView(listItem.getMid(), "mailview",
				listItem.getAcl(), key);
		item.setDelegate(this);
		sendRequest(item);
	}
	
	public void setAttachment(final List<MailViewAttach> listAttachment,
			final ListAttachmentAdapter.ListAttachmentDelegate delegate) {
		
		// With no attachments the method returns before touching buttonsPart, so its visibility
		// stays as the layout sets it.
		if (listAttachment == null || listAttachment.size() <= 0)
			return;
		buttonsPart.setVisibility(View.VISIBLE);
		ListAttachmentAdapter<MailViewAttach> adapter = new ListAttachmentAdapter<MailViewAttach>(
				getActivity(), 0, listAttachment);
		lvAttachment.setAdapter(adapter);
		adapter.setDelegate(delegate);
		// The count is shown in brackets: three attachments give "(3)".
		String number = "("+listAttachment.size()+")";
		tvAttachInfo.setText(number);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btExpand:
			v.setSelected(!v.isSelected());
			break;
		// Selected state shows the hidden recipient part and lets the sender wrap to 10 lines;
		// unselected hides it and limits the sender to 1 line.
		case R.id.buttonExpand:
			v.setSelected(!v.isSelected());
			rlHidePart.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
			tvFrom.setMaxLines(v.isSelected() ? 10 : 1);
			break;

		case R.id.btExpandAttachment:
			v.setSelected(!v.isSelected());
			// The bar's layout params are changed in place and set again below so that the new
			// rule takes effect.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) buttonsPart
					.getLayoutParams();
			// When expanded, passing 0 clears the bottom rule so the bar sits above the visible
			// list; when collapsed, the bar is pinned to the parent bottom and the list is hidden.
			if (v.isSelected()) {
				lvAttachment.setVisibility(View.VISIBLE);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				lvAttachment.setVisibility(View.GONE);
			}

			buttonsPart.setLayoutParams(lp);
			break;

		case R.id.ivDetail:
			// Opens the full body in a separate HTML view; nothing happens before a model is
			// loaded.
			if (model != null) {
				ActivityUtils.startHtmlView(model.getContents(), getActivity());
			}
			break;
			
		case R.id.ivSave: {
			// The attachment is read from the tag of the button's parent row. The save, view and
			// cloud-disk buttons pass 1, 2 and 3 to the same delegate method.
			BoardViewAttachment file = (BoardViewAttachment) ((ViewGroup) v
					.getParent()).getTag();
			((ListAttachmentAdapter.ListAttachmentDelegate) getActivity()).onSaveClicked(file, 1);
		}
			break;
			
		case R.id.ivView: {
			BoardViewAttachment file = (BoardViewAttachment) ((ViewGroup) v
					.getParent()).getTag();
			((ListAttachmentAdapter.ListAttachmentDelegate) getActivity()).onSaveClicked(file, 2);
		}
			break;
			
		case R.id.ivCloudDisk: {
			BoardViewAttachment file = (BoardViewAttachment) ((ViewGroup) v
					.getParent()).getTag();
			((ListAttachmentAdapter.ListAttachmentDelegate) getActivity()).onSaveClicked(file, 3);
		}
			break;
			
		default:
			break;
		}
	}

	public void moveToCloud(MailViewAttach attachItem) {
		// The outcome is reported with a toast: a success message, or the server message when a
		// reply was parsed.
		HttpItem item = requestManager.moveToCLoud(attachItem);
		item.setDelegate(this);
		sendRequest(item);
	}

	public void delete() {
		// The request takes a list, so the single message is wrapped. The reply is tagged
		// C.ID_DELETE_VIEW and parsed straight by Gson, with no cutting at the first brace as the
		// move replies get.
		List<MailListItemModel> list = new ArrayList<MailListItemModel>(1);
		list.add(listItem);
		HttpItem item = requestManager.delete(list, C.ID_DELETE_VIEW);
		item.setDelegate(this);
		sendRequest(item);
	}

	private void onHandleResponse(final Message msg) {
		// Replies that arrive after the fragment has left its activity are dropped, since
		// getActivity would then be null.
		if (!isAdded())
			return;

		// Views are changed only on the UI thread. Every case handled here calls onRequestFinish
		// whatever the result.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1) {

				// The first load from onActivityCreated and a manual refresh both
				// parse to a MailviewModel and render the same way.
				case C.ID_REQUEST_VIEW:
				case C.ID_REFRESH_VIEW:
					MailviewModel loaded = (MailviewModel) msg.obj;
					// A null model is skipped, but the pending request is still ended below.
					if(loaded != null) {
						setModel(loaded);
					}
					getSendRequestable().onRequestFinish();
					break;

				case ID_ADD_CONTACT:
					CommonResponse response = (CommonResponse) msg.obj;
					if (response != null && response.isOk()) {
						Toast.makeText(getActivity(), R.string.mail_add_contact_success, Toast.LENGTH_LONG)
						.show();
					} else {
						Toast.makeText(getActivity(), R.string.mail_add_contact_failed, Toast.LENGTH_LONG)
						.show();
					}
					getSendRequestable().onRequestFinish();
					break;
					
				case C.ID_MOVE_SPAM:
					IntCommonResponse response1 = (IntCommonResponse) msg.obj;
					// Only a success value of exactly 1 counts. The mail has left this folder, so
					// the host is told through onMailDeleted, as it is after a delete.
					if (response1 != null && response1.getSuccess() == 1) {
						getSendRequestable().onRequestFinish();
						delegate.onMailDeleted();
					} else {
						Toast.makeText(getActivity(), R.string.mail_move_spam_error, Toast.LENGTH_LONG)
						.show();
						getSendRequestable().onRequestFinish();
					}
					break;
					
				case C.ID_MOVE_FOLDER:
					IntCommonResponse response2 = (IntCommonResponse) msg.obj;
					if (response2 != null && response2.getSuccess() == 1) {
						getSendRequestable().onRequestFinish();
						delegate.onMailDeleted();
					} else {
						Toast.makeText(getActivity(), R.string.mail_move_error, Toast.LENGTH_LONG)
						.show();
						getSendRequestable().onRequestFinish();
					}
					break;
					
				case C.ID_MOVE_CLOUD:
					IntCommonResponse response3 = (IntCommonResponse) msg.obj;
					if (response3 != null && response3.getSuccess() == 1) {
						Toast.makeText(getActivity(), R.string.move_cloud_success_msg,
								Toast.LENGTH_LONG).show();
					} else {
						// When a reply was parsed, its own message is shown; only a missing reply
						// falls back to the generic error string.
						Toast.makeText(getActivity(), response3 != null ? response3.getMsg()
								: getString(R.string.move_cloud_error_msg), Toast.LENGTH_LONG).show();
					}
					getSendRequestable().onRequestFinish();
					break;
					
				// A delete reply finishes, and reports the mail as gone only when the parsed
				// IntCommonResponse reports success.
				case C.ID_DELETE_VIEW:
					IntCommonResponse response4 = (IntCommonResponse) msg.obj;
					// Here the request is ended before the host is told, unlike the move cases,
					// which end it only after the same check.
					getSendRequestable().onRequestFinish();
					if (response4 != null && response4.getSuccess() == 1) {
						delegate.onMailDeleted();
					} else {
						Toast.makeText(getActivity(), R.string.email_delete_error, Toast.LENGTH_LONG).show();
					}
					break;

				default:
					break;
				}

			}
		});
	}

	@Override
	public void onHttpCompleted(int method, IRequestItem request, byte[] buffer) {
		// Decoded with the platform default charset, then logged in full.
		String json = new String(buffer);

		Log.v(TAG+"VKD", json);
		Gson gson = new Gson();

		// A pooled Message: arg1 carries the request id and obj the parsed reply, which stays null
		// for any id without a case below.
		Message msg = Message.obtain();
		msg.arg1 = method;
	     
		switch (method) {

		case C.ID_REQUEST_VIEW:
		case C.ID_REFRESH_VIEW:
			MailviewModel re = new MailviewModel();
			// The model parses the body itself, using the list entry and the domain from
			// AppSetting.
			re.fromJson(json, listItem, AppSetting.getInstance(getActivity()).getDomain());
			msg.obj = re;
			break;
			
		case C.ID_CHECK_PASS:
			BoardCheckPass boardCheckPass = gson.fromJson(json,
					BoardCheckPass.class);
			msg.obj = boardCheckPass;
			break;

		case C.ID_DELETE_MULTIPLE:
		case C.ID_MOVE_FOLDER:
		case C.ID_MOVE_SPAM:
		case C.ID_MULTY_MOVE_SPAM:
		case C.ID_MULTY_MOVE_FOLDER:
		case C.ID_MOVE_CLOUD:
			// the body may carry leading text before the JSON object
			if (json.trim().length() > 0) {
				// Some replies carry leading text before the JSON object, so the body is cut at
				// the first '{' before Gson parses it. A blank or whitespace-only body leaves
				// msg.obj null, and the move handlers treat that as a failed move.
				json = json.substring(json.indexOf('{'));
				IntCommonResponse reponse = new Gson().fromJson(json, IntCommonResponse.class);
				msg.obj = reponse;
			}
			break;

		case C.ID_EDIT_INIT:
			BoardMemoInitEdit memoInitEdit = gson.fromJson(json,
					BoardMemoInitEdit.class);
			msg.obj = memoInitEdit;
			break;

		case C.ID_READ_HISTORY:
			BoardHistoryModel re1 = gson.fromJson(json,
					BoardHistoryModel.class);
			msg.obj = re1;
			break;
			
		case C.ID_VALIDATE_DATA:
			PermissionResponse permissionResponse = gson.fromJson(json,
					PermissionResponse.class);
			msg.obj = permissionResponse;
			break;
			
		case ID_ADD_CONTACT:
		case C.ID_WRITE_COMMENT:
			CommonResponse res = gson.fromJson(json, CommonResponse.class);
			msg.obj = res;
			break;

		case C.ID_DELETE_VIEW:
			IntCommonResponse res1 = gson.fromJson(json, IntCommonResponse.class);
			msg.obj = res1;
			break;

		default:
			break;
		}
		onHandleResponse(msg);

	}

	@Override
	public void onHttpError(int method, IRequestItem request) {
		// Every transport error goes to the base class handler with no message, whichever request
		// failed.
		onHandleRequestError(null);
	}

	/**
	 * Implemented by the host activity. Moves to spam or to another folder and deletes are all
	 * reported through onMailDeleted.
	 */
	public interface MailViewDelegate {
		void onReply(MailviewModel item, String mid);

		void onForward(MailviewModel item, String mid);

		void onMoveTofolder(List<MailListItemModel> list, String acl);
		
		void onMailDeleted();
		
		void onAddToContact(MailviewModel model);
		
		void onReplyAll(MailviewModel model, String mid);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.mail_view_option;
	}
}
