/*
 * Shows one board post and its comments, and runs the post's follow-up actions: comment, reply,
 * edit, delete, history and moving files to cloud storage. When a password is passed in, a
 * check-pass request runs first, and its cookie is sent with every later request. Each request is
 * built by RequestManager with this fragment as its delegate. Results come back to
 * onHttpCompleted, are parsed by action id, and are applied on the UI thread by onHandleResponse.
 * The host activity gets the callbacks for menu, comment edit, deletion and attachments, so it
 * must implement both BoardViewDelegate and ListAttachmentAdapter.ListAttachmentDelegate.
 */
package com.Miraria.GlobalGroupware.board;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.PermissionResponse;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.board.model.BoardCheckPass;
import com.Miraria.GlobalGroupware.board.model.BoardHistoryModel;
import com.Miraria.GlobalGroupware.board.model.BoardListItemModel;
import com.Miraria.GlobalGroupware.board.model.BoardMemoInitEdit;
import com.Miraria.GlobalGroupware.board.model.BoardViewAttachment;
import com.Miraria.GlobalGroupware.board.model.BoardViewAttribute;
import com.Miraria.GlobalGroupware.board.model.BoardViewBody;
import com.Miraria.GlobalGroupware.board.model.BoardViewHeader;
import com.Miraria.GlobalGroupware.board.model.BoardViewModel;
import com.Miraria.GlobalGroupware.board.model.BoardViewParser;
import com.Miraria.GlobalGroupware.board.model.BoardViewReply;
import com.Miraria.GlobalGroupware.board.model.BoardViewReplyItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.MoveCloudResponse;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.utils.WebViewSupporter;
import com.google.gson.Gson;

import java.util.List;

public class BoardViewFragment extends BaseFragment implements View.OnClickListener, IHttpManagerDelegate {

	/**
	 * Holds the last parsed view response. It is written in onHttpCompleted, read by
	 * onHandleResponse, and set to null by refreshView so the options menu hides until a new
	 * response arrives.
	 */
	private BoardViewModel model;
	private BoardViewDelegate delegate;
	private BoardListItemModel listItem;

	private TextView tvAuthor;
	private LinearLayout lnComment;
	private TextView tvDateText;
	private TextView tvSubject;
	private WebView webview;

