package com.Miraria.GlobalGroupware.todo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.board.model.BoardHistoryModel;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.MoveCloudResponse;
import com.Miraria.GlobalGroupware.todo.model.TodoListItem;
import com.Miraria.GlobalGroupware.todo.model.TodoViewAttachment;
import com.Miraria.GlobalGroupware.todo.model.TodoViewHeader;
import com.Miraria.GlobalGroupware.todo.model.TodoViewMemo;
import com.Miraria.GlobalGroupware.todo.model.TodoViewModel;
import com.Miraria.GlobalGroupware.todo.model.TodoViewReader;
import com.Miraria.GlobalGroupware.todo.model.TodoViewTargetData;
import com.Miraria.GlobalGroupware.todo.view.TargetViewAdapter;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.ImgSrcTagReplacer;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.utils.WebViewSupporter;
import com.Miraria.GlobalGroupware.views.IAttachment;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

public class TodoViewFragment extends BaseFragment implements OnClickListener,
		IHttpManagerDelegate {

	private static final String TAG = "TodoViewLayout";
	/**
	 * Inflater kept from onCreateView, because setMemos and setCommentAttachment inflate rows
	 * later; onCreateView must therefore have run before any model is shown.
	 */
	private LayoutInflater mflayter;
	private LinearLayout lnComment;
	/**
	 * Holds one row per target, each followed by that target's own file rows; setTarget clears it
	 * and rebuilds it on every render.
	 */
	private LinearLayout lnTo;
	/**
	 * Read from the arguments in onActivityCreated; its cn and seqno identify the item in most
	 * requests, so request methods must not run before then.
	 */
	private TodoListItem listItem;

	private TextView tvDateText;
	private TextView tvToLabel;

	private TextView tvSubject;
	private WebView webview;

	private TextView tvAttachInfo;
	private ListView lvAttachment;
	private TextView tvCreator;
	private View tvCommentLabel;

	private TextView tvDueDate;
	private TextView tvProgress;

	private TextView tvTo;

	/**
	 * Extra details section, shown or hidden by the btExpand toggle in onClick.
	 */
	private View expandPart;

	/**
	 * Last model received for this item. Because it is a fragment field, it outlives a recreated
	 * view, which lets onActivityCreated redraw without a new request.
	 */
	private TodoViewModel model;

	private TodoViewDelegate delegate;
	private ListAttachmentAdapter.ListAttachmentDelegate attachmentDelegate;

	private View buttonsPart;
	private static final int ID_RATE = 1;

	/**
	 * Key "data" holds the item and "data1" the tag; the tag is later passed to the view request
	 * and to setProgress.
	 */
	public static TodoViewFragment createInstance(String tag, TodoListItem item) {
		TodoViewFragment fragment = new TodoViewFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", item);
		bundle.putString("data1", tag);
		fragment.setArguments(bundle);

		return fragment;
	}

	private RequestManager requestManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A new RequestManager is built for each attach, bound to the current activity.
		requestManager = new RequestManager(activity);
		// Both casts throw ClassCastException if the activity lacks the interface, so the host
		// must implement it before attaching this fragment.
		delegate = (TodoViewDelegate) activity;
		attachmentDelegate = (ListAttachmentAdapter.ListAttachmentDelegate) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.todo_view_layout, null);
		this.mflayter = inflater;
		lnComment = (LinearLayout) view.findViewById(R.id.lnComment);
		lnTo = (LinearLayout) view.findViewById(R.id.lnTo);
		tvToLabel = (TextView) view.findViewById(R.id.tvToLabel);
		tvCreator = (TextView) view.findViewById(R.id.tvCreator);

		tvDateText = (TextView) view.findViewById(R.id.tvDateText);

		tvSubject = (TextView) view.findViewById(R.id.tvSubject);
		webview = (WebView) view.findViewById(R.id.webview);

		webview.setWebViewClient(WebViewSupporter.createClient());

		tvCommentLabel = view.findViewById(R.id.tvCommentLabel);

		tvDueDate = (TextView) view.findViewById(R.id.tvDueDate);
		tvProgress = (TextView) view.findViewById(R.id.tvProgress);
		tvTo = (TextView) view.findViewById(R.id.tvTo);
		expandPart = view.findViewById(R.id.expandPart);

		lvAttachment = (ListView) view.findViewById(R.id.lvAttachment);

		buttonsPart = view.findViewById(R.id.buttonsPart);
		tvAttachInfo = (TextView) view.findViewById(R.id.tvAttachInfor);

		// These three buttons, plus tvProgress and the comment-attachment buttons, all route to
		// the single onClick switch.
		view.findViewById(R.id.btExpandAttachment).setOnClickListener(this);
		view.findViewById(R.id.btExpand).setOnClickListener(this);
		view.findViewById(R.id.ivDetail).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Read here rather than in onCreateView, so listItem stays null until the activity exists.
		listItem = getArguments().getParcelable("data");

		// On first creation no model exists, so it is fetched. When only the view was rebuilt, the
		// cached model is drawn again without network traffic.
		if (model == null) {
			refresh();
		} else {
			setData(model);
		}
	}

	public void complete() {
		HttpItem item = requestManager.complete(listItem.getCn(),
				listItem.getSeqno());
		item.setDelegate(this);

		sendRequest(item);
	}

	public void refresh() {
		HttpItem item = requestManager.view(getArguments().getString("data1"),
				this.listItem, C.ID_REQUEST_VIEW);
		item.setDelegate(this);
		sendRequest(item);
	}

	public void deleteReply(TodoViewTargetData targetData) {
		// Unlike most actions, it takes the seqno from the loaded model's header rather than from
		// listItem, so a model with headers must already be loaded.
		HttpItem item = requestManager.deleteReply(targetData, listItem.getCn(),
				model.getHeaders().getSeqno());
		item.setDelegate(this);
		sendRequest(item);
	}

	public void deleteRate(TodoViewTargetData targetData) {
		// Same precondition as deleteReply: model and its headers must be present.
		HttpItem item = requestManager.deleteRate(targetData, listItem.getCn(),
				model.getHeaders().getSeqno());
		item.setDelegate(this);
		sendRequest(item);
	}

	public void delete() {
		HttpItem item = requestManager.delete(listItem);
		item.setDelegate(this);
		sendRequest(item);
	}

	public void writeMemo(String memo) {
		HttpItem item = requestManager.writeMemo(memo, listItem.getCn(),
				listItem.getSeqno());
		item.setDelegate(this);

		sendRequest(item);
	}

	public void writeReply(TodoViewTargetData viewTargetdata, String memo) {
		HttpItem item = requestManager.writeReply(viewTargetdata, memo,
				listItem.getCn(), listItem.getSeqno());
		item.setDelegate(this);

		sendRequest(item);
	}

	public void deleteMemo(TodoViewMemo memo) {
		HttpItem item = requestManager.deleteMemo(memo, listItem.getCn(),
				listItem.getSeqno());
		item.setDelegate(this);

		sendRequest(item);
	}

	public void setData(TodoViewModel model) {
		// Stored before anything else because setProgress reads model.getAttributes() to decide
		// whether the progress text is clickable.
		this.model = model;
		TodoViewHeader header = model.getHeaders();

		if (header != null) {
			setSubject(header.getSubject());
			// Shown as "start ~ end", using the header's start and term dates joined by " ~ ".
			setDueDate(header.getStartdate() + " ~ " + header.getTermdate());
			setProgress(header.getEndmsg(), getArguments().getString("data1"));
			setDate(header.getRegdate());
			setCreator(header.getWriter());

			setCc(header.getReader());
		}

		String domain = AppSetting.getInstance(getActivity()).getDomain();
		// Runs even when the header is null, so the body must be present in any model passed here.
		setContent(model.getBody().getContent(domain, listItem.getCn()));

		// The activity is cast again here, as a TargetViewDelegate, to handle clicks in the target
		// rows.
		setTarget(model.getTargetdata(), (TargetViewAdapter.TargetViewDelegate) getActivity());
		setAttachment(header != null ? header.getFiledata() : null);
		setMemos(model.getMemodata());
	}

	private void setSubject(String value) {
		tvSubject.setText(value);
	}

	private void setCreator(String creator) {
		tvCreator.setText(creator);
	}

	private void setDate(String date) {
		tvDateText.setText(date);
	}

	private void setContent(String content) {
		TextAppFormater.setTextForWebView(webview, content);
	}

	private void setDueDate(String date) {
		tvDueDate.setText(date);
	}

	private void setProgress(String progress, String tag) {
		// Progress becomes a blue, clickable link only when it is not "Completed" and the current
		// user is the writer. Otherwise the listener is removed, so a redraw after completion
		// stops further clicks.
		if (!"Completed".equals(progress) && model.getAttributes().getIswriter()) {
			tvProgress.setTextColor(Color.BLUE);

			tvProgress.setOnClickListener(this);

		} else {
			tvProgress.setTextColor(Color.BLACK);
			tvProgress.setOnClickListener(null);
		}
		tvProgress.setText(progress);
	}

	/**
	 * Builds "dept/userPos" for each reader, joined by ", ". Readers D1/U1/P1 and D2/U2 with no
	 * position give "D1/U1P1, D2/U2". A null field, or a position equal to the string "null", adds
	 * nothing. An empty list leaves tvTo's earlier text in place.
	 */
	private void setCc(List<TodoViewReader> reader) {
		if (reader != null && reader.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (TodoViewReader item : reader) {
				buffer.append((item.getDeptname() == null ? ""
						: item.getDeptname())
						+ "/"
						+ (item.getUsername() == null ? "" : item.getUsername())
						+ (item.getPosname() == null
								|| "null".equals(item.getPosname()) ? "" : item
								.getPosname()) + ", ");
			}
			// The buffer always ends with ", " at this point, so dropping the last two characters
			// removes only the final separator.
			if (buffer.length() > 0) {
				buffer.delete(buffer.length() - 2, buffer.length());
			}
			tvTo.setText(buffer.toString());
		}
	}

	/**
	 * Shows the attachment bar with a count such as "(3)" for three files. With none, the bar is
	 * hidden and the list adapter is cleared.
	 */
	private void setAttachment(List<TodoViewAttachment> attachments) {
		if (attachments != null && attachments.size() > 0) {
			buttonsPart.setVisibility(View.VISIBLE);
			ListAttachmentAdapter adapter = new ListAttachmentAdapter(
					getActivity(), 0, attachments);
			lvAttachment.setAdapter(adapter);
			// Same activity object as attachmentDelegate, cast again to handle the adapter's own
			// buttons.
			ListAttachmentAdapter.ListAttachmentDelegate delegate = (ListAttachmentAdapter.ListAttachmentDelegate) getActivity();
			adapter.setDelegate(delegate);
			String count = "(" + (attachments.size()) + ")";
			tvAttachInfo.setText(count);
		} else {
			buttonsPart.setVisibility(View.GONE);
			lvAttachment.setAdapter(null);
		}
	}

	private void setTarget(List<TodoViewTargetData> targetdata,
			TargetViewAdapter.TargetViewDelegate targetDelegate) {
		// Cleared first so repeated renders, such as after a refresh, do not stack duplicate rows.
		lnTo.removeAllViews();
		if (targetdata != null && targetdata.size() > 0) {

			// The adapter only produces row views; the rows go straight into lnTo instead of into
			// a ListView.
			TargetViewAdapter adapter = new TargetViewAdapter(getActivity(),
					-1, targetdata);
			adapter.setDelegate(targetDelegate);
			int index = 0;
			for (TodoViewTargetData item : targetdata) {
				// The index advances with the loop, so row i always comes from targetdata element
				// i, and its files follow it directly.
				lnTo.addView(adapter.getView(index++, null, null));
				if (item.getFiledata() != null && item.getFiledata().size() > 0)
					setCommentAttachment(item.getFiledata());
			}
			tvToLabel.setVisibility(View.VISIBLE);
		} else {
			tvToLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Each file row carries its attachment as its tag; onClick reads that tag from the clicked
	 * button's parent, so the buttons must stay direct children of the row root.
	 */
	private void setCommentAttachment(List<TodoViewAttachment> files) {
		if (files != null && files.size() > 0) {

			for (TodoViewAttachment item : files) {
				View view = mflayter
						.inflate(R.layout.mail_attachment_item, null);
				TextView tvFileName = (TextView) view
						.findViewById(R.id.tvFileName);
				view.setTag(item);
				tvFileName.setText(item.getFilename());
				view.findViewById(R.id.ivView).setOnClickListener(this);
				view.findViewById(R.id.ivSave).setOnClickListener(this);
				view.findViewById(R.id.ivCloudDisk).setOnClickListener(this);
				// The cloud button is forced visible for comment files, whatever the row layout's
				// default is.
				view.findViewById(R.id.ivCloudDisk).setVisibility(View.VISIBLE);
				lnTo.addView(view);
			}
		}
	}

	private void setMemos(List<TodoViewMemo> memos) {
		// cleared also when no memo is left, so a deleted last memo goes too
		lnComment.removeAllViews();
		if (memos != null && memos.size() > 0) {

			Iterator<TodoViewMemo> iterator = memos.iterator();
			// Prefix placed before each memo's registration date.
			String label = getResources().getString(R.string.date_modified_label);


			while (iterator.hasNext()) {
				// Final so the anonymous click listener below can capture this memo.
				final TodoViewMemo memodataObject = iterator.next();
				View view = mflayter.inflate(R.layout.todo_comment_view_item,
						null);
				TextView tvWriter = (TextView) view.findViewById(R.id.tvWriter);
				TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
				TextView tvMemo = (TextView) view.findViewById(R.id.tvMemo);
				View ivEdit = view.findViewById(R.id.ivEdit);

				// Only the user's own memos keep an edit button; it passes the memo to the
				// delegate. Other memos hide it.
				if (memodataObject.isIsself()) {
					ivEdit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (delegate != null)
								delegate.onCommentEditClicked(v, memodataObject);
						}
					});
				} else {
					ivEdit.setVisibility(View.GONE);
				}

				tvWriter.setText(memodataObject.getUsername());

				tvDate.setText(label + memodataObject.getRegdate());
				// Memo text is stored as HTML and shown formatted.
				tvMemo.setText(Html.fromHtml(memodataObject.getMemo()));

				// Set explicitly because the row was inflated without a parent, so the layout
				// file's root params were not applied.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(params);

				lnComment.addView(view);
			}
			tvCommentLabel.setVisibility(View.VISIBLE);
		} else {
			tvCommentLabel.setVisibility(View.GONE);
		}
	}

	public void onPrepareMyOptionsMenu(ViewGroup mymenu) {
		// Until a model arrives, ibEdit keeps whatever visibility it already had; after that, only
		// the writer sees it.
		if (model != null) {
			if (model.getAttributes().getIswriter()) {
				mymenu.findViewById(R.id.ibEdit).setVisibility(View.VISIBLE);
			} else {
				mymenu.findViewById(R.id.ibEdit).setVisibility(View.GONE);
			}
		}

		super.onPrepareMyOptionsMenu(mymenu);
	}

	@Override
	public boolean onOptionsItemSelected(View itemClicked) {

		switch (itemClicked.getId()) {
		case R.id.ibAdd:
			// Passes the current model, which is still null if no load has succeeded.
			delegate.onViewMenuClicked(itemClicked, model, listItem);
			break;
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		default:
			break;

		}
		// Every case still falls through to the base class, whatever was handled here.
		return super.onOptionsItemSelected(itemClicked);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDetail:
			// Ignored until a model exists; after that it opens the full HTML body in a separate
			// view.
			if (model != null) {
				String domain = AppSetting.getInstance(getActivity())
						.getDomain();
				String cn = listItem.getCn();
				ActivityUtils.startHtmlView(
						model.getBody().getContent(domain, cn), getActivity());
			}
			break;
		case R.id.tvProgress:
			// tvProgress has a listener only after setProgress enabled it, so a model is present
			// when this runs.
			delegate.onCompleteProgress(model);
			break;
		case R.id.btExpandAttachment:
			// The button's selected state serves as the expanded flag. Passing 0 to addRule
			// removes ALIGN_PARENT_BOTTOM, which unpins the bar so the list can show.
			v.setSelected(!v.isSelected());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonsPart
					.getLayoutParams();
			if (v.isSelected()) {
				lvAttachment.setVisibility(View.VISIBLE);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				lvAttachment.setVisibility(View.GONE);
			}
			buttonsPart.setLayoutParams(params);
			break;
		case R.id.btExpand:
			v.setSelected(!v.isSelected());
			expandPart.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
			break;
		// attachment actions: 1 = save, 2 = view, 3 = move to cloud
		case R.id.ivSave:
			// The parent is the file row that setCommentAttachment tagged, so the tag must be an
			// IAttachment or this cast fails.
			View parent = (View) v.getParent();
			IAttachment attachment = (IAttachment) parent.getTag();
			attachmentDelegate.onSaveClicked(attachment, ListAttachmentAdapter.TYPE_DOWNLOAD);
			break;
		case R.id.ivView:
			View parent1 = (View) v.getParent();
			IAttachment attachment1 = (IAttachment) parent1.getTag();
			attachmentDelegate.onSaveClicked(attachment1, ListAttachmentAdapter.TYPE_VIEW);
			break;
		case R.id.ivCloudDisk:
			View parent2 = (View) v.getParent();
			IAttachment attachment2 = (IAttachment) parent2.getTag();
			attachmentDelegate.onSaveClicked(attachment2, ListAttachmentAdapter.TYPE_CLOUDDISK);
			break;
		default:
			break;
		}
	}

	/**
	 * Called from onHttpCompleted. It returns early once the fragment is detached, then switches
	 * to the UI thread before touching any views.
	 */
	private void onHandleResponse(final Message msg) {

		if (!isAdded())
			return;

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// arg1 carries the request type that onHttpCompleted copied in.
				switch (msg.arg1) {
				case C.ID_REQUEST_VIEW:
					TodoViewModel viewModel = (TodoViewModel) msg.obj;
					// A refusal (ok=false) has no headers or body: only its message is shown, and a
					// model already loaded is kept.
					if (viewModel != null && viewModel.isOk()) {
						setData(viewModel);
						getBaseActivity().invalidateMyOptionsMenu();
					} else if (viewModel != null) {
						// After a first load that fails, the refused model is still stored, so
						// model is non-null from then on even though it has no headers.
						if (model == null)
							model = viewModel;
						Toast.makeText(getActivity(), viewModel.getMsg(), Toast.LENGTH_LONG).show();
					}
					// Ends the loading state in every outcome, including a null parse result.
					getSendRequestable().onRequestFinish();
					break;
				case C.ID_WRITE_COMMENT:
				case C.ID_DELETE_COMMENT:
				case C.ID_WORK_PROCESS:
					CommonResponse response = (CommonResponse) msg.obj;
					if (response != null && response.isOk()) {
						// On success the loading state is not ended here; the view request started
						// by refresh() ends it when its own reply arrives.
						refresh();
					} else {
						if (response != null)
							Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_LONG)
									.show();
						getSendRequestable().onRequestFinish();
					}
					break;
				case C.ID_TODO_COMPLETE: {
					CommonResponse commonResponse = (CommonResponse) msg.obj;

					if (commonResponse != null && commonResponse.isOk()) {
						Toast.makeText(getActivity(), commonResponse.getMsg(),
								Toast.LENGTH_LONG).show();
						refresh();
					} else {
						if (commonResponse != null)
							Toast.makeText(getActivity(), commonResponse.getMsg(),
									Toast.LENGTH_LONG).show();
						getSendRequestable().onRequestFinish();
					}
				}
					break;
				case C.ID_DELETE_VIEW: {
					CommonResponse commonResponse = (CommonResponse) msg.obj;
					// On success the loading state is ended before onDeleted is called, and the
					// return skips the error path below.
					if (commonResponse != null && commonResponse.isOk()) {
						getSendRequestable().onRequestFinish();
						delegate.onDeleted();
						return;
					}
					if (commonResponse != null)
						Toast.makeText(getActivity(), commonResponse.getMsg(), Toast.LENGTH_SHORT)
								.show();
					getSendRequestable().onRequestFinish();
				}
					break;
				case C.ID_MOVE_CLOUD: {
					MoveCloudResponse response1 = (MoveCloudResponse) msg.obj;

					// Either flag counts as success. On failure the response's error text is
					// shown, or a default message when nothing was parsed.
					if (response1 != null && (response1.isSuccess() || response1.isOk()))
						Toast.makeText(getActivity(),
								R.string.move_cloud_success_msg,
								Toast.LENGTH_LONG).show();
					else
						Toast.makeText(getActivity(), response1 != null ? response1.getError()
								: getString(R.string.move_cloud_error_msg),
								Toast.LENGTH_LONG).show();

					getSendRequestable().onRequestFinish();
				}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestType, IRequestItem item, byte[] data) {
		String str = new String(data);
		Log.v("VKD", str);
		Message message = Message.obtain();
		Gson gson = new Gson();
		message.arg1 = requestType;
		switch (requestType) {
		case C.ID_WRITE_COMMENT: {
			message.obj = gson.fromJson(str, CommonResponse.class);
		}
			break;
		case C.ID_DELETE_COMMENT: {
			message.obj = gson.fromJson(str, CommonResponse.class);
		}
			break;
		case C.ID_MOVE_CLOUD:
			message.obj = gson.fromJson(str, MoveCloudResponse.class);
			break;
		case C.ID_REQUEST_VIEW:
			// Only a successful view has its img src tags rewritten against the domain. A refusal
			// or a null result is passed on unchanged.
			TodoViewModel model = TodoViewModel.parseJson(str);
			if (model != null && model.isOk()) {
				String domain = AppSetting.getInstance(getActivity())
						.getDomain();
				String content = model.getBody().getContent();
				content = ImgSrcTagReplacer.replaceMatches(content, domain);
				model.getBody().setContent(content);
			}

			message.obj = model;
			break;
		case C.ID_WORK_PROCESS:
			message.obj = gson.fromJson(str, CommonResponse.class);
			break;
		case C.ID_DELETE_VIEW:
			message.obj = gson.fromJson(str, CommonResponse.class);
			break;
		case C.ID_TODO_COMPLETE:
			message.obj = gson.fromJson(str, CommonResponse.class);

			break;
		case C.ID_READ_HISTORY:
			message.obj = gson.fromJson(str, BoardHistoryModel.class);
			break;
		case C.ID_CHECK_PASS:
			message.obj = gson.fromJson(str, CommonResponse.class);
			break;
		default:
			break;
		}

		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int requestType, IRequestItem requestItem) {
		onHandleRequestError(null);
	}

	/**
	 * Implemented by the host activity, cast in onAttach, to receive memo edits, progress clicks,
	 * deletion and the add-menu press.
	 */
	public interface TodoViewDelegate {
		void onCommentEditClicked(View v, TodoViewMemo memo);

		void onCompleteProgress(TodoViewModel model);

		void onDeleted();

		void onViewMenuClicked(View v, TodoViewModel viewModel, TodoListItem item);
	}

	public TodoViewModel getModel() {
		return model;
	}

	/**
	 * Both getters read listItem, so they work only after onActivityCreated.
	 */
	public String getCn() {
		return listItem.getCn();
	}

	public String getSeqno() {
		return listItem.getSeqno();
	}

	public void moveToCloud(TodoViewAttachment attachment) {
		// Sends the whole list item along with the attachment, not only its cn and seqno.
		HttpItem item = requestManager.moveToCloud(attachment, listItem);
		item.setDelegate(this);
		sendRequest(item);
	}

	public void rate(String progress, String comment,
			TodoViewTargetData viewTargetdata) {
		// Sends the chosen progress and comment together with the list item and the currently
		// loaded model.
		HttpItem item = requestManager.rate(progress, comment, listItem, model);
		item.setDelegate(this);
		sendRequest(item);
	}

	public TodoListItem getListItem() {
		return listItem;
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.todo_view_options;
	}

}
