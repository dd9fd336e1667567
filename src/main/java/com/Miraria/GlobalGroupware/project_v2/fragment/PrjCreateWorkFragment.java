/*
 * Drives a form that creates or edits a project work item and sends it to the server.
 * onActivityCreated reads the arguments, asks the server for the form's initial data and fills the
 * date buttons; the reply goes through onHttpCompleted, which parses the JSON by request id into a
 * Message, then through onHandleResponse, which runs on the UI thread. Saving asks the HTML editor
 * for content; onGotHtml copies the views into writeModel, checks the name, uploads attachments if
 * there are any and then posts the work. The host activity must implement
 * PrjCreateWorkFragmentDelegate: it opens the date picker, feeds the picked date back through
 * setDate, and is told when a save succeeds.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.AppSetting;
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
import com.Miraria.GlobalGroupware.project_v2.PrjActivity;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjWorkInitTypeAdapter;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjWorkInitWorkerAdapter;
import com.Miraria.GlobalGroupware.project_v2.dialog.PrjWorkSelectWorkerDialog;
import com.Miraria.GlobalGroupware.project_v2.model.PrjUserModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkAttachfileModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkInitWriteResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkWriteModel;
import com.Miraria.GlobalGroupware.utils.OSSetting;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.apache.http.NameValuePair;

public class PrjCreateWorkFragment extends BaseWriteFragment
        implements
        IHtmlEditor,
        IHttpManagerDelegate,
        View.OnClickListener, PrjWorkSelectWorkerDialog.PrjWorkSelectWorkerDialogDelegate, BaseWriteFragment.DeleteTicketAttachmentDelegate {

    /**
     * Argument keys shared by the createInstance factories and onActivityCreated; the value under
     * KEY_PARENT_TAST ends up in parentID.
     */
    private static final String KEY_PSEQ = "key_pseq";
    private static final String KEY_TASEQ = "key_taseq";
    private static final String KEY_ISEDIT = "key_edit";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_PARENT_TAST = "key_parent_task";

    /**
     * Request ids are put into msg.arg1 by onHttpCompleted and switched on again in
     * onHandleResponse, so each id must stay distinct from the others and from C.ID_ATTACH_FILE.
     */
    public static final int ID_REQUEST_WORK_SAVE = 2;
    public static final int ID_REQUEST_DELETE_ATTACHMENT = 3;
    private static final int ID_REQUEST_INIT_WRITE = 1;
    /**
     * When non-empty, prepareData attaches a ParentTask holding this id to the saved work.
     */
    private String parentID;
    private WebView webView;
    private String pseq;
    private String taseq;
    private boolean isEdit;
    private ScrollView scrollView;
    private EditText edt_work_name;
    private EditText edt_work_time;
    private Spinner sp_type;
    private Spinner sp_status;
    private Spinner sp_priority;
    private Spinner sp_done;
    private Button btn_start_date;
    private Button btn_end_date;
    /**
     * Selects which button the next setDate call updates; onClick sets it before the picker opens,
     * and initDate sets it for each default date in turn.
     */
    private int dateInputId;
    private PrjCreateWorkFragmentDelegate delegate;
    /**
     * Starts as an empty model in onActivityCreated; setDataInit swaps it for the rows the server
     * returns.
     */
    private PrjWorkWriteModel writeModel;
    /**
     * Stays null until the init reply arrives; prepareData reads its work type list to turn a
     * spinner position into a type id.
     */
    private PrjWorkInitWriteResponse responseModel;
    private PrjWorkInitTypeAdapter typeAdapter;
    private PrjWorkInitWorkerAdapter workerAdapter;

    private ViewGroup gvContenerUser;
    private ViewGroup layoutUser;
    private static final String TAG_CHOOSE_WORKER_DIALOG = "choose_worker_dialog";
    /**
     * Holds the attachment between the delete request and its reply, so the row can be removed
     * only after the server accepts the delete.
     */
    private PrjWorkAttachfileModel tempTicketAttachFile;
    @Override
    public void onDeleteAttachment(TicketAttachFile ticketAttachFile) {
        // Attachments on this screen are PrjWorkAttachfileModel instances, which expose the file
        // sequence that the delete request needs.
        tempTicketAttachFile = (PrjWorkAttachfileModel) ticketAttachFile;
        requestDeleteAttachment(tempTicketAttachFile.getFseq());
    }

    /**
     * A null bundle leaves the fragment without arguments; onActivityCreated then sends no init
     * request and pseq, taseq and isEdit keep their field defaults.
     */
    public static PrjCreateWorkFragment createInstance(Bundle bundle) {
        PrjCreateWorkFragment fragment = new PrjCreateWorkFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public static PrjCreateWorkFragment createInstance(boolean isEdit, String taseq, String pseq) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_ISEDIT, isEdit);
        bundle.putString(KEY_TASEQ, taseq);
        bundle.putString(KEY_PSEQ, pseq);
        return createInstance(bundle);
    }

    /**
     * Same as the three-argument factory, and also passes the parent task id that prepareData
     * turns into the parent link.
     */
    public static PrjCreateWorkFragment createInstance(boolean isEdit, String taseq, String pseq, String parentTask) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_ISEDIT, isEdit);
        bundle.putString(KEY_TASEQ, taseq);
        bundle.putString(KEY_PSEQ, pseq);
        bundle.putString(KEY_PARENT_TAST, parentTask);
        return createInstance(bundle);
    }


    @Override
    public void beforeModeChange(int oldMode) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement the delegate
        // interface.
        this.delegate = (PrjCreateWorkFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that replies arriving after detach are not reported; onHandleResponse and
        // onClick both check for null.
        this.delegate = null;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prj_work_create, container, false);
        findView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The model must exist before initDate runs, because setDate skips its update when
        // writeModel is null.
        if (writeModel == null) {
            writeModel = new PrjWorkWriteModel();
        }
        if (getArguments() != null) {
            // Missing values default to an empty project seq, task seq "0", create mode and no
            // parent task.
            pseq = getArguments().getString(KEY_PSEQ, "");
            taseq = getArguments().getString(KEY_TASEQ, "0");
            isEdit = getArguments().getBoolean(KEY_ISEDIT, false);
            parentID = getArguments().getString(KEY_PARENT_TAST, "");
            requestInitWrite(ID_REQUEST_INIT_WRITE, taseq, pseq);
        }
        // Fills both date buttons with defaults; for new work setDataInit later copies these
        // button texts into the model that the server returns.
        initDate();
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_core_back_save;
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.menu_save:
                // Saving is asynchronous: this only asks the editor for its HTML, and the save
                // continues in onGotHtml.
                getHtmlContent();
                break;
            case R.id.menu_back:
                getActivity().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public WriteModel getModel() {
        return writeModel;
    }

    @Override
    public void notifyContentChanged() {

    }

    @Override
    public void onGotHtml(final String html) {
        // The rest reads and writes views, so it is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                writeModel.setHtml(html);
                // The model is filled before the name check, so it holds the form values even when
                // the save is refused.
                prepareData();
                if (TextUtils.isEmpty(edt_work_name.getText().toString().trim())) {
                    showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.error_msg_prj_workname_not_blank));
                    edt_work_name.requestFocus();
                } else {
                    // With attachments, the upload goes first and onHttpCompleted chains the work
                    // save once the upload succeeds; without attachments the work is posted at
                    // once.
                    if (writeModel.getAttachments() != null && writeModel.getAttachments().size() > 0) {
                        requestSaveAttachment();
                    } else
                        requestSaveWork(ID_REQUEST_WORK_SAVE);
                }
                OSSetting.hideSoftKeyboard(getActivity());
            }
        });
    }


    public void upDateDeleteAttachmentUI() {
        removeAttachmentList(tempTicketAttachFile);
    }


    private void requestDeleteAttachment(String fileSeq) {
        HttpItem item = RequestManager.requestDeleteAttachmentWork(getActivity(), ID_REQUEST_DELETE_ATTACHMENT, pseq, taseq, fileSeq);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void requestSaveWork(final int reqID) {
        // isEdit and pseq decide how the model builds its form pairs for the save request.
        List<NameValuePair> pairs = writeModel.buildPostSaveWork(isEdit, pseq);
        HttpItem item = RequestManager.requestSaveWork(getActivity(), reqID, pairs);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void requestSaveAttachment() {
        // Files go through uploadFile instead of sendRequest; the reply comes back under
        // C.ID_ATTACH_FILE.
        HttpItem item = RequestManager.saveAttachment(getActivity(), C.ID_ATTACH_FILE, writeModel.getFilesAttachment());
        item.setDelegate(this);
        uploadFile(item);
    }


    private PrjActivity getActi() {
        return (PrjActivity) getActivity();
    }


    private void prepareData() {
        writeModel.setSubject(edt_work_name.getText().toString());
        // The type adapter was filled from the same work type list in setDataInit, so the selected
        // position indexes that list; for example, position 2 sends the third type's ttseq.
        if (sp_type != null && sp_type.getSelectedView() != null)
            writeModel.setType("" + responseModel.getRows().getWork_type()
                    .get(sp_type.getSelectedItemPosition()).getTtseq());

        // Status and priority are stored as the spinner position written as text, such as "1",
        // which setDataInit turns back into a position with Integer.valueOf.
        if (sp_status != null && sp_status.getSelectedView() != null)
            writeModel.setStatus(String.valueOf(sp_status.getSelectedItemPosition()));

        if (sp_priority != null && sp_priority.getSelectedView() != null)
            writeModel.setPriority(String.valueOf(sp_priority.getSelectedItemPosition()));

        // The percent comes from the text shown in the spinner with "%" removed, so "50%" is sent
        // as "50".
        if (sp_done != null && sp_done.getSelectedView() != null)
            writeModel.setPercent(((TextView) sp_done.getSelectedView()).getText().toString().replace("%", ""));

        // The parent link records the signed-in user's cn from AppSetting together with the parent
        // task id.
        if (!TextUtils.isEmpty(parentID)) {
            PrjWorkWriteModel.ParentTask parentTask = new PrjWorkWriteModel.ParentTask();
            parentTask.setCn(AppSetting.getInstance(getActivity()).getUserCn());
            parentTask.setTaseq(parentID);
            writeModel.setParent_task(parentTask);
        }

        // Dates come from the button text, which setDate and setDataInit keep matched with the
        // model.
        writeModel.setEstimated_time(edt_work_time.getText().toString());
        writeModel.setStart_date(btn_start_date.getText().toString());
        writeModel.setDue_date(btn_end_date.getText().toString());
    }


    private void onHandleResponse(final Message msg) {
        // A reply that arrives after the fragment has been removed is dropped, because getActivity
        // could be null.
        if (!isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed upload arrives here with arg1 already rewritten to
                // ID_REQUEST_WORK_SAVE, so it shows the save error toast.
                switch (msg.arg1) {
                    case ID_REQUEST_INIT_WRITE:
                        responseModel = (PrjWorkInitWriteResponse) msg.obj;
                        if (responseModel != null && responseModel.isSuccess()) {
                            setDataInit(responseModel);
                        }
                        break;

                    case ID_REQUEST_WORK_SAVE:
                        CommonResponse saveCommentResponse = (CommonResponse) msg.obj;
                        // A null body, such as JSON that parsed to nothing, counts as a failed
                        // save.
                        if (saveCommentResponse != null && saveCommentResponse.isSuccess()) {
                            if (delegate != null)
                                delegate.PrjCreateWork_OnSaveWorkCompleted();
                        } else
                            showAlertToast(getActivity(), getString(R.string.save_error_msg));
                        break;

                    case ID_REQUEST_DELETE_ATTACHMENT:
                        CommonResponse deteleBoo = (CommonResponse) msg.obj;
                        if (deteleBoo != null) {
                            // The delete counts as done when either success flag is set; otherwise
                            // the server's own message is shown.
                            if (deteleBoo.isSuccess() || deteleBoo.isOk())
                                upDateDeleteAttachmentUI();
                            else
                                showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, deteleBoo.getMsg());
                        } else
                            showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.delete_error_msg));
                        break;
                }
                // Runs for every request id, including ones no case matches, so the request's end
                // handling always happens.
                onRequestFinish();
            }
        });
    }

    /**
     * The server rows replace writeModel entirely, so for new work the dates set earlier by
     * initDate are copied back from the button text. prepareData reads the buttons back on save,
     * which makes them the value that is sent.
     */
    private void setDataInit(PrjWorkInitWriteResponse responseModel2) {
        if (responseModel2 != null) {
            writeModel = responseModel2.getRows();
            if (!isEdit && writeModel != null) {
                writeModel.setStart_date(btn_start_date.getText().toString());
                writeModel.setDue_date(btn_end_date.getText().toString());
            }
        }
        // Each adapter gets its list even in create mode, so the spinner positions match the lists
        // that prepareData reads.
        if (typeAdapter != null)
            typeAdapter.setListDatas(responseModel2.getRows().getWork_type());
        if (workerAdapter != null)
            workerAdapter.setListDatas(responseModel2.getRows().getUser_list());
        // for edit
        if (isEdit) {
            edt_work_name.setText(writeModel.getSubject());
            // The stored content is copied into the editor HTML before the web view reloads, so
            // the editor shows the saved body.
            writeModel.setHtml(writeModel.getContent());

            // Shows the assignees as removable rows backed by the model's own list.
            addViewToAddressBook(layoutUser, writeModel.getAssignee());

            btn_start_date.setText(writeModel.getStart_date());
            btn_end_date.setText(writeModel.getDue_date());
            edt_work_time.setText(writeModel.getEstimated_time());
            // Files already on the server are added to the attachment list that refreshAttachment
            // draws, and onDeleteAttachment can then delete them.
            if (writeModel.getFile_list() != null)
                writeModel.getAttachments().addAll(writeModel.getFile_list());
            refreshAttachment();
            sp_type.setSelection(writeModel.getTypeSelection());
            // The status and priority strings must be numeric positions; Integer.valueOf throws
            // NumberFormatException on any other text.
            sp_status.setSelection(Integer.valueOf(writeModel.getStatus()));
            sp_priority.setSelection(Integer.valueOf(writeModel.getPriority()));
            // The percent is matched by its text against the same string array that the spinner
            // shows.
            sp_done.setSelection(writeModel.getPercentPositionByText(getResources().getStringArray(R.array.prj_percent_completed)));
            // Refresh content webview
            webView.reload();
        }
    }


    private void initDate() {
        // Only year, day of month and month reach setDate, so the time fields set here do not
        // change the result.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        dateInputId = R.id.btn_start_date;
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH));
        // The end date defaults to seven days after the start, and Calendar carries over months;
        // for example, a start on the 28th of a 30-day month gives an end on the 5th of the next
        // month.
        calendar.add(Calendar.DATE, 7);
        dateInputId = R.id.btn_end_date;
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH));
    }


    /**
     * Takes its arguments in year, day, month order, as initDate passes them. The picked day is
     * compared at midnight against the other stored date, which getDateUse parses from the string
     * that formatDate produced.
     */
    public void setDate(int year, int day, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        final String strDate = TextAppFormater.formatDate(year, month, day, getActivity());
        switch (this.dateInputId) {
            case R.id.btn_end_date:
                if (writeModel == null)
                    break;
                // An end date before the start is refused with a toast and changes nothing; an
                // equal date is accepted.
                if (calendar.getTimeInMillis() < getDateUse(writeModel.getStart_date()).getTimeInMillis()) {
                    Toast.makeText(getActivity(), R.string.date_time_valid_error, Toast.LENGTH_LONG).show();
                    return;
                }
                writeModel.setDue_date(strDate);
                btn_end_date.setText(strDate);
                break;
            case R.id.btn_start_date:
                if (writeModel == null)
                    break;
                writeModel.setStart_date(strDate);
                btn_start_date.setText(strDate);
                // A start after the current due date moves the due date too; for example, with the
                // due date on the 5th, picking a start of the 8th sets both to the 8th.
                if (calendar.getTimeInMillis() > getDateUse(writeModel.getDue_date()).getTimeInMillis()) {
                    writeModel.setDue_date(strDate);
                    btn_end_date.setText(strDate);
                }
                break;
        }

    }


    /**
     * Truncating to the day leaves midnight, the same time of day that setDate builds, so only the
     * dates are compared.
     */
    private Calendar getDateUse(String dueDate) {

        Date d = TextAppFormater.parseDate(dueDate, getActivity());
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(d);
        final Calendar dueCalendar = DateUtils.truncate(mCalendar, Calendar.DATE);
        return dueCalendar;
    }

    private void requestInitWrite(final int reqID, final String taseq, final String pseq) {
        HttpItem item = RequestManager.requestInitWriteWork(getActivity(), reqID, taseq, pseq);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void findView(View v) {
        sp_type = (Spinner) v.findViewById(R.id.sp_type);
        sp_status = (Spinner) v.findViewById(R.id.sp_status);
        sp_priority = (Spinner) v.findViewById(R.id.sp_priority);
        sp_done = (Spinner) v.findViewById(R.id.sp_done);
        edt_work_name = (EditText) v.findViewById(R.id.edt_work_name);
        edt_work_time = (EditText) v.findViewById(R.id.edt_work_time);
        btn_start_date = (Button) v.findViewById(R.id.btn_start_date);
        btn_end_date = (Button) v.findViewById(R.id.btn_end_date);
        gvContenerUser = (LinearLayout) v.findViewById(R.id.gv_users);
        layoutUser = (LinearLayout) v.findViewById(R.id.group_user);

        webView = (WebView) v.findViewById(R.id.webView);
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        // The editor callback is registered before the web view is attached; the import icon is
        // hidden on this screen.
        setHtmlEditor(this);
        setWebView(webView, scrollView);
        v.findViewById(R.id.ivImport).setVisibility(View.GONE);

        initAttachmentPart(v);
        initNotePart(v);

        typeAdapter = new PrjWorkInitTypeAdapter(getActivity(), android.R.layout.simple_spinner_item);
        sp_type.setAdapter(typeAdapter);
        workerAdapter = new PrjWorkInitWorkerAdapter(getActivity(), android.R.layout.simple_spinner_item);
        btn_start_date.setOnClickListener(this);
        btn_end_date.setOnClickListener(this);
        // Tapping the user area opens the worker selection dialog through onClick.
        gvContenerUser.setOnClickListener(this);
    }

    @Override
    public void onHttpCompleted(int requestID, IRequestItem itemResponse,
                                byte[] byteArray) {
        if (!isAdded()) return;
        // The bytes are decoded with the platform default charset before Gson parses them.
        String result = new String(byteArray);
        Log.v("VKD", result);
        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = requestID;
        switch (requestID) {
            case ID_REQUEST_INIT_WRITE:
                msg.obj = gson.fromJson(result, PrjWorkInitWriteResponse.class);
                break;

            // Request 119 is the attachment upload started in requestSaveAttachment. When files
            // were sent its result is checked: unless that upload failed it chains the work save,
            // so msg.obj stays null and onHandleResponse only runs onRequestFinish for this id; a
            // failed upload is a save error.
            case C.ID_ATTACH_FILE:
                CommonResponse uploadResponse = gson.fromJson(result, CommonResponse.class);
                // In Java && binds tighter than ||, so an empty file list chains the save whatever
                // the upload reply says.
                if (writeModel.getFilesAttachment().isEmpty() || uploadResponse != null && (uploadResponse.isSuccess() || uploadResponse.isOk())) {
                    // attachments uploaded, now save the work itself
                    requestSaveWork(ID_REQUEST_WORK_SAVE);
                } else {
                    msg.arg1 = ID_REQUEST_WORK_SAVE;
                    msg.obj = uploadResponse;
                }
                break;

            case ID_REQUEST_WORK_SAVE:
                msg.obj = gson.fromJson(result, CommonResponse.class);
                break;

            case ID_REQUEST_DELETE_ATTACHMENT:
                msg.obj = gson.fromJson(result, CommonResponse.class);
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestID, IRequestItem itemResponse) {
        // Every failure is reported as the same network error whatever the request id, and
        // onHandleResponse is not called for it.
        if (!isAdded()) return;
        Message msg = Message.obtain();
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_end_date:
                // dateInputId is set before the host opens the picker, so the setDate call that
                // follows updates this button; the current model date is passed as the picker's
                // starting value.
                dateInputId = R.id.btn_end_date;
                if (delegate != null)
                    delegate.PrjCreateWork_OnOpenDatePicker(writeModel.getDue_date());
                break;
            case R.id.btn_start_date:
                dateInputId = R.id.btn_start_date;
                if (delegate != null)
                    delegate.PrjCreateWork_OnOpenDatePicker(writeModel.getStart_date());
                break;
            case R.id.gv_users:
                // The dialog receives the user list from the init reply; its selection returns
                // through PrjWorkSelectWorkerDialogDelegate_OnSelectedComplete.
                promptDialogChangeWorker((ArrayList<PrjUserModel>) writeModel.getUser_list());
                break;
        }
    }

    private void promptDialogChangeWorker(ArrayList<PrjUserModel> data) {
        PrjWorkSelectWorkerDialog dialog = PrjWorkSelectWorkerDialog.createInstance(data);
        dialog.setDelegate(this);
        dialog.show(getActivity().getSupportFragmentManager(), TAG_CHOOSE_WORKER_DIALOG);
    }

    /**
     * Rebuilds every row from the list on each call. A delete icon removes that user from the list
     * passed in, which is the model's assignee list when set, and then redraws. A grey one-pixel
     * line follows each row except the last, so three users give three rows and two lines.
     */
    private void addViewToAddressBook(final ViewGroup view, final List<PrjUserModel> data) {
        LinearLayout.LayoutParams params;
        Iterator<PrjUserModel> iterator = data.iterator();

        view.removeAllViews();

        while (iterator.hasNext()) {
            final PrjUserModel item = iterator.next();

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layoutInner = (LinearLayout) inflater
                    .inflate(R.layout.address_book_item, null);

            TextView tv_address_title = (TextView) layoutInner
                    .findViewById(R.id.address_item_title);

            ImageView image_address_delete = (ImageView) layoutInner
                    .findViewById(R.id.address_item_delete);

            tv_address_title.setText(item.getName());

            image_address_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.remove(item);
                    addViewToAddressBook(view, data);
                }
            });

            if (iterator.hasNext()) {
                View line = new View(getActivity());
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                line.setLayoutParams(params);
                line.setBackgroundColor(Color.GRAY);
                layoutInner.addView(line);
            }
            view.addView(layoutInner);
        }
    }


    @Override
    public void PrjWorkSelectWorkerDialogDelegate_OnSelectedComplete(List<PrjUserModel> data) {
        // An empty or null selection is ignored and the current assignees stay.
        if (data == null || data.size() < 1) return;
        if (writeModel != null && writeModel.getAssignee() != null) {
            // The contents are replaced in place, so the list the model saves stays the same
            // object; if the model has no list, the selection is only shown and never saved.
            writeModel.getAssignee().clear();
            writeModel.getAssignee().addAll(data);
        }
        addViewToAddressBook(layoutUser, writeModel != null && writeModel.getAssignee() != null ? writeModel.getAssignee() : data);
    }


    /**
     * onOpenDatePicker gets the current date string for the picker's start value, and the host
     * must answer with setDate; onSaveWorkCompleted is called only after the server accepts the
     * save.
     */
    public interface PrjCreateWorkFragmentDelegate {
        void PrjCreateWork_OnOpenDatePicker(String strCurrent);

        void PrjCreateWork_OnSaveWorkCompleted();
    }
}
