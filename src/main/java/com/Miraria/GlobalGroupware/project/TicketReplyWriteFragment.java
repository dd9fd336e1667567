/*
 * Screen for writing a reply to a project ticket, in one of three modes ("add", "reply" or "edit")
 * passed through fragment arguments. Once the activity exists it loads the reply form from the
 * server, and the JSON answer becomes the shared TicketReplyWriteModel, which the add/reply or
 * edit initializer uses to fill the views. Spinner choices and checkbox toggles write straight
 * into that model. On save the visible fields are validated and copied into it, and when the
 * editor HTML arrives the model is posted together with its files. Every HTTP answer is routed by
 * request ID through onHttpCompleted, packed into a Message and handled on the UI thread, while an
 * attachment deletion keeps its pending file in a field until the user confirms the server's
 * success dialog.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.core.http.UploadFileManager;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.project.model.TicketReplyWriteModel;
import com.Miraria.GlobalGroupware.project.model.TicketReplyWriteRespond;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting activity must implement TicketWriteFragment.TicketWriteDelegate. The fragment
 * registers itself as HTTP delegate, HTML editor callback, spinner, checkbox and dialog listener,
 * so most events arrive through the interface methods below rather than through separate listener
 * objects.
 */
public class TicketReplyWriteFragment extends BaseWriteFragment implements View.OnClickListener, IHttpManagerDelegate, IHtmlEditor, AdapterView.OnItemSelectedListener, MessageDialog.MessageDialogDelegate, BaseWriteFragment.DeleteTicketAttachmentDelegate, CompoundButton.OnCheckedChangeListener {

    private EditText ticketTitle;
    private EditText ticketType;
    private WebView webView;
    private LinearLayout lnAttachment;
    private RadioGroup radioGroupPriority;
    private Spinner workerSpinner;
    private Spinner ticketSpinner;
    /**
     * Attachment whose server-side delete is in flight or awaiting confirmation, and null when
     * none is. It is set in onDeleteAttachment and cleared on a failed delete, on a network error
     * for that request, or after the confirmed removal.
     */
    private TicketAttachFile tempTicketAttachFile;


    /**
     * Request IDs tagged on each HttpItem; onHttpCompleted and onHandleResponse pick their branch
     * by these values, so each must stay distinct.
     */
    private final static int TICKET_REPLY_ADD_INIT = 9;
    private final static int TICKET_REPLY_EDIT_INIT = 10;
    private final static int TICKET_REPLY_SAVE_INIT = 11;
    private final static int TICKET_ATTACHMENT_DELETE_INIT = 13;
    private final static int TICKET_REPLY_INIT = 14;

    /**
     * Bundle keys written by newInstance and read back in onActivityCreated.
     */
    private final static String PROJECT_ID = "project_id";
    private final static String TICKET_ID = "ticket_id";
    private final static String TICKET_REPLY_ID = "ticket_reply_id";
    private final static String TICKET_MODE = "ticket_mode";

    private String projectId;
    private String ticketId;
    private String ticketReplyId;
    private String ticketMode;
    private EditText edtCloseBy;

    private LinearLayout ticketStatusLayout;

    private CheckBox cbkSentMail;
    private CheckBox cbkSentSms;

    /**
     * Replaced wholesale by each form-load response and null until the first one arrives, which is
     * why onCheckedChanged checks it before writing.
     */
    private TicketReplyWriteModel ticketReplyWriteModel;

    private TicketWriteFragment.TicketWriteDelegate delegate;

    @Override
    public void onAttach(Activity activity) {

        // A host activity that does not implement TicketWriteDelegate fails here with
        // ClassCastException; the delegate is called after a successful save.
        delegate = (TicketWriteFragment.TicketWriteDelegate) activity;

        super.onAttach(activity);

    }

