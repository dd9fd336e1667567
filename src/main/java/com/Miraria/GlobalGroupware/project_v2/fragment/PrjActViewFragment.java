/*
 * Shows one project activity's detail with its memo list and lets the user change progress, write,
 * edit or delete memos, or delete the activity. onActivityCreated reads the project and activity
 * keys from the arguments and requests the detail. onHttpCompleted parses each reply with Gson by
 * request id and passes it to onHandleResponse, which updates views on the UI thread. A successful
 * detail is kept in responseModel and then triggers the memo-list request, so memos always load
 * second. A successful progress change, memo write or memo delete calls refresh, which reloads the
 * detail and then the memos.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.dialog.PrjActMemoDialogFragment;
import com.Miraria.GlobalGroupware.project_v2.dialog.PrjActProcessDialogFragment;
import com.Miraria.GlobalGroupware.project_v2.model.PrjActDetailResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjActMemoResponseModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.utils.WebViewSupporter;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;
import com.dalvador.core.widget.roundimageview.RoundedImageView;

import java.util.List;

/**
 * Acts as its own HTTP delegate, quick-action listener and delegate of the progress and memo
 * dialogs, so every result comes back into this class.
 */
public class PrjActViewFragment extends BaseFragment implements IHttpManagerDelegate, QuickAction.OnActionItemClickListener, PrjActProcessDialogFragment.PrjActProcessDialogFragmentDelegate, PrjActMemoDialogFragment.PrjActMemoDialogFragmentDelegate {


    /**
     * Must be implemented by the host activity, because onAttach casts the activity to this type.
     */
    public interface PrjActViewFragmentDelegate {
        /**
         * Receives the same keys and notice flag this fragment was created with, so the host can
         * open an editor for the same activity.
         */
        void PrjActViewFragmentDelegate_OnEditAct(String pseq, String wseq, boolean isNotice);

        /**
         * Called only after the server confirms the activity was deleted and while the fragment is
         * still attached.
         */
        void PrjActViewFragmentDelegate_OnDeleteCompleted();
    }

    private static final String TAG = "PrjActViewFragment";

    /**
     * Argument keys shared by createInstance and onActivityCreated; the two must stay in sync or
     * the fragment loads with empty keys.
     */
    private static final String KEY_PSEQ = "key_pseq";
    private static final String KEY_WSEQ = "key_wseq";
    private static final String KEY_IS_NOTICE = "key_is_notice";

    private static final String TAG_PROGRESS_DIALOG = "process_dialog";
    private static final String TAG_WRITE_MEMO_DIALOG = "memo_dialog";

    // confirm dialog ids
    public static final int ID_CONFIRM_DELETE_ACT_MEMO = 21;
    /**
     * Public, and passed as the id of the ConfirmDialog shown before deleting a memo or the
     * activity.
     */
    public static final int ID_CONFIRM_DELETE_ACT = 22;

    /**
     * Set in onAttach and cleared in onDetach; every use checks for null so late callbacks skip
     * it.
     */
    private PrjActViewFragmentDelegate delegate;
    // request code
    private static final int ID_REQUEST_ACT_DETAIL = 0;
    /**
     * Request ids are stored in Message.arg1 and decide both how the JSON is parsed and how the
     * result is handled.
     */
    private static final int ID_REQUEST_ACT_MEMO = 1;
    private static final int ID_REQUEST_ACT_CHANGE_PROCESS = 2;
    private static final int ID_REQUEST_DELETE_ACT_MEMO = 3;
    private static final int ID_REQUEST_DELETE_ACT = 4;


    // action menu quick action constant
    private static final int ACTION_WORK_PROCESS = 1;
    /**
     * Ids given to the quick-action items and matched again in onItemClick.
     */
    private static final int ACTION_DELETE = 2;
    private static final int ACTION_ACT_MEMO = 3;

