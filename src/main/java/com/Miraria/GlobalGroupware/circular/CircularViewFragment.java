/*
 * Shows one circular item and lets the user act on it (read receipt, vote, delete, move an
 * attachment to cloud). onAttach reads the list item from the arguments and sets up the request
 * manager and host delegate, then onActivityCreated either redraws a kept model or calls refresh
 * to request it. Every request sets this fragment as its delegate, so each reply comes back
 * through onHttpCompleted. There the JSON is parsed with Gson into a type chosen by the request id
 * and passed to onHandleResponse, which updates views on the UI thread. The shared state is the
 * model, the list item and the delegate, and the view setters need onCreateView to have run first.
 */
package com.Miraria.GlobalGroupware.circular;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.PermissionResponse;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.board.BoardMemoFragment;
import com.Miraria.GlobalGroupware.board.model.BoardHistoryModel;
import com.Miraria.GlobalGroupware.board.model.BoardMemoInitEdit;
import com.Miraria.GlobalGroupware.circular.model.CirViewAttachment;
import com.Miraria.GlobalGroupware.circular.model.CircularListItem;
import com.Miraria.GlobalGroupware.circular.model.CircularViewModel;
import com.Miraria.GlobalGroupware.circular.model.CircularViewTargetData;
import com.Miraria.GlobalGroupware.circular.model.CircularViewVoteItem;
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
import com.Miraria.GlobalGroupware.views.ICommentObject;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

/**
 * Each HttpItem this class sends gets this fragment as its delegate, so the request id given when
 * sending is the only thing that tells replies apart in onHttpCompleted and onHandleResponse.
 */
public class CircularViewFragment extends BaseFragment implements View.OnClickListener, IHttpManagerDelegate {

    /**
     * Compared with listItem.getType() to show the edit button. ACT_RECIEVIED is compared with the
     * "data1" argument to decide whether the vote button can appear.
     */
    public static final String ACT_SENT = "sent";
    public static final String ACT_RECIEVIED = "received";
    private static final String TAG = "CircularViewFragment";
    /**
     * Argument key for an optional password. A non-null value makes refresh check the password
     * before it requests the view.
     */
    private static final String KEY_PASS = "pass";
    public static final int AGREE_TYPE = 2;
    private static final int POLL_TYPE = 1;

    /**
     * Stores the item under "data", the list type under "data1" and the password under KEY_PASS.
     * onAttach, refresh and setModel read them back under the same keys, and a null pass skips the
     * password check.
     */
    public static CircularViewFragment createInstance(CircularListItem item, String type, String pass) {
        CircularViewFragment fragment = new CircularViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", item);
        args.putString("data1", type);
        args.putString(KEY_PASS, pass);
        fragment.setArguments(args);
        return fragment;
    }

    public CircularViewFragment() {

    }

    /**
     * Local request ids share the switches in onHttpCompleted and onHandleResponse with the C ids,
     * which tell them apart only by value.
     */
    private static final int REQUEST_ID_RECEIPT = 18;
    private static final int REQUEST_ID_RATE = 19;

    private LinearLayout lnTo;
    private LinearLayout lnPoll;
    private ViewGroup lnCc;
    private View tvImport;
    private TextView tvSubject;
    private TextView tvCreator;
    private TextView tvDateText;
    private TextView tvToLabel;
    private TextView tvCcLabel;
    private TextView tvAttachInfo;
    private TextView tvDueDate;
    private WebView webview;
    private View buttonsPart;
    private View flPollPart;
    private ListView lvAttachment;
    /**
     * Stays null until a view response arrives, and refreshView sets it back to null. Because it
     * lives in the fragment, a recreated view can be redrawn from it without a new request.
     */
    private CircularViewModel model;
    private CircularViewDelegate delegate;
    private RequestManager requestManager;

    private CircularListItem listItem;