	private View tvCommentLabel;
	private ListView lvAttachment;
	private View buttonsPart;
	private TextView tvAttachInfo;
	/**
	 * Session cookie from a successful password check. It stays null for posts opened without a
	 * password, and is passed to every RequestManager call.
	 */
	private String checkPassCookie;
	private LayoutInflater mflayter;
	private static final String TAG = "BoardViewFragment";
	private RequestManager requestManager;
	/**
	 * The "data" argument carries the list item and "data1" the password. A null password makes
	 * onActivityCreated skip the password check and load the post directly.
	 */
	public static BoardViewFragment createInstance(BoardListItemModel model, String pass) {
		BoardViewFragment fragment = new BoardViewFragment();
		Bundle data = new Bundle();
		data.putParcelable("data", model);
		data.putString("data1", pass);
		fragment.setArguments(data);
		return fragment;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host activity implements
		// BoardViewDelegate.
		this.delegate = (BoardViewDelegate) activity;
		requestManager= new RequestManager(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.board_view_layout, null);
		mflayter = inflater;
		lnComment = (LinearLayout) view.findViewById(R.id.lnComment);
		tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
		tvDateText = (TextView) view.findViewById(R.id.tvDateText);

		tvSubject = (TextView) view.findViewById(R.id.tvSubject);
		webview = (WebView) view.findViewById(R.id.webview);
		webview.setWebViewClient(WebViewSupporter.createClient());

		tvCommentLabel = view.findViewById(R.id.tvCommentLabel);
		lvAttachment = (ListView) view.findViewById(R.id.lvAttachment);

		buttonsPart = view.findViewById(R.id.buttonsPart);
		tvAttachInfo = (TextView) view.findViewById(R.id.tvAttachInfor);
		// Only the list item's title is shown here. The rest of the header is filled in once the
		// view response has been parsed.
		BoardListItemModel item = getArguments().getParcelable("data");
		((TextView) view.findViewById(R.id.tvTitle)).setText(item.getTitle());
		view.findViewById(R.id.btExpandAttachment).setOnClickListener(this);
		view.findViewById(R.id.ivDetail).setOnClickListener(this);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With a password, the post is not loaded here. The ID_CHECK_PASS response stores the
		// cookie and then calls refresh, which issues the view request.
		if (getArguments().getString("data1") != null) {
			BoardListItemModel item = getArguments().getParcelable("data");
			String pass = getArguments().getString("data1");
			HttpItem httpItem = requestManager.checkPass(pass, item.getBtype(), item.getBrdseq(), getActivity());
			httpItem.setDelegate(this);
			sendRequest(httpItem);
		} else sendRequest(C.ID_REQUEST_VIEW);
		// listItem is assigned after the request goes out. setModel reads listItem.getBtype() when
		// the response is handled, so the field must be set by then.
		listItem = (BoardListItemModel) getArguments().getParcelable("data");
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup view) {
		// The menu bar stays hidden until a post is loaded. The edit button is removed unless the
		// post's attributes grant admin or edit rights.
		if (model != null) {
			view.setVisibility(View.VISIBLE);
			BoardViewAttribute att = model.getAttributes();
			if (!att.isIsadmin() && !att.isIsedit()) {
				view.findViewById(R.id.ibEdit).setVisibility(View.GONE);
			}
		} else view.setVisibility(View.GONE);
		super.onPrepareMyOptionsMenu(view);
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		BoardListItemModel item = getArguments().getParcelable("data");
		switch (view.getId()) {
			case R.id.ibRefresh:
				refresh();
				break;
			case R.id.ibBack:
				getActivity().onBackPressed();
				break;
			case R.id.ibAdd:
				delegate.onViewMenuClicked(view, model, item);
				break;
		}
		return super.onOptionsItemSelected(view);
	}

	/**
	 * Clears every shown field before requesting again. This matters because setComments only
	 * appends rows, and clearing lnComment keeps comments from being duplicated on reload.
	 */
	public void refresh() {
		refreshView();
		sendRequest(C.ID_REFRESH_VIEW);
	}

	private void sendRequest(int action) {
		BoardListItemModel item = getArguments().getParcelable("data");
		String pass = getArguments().getString("data1");
		// Sends whatever checkPassCookie holds at call time. After a successful password check,
		// the cookie is stored before refresh runs, so the reload carries it.
		HttpItem httpItem = requestManager.viewRequest(item, checkPassCookie, action, getActivity());
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}

	private void refreshView() {
		model = null;
		setContent("");
		setSubject("");
		setAuthorTitle("");
		setDate("");
		setAttachment(null, (ListAttachmentAdapter.ListAttachmentDelegate) getActivity());
		setComments(null);
		setCommentLabelVisible(false);
	}

	private void setModel(BoardViewModel model) {
		// A response without a body is ignored entirely, and model and the screen keep their
		// previous values.
		if(model == null|| model.getBody()==null)return;
		this.model = model;
		BoardViewHeader header = model.getHeaders();
		BoardViewBody body = model.getBody();
		if (body != null)
			setContent(body.getContent(
					AppSetting.getInstance(getActivity()).getDomain(), listItem.getBtype()));
		setSubject(header.getSubject());
		setAuthorTitle(header.getWriter());
		setDate(header.getRegdate());
		setAttachment(model.getHeaders().getFiledata(), (ListAttachmentAdapter.ListAttachmentDelegate) getActivity());
		setComments(model.getReply());
		// The comment label's visibility follows the same isreply flag that setComments checks
		// before it draws any rows.
		setCommentLabelVisible(model.getReply().isIsreply());
	}

