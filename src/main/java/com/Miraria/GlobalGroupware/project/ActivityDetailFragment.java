/*
 * Shows one work item of a project, which is either an activity or a notice. It displays the
 * subject, author, completion percentages, HTML content, assigned workers and memos, and lets the
 * user edit or delete the item, change its progress, and add, edit or delete memos. Loading starts
 * in onActivityCreated, which fetches the detail over HTTP unless a parsed model is already held.
 * onHttpCompleted turns each reply into a Message keyed by request id, and onHandleResponse
 * applies it on the UI thread. The loaded model's manager, worker, deferred and complete flags
 * decide which toolbar buttons and popup items appear.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.content.Context;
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
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.board.model.BoardMemoInitEdit;
import com.Miraria.GlobalGroupware.board.model.MemoInitEditData;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.project.dialog.WorkMemoFragment;
import com.Miraria.GlobalGroupware.project.dialog.WorkProcessFragment;
import com.Miraria.GlobalGroupware.project.model.ConfirmHolder;
import com.Miraria.GlobalGroupware.project.model.DeleteConfirmDelegate;
import com.Miraria.GlobalGroupware.project.model.ProjectActivityDetailRespond;
import com.Miraria.GlobalGroupware.project.model.ProjectActivityDetailWork;
import com.Miraria.GlobalGroupware.project.model.ProjectActivityMemo;
import com.Miraria.GlobalGroupware.project.model.ProjectAttr;
import com.Miraria.GlobalGroupware.project.model.User_;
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
 * Acts as the delegate for its own HTTP requests, the top-level popup, the memo and progress
 * dialogs, the message and confirm dialogs, and the expand button, so each user action's result
 * comes back into this one class.
 */
public class ActivityDetailFragment extends BaseFragment implements IHttpManagerDelegate, QuickAction.OnActionItemClickListener, WorkMemoFragment.WorkMemoDelegate, WorkProcessFragment.ActivitProcessDelegate, MessageDialog.MessageDialogDelegate, DeleteConfirmDelegate, View.OnClickListener
{
    /**
     * Action ids for the per-memo popup built in InitMemo, compared in that popup's own click
     * listener.
     */
    public static final int ACTION_MEMO_EDIT = 13;
    public static final int ACTION_MEMO_DELETE = 14;
    /**
     * Request ids given to HttpItem and echoed back as requestId in onHttpCompleted.
     * INIT_MEMO_EDIT is used for memo add, memo edit and progress status changes alike, and
     * INIT_ACTIVITY_DELETE and INIT_MEMO_DELETE also serve as confirm-dialog action codes in
     * onConfirmed.
     */
    private static final int INIT_PROJECT_LIST = 5;
    public static final int INIT_MEMO_DELETE = 15;
    public static final int INIT_MEMO_EDIT = 16;
    /**
     * Tag given to message dialogs and confirm holders raised from this screen.
     */
    public static final String TAG = "project_ticket_detail";
    public static final int INIT_ACTIVITY_DELETE = 9;
    protected static final String DIALOG_TAG = "dl";
    private static final String ACTIVITY_DELETE_LINK = "/ngw/project/work/delete/";
    /**
     * Item ids for the top-level write popup; onItemClick compares picks against these and
     * C.ID_DELETE_VIEW.
     */
    private static int WORK_PROCESS_ID = 1;
    private static int ACTIVITY_MEMO_ID = 3;
    private TextView tvProjectTitle;
    private TextView tvProjectComp;
    private TextView tvProjectIncharge;
    private TextView tvProjectAuthor;
    private TextView tvProjectActivityName;
    private WebView tvProjectMessage;
    private TextView tvProjectRegDate;
    private TextView tvProjectCreated;
    private TextView tvActivityName;
    private LinearLayout lnComment;
    private TextView memoLabel;
    private TextView textTitle;
    private View inCharegeView;
    private View tableComplete;
    private ImageView expandImv;
    private View line1;
    /**
     * State of the workers panel: false means the next tap on expandImv expands it, and viewRoster
     * flips it after each tap.
     */
    private boolean isHidden = false;

