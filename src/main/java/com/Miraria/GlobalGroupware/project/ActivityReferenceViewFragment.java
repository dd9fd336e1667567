/*
 * Shows one project reference ("pds") entry. On creation it fetches the entry by project, work and
 * reference sequence numbers, parses the JSON reply with Gson, and fills in the title, author,
 * date, HTML body, attachment count and a nested list of reply comments. Every server reply
 * arrives in onHttpCompleted, which tags a Message with the request code and passes it to
 * onHandleResponse to finish on the UI thread. Deleting the entry or a reply first opens a
 * ConfirmDialog; its answer comes back in onConfirmed under the same request code, which then
 * posts the delete. activityReferenceRespond holds the last parsed reply, and the menu, click and
 * delete paths all read from it.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.project.dialog.FileAttachmentFragment;
import com.Miraria.GlobalGroupware.project.dialog.WorkMemoFragment;
import com.Miraria.GlobalGroupware.project.dialog.WorkProcessFragment;
import com.Miraria.GlobalGroupware.project.model.ActivityReferenceBody;
import com.Miraria.GlobalGroupware.project.model.ActivityReferenceReplyData;
import com.Miraria.GlobalGroupware.project.model.ActivityReferenceRespond;
import com.Miraria.GlobalGroupware.project.model.ConfirmHolder;
import com.Miraria.GlobalGroupware.project.model.DeleteConfirmDelegate;
import com.Miraria.GlobalGroupware.project.model.ProjectAttr;
import com.Miraria.GlobalGroupware.project.model.SaveToCloudDisk;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP delegate, quick-action listener, click listener, confirm delegate,
 * message-dialog delegate and cloud-disk saver, so every callback lands in this one object and can
 * share its fields.
 */
public class ActivityReferenceViewFragment extends BaseFragment implements IHttpManagerDelegate, QuickAction.OnActionItemClickListener, View.OnClickListener, DeleteConfirmDelegate, MessageDialog.MessageDialogDelegate, SaveToCloudDisk {

    private TextView tvProjectTitle, tvProjectRegDate, tvProjectAuthor, tvAttachmentFileCount;
    private WebView webViewContent;
    private LinearLayout lnComment, attachmentLayout;
    private LayoutInflater mflayter;
    /**
     * Body of the last successful Init; onClick checks it for null before opening the full HTML
     * view.
     */
    private ActivityReferenceBody activityReferenceBody;
    /**
     * Last parsed server response: null until the first fetch completes, and reset after a reply
     * is deleted. onPrepareMyOptionsMenu and the entry delete test it for null.
     */
    private ActivityReferenceRespond activityReferenceRespond;
    private ActivityReferenceDeligate activityReferenceDeligate;
    private ActivityReferenceListFragment.ActivityReferenceListDeligete referenceListDeligete;
    /**
     * WORK_PROCESS_ID and ACTIVITY_MEMO_ID are matched in the fragment-level onItemClick.
     */
    private static int WORK_PROCESS_ID = 1;
    private static int ACTIVITY_REFERENCE_ID = 2;
    private static int ACTIVITY_MEMO_ID = 3;

    /**
     * Action ids of the per-reply quick action built in InitMemo and matched in its nested
     * listener.
     */
    private static int ACTION_REPLY = 4;
    private static int ACTION_EDIT = 5;
    private static int ACTION_DELETE = 6;

    public static final String TAG = "activity_reference_detail";
    public static final String DIALOG_TAG = "dl";
    /**
     * Request codes. INIT_DELETE and INIT_DELETE_REPLY are passed both to ConfirmDialog and to
     * HttpItem, so onConfirmed and onHttpCompleted can each tell which flow a callback belongs to.
     */
    private static final int INIT_REFERENCE_LIST = 9;
    private static final int INIT_SAVE_TO_CLOUDDISK = 10;
    private static final int INIT_DELETE_REPLY = 11;
    private static final int INIT_DELETE = 12;

    /**
     * Relative paths for the POST requests; deleting a reply posts to this path with mode=del.
     */
    private static final String DELETE_REPLY_LINK = "/ngw/project/pds/rsave/";
    private static final String DELETE_LINK = "/ngw/project/pds/delete/";