	private void setSubject(String subject) {
		tvSubject.setText(subject);
	}

	private void setAuthorTitle(String content) {
		tvAuthor.setText(content);
	}

	private void setDate(String date) {
		tvDateText.setText(date);
	}

	private void setCommentLabelVisible(boolean isReply) {
		tvCommentLabel.setVisibility(isReply ? View.VISIBLE : View.GONE);
	}

	private void setContent(String content) {
		TextAppFormater.setTextForWebView(webview,content);
		webview.setWebViewClient(WebViewSupporter.createClient());
	}

	/**
	 * Shows the count in brackets, for example three files give "(3)". With none, the adapter is
	 * cleared and "(0)" shown. buttonsPart's visibility is left as it was in that case.
	 */
	private void setAttachment(List<BoardViewAttachment> attachments, ListAttachmentAdapter.ListAttachmentDelegate delegate) {

		if (attachments != null && attachments.size() > 0) {
			buttonsPart.setVisibility(View.VISIBLE);
			ListAttachmentAdapter<BoardViewAttachment> adapter = new ListAttachmentAdapter<BoardViewAttachment>(getActivity(), 0, attachments);
			lvAttachment.setAdapter(adapter);
			adapter.setDelegate(delegate);
			String infor = "(" + attachments.size() + ")";
			tvAttachInfo.setText(infor);
		} else {
			lvAttachment.setAdapter(null);
			tvAttachInfo.setText("(0)");
		}

	}

	/**
	 * Each attachment row is appended to lnComment right after the comment it belongs to. The
	 * attachment is stored as the row root's tag, and onClick reads it back through the clicked
	 * icon's parent.
	 */
	private void setCommentAttachment(List<BoardViewAttachment> attachments) {
		if (attachments != null && attachments.size() > 0) {
			for (BoardViewAttachment boardViewAttachment : attachments) {
				View view = mflayter.inflate(R.layout.mail_attachment_item, null);
				TextView tvName = (TextView) view.findViewById(R.id.tvFileName);
				view.setTag(boardViewAttachment);
				tvName.setText(boardViewAttachment.getFilename());
				view.findViewById(R.id.ivView).setOnClickListener(this);
				view.findViewById(R.id.ivSave).setOnClickListener(this);
				View ivCloud = view.findViewById(R.id.ivCloudDisk);
				ivCloud.setOnClickListener(this);
				ivCloud.setVisibility(View.VISIBLE);
				lnComment.addView(view);
			}
		}
	}

