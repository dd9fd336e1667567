/*
 * Edits a project work reference, either creating one under a parent task chosen in a spinner or
 * editing an existing one loaded by rseq. onActivityCreated always fetches the parent task list
 * first, and in edit mode a successful list reply then triggers the load of the existing
 * reference, which replaces writeModel and fills the form. Each HTTP reply is parsed in
 * onHttpCompleted into a Message keyed by request id and applied on the UI thread by
 * onHandleResponse. Saving goes from the save menu item to onGotHtml, then through an optional
 * attachment upload whose reply sends the save request.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjRefParentTaskAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjParentTaskListResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketAttachFileModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkRefInitResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkRefModel;
import com.Miraria.GlobalGroupware.utils.OSSetting;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;

public class PrjRefWorkWriteFragment extends BaseWriteFragment implements IHtmlEditor, IHttpManagerDelegate, BaseWriteFragment.DeleteTicketAttachmentDelegate {

    /**
     * Argument keys; onActivityCreated reads a missing string key as "" and a missing edit flag as
     * false.
     */
    private static final String KEY_PSEQ = "key_pseq";
    private static final String KEY_KEYWORD = "key_word";
    private static final String KEY_TASEQ = "key_taseq";
    private static final String KEY_RSEQ = "key_rseq";
    private static final String KEY_ISEDIT = "key_edit";
    /**
     * Request ids travel with each HttpItem, come back as requestId and are copied into
     * Message.arg1 so onHandleResponse can pick its branch.
     */
    private static final int ID_REQUEST_PARENT_TASK_LIST = 1;
    private static final int ID_REQUEST_REF_SAVE = 2;
    private static final int ID_REQUEST_INIT_REF = 3;
    private static final int ID_REQUEST_DELETE_ATTACHMENT = 4;
    private PrjRefWorkWriteFragmentDelegate delegate;
    private PrjRefParentTaskAdapter adapterSpinner;
    private EditText edt_subject;
    private Spinner sp_work;
    private PrjWorkRefModel writeModel;
    private String pseq, rseq;
    private String taseq;
    private WebView webView;
    private ScrollView scrollView;
    private boolean isEdit = false;
    private View layout_workname;
    /**
     * Last parent task list reply; prepareData maps the spinner position back to a row of this
     * list.
     */
    private PrjParentTaskListResponse responseModel = null;

    /**
     * Attachment whose delete request is in flight; the success branch removes whichever
     * attachment this field holds when the reply arrives.
     */
    private PrjTicketAttachFileModel tempTicketAttachFile;

    @Override
    public void onDeleteAttachment(TicketAttachFile ticketAttachFileModel) {
        // The cast requires a PrjTicketAttachFileModel; any other TicketAttachFile type throws
        // ClassCastException here.
        tempTicketAttachFile = (PrjTicketAttachFileModel) ticketAttachFileModel;
        requestDeleteAttachment(tempTicketAttachFile.getFseq());
    }

    private static PrjRefWorkWriteFragment createInstance(Bundle args) {
        PrjRefWorkWriteFragment fragment = new PrjRefWorkWriteFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Create mode: taseq preselects the parent task once the list arrives; no rseq or edit flag is
     * stored, so they read as "" and false.
     */
    public static PrjRefWorkWriteFragment createInstance(String pseq, String taseq) {
        Bundle args = new Bundle();
        args.putString(KEY_PSEQ, pseq);
        args.putString(KEY_TASEQ, taseq);
        return createInstance(args);
    }

    /**
     * Edit mode when isEditList is true: rseq names the reference to load after the parent task
     * list arrives, and taseq reads as "".
     */
    public static PrjRefWorkWriteFragment createInstance(boolean isEditList, String pseq, String rseq) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_ISEDIT, isEditList);
        args.putString(KEY_PSEQ, pseq);
        args.putString(KEY_RSEQ, rseq);
        return createInstance(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PrjRefWorkWriteFragmentDelegate, or attaching throws
        // ClassCastException.
        delegate = (PrjRefWorkWriteFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a save reply arriving after detach skips the completion callback, which is
        // null-checked.
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ref_work_write, container, false);
        sp_work = (Spinner) view.findViewById(R.id.sp_work);
        edt_subject = (EditText) view.findViewById(R.id.edt_subject);
        layout_workname = view.findViewById(R.id.layout_workname);
        setHtmlEditor(this);
        webView = (WebView) view.findViewById(R.id.webView);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        setWebView(webView, scrollView);
        view.findViewById(R.id.ivImport).setVisibility(View.GONE);
        initAttachmentPart(view);
        initNotePart(view);
        // setDataInit fills this adapter only in create mode; in edit mode the task row is hidden
        // instead.
        adapterSpinner = new PrjRefParentTaskAdapter(getActivity(), android.R.layout.simple_spinner_item);
        sp_work.setAdapter(adapterSpinner);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An existing model is kept rather than replaced by a blank one.
        if (writeModel == null) {
            writeModel = new PrjWorkRefModel();
        }
        if (getArguments() != null) {
            pseq = getArguments().getString(KEY_PSEQ, "");
            taseq = getArguments().getString(KEY_TASEQ, "");
            rseq = getArguments().getString(KEY_RSEQ, "");
            isEdit = getArguments().getBoolean(KEY_ISEDIT, false);
        }
        // Sent in both modes; the edit-mode load is chained from this reply rather than sent in
        // parallel, so the task list is in hand before the existing reference is applied.
        requestRefGetTaskParentList(ID_REQUEST_PARENT_TASK_LIST, pseq);
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.menu_back:
                getActivity().onBackPressed();
                break;
            case R.id.menu_save:
                // Save only asks the editor for its html; validation and the requests follow when
                // onGotHtml receives it.
                getHtmlContent();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public WriteModel getModel() {
        return writeModel;
    }

    @Override
    public void onGotHtml(final String html) {
        // The html may arrive off the main thread, so model updates, view reads and toasts are
        // posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                writeModel.setHtml(html);
                prepareData();
                // A blank or whitespace-only subject stops the save with a toast and focuses the
                // field; nothing is sent.
                if (TextUtils.isEmpty(edt_subject.getText().toString().trim())) {
                    showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.error_msg_prj_workname_not_blank));
                    edt_subject.requestFocus();
                } else if (writeModel.getAttachments() != null && writeModel.getAttachments().size() > 0) {
                    requestSaveAttachment();
                } else {
                    requestSaveRef(ID_REQUEST_REF_SAVE);
                }
                // Runs on every path, including the failed-validation one.
                OSSetting.hideSoftKeyboard(getActivity());
            }
        });
    }

    @Override
    public void onHttpCompleted(int requestId, IRequestItem requestItem, byte[] data) {
        // Replies that arrive after the fragment was removed are dropped before parsing, since the
        // handling needs getActivity and string resources.
        if (!isAdded())
            return;

        // Decoded with the platform default charset. The Message only carries data here: arg1
        // holds the request id and obj the parsed reply, left null for ids not listed.
        final String contentStr = new String(data);
        Log.v("VKD", "" + contentStr);
        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = requestId;

        switch (requestId) {
            case ID_REQUEST_PARENT_TASK_LIST:
                msg.obj = gson.fromJson(contentStr, PrjParentTaskListResponse.class);
                break;
            case ID_REQUEST_REF_SAVE:
                msg.obj = gson.fromJson(contentStr, CommonResponse.class);
                break;
            case ID_REQUEST_INIT_REF:
                msg.obj = gson.fromJson(contentStr, PrjWorkRefInitResponse.class);
                break;
            // The upload body is parsed and, when files were sent, its result checked. The save
            // follows unless that upload failed, and msg.obj stays null, so onHandleResponse only
            // ends the progress state. Otherwise the failure is reported as a save error.
            case C.ID_ATTACH_FILE:
                CommonResponse uploadResponse = gson.fromJson(contentStr, CommonResponse.class);
                if (writeModel.getFilesAttachment().isEmpty() || uploadResponse != null && (uploadResponse.isSuccess() || uploadResponse.isOk())) {
                    // attachments uploaded, now save the reference
                    requestSaveRef(ID_REQUEST_REF_SAVE);
                } else {
                    // The upload failure is relabelled as a save reply so the save branch shows
                    // its error toast.
                    msg.arg1 = ID_REQUEST_REF_SAVE;
                    msg.obj = uploadResponse;
                }
                break;
            case ID_REQUEST_DELETE_ATTACHMENT:
                msg.obj = gson.fromJson(contentStr, CommonResponse.class);
                break;
        }

        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestId, IRequestItem requestItem) {
        // Any failed request, whatever its id, is reported to the base class as a generic network
        // error.
        if (!isAdded())
            return;
        Message msg = Message.obtain();
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    private void onHandleResponse(final Message msg) {
        if (!isAdded())
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case ID_REQUEST_PARENT_TASK_LIST:
                        responseModel = (PrjParentTaskListResponse) msg.obj;
                        if (responseModel != null && responseModel.isSuccess()) {
                            // In edit mode the spinner is not filled: the progress state is ended,
                            // the existing reference is requested, and the break leaves the switch
                            // before setDataInit.
                            if (isEdit) {
                                onRequestFinish();
                                requestInitEditRef(ID_REQUEST_INIT_REF, pseq, rseq);
                                break;
                            }
                            setDataInit(responseModel);
                        }
                        break;
                    case ID_REQUEST_REF_SAVE:
                        CommonResponse commonResponse = (CommonResponse) msg.obj;
                        // Only isSuccess counts here, while the upload and delete checks also
                        // accept isOk.
                        if (commonResponse != null && commonResponse.isSuccess()) {
                            if (delegate != null) {
                                delegate.PrjRefWorkWriteFragmentDelegate_OnSaveRefCompleted();
                            }
                        } else {
                            showAlertToast(getActivity(), getString(R.string.save_error_msg));
                        }
                        break;
                    case ID_REQUEST_INIT_REF:
                        PrjWorkRefInitResponse modelEdit = (PrjWorkRefInitResponse) msg.obj;
                        // A reply without rows leaves the form untouched, with writeModel still
                        // the blank model from onActivityCreated.
                        if (modelEdit != null && modelEdit.getRows() != null) {
                            setDataInitEdit(modelEdit);
                        }
                        break;

                    case ID_REQUEST_DELETE_ATTACHMENT:
                        CommonResponse commonResponsen =  (CommonResponse) msg.obj;
                        if (commonResponsen != null) {
                            // On success the entry is dropped from the local list; a failure shows
                            // the server's message, and an unparsed reply a generic delete error.
                            if (commonResponsen.isSuccess() || commonResponsen.isOk()) {
                                upDateDeleteAttachmentUI();
                            } else {
                                showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, commonResponsen.getMsg());
                            }

                        } else {
                            showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.delete_error_msg));
                        }
                        break;

                    default:
                        break;
                }
                // Reached by every branch, including unknown ids and null replies, so the progress
                // state always ends.
                onRequestFinish();
            }
        });
    }

    public void upDateDeleteAttachmentUI () {
        removeAttachmentList(tempTicketAttachFile);
    }

    private void requestDeleteAttachment(String fseq) {
        // The delete key joins the model's cn and rseq with an underscore: cn "7" and rseq "42"
        // give "7_42".
        String writeKey = String.format(Locale.ENGLISH, "%s_%s", writeModel.getCn(), writeModel.getRseq());
        HttpItem httpItem = RequestManager.requestDeleteAttachmentRefWork(getActivity(), ID_REQUEST_DELETE_ATTACHMENT, writeKey, fseq, pseq);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    private void requestSaveAttachment() {
        // Sent through uploadFile rather than sendRequest; the reply returns under
        // C.ID_ATTACH_FILE, whose handler sends the save.
        HttpItem httpItem = RequestManager.saveAttachment(getActivity(), C.ID_ATTACH_FILE, writeModel.getFilesAttachment());
        httpItem.setDelegate(this);
        uploadFile(httpItem);
    }

    private void requestSaveRef(int requestCode) {
        // The request body is built by writeModel from its current fields, with the edit flag and
        // project id passed in.
        List<NameValuePair> nameValuePairs = writeModel.buildPostSaveRef(isEdit, pseq);
        HttpItem httpItem = RequestManager.requestSaveRef(getActivity(), requestCode, nameValuePairs);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    private void prepareData() {
        writeModel.setSubject(edt_subject.getText().toString());
        // The parent task is read only while the spinner shows a selected row; otherwise the taseq
        // already in the model is kept.
        if (sp_work != null && sp_work.getSelectedView() != null) {
            String taseq = "";
            if (responseModel != null && responseModel.getRows() != null) {
                // The spinner position indexes the same rows list that setDataInit gave the
                // adapter: choosing position 2 sends rows.get(2).getTaseq().
                taseq = responseModel.getRows().get(sp_work.getSelectedItemPosition()).getTaseq();
            }
            writeModel.setTaseq(taseq);
        }
    }

    private void setDataInit(PrjParentTaskListResponse modelList) {
        if (adapterSpinner != null) {
            adapterSpinner.setListDatas(modelList.getRows());
            // getPosByKey turns the taseq from the arguments into the matching spinner position.
            sp_work.setSelection(modelList.getPosByKey(taseq));
        }
    }

    private void setDataInitEdit(PrjWorkRefInitResponse model) {
        if (model != null) {
            // The reply's model replaces writeModel outright, so getModel and later saves use the
            // server's object, including its cn and rseq.
            writeModel = model.getRows();
        }
        layout_workname.setVisibility(View.GONE);
        edt_subject.setText(writeModel.getSubject());
        // The saved content becomes the editor html, and file_list entries are appended to the
        // attachment list before the attachment view is refreshed.
        writeModel.setHtml(writeModel.getContent());
        if (writeModel.getFile_list() != null) {
            writeModel.getAttachments().addAll(writeModel.getFile_list());
        }

        refreshAttachment();
        // Reloaded only after writeModel and its html were replaced.
        webView.reload();
    }

    @Override
    public void notifyContentChanged() {

    }

    @Override
    public int getMyOptionMenuId() {
        // Menu whose back and save ids are handled in onOptionsItemSelected.
        return R.layout.menu_core_back_save;
    }

    @Override
    public void beforeModeChange(int i) {

    }

    private void requestRefGetTaskParentList(int requestCode, String pseq) {
        HttpItem httpItem = RequestManager.requestRefGetTaskParentList(getActivity(), requestCode, pseq, "");
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    private void requestInitEditRef(int requestCode, String pseq, String rseq) {
        HttpItem httpItem = RequestManager.requestRefInitEdit(getActivity(), requestCode, pseq, rseq);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    public interface PrjRefWorkWriteFragmentDelegate {
        /**
         * Called only after a save reply reports isSuccess.
         */
        void PrjRefWorkWriteFragmentDelegate_OnSaveRefCompleted();
    }
}
