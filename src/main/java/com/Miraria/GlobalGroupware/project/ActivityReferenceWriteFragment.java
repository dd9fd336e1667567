/*
 * Loads a form for a project activity's reference entry, or for a comment or reply on it, lets the
 * user edit it and saves it back. onActivityCreated reads the fragment arguments and sends a GET
 * to either the write endpoint or the reply endpoint. onHttpCompleted turns each response body
 * into a Message keyed by request code and passes it to onHandleResponse, which applies it on the
 * UI thread. A successful load fills the form through initAddActivityReference. Saving goes from
 * onSave to write, which posts the fields, cloud file references and local uploads through
 * UploadFileManager. Deleting an attachment keeps the file in tempTicketAttachFile until the
 * server answers and the user confirms.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.core.http.UploadFileManager;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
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

@SuppressWarnings("deprecation")
public class ActivityReferenceWriteFragment extends BaseActivityReferenceWriteFragment implements IHttpManagerDelegate, BaseWriteFragment.DeleteTicketAttachmentDelegate,
        MessageDialog.MessageDialogDelegate {
    /**
     * Request codes that route each response through onHttpCompleted and onHandleResponse: WRITE
     * loads an entry form, COMMENT loads a comment form, SAVE posts the form, and
     * ATTACHMENT_DELETE removes one file on the server.
     */
    private final static int INIT_ACTIVITY_REFERENCE_WRITE = 9;
    private final static int INIT_ACTIVITY_REFERENCE_SAVE = 10;
    private final static int INIT_ACTIVITY_REFERENCE_ATTACHMENT_DELETE = 11;
    private final static int INIT_ACTIVITY_REFERENCE_COMMENT = 13;
    /**
     * Argument key that only the six-argument newInstance sets to true; the three-argument factory
     * leaves it absent, which getBoolean reads as false.
     */
    private final static String IS_COMMENT = "comment";
    /**
     * Form model taken from a load response's rows; it is assigned only when that response reports
     * success, and onSave and getWriteModel both use it.
     */
    private TicketReplyWriteModel activityWriteReference;
    /**
     * When true, the fragment uses the reply endpoint for loading, "rsave" for saving and mode
     * "reply" for deleting, and it hides the title field.
     */
    private boolean isComment = false;
    /**
     * Attachment whose deletion is in progress. It is set before the delete request and cleared on
     * an HTTP error, on a failed delete, or once OnConfirmButtonClick removes it. Whether it is
     * null decides what OnConfirmButtonClick does.
     */
    private TicketAttachFile tempTicketAttachFile;
    private WriteActivityReferenceDelegate delegate;

    public interface WriteActivityReferenceDelegate {
        public void onWriteCompleted();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the hosting activity implements
        // WriteActivityReferenceDelegate; a successful save calls it.
        delegate = (WriteActivityReferenceDelegate) activity;
    }

    @Override
    public void onDeleteAttachment(TicketAttachFile tempTicketAttachFile) {
        this.tempTicketAttachFile = tempTicketAttachFile;
        String waseq = tempTicketAttachFile.getWaseq();
        String request = buildDeleteActivityReferenceAttachRequest(projectId, activityId, activityReferenceId, waseq, activityReferenceReplyId);
        HttpGet httpRequest = RequestBuilder.build(request, getActivity());
        HttpItem httpItem = new HttpItem(httpRequest, INIT_ACTIVITY_REFERENCE_ATTACHMENT_DELETE);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    private String buildDeleteActivityReferenceAttachRequest(String pseq, String wseq, String wrseq, String file, String rtseq) {
        // mode is "reply" for comments and "pds" otherwise. For example, pseq 5, wseq 7, wrseq 3,
        // file 12 and no reply id on a non-comment gives
        // "...?pseq=5&wseq=7&wrseq=3&mode=pds&file=12&rtseq=null", because %s prints a null as
        // "null".
        return String.format("/ngw/project/pds/delfile/?pseq=%s&wseq=%s&wrseq=%s&mode=%s&file=%s&rtseq=%s", pseq, wseq, wrseq, isComment ? "reply" : "pds", file, rtseq);
    }

    @Override
    public void OnConfirmButtonClick() {
        if (tempTicketAttachFile != null) {
            removeAttachmentList(tempTicketAttachFile);
            tempTicketAttachFile = null;
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Factory for a non-comment entry. onActivityCreated later sets the mode to "edit" when
     * activityReferenceId is non-empty, and to "add" otherwise.
     */
    public static ActivityReferenceWriteFragment newInstance(String ticketId, String activityId, String activityReferenceId) {
        ActivityReferenceWriteFragment instance = new ActivityReferenceWriteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ticketId", ticketId);
        bundle.putString("activityId", activityId);
        bundle.putString("activityReferenceId", activityReferenceId);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Factory for a comment; artseq becomes the reply id. mode must not be null, because
     * onActivityCreated calls equals on it and later sends it unchanged to the server.
     */
    public static ActivityReferenceWriteFragment newInstance(String ticketId, String activityId, String activityReferenceId, String artseq,
            String activityReferenceReplyParentId, String mode) {
        ActivityReferenceWriteFragment instance = new ActivityReferenceWriteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ticketId", ticketId);
        bundle.putString("activityId", activityId);
        bundle.putString("activityReferenceId", activityReferenceId);
        bundle.putString("activityReferenceReplyId", artseq);
        bundle.putString("activityReferenceReplyParentId", activityReferenceReplyParentId);
        bundle.putString("mode", mode);
        bundle.putBoolean(IS_COMMENT, true);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public boolean onOptionsItemSelected(View view) {
        int id = view.getId();
        if (id == R.id.ibBack) {
            getActivity().onBackPressed();
        } else if (id == R.id.ibSave) {
            submit();
        }
        // Returns false for every button, including save and back.
        return false;
    }

    /**
     * An empty visible title stops the save with an error dialog. Otherwise the base class's
     * getHtmlContent collects the editor content.
     */
    private void submit() {
        if (!validTitle()) {
            MessageDialog dialog = MessageDialog.createInstance(getString(R.string.dialog_error_title), getString(R.string.missing_itput_field));
            ((BaseActivity) getActivity()).showDiaLog(dialog);
            return;
        }
        getHtmlContent();
    }

    private boolean validTitle() {
        // A comment hides the title in initAddActivityReference, so its title always passes. Only
        // an exact empty string fails, so a title of spaces is accepted.
        if (title.getVisibility() == View.GONE) {
            return true;
        } else {
            return !"".equals(title.getText().toString());
        }
    }

    /**
     * URL that loads a non-comment form, with mode either "add" or "edit".
     */
    private String buildRequest(String pseq, String wseq, String wrseq, String mode) {
        return String.format("/ngw/project/pds/write/?pseq=%s&wseq=%s&wrseq=%s&mode=%s", pseq, wseq, wrseq, mode);
    }

    /**
     * URL that loads a comment form; artseq goes into rtseq and the parent reply id into ptseq.
     */
    private String buildRequest(String pseq, String wseq, String wrseq, String artseq, String ptseq, String mode) {
        return String.format("/ngw/project/pds/reply/?pseq=%s&wseq=%s&wrseq=%s&rtseq=%s&ptseq=%s&mode=%s", pseq, wseq, wrseq, artseq, ptseq, mode);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // Default heading; the branches below replace it with one that matches the mode.
        statusTitle.setText(R.string.proj_activity_reference);
        projectId = arguments.getString("ticketId");
        activityId = arguments.getString("activityId");
        activityReferenceId = arguments.getString("activityReferenceId");
        activityReferenceReplyId = arguments.getString("activityReferenceReplyId");
        activityReferenceReplyParentIdId = arguments.getString("activityReferenceReplyParentId");
        mode = arguments.getString("mode");
        isComment = arguments.getBoolean(IS_COMMENT);
        // For non-comments, the mode passed in is replaced: a non-empty activityReferenceId means
        // editing an existing entry, while a null or empty one means adding.
        if (!isComment) {
            if (activityReferenceId != null && !"".equals(activityReferenceId)) {
                statusTitle.setText(R.string.proj_edit_activity_reference);
                mode = "edit";
            } else {
                statusTitle.setText(R.string.proj_new_activity_reference);
                mode = "add";
            }
            String request = buildRequest(projectId, activityId, activityReferenceId, mode);
            HttpGet httpRequest = RequestBuilder.build(request, getActivity());
            HttpItem httpItem = new HttpItem(httpRequest, INIT_ACTIVITY_REFERENCE_WRITE);
            httpItem.setDelegate(this);
            sendRequest(httpItem, true);
        } else {
            statusTitle.setText(R.string.proj_new_comment);
            // The new-comment heading stays unless mode is "edit" or "reply"; any other mode keeps
            // that heading and is still sent to the server.
            if (mode.equals("edit"))
                statusTitle.setText(R.string.proj_edit_comment); 
            if (mode.equals("reply")) 
                statusTitle.setText(R.string.project_reply_write_msg); 
            String request = buildRequest(projectId, activityId, activityReferenceId, activityReferenceReplyId, activityReferenceReplyParentIdId, mode);
            HttpGet httpRequest = RequestBuilder.build(request, getActivity());
            HttpItem httpItem = new HttpItem(httpRequest, INIT_ACTIVITY_REFERENCE_COMMENT);
            httpItem.setDelegate(this);
            sendRequest(httpItem, true);
        }
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem request, byte[] result) {
        // Decodes the bytes with the platform default charset before JSON parsing.
        String html = new String(result);
        Gson gson = new Gson();
        Message message = Message.obtain();
        message.arg1 = requestCode;
        switch (requestCode) {
            case INIT_ACTIVITY_REFERENCE_WRITE:
                message.obj = gson.fromJson(html, TicketReplyWriteRespond.class);
                break;
            // Save and delete responses become a boolean in obj, plus a Bundle holding success and
            // any error text. For example, {"success":false,"msg":"x"} gives obj false and msg
            // "x". A body that fails to parse leaves flag false and sets no Bundle, so the handler
            // reads a null msg.
            case INIT_ACTIVITY_REFERENCE_SAVE:
            case INIT_ACTIVITY_REFERENCE_ATTACHMENT_DELETE:
                JSONObject object = null;
                boolean flag = false;
                try {
                    object = new JSONObject(html);
                    flag = object.getBoolean("success");
                    Bundle data = new Bundle();
                    if (!flag) {
                        String msgError = object.getString("msg");
                        data.putString("msg", msgError);
                    }
                    data.putBoolean("success", flag);
                    message.setData(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                message.obj = flag;
                break;
            case INIT_ACTIVITY_REFERENCE_COMMENT:
                message.obj = gson.fromJson(html, TicketReplyWriteRespond.class);
                break;
            default:
                break;
        }
        onHandleResponse(message);
    }

    private void onHandleResponse(final Message message) {
        // Drops responses that arrive after the fragment is detached, when getActivity would have
        // no activity to post to.
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs onRequestFinish before the branch, so it happens for every response code,
                // whether or not the response succeeded.
                onRequestFinish();
                int requestCode = message.arg1;
                String msg = "";
                switch (requestCode) {
                    case INIT_ACTIVITY_REFERENCE_COMMENT:
                    case INIT_ACTIVITY_REFERENCE_WRITE:
                        TicketReplyWriteRespond respond = (TicketReplyWriteRespond) message.obj;
                        // Form loads of both kinds share one path: success fills the form, and
                        // failure shows the server's message.
                        if (respond.isSuccess()) {
                            activityWriteReference = respond.getRows();
                            initAddActivityReference();
                        } else {
                            showMessageDialog("", respond.getMsg(), "write");
                        }
                        break;
                    case INIT_ACTIVITY_REFERENCE_SAVE:
                        boolean saveResult = (boolean) message.obj;
                        if (saveResult) {
                            // Closes the screen first, then tells the host activity that the write
                            // completed.
                            getActivity().onBackPressed();
                            delegate.onWriteCompleted();
                        } else {
                            msg = message.getData().getString("msg");
                            showMessageDialog("", msg, "write");
                        }
                        break;
                    case INIT_ACTIVITY_REFERENCE_ATTACHMENT_DELETE:
                        boolean deleteResult = (boolean) message.obj;
                        if (deleteResult) {
                            // Shows the deletion notice. The file is still listed at this point;
                            // OnConfirmButtonClick removes it while tempTicketAttachFile is still
                            // set.
                            MessageDialog dia = MessageDialog
                                    .createInstance("",
                                            getString(R.string.proj_attach_file_delete_alert),
                                            "write", true);
                            dia.show(getActivity().getSupportFragmentManager(),
                                    "dialog");
                        } else {
                            // Clearing the pending file makes a later confirmation close the
                            // screen instead of removing an attachment.
                            tempTicketAttachFile = null;
                            msg = message.getData().getString("msg");
                            showMessageDialog("", msg, "write");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initAddActivityReference() {
        // Mail and SMS checkboxes are only made visible when the server flags allow them; nothing
        // here hides them again.
        if (isComment) 
            title.setVisibility(View.GONE); 
        if (activityWriteReference.isIs_mail())
            this.cbkSentMail.setVisibility(View.VISIBLE);
        if (activityWriteReference.isIs_sms())
            this.cbkSentSMS.setVisibility(View.VISIBLE);
        // Copies the loaded content into the html field, then appends the server's file_list to
        // the model's attachment list before redrawing it.
        activityWriteReference.setHtml(activityWriteReference.getContent());
        title.setText(activityWriteReference.getSubject());
        activityWriteReference.getAttachments().addAll(activityWriteReference.getFile_list());
        refreshAttachment();
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem request) {
        // A failed delete clears the pending file so that a later confirm does not remove it.
        // Every request code is then reported as C.NETWORK_ERROR.
        if (requestCode == INIT_ACTIVITY_REFERENCE_ATTACHMENT_DELETE) {
            tempTicketAttachFile = null;
        }
        Message message = Message.obtain();
        message.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(message);
    }

    @Override
    public WriteModel getWriteModel() {
        return activityWriteReference;
    }

    @Override
    public void onSave(String html) {
        getBaseActivity().showProgressDialog();
        activityWriteReference.setHtml(html);
        write(activityWriteReference);
    }

    @SuppressWarnings("deprecation")
    private void write(TicketReplyWriteModel note) {
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        int index = 0;
        // rtseq and ptseq are sent even for non-comments, where their arguments were never set and
        // are null. The mail and SMS checkbox states are sent as "1" or "0".
        data.add(new BasicNameValuePair("pseq", projectId));
        data.add(new BasicNameValuePair("wseq", activityId));
        data.add(new BasicNameValuePair("wrseq", activityReferenceId));
        data.add(new BasicNameValuePair("rtseq", activityReferenceReplyId));
        data.add(new BasicNameValuePair("ptseq", activityReferenceReplyParentIdId));
        data.add(new BasicNameValuePair("mode", mode));
        data.add(new BasicNameValuePair("subject", title.getText().toString()));
        data.add(new BasicNameValuePair("content", note.getHtml()));
        data.add(new BasicNameValuePair("is_mail", isEmailCheck() ? "1" : "0"));
        data.add(new BasicNameValuePair("is_sms", isSMSCheck() ? "1" : "0"));
        // Cloud files are numbered from zero: two files give talmelio0 and talmelio1, each valued
        // "path|name".
        for (CloudAttachment attach : note.getCloudAttachments()) {
            data.add(new BasicNameValuePair("talmelio" + index, attach.getPath() + "|" + attach.getName()));
            index++;
        }
        HttpPost httpRequest;
        // Non-comments save to "save", comments to "rsave". Either request goes to
        // UploadFileManager rather than sendRequest, so local files can travel with the form.
        if (!isComment) {
            httpRequest = RequestBuilder.buildUploadNote("/ngw/project/pds/save/", getActivity().getApplicationContext());
        } else {
            httpRequest = RequestBuilder.buildUploadNote("/ngw/project/pds/rsave/", getActivity().getApplicationContext());
        }
        HttpItem httpItem = new HttpItem(httpRequest, INIT_ACTIVITY_REFERENCE_SAVE);
        httpItem.setData(data);
        List<WriteAttachment> uploadFiles = note.getFilesAttachment();
        // Local files are attached only when the model returns a list; cloud files always travel
        // as the talmelio fields.
        if (uploadFiles != null) {
            httpItem.setExtraData(uploadFiles);
        }
        httpItem.setDelegate(this);
        UploadFileManager.getInstance().addHttpRequest(httpItem);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.project_create_project_menu;
    }
}
