/*
 * Shows one task report or work diary entry fetched from the server and lets the user comment on
 * it, view its read history, move or copy it and delete it. onActivityCreated binds the views and
 * requests the detail. onHttpCompleted parses each reply by its request key into a Message.
 * onHandleResponse then dispatches on that key on the UI thread, filling the views through
 * setModel or opening folder, history and confirm dialogs. The mode from the arguments picks the
 * URLs, the parser and the menu layout. Most requests identify the entry by a key built from
 * listItem, so listItem must be set before any request is sent.
 */
package com.Miraria.GlobalGroupware.task.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.task.RequestManager;
import com.Miraria.GlobalGroupware.task.models.DiaryCommentObject;
import com.Miraria.GlobalGroupware.task.models.DiaryWriteModel;
import com.Miraria.GlobalGroupware.task.models.TargerObject;
import com.Miraria.GlobalGroupware.task.models.TaskContansts;
import com.Miraria.GlobalGroupware.task.models.TaskFolderItem;
import com.Miraria.GlobalGroupware.task.models.TaskFolderModel;
import com.Miraria.GlobalGroupware.task.models.TaskHistoryModel;
import com.Miraria.GlobalGroupware.task.models.TaskListItemModel;
import com.Miraria.GlobalGroupware.task.models.TaskViewAttachment;
import com.Miraria.GlobalGroupware.task.models.TaskViewModel;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.utils.WebViewSupporter;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskViewFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, QuickAction.OnActionItemClickListener {
    /**
     * Argument keys: "data" holds the list item, "data1" the password later sent as passView
     * with report requests, and "data2" the mode.
     */
    public static TaskViewFragment createInstance(TaskListItemModel pListItem, int mode, String password) {
        TaskViewFragment viewDetailFragment = new TaskViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", pListItem);
        bundle.putString("data1", password);
        bundle.putInt("data2", mode);
        viewDetailFragment.setArguments(bundle);
        return viewDetailFragment;
    }

    /**
     * The hosting activity; onAttach casts it, so an activity that does not implement
     * TaskViewDelegate fails there with a ClassCastException.
     */
    private TaskViewDelegate viewDelegate;
    private RequestManager requestManager;
    /**
     * Last parsed detail, null until the first detail reply arrives; the edit, detail-view and
     * menu code all check it before use.
     */
    TaskViewModel model;
    TaskListItemModel listItem;
    private TextView tvAuthor, tvDateText, tvSubject, tvRecipient, tvType, tvAttachInfo;
    private LinearLayout lnComment;
    private ListView lvAttachment;
    private WebView webview;
    private View tvCommentLabel, buttonsPart;
    /**
     * Read from the "data1" argument and passed to the report requests for detail, read history
     * and move; the diary requests do not take it.
     */
    String passView;

    private LayoutInflater mflayter;
    /**
     * Selects between TaskContansts.MODE_DIARY and MODE_REPORT behaviour throughout;
     * getMyOptionMenuId re-reads it because the menu may be asked for before onCreateView runs.
     */
    private int modeView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.viewDelegate = (TaskViewDelegate) activity;
        // A new RequestManager is built on each attach, bound to that activity.
        requestManager = new RequestManager(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_view_detail_layout, container, false);

        this.passView = getArguments().getString("data1");
        this.modeView = getArguments().getInt("data2");
        this.mflayter = inflater;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstancestate) {
        super.onActivityCreated(savedInstancestate);

        View view = getView();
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
        tvType = (TextView) view.findViewById(R.id.tvType);

        // tvRecipient is only looked up in report mode; it stays null otherwise, which holds
        // because setModel calls setRecipients only in report mode.
        if (modeView == TaskContansts.MODE_REPORT) {
            tvRecipient = (TextView) view.findViewById(R.id.tvRecipient);
        } else {
            view.findViewById(R.id.line_Recipient).setVisibility(View.GONE);
            view.findViewById(R.id.line_bottom_Recipient).setVisibility(View.GONE);
        }

        // Every request method below builds its key from listItem, so none of them may run before
        // this assignment.
        listItem = (TaskListItemModel) getArguments().getParcelable("data");

        TextView textView = (TextView) view.findViewById(R.id.tvTitle);
        textView.setText(listItem.getName());

        view.findViewById(R.id.btExpandAttachment).setOnClickListener(this);
        view.findViewById(R.id.ivDetail).setOnClickListener(this);

        // The reply comes back under LOADING_DETAIL_VIEW and is handled in onHandleResponse, which
        // fills the views through setModel.
        sendRequestViewDetail(TaskContansts.LOADING_DETAIL_VIEW);

    }

    @Override
    public void onPrepareMyOptionsMenu(ViewGroup viewGroup) {
        super.onPrepareMyOptionsMenu(viewGroup);
        // Nothing changes until a model has loaded. The empty branch keeps ibEdit visible when the
        // entry has the del flag or the mode is not diary, and hides it only for a diary without
        // that flag. onHandleResponse invalidates the menu after a diary load so this check runs
        // again with the model.
        if (model != null) {
            if (model.isDel() || modeView != TaskContansts.MODE_DIARY) {
            } else {
                viewGroup.findViewById(R.id.ibEdit).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getMyOptionMenuId() {
        if (getArguments() != null) {
            this.modeView = getArguments().getInt("data2");
            if (modeView == TaskContansts.MODE_DIARY) {
                return R.layout.daily_view_options;
            } else {
                return R.layout.task_view_options;
            }
        }
        return super.getMyOptionMenuId();
    }

    private void sendRequestTaskFolderList(int requestCode) {
        // The entry key joins cn, ucn and no with underscores; for example, cn "10", ucn "3" and
        // no "42" give "10_3_42".
        String pk = listItem.getCn() + "_" + listItem.getUcn() + "_" + listItem.getNo();
        HttpItem httpItem;
        // requestCode travels with the request and becomes the reply key, which decides how
        // onHttpCompleted parses the folder list and which mode the picker gets.
        if (this.modeView == TaskContansts.MODE_DIARY) {
            httpItem = requestManager.getLinkTaskFolderList("/report/?m=json&r=journalFolder", pk, requestCode);
        } else {
            httpItem = requestManager.getLinkTaskFolderList("/report/?m=json&r=reportFolder", pk, requestCode);
        }
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    private void sendRequestViewDetail(int key) {
        String pk = listItem.getCn() + "_" + listItem.getUcn() + "_" + listItem.getNo();
        HttpItem httpItem;
        if (this.modeView == TaskContansts.MODE_DIARY) {
            httpItem = requestManager.getDiaryViewDetail(pk, key);
        } else {
            // Report details are fetched with the password given at creation; diary details need
            // only the key.
            httpItem = requestManager.getReportViewDetail(pk, passView, key);
        }

        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    private void sendRequestReadHistory() {

        String pk = listItem.getCn() + "_" + listItem.getUcn() + "_" + listItem.getNo();
        String url;
        if (this.modeView == TaskContansts.MODE_DIARY) {
            url = "/report/?m=json&r=journalViewer";
        } else {
            url = "/report/?m=json&r=reportViewer";
        }
        // Diary and report entries use different viewer endpoints; the same password is passed in
        // both modes.
        HttpItem httpItem = requestManager.getLinkReadHistory(url, pk, passView);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    public void sendRequestMoveOrCopyView(TaskFolderItem item, int mode) {
        String pk = listItem.getCn() + "_" + listItem.getUcn() + "_" + listItem.getNo();
        HttpItem httpItem;
        // mode 125 moves the item, any other mode (126) copies it
        if (this.modeView == TaskContansts.MODE_DIARY) {
            // The third argument is true for any mode other than C.ID_FODER_LIST; this flag is
            // what tells the request manager to copy instead of move.
            httpItem = requestManager.getLinkSaveDiaryMoveFolder(item, pk, mode != C.ID_FODER_LIST);
        } else {
            httpItem = requestManager.getLinksaveReportMoveFolder(item, pk, mode != C.ID_FODER_LIST, passView);
        }
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);

    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.ibAdd:
                addButtonClicked(item);
                break;
            case R.id.ibEdit:
                if (model != null) {
                    // The loaded entry is converted into a write model and handed to the activity,
                    // which opens the editor prefilled; createTask passes null instead for a blank
                    // diary.
                    DiaryWriteModel dwm = model.convert(getActivity());
                    viewDelegate.onCreateWriteWorkDiary(dwm);
                }
                break;

            case R.id.diaryview_back:
                getActivity().onBackPressed();
                break;
            case R.id.diaryview_write:
                createTask();
                break;

            case R.id.diaryview_ref:
                refresh();
                break;
        }
        // Every button, handled or not, still falls through to the base class, whose result is
        // returned.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Starts a new entry of the current kind; a diary gets a null write model, meaning no
     * prefilled content.
     */
    public void createTask() {
        if (modeView == TaskContansts.MODE_DIARY) {
            viewDelegate.onCreateWriteWorkDiary(null);
        } else {
            viewDelegate.onCreateWriteTaskReport();
        }
    }

    public void refresh() {
        // Uses the REFRESH key, which onHandleResponse treats exactly like the first load; it also
        // runs after a comment is written or deleted successfully.
        sendRequestViewDetail(TaskContansts.REFRESH_DETAIL_VIEW);
    }

    /**
     * The isAdded check drops replies that arrive after the fragment has left its activity, where
     * getActivity() would be null. The view updates are posted with runOnUiThread. Every path ends
     * with onRequestFinish, so the folder-list and history branches call it twice.
     */
    @SuppressWarnings("deprecation")
    private void onHandleResponse(final Message msg) {
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case TaskContansts.LOADING_DETAIL_VIEW:
                    case TaskContansts.REFRESH_DETAIL_VIEW:
                        // The field is replaced even if parsing yielded null; setModel ignores a
                        // null model, so the views keep their earlier content in that case.
                        model = (TaskViewModel) msg.obj;

                        if (modeView == TaskContansts.MODE_DIARY) {
                            getBaseActivity().invalidateMyOptionsMenu();
                        }

                        setModel(model);
                        break;
                    case C.ID_FODER_LIST:
                    case C.ID_COPY_FODER_LIST:
                        getSendRequestable().onRequestFinish();
                        TaskFolderModel replyModel = (TaskFolderModel) msg.obj;
                        // The response key (125 or 126) is handed to the folder picker as its
                        // mode. sendRequestMoveOrCopyView treats 125 as move.
                        TaskFoldersFragment taskFoldersFragment = TaskFoldersFragment.createInstance(replyModel.getData(), msg.arg1);
                        taskFoldersFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                        break;
                    case C.ID_MOVE_FOLDER:
                        // A successful move tells the activity to treat it like a save; a failure
                        // only shows a toast and leaves the view open.
                        CommonResponse mReplyModel = (CommonResponse) msg.obj;
                        if (mReplyModel.isSuccess()) {
                            Toast.makeText(getActivity(), R.string.move_successful_mgs, Toast.LENGTH_LONG).show();
                            viewDelegate.onTaskWriteSave();
                        } else {
                            Toast.makeText(getActivity(), R.string.move_unsucessful_mgs, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case C.ID_WRITE_COMMENT:
                        CommonResponse commentResponseModel = (CommonResponse) msg.obj;
                        // The null check covers a reply Gson parsed to nothing, which it does for
                        // empty input.
                        if (commentResponseModel != null && commentResponseModel.isSuccess()) {
                            refresh();
                        } else {
                            Toast.makeText(getActivity(), R.string.save_error_msg, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case C.ID_DELETE_COMMENT:
                        CommonResponse deleteResponse = (CommonResponse) msg.obj;
                        if (deleteResponse != null && deleteResponse.isSuccess()) {
                            refresh();
                        } else {
                            Toast.makeText(getActivity(), R.string.delete_error_msg, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case C.ID_DELETE_VIEW:
                        CommonResponse commentResponse = (CommonResponse) msg.obj;
                        if (commentResponse == null || !commentResponse.isSuccess()) {
                            Toast.makeText(getActivity(), R.string.delete_error_msg, Toast.LENGTH_LONG).show();
                        } else {
                            // A successful delete of the whole entry hands control back to the
                            // activity through the same callback as a save.
                            viewDelegate.onTaskWriteSave();
                        }

                        break;
                    case C.ID_READ_HISTORY:
                        // This local shadows the model field, so a history reply never replaces
                        // the loaded entry. On failure nothing is shown and only the request is
                        // finished.
                        TaskHistoryModel model = (TaskHistoryModel) msg.obj;
                        if (model != null && model.isSuccess()) {
                            getSendRequestable().onRequestFinish();
                            TaskHistoryListFragment.createInstance(model.getData()).show(getActivity().getSupportFragmentManager(), "dialog");
                        }
                        break;

                    default:
                        break;
                }
                getSendRequestable().onRequestFinish();
            }
        });
    }

    /**
     * Comment rows are cleared before being re-added, so a refresh replaces the old rows rather
     * than appending duplicates. The recipient line is filled only in report mode, matching where
     * tvRecipient was bound.
     */
    void setModel(TaskViewModel model) {
        if (model != null) {
            setContent(model.getContents());
            setSubject(model.getSubject());
            // The hosting activity must also implement ListAttachmentDelegate; the cast fails
            // otherwise.
            setAttachment(model.getaFileDataObjectList(), (ListAttachmentAdapter.ListAttachmentDelegate) getActivity());
            // Group and user are shown joined by a slash, for example "Dev/user1".
            setAuthorTitle(model.getGroupname() + "/" + model.getUsername());
            setType(model.getCategory());
            setDate(model.getDay());
            lnComment.removeAllViews();
            setComments(model.getDiaryCommentObjectList());
            if (modeView == TaskContansts.MODE_REPORT) {
                setDetailItemContent(model.getContents());
                setRecipients(model.getTargerObjectList());
            }
        }
    }

    private void setSubject(String subject) {
        tvSubject.setText(subject);
    }

    private void setAuthorTitle(String text) {
        tvAuthor.setText(text);
    }

    private void setDate(String text) {
        tvDateText.setText(text);
    }

    private void setContent(String html) {
        TextAppFormater.setTextForWebView(webview, html);
    }

    private void setType(String type) {
        tvType.setText(type);
    }

    /**
     * With a null or empty list nothing is changed: the button bar keeps its current visibility
     * and any earlier adapter stays set. With three attachments the counter shows "(3)".
     */
    private void setAttachment(List<TaskViewAttachment> data, ListAttachmentAdapter.ListAttachmentDelegate delegate) {
        if (data != null && data.size() > 0) {
            buttonsPart.setVisibility(View.VISIBLE);
            ListAttachmentAdapter<TaskViewAttachment> adapter = new ListAttachmentAdapter<TaskViewAttachment>(getActivity(), 0, data);
            lvAttachment.setAdapter(adapter);
            adapter.setDelegate(delegate);
            String info = "(" + data.size() + ")";
            tvAttachInfo.setText(info);
        }
    }

    /**
     * Comments attach to the entry key from listItem, with a diary or report endpoint chosen by
     * mode; a successful reply triggers a refresh.
     */
    public void sendRequestAddComment(String comment) {

        String pk = listItem.getCn() + "_" + listItem.getUcn() + "_" + listItem.getNo();
        String url;
        if (this.modeView == TaskContansts.MODE_DIARY) {
            url = "/report/?m=json&r=journalCommentWrite";
        } else {
            url = "/report/?m=json&r=reportCommentWrite";
        }
        HttpItem httpItem = requestManager.getLinkWriteComment(url, pk, comment);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    /**
     * Unlike the other requests, the key here is the comment's own and is supplied by the caller,
     * not built from listItem.
     */
    public void sendRequestDeleteComment(String pk) {

        HttpItem httpItem = requestManager.getLinkDeleteComment(pk);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    /**
     * The entry to delete is always the one in listItem, which is why the delete confirm dialog
     * carries no payload.
     */
    public void sendRequestDeleteView() {

        String pk = listItem.getCn() + "_" + listItem.getUcn() + "_" + listItem.getNo();
        HttpItem httpItem = requestManager.getLinkDeleteTaskView(pk);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    /**
     * Each comment gets its own inflated row appended to lnComment. The label above is shown only
     * when there is at least one comment and is hidden for a null or empty list.
     */
    private void setComments(ArrayList<DiaryCommentObject> data) {

        if (data != null && data.size() > 0) {
            Iterator<DiaryCommentObject> iterator = data.iterator();
            AppSetting setting = AppSetting.getInstance(getActivity());
            while (iterator.hasNext()) {
                DiaryCommentObject comment = iterator.next();
                View view = mflayter.inflate(R.layout.comment_view_item, null);
                TextView tvCmtAuthor = (TextView) view.findViewById(R.id.boardview_comment_item_writer);
                TextView tvCmtDate = (TextView) view.findViewById(R.id.boardview_comment_item_date);
                TextView tvCmtContent = (TextView) view.findViewById(R.id.tvContent);
                View edit = view.findViewById(R.id.ivEdit);

                // only the author of a comment may edit it
                if (setting.getUserCn().equals(comment.getUserCn()) && setting.getUserNo().equals(comment.getUserNo())) {
                    // The comment is stored as the tag so onClick can retrieve it for the delete
                    // menu; INVISIBLE rather than GONE keeps the rows aligned for other users'
                    // comments.
                    edit.setOnClickListener(this);
                    edit.setTag(comment);
                } else {
                    edit.setVisibility(View.INVISIBLE);
                }

                tvCmtAuthor.setText(comment.getGroupname() + "/" + comment.getUsername());
                tvCmtDate.setText(comment.getDay());
                tvCmtContent.setText(Html.fromHtml(comment.getComment()));
                lnComment.addView(view);
            }
            tvCommentLabel.setVisibility(View.VISIBLE);
        } else {
            tvCommentLabel.setVisibility(View.GONE);
        }
    }

    private void setDetailItemContent(String html) {

        TextAppFormater.setTextForWebView(webview, html);
    }

    /**
     * Each recipient becomes "group/user, ", or just "group, " when the username is blank after
     * trimming. The final two characters are then cut. For example, Sales with Ann and HR with " "
     * build "Sales/Ann, HR, ", which becomes "Sales/Ann, HR". A null or empty list leaves the text
     * unchanged.
     */
    private void setRecipients(ArrayList<TargerObject> data) {

        if (data == null)
            return;

        if (data.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < data.size(); i++) {
                if (!"".equals(data.get(i).getUsername().trim())) {
                    buffer.append(data.get(i).getGroupname() + "/" + data.get(i).getUsername() + ", ");
                } else {
                    buffer.append(data.get(i).getGroupname() + ", ");
                }
            }
            if (buffer.length() > 0) {
                buffer.delete(buffer.length() - 2, buffer.length());
            }
            tvRecipient.setText(buffer.toString());
        }
    }

    /**
     * Returns null until the first detail reply has been handled.
     */
    public TaskViewModel getTaskViewModel() {
        return model;
    }

    /**
     * Builds the add menu in a fixed order: comment, history, then move only if the current user's
     * cn and no match the entry's, then delete only for a diary with the del flag, and copy last.
     * With no model loaded the owner check compares against null and fails, so neither move nor
     * delete appears.
     */
    private void addButtonClicked(View v) {
        AppSetting setting = AppSetting.getInstance(getActivity());
        QuickAction mQuickAction = new QuickAction(getActivity(), QuickAction.VERTICAL);
        ActionItem historyAction = new ActionItem(C.ID_READ_HISTORY, getString(R.string.board_history_title), null);
        ActionItem copyAction = new ActionItem(C.ID_COPY_FOLDER, getString(R.string.text_copy), null);
        ActionItem commentAction = new ActionItem(C.ID_WRITE_COMMENT, getString(R.string.board_comment_title), null);

        mQuickAction.setOnActionItemClickListener(this);
        mQuickAction.addActionItem(commentAction);
        mQuickAction.addActionItem(historyAction);

        String pUserNo = model != null ? model.getUserNo() : null;
        String pUserCn = model != null ? model.getUserCn() : null;
        if (setting.getUserCn().equals(pUserCn) && setting.getUserNo().equals(pUserNo)) {
            mQuickAction.addActionItem(new ActionItem(C.ID_MOVE_FOLDER, getString(R.string.task_journal_move), null));
        }

        if (model != null) {
            if (model.isDel() && this.modeView == TaskContansts.MODE_DIARY) {
                mQuickAction.addActionItem(new ActionItem(C.ID_DELETE_VIEW, getString(R.string.delete_label), null));
            }
        }

        mQuickAction.addActionItem(copyAction);
        // The holder may be null here if the detail has not loaded yet.
        mQuickAction.setHolder(model);
        mQuickAction.show(v);
    }

    @Override
    public void onHttpCompleted(int key, IRequestItem request, byte[] block) {
        // The bytes are decoded with the platform default charset. The reply key goes into arg1 so
        // onHandleResponse can dispatch on it. An unlisted key leaves obj null and reaches the
        // default case.
        String jsonString = new String(block);
        Message msg = Message.obtain();
        msg.arg1 = key;
        switch (key) {
            case TaskContansts.LOADING_DETAIL_VIEW:
            case TaskContansts.REFRESH_DETAIL_VIEW:
                if (this.modeView == TaskContansts.MODE_DIARY) {
                    // The configured domain is passed to both parsers alongside the JSON.
                    msg.obj = TaskViewModel.parseJsonDiaryView(jsonString, AppSetting.getInstance(getActivity()).getDomain());
                } else {
                    msg.obj = TaskViewModel.parseJsonReportView(jsonString, AppSetting.getInstance(getActivity()).getDomain());
                }
                break;
            case C.ID_MOVE_FOLDER:
            case C.ID_DELETE_COMMENT:
            case C.ID_WRITE_COMMENT:
            case C.ID_DELETE_VIEW:
                msg.obj = new Gson().fromJson(jsonString, CommonResponse.class);
                break;
            case C.ID_FODER_LIST:
            case C.ID_COPY_FODER_LIST:
                msg.obj = new Gson().fromJson(jsonString, TaskFolderModel.class);
                break;
            case C.ID_READ_HISTORY:
                msg.obj = new Gson().fromJson(jsonString, TaskHistoryModel.class);
                break;

        }
        this.onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int key, IRequestItem request) {
        // Every failed request takes this path regardless of its key, so the error handling cannot
        // tell which action failed.
        this.onHandleRequestError(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivEdit:
                DiaryCommentObject comment = (DiaryCommentObject) v.getTag();
                QuickAction mQuickAction = new QuickAction(getActivity(), QuickAction.VERTICAL);
                ActionItem delete_Action = new ActionItem(C.ID_DELETE_COMMENT, getString(R.string.delete_label), null);

                mQuickAction.setOnActionItemClickListener(this);
                mQuickAction.setHolder(comment);
                mQuickAction.addActionItem(delete_Action);
                mQuickAction.show(v);
                break;
            case R.id.btExpandAttachment:
                // Toggles expansion. Expanded shows the attachment list and clears the bar's
                // bottom alignment, since addRule with 0 removes a RelativeLayout rule. Collapsed
                // pins the bar to the bottom and hides the list. setLayoutParams is needed for the
                // changed rule to take effect.
                v.setSelected(!v.isSelected());
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) buttonsPart.getLayoutParams();
                if (v.isSelected()) {
                    lvAttachment.setVisibility(View.VISIBLE);
                    param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                } else {
                    param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lvAttachment.setVisibility(View.GONE);
                }
                buttonsPart.setLayoutParams(param);
                break;
            case R.id.ivDetail:
                if (model != null) {
                    String contents = model.getContents();
                    // Opens the entry's full HTML contents in a separate viewer; does nothing
                    // before the model loads.
                    ActivityUtils.startHtmlView(contents, getActivity());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {

        switch (actionId) {
            case C.ID_DELETE_COMMENT:
                // The holder is the comment tagged in onClick, passed to the dialog as its
                // payload, so DiaryCommentObject must be Parcelable for this cast.
                ConfirmDialog dialog = ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg, C.ID_DELETE_COMMENT, (Parcelable) source.getHolder());
                dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                break;
            case C.ID_DELETE_VIEW:
                ConfirmDialog confirmDialog = ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg, C.ID_DELETE_VIEW, null);
                confirmDialog.show(getActivity().getSupportFragmentManager(), "dialog");
                break;
            case C.ID_READ_HISTORY:
                // History is fetched first; the dialog opens only when the reply reports success.
                this.sendRequestReadHistory();
                break;
            case C.ID_WRITE_COMMENT:
                TaskCommentFragment commentFragment = TaskCommentFragment.createInstance();
                // Theme 0 keeps the default.
                commentFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                commentFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                break;
            case C.ID_MOVE_FOLDER:
            case C.ID_COPY_FOLDER:
                // move (125) and copy (126) both start by picking the target folder
                sendRequestTaskFolderList(actionId == C.ID_COPY_FOLDER ? C.ID_COPY_FODER_LIST : C.ID_FODER_LIST);
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the hosting activity. onCreateWriteWorkDiary receives null for a new diary or
     * a converted model for an edit. onTaskWriteSave is called after a successful move or delete
     * of the shown entry.
     */
    public interface TaskViewDelegate {
        public void onCreateWriteTaskReport();

        public void onCreateWriteWorkDiary(DiaryWriteModel model);

        public void onTaskWriteSave();
    }

}
