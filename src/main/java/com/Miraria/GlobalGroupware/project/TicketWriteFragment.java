/*
 * Loads a project ticket form from the server, lets the user fill it in or reply to it, and posts
 * it back. onActivityCreated sends an add or edit GET request chosen by whether a ticket id was
 * passed. onHttpCompleted turns each response into a Message keyed by request id, and
 * onHandleResponse runs the matching step on the UI thread: initAddTicket, initEditTicket, closing
 * after a save, or the attachment-delete dialog. Submitting copies the view values into
 * ticketWriteModel and calls getHtmlContent; the POST itself starts from onGotHtml. The model only
 * exists after an init response arrives, so handlers that use it depend on that order.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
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

import com.Miraria.GlobalGroupware.Log;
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
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.project.model.TicketWriteModel;
import com.Miraria.GlobalGroupware.project.model.TicketWriteRespond;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketWriteFragment extends BaseWriteFragment implements View.OnClickListener,IHttpManagerDelegate,
        IHtmlEditor,BaseWriteFragment.DeleteTicketAttachmentDelegate,MessageDialog.MessageDialogDelegate,CompoundButton.OnCheckedChangeListener
        ,AdapterView.OnItemSelectedListener{
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onActivityCreated, which
     * reads them back.
     */
    private static final String PROJECT_ID = "project_id";
    private static final String TICKET_ID = "ticket_id";
    /**
     * True when a non-empty ticket id was passed; it picks the edit init request and skips title
     * and type validation in submit.
     */
    private boolean isEditMode = false;
    /**
     * Request ids go both into HttpItem and into Message.arg1, so onHandleResponse can route each
     * response back to the step that sent it.
     */
    private static final int TICKET_ADD_INIT = 0x09;
    private static final int TICKET_EDIT_INIT = 0x0a;
    private static final int TICKET_SAVE_INIT = 0x0b;

    private static final int TICKET_ATTACHMENT_DELETE_INIT = 0x0d;
    /**
     * Replaced by the rows of each add or edit init response, even a failed one. It stays null
     * until the first response, so submit, onItemSelected and onCheckedChanged rely on it having
     * arrived.
     */
    private TicketWriteModel ticketWriteModel;
    private ContactEditFragment contactEditFragment;
    private String projectId;
    private String ticketId;
    private EditText ticketTitle;
    private RadioGroup radioGroupPriority;
    private LinearLayout lnAttachment;
    private WebView webView;
    private View ticketLayout;
    private CheckBox cbkSentMail;
    private CheckBox cbkSentSms;
    private Spinner workerSpinner;
    private ScrollView scrollView;
    private TicketWriteDelegate delegate;
    private TextView statusTitle;
    private LinearLayout inChareLayout;
    private EditText ticketType;
    /**
     * The file whose delete request is in flight. onDeleteAttachment sets it, failures clear it,
     * and upDateDeleteAttachmentUI removes it from the list.
     */
    private TicketAttachFile tempTicketAttachFile;

    /**
     * Edit mode is used for replying, so the add-only fields are hidden and the title becomes the
     * reply message. The model's server file list is copied into its attachments so that
     * refreshAttachment shows existing files. setWebView runs again once the model's HTML holds
     * the ticket content.
     */
    private void initEditTicket(){
        ticketTitle.setVisibility(View.GONE);
        cbkSentMail.setVisibility(View.GONE);
        cbkSentSms.setVisibility(View.GONE);
        inChareLayout.setVisibility(View.GONE);
        radioGroupPriority.setVisibility(View.GONE);
        ticketType.setVisibility(View.GONE);
        ticketLayout.setVisibility(View.GONE);

        statusTitle.setText(R.string.project_ticket_reply_msg);


        // addAll appends rather than replaces, so each successful edit init adds the server files
        // once more to this model's attachments.
        ticketWriteModel.getAttachments().addAll(ticketWriteModel.getFile_list());
        refreshAttachment();

        ticketWriteModel.setHtml(ticketWriteModel.getContent());
        setWebView(webView,scrollView);
    }
    /**
     * Mail and SMS boxes are made visible, and ticked as the model's flags are, only when the
     * server response allows them; otherwise they keep the layout's visibility.
     */
    private void initAddTicket(){
        // The mail and SMS boxes are made visible and ticked only when the server response allows
        // them; otherwise they keep the layout's visibility.
        statusTitle.setText(R.string.proj_add_ticket);
        if(ticketWriteModel.isIs_mail()){
            cbkSentMail.setVisibility(View.VISIBLE);
            cbkSentMail.setChecked(true);
        }
        if(ticketWriteModel.isIs_sms()){
            cbkSentSms.setVisibility(View.VISIBLE);
            cbkSentSms.setChecked(true);
        }
        // The spinner lists the model's users. The selected item's id reaches the model through
        // onItemSelected.
        ArrayAdapter<ContactTreeModelItem> objectArrayAdapter = new ArrayAdapter<>(getActivity(),R.layout.spinner_large_text_selected_item,
                ticketWriteModel.getListUserForSpinner(getActivity().getApplicationContext()));
        objectArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        workerSpinner.setAdapter(objectArrayAdapter);
    }
    /**
     * Every request id, including the save, reports C.NETWORK_ERROR to the base handler. A failed
     * delete also drops the pending file, so a later confirm cannot remove it from the list.
     */
    @Override
    public void onHttpError(int requestId, IRequestItem requestItem) {
        if (requestId == TICKET_ATTACHMENT_DELETE_INIT) {
            tempTicketAttachFile = null;
        }
        Message msg = Message.obtain();
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    /**
     * Posts to the UI thread before touching the model and showing the progress dialog, because
     * this callback is not guaranteed to arrive on it.
     */
    @Override
    public void onGotHtml(final String html) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ticketWriteModel.setHtml(html);
                onSave(ticketWriteModel);
            }
        });

    }

    /**
     * The progress dialog is shown before the save request is queued; onRequestFinish in
     * onHandleResponse runs when the response arrives.
     */
    private void onSave(TicketWriteModel ticketWriteModel){
        getBaseActivity().showProgressDialog();
        writeTicket(ticketWriteModel);
    }

    /**
     * Stores the file before sending the request so that the success path can find it again. The
     * result comes back in onHttpCompleted under TICKET_ATTACHMENT_DELETE_INIT.
     */
    @Override
    public void onDeleteAttachment(TicketAttachFile file) {
        tempTicketAttachFile = file;
        String tAseq = file.getTaseq();
        String url = buildDeleteTicketAttachRequest(projectId,ticketId,tAseq);
        HttpGet httpGet = RequestBuilder.build(url,getActivity());
        HttpItem item = new HttpItem(httpGet,TICKET_ATTACHMENT_DELETE_INIT);
        item.setDelegate(this);
        sendRequest(item,true);
    }
    /**
     * For project 12, ticket 34 and file sequence 5, the result is TICKET_ATTACH_DELETE_URL
     * followed by "?pseq=12&tseq=34&mode=ticket&file=5".
     */
    private String buildDeleteTicketAttachRequest(String projectId,String ticketId,String tAseq){
        return String.format(UrlUtilities.TICKET_ATTACH_DELETE_URL+"?pseq=%s&tseq=%s&mode=%s&file=%s",projectId,
                ticketId,"ticket", tAseq);
    }
    /**
     * Removes the pending file from the shown attachment list. It is reached through the confirm
     * button of the dialog shown after a successful delete.
     */
    public void upDateDeleteAttachmentUI(){
        removeAttachmentList(tempTicketAttachFile);
    }

    @Override
    public void OnConfirmButtonClick() {
        upDateDeleteAttachmentUI();
    }

    /**
     * Only the worker spinner is handled; the selected item's id becomes the person in charge in
     * the model.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(parent == workerSpinner){
            ContactTreeModelItem item = (ContactTreeModelItem) parent.getSelectedItem();
            ticketWriteModel.setInChares(item.getId());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The host activity must implement this interface. onAttach casts the activity to it, which
     * throws ClassCastException if the activity does not.
     */
    public interface TicketWriteDelegate {
        void onTicketAttachClicked();
        void onTicketSaveCompleted();
        void onTicketReplySaveCompleted();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate = (TicketWriteDelegate) activity;
    }

    /**
     * A null or empty ticket id opens the form in add mode; any other value opens it in edit mode
     * for that ticket.
     */
    public static TicketWriteFragment newInstance(String projectId, String ticketId) {
        TicketWriteFragment fragment = new TicketWriteFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PROJECT_ID, projectId);
        bundle.putString(TICKET_ID, ticketId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Arguments are read here, after onCreateView, so statusTitle already exists. In edit mode,
     * initEditTicket later replaces this title with the reply message.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        projectId = bundle.getString(PROJECT_ID);
        ticketId = bundle.getString(TICKET_ID);
        if (ticketId != null && !"".equals(ticketId)) {
            isEditMode = true;
            sendEditRequest(true);
            statusTitle.setText(R.string.proj_edit_ticket);
        } else {
            isEditMode = false;
            sendEditRequest(false);
        }
    }

    private void sendEditRequest(boolean isEdit) {
        String url = getEditUrl(isEdit, projectId, ticketId);
        HttpGet httpGet = RequestBuilder.build(url, getActivity());
        HttpItem httpItem = new HttpItem(httpGet, isEdit ? TICKET_EDIT_INIT: TICKET_ADD_INIT);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    /**
     * With project 12 and ticket 34, edit gives TICKET_WRITE_URL + "?pseq=12&tseq=34&mode=edit".
     * Add ignores the ticket id and gives "?pseq=12&mode=add".
     */
    private String getEditUrl(boolean isEdit, String projectId, String ticketId) {
        if (isEdit) {
            return String.format(UrlUtilities.TICKET_WRITE_URL + "?pseq=%s&tseq=%s&mode=%s", projectId, ticketId, "edit");
        } else {
            return String.format(UrlUtilities.TICKET_WRITE_URL + "?pseq=%s&mode=%s", projectId, "add");
        }
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.project_write_option_menu;
    }

    /**
     * Back defers to the activity and save starts submit; any other view is ignored.
     */
    @Override
    public boolean onOptionsItemSelected(View view) {
        if (view.getId() == R.id.ibBack) {
            getActivity().onBackPressed();
        } else if(view.getId() == R.id.ibSave) {
            submit();
        }
        return false;
    }
    /**
     * Inflates with a null parent and wires the views and listeners. ticketWriteModel is still
     * null at this point, because it arrives with the init response.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_write_ticket_layout,null);
        workerSpinner = (Spinner) view.findViewById(R.id.spinner_worker);
        cbkSentMail = (CheckBox) view.findViewById(R.id.cbk_email);
        cbkSentSms = (CheckBox) view.findViewById(R.id.cbk_sms);
        cbkSentMail.setOnCheckedChangeListener(this);
        cbkSentSms.setOnCheckedChangeListener(this);
        radioGroupPriority = (RadioGroup) view.findViewById(R.id.rgPriority);
        lnAttachment = (LinearLayout) view.findViewById(R.id.lnAttachment);
        ticketTitle = (EditText) view.findViewById(R.id.editTextSubject);
        webView = (WebView) view.findViewById(R.id.webView);
        statusTitle = (TextView) view.findViewById(R.id.textViewTitle);
        inChareLayout = (LinearLayout) view.findViewById(R.id.viewAddLeader);
        ticketType = (EditText) view.findViewById(R.id.spType);
        ticketLayout = view.findViewById(R.id.type_container);
        setHtmlEditor(this);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        setWebView(webView,scrollView);
        view.findViewById(R.id.buttonExpand).setOnClickListener(this);
        view.findViewById(R.id.ivAttach).setOnClickListener(this);
        view.findViewById(R.id.ivWrite).setOnClickListener(this);
        workerSpinner.setOnItemSelectedListener(this);
        initAttachmentPart(view);
        initNotePart(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonExpand:
                // Toggles the attachment list between VISIBLE and GONE; an INVISIBLE list becomes
                // VISIBLE.
                lnAttachment.setVisibility(lnAttachment.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.ivAttach:
                delegate.onTicketAttachClicked();
                break;
            case R.id.lnToContacts:
                // The contact dialog is built from the users in the currently loaded model.
                contactEditFragment = ContactEditFragment.newInstance(ticketWriteModel.getListUser());
                contactEditFragment.show(getActivity().getSupportFragmentManager(),"dialog");
                break;
            default:
        }
    }
    /**
     * Each failed check shows an error dialog and returns before the model is touched. On success,
     * the view values are copied into the model, and the request is sent only after the editor
     * HTML comes back through onGotHtml.
     */
    public void submit(){
        if(!validTitle()) {
            MessageDialog dialog = MessageDialog.createInstance(getString(R.string.dialog_error_title),getString(R.string.project_ticket_subject_error_msg));
            ((BaseActivity)getActivity()).showDiaLog(dialog);
            return;
        }
        // Ticket type is checked only in add mode; edit mode hides it.
        if(!isEditMode && !validTicketType()) {
            MessageDialog dialog = MessageDialog.createInstance(getString(R.string.dialog_error_title),getString(R.string.project_ticket_type_error_msg));
            ((BaseActivity)getActivity()).showDiaLog(dialog);
            return;
        }
        ticketWriteModel.setPrior(getPriotiy());
        ticketWriteModel.setSubject(ticketTitle.getText().toString());
        ticketWriteModel.setTtype(getTicketType());
        ticketWriteModel.setProjectId(projectId);
        ticketWriteModel.setTicketId(ticketId);
        getHtmlContent();
    }

    @Override
    public WriteModel getModel() {
        return ticketWriteModel;
    }

    /**
     * Edit mode always passes because the field is hidden there. Otherwise only an empty string
     * fails, so a title of spaces passes.
     */
    private boolean validTitle(){
        if(isEditMode){
            return true;
        }else {
            String title = ticketTitle.getText().toString();
            if (!"".equals(title)) {
                return true;
            }
            return false;
        }
    }
    /**
     * Only called in add mode; as with the title, only an empty string fails.
     */
    private boolean validTicketType(){
        String ticketType = this.ticketType.getText().toString();
        if(!"".equals(ticketType)){
            return true;
        }
        return false;
    }
    /**
     * Cloud files are added as numbered fields, for example talmelio0 = "path|name" and talmelio1
     * for a second file. Local files travel as extra data. The item goes to the UploadFileManager
     * queue instead of sendRequest, and its reply arrives under TICKET_SAVE_INIT.
     */
    private void writeTicket(TicketWriteModel writeModel){
        List<NameValuePair> postData = writeModel.buildData();
        HttpPost httpPost = RequestBuilder.buildUploadNote(UrlUtilities.TICKET_SAVE_URL,getActivity().getApplicationContext());
        HttpItem httpItem = new HttpItem(httpPost,TICKET_SAVE_INIT);
        //attach cloud
        int count = 0;
        for(CloudAttachment f : writeModel.getCloudAttachments()) {
            postData.add(new BasicNameValuePair("talmelio"+count, f.getPath() + "|" + f.getName()));
            count++;
        }
        httpItem.setData(postData);
        List<WriteAttachment> attachments = writeModel.getFilesAttachment();
        if(attachments != null) {
            httpItem.setExtraData(attachments);
        }
        httpItem.setDelegate(this);
        UploadFileManager.getInstance().addHttpRequest(httpItem);
        Log.showRequestData(postData);
    }

    /**
     * Priority is the 1-based position of the checked button, so the third button gives 3. With no
     * button checked, the id is -1, no view is found, indexOfChild returns -1 and the result is 0.
     */
    private int getPriotiy(){
        View radioButton = radioGroupPriority.findViewById(radioGroupPriority.getCheckedRadioButtonId());
        int index = radioGroupPriority.indexOfChild(radioButton);
        return index + 1;
    }
    private String getTicketType(){
        return ticketType.getText().toString();
    }

    /**
     * Also fires when initAddTicket ticks a box, which writes back the same true flag the model
     * already had.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
        if(compoundButton == cbkSentMail){
            ticketWriteModel.setIs_mail(selected);
        }else if(compoundButton == cbkSentSms){
            ticketWriteModel.setIs_sms(selected);
        }
    }

    @Override
    public void notifyContentChanged() {}

    /**
     * Bytes are decoded with the platform default charset. Add and edit responses go through Gson,
     * and the model is replaced before success is checked. Save and delete responses are read as
     * plain JSON. If parsing fails, success stays false and no message is stored.
     */
    @Override
    public void onHttpCompleted(int requestId, IRequestItem requestItem, byte[] data) {
        String json_data = new String(data);
        Message msg = Message.obtain();
        msg.arg1 = requestId;
        switch (requestId) {
            case TICKET_ADD_INIT:
            case TICKET_EDIT_INIT:
                TicketWriteRespond respond = new Gson().fromJson(json_data,TicketWriteRespond.class);
                ticketWriteModel = respond.getRows();

                msg.obj = respond.isSuccess();
                if(!respond.isSuccess()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("success",respond.isSuccess());
                    bundle.putString("msg",respond.getMsg());
                    msg.setData(bundle);
                }
                break;
            case TICKET_SAVE_INIT:
            case TICKET_ATTACHMENT_DELETE_INIT:
                JSONObject object;
                boolean success = false;
                try {
                    object = new JSONObject(json_data);
                    success = object.getBoolean("success");
                    Bundle bundle = new Bundle();
                    if(!success){
                        bundle.putString("msg",object.getString("msg"));
                    }
                    bundle.putBoolean("success",success);
                    msg.setData(bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.obj = success;
                break;
        }
        onHandleResponse(msg);
    }


    /**
     * Does nothing if the fragment is no longer added, because getActivity and getString would
     * have no host.
     */
    private void onHandleResponse(final Message msg) {
        if(!isAdded()) {
            return ;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the request state before dispatching, on both success and failure.
                onRequestFinish();
                int id = msg.arg1;
                boolean success = (boolean)msg.obj;
                if(id == TICKET_ADD_INIT){
                    if(success){
                        initAddTicket();
                    }else {
                        String mgs = msg.getData().getString("msg");
                        showMessageDialog("",mgs,"write");
                    }
                }else if(id == TICKET_SAVE_INIT){
                    // After a successful save, the fragment is popped first and then the delegate
                    // is notified through its reply-saved callback.
                    if(success){
                        getActivity().onBackPressed();
                        delegate.onTicketReplySaveCompleted();
                    }else {
                        String mgs = msg.getData().getString("msg");
                        showMessageDialog("",mgs,"write");
                    }
                }else if(id == TICKET_EDIT_INIT){
                    if(success){
                        initEditTicket();
                    }else {
                        String mgs = msg.getData().getString("msg");
                        showMessageDialog("",mgs,"write");
                    }
                } else if(id == TICKET_ATTACHMENT_DELETE_INIT) {
                    // The list is not updated yet; removal waits for OnConfirmButtonClick on this
                    // dialog.
                    if(success){
                        MessageDialog.createInstance("",getString(R.string.proj_attach_file_delete_alert),"write",true)
                                .show(getActivity().getSupportFragmentManager(),"dialog");
                    }else {
                        tempTicketAttachFile = null;
                        String mgs = msg.getData().getString("msg");
                        showMessageDialog("",mgs,"write");
                    }
                }
            }
        });
    }
    @Override
    public void beforeModeChange(int newMode) {

    }
}
