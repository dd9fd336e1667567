/*
 * Shows one work item, picked by the pseq and taseq arguments, with its detail rows, sub and
 * reference links, comments and attachments, and lets the user change its status and assignee,
 * write, edit or delete comments, and edit or delete the work. On start the user list is requested
 * first, and the work detail is requested only from that response's handler, so the assignee
 * spinner has users before the rows are built. Every HTTP reply comes to onHttpCompleted, is
 * parsed into a model, and is tagged with its request id in a Message; onHandleResponse then
 * switches on that id on the UI thread. Successful changes trigger reloads of the detail or the
 * comment list. Navigation, editing, downloads and completed deletion are passed to the host
 * activity through PrjWorkViewFragmentDelegate.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjAttachfileAdapter;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjWorkUserSpinnerAdapter;
import com.Miraria.GlobalGroupware.project_v2.dialog.PrjWorkChangeStatusDialog;
import com.Miraria.GlobalGroupware.project_v2.dialog.PrjWorkChangeStatusDialog.PrjWorkChangeStatusDialogDelegate;
import com.Miraria.GlobalGroupware.project_v2.dialog.PrjWriteCommentDialog;
import com.Miraria.GlobalGroupware.project_v2.dialog.PrjWriteCommentDialog.PrjWriteCommentDialogDelegate;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketAttachFileModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkBuildListSubModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkCmtModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkCmtModelResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkCmtResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkCmtResponseModel.WorkCmtModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkDetailResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkDetailResponseModel.WorkDetail;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkHistoryModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkUserlistResponseModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.utils.WebViewSupporter;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;
import com.dalvador.core.widget.quickaction.QuickAction.OnActionItemClickListener;
import com.dalvador.core.widget.quickaction.QuickAction.OnDismissListener;
import com.dalvador.core.widget.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP delegate, click listener, popup listener and dialog delegate, so every
 * request and dialog in this screen reports back into this one instance.
 */