    /**
     * Values go into the arguments bundle rather than fields so they are kept when the fragment is
     * re-created. The mode should be add, edit or reply, since sendEditRequest ignores any other
     * value.
     */
    public static TicketReplyWriteFragment newInstance(String projectId, String ticketId, String ticketReplyId, String mode){
        TicketReplyWriteFragment ticketReplyWriteFragment = new TicketReplyWriteFragment();
        Bundle args = new Bundle();
        args.putString(PROJECT_ID, projectId);
        args.putString(TICKET_ID, ticketId);
        args.putString(TICKET_REPLY_ID, ticketReplyId);
        args.putString(TICKET_MODE, mode);
        ticketReplyWriteFragment.setArguments(args);
        return ticketReplyWriteFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are read only here, after onCreateView has bound the views, so the load
        // response has views to fill.
        projectId = getArguments().getString(PROJECT_ID);
        ticketId = getArguments().getString(TICKET_ID);
        ticketReplyId = getArguments().getString(TICKET_REPLY_ID);
        ticketMode = getArguments().getString(TICKET_MODE);

        sendEditRequest(ticketMode, projectId, ticketId, ticketReplyId);
    }

    /**
     * The mode selects the request ID and therefore which initializer handles the answer: add goes
     * to TICKET_REPLY_ADD_INIT, edit to TICKET_REPLY_EDIT_INIT, reply to TICKET_REPLY_INIT. Any
     * other mode, including null, returns early and no form is loaded.
     */
    private void sendEditRequest(String ticketMode, String projectId, String ticketId, String ticketReplyId) {

        String lnk = getEditUrl(ticketMode, projectId, ticketId, ticketReplyId);
        HttpGet request = RequestBuilder.build(lnk, getActivity());
        HttpItem httpItem;

        if ( "add".equals(ticketMode)) {

            httpItem = new HttpItem(request, TICKET_REPLY_ADD_INIT);

        } else if ("edit".equals(ticketMode)){

            httpItem = new HttpItem(request, TICKET_REPLY_EDIT_INIT);

        } else if ("reply".equals(ticketMode)) {
            
            httpItem = new HttpItem(request, TICKET_REPLY_INIT);
            
        } else {
            return;
        }

        httpItem.setDelegate(this);
        // The result comes back to onHttpCompleted or onHttpError on this fragment.
        sendRequest(httpItem, true);
    }

    /**
     * Builds a relative path. For example, project 5, ticket 7, reply 3 in edit mode gives
     * /ngw/project/ticket/reply/?pseq=5&tseq=7&trseq=3&mode=edit, and a null id becomes the text
     * "null" through String.format.
     */
    private String getEditUrl(String ticketMode, String projectId, String ticketId, String ticketReplyId) {

        String format = "/ngw/project/ticket/reply/?pseq=%s&tseq=%s&trseq=%s&mode=%s";
        String lnk = String.format(format, projectId, ticketId, ticketReplyId, ticketMode);

        return lnk;
    }

    /**
     * Back hands control to the activity and Save starts submit; both paths return false.
     */
    @Override
    public boolean onOptionsItemSelected(View v) {

        if (v.getId() == R.id.ibBack) {

            getActivity().onBackPressed();

        } else if (v.getId() == R.id.ibSave) {

            submit();
        }

        return false;
    }