    /**
     * The cast throws ClassCastException if the host activity does not implement
     * CircularViewDelegate. listItem is read here because onCreateView already needs its subject
     * for the title.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        requestManager = new RequestManager(activity);
        listItem = getArguments().getParcelable("data");
        delegate = (CircularViewDelegate) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circular_view_layout, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(listItem.getSubject());
        lnTo = (LinearLayout) view.findViewById(R.id.lnTo);
        lnPoll = (LinearLayout) view.findViewById(R.id.lnPoll);
        lnCc = (ViewGroup) view.findViewById(R.id.lnCc);
        flPollPart = view.findViewById(R.id.flPollPart);
        tvImport = view.findViewById(R.id.tvImport);
        tvImport.setOnClickListener(this);
        tvToLabel = (TextView) view.findViewById(R.id.tvToLabel);
        tvCcLabel = (TextView) view.findViewById(R.id.tvCcLabel);
        tvCreator = (TextView) view.findViewById(R.id.tvCreator);
        tvDateText = (TextView) view.findViewById(R.id.tvDateText);
        tvSubject = (TextView) view.findViewById(R.id.tvSubject);
        webview = (WebView) view.findViewById(R.id.webview);
        tvDueDate = (TextView) view.findViewById(R.id.tvDueDate);
        lvAttachment = (ListView) view.findViewById(R.id.lvAttachment);
        buttonsPart = view.findViewById(R.id.buttonsPart);
        tvAttachInfo = (TextView) view.findViewById(R.id.tvAttachInfor);
        view.findViewById(R.id.btExpandAttachment).setOnClickListener(this);
        view.findViewById(R.id.ivDetail).setOnClickListener(this);
        webview.setWebViewClient(WebViewSupporter.createClient());
        return view;
    }

    /**
     * When the view is rebuilt and the model is already loaded, setModel redraws from memory.
     * Otherwise a full refresh goes to the network.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (model == null) {
            refresh();
        } else {
            setModel(model);
        }

    }

    /**
     * Does nothing until a model is loaded. The view response calls invalidateMyOptionsMenu, so
     * this runs again once the model exists. Edit shows only for sent items, and add shows for
     * admins or when a receipt object exists.
     */
    @Override
    public void onPrepareMyOptionsMenu(ViewGroup menu) {
        if (model != null) {
            if (CircularViewFragment.ACT_SENT.equals(listItem.getType())) {
                menu.findViewById(R.id.ibEdit).setVisibility(View.VISIBLE);
            } else {
                menu.findViewById(R.id.ibEdit).setVisibility(View.GONE);
            }
            if (model.isadmin() || model.showReceiptObject() != null) {
                menu.findViewById(R.id.ibAdd).setVisibility(View.VISIBLE);
            } else {
                menu.findViewById(R.id.ibAdd).setVisibility(View.GONE);
            }
        }
        super.onPrepareMyOptionsMenu(menu);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.circular_view_options;
    }

    /**
     * ibAdd passes the current model to the host, which may still be null if it is pressed before
     * the view has loaded.
     */
    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.ibRefresh:
                refresh();
                break;
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibAdd:
                delegate.onViewMenuClicked(item, this.model, listItem);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the screen and reloads it. If a password was passed in, it is checked first,
     * and the view is only requested after the check succeeds. Without a password the view
     * is requested directly.
     */
    public void refresh() {
        refreshView();
        if (getArguments().getString(KEY_PASS) != null) {
            CircularListItem item = getArguments().getParcelable("data");
            HttpItem httpItem = requestManager.checkPass(getArguments().getString(KEY_PASS), item.getId(), C.ID_CHECK_PASS);
            httpItem.setDelegate(this);
            sendRequest(httpItem);
        } else {
            sendRequest(C.ID_REQUEST_VIEW);
        }
    }

    /**
     * Builds a view request for the current list item under the given id, then hands it to the
     * inherited HttpItem overload.
     */
    private void sendRequest(int what) {
        HttpItem httpItem = requestManager.view(listItem, what);
        httpItem.setDelegate(this);
        sendRequest(httpItem);
    }


    /**
     * Clears the previous load before a new request. setPollList(null) and setComments(..., null)
     * empty their containers here, and that matters because those methods only append rows, so
     * without it a reload would stack the old rows under the new ones.
     */
    private void refreshView() {
        model = null;
        setContent("");
        setSubject("");
        setDate("");
        setAttachment(null, (ListAttachmentAdapter.ListAttachmentDelegate) getActivity());
        setComments(lnTo, tvToLabel, null);
        setComments(lnCc, tvCcLabel, null);
        setCommentLabelVisible(false);
        setPollList(null);
    }