    /**
     * When true, the quick-action menu leaves out the memo item.
     */
    private boolean isNotice = false;
    /**
     * request data
     */
    // initialized from arguments in onActivityCreated
    private String pseq;
    /**
     * Missing argument keys yield empty strings rather than null.
     */
    private String wseq;

    // response data
    private PrjActDetailResponseModel responseModel;


    /**
     * View references are filled by findView in onCreateView and used by the render methods.
     */
    private TextView tv_title;
    private TextView tv_prj_name;
    private TextView tv_prj_date;
    private WebView webview;
    private ViewGroup layout_list;
    private ViewGroup layout_comment;
    private LayoutInflater mInflater;
    private TextView tv_memo_label;

    /**
     * Shared loader for avatars; its default image is set in onAttach.
     */
    private ImageLoader imageLoader;

    /**
     * Gets the image loader and casts the activity to the delegate; the cast throws
     * ClassCastException if the host does not implement PrjActViewFragmentDelegate.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        imageLoader = ImageLoader.getInstance(activity);
        imageLoader.setDefaultImgId(R.drawable.default_avatar);

        delegate = (PrjActViewFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the delegate stops delete and edit callbacks from reaching a detached activity.
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_prj_act_detail, container, false);

        // Binds the view fields and hides the memo label and web view until data arrives.
        findView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // With no arguments nothing is requested, and the screen stays empty.
        if (getArguments() != null) {
            pseq = getArguments().getString(KEY_PSEQ, "");
            wseq = getArguments().getString(KEY_WSEQ, "");
            isNotice = getArguments().getBoolean(KEY_IS_NOTICE, false);
            requestActView(ID_REQUEST_ACT_DETAIL, pseq, wseq);
        }
        // Inflater used to build the base-info rows and memo cells.
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean onOptionsItemSelected(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                getActivity().onBackPressed();
                break;
            case R.id.menu_more:
                // Builds the quick-action menu from the current detail, anchored on the tapped
                // button.
                addQuickactionMenu(view, responseModel);
                break;

            case R.id.menu_edit:
                if (delegate != null) {
                    delegate.PrjActViewFragmentDelegate_OnEditAct(pseq, wseq, isNotice);
                }
                break;
        }
        // Still defers to the base class for every id, including ones handled here.
        return super.onOptionsItemSelected(view);
    }

    /**
     * Called after setModel invalidates the menu, so visibility always follows the latest detail.
     */
    @Override
    public void onPrepareMyOptionsMenu(ViewGroup menu) {
        // Before any detail has loaded, the items keep their inflated visibility.
        if (responseModel == null) {
            return;
        }
        // Both items are hidden first, so a deferred or completed activity shows neither.
        menu.findViewById(R.id.menu_more).setVisibility(View.GONE);
        menu.findViewById(R.id.menu_edit).setVisibility(View.GONE);

        PrjActDetailResponseModel.AttrActDetail attr = responseModel.getAttr();

        if (attr.isIs_defer() || attr.isIs_complete()) {
            // disable option
            return;
        }
        // Managers see edit and workers see the more menu; a user with both roles sees both.
        if (attr.isIs_manager()) {
            menu.findViewById(R.id.menu_edit).setVisibility(View.VISIBLE);
        }
        if (attr.isIs_worker()) {
            menu.findViewById(R.id.menu_more).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_prj_act_detail;
    }

    /**
     * Runs once per finished request; the id chooses which model class Gson parses the reply into.
     */
    @Override
    public void onHttpCompleted(int id, IRequestItem item, byte[] response) {
        // Responses that arrive after the fragment is removed are dropped, since handling needs
        // the activity.
        if (!isAdded()) return;
        // Decodes the bytes with the platform default charset.
        String jsonResult = new String(response);

        Log.v("VKD", jsonResult);

        Gson gson = new Gson();
        Message msg = Message.obtain();
        // The request id travels with the parsed model so onHandleResponse can route it.
        msg.arg1 = id;
        switch (id) {

            case ID_REQUEST_ACT_DETAIL:
                PrjActDetailResponseModel model = gson.fromJson(jsonResult, PrjActDetailResponseModel.class);
                msg.obj = model;

                break;
            case ID_REQUEST_ACT_MEMO:
                PrjActMemoResponseModel memoResponse = gson.fromJson(jsonResult, PrjActMemoResponseModel.class);
                msg.obj = memoResponse;
                break;
            case ID_REQUEST_ACT_CHANGE_PROCESS:
            case ID_REQUEST_DELETE_ACT_MEMO:
                CommonResponse commonResponse = gson.fromJson(jsonResult, CommonResponse.class);
                msg.obj = commonResponse;
                break;
            // Parsed exactly like the progress case, but routed separately so a success notifies
            // the delegate instead of refreshing.
            case ID_REQUEST_DELETE_ACT:
                commonResponse = gson.fromJson(jsonResult, CommonResponse.class);
                msg.obj = commonResponse;
                break;
        }
        // An id not listed above leaves msg.obj null, and the handler has no case for it.
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int id, IRequestItem item) {
        if (!isAdded()) return;
        Message msg = Message.obtain();
        // Every failure is reported as a generic network error, whatever request failed.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onItemClick(QuickAction quickAction, int position, int actionId) {
        switch (actionId) {
            case ACTION_WORK_PROCESS:
                if (responseModel != null) {
                    // The stored percentage string seeds the dialog, e.g. "40" opens it at 40.
                    int progress = Integer.parseInt(responseModel.getRows().getWork().getUpercent());
                    PrjActProcessDialogFragment dialog = PrjActProcessDialogFragment.createInstance(progress);
                    dialog.setDelegate(PrjActViewFragment.this);
                    dialog.show(getActivity().getSupportFragmentManager(), TAG_PROGRESS_DIALOG);
                }
                break;

            case ACTION_DELETE:
                // The work model goes into the confirmation dialog with the delete-activity id.
                ConfirmDialog.createInstance(R.string.delete_item_title, R.string.proj_confirm_del_project_activity, ID_CONFIRM_DELETE_ACT, responseModel.getRows().getWork()).show(getActivity().getSupportFragmentManager(), "dialog");
                break;

            case ACTION_ACT_MEMO:
                // Opens the memo dialog in create mode, with no memo id or text.
                promptActMemoDialog(false, null, null);
                break;


        }
    }

    @Override
    public void PrjActProcessDialogFragmentDelegate_OnChooseProgress(int percent) {
        // Sends the chosen percentage as a string, e.g. 75 becomes "75".
        requestChangeProgress(ID_REQUEST_ACT_CHANGE_PROCESS, pseq, wseq, "" + percent);
    }

    @Override
    public void PrjActMemoDialogFragmentDelegate_OnCompletedActMemo(boolean is_edit, String seq, String memo) {
        // answered with a common response, handled like a progress change
        requestActMemo(ID_REQUEST_ACT_CHANGE_PROCESS, pseq, wseq, is_edit, seq, memo);
    }

    /**
     * Builds the quick-action list fresh on each tap from the activity flags in the detail.
     */
    private void addQuickactionMenu(View view, PrjActDetailResponseModel responseModel) {
        PrjActDetailResponseModel.AttrActDetail attr = responseModel.getAttr();
        // With no flags the menu is not shown at all.
        if (attr == null) return;

        QuickAction quickAction = new QuickAction(getActivity().getApplicationContext(), 1);

        // On a deferred or completed activity, progress and delete are left out.
        if (attr.isIs_defer() || attr.isIs_complete()) {
            // disable option
        } else {
            // Progress needs both the attribute flag and the work model's own worker flag.
            if (attr.isIs_worker() && responseModel.getRows().getWork().isIs_worker()) {
                quickAction.addActionItem(new ActionItem(ACTION_WORK_PROCESS, getString(R.string.proj_work_process), null));
            }
            if (attr.isIs_manager()) {
                quickAction.addActionItem(new ActionItem(ACTION_DELETE, getString(R.string.delete_text), null));
            }
        }

        // The memo item does not depend on defer or complete status, only on the notice flag.
        if (!isNotice)
            quickAction.addActionItem(new ActionItem(ACTION_ACT_MEMO, getString(R.string.proj_activity_memo), null));

        quickAction.show(view);
        // The listener is set after show; clicks are routed to onItemClick by action id.
        quickAction.setOnActionItemClickListener(this);
    }

    private void applyActMemo(PrjActMemoResponseModel responseModel) {
        // Cells already rendered are removed first, so a missing or empty list leaves none.
        layout_comment.removeAllViews();
        if (responseModel == null
                || responseModel.getRows() == null
                || responseModel.getRows().size() < 1) return;
        // Each cell's listeners capture their own memo, so edit and delete act on that row.
        for (final PrjActMemoResponseModel.ActMemoModel memo : responseModel.getRows()) {
            View cell = mInflater.inflate(R.layout.cell_act_memo, layout_comment, false);
            RoundedImageView iv_icon = (RoundedImageView) cell.findViewById(R.id.iv_icon);
            TextView tv_user_name = (TextView) cell.findViewById(R.id.tv_user_name);
            TextView tv_date = (TextView) cell.findViewById(R.id.tv_date);
            TextView tv_content = (TextView) cell.findViewById(R.id.tv_content);
            ViewGroup layout_edit = (ViewGroup) cell.findViewById(R.id.layout_edit);
            ImageView btn_edit = (ImageView) cell.findViewById(R.id.btn_edit);
            ImageView btn_delete = (ImageView) cell.findViewById(R.id.btn_delete);

            // Edit reopens the memo dialog in edit mode with this memo's id and current text.
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promptActMemoDialog(true, memo.getMseq_no(), memo.getMemo());
                }
            });

