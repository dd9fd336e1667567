/*
 * Shows one approval document: it loads the document from the server, fills the header, body,
 * route, trace, attachment and comment views, and lets the user expand sections, open the body,
 * and write, edit or delete comments through the hosting activity. Arguments hold the list item
 * under "data" and an optional password under "data1"; with a password, a password check is sent
 * first and only its success reply calls refresh to load the document. Every request goes through
 * RequestManager with this fragment as its delegate, so replies arrive in onHttpCompleted, are
 * parsed by request code into a Message, and are handled in onHandleResponse on the UI thread. A
 * view or refresh reply replaces the model field and, if a model parsed, asks for permissions; the
 * permission reply attaches them, renders the model and rebuilds the options menu. Requests that
 * lead to a reload leave the progress indicator running until that chain ends or fails.
 */
package com.Miraria.GlobalGroupware.approval;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.AppViewCommentModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalListItemModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalViewModel;
import com.Miraria.GlobalGroupware.approval.model.HistoryModel;
import com.Miraria.GlobalGroupware.approval.model.PermissionResponse;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter.ListAttachmentDelegate;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.MoveCloudResponse;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.utils.WebViewSupporter;
import com.Miraria.GlobalGroupware.views.IAttachment;
import com.Miraria.GlobalGroupware.views.ICommentObject;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

public class ApprovalViewFragment extends BaseFragment implements OnClickListener, IHttpManagerDelegate {

	/**
	 * The hosting activity implements this; onAttach casts the activity to it, so attaching to one
	 * that does not implement it throws ClassCastException.
	 */
	public interface ApprovalViewDelegate {
		void onViewMenuClicked(View view, ApprovalViewModel viewModel, String id);

		/**
		 * Raised only for comment rows whose author matches the signed-in user's cn and user
		 * number.
		 */
		void onCommentEditClicked(View view, AppViewCommentModel commentModel);

	}

	private static final String TAG = "TodoViewLayout";
	private LinearLayout lnComment;
	private LayoutInflater mflayter;

	private View tvCommentLabel;
	private View routePart, tracePart, buttonsPart;
	private ListView lvAttachment;
	private TextView tvRoute, tvTrace, tvDocNo, tvSubject, tvSection, tvTitle;
	private TextView tvAttachInfo;
	private WebView webview;

	/**
	 * Null until a view or refresh reply is parsed, and replaced by each such reply, so the menu
	 * and click handlers check it before use.
	 */
	private ApprovalViewModel model;
	/**
	 * Built in onAttach, so it already exists when onActivityCreated sends the first request.
	 */
	private RequestManager requestManager;

	/**
	 * Every other method reads the list item and password back from these two keys; a null
	 * password means the document is loaded without a password check.
	 */
	public static ApprovalViewFragment createInstance(ApprovalListItemModel apitemModel, String password) {
		ApprovalViewFragment fragment = new ApprovalViewFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", apitemModel);
		bundle.putString("data1", password);
		fragment.setArguments(bundle);
		return fragment;
	}

