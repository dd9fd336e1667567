/*
 * Shows a form for writing a new project activity or notice, or editing an existing one, and saves
 * it to the server. createInstance stores the project id, activity id and notice flag as
 * arguments; onActivityCreated reads them, treats an empty activity id as a new entry and sends an
 * init request. onHttpCompleted parses the JSON with Gson by request code and hands it to
 * onHandleResponse, which fills the views through setDataInit or reports a finished save to the
 * host activity. The save menu asks for the editor HTML, and onGotHtml copies the views into
 * writeModel, checks the subject and sends the save request.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.dialog.PrjWorkSelectWorkerDialog;
import com.Miraria.GlobalGroupware.project_v2.model.PrjActInitResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjActWriteModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjActWriteResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjUserModel;
import com.Miraria.GlobalGroupware.utils.OSSetting;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own HTML editor callback, HTTP delegate, click listener for the in-charge row and
 * receiver of the worker dialog's selection.
 */
public class PrjActWriteFragment extends BaseWriteFragment implements IHtmlEditor,
        IHttpManagerDelegate, View.OnClickListener,
        PrjWorkSelectWorkerDialog.PrjWorkSelectWorkerDialogDelegate{

    /**
     * Each request carries one of these codes, and it comes back as request_code and then msg.arg1
     * to choose the response class and handler branch.
     */
    private static final int ID_REQUEST_INIT_ACT = 1;
    private static final int ID_REQUEST_SAVE = 2;

    /**
     * Argument keys written by createInstance and read back in onActivityCreated.
     */
    private static final String KEY_PRJID = "key_prj_id";
    private static final String KEY_ACTID = "key_act_id";
    private static final String KEY_IS_NOTICE = "key_is_notice";
    private static final String KEY_ISEDIT = "key_is_edit";

    /**
     * Created empty in onActivityCreated if missing, replaced by the server rows in setDataInit,
     * filled from the views in prepareData and sent by requestSaveAct.
     */
    private PrjActWriteModel writeModel;

    private EditText edt_subject;
    private CheckBox cbk_email;
    private CheckBox cbk_sms;
    private ViewGroup lnToContacts;
    private View cbk_group;
    private WebView webView;
    private ScrollView scrollView;

    private TextView tv_title;
    private ViewGroup layout_add_incharge;

    private String prjId;
    private String actId;
    private boolean isNotice;

    private static final String TAG_CHOOSE_WORKER_DIALOG = "user_dialog";

    private PrjActWriteFragmentDelegate delegate;

    /**
     * True when an activity id was given; it decides the init request type, the prefill in
     * setDataInit and the save request type.
     */
    private boolean isEdit;

    /** ----------------------- create instance --------------------- */
    private static PrjActWriteFragment createInstance(Bundle bundle) {
        PrjActWriteFragment frg= new PrjActWriteFragment();

        // A null bundle leaves the fragment without arguments, so onActivityCreated keeps the
        // field defaults.
        if(bundle != null) {
            frg.setArguments(bundle);
        }
        return frg;
    }

    /**
     * Pass an empty or null actId to create a new entry; any other value opens that entry for
     * editing.
     */
    public static PrjActWriteFragment createInstance(String prjId, String actId, boolean isNotice) {

        Bundle b = new Bundle();

        b.putString(KEY_PRJID, prjId);

        b.putString(KEY_ACTID, actId);

        b.putBoolean(KEY_IS_NOTICE, isNotice);

        return createInstance(b);
    }

    /** ----------------------- ATTACH/DETACH --------------------- */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PrjActWriteFragmentDelegate, or this cast throws
        // ClassCastException.
        delegate = (PrjActWriteFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a save that completes later does not call the old activity; onHandleResponse
        // checks for null.
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prj_act_write, container, false);

        // findView must run here, since onActivityCreated and setDataInit use the views it
        // assigns.
        findView(view);
        return view;
    }

    /** ----------------------- ON ACTIVITY CREATED --------------------- */
    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);

        if(writeModel == null) {
            writeModel = new PrjActWriteModel();
        }

        if(getArguments() != null) {
            // Missing keys give "" or false; TextUtils.isEmpty below treats both null and "" as a
            // new entry.
            prjId = getArguments().getString(KEY_PRJID, "");
            actId = getArguments().getString(KEY_ACTID, "");
            isNotice = getArguments().getBoolean(KEY_IS_NOTICE, false);
        }

        // For example, actId "" sends the init request with isEdit false, while actId "12" sends
        // it with isEdit true.
        if(TextUtils.isEmpty(actId)) {
            requestInitAct(ID_REQUEST_INIT_ACT, false, prjId, actId, isNotice);
            isEdit = false;

        }else {
            requestInitAct(ID_REQUEST_INIT_ACT, true, prjId, actId, isNotice);
            isEdit = true;
        }

        // Notice mode hides the in-charge row, so the worker dialog in onClick cannot be opened.
        if(isNotice) {
            // Hide Incharge layout
            tv_title.setText(R.string.proj_write_notice);
            layout_add_incharge.setVisibility(View.GONE);
            edt_subject.setHint(R.string.proj_hint_notice_name);
        }
    }

    /** ----------------------- OPTION MENU --------------------- */
    @Override
    public boolean onOptionsItemSelected(final View view) {
        // Save does not send anything here; it asks for the editor HTML, and the flow continues in
        // onGotHtml.
        switch (view.getId()) {
            case R.id.menu_save:
                getHtmlContent();
                break;

            case R.id.menu_back:
                getActivity().onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(view);
    }

    @Override
    public WriteModel getModel() {
        return writeModel;
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_core_back_save;
    }

    /** ----------------------- REQUEST INIT ACT --------------------- */
    private void requestInitAct(int request_code, boolean isEdit, String prjId, String actId, boolean isNotice) {
        HttpItem item = RequestManager
                .requestActInitWrite(getActivity(), request_code, isEdit, prjId, actId, isNotice);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /** ----------------------- FIND VIEWS --------------------- */
    private void findView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        edt_subject = (EditText) view.findViewById(R.id.edt_subject);
        cbk_group = view.findViewById(R.id.cbk_group);
        cbk_email = (CheckBox) view.findViewById(R.id.cbk_email);
        cbk_sms = (CheckBox) view.findViewById(R.id.cbk_sms);
        layout_add_incharge = (ViewGroup) view.findViewById(R.id.layout_add_incharge);
        lnToContacts = (ViewGroup) view.findViewById(R.id.lnToContacts);
        webView = (WebView) view.findViewById(R.id.webView);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        // Registering this fragment as the editor is what routes the HTML back to onGotHtml.
        setWebView(webView, scrollView);
        setHtmlEditor(this);

        layout_add_incharge.setOnClickListener(this);
    }

    /**
     * Rebuilds the container from the list: it clears every child, then adds one row per user with
     * the name and a delete icon. A one-pixel gray divider goes inside each row except the last,
     * because hasNext is checked after next; three users give three rows and two dividers.
     */
    private void addViewToAddressBook(final ViewGroup container, final List<PrjUserModel> list) {

        Iterator<PrjUserModel> iterator = list.iterator();

        container.removeAllViews();
        final LinearLayout[] view = new LinearLayout[1];
        while (iterator.hasNext()){
            final PrjUserModel userPart = iterator.next();
            view[0] = (LinearLayout) ((LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.address_book_item, null);
            final ImageView ivDelete = (ImageView) view[0].findViewById(R.id.address_item_delete);
            TextView tvOrgTitle = (TextView) view[0].findViewById(R.id.address_item_title);

            tvOrgTitle.setText(userPart.getUsername());

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes from the same list that was passed in, so when that is the model's
                    // work user list the model changes too; the whole container is then redrawn.
                    list.remove(userPart);
                    addViewToAddressBook(container, list);
                }
            });

            if(iterator.hasNext()){
                View line = new View(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
                line.setLayoutParams(params);
                line.setBackgroundColor(Color.GRAY);
                view[0].addView(line);
            }

            container.addView(view[0]);
        }

    }
    /** ----------------------- HANDLE MESSAGE --------------------- */
    private void onHandleResponse(final Message msg) {

        // Moved to the UI thread because both branches touch views or show toasts.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (msg.arg1) {
                    case ID_REQUEST_INIT_ACT:
                        PrjActInitResponse response = (PrjActInitResponse) msg.obj;

                        // A null or failed init response is ignored, leaving the form as it is.
                        if (response != null)  {
                            if (response.isSuccess()) {
                                setDataInit(response);
                            }
                        }
                        break;

                    case ID_REQUEST_SAVE:
                        PrjActWriteResponse writeResponse = (PrjActWriteResponse) msg.obj;

                        if (writeResponse != null)  {
                            if (writeResponse.isSuccess()) {
                                if(delegate != null) {
                                    delegate.PrjActWriteFragmentDelegate_OnSaveCompleted(writeResponse.getMode());
                                }

                            }
                            else {
                                // A failed save shows the server's message and keeps the form
                                // open.
                                showAlertToast(getActivity(), writeResponse.getMsg());
                            }
                        }
                        break;
                }

                // Runs for every request code, whether the request succeeded or not.
                onRequestFinish();
            }
        });


    }

    /** ----------------------- SET DATA INIT --------------------- */
    private void setDataInit(PrjActInitResponse response) {
        // A null response keeps the current model; otherwise the server rows replace it entirely.
        if (response != null)
            writeModel = response.getRows();
        
        // The email box is always shown; the SMS box only when the server model allows SMS.
        cbk_email.setVisibility(View.VISIBLE);
        if (writeModel.is_sms())
            cbk_sms.setVisibility(View.VISIBLE);

        // In edit mode the email box is checked and the subject, work users and comment are loaded
        // from the server model.
        if (isEdit) {
            cbk_email.setChecked(true);                                    
            if(writeModel.is_sms()){
                cbk_sms.setVisibility(View.VISIBLE);
            }

            tv_title.setText(R.string.proj_edit_activity);
            edt_subject.setText(writeModel.getSubject());
            addViewToAddressBook(lnToContacts, writeModel.getWork_user());
            // The saved comment becomes the model's HTML.
            writeModel.setHtml(writeModel.getComment());
        }
    }

    /** ----------------------- PREPARE DATA --------------------- */
    private void prepareData() {
        // Copies the view state into the model, so is_sms now holds the checkbox choice, not the
        // server flag.
        writeModel.setSubject(edt_subject.getText().toString());
        writeModel.setIs_mail(cbk_email.isChecked());
        writeModel.setIs_sms(cbk_sms.isChecked());
    }

    /** ----------------------- REQUEST SAVE ACT --------------------- */
    private void requestSaveAct() {

        HttpItem item = RequestManager.requestSaveAct(getActivity(), ID_REQUEST_SAVE,
                isEdit, isNotice, prjId, actId, writeModel);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /** ----------------------- PROMPT CHOOSE WORKER DIALOG --------------------- */
    private void promptDialogChangeWorker (final ArrayList<PrjUserModel> list) {
        // The selection comes back through PrjWorkSelectWorkerDialogDelegate_OnSelectedComplete.
        PrjWorkSelectWorkerDialog dialog = PrjWorkSelectWorkerDialog.createInstance(list);
        dialog.setDelegate(this);
        dialog.show(getActivity().getSupportFragmentManager(), TAG_CHOOSE_WORKER_DIALOG);
    }

    /** ----------------------- ON GOT HTML --------------------- */
    @Override
    public void onGotHtml(final String text) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The HTML and fields are stored before the check, so a rejected save still keeps
                // the typed values in the model.
                writeModel.setHtml(text);
                prepareData();

                // The subject is trimmed only for this check; for example, "  " is rejected, while
                // " a " passes and is saved untrimmed.
                if(TextUtils.isEmpty(edt_subject.getText().toString().trim())){
                    // Subject is mandatory
                    showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert,
                            getString(R.string.error_msg_prj_workname_not_blank));
                    edt_subject.requestFocus();
                }
                else {
                    requestSaveAct();
                }
                // Hidden in both branches, after either the error toast or the save request.
                OSSetting.hideSoftKeyboard(getActivity());
            }
        });
    }

    @Override
    public void notifyContentChanged() {

    }

    /** ----------------------- HTTP DELEGATE --------------------- */
    @Override
    public void onHttpCompleted(int request_code, IRequestItem item, byte[] response) {
        // Responses that arrive after the fragment is removed are dropped, since the handlers need
        // getActivity().
        if(!isAdded())	return;

        // Decoded with the platform default charset; malformed JSON makes Gson throw.
        final String string = new String(response);
        Log.v("VKD", string);
        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = request_code;

        // An unknown request code leaves msg.obj null; onHandleResponse then matches no case but
        // still calls onRequestFinish.
        switch (request_code) {
            case ID_REQUEST_INIT_ACT:
                msg.obj = gson.fromJson(string, PrjActInitResponse.class);
                break;

            case ID_REQUEST_SAVE:
                msg.obj = gson.fromJson(string, PrjActWriteResponse.class);
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int request_code, IRequestItem item) {
        if(!isAdded())	return;
        Message msg = Message.obtain();
        // The request code is replaced by NETWORK_ERROR, so the error handler cannot tell an init
        // failure from a save failure.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    /** ----------------------- INTERFACE DELEGATE --------------------- */
    public interface PrjActWriteFragmentDelegate {
        void PrjActWriteFragmentDelegate_OnSaveCompleted(String mode);
    }

    /** ----------------------- ON CLICK --------------------- */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_add_incharge:
                // Casts the model's user list to ArrayList, which throws if it is some other List
                // type.
                promptDialogChangeWorker((ArrayList<PrjUserModel>) writeModel.getUser_list());
                break;
        }
    }

    @Override
    public void PrjWorkSelectWorkerDialogDelegate_OnSelectedComplete(final List<PrjUserModel> list) {
        // A null or empty selection is ignored, so the dialog cannot clear every worker.
        if(list == null || list.size() < 1)
            return;

        if(writeModel != null) {
            // The list is refilled in place, keeping the same object that the delete handlers in
            // addViewToAddressBook change.
            writeModel.getWork_user().clear();
            writeModel.getWork_user().addAll(list);
        }

        // Without a model, the selection itself is shown, and deleting a row then changes only
        // that list.
        addViewToAddressBook(lnToContacts, writeModel != null ? writeModel.getWork_user() : list);

    }

    @Override
    public void beforeModeChange(int mode) {

    }
}