	/**
	 * Rows are only appended here, never replaced. Callers that reload go through refreshView,
	 * which passes null to empty the container first.
	 */
	private void setComments(BoardViewReply reply) {
		if (reply == null || !reply.isIsreply() || reply.getReplydata() == null) {
			lnComment.removeAllViews();
			return;
		}
		List<BoardViewReplyItem> comments = reply.getReplydata();
		for (BoardViewReplyItem comment : comments) {
			View view = mflayter.inflate(R.layout.boardview_comment_item, null);
			TextView tvWriter = (TextView) view.findViewById(R.id.tvWriter);
			TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
			TextView tvMemo = (TextView) view.findViewById(R.id.tvMemo);
			ImageView ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
			// These three checks together mean a comment that is not deleted gets the edit button
			// when it is the user's own, the user is admin, or it is not secret. For example,
			// another user's public comment is editable, while a deleted comment never is.
			boolean hasEditPermission = false;
			if (!comment.isIsdel() && (comment.isIsself() || comment.isIsadmin()))
				hasEditPermission = true;
			if (!comment.isIsdel() && !comment.isIssecret())
				hasEditPermission = true;
			if (!comment.isIsdel() && comment.isIsself())
				hasEditPermission = true;
			if (hasEditPermission) {
				ivEdit.setOnClickListener(this);
				ivEdit.setTag(comment);
			} else {
				ivEdit.setVisibility(View.INVISIBLE);
			}

			tvWriter.setText(comment.getWriter());
			tvDate.setText(comment.getRegdate());
			// A secret comment shows a red label. The owner also sees the content below the label.
			// Anyone else gets the secret icon in place of the edit button, with its click
			// listener removed, whatever the permission check decided.
			if (comment.isIssecret()) {
				String secretName = getActivity().getString(R.string.secret_comment_msg);
				SpannableStringBuilder builder = new SpannableStringBuilder(
						secretName);
				builder.setSpan(new ForegroundColorSpan(Color.RED), 0,
						secretName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (comment.isIsself()) {
					builder.append('\n');
					builder.append(Html.fromHtml(comment.getContent()));
				} else {
					ivEdit.setImageResource(R.drawable.ic_secret_comment);
					ivEdit.setVisibility(View.VISIBLE);
					ivEdit.setOnClickListener(null);
				}
				tvMemo.setText(builder);
			} else
				tvMemo.setText(Html.fromHtml(convertText(comment.getContent())));
			// Indents nested replies through the left padding of the edit icon: depth 0 gives 15
			// and depth 2 gives 45.
			ivEdit.setPadding((comment.getDepth() + 1) * 15, ivEdit.getPaddingTop(), ivEdit.getPaddingRight(), ivEdit.getPaddingBottom());
			lnComment.addView(view);

			if (comment.getFiledata() == null) continue;

			setCommentAttachment(comment.getFiledata());



		}
	}

	private String convertText(String string) {
		String check_data = string;
		// The regex \n matches real newlines, so "a\nb" becomes "a<br/>b" and the line break
		// survives Html.fromHtml.
		check_data = check_data.replaceAll("\\n", "<br/>");
		return check_data;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btExpand:
				// Only its selected state is toggled. Nothing else reacts to this button here.
				view.setSelected(!view.isSelected());
				break;
			case R.id.btExpandAttachment:
				view.setSelected(!view.isSelected());
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonsPart.getLayoutParams();
				// Expanded, the attachment list is shown and the button bar is unpinned from the
				// bottom. Collapsed, the bar is pinned to the parent's bottom and the list is
				// hidden.
				if (view.isSelected()) {
					lvAttachment.setVisibility(View.VISIBLE);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				} else {
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					lvAttachment.setVisibility(View.GONE);
				}
				buttonsPart.setLayoutParams(params);
				break;
			// Cloud, save and view clicks all reach onSaveClicked with modes 3, 1 and 2. The
			// attachment is read from the clicked icon's parent, which must be the row root that
			// setCommentAttachment tagged.
			case R.id.ivCloudDisk:
				ViewGroup container = (ViewGroup) view.getParent();
				BoardViewAttachment item = (BoardViewAttachment) container.getTag();
				ListAttachmentAdapter.ListAttachmentDelegate attachmentDelegate = (ListAttachmentAdapter.ListAttachmentDelegate) getActivity();
				attachmentDelegate.onSaveClicked(item, 3);
				break;
			case R.id.ivDetail:
				if (model != null && model.getBody() != null) {
					// Opens the same body content that setContent shows, built with the app's
					// domain and the board type, in a separate HTML view.
					ActivityUtils.startHtmlView(model.getBody().getContent(
							AppSetting.getInstance(getActivity()).getDomain(), listItem.getBtype()),
							getActivity());
				}
				break;
			case R.id.ivEdit:
				if (delegate != null) {
					// The tag is the comment that setComments attached. Buttons whose permission
					// check failed have no listener, so they never reach this.
					final BoardViewReplyItem item1 = (BoardViewReplyItem) view.getTag();
					delegate.onCommentEditClicked(view, item1);
				}
				break;
			case R.id.ivSave:
				container = (ViewGroup) view.getParent();
				item = (BoardViewAttachment) container.getTag();
				attachmentDelegate = (ListAttachmentAdapter.ListAttachmentDelegate) getActivity();
				attachmentDelegate.onSaveClicked(item, 1);
				break;
			case R.id.ivView:
				container = (ViewGroup) view.getParent();
				item = (BoardViewAttachment) container.getTag();
				attachmentDelegate = (ListAttachmentAdapter.ListAttachmentDelegate) getActivity();
				attachmentDelegate.onSaveClicked(item, 2);
				break;
			default:
				break;
		}
	}