            // Delete asks for confirmation first, passing the memo with the delete-memo id.
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmDialog.createInstance(R.string.delete_item_title, R.string.proj_confirm_delete_memo, ID_CONFIRM_DELETE_ACT_MEMO, memo).show(getActivity().getSupportFragmentManager(), "dialog");
                }
            });

            // Edit and delete controls show only for the user's own memos on an activity still
            // open.
            if (!responseModel.getAttr().isIs_defer() && !responseModel.getAttr().isIs_complete() && memo.isIs_self()) {
                layout_edit.setVisibility(View.VISIBLE);
            } else {
                layout_edit.setVisibility(View.GONE);
            }

            tv_user_name.setText(memo.getUser_name());
            tv_date.setText(memo.getReg_date());
            // Memo text is rendered as HTML, so markup in stored memos is displayed formatted.
            tv_content.setText(Html.fromHtml(memo.getMemo()));
            // Passing -1 as the last argument goes with every avatar call in this class.
            imageLoader.DisplayImage(RequestManager.getLinkPhoto(getActivity(), memo.getReg_user(), memo.getUcn()), iv_icon, -1);
            layout_comment.addView(cell);
        }

    }

    /**
     * Rebuilds the label and value rows from scratch each time a detail loads, so a refresh never
     * duplicates rows.
     */
    private void applyListBaseInfo(List<PairValueEntry> list) {
        layout_list.removeAllViews();
        for (PairValueEntry pair : list) {

            // Inflated with no parent; the row is attached by addView below.
            View cell = mInflater.inflate(R.layout.cell_prj_ticket_detail, null);
            TextView tv_title = (TextView) cell.findViewById(R.id.tv_title);
            TextView tv_value = (TextView) cell.findViewById(R.id.tv_value);
            RoundedImageView iv_icon = (RoundedImageView) cell.findViewById(R.id.iv_icon);

            tv_title.setText(pair.title);
            tv_value.setText(pair.value);
            // Type 1 rows show a user avatar built from the entry's user number and ucn; other
            // types hide the icon.
            if (pair.type == 1) {
                iv_icon.setVisibility(View.VISIBLE);
                imageLoader.DisplayImage(RequestManager.getLinkPhoto(getActivity(), pair.uno, pair.ucn), iv_icon, -1);
            } else {
                iv_icon.setVisibility(View.GONE);
            }
            layout_list.addView(cell);
        }
    }

    /**
     * Fills the header, body and info rows from the detail's work model, then rebuilds the options
     * menu.
     */
    private void setModel(PrjActDetailResponseModel model) {
        PrjActDetailResponseModel.RowsEntity.WorkModel work = model.getRows().getWork();
        // Without a work model, the views keep what they showed before, but the menu is still
        // refreshed.
        if (work != null) {
            tv_prj_name.setText(work.getPsubject());
            tv_prj_date.setText(work.getReg_date());
            // Empty content hides the web view instead of loading a blank page.
            if (TextUtils.isEmpty(work.getContent()))
                webview.setVisibility(View.GONE);
            else {
                webview.setVisibility(View.VISIBLE);
                TextAppFormater.setContentTextForWebView(webview,work.getContent());
            }
            applyListBaseInfo(work.getDataValueEntry(getActivity()));
        }
        // Makes onPrepareMyOptionsMenu run again with the new responseModel.
        getBaseActivity().invalidateMyOptionsMenu();
    }


    /**
     * All view updates run on the UI thread, because the HTTP callbacks may come from another
     * thread.
     */
    private void onHandleResponse(final Message msg) {
        // Needs an attached activity; onHttpCompleted checks isAdded before getting here.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case ID_REQUEST_ACT_DETAIL:
                        PrjActDetailResponseModel detail = (PrjActDetailResponseModel) msg.obj;
                        // responseModel is replaced only when the response is successful. The
                        // memo list is requested only after the detail succeeds,
                        // so memos always load after the detail.
                        if (detail != null && detail.isSuccess()) {
                            responseModel = detail;
                            setModel(responseModel);
                            getSendRequestable().onRequestFinish();
                            requestActMemo(ID_REQUEST_ACT_MEMO, pseq, wseq);
                        }
                        break;

                    // A successful memo reply reveals the label, even when the list is empty.
                    case ID_REQUEST_ACT_MEMO:
                        PrjActMemoResponseModel memoResponse = (PrjActMemoResponseModel) msg.obj;
                        if (memoResponse != null && memoResponse.isSuccess()) {
                            tv_memo_label.setVisibility(View.VISIBLE);
                            applyActMemo(memoResponse);
                        }

                        break;

                    // Progress changes, memo writes and memo deletes share one outcome: refresh on
                    // success, else show the server message.
                    case ID_REQUEST_ACT_CHANGE_PROCESS:
                    case ID_REQUEST_DELETE_ACT_MEMO:
                        CommonResponse commonResponse = (CommonResponse) msg.obj;
                        // A failed reply does not refresh, so the screen keeps the data it had.
                        if (commonResponse.isSuccess()) {
                            getSendRequestable().onRequestFinish();
                            refresh();
                        } else {
                            // An empty title is passed, so only the server's message is shown.
                            showMessageDialog("", commonResponse.getMsg(), TAG);
                        }
                        break;
                    // On success the host is told the activity is gone; on failure a toast shows
                    // the server message.
                    case ID_REQUEST_DELETE_ACT:
                        commonResponse = (CommonResponse) msg.obj;
                        if (commonResponse.isSuccess()) {
                            // If the delegate is already cleared, the deletion succeeds silently.
                            if (delegate != null) {
                                getSendRequestable().onRequestFinish();
                                delegate.PrjActViewFragmentDelegate_OnDeleteCompleted();
                            }
                        } else {
                            showAlertToast(getActivity(), commonResponse.getMsg());
                        }
                        break;


                }
                // Runs after every response, whether it succeeded or failed.
                onRequestFinish();
            }
        });
    }


    /**
     * Both create (is_edit false, null ids) and edit paths of the memo dialog go through here.
     */
    private void promptActMemoDialog(boolean is_edit, String seq, String memo) {
        PrjActMemoDialogFragment dialog = PrjActMemoDialogFragment.createInstance(is_edit, seq, memo);
        dialog.setDelegate(PrjActViewFragment.this);
        dialog.show(getActivity().getSupportFragmentManager(), TAG_WRITE_MEMO_DIALOG);
    }


    /**
     * Public; deletes one memo by number, and success leads to a refresh.
     */
    public void requestDelActMemo(String mseqNo) {
        HttpItem item = RequestManager.requestDelActMemo(getActivity(), ID_REQUEST_DELETE_ACT_MEMO, pseq, wseq, mseqNo);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /**
     * Writes a memo, new or edited, using the progress-change id so the reply is handled as a
     * common response.
     */
    private void requestActMemo(int id, String pseq, String wseq, boolean is_edit, String mno, String memo) {
        HttpItem item = RequestManager.requestActMemo(getActivity(), id, pseq, wseq, is_edit, mno, memo);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /**
     * Progress is already a string here; the server's reply ends in a refresh on success.
     */
    private void requestChangeProgress(int id, String pseq, String wseq, String progress) {
        HttpItem item = RequestManager.requestActChangeProgress(getActivity(), id, pseq, wseq, progress);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /**
     * Public; a successful reply reaches the delegate's delete-completed callback.
     */
    public void requestActDel(String pseq, String wseq) {
        HttpItem item = RequestManager.requestActDel(getActivity(), ID_REQUEST_DELETE_ACT, pseq, wseq);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /**
     * Every detail load, first or refresh, goes through this method with the detail id.
     */
    private void requestActView(int id, String pseq, String wseq) {
        HttpItem item = RequestManager.requestActView(getActivity(), id, pseq, wseq);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /**
     * Fetches the memo list; called only after a detail succeeds.
     */
    private void requestActMemo(int id, String pseq, String wseq) {
        HttpItem item = RequestManager.requestActMemo(getActivity(), id, pseq, wseq);
        item.setDelegate(this);
        sendRequest(item, true);
    }


    /**
     * Reloads the detail; the memo list follows through the detail success path.
     */
    public void refresh() {
        requestActView(ID_REQUEST_ACT_DETAIL, pseq, wseq);
    }

    /**
     * Bundles the project and activity keys and the notice flag under the keys onActivityCreated
     * reads.
     */
    public static PrjActViewFragment createInstance(String pseq, String wseq, boolean is_notice) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_NOTICE, is_notice);
        bundle.putString(KEY_PSEQ, pseq);
        bundle.putString(KEY_WSEQ, wseq);
        return createInstance(bundle);
    }

    /**
     * Null args leave the fragment without arguments, so it never sends the detail request.
     */
    public static PrjActViewFragment createInstance(Bundle args) {
        PrjActViewFragment fragment = new PrjActViewFragment();
        // Arguments must be set before the fragment is attached, which holds here as it is new.
        if (args != null)
            fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before any render method, since they write into these fields.
     */
    private void findView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_prj_name = (TextView) view.findViewById(R.id.tv_prj_name);
        tv_prj_date = (TextView) view.findViewById(R.id.tv_prj_date);
        layout_list = (ViewGroup) view.findViewById(R.id.layout_list);
        layout_comment = (ViewGroup) view.findViewById(R.id.layout_comment);
        tv_memo_label = (TextView) view.findViewById(R.id.tv_memo_label);
        // The memo label stays hidden until a memo list loads successfully.
        tv_memo_label.setVisibility(View.GONE);
        webview = (WebView) view.findViewById(R.id.webview);
        webview.setWebViewClient(WebViewSupporter.createClient());
        // Hidden until setModel finds non-empty content.
        webview.setVisibility(View.GONE);
    }
}