    /**
     * In edit mode the form fields are hidden, so validation and field copying are skipped and
     * only the HTML is requested. Otherwise the checks run in the order title, type, close-by,
     * assignee, and the first failure shows its error dialog and stops the save.
     */
    private void submit() {

        if ( "edit".equals(ticketMode)) {
            getHtmlContent();

        } else {
            if (!validTitle()) {
                MessageDialog dialog = MessageDialog.createInstance(getString(R.string.dialog_error_title), getString(R.string.proj_valid_ticket_missing_tile));
                ((BaseActivity) getActivity()).showDiaLog(dialog);
                return;
            }

            if (!validTicketType()) {
                MessageDialog dialog = MessageDialog.createInstance(getString(R.string.dialog_error_title), getString(R.string.project_ticket_type_error_msg));
                ((BaseActivity) getActivity()).showDiaLog(dialog);
                return;
            }

            if (!validCloseBy()) {
                MessageDialog dialog = MessageDialog.createInstance(getString(R.string.dialog_error_title), getString(R.string.proj_valid_missing_close_by));
                ((BaseActivity) getActivity()).showDiaLog(dialog);
                return;
            }

            if (!validUserAssign()) {
                MessageDialog dialog = MessageDialog.createInstance(getString(R.string.dialog_error_title), getString(R.string.proj_valid_missing_user_assign));
                ((BaseActivity) getActivity()).showDiaLog(dialog);
                return;
            }

            // Fields are copied into the model only after every check passes. Status, worker
            // number and notify flags were already written by the listeners.
            ticketReplyWriteModel.setSubject(ticketTitle.getText().toString());
            ticketReplyWriteModel.setTtype(ticketType.getText().toString());
            ticketReplyWriteModel.setResolve(edtCloseBy.getText().toString());
            ticketReplyWriteModel.setPrior(getPriority());

            // The save continues in onGotHtml once the editor hands back its HTML.
            getHtmlContent();
        }

    }

    /**
     * Edit mode changes only the body, notify flags and attachments, so title, type, status
     * layout, priority and status spinner are hidden.
     */
    private void initEditTicketReply() {

        ticketType.setVisibility(View.GONE);
        ticketTitle.setVisibility(View.GONE);
        // setChecked fires onCheckedChanged, which writes the same already-set flag back into the
        // model.
        if (ticketReplyWriteModel.isIs_mail()) {
            cbkSentMail.setChecked(true);
        }

        if (ticketReplyWriteModel.isIs_sms()) {
            cbkSentSms.setChecked(true);
        }

        ticketStatusLayout.setVisibility(View.GONE);
        radioGroupPriority.setVisibility(View.GONE);
        ticketSpinner.setVisibility(View.GONE);
        // The stored body is copied into the html field that the editor works with.
        ticketReplyWriteModel.setHtml(ticketReplyWriteModel.getContent());
        List<IWriteAttachment> attachmentList = ticketReplyWriteModel.getAttachments();

        // Files already on the server are appended to the attachment list before refreshAttachment
        // redraws it, so they show next to newly added ones.
        attachmentList.addAll(ticketReplyWriteModel.getFile_list());

        refreshAttachment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.project_write_ticket_reply_layout, null);
        // Both spinners get their adapters only in initAddTicketReply, so their selection
        // callbacks run only after a model exists.
        workerSpinner = view.findViewById(R.id.spnWorker);
        workerSpinner.setOnItemSelectedListener(this);
        cbkSentMail = view.findViewById(R.id.cbEmail);
        cbkSentSms = view.findViewById(R.id.cbSMS);
        cbkSentMail.setOnCheckedChangeListener(this);
        cbkSentSms.setOnCheckedChangeListener(this);
        radioGroupPriority = view.findViewById(R.id.rgPriority);
        lnAttachment = view.findViewById(R.id.lnAttachment);
        ticketTitle = view.findViewById(R.id.editTextSubject);
        webView = view.findViewById(R.id.webView);
        ticketSpinner = view.findViewById(R.id.spnTicketStatus);
        ticketSpinner.setOnItemSelectedListener(this);
        edtCloseBy = view.findViewById(R.id.edtCloseBy);
        ticketType = view.findViewById(R.id.spType);
        ticketStatusLayout = view.findViewById(R.id.status_cointainer);

        // Registers this fragment as the HTML editor callback and binds the web view inside its
        // scroll view, both through the base class.
        setHtmlEditor(this);
        ScrollView scrollView = view.findViewById(R.id.scrollView);
        setWebView(webView, scrollView);

        View expand = view.findViewById(R.id.buttonExpand);
        expand.setOnClickListener(this);