	public BoardListItemModel getListItem() {
		return (BoardListItemModel) getArguments().getParcelable("data");
	}

	/**
	 * This method and the public request methods below follow one pattern: build the request with
	 * the current cookie, set this fragment as its delegate, and send it. Their results arrive in
	 * onHttpCompleted.
	 */
	public void moveToCloud(BoardViewAttachment item) {
		HttpItem httpItem = requestManager.moveToCloud(item, listItem, checkPassCookie);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}

	public void delete() {
		HttpItem httpItem = requestManager.delete(listItem, checkPassCookie);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}

	public void history() {
		HttpItem httpItem = requestManager.history(listItem, checkPassCookie);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}
	public void sendEditInit(BoardViewReplyItem item) {
		HttpItem httpItem = requestManager.editCommentInit(item, model, listItem, checkPassCookie);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}

	public void editMemo(String memo, boolean isSecret, BoardMemoInitEdit initEdit) {
		HttpItem httpItem = requestManager.editRequest(memo, isSecret, initEdit, checkPassCookie);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}
	public void replyMemo(String memo, boolean isSecret, BoardViewReplyItem viewItem) {
		HttpItem httpItem = requestManager.replyRequest(memo, isSecret, viewItem, model, listItem, checkPassCookie);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}
	public void comment(String memo, boolean isSecret) {
		HttpItem httpItem = requestManager.comment(memo, isSecret, checkPassCookie, listItem);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}