	private ApprovalViewDelegate delegate;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// setModel also casts the same activity to ListAttachmentDelegate, so the host has to
		// implement both interfaces.
		this.delegate = (ApprovalViewDelegate) activity;
		this.requestManager = new RequestManager(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.approval_view_layout, null);
		// Kept so setMemos can inflate one row per comment after the view is built.
		mflayter = inflater;
		lnComment = (LinearLayout) view.findViewById(R.id.lnComment);
		tvSection = (TextView) view.findViewById(R.id.tvSection);
		tvDocNo = (TextView) view.findViewById(R.id.tvDocNo);
		tvSubject = (TextView) view.findViewById(R.id.tvSubject);
		webview = (WebView) view.findViewById(R.id.webview);
		// These settings stay on the WebView and apply to every body that setContent later
		// renders, including after a refresh.
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(WebViewSupporter.createClient());
		tvCommentLabel = view.findViewById(R.id.tvCommentLabel);
		tvRoute = (TextView) view.findViewById(R.id.tvRoute);
		tvTrace = (TextView) view.findViewById(R.id.tvTrace);
		tracePart = view.findViewById(R.id.tracePart);
		routePart = view.findViewById(R.id.routePart);
		lvAttachment = (ListView) view.findViewById(R.id.lvAttachment);
		buttonsPart = view.findViewById(R.id.buttonsPart);
		tvAttachInfo = (TextView) view.findViewById(R.id.tvAttachInfor);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		view.findViewById(R.id.btExpandAttachment).setOnClickListener(this);
		view.findViewById(R.id.btExpand).setOnClickListener(this);
		view.findViewById(R.id.ivDetail).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ApprovalListItemModel itemModel = getArguments().getParcelable("data");
		tvTitle.setText(itemModel.getSubject());
		// With a password the document request is not sent here; it follows only when the
		// password-check reply reports success and calls refresh.
		if (getArguments().getString("data1") != null) {
			HttpItem request = requestManager.checkPassword(getArguments().getString("data1"));
			request.setDelegate(this);
			sendRequest(request);
		} else {
			// view approval document
			sendRequest(C.ID_REQUEST_VIEW);
		}
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup myOptionsView) {
		// Approve needs a loaded model that reports isWait; edit also needs the permission reply
		// attached to the model, so it stays hidden between the view reply and the permission
		// reply.
		if (model != null && model.isWait()) {
			myOptionsView.findViewById(R.id.ibApprove).setVisibility(View.VISIBLE);
		} else {
			myOptionsView.findViewById(R.id.ibApprove).setVisibility(View.GONE);
		}
		if (model != null && model.getPermissionResponse() != null && model.getPermissionResponse().getAttr().isEdit()) {
			myOptionsView.findViewById(R.id.ibEdit).setVisibility(View.VISIBLE);
		} else {
			myOptionsView.findViewById(R.id.ibEdit).setVisibility(View.GONE);
		}
		super.onPrepareMyOptionsMenu(myOptionsView);
	}

	/**
	 * Read from the arguments, not the model, so it works before any reply has arrived.
	 */
	public String getListItemId() {
		ApprovalListItemModel itemModel = getArguments().getParcelable("data");
		return itemModel.getId();
	}

	@Override
	public boolean onOptionsItemSelected(View v) {
		ApprovalListItemModel itemModel = getArguments().getParcelable("data");
		switch (v.getId()) {
		case R.id.ibRefresh:
			refresh();
			break;
		case R.id.ibAdd:
		// Both buttons pass the current model, which is still null until a view reply parses,
		// together with the list item id from the arguments.
		case R.id.ibApprove:
			delegate.onViewMenuClicked(v, model, itemModel.getId());
			break;
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(v);
	}

	/**
	 * Uses C.ID_REFRESH_VIEW, which runs through the same parse-then-permission chain as the first
	 * load; called after a passed password check and after a comment is saved or deleted.
	 */
	public void refresh() {
		// view approval document after it has been processed
		sendRequest(C.ID_REFRESH_VIEW);
	}

	/**
	 * Sent only from onHandleResponse once a view or refresh reply produced a model; the
	 * PermissionResponse reply, handled under code 172, completes the load.
	 */
	private void checkPermission(String id) {
		HttpItem request = requestManager.checkPermission(id);
		request.setDelegate(this);
		sendRequest(request);
	}

	/**
	 * The reply is parsed as MoveCloudResponse and reported as a success or error toast.
	 */
	public void moveToCloud(IAttachment attachment) {
		ApprovalListItemModel itemModel = getArguments().getParcelable("data");
		String password = getArguments().getString("data1");
		HttpItem request = requestManager.moveToCD(attachment, itemModel.getId());
		request.setDelegate(this);
		sendRequest(request);
	}

	/**
	 * A successful HistoryModel reply opens HistoryListFM as a dialog with its data.
	 */
	public void viewHistory() {
		ApprovalListItemModel itemModel = getArguments().getParcelable("data");
		String password = getArguments().getString("data1");

		HttpItem request = requestManager.viewHistory(password, itemModel.getId());
		request.setDelegate(this);
		sendRequest(request);
	}

	/**
	 * On success the document is reloaded through refresh so the comment list drops the row; on
	 * failure a toast is shown and the progress ends.
	 */
	public void deleteComment(AppViewCommentModel comment) {
		ApprovalListItemModel itemModel = getArguments().getParcelable("data");
		String password = getArguments().getString("data1");

		HttpItem request = requestManager.deleteComment(comment, itemModel.getId(), password);
		request.setDelegate(this);
		sendRequest(request);
	}

	/**
	 * Passing an existing comment model edits it; on success refresh reloads the comments, on
	 * failure a toast is shown and the progress ends.
	 */
	public void sendComment(String contentComment, AppViewCommentModel comment) {
		ApprovalListItemModel itemModel = getArguments().getParcelable("data");
		String password = getArguments().getString("data1");
		HttpItem request = requestManager.writeComment(comment, itemModel.getId(),
				contentComment, password);
		request.setDelegate(this);

		sendRequest(request);
	}

	/**
	 * The id (C.ID_REQUEST_VIEW or C.ID_REFRESH_VIEW) comes back as reqCode, which tells
	 * onHttpCompleted to parse the reply into the model field.
	 */
	private void sendRequest(int id) {
		ApprovalListItemModel itemModel = getArguments().getParcelable("data");
		String password = getArguments().getString("data1");
		HttpItem request = requestManager.viewRequest(password, itemModel.getId(), id);
		request.setDelegate(this);
		sendRequest(request);
	}

	/**
	 * Runs after the permission reply; a null model returns early and leaves the views as they
	 * were.
	 */
	private void setModel(ApprovalViewModel model) {
		if (model == null)
			return;
		tvTitle.setText(model.getSubject());
		setSubject(model.getSubject());
		setContent(model.getMaintext());
		setMemos(model.getComments());
		// Example: dispType "A" and formname "B" give the section "A/ B"; likewise comment "x" and
		// log "y" give the trace "x/y" below.
		setSection(model.getDispType() + "/ " + model.getFormname());
		setDocNo(model.getDocuNo());
		setRoute(model.getStrLines());
		setTrace(model.getComment() + "/" + model.getLog());
		// Attachment row callbacks go to the hosting activity, which must implement
		// ListAttachmentDelegate or this cast throws.
		setAttachment(model.getAttachment(), (ListAttachmentDelegate) getActivity());

	}

	private void setSubject(String subject) {
		tvSubject.setText(subject);
	}

	private void setSection(String section) {
		tvSection.setText(section);
	}

	private void setDocNo(String section) {
		tvDocNo.setText(section);
	}

	private void setCommentLabelVisible(boolean b) {
		tvCommentLabel.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	private void setContent(String content) {
		TextAppFormater.setTextForWebView(webview, content);
	}

	private void setRoute(Spannable data) {
		tvRoute.setText(data);
	}

	private void setTrace(String data) {
		tvTrace.setText(data);
	}

	private void setAttachment(List<IAttachment> list, ListAttachmentDelegate delegate) {
		// A null or empty list leaves the attachment bar and count as they were; a list of three
		// items sets the count to "(3)".
		if (list != null && list.size() > 0) {
			buttonsPart.setVisibility(View.VISIBLE);
			ListAttachmentAdapter adapter = new ListAttachmentAdapter(getActivity(), 0, list);

			lvAttachment.setAdapter(adapter);
			adapter.setDelegate(delegate);
			tvAttachInfo.setText("(" + list.size() + ")");
		}
	}

	private void setMemos(List<AppViewCommentModel> list) {
		AppSetting setting = AppSetting.getInstance(getActivity());
		// The signed-in user's number and cn, compared with each comment's author below.
		final String requestId = setting.getUserNo();
		final String requestName = setting.getUserCn();
		// Rows from the previous load are cleared so a refresh does not append duplicates, nor
		// keep the last comment once it is deleted.
		lnComment.removeAllViews();
		if (list != null && list.size() > 0) {

			Iterator<AppViewCommentModel> iterator = list.iterator();
			// Label placed in front of each comment's registration date.
			String strDate = getResources().getString(R.string.date_modified_label);

			while (iterator.hasNext()) {
				final AppViewCommentModel commentModel = iterator.next();
				View view = mflayter.inflate(R.layout.todo_comment_view_item, null);

				TextView tvWriterName = (TextView) view.findViewById(R.id.tvWriter);
				TextView tvTime = (TextView) view.findViewById(R.id.tvDate);
				TextView tvComment = (TextView) view.findViewById(R.id.tvMemo);
				View ivEdit = view.findViewById(R.id.ivEdit);
				// only the author of a comment can edit it
				if (requestName.equals(commentModel.getUserCn()) && requestId.equals(commentModel.getUserno())) {
					ivEdit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(final View v) {
							if (delegate != null) {
								delegate.onCommentEditClicked(v, commentModel);
							}
						}

					});
				} else {
					ivEdit.setVisibility(View.GONE);
				}
				tvWriterName.setText(commentModel.getUsername());
				tvTime.setText(strDate + commentModel.getRegdate());
				// Comment content is HTML, so tags are rendered as styled text rather than shown
				// literally.
				tvComment.setText(Html.fromHtml(commentModel.getContent()));
				// Each row spans the container width and wraps its own height.
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(lp);
				lnComment.addView(view);
			}

			// The label follows the list: shown with at least one comment, hidden for a null or
			// empty list.
			tvCommentLabel.setVisibility(View.VISIBLE);
		} else {
			tvCommentLabel.setVisibility(View.GONE);
		}

	}

	private void setComments(List<? extends ICommentObject> list) {
		if (list == null || list.size() == 0) {
			tvCommentLabel.setVisibility(View.GONE);
			return;
		}
		for (ICommentObject itm : list) {
			View temp = mflayter.inflate(R.layout.article_view_comment_item, null);
			TextView tvWriter;
			TextView tvCreated;
			TextView tvTextContent;
			tvWriter = (TextView) temp.findViewById(R.id.article_comment_item_writer);
			if (itm.getWriter() != null) {
				tvWriter.setText(itm.getWriter());
			} else {
				tvWriter.setVisibility(View.GONE);
			}
			tvCreated = (TextView) temp.findViewById(R.id.article_comment_item_date);
			if (itm.getRegdate() != null) {
				tvCreated.setText(itm.getRegdate());
			} else {
				tvCreated.setVisibility(View.GONE);
			}
			tvTextContent = (TextView) temp.findViewById(R.id.article_comment_item_text_content);
			if (itm.getTextContent() != null) {
				tvTextContent.setText(Html.fromHtml(itm.getTextContent()));
				tvTextContent.setVisibility(View.VISIBLE);
			} else {
				tvTextContent.setVisibility(View.GONE);
			}
			LinearLayout linearLayoutWebWrapper = (LinearLayout) temp
					.findViewById(R.id.linearLayoutWebWrapper);
			int paddingDynamic = 15 * (itm.getDepth() + 1);
			tvWriter.setPadding(paddingDynamic, 0, 0, 0);
			linearLayoutWebWrapper.setPadding(paddingDynamic, 0, 0, 0);
			TextView tvContent = (TextView) temp.findViewById(R.id.tvContent);
			tvContent.setText(Html.fromHtml(itm.getContent()));

			lnComment.addView(temp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btExpandAttachment:
			// The view's selected state records whether the list is expanded; each tap flips it.
			v.setSelected(!v.isSelected());
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) buttonsPart
					.getLayoutParams();
			if (v.isSelected()) {
				lvAttachment.setVisibility(View.VISIBLE);
				// Passing 0 removes the bottom-alignment rule so the bar moves up with the
				// expanded list; collapsing pins it back to the parent's bottom.
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				lvAttachment.setVisibility(View.GONE);
			}
			// Setting the params again makes the changed rule take effect in the layout.
			buttonsPart.setLayoutParams(lp);
			break;
		case R.id.btExpand:
			// One toggle shows or hides the route and trace sections together.
			v.setSelected(!v.isSelected());
			tracePart.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
			routePart.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
			break;
		case R.id.ivDetail:
			// Does nothing until a document has loaded.
			if (model != null) {
				ActivityUtils.startHtmlView(model.getMaintext(), getActivity());
			}

			break;

		}
	}

	private void onHandleResponse(final Message msg) {
		// A reply can arrive after the fragment is detached, when getActivity() returns null and
		// the next line would fail.
		if (!isAdded())
			return;
		// All handling, including view updates, toasts and menu changes, is posted to the UI
		// thread through the activity.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1) {
				// These replies carry no msg.obj and read the document from the model field set in
				// onHttpCompleted; a parsed model continues with the permission request and keeps
				// the progress running, otherwise the progress ends here.
				case C.ID_REQUEST_VIEW:// xem danh sach
				case C.ID_REFRESH_VIEW:// xem
							// danh
							// sach
							// sau
							// pheduyet
							// /
							// tuchoi
					if (model != null)
						checkPermission(getListItemId());
					else
						getSendRequestable().onRequestFinish();
					break;
				case C.ID_MOVE_CLOUD:// move to cloud
					MoveCloudResponse move = (MoveCloudResponse) msg.obj;
					// A null reply shows the generic error message; a reply that is not successful
					// shows its own error text.
					if (move != null && move.isSuccess())
						Toast.makeText(getActivity(), R.string.move_cloud_success_msg,
								Toast.LENGTH_LONG).show();
					else
						Toast.makeText(getActivity(), move != null ? move.getError()
								: getString(R.string.move_cloud_error_msg), Toast.LENGTH_LONG)
								.show();
					break;
				case C.ID_CHECK_PASS:// password check
					CommonResponse passwordCheck = (CommonResponse) msg.obj;
					// Success loads the document through refresh; a mismatch shows a toast, ends
					// the progress and leaves the screen.
					if (passwordCheck.isSuccess())
						refresh();
					else {
						Toast.makeText(getActivity(),
								R.string.task_password_do_not_match_message, Toast.LENGTH_LONG)
								.show();
						getSendRequestable().onRequestFinish();
						getActivity().onBackPressed();
					}
					break;
				case C.ID_DELETE_COMMENT:// delete comment
					CommonResponse commonComment = (CommonResponse) msg.obj;
					// A null reply counts as a failure, as in the write-comment case below.
					if (commonComment == null || !commonComment.isSuccess()) {
						Toast.makeText(getActivity(), R.string.delete_error_msg,
								Toast.LENGTH_LONG).show();
						getSendRequestable().onRequestFinish();
					} else {
						refresh();
					}
					break;
				case 172:// permission
					// The permission reply is stored on the model, the model is rendered, and the
					// options menu is rebuilt so approve and edit match the new state.
					PermissionResponse permissionResponse = (PermissionResponse) msg.obj;
					model.setPermissionResponse(permissionResponse);
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;
				case C.ID_READ_HISTORY:// history
					HistoryModel history = (HistoryModel) msg.obj;
					// Only a successful reply opens the dialog; otherwise the progress just ends
					// at the check below.
					if (history.isSuccess())
						HistoryListFM.createInstance(history.getData()).show(
								getFragmentManager(), "dialog");
					break;
				case C.ID_WRITE_COMMENT:// write comment
					CommonResponse common = (CommonResponse) msg.obj;
					if (common == null || !common.isSuccess()) {
						Toast.makeText(getActivity(), R.string.save_error_msg,
								Toast.LENGTH_LONG).show();
						getSendRequestable().onRequestFinish();
					} else {
						refresh();
					}

					break;
				}
				// requests that trigger a reload finish the progress later
				if (C.ID_CHECK_PASS != msg.arg1
						&& msg.arg1 != C.ID_DELETE_COMMENT
						&& msg.arg1 != C.ID_WRITE_COMMENT
						&& msg.arg1 != C.ID_REFRESH_VIEW
						&& msg.arg1 != C.ID_REQUEST_VIEW) {
					// Example: a move-to-cloud, history or permission reply ends the progress
					// here, while a successful comment write leaves it running until the refresh
					// and permission replies finish the chain.
					getSendRequestable().onRequestFinish();
				}

			}
		});
	}

	@Override
	public void onHttpCompleted(int reqCode, IRequestItem item, byte[] response) {
		// new String(byte[]) decodes the reply with the platform default charset.
		String str = new String(response);

		Gson gson = new Gson();
		// Message.obtain takes a pooled Message; arg1 carries the request code so onHandleResponse
		// dispatches on the same value.
		Message msg = Message.obtain();
		msg.arg1 = reqCode;

		switch (reqCode) {
		case C.ID_REQUEST_VIEW:
		case C.ID_REFRESH_VIEW:
			// The parsed result replaces the model field directly instead of going into msg.obj,
			// so the previous document is dropped even when parsing yields null.
			model = ApprovalViewModel.parseJson(str, AppSetting.getInstance(getActivity())
					.getDomain());
			break;
		case C.ID_MOVE_CLOUD:
			MoveCloudResponse moveCloudResponse = gson.fromJson(str,
					MoveCloudResponse.class);
			msg.obj = moveCloudResponse;
			break;
		case C.ID_READ_HISTORY:
			HistoryModel historyModel = gson.fromJson(str, HistoryModel.class);
			msg.obj = historyModel;
			break;
		case C.ID_DELETE_COMMENT:
		case C.ID_CHECK_PASS:
		case C.ID_WRITE_COMMENT:
			// These three codes share CommonResponse because their handlers read only isSuccess.
			CommonResponse commonResponse = gson.fromJson(str, CommonResponse.class);
			msg.obj = commonResponse;
			break;
		case 172:
			PermissionResponse permissionResponse = gson.fromJson(str,
					PermissionResponse.class);
			msg.obj = permissionResponse;
			break;
		}

		// A code not listed leaves msg.obj null; onHandleResponse then matches no case and only
		// ends the progress.
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int reqCode, IRequestItem item) {
		// Errors for every request code go to the base class handler with no message.
		onHandleRequestError(null);
	}

	/**
	 * Null when the fragment was created without a password.
	 */
	public String getPassWord() {
		return getArguments().getString("data1");
	}

	@Override
	public int getMyOptionMenuId() {
		// The approve and edit buttons in this layout are shown or hidden by
		// onPrepareMyOptionsMenu.
		return R.layout.options_menu_approval_view;
	}
}