        View ivAttach = view.findViewById(R.id.ivAttach);
        ivAttach.setOnClickListener(this);

        View ivWrite = view.findViewById(R.id.ivWrite);
        ivWrite.setOnClickListener(this);
        // Attachment and note sections are set up by the base class from the same inflated view.
        initAttachmentPart(view);

        initNotePart(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the expand button is handled here; it toggles the attachment list between VISIBLE
        // and GONE.
        if (v.getId() == R.id.buttonExpand ) {
            lnAttachment.setVisibility(lnAttachment.getVisibility() == View.VISIBLE ? View.GONE: View.VISIBLE);
        }
    }

    @Override
    public WriteModel getModel() {
        // Returns the shared model, which is null before the first load response.
        return ticketReplyWriteModel;
    }


    /**
     * A title counts as missing only when it is exactly empty, so whitespace passes.
     * validTicketType below applies the same rule to the type field.
     */
    private boolean validTitle() {

        if ("".equals(ticketTitle.getText().toString())) {

            return false;
        } else {
            return true;
        }
    }

    private boolean validTicketType(){
        if ("".equals(ticketType.getText().toString())) {

            return false;
        } else {
            return true;
        }
    }

    /**
     * The close-by text is required only while its field is visible, and onItemSelected shows it
     * only for the close-by status.
     */
    private boolean validCloseBy() {
        if (edtCloseBy.getVisibility() == View.GONE) {
            return true;
        }

        if (edtCloseBy.getVisibility() == View.VISIBLE && "".equals(edtCloseBy.getText().toString())){
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same rule for the assignee: it is checked only while the worker spinner is shown for the
     * assign-to status, and a worker number of "" or "0" counts as none chosen.
     */
    private boolean validUserAssign() {
        if (workerSpinner.getVisibility() == View.GONE) {
            return true;
        }

        if (workerSpinner.getVisibility() == View.VISIBLE) {
            if ("".equals(ticketReplyWriteModel.getWorkno()) || "0".equals(ticketReplyWriteModel.getWorkno())) {
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.project_write_option_menu;
    }

    @Override
    public void notifyContentChanged() {

    }

    @Override
    public void beforeModeChange(int newMode) {

    }

    @Override
    public void onHttpCompleted(int requestID, IRequestItem item, byte[] data) {
        // The body is decoded with the platform default charset. The Message carries the request
        // ID in arg1 and the success flag in obj, and on failure, or for save and delete, it also
        // carries success and msg in its data bundle.
        String html = new String(data);
        Message message = Message.obtain();
        message.arg1 = requestID;
        JSONObject jsonObject;

        switch (requestID) {
            case TICKET_REPLY_ADD_INIT:
            case TICKET_REPLY_EDIT_INIT:
            case TICKET_REPLY_INIT:
                // All three load modes share one response shape. The model is replaced even on
                // failure, and the server message is kept only when success is false.
                Gson gson = new Gson();
                TicketReplyWriteRespond ticketReplyWriteRespond = gson.fromJson(html, TicketReplyWriteRespond.class);
                ticketReplyWriteModel = ticketReplyWriteRespond.getRows();
                message.obj = ticketReplyWriteRespond.isSuccess();
                if (!ticketReplyWriteRespond.isSuccess()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("success", ticketReplyWriteRespond.isSuccess());
                    bundle.putString("msg", ticketReplyWriteRespond.getMsg());
                    message.setData(bundle);
                }

                break;

            case TICKET_REPLY_SAVE_INIT:
            case TICKET_ATTACHMENT_DELETE_INIT:

                // Starts false, so JSON that cannot be parsed or lacks success leaves the request
                // failed. If only msg is missing, the flag is kept but no bundle is attached.
                boolean success = false;

                try {
                    jsonObject = new JSONObject(html);
                    success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("success", success);
                    bundle.putString("msg", msg);
                    message.setData(bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                message.obj = success;
            break;
        }

        // Handling moves to onHandleResponse, which switches to the UI thread.
        onHandleResponse(message);
    }

    private void onHandleResponse(final Message message) {

        // Dropped when the fragment is no longer attached, since the handler needs getActivity and
        // getString.
        if (!isAdded()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The base-class finish hook runs before any branch, on success and failure alike.
                onRequestFinish();
                int reqId = message.arg1;
                boolean success = (boolean) message.obj;
                // Add and reply share one initializer, which fills title, type, notify checkboxes
                // and both spinners.
                if ((reqId == TICKET_REPLY_ADD_INIT) || (reqId == TICKET_REPLY_INIT)) {

                    if (success) {

                        initAddTicketReply();

                    } else {
                        String msg = message.getData().getString("msg");
                        showMessageDialog("", msg, "write");
                    }

                } else if (reqId == TICKET_REPLY_SAVE_INIT) {

                    if (success) {
                        // Leaves the screen first, then tells the host activity that the reply was
                        // saved.
                        getActivity().onBackPressed();
                        delegate.onTicketReplySaveCompleted();
                    } else {
                        String msg = message.getData().getString("msg");
                        showMessageDialog("", msg, "write");
                    }

                } else if (reqId == TICKET_REPLY_EDIT_INIT) {

                    if (success) {

                        initEditTicketReply();

                    } else {
                        String msg = message.getData().getString("msg");
                        showMessageDialog("", msg, "write");
                    }

                } else if (reqId == TICKET_ATTACHMENT_DELETE_INIT) {
                    if (success) {

                        // A successful delete only asks for confirmation; OnConfirmButtonClick
                        // then removes the pending file from the list.
                        MessageDialog messageDialog = MessageDialog.createInstance("", getString(R.string.proj_attach_file_delete_alert), "write", true);
                        messageDialog.show(getActivity().getSupportFragmentManager(), "dialog");

                    } else {
                        // On a failed delete the pending file is dropped so a later confirm does
                        // not remove it.
                        tempTicketAttachFile = null;
                        String msg = message.getData().getString("msg");
                        showMessageDialog("", msg, "write");
                    }

                }
            }
        });
    }



    @Override
    public void onHttpError(int requestID, IRequestItem item) {

        // A network failure also clears a pending delete. Every error is reported as
        // C.NETWORK_ERROR through the base handler, whatever the request was.
        if (requestID == TICKET_ATTACHMENT_DELETE_INIT) {
            tempTicketAttachFile = null;
        }
        Message message = Message.obtain();
        message.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(message);
    }

    @Override
    public void onGotHtml(final String html) {

        // Posted to the UI thread because onSave shows a progress dialog and reads the activity
        // context.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ticketReplyWriteModel.setHtml(html);
                onSave(ticketReplyWriteModel);
            }
        });

    }

    /**
     * The progress dialog is shown before the upload is queued.
     */
    private void onSave(TicketReplyWriteModel ticketReplyWriteModel){
        // save data

        getBaseActivity().showProgressDialog();
        writeTicket(ticketReplyWriteModel);

    }

    private void writeTicket(TicketReplyWriteModel ticketReplyWriteModel) {

        String method = "/ngw/project/ticket/rsave/";

        // buildData produces the base form fields from the model, ids and mode, and cloud
        // attachments are appended after them.
        List<NameValuePair> nameValuePairs = ticketReplyWriteModel.buildData(projectId, ticketId, ticketReplyId, ticketMode);

        // Cloud files are sent as numbered fields holding "path|name". For example, path "/docs"
        // and name "a.pdf" at index 0 give talmelio0="/docs|a.pdf".
        int size = ticketReplyWriteModel.getCloudAttachments().size();
        for (int i=0; i<size; i++) {
            CloudAttachment cloudAttachment = ticketReplyWriteModel.getCloudAttachments().get(i);
            nameValuePairs.add(new BasicNameValuePair("talmelio" + i, cloudAttachment.getPath() + "|" + cloudAttachment.getName()));
        }

        Context context = getActivity().getApplicationContext();
        // Queued on UploadFileManager instead of sendRequest, with local files attached as extra
        // data; the answer is tagged TICKET_REPLY_SAVE_INIT for onHttpCompleted.
        HttpPost httpPost = RequestBuilder.buildUploadNote(method, context);
        HttpItem httpItem = new HttpItem(httpPost, TICKET_REPLY_SAVE_INIT);
        httpItem.setData(nameValuePairs);

        List<WriteAttachment> writeAttachmentList = ticketReplyWriteModel.getFilesAttachment();

        // Extra data is left unset when the model has no file list.
        if (writeAttachmentList != null) {
            httpItem.setExtraData(writeAttachmentList);
        }

        httpItem.setDelegate(this);
        UploadFileManager.getInstance().addHttpRequest(httpItem);
    }

    /**
     * Priority is the 1-based position of the checked button, so the second button (index 1) gives
     * 2. With nothing checked the id is -1, no view is found, indexOfChild returns -1 and the
     * result is 0.
     */
    private int getPriority() {
        int id = radioGroupPriority.getCheckedRadioButtonId();
        View radioButton = radioGroupPriority.findViewById(id);
        int idx = radioGroupPriority.indexOfChild(radioButton);
        return idx+1;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent == ticketSpinner) {

            // Status is matched by its displayed label, so the labels listed by initAddTicketReply
            // must equal these string resources.
            String ticketStatus = ((TextView)view).getText().toString().trim();

            // Both extra inputs are hidden first, so switching away from close-by or assign-to
            // hides them again, which also turns off their validation.
            edtCloseBy.setVisibility(View.GONE);
            workerSpinner.setVisibility(View.GONE);

            // Label to status code: keep new 1, accept 2, close by 3, reopen 4, assign to 5,
            // assign 6, close 7, status reopen 8. An unmatched label leaves the status unchanged.
            if (ticketStatus.equals(getString(R.string.proj_ticket_keep_status_new))){

                ticketReplyWriteModel.setStatus(1);

            } else if (ticketStatus.equals(getString(R.string.proj_ticket_accept_ticket))){

                ticketReplyWriteModel.setStatus(2);

            } else if (ticketStatus.equals(getString(R.string.proj_ticket_close_by))){

                ticketReplyWriteModel.setStatus(3);
                edtCloseBy.setVisibility(View.VISIBLE);

            } else if (ticketStatus.equals(getString(R.string.proj_ticket_reopen))){

                ticketReplyWriteModel.setStatus(4);

            } else if (ticketStatus.equals(getString(R.string.proj_ticket_assign_to))){

                ticketReplyWriteModel.setStatus(5);
                workerSpinner.setVisibility(View.VISIBLE);

            } else if (ticketStatus.equals(getString(R.string.proj_ticket_status_assign))){

                ticketReplyWriteModel.setStatus(6);

            } else if (ticketStatus.equals(getString(R.string.proj_ticket_status_close))){

                ticketReplyWriteModel.setStatus(7);

            } else if (ticketStatus.equals(getString(R.string.proj_ticket_status_reopen))){

                ticketReplyWriteModel.setStatus(8);
            }

        } else if (parent == workerSpinner) {

            // The worker adapter holds ContactTreeModelItem entries, so the selected item's id
            // becomes the worker number that validUserAssign checks.
            ContactTreeModelItem workerItem = (ContactTreeModelItem) parent.getSelectedItem();

            ticketReplyWriteModel.setWorkno(workerItem.getId());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Notify checkboxes are only made visible here, never checked, so the model's flags stay as
     * loaded until the user toggles them.
     */
    private void initAddTicketReply() {
        ticketTitle.setText(ticketReplyWriteModel.getSubject());
        if (ticketReplyWriteModel.isIs_mail()) {
            cbkSentMail.setVisibility(View.VISIBLE);
        }

        if (ticketReplyWriteModel.isIs_sms()) {
            cbkSentSms.setVisibility(View.VISIBLE);
        }

        ticketReplyWriteModel.setHtml(ticketReplyWriteModel.getContent());

        int status = ticketReplyWriteModel.getStatus();

        ticketType.setText(ticketReplyWriteModel.getTtype());

        // Choices depend on the current status. Status 1 offers keep new, accept, close by and
        // assign to; 2 offers assign, close by and assign to; 3 offers only reopen and close; any
        // other value offers close by and assign to.
        List<String> statusList = new ArrayList<>();
        if (status == 1) {
            statusList.add(getString(R.string.proj_ticket_keep_status_new));
            statusList.add(getString(R.string.proj_ticket_accept_ticket));
        }

        if (status == 2) {
            statusList.add(getString(R.string.proj_ticket_status_assign));
        }

        if (status == 3) {
            statusList.add(getString(R.string.proj_ticket_reopen));
            statusList.add(getString(R.string.proj_ticket_status_close));
        }

        if (status != 3) {
            statusList.add(getString(R.string.proj_ticket_close_by));
            statusList.add(getString(R.string.proj_ticket_assign_to));
        }

        ArrayAdapter<String> aa = new ArrayAdapter<>(getActivity(), R.layout.spinner_large_text_selected_item, statusList);
        //Set layout for drop down options
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Set adapter on ticket status spinner
        ticketSpinner.setAdapter(aa);

        // The model builds the worker list from its user data using the application context.
        List<ContactTreeModelItem> workerList = ticketReplyWriteModel.getListUserForSpinner(getActivity().getApplicationContext());
        ArrayAdapter<ContactTreeModelItem> workerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_large_text_selected_item, workerList);
        //Set layout for drop down options
        workerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Set adapter on worker spinner
        workerSpinner.setAdapter(workerAdapter);
    }


    /**
     * Confirming the delete-success dialog removes the pending attachment and clears the field.
     * When nothing is pending, confirming leaves the screen instead.
     */
    @Override

    public void OnConfirmButtonClick() {
        if(tempTicketAttachFile != null) {
            removeAttachmentList(tempTicketAttachFile);
            tempTicketAttachFile = null;
        } else {
            getActivity().onBackPressed();
        }

    }

    @Override
    public void onDeleteAttachment(TicketAttachFile ticketAttachFile) {
        // The file is remembered before the request so the later confirm knows what to remove. The
        // request carries the reply's ids and the file's taseq.
        tempTicketAttachFile = ticketAttachFile;
        String fileId = ticketAttachFile.getTaseq();

        String lnk = buildDeleteTicketReplyAttachRequest(projectId, ticketId, ticketReplyId, fileId);
        HttpGet request = RequestBuilder.build(lnk, getActivity());
        HttpItem httpItem = new HttpItem(request, TICKET_ATTACHMENT_DELETE_INIT);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    /**
     * For example, project 5, ticket 7, reply 3 and file 9 give
     * /ngw/project/ticket/delfile/?pseq=5&tseq=7&trseq=3&mode=reply&file=9. The mode is fixed to
     * reply whatever the screen's mode.
     */
    private String buildDeleteTicketReplyAttachRequest(String projectId, String ticketId, String ticketReplyId, String fileId) {

        String format = "/ngw/project/ticket/delfile/?pseq=%s&tseq=%s&trseq=%s&mode=%s&file=%s";
        String lnk = String.format(format, projectId, ticketId, ticketReplyId, "reply", fileId);

        return lnk;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Listeners are attached in onCreateView, before any model exists, so changes made before
        // the load response are ignored.
        if (ticketReplyWriteModel == null) {
            return;
        }
        if (buttonView == cbkSentMail ) {

            ticketReplyWriteModel.setIs_mail(isChecked);
        } else if (buttonView == cbkSentSms) {

            ticketReplyWriteModel.setIs_sms(isChecked);
        }
    }
}