    /**
     * Stores the project id under "id", the work item id under "work" and the notice flag under
     * "notice"; onActivityCreated reads them back into projectId, activityId and isNotice.
     */
    public static ActivityDetailFragment newInstance(String projectId, String id, boolean isNotice)
    {
        ActivityDetailFragment fragment = new ActivityDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", projectId);
        bundle.putBoolean("notice", isNotice);
        bundle.putString("work", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ActivityDetailDeligate deligate;
    /**
     * Null until the first detail reply is parsed. When it is non-null, onActivityCreated redraws
     * from it instead of fetching again, and while it is null onPrepareMyOptionsMenu leaves the
     * buttons untouched.
     */
    private ProjectActivityDetailRespond model;
    private String projectId;
    private String activityId;
    private LayoutInflater mflayter;
    /**
     * Work section of the last loaded model, set in Init and read by viewRoster and by the
     * progress dialog in onItemClick.
     */
    private ProjectActivityDetailWork detailWork;
    /**
     * Starts as the argument value and is overwritten by the server's notice flag in Init, so
     * after loading, the menu and the edit callback use the server's value.
     */
    private boolean isNotice;

    /**
     * The host activity must implement this: onAttach casts to it, and the fragment calls it for
     * edit, for the reference list and after a successful delete.
     */
    public interface ActivityDetailDeligate
    {
        void onActivityEdit(String pseq, String work, boolean isNotice);

        void onActivityReferenceList(String pseq, String work);

        void onActivityDeleteComplete();
    }

    @Override
    public int getMyOptionMenuId()
    {
        return (R.layout.project_activity_detail_menu);
    }

    @Override
    public void onConfirmed(boolean remove, int action, Object holder)
    {
        if (remove == false)
        {
            return;
        }
        if (action == INIT_ACTIVITY_DELETE)
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("pseq", projectId));
            params.add(new BasicNameValuePair("wseq", activityId));
            HttpPost request = RequestBuilder.build(ACTIVITY_DELETE_LINK, params, getActivity());
            HttpItem httpItem = new HttpItem(request, INIT_ACTIVITY_DELETE);
            httpItem.setDelegate(this);
            sendRequest(httpItem, true);
        }
        else if (action == INIT_MEMO_DELETE)
        {
            // The holder here is the ConfirmHolder created in InitMemo together with the
            // INIT_MEMO_DELETE confirm, which carries the memo's sequence number.
            String mseq = ((ConfirmHolder) holder).getData1();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("pseq", projectId));
            params.add(new BasicNameValuePair("wseq", activityId));
            params.add(new BasicNameValuePair("mode", "del"));
            params.add(new BasicNameValuePair("mseq", mseq));

            HttpPost request = RequestBuilder.build("/ngw/project/work/msave/", params, getActivity());
            HttpItem httpItem = new HttpItem(request, INIT_MEMO_DELETE);
            httpItem.setDelegate(this);
            sendRequest(httpItem, true);
        }
    }

    @Override
    public void OnConfirmButtonClick()
    {
        getActivity().onBackPressed();
    }

    public void onClick(View v)
    {
        if (v == expandImv)
        {
            viewRoster(isHidden);
        }
    }

    protected void Init(ProjectActivityDetailRespond model)
    {
        if (model.isSuccess() == false)
        {
            showMessageDialog("", model.getMsg(), TAG);
            return;
        }
        detailWork = model.getRows().getWork();
        isNotice = detailWork.isNotice();
        mflayter = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        tvProjectActivityName.setText(detailWork.getSubject());// Title
        tvProjectAuthor.setText(detailWork.getUser_name());// Author
        tvProjectComp.setText("");
        // The completion text is rebuilt from empty: the overall percent goes on the first line,
        // and the current user's percent goes on a second line only when they are a worker. For
        // example, 40 and 20 give the all-activity label with 40% and then the my-activity label
        // with 20%.
        tvProjectComp.append(getString(R.string.proj_all_activity) + " " + detailWork.getWpercent() + "%\n");
        if (detailWork.isIs_worker())
        {
            tvProjectComp.append(getString(R.string.proj_my_activity) + " " + detailWork.getUpercent() + "%");
        }
        tvProjectCreated.setText(detailWork.getReg_date());
        TextAppFormater.setTextForWebView(tvProjectMessage, detailWork.getContent());

        // The project name comes from the project view fragment if it is still registered under
        // "project_view"; otherwise the title and date fields keep their layout text.
        ProjectViewFragment temp = (ProjectViewFragment) getActivity().getSupportFragmentManager().findFragmentByTag("project_view");
        if (temp != null)
        {
            tvProjectTitle.setText(temp.getProjectName());
            tvProjectRegDate.setText(detailWork.getReg_date());
        }

        // Notices hide the memo label and the completion row and use notice titles, though memos
        // are still rendered below.
        if (isNotice)
        {
            memoLabel.setVisibility(View.GONE);
            textTitle.setText(R.string.project_important_notice_msg);
            tvActivityName.setText(R.string.project_work_notice_subject_msg);
            tableComplete.setVisibility(View.GONE);
        }

        InitMemo(model);
        getBaseActivity().invalidateMyOptionsMenu();
    }

    private void InitMemo(final ProjectActivityDetailRespond model)
    {
        lnComment.removeAllViews();
        for (final ProjectActivityMemo m : model.getRows().getMemo())
        {
            View view = mflayter.inflate(R.layout.boardview_comment_item, null);

            TextView tvWriter = (TextView) view.findViewById(R.id.tvWriter);
            TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
            TextView tvMemo = (TextView) view.findViewById(R.id.tvMemo);
            ImageView ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
            final ProjectAttr attr = model.getAttr();
            ivEdit.setVisibility(View.INVISIBLE);
            if (attr.isIs_defer() == false && m.isIs_self() && attr.isIs_complete() == false)
            {
                ivEdit.setVisibility(View.VISIBLE);
                ivEdit.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(final View v)
                    {
                        // The popup always offers modify. Delete is added only for managers under
                        // the same deferred and complete checks, so deleting a memo needs both
                        // ownership of the memo and the manager flag.
                        QuickAction mActionList = new QuickAction(getActivity().getApplicationContext(), 1);
                        mActionList.addActionItem(new ActionItem(ACTION_MEMO_EDIT, getActivity().getString(R.string.res_modify), null));
                        ProjectAttr attr = model.getAttr();
                        if (attr.isIs_defer() == false && attr.isIs_manager() && attr.isIs_complete() == false)
                        {
                            mActionList.addActionItem(new ActionItem(ACTION_MEMO_DELETE, getActivity().getString(R.string.action_delete), null));
                        }
                        mActionList.show(v);
                        mActionList.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
                        {
                            @Override
                            public void onItemClick(QuickAction source, int pos, int actionId)
                            {
                                // Edit opens the memo dialog prefilled with the raw memo text.
                                // Delete first asks for confirmation, passing the memo number
                                // through the ConfirmHolder to onConfirmed.
                                if (actionId == ACTION_MEMO_EDIT)
                                {
                                    initEditMemo(m.getMseq_no(), m.getRawMemo());
                                }
                                else if (actionId == ACTION_MEMO_DELETE)
                                {
                                    ConfirmHolder holder = new ConfirmHolder(TAG, m.getMseq_no());
                                    String temp = getString(R.string.proj_confirm_delete_memo);
                                    ConfirmDialog dialog = ConfirmDialog.createInstance("", temp, INIT_MEMO_DELETE, holder);
                                    dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                                }
                            }
                        });
                    }
                });
            }
            tvWriter.setText(m.getUser_name());
            tvDate.setText(m.getReg_date());
            // Memo text is rendered as HTML here, while initEditMemo is given the raw memo for
            // editing.
            tvMemo.setText(Html.fromHtml(m.getMemo()));
            lnComment.addView(view);
        }
    }

    private void initEditMemo(String mseq_no, String memo)
    {
        MemoInitEditData data = new MemoInitEditData();
        data.setContent(memo);
        data.setSeqno(mseq_no);
        BoardMemoInitEdit edit = new BoardMemoInitEdit();
        edit.setData(data);
        WorkMemoFragment temp = WorkMemoFragment.createInstance(edit);
        temp.show(getActivity().getSupportFragmentManager(), DIALOG_TAG);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        deligate = (ActivityDetailDeligate) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.project_work_detail_layout, container, false);

        tvProjectTitle = (TextView) view.findViewById(R.id.proj_title);// Title
        tvProjectComp = (TextView) view.findViewById(R.id.proj_status);
        tvProjectIncharge = (TextView) view.findViewById(R.id.prj_incharge);
        tvProjectAuthor = (TextView) view.findViewById(R.id.prj_author);
        tvProjectActivityName = (TextView) view.findViewById(R.id.prj_period);
        tvProjectMessage = (WebView) view.findViewById(R.id.prj_content);
        tvProjectRegDate = (TextView) view.findViewById(R.id.proj_date);
        tvProjectCreated = (TextView) view.findViewById(R.id.proj_created);
        tvActivityName = (TextView) view.findViewById(R.id.txt_activity_name);
        lnComment = (LinearLayout) view.findViewById(R.id.lnComment);
        memoLabel = (TextView) view.findViewById(R.id.tvCommentLabel);
        textTitle = (TextView) view.findViewById(R.id.contact_text);
        inCharegeView = view.findViewById(R.id.view_incharge);
        tableComplete = view.findViewById(R.id.tbr_complete);
        line1 = view.findViewById(R.id.line1);
        expandImv = (ImageView) view.findViewById(R.id.btExpand);
        expandImv.setOnClickListener(this);
        return view;
    }

    private String buildRequest(String pseq, String wseq)
    {
        return String.format("/ngw/project/work/view/?pseq=%s&wseq=%s", pseq, wseq);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        projectId = getArguments().getString("id");
        activityId = getArguments().getString("work");
        isNotice = getArguments().getBoolean("notice");
        // A non-null model means this same fragment instance already loaded once, so it is redrawn
        // without a network round trip.
        if (model == null)
        {
            HttpGet request = RequestBuilder.build(buildRequest(projectId, activityId), getActivity());
            HttpItem httpItem = new HttpItem(request, INIT_PROJECT_LIST);
            httpItem.setDelegate(this);
            sendRequest(httpItem, true);
        }
        else
        {
            Init(model);
        }
    }

    public void reLoadData()
    {
        HttpGet request = RequestBuilder.build(buildRequest(projectId, activityId), getActivity());
        HttpItem httpItem = new HttpItem(request, INIT_PROJECT_LIST);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    @Override
    public boolean onOptionsItemSelected(final View v)
    {
        switch (v.getId())
        {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibedit:
                deligate.onActivityEdit(projectId, activityId, isNotice);
                break;
            case R.id.ibReference:
                deligate.onActivityReferenceList(projectId, activityId);
                break;
            case R.id.ibwrite_activity:
                QuickAction mActionList = new QuickAction(getActivity().getApplicationContext(), 1);
                // Reads model without a null check, so this branch relies on the detail having
                // loaded.
                ProjectAttr attr = model.getAttr();

                // The progress entry needs the user to be a worker on both the work item and the
                // attributes, and the work to be neither deferred nor complete.
                if (model.getRows().getWork().isIs_worker() && (attr.isIs_worker() && attr.isIs_defer() == false && attr.isIs_complete() == false))
                {
                    mActionList.addActionItem(new ActionItem(WORK_PROCESS_ID, getString(R.string.proj_work_process), null));
                }
                if (attr.isIs_defer() == false && attr.isIs_manager() && attr.isIs_complete() == false)
                {
                    // C.ID_DELETE_VIEW must match the check in onItemClick.
                    mActionList.addActionItem(new ActionItem(C.ID_DELETE_VIEW, getString(R.string.delete_text), null));
                }
                // The memo entry is added unconditionally, so the popup always has at least one
                // item.
                mActionList.addActionItem(new ActionItem(ACTIVITY_MEMO_ID, getString(R.string.proj_activity_memo), null));
                mActionList.show(v);
                mActionList.setOnActionItemClickListener(this);
                break;
        }
        return super.onOptionsItemSelected(v);
    }

    @Override
    public void onPrepareMyOptionsMenu(ViewGroup rootView)
    {
        if (model == null)
        {
            return;
        }
        rootView.findViewById(R.id.ibedit).setVisibility(View.GONE);
        rootView.findViewById(R.id.ibwrite_activity).setVisibility(View.GONE);
        ProjectAttr attr = model.getAttr();
        if (attr.isIs_defer() == false && attr.isIs_manager() && attr.isIs_complete() == false)
            rootView.findViewById(R.id.ibedit).setVisibility(View.VISIBLE);
        if (attr.isIs_defer() == false && attr.isIs_worker() && attr.isIs_complete() == false)
            rootView.findViewById(R.id.ibwrite_activity).setVisibility(View.VISIBLE);
        if (isNotice)
        {
            rootView.findViewById(R.id.ibwrite_activity).setVisibility(View.GONE);
            rootView.findViewById(R.id.ibReference).setVisibility(View.GONE);
        }
    }

    @Override
    public void onHttpCompleted(int requestId, IRequestItem item, byte[] response)
    {
        String string = new String(response);
        Message message = Message.obtain();
        message.arg1 = requestId;
        switch (requestId)
        {
            case INIT_PROJECT_LIST:
                Gson gson = new Gson();
                model = gson.fromJson(string, ProjectActivityDetailRespond.class);
                break;
            case INIT_MEMO_EDIT:
            case INIT_ACTIVITY_DELETE:
            case INIT_MEMO_DELETE:
                boolean isSuccess = false;
                try
                {
                    JSONObject json = new JSONObject(string);
                    isSuccess = json.getBoolean("success");
                    Bundle bundle = new Bundle();
                    if (isSuccess == false)
                    {
                        bundle.putString("msg", json.getString("msg"));
                    }
                    message.setData(bundle);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Boxed into obj; onHandleResponse unboxes it for the three write request ids.
                message.obj = isSuccess;
                break;
        }
        onHandleResponse(message);
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem requestItem)
    {

        Message message = Message.obtain();
        message.arg1 = C.NETWORK_ERROR;

        onHandleRequestError(message);
    }

    private void onHandleResponse(final Message message)
    {
        if (isAdded() == false)
            return;
        getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                onRequestFinish();
                int requestId = message.arg1;
                switch (requestId)
                {
                    case INIT_PROJECT_LIST:
                        Init(model);
                        break;
                    // Memo add, edit, delete and status changes all reload the whole detail on
                    // success, so the memo list and percentages come from the server and not from
                    // local edits.
                    case INIT_MEMO_EDIT:
                    case INIT_MEMO_DELETE:
                        boolean isSuccess = (Boolean) (message.obj);
                        Bundle bundle = message.getData();
                        if (isSuccess)
                        {
                            reLoadData();
                        }
                        else
                        {
                            if (bundle != null)
                            {
                                String msg = bundle.getString("msg");
                                showMessageDialog("", msg, TAG);
                            }
                        }
                        break;
                    case INIT_ACTIVITY_DELETE:
                        isSuccess = (Boolean) (message.obj);
                        bundle = message.getData();
                        if (isSuccess)
                        {
                            // Leaves the detail screen first, then notifies the host that the
                            // delete finished.
                            getActivity().onBackPressed();
                            deligate.onActivityDeleteComplete();
                        }
                        else
                        {
                            if (bundle != null)
                            {
                                String msg = bundle.getString("msg");
                                showMessageDialog("", msg, TAG);
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(QuickAction source, int pos, int actionId)
    {
        if (actionId == ACTIVITY_MEMO_ID)
        {
            WorkMemoFragment temp = WorkMemoFragment.createInstance(null);
            temp.show(getActivity().getSupportFragmentManager(), DIALOG_TAG);
        }
        else if (actionId == WORK_PROCESS_ID)
        {
            WorkProcessFragment temp = WorkProcessFragment.createInstance(detailWork.getUpercent());
            temp.show(getActivity().getSupportFragmentManager(), DIALOG_TAG);
        }
        else if (actionId == C.ID_DELETE_VIEW)
        {
            ConfirmHolder holder = new ConfirmHolder(TAG);
            String temp = getString(R.string.proj_confirm_del_project_activity);
            ConfirmDialog dialog = ConfirmDialog.createInstance("", temp, INIT_ACTIVITY_DELETE, holder);
            dialog.show(getActivity().getSupportFragmentManager(), "dialog");
        }

    }

    public void onSaveMemoClicked(boolean isEdit, String content, String wseq)
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pseq", projectId));
        params.add(new BasicNameValuePair("wseq", activityId));
        params.add(new BasicNameValuePair("mode", isEdit ? "edit" : "add"));
        params.add(new BasicNameValuePair("mseq", wseq));
        params.add(new BasicNameValuePair("memo", content));

        HttpPost request = RequestBuilder.build("/ngw/project/work/msave/", params, getActivity());
        HttpItem httpItem = new HttpItem(request, INIT_MEMO_EDIT);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);

    }

    @Override
    public void onDelegateChange(int level)
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pseq", projectId));
        params.add(new BasicNameValuePair("wseq", activityId));
        params.add(new BasicNameValuePair("mode", "status"));
        params.add(new BasicNameValuePair("status", level + ""));

        HttpPost request = RequestBuilder.build("/ngw/project/work/msave/", params, getActivity());
        HttpItem httpItem = new HttpItem(request, INIT_MEMO_EDIT);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    private void viewRoster(boolean isHidden)
    {
        if (isHidden)
        {
            expandImv.setImageResource(R.drawable.mail_write_closed_bg);
            inCharegeView.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        else
        {
            expandImv.setImageResource(R.drawable.mail_write_expanded_bg);
            line1.setVisibility(View.VISIBLE);
            tvProjectIncharge.setText("");
            if (detailWork.getWorkers() != null && detailWork.getWorkers().size() > 0)
            {
                inCharegeView.setVisibility(View.VISIBLE);
                for (User_ item : detailWork.getWorkers())
                {
                    tvProjectIncharge.append(item.getUsername() + "\n");
                }
            }
            else
            {
                inCharegeView.setVisibility(View.GONE);
            }
        }
        // Flipped after each tap so that the next tap does the opposite.
        this.isHidden = !isHidden;

    }
}
