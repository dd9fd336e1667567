/*
 * Shows one project ticket in detail. It fetches the ticket by the pseq and tseq taken from its
 * arguments. On success it stores the response, refreshes the menu, renders the header, info list,
 * HTML body and attachments, and then requests the history, whose rows become comment cells. Each
 * HTTP request carries one of the ID_REQUEST constants, which comes back as stt; onHttpCompleted
 * uses it to pick the Gson target class, and onHandleResponse uses it on the UI thread to pick the
 * branch that handles the result. The host activity must implement PrjTicketViewFragmentDelegate
 * and receives the edit, change, reply, download and delete-completed callbacks.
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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketAttachFileModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketHistoryResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketTimelineModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketViewResponseModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.utils.WebViewSupporter;
import com.google.gson.Gson;
import com.dalvador.core.widget.roundimageview.RoundedImageView;

import java.util.List;

public class PrjTicketViewFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Passed as the tag to showMessageDialog when deleting a reply fails.
     */
    public static final String TAG = "PrjTicketViewFragment";
    /**
     * Argument keys written by the createInstance overloads and read in onActivityCreated.
     */
    private static final String KEY_PSEQ = "key_pseq";
    private static final String KEY_TSEQ = "key_tseq";
    /**
     * Public dialog ids passed to ConfirmDialog.createInstance together with the item to delete,
     * so code outside this class can tell a reply delete from a ticket delete.
     */
    public static final int ID_CONFIRM_DELETE_TICKET_REPLY = 31;
    public static final int ID_CONFIRM_DELETE_TICKET = 32;

    /**
     * Request ids are sent with each HttpItem and come back as stt and then msg.arg1. They must
     * stay distinct, because one value selects both the parse class and the handler branch.
     */
    private static final int ID_REQUEST_VIEW_DETAIL = 0;
    private static final int ID_REQUEST_TICKET_HISTORY = 1;
    private static final int ID_REQUEST_TICKET_TIMELINE = 2;
    private static final int ID_REQUEST_TICKET_REPLY_DELETE = 3;
    private static final int ID_REQUEST_TICKET_DELETE = 4;
    private ViewGroup layout_list;
    private ViewGroup layout_comment;
    private TextView tv_prj_name, tv_prj_date, tv_count_attach, tv_comment_label;
    private RelativeLayout layoutWebContent;
    private WebView webview;
    private View view_attchment;
    private ListView lvAttachment;
    private CheckBox btn_expand_attachment;
    private PrjAttachfileAdapter attachAdapter;
    private LayoutInflater mInflater;

    /**
     * Project and ticket identifiers from the arguments, or "" when a key is absent. They are
     * reused by every request and by each download URL.
     */
    private String pseq, tseq;
    private ImageLoader imageLoader;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        imageLoader = ImageLoader.getInstance(activity);
        imageLoader.setDefaultImgId(R.drawable.default_avatar);
        delegate = (PrjTicketViewFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prj_ticket_detail, container, false);
        findView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments no request is sent, and pseq and tseq stay null.
        if (getArguments() != null) {
            pseq = getArguments().getString(KEY_PSEQ, "");
            tseq = getArguments().getString(KEY_TSEQ, "");
            requestTicketView(ID_REQUEST_VIEW_DETAIL, pseq, tseq);
        }
        // mInflater is used only by applyListBaseInfo and applyTicketHistory, which run from
        // response handling.
        mInflater =  (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onPrepareMyOptionsMenu(ViewGroup menuView) {
        super.onPrepareMyOptionsMenu(menuView);

        // Until a detail response succeeds, the three items keep whatever visibility the menu
        // layout gives them.
        if(prjTicketViewResponseModel == null) return;

        menuView.findViewById(R.id.menu_change).setVisibility(View.VISIBLE);
        menuView.findViewById(R.id.menu_edit).setVisibility(View.VISIBLE);
        menuView.findViewById(R.id.menu_delete).setVisibility(View.VISIBLE);

        PrjTicketViewResponseModel.AttrEntity attr = prjTicketViewResponseModel.getAttr();
        if(attr.isIs_defer() || attr.isIs_complete()){
            menuView.findViewById(R.id.menu_change).setVisibility(View.GONE);
            menuView.findViewById(R.id.menu_edit).setVisibility(View.GONE);
            menuView.findViewById(R.id.menu_delete).setVisibility(View.GONE);
        }else{
            if(prjTicketViewResponseModel.getRows().getTicket().isIs_self()){
                if(prjTicketViewResponseModel.getRows().getReply() != null &&
                        prjTicketViewResponseModel.getRows().getReply().size() != 0){
                    menuView.findViewById(R.id.menu_delete).setVisibility(View.GONE);
                }
            }else{
                menuView.findViewById(R.id.menu_edit).setVisibility(View.GONE);
                menuView.findViewById(R.id.menu_delete).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        switch (v.getId()) {
            case R.id.menu_back:
                getActivity().onBackPressed();
                break;
            case R.id.menu_change:
                if(delegate!=null){
                    // "0" is passed as the trseq argument for a ticket-level change.
                    delegate.PrjTicketViewFragmentDelegate_OnChangeTicket(pseq, tseq, "0");
                }
                break;
            case R.id.menu_edit:
                if(delegate != null){
                    delegate.PrjTicketViewFragmentDelegate_OnEditTicket(pseq, tseq);
                }
                break;
            case R.id.menu_timeline:
                // The timeline is fetched again on each press and is not cached here.
                requestTicketTimeline(ID_REQUEST_TICKET_TIMELINE, pseq, tseq);
                break;
            case R.id.menu_delete:
                PrjTicketViewResponseModel.RowsEntity.TicketEntity ticket = prjTicketViewResponseModel.getRows().getTicket();
                if(ticket != null){
                    ConfirmDialog.createInstance(R.string.delete_item_title, R.string.proj_confirm_del_ticket, ID_CONFIRM_DELETE_TICKET, ticket).show(getActivity().getSupportFragmentManager(), "dialog");
                }
                break;
        }
        return super.onOptionsItemSelected(v);
    }

    /**
     * Uses the entity's own seq_no and tseq_no rather than the fragment fields. The result is
     * handled under ID_REQUEST_TICKET_DELETE. Nothing in this class calls it.
     */
    public void requestDeleteTicket(PrjTicketViewResponseModel.RowsEntity.TicketEntity entity){
        HttpItem httpItem = RequestManager.requestTicketDelete(getActivity(), ID_REQUEST_TICKET_DELETE, entity.getSeq_no(), entity.getTseq_no());
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    /**
     * Sends the fragment's pseq and tseq plus the reply id. On success the handler refreshes the
     * whole view.
     */
    public void requestDeleteTicketReply(String trseq){
        HttpItem httpItem = RequestManager.requestTicketReplyDelete(getActivity(), ID_REQUEST_TICKET_REPLY_DELETE, pseq, tseq, trseq);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    /**
     * One call updates both sections, because a successful detail response re-renders the ticket
     * and then requests the history again.
     */
    public void refresh(){
        requestTicketView(ID_REQUEST_VIEW_DETAIL, pseq, tseq);
    }

    /**
     * Clears the container before adding one cell per entry, so a refresh does not duplicate rows.
     * Inflating with a null root drops the layout params of the cell's XML root.
     */
    private void applyListBaseInfo(List<PairValueEntry> items){
        layout_list.removeAllViews();
        for(PairValueEntry entry : items){
            View view = mInflater.inflate(R.layout.cell_prj_ticket_detail, null);
            TextView tv_title = view.findViewById(R.id.tv_title);
            TextView tv_value = view.findViewById(R.id.tv_value);
            RoundedImageView iv_icon = view.findViewById(R.id.iv_icon);

            tv_title.setText(entry.title);
            tv_value.setText(entry.value);

            // type 1 entries carry a user whose photo is shown
            if(entry.type == 1){
                iv_icon.setVisibility(View.VISIBLE);
                imageLoader.DisplayImage(RequestManager.getLinkPhoto(getActivity(), entry.uno, entry.ucn), (ImageView) iv_icon, -1);
            }else {
                iv_icon.setVisibility(View.GONE);
            }
            layout_list.addView(view);
        }
    }

    private void applyTicketHistory(PrjTicketHistoryResponseModel model){
        // Rebuilt from scratch on each history response. Each cell gets its own listener that
        // captures its entry, so delete, reply and edit act on that row's trseq.
        layout_comment.removeAllViews();
        for(PrjTicketHistoryResponseModel.TicketHistoryModel entry : model.getRows()){
            View view = mInflater.inflate(R.layout.cell_prj_ticket_history, layout_comment, false);

            TextView tv_writer = view.findViewById(R.id.tv_writer);
            TextView tv_date = view.findViewById(R.id.tv_date);
            TextView tv_change_data = view.findViewById(R.id.tv_change_data);
            TextView tv_memo = view.findViewById(R.id.tv_memo);
            ViewGroup layout_edit = view.findViewById(R.id.layout_edit);
            ImageView btn_reply = view.findViewById(R.id.btn_reply);
            ImageView btn_edit = view.findViewById(R.id.btn_edit);
            ImageView btn_delete = view.findViewById(R.id.btn_delete);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        case R.id.btn_delete:
                            // The dialog carries the history entry so the confirm result can
                            // identify the reply to delete.
                            ConfirmDialog.createInstance(R.string.delete_item_title, R.string.proj_confirm_del_ticket_reply, ID_CONFIRM_DELETE_TICKET_REPLY, entry).show(getActivity().getSupportFragmentManager(), "dialog");
                            break;
                        case R.id.btn_reply:
                            if(delegate != null){
                                // The reply and edit buttons call the same host method and differ
                                // only in the command string, "reply" or "edit".
                                delegate.PrjTicketViewFragmentDelegate_OnTicketReplyEdit(pseq, tseq, entry.getTrseq_no(), "reply");
                            }
                            break;
                        case R.id.btn_edit:
                            if(delegate != null){
                                delegate.PrjTicketViewFragmentDelegate_OnTicketReplyEdit(pseq, tseq, entry.getTrseq_no(), "edit");
                            }
                            break;
                    }
                }
            };

            btn_delete.setOnClickListener(clickListener);
            btn_reply.setOnClickListener(clickListener);
            btn_edit.setOnClickListener(clickListener);
            // Safe to read the stored model here, because history is requested only after a
            // successful detail response sets it. This code only shows layout_edit; its hidden
            // state comes from the cell layout.
            if(!prjTicketViewResponseModel.getAttr().isIs_defer() && !prjTicketViewResponseModel.getAttr().isIs_complete()){
                layout_edit.setVisibility(View.VISIBLE);
            }

            // Empty writer, date or comment fields leave the cell's default text unchanged.
            if(!TextUtils.isEmpty(entry.getCuser_text())) {
                tv_writer.setText(Html.fromHtml(entry.getCuser_text()));
            }
            if(!TextUtils.isEmpty(entry.getReg_date())) {
                tv_date.setText(entry.getReg_date());
            }
            // Example: changes ("Status","Done") and ("Priority","High") join into "<b>Status</b>
            // Done<br><b>Priority</b> High", rendered as two lines with bold labels.
            if(entry.getChange_data()!=null && entry.getChange_data().size() > 0){
                tv_change_data.setVisibility(View.VISIBLE);
                StringBuilder changeText = new StringBuilder();
                for(PrjTicketHistoryResponseModel.TicketHistoryModel.ChangeDataModel model_change : entry.getChange_data()){
                    if(changeText.length() > 0) changeText.append("<br>");
                    changeText.append("<b>" + model_change.getCtype_text()+"</b> " + model_change.getStatus_text());
                }
                tv_change_data.setText(Html.fromHtml(changeText.toString()));
            }
            if(!TextUtils.isEmpty(entry.getComment())){
                tv_memo.setText(Html.fromHtml(entry.getComment()));
            }
            layout_comment.addView(view);
        }
    }

    private void setModel(PrjTicketViewResponseModel model){
        // The subject is rendered as HTML. The body goes to the WebView only when it is non-empty;
        // otherwise its container is hidden.
        PrjTicketViewResponseModel.RowsEntity.TicketEntity ticket = model.getRows().getTicket();
        tv_prj_name.setText(Html.fromHtml(ticket.getPsubject()));
        tv_prj_date.setText(ticket.getReg_date());
        applyListBaseInfo(ticket.getDataValueEntry(getActivity()));

        if(TextUtils.isEmpty(ticket.getContent())){
            layoutWebContent.setVisibility(View.GONE);
        }else{
            layoutWebContent.setVisibility(View.VISIBLE);
            TextAppFormater.setTextForWebView(webview, ticket.getContent());
        }

        if(ticket.getFile_list()!=null && ticket.getFile_list().size() > 0){
            view_attchment.setVisibility(View.VISIBLE);
            // Example: three attachments give the label "(3 file)".
            tv_count_attach.setText("(" + ticket.getFile_list().size() + " file)");
            // The expand toggle gets its listener only when there are attachments. With none, the
            // list is also hidden in case an earlier expand left it visible.
            btn_expand_attachment.setOnClickListener(this);
        }else {
            view_attchment.setVisibility(View.GONE);
            lvAttachment.setVisibility(View.GONE);
        }

        // Runs even for a null or empty list, so the adapter always reflects the latest response.
        setListAttachFiles(ticket.getFile_list());
    }

    private void setListAttachFiles(List<PrjTicketAttachFileModel> listAttachFiles){
        // A new adapter replaces the old one on every call, and the item click listener is set
        // again each time.
        attachAdapter = new PrjAttachfileAdapter(getActivity());
        lvAttachment.setAdapter(attachAdapter);
        lvAttachment.setOnItemClickListener(this);
        attachAdapter.setListDatas(listAttachFiles);
    }

    private void requestTicketTimeline(int requestId,  String pseq, String tseq){
        // Like the other request helpers, this registers the fragment as the HTTP delegate and
        // passes the request id, which comes back as stt.
        HttpItem httpItem = RequestManager.requestTicketTimeline(getActivity(), requestId, pseq, tseq);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    private void requestTicketView(int requestId, String pseq, String tseq){
        HttpItem httpItem = RequestManager.requestTicketView(getActivity(), requestId, pseq, tseq);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    private void requestTicketHistory(int requestId, String pseq, String tseq){
        HttpItem httpItem = RequestManager.requestTicketHistory(getActivity(), requestId, pseq, tseq);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    private void findView(View view){
        // The web content starts hidden until setModel finds a non-empty body. The WebView client
        // comes from WebViewSupporter.
        tv_prj_name = (TextView) view.findViewById(R.id.tv_prj_name);
        tv_prj_date = (TextView) view.findViewById(R.id.tv_prj_date);

        layout_list = (ViewGroup) view.findViewById(R.id.layout_list);
        layout_comment = (ViewGroup) view.findViewById(R.id.layout_comment);

        layoutWebContent = (RelativeLayout) view.findViewById(R.id.layout_web_content);
        layoutWebContent.setVisibility(View.GONE);
        webview = (WebView) view.findViewById(R.id.webview);
        webview.setWebViewClient(WebViewSupporter.createClient());

        lvAttachment = (ListView) view.findViewById(R.id.lvAttachment);
        view_attchment = view.findViewById(R.id.view_attchment);
        tv_count_attach = (TextView) view.findViewById(R.id.tv_count_attach);
        btn_expand_attachment = (CheckBox) view.findViewById(R.id.btn_expand_attachment);

        tv_comment_label = (TextView) view.findViewById(R.id.tv_comment_label);
    }

    public static PrjTicketViewFragment createInstance(Bundle bundle){
        // A null bundle leaves the fragment without arguments, so onActivityCreated sends no
        // request.
        PrjTicketViewFragment fragment = new PrjTicketViewFragment();
        if(bundle!=null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private static final String KEY_TICKET_ROW = "key_ticket_row";
    public static PrjTicketViewFragment createInstance(PrjTicketResponseModel.RowTicket model){
        Bundle args = new Bundle();
        // A null model gives an empty bundle; getString then returns the "" default, and the
        // detail request is sent with empty ids.
        if(model != null){
            args.putString(KEY_PSEQ, model.getSeq_no());
            args.putString(KEY_TSEQ, model.getTseq_no());
        }
        return createInstance(args);
    }

    public static PrjTicketViewFragment createInstance(String pseq, String tseq){
        Bundle args = new Bundle();
        args.putString(KEY_PSEQ, pseq);
        args.putString(KEY_TSEQ, tseq);
        return createInstance(args);
    }

    /**
     * Set in onAttach and cleared in onDetach; every call site checks it for null.
     */
    private PrjTicketViewFragmentDelegate delegate;
    /**
     * The latest successful detail response. The menu, history rendering and delete action read
     * it, and only a successful refresh replaces it.
     */
    private PrjTicketViewResponseModel prjTicketViewResponseModel;

    private void onHandleResponse(Message msg){
        // runOnUiThread runs the body at once when already on the UI thread and otherwise posts
        // it, so view updates always happen on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1){
                    case ID_REQUEST_VIEW_DETAIL:
                        // The field is assigned only after the success check. The options menu only
                        // tests it for null.
                        PrjTicketViewResponseModel viewModel = (PrjTicketViewResponseModel) msg.obj;
                        if(viewModel!=null && viewModel.isSuccess()){
                            prjTicketViewResponseModel = viewModel;
                            getBaseActivity().invalidateMyOptionsMenu();
                            setModel(prjTicketViewResponseModel);
                            // History is chained here rather than requested in parallel, so
                            // applyTicketHistory can rely on the stored model's attr.
                            requestTicketHistory(ID_REQUEST_TICKET_HISTORY, pseq, tseq);
                        }
                        break;
                    case ID_REQUEST_TICKET_HISTORY:
                        PrjTicketHistoryResponseModel model = (PrjTicketHistoryResponseModel) msg.obj;
                        if(model!=null && model.isSuccess()){
                            // An empty history hides both the label and the container, so a
                            // refresh after the last reply is deleted clears the old cells from
                            // view.
                            if(model.getRows().size() > 0){
                                tv_comment_label.setVisibility(View.VISIBLE);
                                layout_comment.setVisibility(View.VISIBLE);
                                applyTicketHistory(model);
                            }else {
                                tv_comment_label.setVisibility(View.GONE);
                                layout_comment.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case ID_REQUEST_TICKET_TIMELINE:
                        PrjTicketTimelineModel timelineModel = (PrjTicketTimelineModel) msg.obj;
                        if(timelineModel != null && timelineModel.isSuccess()){
                            if(timelineModel.getRows() != null && timelineModel.getRows().size() > 0){
                                PrjTicketTimelineDialog timelineDialog = PrjTicketTimelineDialog.createInstance(timelineModel);
                                timelineDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                                timelineDialog.show(getActivity().getSupportFragmentManager(), "dialog");
                            }else {
                                Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case ID_REQUEST_TICKET_REPLY_DELETE:
                        CommonResponse commonResponse = (CommonResponse) msg.obj;
                        if(commonResponse != null && commonResponse.isSuccess()){
                            // Ends the delete request's state before refresh sends the next
                            // request; the shared onRequestFinish below also runs for this branch.
                            getSendRequestable().onRequestFinish();
                            refresh();
                        }else {
                            // When parsing produced no response, the generic delete error string
                            // is shown instead of a server message.
                            showMessageDialog("", commonResponse != null ? commonResponse.getMsg() : getString(R.string.delete_error_msg), TAG);
                        }
                        break;
                    case ID_REQUEST_TICKET_DELETE:
                        CommonResponse response = (CommonResponse) msg.obj;
                        if(response != null && response.isSuccess()){
                            if(delegate != null){
                                delegate.PrjTicketViewFragmentDelegate_OnDeleteCompleted();
                                // This return skips the shared onRequestFinish below, leaving the
                                // next step to the host. With a null delegate, control falls
                                // through to break and the request still finishes.
                                return;
                            }
                        }else {
                            Toast.makeText(getActivity(), R.string.delete_error_msg, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                // Runs for every branch except a successful ticket delete with a delegate present,
                // including unknown ids and failed parses.
                onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int stt, IRequestItem item, byte[] data) {
        if (!isAdded()) {
            return;
        }
        // new String(byte[]) decodes with the platform default charset.
        String strresponse = new String(data);
        Log.v("VKD", strresponse);
        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = stt;
        switch (stt){
            case ID_REQUEST_VIEW_DETAIL:
                msg.obj = gson.fromJson(strresponse, PrjTicketViewResponseModel.class);
                break;
            case ID_REQUEST_TICKET_HISTORY:
                msg.obj = gson.fromJson(strresponse, PrjTicketHistoryResponseModel.class);
                break;
            case ID_REQUEST_TICKET_TIMELINE:
                msg.obj = gson.fromJson(strresponse, PrjTicketTimelineModel.class);
                break;
            case ID_REQUEST_TICKET_REPLY_DELETE:
                msg.obj = gson.fromJson(strresponse, CommonResponse.class);
                break;
            case ID_REQUEST_TICKET_DELETE:
                msg.obj = gson.fromJson(strresponse, CommonResponse.class);
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int stt, IRequestItem item) {
        if (!isAdded()) {
            return;
        }
        Message msg = Message.obtain();
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_expand_attachment){
            v.setSelected(!v.isSelected());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_attchment.getLayoutParams();
            // collapsed attachment bar sticks to the bottom of the parent
            if(v.isSelected()) {
                lvAttachment.setVisibility(View.VISIBLE);
                // In RelativeLayout, addRule with 0 as the anchor clears a boolean rule such as
                // ALIGN_PARENT_BOTTOM.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lvAttachment.setVisibility(View.GONE);
            }
            // The params are reassigned so the layout change takes effect.
            view_attchment.setLayoutParams(params);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PrjTicketAttachFileModel model = (PrjTicketAttachFileModel) parent.getItemAtPosition(position);
        model.setMode("ticket");
        if(delegate != null) {
            model.setUrl(buildRequestDownloadForTicket(pseq, tseq, model.getTrseq(), model.getMode(), model.getTaseq()));
            delegate.PrjTicketViewFragmentDelegate_OnDownloadAttachfile(model);
        }
    }

    /**
     * Example: "5", "9", "2", "ticket", "7" give
     * /ngw/project/ticket/download/?pseq=5&tseq=9&trseq=2&mode=ticket&file=7. Values are inserted
     * as they are, and a null is rendered as "null".
     */
    private String buildRequestDownloadForTicket(String pseq, String tseq, String trseq, String mode, String file){
        return String.format("/ngw/project/ticket/download/?pseq=%s&tseq=%s&trseq=%s&mode=%s&file=%s", pseq, tseq, trseq, mode, file);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_prj_ticket_view;
    }

    /**
     * Implemented by the host activity, which onAttach casts to this type. The ids passed are the
     * fragment's pseq, tseq and, for replies, the history entry's trseq.
     */
    public interface PrjTicketViewFragmentDelegate{
        void PrjTicketViewFragmentDelegate_OnTicketReplyEdit(String pseq, String tseq, String trseq, String cmd);
        void PrjTicketViewFragmentDelegate_OnDownloadAttachfile(TicketAttachFile model);
        void PrjTicketViewFragmentDelegate_OnEditTicket(String pseq, String tseq);
        void PrjTicketViewFragmentDelegate_OnChangeTicket(String pseq, String tseq, String trseq);
        void PrjTicketViewFragmentDelegate_OnDeleteCompleted();
    }
}