public class PrjWorkViewFragment extends BaseFragment implements
		IHttpManagerDelegate, OnClickListener, PrjWorkChangeStatusDialogDelegate, PrjWriteCommentDialogDelegate, OnActionItemClickListener,
		OnItemClickListener {
	/**
	 * Also used as the tag of the message dialog shown when deleting or loading a comment fails.
	 */
	public static final String TAG = "PrjWorkViewFragment";

	// interface
	public interface PrjWorkViewFragmentDelegate {
		/**
		 * Called once the server confirms the work was deleted; the fragment does nothing more
		 * with that reply.
		 */
		public void PrjWorkViewFragmentDelegate_OnDeleteCompleted();

		/**
		 * mode is the id of the clicked row, either "sub_work" or "relate_work", subject is that
		 * row's title, and parentTaseq is the taseq_no of the loaded detail.
		 */
		public void PrjWorkViewFragmentDelegate_OnClickSubWork(String mode, String subject, String pseq, String taseq, String parentTaseq);

		/**
		 * Reached from the Edit item of the more popup; subject comes from the loaded detail.
		 */
		public void PrjWorkViewFragmentDelegate_OnEditClick(String subject, String pseq, String taseq);

		/**
		 * The file arrives with mode "task" and a relative download path already set by
		 * buildRequestDownloadAttachFile.
		 */
		public void PrjWorkViewFragmentDelegate_OnDownloadAttachfile(TicketAttachFile attachFile);

		/**
		 * Reached from the "relate_ticket" row.
		 */
		public void PrjWorkViewFragmentDelegate_OnClickRelatedTicket(String pseq, String taseq);

		/**
		 * Reached from the "ref_list" row.
		 */
		public void PrjWorkViewFragmentDelegate_OnClickRefList(String pseq, String taseq);
	}
	/**
	 * 41 and 42 are used both as QuickAction item ids, handled in onItemClick(QuickAction...), and
	 * 42 and 43 as the ids given to ConfirmDialog along with the item to delete.
	 */
	public static final int EDIT_ACTION = 41;
	public static final int ID_CONFIRM_DELETE_WORK = 42;
	public static final int ID_CONFIRM_DELETE_WORK_COMMENT = 43;
	/**
	 * Bundle keys written by createInstance(String, String) and read in onActivityCreated.
	 */
	private static final String	KEY_PSEQ			= "key_pseq";
	private static final String KEY_TASEQ = "key_taseq";
	/**
	 * Fragment manager tags for the status-change and comment dialogs.
	 */
	private static final String TAG_STT_MEMO_DIALOG		= "stt_dialog";
	private static final String TAG_WRITE_COMMENT_DIALOG = "comment_dialog";
	/**
	 * Request ids pass to the server call, come back as requestType in onHttpCompleted, and travel
	 * on as Message.arg1; each chooses both the parse type and the handler, so they must stay
	 * distinct. 2 loads the whole comment list, while 10 loads one comment for editing.
	 */
	private static final int ID_REQUEST_WORK_DETAIL = 1;
	private static final int ID_REQUEST_WORK_CMT = 2;
	private static final int ID_REQUEST_GET_USER_LIST = 3;
	private static final int ID_REQUEST_CHANGE_STT = 4;
	private static final int ID_REQUEST_WRITE_COMMENT = 5;
	private static final int ID_REQUEST_CHANGE_ASSIGNEE = 6;
	private static final int ID_REQUEST_GET_HISTORY = 7;
	private static final int ID_REQUEST_WORK_DELETE = 8;
	private static final int ID_REQUEST_DELETE_CMT = 9;
	private static final int ID_REQUEST_GET_CMT = 10;
	/**
	 * Assigned in onActivityCreated and used by the row builders when responses are displayed.
	 */
	private LayoutInflater mInflater;
	private TextView tv_prj_name;
	private TextView		tv_prj_date;
	private ViewGroup layout_list_base;
	/**
	 * Reassigned for each row in buildBaseDataList, so after a build it holds the last row's
	 * spinner.
	 */
	private Spinner spinner;
	/**
	 * Also reassigned per row; each row's button still calls onClick with id btn_change.
	 */
	private View btn_change;
	private ViewGroup layout_list_ref;
	/**
	 * Reassigned per row in buildListSubRef, so onClick changes the arrow image of the last
	 * comment row built.
	 */
	private ImageView img_memo;
	private View btn_write_cmt;
	private ListView lvAttachment;
	private ScrollView scroll_view;
	private WebView webview;
	private View view_attchment;
	private TextView tv_count_attach;
	private CheckBox btn_expand_attachment;
	private PrjWorkViewFragmentDelegate delegate;
	/**
	 * Latest work detail reply, which may be unsuccessful; the menu, popup, status dialog and row
	 * builders read its rows.
	 */
	private PrjWorkDetailResponseModel modelResponse;
	private TextView tv_nodata;
	/**
	 * Set when the user list reply arrives; buildBaseDataList fills the assignee spinner from it.
	 */
	private PrjWorkUserlistResponseModel userListResponse;
	/**
	 * Created only for the assignee row (code 11) and filled again when a later user list arrives.
	 */
	private PrjWorkUserSpinnerAdapter userAdapter;
	private ViewGroup layout_comment;
	private PrjAttachfileAdapter attachAdapter;
	private ImageLoader imageLoader;

	private String pseq;
	private String taseq;
	/**
	 * Null until the comment list is first loaded; the comment toggle uses null to decide whether
	 * to load it.
	 */
	private PrjWorkCmtResponseModel cmtResponseModel;

	/**
	 * Both cases read modelResponse.getRows() without a null check; this holds because
	 * addQuickActionMore adds these items only when the rows are present and is_modifier is true.
	 */
	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		switch (actionId) {
		case EDIT_ACTION:
			if (delegate != null) {
				delegate.PrjWorkViewFragmentDelegate_OnEditClick(modelResponse.getRows().getSubject(), pseq, taseq);
			}
			break;
		case ID_CONFIRM_DELETE_WORK:
			// Nothing is deleted here; the WorkDetail goes to ConfirmDialog as its payload under
			// id 42, the same kind of object requestDeleteWork takes.
			ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg,
					ID_CONFIRM_DELETE_WORK, modelResponse.getRows()).show(getActivity().getSupportFragmentManager(), "dialog");
			break;
		default:
			break;
		}
	}

	/**
	 * Handles taps in the attachment list. Mode is set to "task" before the path is built, so with
	 * pseq "12", taseq "34" and fseq "5" the url becomes
	 * "/ngw/project/task/download/?pseq=12&taseq=34&type=task&file=5". The url is set only when a
	 * delegate is present.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PrjTicketAttachFileModel item = (PrjTicketAttachFileModel) parent.getItemAtPosition(position);
		item.setMode("task");
		if (delegate != null) {
			item.setUrl(buildRequestDownloadAttachFile(pseq, taseq, item.getMode(), item.getFseq()));
			delegate.PrjWorkViewFragmentDelegate_OnDownloadAttachfile(item);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		imageLoader = ImageLoader.getInstance(activity);
		imageLoader.setDefaultImgId(R.drawable.default_avatar);
		delegate = (PrjWorkViewFragmentDelegate) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so later replies cannot reach a detached activity; every delegate call checks
		// for null.
		delegate = null;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_prj_work_detail, container, false);
		findView(view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			pseq = getArguments().getString(KEY_PSEQ, "");
			taseq = getArguments().getString(KEY_TASEQ, "");
		}
		if (!TextUtils.isEmpty(pseq) && !TextUtils.isEmpty(taseq)) {
			requestGetUserList(ID_REQUEST_GET_USER_LIST, pseq);
		}
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup parent) {
		super.onPrepareMyOptionsMenu(parent);
		if (modelResponse != null && modelResponse.getRows() != null && modelResponse.getRows().is_modifier()) {
			parent.findViewById(R.id.menu_more).setVisibility(View.VISIBLE);
		} else
			parent.findViewById(R.id.menu_more).setVisibility(View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {
		case R.id.menu_back:
			getActivity().onBackPressed();
			break;
		case R.id.menu_refresh:
			refresh();
			break;
		case R.id.menu_more:
			addQuickActionMore(v);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(v);
	}

	@Override
	public void onHttpCompleted(int requestType, IRequestItem request, byte[] data) {
		if (!isAdded()) {
			return;
		}
		String response = new String(data);
		Log.v("VKD", response);
		Gson gson = new Gson();
		Message msg = Message.obtain();
		msg.arg1 = requestType;
		switch (requestType) {
		case ID_REQUEST_WORK_DETAIL:
			msg.obj = gson.fromJson(response, PrjWorkDetailResponseModel.class);
			break;
		case ID_REQUEST_WORK_CMT:
			msg.obj = gson.fromJson(response, PrjWorkCmtResponseModel.class);
			break;
		case ID_REQUEST_GET_USER_LIST:
			msg.obj = gson.fromJson(response, PrjWorkUserlistResponseModel.class);
			break;
		case ID_REQUEST_CHANGE_STT:
			msg.obj = gson.fromJson(response, CommonResponse.class);
			break;
		case ID_REQUEST_CHANGE_ASSIGNEE:
		case ID_REQUEST_WRITE_COMMENT:
			msg.obj = gson.fromJson(response, CommonResponse.class);
			break;
		case ID_REQUEST_GET_HISTORY:
			PrjWorkHistoryModel historyModel = parseJsonHistory(response);
			msg.obj = historyModel;
			break;
		case ID_REQUEST_WORK_DELETE:
			msg.obj = gson.fromJson(response, CommonResponse.class);
			break;
		case ID_REQUEST_DELETE_CMT:
			msg.obj = gson.fromJson(response, CommonResponse.class);
			break;
		case ID_REQUEST_GET_CMT:
			msg.obj = gson.fromJson(response, PrjWorkCmtModelResponse.class);
		default:
			break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestType, IRequestItem request) {
		if (!isAdded()) {
			return;
		}
		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	/**
	 * delete comment
	 * 
	 * @param cseq
	 */
	public void requestDeleteWorkCmt(String cseq) {
		// Uses the fragment's own pseq and taseq; on success the handler reloads the comment list.
		HttpItem httpItem = RequestManager.requestWorkCmtDelete(getActivity(), ID_REQUEST_DELETE_CMT, pseq, taseq, cseq);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}

	private String buildRequestDownloadAttachFile(String pseq, String taseq, String mode, String fseq) {
		// The four values are inserted as they are, without URL encoding.
		return String.format("/ngw/project/task/download/?pseq=%s&taseq=%s&type=%s&file=%s", pseq, taseq, mode, fseq);
	}

	private void setListAttachFiles(List<PrjTicketAttachFileModel> datas) {
		// A new adapter is made on every detail load, replacing the old list; it is set even when
		// the file list is empty or null.
		attachAdapter = new PrjAttachfileAdapter(getActivity());
		lvAttachment.setAdapter(attachAdapter);
		lvAttachment.setOnItemClickListener(this);
		attachAdapter.setListDatas(datas);
	}

	/**
	 * delete work
	 * 
	 * @param info
	 */
	public void requestDeleteWork(PrjWorkDetailResponseModel.WorkDetail info) {
		// The ids come from the WorkDetail passed in, not from this fragment's fields.
		HttpItem httpItem = RequestManager.requestWorkDelete(getActivity(), ID_REQUEST_WORK_DELETE, info.getPseq_no(), info.getTaseq_no());
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}

	private void addQuickActionMore(View anchor) {
		// Edit and delete are added only for modifiers, so anyone else gets an empty popup; the
		// animation style is set after show.
		ActionItem editItem = new ActionItem(EDIT_ACTION, getString(R.string.edit_text), null);
		ActionItem deleteItem = new ActionItem(ID_CONFIRM_DELETE_WORK, getString(R.string.delete_label), null);

		QuickAction quickAction = new QuickAction(getActivity(), 1);
		if (modelResponse != null && modelResponse.getRows() != null && modelResponse.getRows().is_modifier()) {
			quickAction.addActionItem(editItem);
			quickAction.addActionItem(deleteItem);
		}

		quickAction.setOnActionItemClickListener(this);
		quickAction.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Log.v("VKD", "dismiss quickaction");
			}
		});
		quickAction.show(anchor);
		quickAction.setAnimStyle(4);
	}

	private PrjWorkHistoryModel parseJsonHistory(String response) {
		// The rows object maps each date text to an array of entries; for example
		// {"success":true,"rows":{"K":[{"regtime":..,"status_text":..,"trseq":..}]}} gives one
		// WorkHistoryItem with date text "K" holding one WorkHistory. A JSONException stops
		// parsing and the partly filled model is returned, with success showing only what was read
		// before the error.
		PrjWorkHistoryModel historyModel = new PrjWorkHistoryModel();
		try {
			JSONObject rootObj = new JSONObject(response);
			historyModel.setSuccess(rootObj.getBoolean("success"));
			JSONObject rows = rootObj.getJSONObject("rows");
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = rows.keys(); 
			List<PrjWorkHistoryModel.WorkHistoryItem> list = new ArrayList<PrjWorkHistoryModel.WorkHistoryItem>();
			while (iterator.hasNext()) {
				PrjWorkHistoryModel.WorkHistoryItem item = new PrjWorkHistoryModel.WorkHistoryItem();
				String date = iterator.next();
				JSONArray jsonArray = rows.getJSONArray(date);
				List<PrjWorkHistoryModel.WorkHistory> historyList = new ArrayList<PrjWorkHistoryModel.WorkHistory>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemObj = jsonArray.getJSONObject(i);
					PrjWorkHistoryModel.WorkHistory history = new PrjWorkHistoryModel.WorkHistory();
					history.setRegtime(itemObj.getString("regtime"));
					history.setStatus_text(itemObj.getString("status_text"));
					history.setTrseq(itemObj.getString("trseq"));
					historyList.add(history);
				}
				item.setDateText(date);
				item.setWorkHistoryList(historyList);
				list.add(item);
			}
			historyModel.setHistoryItemList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return historyModel;
	}

	private void promptDialogWriteComment(PrjWorkCmtModel cmt, String parentCseq) {
		// With cmt and parentCseq both null the dialog writes a new comment, with only parentCseq
		// it writes a reply, and with a loaded cmt it edits that comment; saving comes back
		// through PrjWriteCommentDialogDelegate_OnSaveComment.
		PrjWriteCommentDialog dialog = PrjWriteCommentDialog.createInstance(pseq, taseq, cmt, parentCseq);
		dialog.setDelegate(this);
		dialog.show(getActivity().getSupportFragmentManager(), TAG_WRITE_COMMENT_DIALOG);
	}

	private void promptDialogChangeStt() {
		// Status is a string parsed with Integer.parseInt, so a non-numeric value throws
		// NumberFormatException; the dialog is also told whether sub works exist.
		PrjWorkDetailResponseModel.WorkDetail info = modelResponse.getRows();
		PrjWorkChangeStatusDialog dialog = PrjWorkChangeStatusDialog.createInstance(info.getSub_work_count() > 0, pseq, taseq, info.getPercent(), Integer.parseInt(info.getStatus()));
		dialog.setDelegate(this);
		dialog.show(getActivity().getSupportFragmentManager(), TAG_STT_MEMO_DIALOG);
	}

	private void buildBaseDataList(List<PairValueEntry> data) {
		// Row type 1 shows a spinner, and code 11 makes it the assignee picker. Type 2 shows text
		// with an avatar, and type 3 shows blue text with a change button when logging time is
		// allowed. Other types show plain text.
		layout_list_base.removeAllViews();
		View v;
		for (final PairValueEntry obj : data) {
			v = mInflater.inflate(R.layout.cell_prj_work_detail_base, null);
			TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
			spinner = (Spinner) v.findViewById(R.id.spinner);
			ViewGroup layout_info = (ViewGroup) v.findViewById(R.id.layout_info);
			RoundedImageView iv_icon = (RoundedImageView) v.findViewById(R.id.iv_icon);
			TextView tv_value = (TextView) v.findViewById(R.id.tv_value);
			btn_change = v.findViewById(R.id.btn_change);
			btn_change.setOnClickListener(this);
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				// Starts at the row's own value so the spinner's first selection of the current
				// assignee sends nothing. For example, value "u1": selecting "u1" returns early,
				// then picking "u2" sends one change request and currentValue becomes "u2".
				private String currentValue = obj.value;

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					PrjWorkUserlistResponseModel.User user = (PrjWorkUserlistResponseModel.User) parent.getItemAtPosition(position);
					if (TextUtils.equals(user.getValue(), currentValue)) {
						return;
					}
					currentValue = user.getValue();
					requestWorkChangeAssignee(ID_REQUEST_CHANGE_ASSIGNEE, pseq, taseq, user.getValue(), "");
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			tv_title.setText(obj.title);
			if (obj.type == 1) {
				spinner.setVisibility(View.VISIBLE);
				layout_info.setVisibility(View.GONE);
				if (obj.code == 11) {
					userAdapter = new PrjWorkUserSpinnerAdapter(getActivity());
					spinner.setAdapter(userAdapter);

					if (userListResponse != null) {
						if (userAdapter != null) {
							userAdapter.setUserList(userListResponse.getRows());
						}
						spinner.setSelection(userListResponse.getPositionByValue(obj.value));
					}
				}
			} else {
				spinner.setVisibility(View.GONE);
				layout_info.setVisibility(View.VISIBLE);
				tv_value.setText(obj.value);
				if (obj.type == 2) {
					iv_icon.setVisibility(View.VISIBLE);
					imageLoader.DisplayImage(RequestManager.getLinkPhoto(getActivity(), obj.uno, obj.ucn), iv_icon, -1);
				} else {
					iv_icon.setVisibility(View.GONE);
					if (obj.type == 3) {
						// modelResponse is read without a check; setModel only runs after a
						// successful detail reply, so the rows are present here.
						if (modelResponse.getRows().is_log_time()){
							btn_change.setVisibility(View.VISIBLE);
						}
						else
							btn_change.setVisibility(View.GONE);
						tv_value.setTextColor(getResources().getColor(R.color.blue_800));
					} else {
						btn_change.setVisibility(View.GONE);
					}
				}
			}
			layout_list_base.addView(v);
		}
	}

	private void buildListSubRef(List<PrjWorkBuildListSubModel> list) {
		// Rows of type 1 carry the write-comment button and the comment toggle image, and other
		// rows show an arrow and open another screen on tap.
		layout_list_ref.removeAllViews();
		View v;
		for (final PrjWorkBuildListSubModel model : list) {
			v = mInflater.inflate(R.layout.cell_prj_work_sub_ref, null);
			TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
			btn_write_cmt = v.findViewById(R.id.btn_write_cmt);
			View iv_arrow = v.findViewById(R.id.iv_arrow);
			img_memo = (ImageView) v.findViewById(R.id.img_memo);
			// Builds e.g. "Sub work<font color="blue">(3)</font>" so the count shows in blue;
			// Locale.ENGLISH keeps the number formatting the same on every device locale.
			tv_title.setText(Html.fromHtml(String.format(Locale.ENGLISH, "%s<font color=\"blue\">(%s)</font>", model.getTitle(), model.getCount())));
			if (model.getType() == 1) {
				iv_arrow.setVisibility(View.GONE);
				btn_write_cmt.setVisibility(View.VISIBLE);
				img_memo.setVisibility(View.VISIBLE);
			} else {
				iv_arrow.setVisibility(View.VISIBLE);
				btn_write_cmt.setVisibility(View.GONE);
				img_memo.setVisibility(View.GONE);
			}
			btn_write_cmt.setOnClickListener(this);
			img_memo.setOnClickListener(this);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dispatch goes by row id; an id matching none of these branches makes the tap
					// do nothing.
					if (model.getId().equals("history_work")) {
						// show dialog work history
						requestWorkHistory(ID_REQUEST_GET_HISTORY, pseq, taseq);

					} else if (model.getId().equals("sub_work") || model.getId().equals("relate_work")) {
						if (delegate != null) {
							delegate.PrjWorkViewFragmentDelegate_OnClickSubWork(model.getId(), model.getTitle(), pseq, taseq, modelResponse.getRows().getTaseq_no());
						}
					} else if (model.getId().equals("ref_list")) {
						if (delegate != null) {
							delegate.PrjWorkViewFragmentDelegate_OnClickRefList(pseq, taseq);
						}
					} else if (model.getId().equals("relate_ticket")) {
						if (delegate != null) {
							delegate.PrjWorkViewFragmentDelegate_OnClickRelatedTicket(pseq, taseq);
						}
					}
				}
			});
			layout_list_ref.addView(v);
		}
	}

	private View buildItemComment(final WorkCmtModel m) {
		// Inflated with layout_comment for its layout params but not attached, because
		// buildCommentLayout adds the view itself.
		View v = mInflater.inflate(R.layout.cell_act_memo, layout_comment, false);
		RoundedImageView iv_icon = (RoundedImageView) v.findViewById(R.id.iv_icon);
		TextView tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);
		TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
		TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
		ViewGroup layout_edit = (ViewGroup) v.findViewById(R.id.layout_edit);
		ImageView btnEdit = (ImageView) v.findViewById(R.id.btn_edit);
		ImageView btnDelete = (ImageView) v.findViewById(R.id.btn_delete);
		ImageView btnReply = (ImageView) v.findViewById(R.id.btn_reply);
		layout_edit.setVisibility(View.VISIBLE);
		btnReply.setVisibility(View.VISIBLE);
		// Reply is always offered, while edit needs is_self and delete needs is_del.
		btnEdit.setVisibility(m.isIs_self() ? View.VISIBLE : View.GONE);
		btnDelete.setVisibility(m.isIs_del() ? View.VISIBLE : View.GONE);
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_delete:
					ConfirmDialog.createInstance(R.string.delete_item_title, R.string.proj_confirm_del_ticket_reply,
							ID_CONFIRM_DELETE_WORK_COMMENT, m).show(getActivity().getSupportFragmentManager(), "dialog");
					break;
				case R.id.btn_reply:
					promptDialogWriteComment(null, m.getCseq_no());
					break;
				case R.id.btn_edit:
					// Edit first fetches the single comment by its cseq_no; the ID_REQUEST_GET_CMT
					// handler then opens the dialog with it.
					requestInitEditComment(ID_REQUEST_GET_CMT, pseq, taseq, m.getCseq_no());
					break;
				default:
					break;
				}
			}
		};
		btnReply.setOnClickListener(listener);
		btnDelete.setOnClickListener(listener);
		btnEdit.setOnClickListener(listener);

		tv_user_name.setText(m.getCreator());
		tv_date.setText(m.getCreate_date());
		tv_content.setText(Html.fromHtml(m.getDescription()));

		// Index 1 is passed as uno and index 0 as ucn, in the same order buildBaseDataList uses;
		// with fewer than two entries the default avatar stays.
		if (m.getCnUnoFromIndex().length > 1) {
			imageLoader.DisplayImage(RequestManager.getLinkPhoto(getActivity(), m.getCnUnoFromIndex()[1], m.getCnUnoFromIndex()[0]),
					iv_icon, -1);
		}
		return v;
	}

	private void buildCommentLayout(PrjWorkCmtResponseModel model) {
		// Builds a flat list, each top-level comment followed by its direct replies indented 50
		// raw pixels; only one level of replies is drawn.
		layout_comment.removeAllViews();
		for (WorkCmtModel comment : model.getRows()) {
			layout_comment.addView(buildItemComment(comment));
			if (comment.getReplies() != null && comment.getReplies().size() > 0) {
				LinearLayout.LayoutParams params;
				for (WorkCmtModel reply : comment.getReplies()) {
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(50, 5, 0, 0);
					View replyView = buildItemComment(reply);
					replyView.setLayoutParams(params);
					layout_comment.addView(replyView);
				}
			}
		}
	}

	private void setModel(WorkDetail info) {
		tv_prj_name.setText(info.getPsubject());
		tv_prj_date.setText(info.getReg_date());
		// The web view stays hidden when the content is empty.
		if (TextUtils.isEmpty(info.getContent())){
			webview.setVisibility(View.GONE);
		}else {
			webview.setVisibility(View.VISIBLE);
			TextAppFormater.setContentTextForWebView(webview, info.getContent());
		}
		buildBaseDataList(info.getDataValueEntry(getActivity()));
		// Uses modelResponse.getRows(), which is the same object as info when called from the
		// detail handler.
		buildListSubRef(PrjWorkBuildListSubModel.buildWorkListSubModel(getActivity(), modelResponse.getRows()));
		if (info.getFile_list() != null && info.getFile_list().size() > 0) {
			view_attchment.setVisibility(View.VISIBLE);
			// With two files this reads "(2 file)"; the list itself stays as it was until the
			// expand box is tapped.
			tv_count_attach.setText("(" + info.getFile_list().size() + " file)");
			btn_expand_attachment.setOnClickListener(this);
		} else {
			// With no files both the header and the list are hidden.
			view_attchment.setVisibility(View.GONE);
			lvAttachment.setVisibility(View.GONE);
		}
		setListAttachFiles(info.getFile_list());
	}

	public void refresh() {
		requestWorkDetail(ID_REQUEST_WORK_DETAIL, pseq, taseq);
	}

	private void requestWorkHistory(int requestId, String pseq, String taseq) {
		// Each request helper builds an HttpItem for its id and sets this fragment as the
		// delegate, so the reply returns to onHttpCompleted with that id.
		HttpItem httpItem = RequestManager.requestWorkHistory(getActivity(), requestId, pseq, taseq);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}

	private void requestWorkChangeAssignee(int requestId, String pseq, String taseq, String assignValue, String indexOld) {
		// The only caller passes "" as indexOld.
		HttpItem httpItem = RequestManager.requestWorkChangeAssignee(getActivity(), requestId, pseq, taseq, assignValue, indexOld);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}

	private void requestWriteComment(int requestId, String cseq, String parentCSeq, String pseq, String taseq, String content, boolean isAttach, String uploadId) {
		// The only caller passes isAttach false and uploadId "".
		HttpItem httpItem = RequestManager.requestWorkWriteComment(getActivity(), requestId, cseq, parentCSeq, pseq, taseq, content, isAttach, uploadId);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}

	private void requestInitEditComment(int requestId, String pseq, String taseq, String cseq) {
		// Passing a cseq gets one comment, parsed as PrjWorkCmtModelResponse, while
		// requestWorkGetCmt without one gets the whole list.
		HttpItem httpItem = RequestManager.requestWorkGetCmt(getActivity(), requestId, pseq, taseq, cseq);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}

	private void requestChangeStatus(int requestId, String pseq, String taseq, int status, int percent, String memo) {
		HttpItem httpItem = RequestManager.requestWorkChangeStatus(getActivity(), requestId, pseq, taseq, status, percent, memo);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}

	private void requestGetUserList(int requestId, String pseq) {
		HttpItem httpItem = RequestManager.requestWorkUserList(getActivity(), requestId, pseq);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}

	private void requestWorkDetail(int requestId, String pseq, String taseq) {
		HttpItem httpItem = RequestManager.requestWorkDetail(getActivity(), requestId, pseq, taseq);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}

	private void requestWorkGetCmt(int requestID, String pseq, String taseq) {
		HttpItem httpItem = RequestManager.requestWorkGetCmt(getActivity(), requestID, pseq, taseq);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}

	private void findView(View v) {
		tv_nodata = (TextView) v.findViewById(R.id.tv_nodata);
		scroll_view = (ScrollView) v.findViewById(R.id.scroll_view);
		tv_prj_name = (TextView) v.findViewById(R.id.tv_prj_name);
		tv_prj_date = (TextView) v.findViewById(R.id.tv_prj_date);
		layout_list_base = (ViewGroup) v.findViewById(R.id.layout_list_base);
		layout_list_ref = (ViewGroup) v.findViewById(R.id.layout_list_ref);
		layout_comment = (ViewGroup) v.findViewById(R.id.layout_comment);
		lvAttachment = (ListView) v.findViewById(R.id.lvAttachment);
		view_attchment = v.findViewById(R.id.view_attchment);
		tv_count_attach = (TextView) v.findViewById(R.id.tv_count_attach);
		btn_expand_attachment = (CheckBox) v.findViewById(R.id.btn_expand_attachment);
		webview = (WebView) v.findViewById(R.id.webview);
		// The web view is hidden until setModel finds content to show in it.
		webview.setWebViewClient(WebViewSupporter.createClient());
		webview.setVisibility(View.GONE);
	}

	private void onHandleResponse(final Message msg){
		// Runs on the UI thread because every branch touches views; the onRequestFinish at the end
		// runs after each case except a successful delete that reaches the delegate.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1){
					case ID_REQUEST_WORK_DETAIL:
						modelResponse = (PrjWorkDetailResponseModel) msg.obj;
						if (modelResponse != null && modelResponse.isSuccess() && modelResponse.getRows() != null) {
							// Rebuilds the options menu so the more button follows the newly
							// loaded is_modifier flag.
							getBaseActivity().invalidateMyOptionsMenu();
							tv_nodata.setVisibility(View.GONE);
							scroll_view.setVisibility(View.VISIBLE);
							setModel(modelResponse.getRows());
						} else {
							tv_nodata.setVisibility(View.VISIBLE);
							scroll_view.setVisibility(View.GONE);
						}
						break;
					case ID_REQUEST_WORK_CMT:
						cmtResponseModel = (PrjWorkCmtResponseModel)msg.obj;
						if (cmtResponseModel != null && cmtResponseModel.isSuccess()){
							layout_comment.setVisibility(View.VISIBLE);
							buildCommentLayout(cmtResponseModel);
						}else {
							Toast.makeText(getActivity(), getActivity().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
						}
						break;

					case ID_REQUEST_GET_USER_LIST:
						// The detail is requested whatever the user list result, so the screen
						// still loads when the user list fails, and the assignee spinner then
						// stays empty.
						onRequestFinish();
						userListResponse = (PrjWorkUserlistResponseModel) msg.obj;
						if (userListResponse != null && userListResponse.isSuccess() && userAdapter != null) {
							userAdapter.setUserList(userListResponse.getRows());
						}
						requestWorkDetail(ID_REQUEST_WORK_DETAIL, pseq, taseq);
						break;
					case ID_REQUEST_CHANGE_STT:
						CommonResponse resResponse = (CommonResponse) msg.obj;
						// On success the detail is reloaded so the new status and percent show.
						if (resResponse.isSuccess()) {
							// refresh viewwork detail
							requestWorkDetail(ID_REQUEST_WORK_DETAIL, pseq, taseq);
						} else {
							Toast.makeText(getActivity(), getString(R.string.save_error_msg), Toast.LENGTH_SHORT).show();
						}
						break;
					case ID_REQUEST_CHANGE_ASSIGNEE:
						resResponse = (CommonResponse) msg.obj;
						// A successful change needs no refresh because the spinner already shows
						// the chosen user.
						if (resResponse.isSuccess()) {
						} else {
							Toast.makeText(getActivity(), resResponse.getMsg(), Toast.LENGTH_SHORT).show();
						}
						break;
					case ID_REQUEST_WRITE_COMMENT:
						resResponse = (CommonResponse) msg.obj;
						// After a save the whole comment list is reloaded and rebuilt.
						if (resResponse.isSuccess()) {
							requestWorkGetCmt(ID_REQUEST_WORK_CMT, pseq, taseq);
						} else {
							Toast.makeText(getActivity(), resResponse.getMsg(), Toast.LENGTH_SHORT).show();
						}
						break;
					case ID_REQUEST_GET_HISTORY:
						PrjWorkHistoryModel historyModel = (PrjWorkHistoryModel) msg.obj;
						if (historyModel != null && historyModel.isSuccess()) {
							// The parsed history goes to its own dialog fragment with no title
							// bar.
							PrjWorkHistoryDialogFragment dialog = PrjWorkHistoryDialogFragment.createInstance(historyModel);
							dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
							dialog.show(getActivity().getSupportFragmentManager(), "dialog");
						} else {
							Toast.makeText(getActivity(), getActivity().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
						}
						break;
					case ID_REQUEST_WORK_DELETE:
						CommonResponse deleteMsg = (CommonResponse) msg.obj;
						if (deleteMsg != null && deleteMsg.isSuccess()) {
							if (delegate != null) {
								delegate.PrjWorkViewFragmentDelegate_OnDeleteCompleted();
								return;
							}
						} else {
							Toast.makeText(getActivity(), R.string.delete_error_msg, Toast.LENGTH_LONG).show();
						}
						break;
					case ID_REQUEST_DELETE_CMT:
						resResponse = (CommonResponse)msg.obj;
						if (resResponse.isSuccess()){
							// Closes the progress state before the comment list reload is sent.
							getSendRequestable().onRequestFinish();
							//reload comment
							requestWorkGetCmt(ID_REQUEST_WORK_CMT, pseq, taseq);
								
						}else {
							showMessageDialog("", resResponse.getMsg(),TAG);
						}
						break;
					case ID_REQUEST_GET_CMT:
							// This local variable shadows the modelResponse field, so the loaded
							// work detail stays as it is.
							PrjWorkCmtModelResponse modelResponse = (PrjWorkCmtModelResponse)msg.obj;
							if (modelResponse != null && modelResponse.isSuccess()){
								promptDialogWriteComment(modelResponse.getRows(), null);
							}else {
								showMessageDialog("", modelResponse != null ? modelResponse.getMsg() : "", TAG);
							}
						break;
					default:
						break;
				}
				onRequestFinish();
			}
		});

	}

	public static PrjWorkViewFragment createInstance(Bundle bundle) {
		// With a null bundle the fragment gets no arguments, and onActivityCreated then sends no
		// request.
		PrjWorkViewFragment fragment = new PrjWorkViewFragment();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	public static PrjWorkViewFragment createInstance(String pseq, String taseq) {
		// Stores both ids under the keys read back in onActivityCreated.
		Bundle bundle = new Bundle();
		bundle.putString(KEY_PSEQ, pseq);
		bundle.putString(KEY_TASEQ, taseq);
		return createInstance(bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change:
			// Opens the status dialog for whichever row's change button was tapped; the rows all
			// share this id.
			promptDialogChangeStt();
			break;
		case R.id.btn_write_cmt:
			promptDialogWriteComment(null, null);
			break;
		case R.id.img_memo:
			// The comment list is loaded only on the first open; the layout is toggled at once,
			// and the handler makes it visible again when the list arrives.
			if (cmtResponseModel == null) {
				requestWorkGetCmt(ID_REQUEST_WORK_CMT, pseq, taseq);
			}
			if (layout_comment.getVisibility() == View.VISIBLE) {
				layout_comment.setVisibility(View.GONE);
				img_memo.setImageResource(R.drawable.holiday_arrow_down);
			} else {
				layout_comment.setVisibility(View.VISIBLE);
				img_memo.setImageResource(R.drawable.holiday_arrow_up);
			}
			break;
		case R.id.btn_expand_attachment:
			// Expanding clears ALIGN_PARENT_BOTTOM so the list can show below the header, and
			// collapsing pins the header to the bottom again. setLayoutParams is needed for the
			// changed rule to take effect.
			v.setSelected(!v.isSelected());
			LayoutParams params = (LayoutParams) view_attchment.getLayoutParams();
			if (v.isSelected()) {
				lvAttachment.setVisibility(View.VISIBLE);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				lvAttachment.setVisibility(View.GONE);
			}
			view_attchment.setLayoutParams(params);
			break;
		default:
			break;
		}
	}

	@Override
	public void PrjWorkChangeStatusDialogDelegate_OnSaveChangeStatus(String pseq, String taseq, int percent, int progressStt, String memo) {
		// The dialog gives percent before status, but the request takes status before percent, so
		// the two are swapped here.
		requestChangeStatus(ID_REQUEST_CHANGE_STT, pseq, taseq, progressStt, percent, memo);
	}

	@Override
	public void PrjWriteCommentDialogDelegate_OnSaveComment(String cseq, String parentCSeq, String pseq, String taseq, String content) {
		// Comments from this screen are always sent without attachments.
		requestWriteComment(ID_REQUEST_WRITE_COMMENT, cseq, parentCSeq, pseq, taseq, content, false, "");
	}

	@Override
	public int getMyOptionMenuId() {
		// Layout of the custom options menu, which holds menu_back, menu_refresh and menu_more.
		return R.layout.menu_prj_work_view;
	}
}