	public void deleteComment(BoardViewReplyItem item) {
		HttpItem httpItem = requestManager.deleteComment(item, listItem, model, checkPassCookie);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}
	private void onHandleResponse(final Message msg) {
		// Drops responses that arrive after the fragment has been detached, because getActivity
		// would be unusable then.
		if (!isAdded()) return;
		this.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1) {
					case C.ID_REFRESH_VIEW:
					case C.ID_REQUEST_VIEW:
						// View responses use the model field set in onHttpCompleted, not msg.obj.
						// A response that setModel rejects for lacking a body still refreshes the
						// options menu.
						if (model != null) {
							Log.v("VKD", "Board view: " + model.isOk() + " Board msg: " + model.getMsg());
							if (model.isOk()) {
								setModel(model);
								getBaseActivity().invalidateMyOptionsMenu();
							} else
								Toast.makeText(getActivity(), model.getMsg(), Toast.LENGTH_SHORT).show();
						}
						break;
					case C.ID_DELETE_VIEW:
						CommonResponse response = (CommonResponse) msg.obj;
						if (response != null && response.isOk()) {
							getSendRequestable().onRequestFinish();
							delegate.onBoardDeleted();
						} else {
							Toast.makeText(getActivity(), R.string.delete_board_fail_confirm_message, Toast.LENGTH_SHORT).show();
						}
						break;
					case C.ID_WRITE_COMMENT:
						response = (CommonResponse) msg.obj;
						if (response != null && response.isOk()) {
							// On success the loading state stays open: refresh starts a view
							// request, and the finish call comes after that response.
							refresh();
						} else {
							if (response != null)
								Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_LONG).show();
							getSendRequestable().onRequestFinish();
						}
						break;
					case C.ID_CHECK_PASS:
						// This local variable shadows the model field, so the view model is not
						// touched by a password check.
						BoardCheckPass model = (BoardCheckPass) msg.obj;
						if (model.isOk()) {
							checkPassCookie = model.getCookie();
							refresh();
						} else {
							Toast.makeText(getActivity(), model.getMsg(), Toast.LENGTH_LONG).show();
							getSendRequestable().onRequestFinish();
							// A wrong password shows the server's message and closes the view.
							getActivity().onBackPressed();
						}
						break;
					case C.ID_READ_HISTORY:
						BoardHistoryModel historyModel = (BoardHistoryModel) msg.obj;
						if (historyModel.isOk()) {
							HistoryListFM.createInstance(historyModel.getData()).show(getActivity().getSupportFragmentManager(), "dialog");
						}
						break;
					case C.ID_MOVE_CLOUD:
						MoveCloudResponse moveCloudResponse = (MoveCloudResponse) msg.obj;
						if (moveCloudResponse != null && (moveCloudResponse.isSuccess() || moveCloudResponse.isOk())) {
							Toast.makeText(getActivity(), R.string.move_cloud_success_msg, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(), moveCloudResponse != null ? moveCloudResponse.getError()
									: getString(R.string.move_cloud_error_msg), Toast.LENGTH_LONG).show();
						}
						break;
					case C.ID_EDIT_INIT:
						BoardMemoInitEdit initModel = (BoardMemoInitEdit) msg.obj;
						BoardMemoFragment fragment = BoardMemoFragment.createInstance(initModel);
						fragment.show(getActivity().getSupportFragmentManager(), "dialog");
						break;
				}
				// The loading indicator is finished here for every action except comment writes
				// and password checks. Those two finish it themselves on failure, or through the
				// view request that follows on success.
				if (C.ID_WRITE_COMMENT != msg.arg1 && msg.arg1 != C.ID_CHECK_PASS && msg.arg1!=C.ID_WRITE_COMMENT) {
					getSendRequestable().onRequestFinish();
				}
			}
		});

	}

	@Override
	public void onHttpCompleted(int action, IRequestItem request, byte[] data) {
		// Decodes with the platform default charset. Every parse result goes into msg.obj except
		// view results, which go into the shared model field.
		String content = new String(data);
		Message msg = Message.obtain();
		Gson gson = new Gson();
		msg.arg1 = action;
		switch (action) {
			case C.ID_REFRESH_VIEW:
			case C.ID_REQUEST_VIEW:
				BoardViewParser parser = new BoardViewParser();
				model = parser.parse(content, getActivity());
				break;
			case C.ID_CHECK_PASS:
				msg.obj = gson.fromJson(content, BoardCheckPass.class);
				break;
			case C.ID_READ_HISTORY:
				msg.obj = gson.fromJson(content, BoardHistoryModel.class);
				break;
			case 172:
				msg.obj = gson.fromJson(content, PermissionResponse.class);
				break;
			case C.ID_MOVE_CLOUD:
				msg.obj = gson.fromJson(content, MoveCloudResponse.class);
				break;
			case C.ID_WRITE_COMMENT:
			case C.ID_DELETE_VIEW:
				msg.obj = gson.fromJson(content, CommonResponse.class);
				break;
			case C.ID_EDIT_INIT:
				msg.obj = gson.fromJson(content, BoardMemoInitEdit.class);
				break;

		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int action, IRequestItem httpItem) {
		// Every failed request is reported the same way, whatever its action.
		onHandleRequestError(null);
	}

	public interface BoardViewDelegate {
		void onCommentEditClicked(View view, BoardViewReplyItem boardViewReplyItem);

		void onViewMenuClicked(View view, BoardViewModel boardViewModel, BoardListItemModel boardListItemModel);

		void onBoardDeleted();

	}

	public BoardViewModel getModel() {
		return model;
	}

	/**
	 * Returns an empty string before onActivityCreated has set listItem.
	 */
	public String getBtype() {
		if (listItem != null)
			return listItem.getBtype();
		return "";
	}

	public String getSeqno() {
		if (listItem != null) {
			return listItem.getBrdseq();
		}
		return "";
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.board_view_options;
	}
}