    /**
     * Keeps the model, then fills each view from it. If the vote list is not empty, the poll area
     * becomes visible. For a received item that the user has neither voted on nor seen end, only
     * the vote button is shown and the results stay hidden. In every other case the result rows
     * are drawn.
     */
    private void setModel(CircularViewModel model) {
        this.model = model;
        setSubject(this.model.getSubject());
        setDate(this.model.getRegdate());
        setCreator(this.model.getUsername());
        setDueDate(this.model.getEnddate());
        AppSetting setting = AppSetting.getInstance(getActivity());
        if (this.model.getVote_list() != null && this.model.getVote_list().size() > 0) {
            flPollPart.setVisibility(View.VISIBLE);
            if (!this.model.isVoted() && !this.model.isEnded() && ACT_RECIEVIED.equals(getArguments().getString("data1"))) {
                tvImport.setVisibility(View.VISIBLE);
            } else {
                setPollList(this.model.getVote_list());
            }
        }
        setComments(lnTo, tvToLabel, this.model.getTarget_list());
        setComments(lnCc, tvCcLabel, this.model.getRead_list());
        // The HTML content is built from the app's configured domain and the list item's cn value.
        // ivDetail builds it the same way for the full-screen view.
        setContent(this.model.getContent(setting.getDomain(), listItem.getCn()));
        setAttachment(this.model.getFiles(), (ListAttachmentAdapter.ListAttachmentDelegate) getActivity());
    }

    /**
     * A null or empty list changes nothing, so the attachment bar keeps whatever state it had.
     * With three files the counter reads "(3)". The delegate is normally the host activity, cast
     * by the callers.
     */
    public void setAttachment(List<CirViewAttachment> list, ListAttachmentAdapter.ListAttachmentDelegate delegate) {
        if (list != null && list.size() > 0) {
            buttonsPart.setVisibility(View.VISIBLE);
            ListAttachmentAdapter adapter = new ListAttachmentAdapter(getActivity(), 0, list);
            lvAttachment.setAdapter(adapter);
            adapter.setDelegate(delegate);
            String text = "(" + list.size() + ")";
            tvAttachInfo.setText(text);
        }
    }