    private String projectId, workId, workReferenceId;
    /**
     * Reply picked for deletion in the quick action, kept so onConfirmed can still read its rtseq
     * after the dialog closes.
     */
    private ActivityReferenceReplyData activityReferenceReplyData;

    /**
     * Ids go into the arguments Bundle under the keys that onActivityCreated reads back, so they
     * survive a fragment recreation.
     */
    public static ActivityReferenceViewFragment newInstance(String project_id, String workId, String work_reference_id) {
        ActivityReferenceViewFragment activityReferenceViewFragment = new ActivityReferenceViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", project_id);
        bundle.putString("work_id", workId);
        bundle.putString("work_reference_id", work_reference_id);
        activityReferenceViewFragment.setArguments(bundle);
        return activityReferenceViewFragment;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException unless the host activity implements both interfaces.
        activityReferenceDeligate = (ActivityReferenceDeligate) activity;
        referenceListDeligete = (ActivityReferenceListFragment.ActivityReferenceListDeligete) activity;
    }

    @Override
    public int getMyOptionMenuId() {
        // Layout used for this screen's menu bar; onOptionsItemSelected switches on the ids of its
        // buttons.
        return R.layout.project_activity_reference_menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_activiry_reference_detail_layout, container, false);
        tvProjectTitle = view.findViewById(R.id.proj_title);
        tvProjectAuthor = view.findViewById(R.id.prj_author);
        webViewContent = (WebView) view.findViewById(R.id.webview);
        tvProjectRegDate = (TextView) view.findViewById(R.id.proj_date);
        tvAttachmentFileCount = (TextView) view.findViewById(R.id.tvAttachment);
        tvAttachmentFileCount.setOnClickListener(this);
        lnComment = (LinearLayout) view.findViewById(R.id.lnComment);
        attachmentLayout = (LinearLayout)view.findViewById(R.id.attachment_layout);
        view.findViewById(R.id.ivDetail).setOnClickListener(this);
        dissmissKeyboard();
        return view;
    }

    /**
     * For example ("7", "3", "12") gives /ngw/project/pds/view/?pseq=7&wseq=3&wrseq=12; the values
     * are inserted as given.
     */
    private String buildRequest(String projectId, String workId, String workReferenceId) {
        return String.format("/ngw/project/pds/view/?pseq=%s&wseq=%s&wrseq=%s", projectId, workId, workReferenceId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        projectId = getArguments().getString("id");
        workId = getArguments().getString("work_id");
        workReferenceId = getArguments().getString("work_reference_id");
        // Same GET that refreshData sends; its reply is handled under INIT_REFERENCE_LIST.
        HttpGet getActivity = RequestBuilder.build(buildRequest(projectId, workId, workReferenceId), getActivity());
        HttpItem item = new HttpItem(getActivity, INIT_REFERENCE_LIST);
        item.setDelegate(this);
        sendRequest(item, true);
    }


    /**
     * Callbacks to the host: success after the entry is deleted, adding a comment, and replying to
     * or editing a reply.
     */
    public interface ActivityReferenceDeligate {

        void onActivityReferenceSuccess(String projectId, String workId);

        void onCreateActivityReferenceComment(String projectId, String workId, String reference_id, String mode);

        void onActivityReferenceReply(String projectId, String workId, String referenceId, String memoId, String memoDepth, String mode);
    }

    @Override
    public boolean onOptionsItemSelected(View view) {
        // Delete does not call the server here; it opens a confirm dialog whose answer arrives in
        // onConfirmed with INIT_DELETE. Every branch returns true.
        switch (view.getId()) {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibDelete:
                ConfirmHolder holder = new ConfirmHolder(TAG);
                ConfirmDialog.createInstance("", getString(R.string.delete_item_msg), INIT_DELETE, holder).show(getActivity().getSupportFragmentManager(), "dialog");
                break;
            case R.id.ibEditComment:
                // Mode "add" tells the host to open a new comment rather than an edit.
                activityReferenceDeligate.onCreateActivityReferenceComment(projectId, workId, workReferenceId, "add");
                break;
            case R.id.ibEditRef:
                referenceListDeligete.onCreateActivityReference(projectId, workId, workReferenceId);
                break;
        }
        return true;
    }

    @Override
    public void onPrepareMyOptionsMenu(ViewGroup viewGroup) {
        // Both buttons are shown first; before the first response arrives they stay visible.
        viewGroup.findViewById(R.id.ibDelete).setVisibility(View.VISIBLE);
        viewGroup.findViewById(R.id.ibEditRef).setVisibility(View.VISIBLE);
        if (activityReferenceRespond == null)
            return;
        // Example: is_self true and is_defer false keep both buttons; is_self false, or is_defer
        // true, hides both.
        if (!activityReferenceRespond.getRows().getPds().isIs_self() || activityReferenceRespond.getAttr().isIs_defer()) {
            viewGroup.findViewById(R.id.ibEditRef).setVisibility(View.GONE);
            viewGroup.findViewById(R.id.ibDelete).setVisibility(View.GONE);
        }
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem iRequestItem, byte[] bytes) {
        String content = new String(bytes);
        Message msg = Message.obtain();
        msg.arg1 = requestCode;
        switch (requestCode) {
            case INIT_REFERENCE_LIST:
                Gson gson = new Gson();
                // Stored only here; onHandleResponse passes this field to Init.
                activityReferenceRespond = gson.fromJson(content, ActivityReferenceRespond.class);
                break;
            case INIT_DELETE:
                // If the JSON cannot be parsed, isSuccess stays false and no data Bundle is set,
                // so the failure dialog gets a null reason.
                boolean isSuccess = false;
                try {
                    JSONObject jsonobj = new JSONObject(content);
                    isSuccess = jsonobj.getBoolean("success");
                    Bundle data = new Bundle();
                    // The server message is read only on failure, because only the failure branch
                    // of onHandleResponse shows it.
                    if (!isSuccess) {
                        data.putString("msg", jsonobj.getString("msg"));
                    }
                    data.putBoolean("success", isSuccess);
                    msg.setData(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.obj = isSuccess;
                break;
            case INIT_DELETE_REPLY:
                isSuccess = false;
                try {
                    JSONObject jsonobj = new JSONObject(content);
                    isSuccess = jsonobj.getBoolean("success");
                    Bundle data = new Bundle();
                    if (!isSuccess) {
                        data.putString("msg", jsonobj.getString("msg"));
                    }
                    data.putBoolean("success", isSuccess);
                    msg.setData(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.obj = isSuccess;
                // On success the cached response is cleared before refetching, so until new data
                // arrives the menu falls back to showing both buttons.
                if (isSuccess) {
                    activityReferenceRespond = null;
                    refreshData();
                }
                break;
            case INIT_SAVE_TO_CLOUDDISK:
                isSuccess = false;
                try {
                    JSONObject jsonobj = new JSONObject(content);
                    isSuccess = jsonobj.getBoolean("success");
                    Bundle data = new Bundle();
                    // Unlike the delete branches, msg is read on success too, because the
                    // cloud-disk result dialog always shows the server message.
                    data.putString("msg", jsonobj.getString("msg"));
                    data.putBoolean("success", isSuccess);
                    msg.setData(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.obj = isSuccess;
                break;
        }
        // Every code reaches the handler; a code not listed above carries only arg1 and matches no
        // branch there.
        onHandleResponse(msg);
    }

    /**
     * Repeats the first fetch with the stored ids. The new response replaces
     * activityReferenceRespond, and Init rebuilds the comment list after removeAllViews.
     */
    private void refreshData() {
        HttpGet getActivity = RequestBuilder.build(buildRequest(projectId, workId, workReferenceId), getActivity());
        HttpItem item = new HttpItem(getActivity, INIT_REFERENCE_LIST);
        item.setDelegate(this);
        sendRequest(item, true);

    }

    @Override
    public void onConfirmed(boolean isConfirm, int requestCode, Object data) {
        if (isConfirm) {
            if (requestCode == INIT_DELETE) {
                // Before the first response arrives there is nothing to delete, so the confirm is
                // ignored.
                if (activityReferenceRespond == null)
                    return;
                List<NameValuePair> nvpList = new ArrayList<>();
                nvpList.add(new BasicNameValuePair("pseq", activityReferenceRespond.getRows().getPds().getSeq_no()));
                nvpList.add(new BasicNameValuePair("wseq", activityReferenceRespond.getRows().getPds().getWseq_no()));
                nvpList.add(new BasicNameValuePair("wrseq", activityReferenceRespond.getRows().getPds().getWrseq_no()));
                HttpPost getActivity = RequestBuilder.build(DELETE_LINK, nvpList, getActivity());
                HttpItem item = new HttpItem(getActivity, INIT_DELETE);
                item.setDelegate(this);
                sendRequest(item, true);
            } else if (requestCode == INIT_DELETE_REPLY) {
                if (activityReferenceReplyData == null)
                    return;
                List<NameValuePair> nvpList = new ArrayList<>();
                nvpList.add(new BasicNameValuePair("pseq", activityReferenceRespond.getRows().getPds().getSeq_no()));
                nvpList.add(new BasicNameValuePair("wseq", activityReferenceRespond.getRows().getPds().getWseq_no()));
                nvpList.add(new BasicNameValuePair("wrseq", activityReferenceRespond.getRows().getPds().getWrseq_no()));
                // rtseq picks the reply, and mode "del" makes the reply save endpoint delete it
                // instead.
                nvpList.add(new BasicNameValuePair("rtseq", activityReferenceReplyData.getRtseq_no()));
                nvpList.add(new BasicNameValuePair("mode", "del"));
                HttpPost getActivity = RequestBuilder.build(DELETE_REPLY_LINK, nvpList, getActivity());
                HttpItem item = new HttpItem(getActivity, INIT_DELETE_REPLY);
                item.setDelegate(this);
                sendRequest(item, true);
            }
        }
    }

    @Override
    public void OnConfirmButtonClick() {
        getActivity().onBackPressed();
    }


    /**
     * A failed response only shows its message and leaves the views as they were. Example: one
     * file shows "1 " plus proj_file, three files show "3 " plus proj_files. Only files whose
     * names end in .note add an image URL, and the joined string is set on the body before its
     * content goes to the web view.
     */
    protected void Init(ActivityReferenceRespond response) {
        if (!response.isSuccess()) {
            showMessageDialog("", response.getMsg(), TAG);
            return;
        }
        activityReferenceBody = response.getRows().getPds();
        mflayter = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tvProjectAuthor.setText(activityReferenceBody.getUser_name());
        tvProjectTitle.setText(activityReferenceBody.getSubject());
        tvProjectRegDate.setText(activityReferenceBody.getReg_date());
        // Cleared so that a refresh does not duplicate comments, since InitMemo only appends.
        lnComment.removeAllViews();
        webViewContent.setWebViewClient(verifyingWebViewClient);
        StringBuilder htmlAppend = new StringBuilder();
        // attachmentLayout is only ever made visible here, so a refresh that returns no files
        // leaves its earlier visibility.
        if (activityReferenceBody.getFile_list().size() > 0) {
            attachmentLayout.setVisibility(View.VISIBLE);
            int file_count = activityReferenceBody.getFile_list().size();
            if (activityReferenceBody.getFile_list().size() == 1)
                tvAttachmentFileCount.setText(file_count + " " + getString(R.string.proj_file));
            else
                tvAttachmentFileCount.setText(file_count + " " + getString(R.string.proj_files));
            for (TicketAttachFile ticketAttachFile : activityReferenceBody.getFile_list()) {
                if (ticketAttachFile.getOrgname().endsWith(".note")) {
                    htmlAppend.append(UrlUtilities.buildImageRequestUrl(getActivity(), projectId, ticketAttachFile.getWaseq(),"pds",true));
                }
            }
        }
        // Set even when empty, so a refresh clears images from an earlier load.
        activityReferenceBody.setHTMLImages(htmlAppend.toString());
        TextAppFormater.setTextForWebView(webViewContent, activityReferenceBody.getContent());
        InitMemo(response.getRows().getReply());
    }

    /**
     * Walks the reply tree depth first: each reply is inflated and appended, then its reply_data
     * children are added recursively, so children appear directly under their parent.
     */
    private void InitMemo(final ArrayList<ActivityReferenceReplyData> replyDatas) {
        for (final ActivityReferenceReplyData activityReferenceReplyData : replyDatas) {
            View view = mflayter.inflate(R.layout.project_comment_item, null);
            TextView tvWriter = (TextView) view.findViewById(R.id.tvWriter);
            TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
            TextView tvMemo = (TextView) view.findViewById(R.id.tvMemo);
            ImageView ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
            ImageView ivAttach = (ImageView) view.findViewById(R.id.ivAttach);
            ProjectAttr attr = activityReferenceRespond.getAttr();
            // Both icons start hidden. The edit icon shows only for the user's own replies when
            // the project is not deferred; the attach icon shows only when the reply has files.
            ivEdit.setVisibility(View.INVISIBLE);
            ivAttach.setVisibility(View.INVISIBLE);
            if (!attr.isIs_defer()) {
                if (activityReferenceReplyData.isIs_self())
                    ivEdit.setVisibility(View.VISIBLE);
            }
            if (activityReferenceReplyData.getFile_list() != null && activityReferenceReplyData.getFile_list().size() > 0)
                ivAttach.setVisibility(View.VISIBLE);
            // Indent is depth times 20 px, and a null depth counts as 0. Example: depth "2" gives
            // 40 px plus the arrow drawable, while a top-level reply gets no arrow and no indent.
            int padding = Integer.parseInt(activityReferenceReplyData.getDepth() == null ? "0" : activityReferenceReplyData.getDepth()) * 20;
            if (padding != 0) {
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_project_next);
                tvWriter.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            // Writer and memo get the same left padding so a nested reply lines up as one block.
            tvWriter.setPadding(padding, 0, 0, 0);
            tvMemo.setPadding(padding, 0, 0, 0);
            // User name and content are rendered as HTML, not plain text.
            tvWriter.setText(Html.fromHtml(activityReferenceReplyData.getUser_name()));
            tvDate.setText(activityReferenceReplyData.getReg_date());
            tvMemo.setText(Html.fromHtml(activityReferenceReplyData.getContent()));
            lnComment.addView(view);
            ivAttach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reply attachments pass the reply's rtseq and the type "reply", whereas the
                    // entry's own files use an empty id and "pds".
                    FileAttachmentFragment.newInstanceInActivityReference(activityReferenceReplyData.getFile_list(), activityReferenceRespond.getRows().getPds().getSeq_no(), activityReferenceRespond.getRows().getPds().getWseq_no(), activityReferenceRespond.getRows().getPds().getWrseq_no(), activityReferenceReplyData.getRtseq_no(), "reply", TAG).show(getActivity().getSupportFragmentManager(), "attachments");
                }
            });

            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reply and edit are always offered; delete is added only when isIs_child() is
                    // false.
                    QuickAction quickAction = new QuickAction(getActivity().getApplicationContext(), 1);
                    quickAction.addActionItem(new ActionItem(ACTION_REPLY, getActivity().getString(R.string.todo_reply_label), null));
                    quickAction.addActionItem(new ActionItem(ACTION_EDIT, getActivity().getString(R.string.edit_text), null));
                    if (!activityReferenceReplyData.isIs_child())
                        quickAction.addActionItem(new ActionItem(ACTION_DELETE, getActivity().getString(R.string.delete_text), null));
                    quickAction.show(view);
                    quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction source, int pos, int actionId) {
                            if (actionId == ACTION_DELETE) {
                                // Copies this loop's reply into the field, since onConfirmed runs
                                // later and has only the request code.
                                ActivityReferenceViewFragment.this.activityReferenceReplyData = activityReferenceReplyData;
                                ConfirmHolder holder = new ConfirmHolder(TAG);
                                ConfirmDialog.createInstance("", getString(R.string.proj_confirm_del_reply), INIT_DELETE_REPLY, holder).show(getActivity().getSupportFragmentManager(), "dialog");
                            } else if (actionId == ACTION_REPLY) {
                                // Reply and edit pass the same ids and differ only by mode; the
                                // memoDepth parameter receives ptseq.
                                activityReferenceDeligate.onActivityReferenceReply(projectId, workId, workReferenceId, activityReferenceReplyData.getRtseq_no(), activityReferenceReplyData.getPtseq_no(), "reply");
                            } else if (actionId == ACTION_EDIT) {
                                activityReferenceDeligate.onActivityReferenceReply(projectId, workId, workReferenceId, activityReferenceReplyData.getRtseq_no(), activityReferenceReplyData.getPtseq_no(), "edit");
                            }
                        }
                    });
                }
            });
            // Recursion ends at replies whose reply_data is null.
            if (activityReferenceReplyData.getReply_data() != null)
                InitMemo(activityReferenceReplyData.getReply_data());
        }
    }

    @Override
    public void onHttpError(int i, IRequestItem iRequestItem) {
        // Every HTTP error is reported as C.NETWORK_ERROR, whatever the request code.
        Message msg = Message.obtain();
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    private void onHandleResponse(final Message msg) {
        // Returns early once the fragment is detached, because getActivity() would then be null.
        if (!isAdded())
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int id = msg.arg1;
                // Runs before the branch for every request code.
                onRequestFinish();
                if (id == INIT_DELETE) {
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        // Leaves the screen first, then tells the host so it can refresh its list
                        // for this project and work.
                        getActivity().onBackPressed();
                        activityReferenceDeligate.onActivityReferenceSuccess(projectId, workId);

                    } else {
                        String reason = msg.getData().getString("msg");
                        showMessageDialog("", reason, TAG);
                    }
                } else if (id == INIT_REFERENCE_LIST) {
                    // The menu is rebuilt after Init so onPrepareMyOptionsMenu sees the new
                    // response.
                    Init(activityReferenceRespond);
                    getBaseActivity().invalidateMyOptionsMenu();
                } else if (id == INIT_SAVE_TO_CLOUDDISK) {
                    MessageDialog messageDialog = MessageDialog.createInstance("", msg.getData().getString("msg"));
                    ((BaseActivity) getActivity()).showDiaLog(messageDialog);
                } else if (id == INIT_DELETE_REPLY) {
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        refreshData();
                    } else {
                        String reason = msg.getData().getString("msg");
                        showMessageDialog("", reason, TAG);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
        // Fragment-level quick-action listener: only the memo and work-process ids open a dialog,
        // and any other id is ignored.
        if (actionId == ACTIVITY_MEMO_ID) {
            WorkMemoFragment workMemo = WorkMemoFragment.createInstance(null);
            workMemo.show(getActivity().getSupportFragmentManager(), DIALOG_TAG);
        } else if (actionId == WORK_PROCESS_ID) {
            WorkProcessFragment.createInstance(0).show(getActivity().getSupportFragmentManager(), DIALOG_TAG);
        }
    }

    @Override
    public void onClick(View view) {
        // The count label opens the entry's own files, and ivDetail opens the full HTML body; both
        // read data that only exists after the first response.
        if (view == tvAttachmentFileCount) {
            FileAttachmentFragment.newInstanceInActivityReference(activityReferenceRespond.getRows().getPds().getFile_list(), activityReferenceRespond.getRows().getPds().getSeq_no(), activityReferenceRespond.getRows().getPds().getWseq_no(), activityReferenceRespond.getRows().getPds().getWrseq_no(), "", "pds", TAG).show(getActivity().getSupportFragmentManager(), "attachments");
        } else if (view.getId() == R.id.ivDetail) {
            if(activityReferenceBody != null){
                ActivityUtils.startHtmlView(activityReferenceBody.getContent(),getActivity());
            }
        }
    }

    @Override
    public void SaveFileToCloudDisk(TicketAttachFile ticketAttachFile, boolean is_attach) {
        List<NameValuePair> nvpList = new ArrayList<>();
        nvpList.add(new BasicNameValuePair("pseq", projectId));
        nvpList.add(new BasicNameValuePair("module", "project"));
        nvpList.add(new BasicNameValuePair("type", "pds"));
        nvpList.add(new BasicNameValuePair("file_no", ticketAttachFile.getWaseq()));
        HttpPost getActivity = RequestBuilder.build("/ngw/common/talmelio_save/", nvpList, getActivity());
        HttpItem item = new HttpItem(getActivity, INIT_SAVE_TO_CLOUDDISK);
        item.setDelegate(this);
        sendRequest(item, true);
    }
}