    /**
     * A null or empty list hides the poll area and removes its rows. Otherwise one row is inflated
     * per vote item and appended to lnPoll, after which the vote button is hidden because results
     * are now on screen.
     */
    private void setPollList(List<CircularViewVoteItem> pollList) {
        if (pollList == null || pollList.size() < 1) {
            flPollPart.setVisibility(View.GONE);
            lnPoll.removeAllViews();
        } else {
            lnPoll.setVisibility(View.VISIBLE);
            Iterator<CircularViewVoteItem> iterator = pollList.iterator();
            LayoutInflater inflater = getActivity().getLayoutInflater();
            while (iterator.hasNext()) {
                CircularViewVoteItem item = iterator.next();
                View view = inflater.inflate(R.layout.circular_poll_item, null);
                // The iterator has no next element only for the final item, so only the last row
                // gets a white background.
                if (!iterator.hasNext())
                    view.setBackgroundColor(Color.WHITE);
                TextView tvSubject = (TextView) view.findViewById(R.id.tvSubject);
                TextView tvPercent = (TextView) view.findViewById(R.id.tvPercent);
                ProgressBar pbPercent = (ProgressBar) view.findViewById(R.id.pbPercent);
                tvSubject.setText(item.getSubject());
                tvPercent.setText(item.getPercent() + "%");
                // The cast drops any fractional part. A percent of 66.7 shows "66.7%" as text but
                // fills the bar to 66.
                pbPercent.setProgress((int) item.getPercent());
                lnPoll.addView(view);
            }
            tvImport.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the recipient list and the reader list. A null or empty list hides the label and
     * empties the container. Each entry inflates its own row, and a writer, date or text content
     * that is null hides its view instead of showing empty text.
     */
    private void setComments(ViewGroup parent, View commentLabel, List<? extends ICommentObject> comments) {
        if (comments == null || comments.size() == 0) {
            commentLabel.setVisibility(View.GONE);
            parent.removeAllViews();
            return;
        }
        commentLabel.setVisibility(View.VISIBLE);
        Iterator<? extends ICommentObject> iterator = comments.iterator();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        while (iterator.hasNext()) {
            ICommentObject object = iterator.next();
            View view = inflater.inflate(R.layout.article_view_comment_item, null);
            TextView tvWriter = (TextView) view.findViewById(R.id.article_comment_item_writer);
            TextView tvDate = (TextView) view.findViewById(R.id.article_comment_item_date);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);

            if (object.getWriter() != null)
                tvWriter.setText(object.getWriter());
            else
                tvWriter.setVisibility(View.GONE);

            if (object.getRegdate() != null)
                tvDate.setText(object.getRegdate());
            else
                tvDate.setVisibility(View.GONE);

            TextView tvTextContent = (TextView) view.findViewById(R.id.article_comment_item_text_content);
            if (object.getTextContent() != null) {
                tvTextContent.setText(Html.fromHtml(object.getTextContent()));
                tvTextContent.setVisibility(View.VISIBLE);
            } else {
                tvTextContent.setVisibility(View.GONE);
            }
            LinearLayout layoutWeb = (LinearLayout) view.findViewById(R.id.linearLayoutWebWrapper);

            // Indents by depth in pixels as 15 × (depth + 1). Depth 0 gives 15 and depth 2 gives
            // 45, so nested entries step to the right.
            tvWriter.setPadding(15 * (object.getDepth() + 1), 0, 0, 0);
            layoutWeb.setPadding(15 * (object.getDepth() + 1), 0, 0, 0);
            tvContent.setText(Html.fromHtml(object.getContent()));
            parent.addView(view);
        }
    }

    /**
     * tvImport hands the model and list item to the host. btExpandAttachment uses its own selected
     * state as a toggle. ivDetail opens the full HTML only once a model has loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvImport:
                if (delegate != null)
                    delegate.onImportClicked(this.model, listItem);
                break;
            case R.id.btExpandAttachment:
                v.setSelected(!v.isSelected());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonsPart.getLayoutParams();
                if (v.isSelected()) {
                    lvAttachment.setVisibility(View.VISIBLE);
                    // A rule value of 0 removes ALIGN_PARENT_BOTTOM, so the expanded list can push
                    // the button bar up. Collapsing pins it back to the bottom.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lvAttachment.setVisibility(View.GONE);
                }
                // The changed rules only take effect when the params are set again on the view.
                buttonsPart.setLayoutParams(params);
                break;
            case R.id.ivDetail:
                if (model != null)
                    ActivityUtils.startHtmlView(model.getContent(AppSetting.getInstance(getActivity()).getDomain(), listItem.getCn()), getActivity());
                break;
        }
    }

    /*
     * Set Subject
     */
    public void setSubject(String subject) {
        tvSubject.setText(subject);
    }

    public void setCreator(String creator) {
        tvCreator.setText(creator);
    }

    /*
     * Set Date
     */
    public void setDate(String date) {
        tvDateText.setText(date);
    }

    /**
     * Only the "to" label is affected. The cc label's visibility is set by setComments.
     */
    public void setCommentLabelVisible(boolean show) {
        tvToLabel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /*
     * Set Content
     */
    public void setContent(String content) {
        TextAppFormater.setTextForWebView(webview, content);
    }

    public void setDueDate(String duedate) {
        tvDueDate.setText(duedate);
    }

    public CircularViewDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(CircularViewDelegate delegate) {
        this.delegate = delegate;
    }


    /**
     * Replies that arrive after the fragment is detached are dropped, since getActivity would then
     * be null. Each case casts msg.obj to the type that onHttpCompleted parsed for the same id, so
     * the two switches have to stay in step.
     */
    private void onHandleResponse(final Message msg) {
        if (!isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    // On success refresh starts a new load, so the progress indicator stays on
                    // until that load finishes. On failure it is stopped here.
                    case C.ID_WRITE_COMMENT:
                        CommonResponse refreshResponse = (CommonResponse) msg.obj;
                        if (refreshResponse != null && refreshResponse.isOk()) {
                            refresh();
                        } else {
                            if (refreshResponse != null)
                                Toast.makeText(getActivity(), refreshResponse.getMsg(), Toast.LENGTH_LONG).show();
                            getSendRequestable().onRequestFinish();
                        }
                        break;
                    case C.ID_EDIT_INIT:
                        BoardMemoInitEdit res = (BoardMemoInitEdit) msg.obj;
                        // Opens the memo editor as a dialog, filled from the edit-init response.
                        BoardMemoFragment.createInstance(res).show(getActivity().getSupportFragmentManager(), "dialog");
                        break;
                    case C.ID_DELETE_VIEW:
                        CommonResponse response = (CommonResponse) msg.obj;
                        // A successful delete asks the host to reload its list. A null response
                        // shows no message.
                        if (response != null && response.isOk()) {
                            getSendRequestable().onRequestFinish();
                            delegate.onNeedRefreshList();
                        } else if (response != null) {
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case REQUEST_ID_RECEIPT:
                        CommonResponse response1 = (CommonResponse) msg.obj;
                        if (response1 != null && response1.isOk()) {
                            Toast.makeText(getActivity(), R.string.circular_receipt_success_msg, Toast.LENGTH_LONG).show();
                            refresh();
                        } else {
                            getSendRequestable().onRequestFinish();
                            if (response1 != null)
                                Toast.makeText(getActivity(), response1.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case C.ID_MOVE_CLOUD:
                        MoveCloudResponse moveResponse = (MoveCloudResponse) msg.obj;
                        // The move counts as successful if either flag is set. When the response
                        // is null, a fixed error string is shown instead of the server's error.
                        if (moveResponse != null && (moveResponse.isSuccess() || moveResponse.isOk())) {
                            Toast.makeText(getActivity(), R.string.move_cloud_success_msg, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), moveResponse != null ? moveResponse.getError()
                                    : getString(R.string.move_cloud_error_msg), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case C.ID_REQUEST_VIEW:
                        // A null model leaves the screen in the empty state that refreshView set
                        // up and does not touch the menu.
                        model = (CircularViewModel) msg.obj;
                        if (model != null) {
                            setModel(model);
                            getBaseActivity().invalidateMyOptionsMenu();
                        }
                        break;
                    case REQUEST_ID_RATE:
                        CommonResponse commonResponse = (CommonResponse) msg.obj;
                        if (commonResponse.isOk()) {
                            Toast.makeText(getActivity(), R.string.todo_rate_success_msg, Toast.LENGTH_LONG).show();
                            refresh();
                        } else {
                            getSendRequestable().onRequestFinish();
                            Toast.makeText(getActivity(), commonResponse.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Step one of the password flow. A successful password check goes on to the
                    // normal view request. On failure the progress is stopped and the view
                    // is left through onBackPressed().
                    case C.ID_CHECK_PASS:
                        CommonResponse response2 = (CommonResponse) msg.obj;
                        if (response2 != null && response2.isSuccess()) {
                            sendRequest(C.ID_REQUEST_VIEW);
                        } else {
                            if (response2 != null)
                                Toast.makeText(getActivity(), response2.getMsg(), Toast.LENGTH_LONG).show();
                            getSendRequestable().onRequestFinish();
                            getActivity().onBackPressed();
                        }
                        break;
                }
                // Requests that refresh the view or finish on their own keep the progress running here
                if (REQUEST_ID_RATE != msg.arg1 && msg.arg1 != C.ID_CHECK_PASS && msg.arg1 != C.ID_WRITE_COMMENT && msg.arg1 != REQUEST_ID_RECEIPT && msg.arg1 != REQUEST_ID_RATE)
                    getSendRequestable().onRequestFinish();
            }
        });
    }

    /**
     * The bytes are turned into a string with the platform default charset before Gson parses
     * them. Message.obtain reuses a pooled message, and arg1 carries the request id. Ids not
     * listed leave obj null but still reach the handler, whose final check ends the progress for
     * them.
     */
    @Override
    public void onHttpCompleted(int what, IRequestItem item, byte[] data) {
        Gson gson = new Gson();
        String response = new String(data);
        Message message = Message.obtain();
        message.arg1 = what;
        switch (what) {
            case C.ID_VALIDATE_DATA:
                message.obj = gson.fromJson(response, PermissionResponse.class);
                break;
            case C.ID_READ_HISTORY:
                message.obj = gson.fromJson(response, BoardHistoryModel.class);
                break;
            case C.ID_DELETE_VIEW:
                message.obj = gson.fromJson(response, CommonResponse.class);
                break;
            case C.ID_WRITE_COMMENT:
                message.obj = gson.fromJson(response, CommonResponse.class);
                break;
            case C.ID_EDIT_INIT:
                message.obj = gson.fromJson(response, BoardMemoInitEdit.class);
                break;
            case C.ID_MOVE_CLOUD:
                message.obj = gson.fromJson(response, MoveCloudResponse.class);
                break;
            case REQUEST_ID_RATE:
            case REQUEST_ID_RECEIPT:
                message.obj = gson.fromJson(response, CommonResponse.class);
                break;
            case C.ID_REQUEST_VIEW:
                // Only the rows of the wrapper reach the handler. A null wrapper leaves obj null,
                // which case C.ID_REQUEST_VIEW treats as "no model".
                CircularViewModel.Wrapper wrapper = gson.fromJson(response, CircularViewModel.Wrapper.class);
                if (wrapper != null)
                    message.obj = wrapper.getRows();
                break;
            case C.ID_CHECK_PASS:
                message.obj = gson.fromJson(response, CommonResponse.class);
                break;
        }
        onHandleResponse(message);
    }

    /**
     * The request id and item are not used. Every failure goes to the base class error handler
     * with no response.
     */
    @Override
    public void onHttpError(int what, IRequestItem item) {
        onHandleRequestError(null);
    }

    public CircularViewModel getModel() {
        return model;
    }

    /**
     * The result arrives as C.ID_DELETE_VIEW. On success the host is asked to refresh its list.
     */
    public void delete() {
        HttpItem item = requestManager.deleteItem(listItem.getSeqno(), listItem.getCn(), C.ID_DELETE_VIEW);
        item.setDelegate(this);
        sendRequest(item);
    }

    /**
     * The result arrives as REQUEST_ID_RECEIPT. A success shows a confirmation and reloads the
     * view, and a failure stops the progress and shows the server message.
     */
    public void receiptRequest(String comment, boolean receipt, CircularViewTargetData data) {
        HttpItem item = requestManager.receiptRequest(listItem.getSeqno(), listItem.getCn(), comment, receipt, data, REQUEST_ID_RECEIPT);
        item.setDelegate(this);
        sendRequest(item);
    }

    public CircularListItem getListItem() {
        return listItem;
    }

    /**
     * The result arrives as C.ID_MOVE_CLOUD and only produces a toast. The view is not reloaded.
     */
    public void moveToCloud(CirViewAttachment attachment) {
        HttpItem item = requestManager.moveToCloud(attachment, listItem.getSeqno(), listItem.getCn(), C.ID_MOVE_CLOUD);
        item.setDelegate(this);
        sendRequest(item);
    }


    /**
     * The result arrives as REQUEST_ID_RATE. A success shows a message and reloads the view so the
     * new poll results are drawn.
     */
    public void onRate(CircularViewVoteItem voteItem) {
        HttpItem item = requestManager.rate(voteItem, listItem.getSeqno(), listItem.getCn(), REQUEST_ID_RATE);
        item.setDelegate(this);
        sendRequest(item);
    }

    /**
     * Implemented by the host activity, which onAttach casts to this type. onViewMenuClicked comes
     * from the add menu button, onImportClicked from the vote button, and onNeedRefreshList after
     * a successful delete.
     */
    public interface CircularViewDelegate {
        void onViewMenuClicked(View view, CircularViewModel viewModel, CircularListItem listItem);

        void onImportClicked(CircularViewModel model, CircularListItem listItem);

        void onNeedRefreshList();
    }
}
