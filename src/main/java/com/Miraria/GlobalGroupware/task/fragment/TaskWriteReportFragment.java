/*
 * Builds the screen for writing a task report (title, plain text, an HTML body edited in a web
 * view, department and category spinners, a start date, recipients and attachments) and submits it
 * to the server. Once the activity exists, an init request is sent with writeModel attached;
 * onHttpCompleted attaches the parsed init data to that model, and handleResponse switches to the
 * UI thread and fills the spinners through setModel. Saving asks for the editor HTML; onGotHtml
 * then copies every field into writeModel, validates it, and either uploads the attachments first,
 * whose completion starts the report write, or writes the report straight away. The write result
 * goes to the host activity through ReportWriteDelegate, or a toast is shown on failure.
 * Recipients from the contact picker or a target group are kept in writeModel and drawn again into
 * lnContact after each change.
 */
package com.Miraria.GlobalGroupware.task.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.task.RequestManager;
import com.Miraria.GlobalGroupware.task.models.ReportWriteModel;
import com.Miraria.GlobalGroupware.task.models.TargetGroupItem;
import com.Miraria.GlobalGroupware.task.models.TargetGroupModel;
import com.Miraria.GlobalGroupware.task.models.TaskContansts;
import com.Miraria.GlobalGroupware.task.models.TaskWriteCategory;
import com.Miraria.GlobalGroupware.task.models.TaskWriteInitGroup;
import com.Miraria.GlobalGroupware.task.models.TaskWriteInitModel;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class TaskWriteReportFragment extends BaseWriteFragment implements IHttpManagerDelegate, View.OnClickListener,
        IHtmlEditor, QuickAction.OnActionItemClickListener {

    private EditText etTitle;
    private EditText etContent;
    private TextView tvAttachInfor;
    private WebView webView;
    /**
     * The one report model that every step reads and writes; the init response replaces it with
     * the object returned in the message, which is this same instance whenever it was passed as
     * extra data.
     */
    private ReportWriteModel writeModel;
    /**
     * Host activity, cast in onAttach; it is told when a report has been saved.
     */
    private ReportWriteDelegate delegate;

    private Spinner spinnerDept;
    private Spinner spinnerType;

    private LinearLayout lnContact;

    /**
     * Start date of the report, sent as epoch milliseconds in onGotHtml; it starts as the current
     * time and is replaced by each date picker result.
     */
    private Calendar calendarFrom;
    private TextView tvFrom;

    /**
     * The model may be null; onCreate then falls back to an empty ReportWriteModel.
     */
    public static TaskWriteReportFragment newInstance(ReportWriteModel data) {
        TaskWriteReportFragment f = new TaskWriteReportFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", data);

        f.setArguments(args);
        return f;
    }

    public interface ReportWriteDelegate {
        void onTaskWriteSave();
    }

    private RequestManager requestManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host activity implements ReportWriteDelegate.
        delegate = (ReportWriteDelegate) activity;
        requestManager = new RequestManager(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a check, so the fragment must be created through
        // newInstance or given arguments in some other way.
        if (getArguments().getParcelable("data") != null) {
            writeModel = getArguments().getParcelable("data");
        } else {
            writeModel = new ReportWriteModel();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.task_write_layout, container, false);
        calendarFrom = Calendar.getInstance();
        lnContact = (LinearLayout) contentView.findViewById(R.id.lnContact);

        setHtmlEditor(this);
        webView = (WebView) contentView.findViewById(R.id.webView);
        ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.scrollView);
        setWebView(webView, scrollView);
        etTitle = (EditText) contentView.findViewById(R.id.etTitle);
        etContent = (EditText) contentView.findViewById(R.id.etContent);

        tvAttachInfor = (TextView) contentView.findViewById(R.id.tvAttachInfor);

        // tvFrom has to be bound before onChangeTime, which writes the formatted date into it.
        tvFrom = (TextView) contentView.findViewById(R.id.tvFrom);
        // Shows the current date as the default start; onChangeTime ignores the time type
        // argument.
        onChangeTime(calendarFrom, 0);

        webView = (WebView) contentView.findViewById(R.id.webView);
        spinnerDept = (Spinner) contentView.findViewById(R.id.spinnerDept);
        spinnerType = (Spinner) contentView.findViewById(R.id.spinnerType);
        contentView.findViewById(R.id.buttonExpand).setOnClickListener(this);
        contentView.findViewById(R.id.ivAttach).setOnClickListener(this);
        contentView.findViewById(R.id.ivImport).setOnClickListener(this);
        contentView.findViewById(R.id.ivDueDate).setOnClickListener(this);
        contentView.findViewById(R.id.imageViewAdd).setOnClickListener(this);
        initAttachmentPart(contentView);
        initNotePart(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The init request carries writeModel as extra data, so its response handler fills that
        // model instead of building a new one.
        sendInitWrite(writeModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check if request was successful
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Result of the date picker
        if (requestCode == C.ID_DATE_PICKER) {
            // The picker returns day, month, year and time type under these four keys; the month
            // is passed straight to Calendar.set, so it is the zero-based Calendar.MONTH value
            // that onClick sent out.
            int day = data.getIntExtra("data", 0);
            int month = data.getIntExtra("data1", 0);
            int year = data.getIntExtra("data2", 0);
            int timeType = data.getIntExtra("data3", 0);
            // Only the date fields are set afterwards, so the time of day stays the current time
            // and is included in the begin value.
            Calendar c = Calendar.getInstance();

            c.set(year, month, day);

            onChangeTime(c, timeType);
        }
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        // Back hands over to the activity, while Save starts the asynchronous save; the super
        // result is returned in both cases.
        switch (v.getId()) {
        case R.id.ibBack:
            getActivity().onBackPressed();
            break;
        case R.id.ibSave:
            save();
            break;
        }

        return super.onOptionsItemSelected(v);
    }

    /**
     * Nothing is sent here; the request for the editor HTML ends in onGotHtml, which builds and
     * submits the report.
     */
    public void save() {
        getHtmlContent();
    }

    private void handleResponse(final Message msg) {
        // A response can arrive after the fragment has been detached, when getActivity() would
        // return null and the views are gone.
        if (isAdded() == false) {
            return;
        }
        // View updates and toasts are posted to the UI thread because the HTTP callback builds the
        // message outside any UI handler.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (msg.arg1) {
                case TaskContansts.INFOR_WIRTE_REPORT_REQUEST_ID:
                    // The message carries the init model attached in onHttpCompleted, so setModel
                    // can fill the spinners from writeModel.getInitModel().
                    writeModel = (ReportWriteModel) msg.obj;
                    setModel();
                    break;
                case TaskContansts.ID_REPORT_WRITE:
                    CommonResponse response = (CommonResponse) msg.obj;
                    if (response.isSuccess()) {
                        delegate.onTaskWriteSave();
                    } else {
                        Toast.makeText(getActivity(), R.string.save_error_msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case C.ID_TARGET_LIST:
                    TargetGroupModel targetGroupModel = (TargetGroupModel) msg.obj;
                    if (targetGroupModel != null && targetGroupModel.isSuccess()) {
                        // Opens the target group list as a dialog; a chosen group is expected to
                        // come back through addGroup.
                        TargetGroupFragment fragment = TargetGroupFragment.createInstance(targetGroupModel.getData(),
                                0);
                        fragment.show(getActivity().getSupportFragmentManager(), "dialog");
                    }
                    break;
                default:
                    break;
                }
                // Runs for every code, including the upload code and unknown codes that fall
                // through to default.
                onRequestFinish();
            }
        });
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.board_write_options_menu;
    }

    @Override
    public void onHttpCompleted(int code, IRequestItem requestItem, byte[] response) {
        // Decodes the response with the platform default charset before Gson parses it.
        String strResponse = new String(response);

        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = code;
        switch (code) {
        case TaskContansts.INFOR_WIRTE_REPORT_REQUEST_ID:
            TaskWriteInitModel initModel = gson.fromJson(strResponse, TaskWriteInitModel.class);
            // The extra data is the object passed to sendInitWrite; a fresh model is used when it
            // is null.
            ReportWriteModel model = (ReportWriteModel) requestItem.getExtraData();
            if (model == null) {
                model = new ReportWriteModel();
            }
            model.setInitModel(initModel);
            msg.obj = model;
            break;
        case TaskContansts.ID_REPORT_WRITE:
            CommonResponse r = gson.fromJson(strResponse, CommonResponse.class);
            msg.obj = (Object) r;
            break;
        // The upload response is not parsed, and msg.obj stays null, so handleResponse takes its
        // default branch; the report request is sent only after the upload has completed.
        case TaskContansts.REQUEST_ID_REPORT_UPLOAD_FILES:
            // Attachments uploaded, now send the report itself
            sendRequestWriteReport();
            break;
        case C.ID_TARGET_LIST:
            TargetGroupModel targetGroupModel = gson.fromJson(strResponse, TargetGroupModel.class);
            msg.obj = (Object) targetGroupModel;
            break;
        default:
            break;
        }
        handleResponse(msg);
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem reqItem) {
        // Every failure, whatever its request code, is reported as the same network error.
        Message msg = Message.obtain();
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imageViewAdd:
            // The two menu entries reuse the C constants as action ids, and onItemClick switches
            // on those same values.
            QuickAction action = new QuickAction(getActivity(), QuickAction.VERTICAL);
            ActionItem actionItem1 = new ActionItem(C.ACTIVITY_ADD_CONTACT,
                    getString(R.string.task_from_contact), null);
            ActionItem actionItem2 = new ActionItem(C.ID_TARGET_LIST,
                    getString(R.string.task_target_list), null);
            action.setOnActionItemClickListener(this);
            action.addActionItem(actionItem1);
            action.addActionItem(actionItem2);
            action.show(v);
            break;
        case R.id.ivDueDate:
            // Defensive guard; calendarFrom is set in onCreateView before any click can arrive.
            if (calendarFrom == null) {
                return;
            }
            int day = calendarFrom.get(Calendar.DAY_OF_MONTH);
            int month = calendarFrom.get(Calendar.MONTH);
            int year = calendarFrom.get(Calendar.YEAR);

            Intent intent = new Intent(getActivity(), DatePickerActivity.class);

            // Seeds the picker with the current start date; the result comes back in
            // onActivityResult under C.ID_DATE_PICKER.
            DatePickerActivity.addParams(intent, day, month, year, 0, 1);
            startActivityForResult(intent, C.ID_DATE_PICKER);
            break;
        default:
            break;
        }
    }

    public List<WriteAttachment> getAttachments() {
        return writeModel.getFilesAttachment();
    }

    @Override
    public WriteModel getModel() {
        return writeModel;
    }

    @Override
    protected void updateAttachInfo(WriteModel writeModel) {
        // For example, three attachments show as "(3)".
        String text = "(" + writeModel.attachmentCount() + ")";
        tvAttachInfor.setText(text);
    }

    @Override
    public void notifyContentChanged() {
    }

    @Override
    public void onGotHtml(String content) {
        // The fields are copied into the model before validation, so they stay on writeModel even
        // when the save is refused.
        writeModel.setHtml(content);
        writeModel.setSubject(etTitle.getText().toString());
        writeModel.setText(etContent.getText().toString());
        TaskWriteInitGroup group = (TaskWriteInitGroup) spinnerDept.getSelectedItem();
        TaskWriteCategory category = (TaskWriteCategory) spinnerType.getSelectedItem();
        // The spinners stay empty until the init response fills them, so saving before then only
        // shows the error toast.
        if (group == null || category == null) {
            Toast.makeText(getActivity(), R.string.save_error_msg, Toast.LENGTH_LONG).show();
            return;
        }
        writeModel.setGroup(group.getGroupno());

        // String concatenation turns the category value into text, so a value of 4 is stored as
        // "4".
        writeModel.setCategory(category.getValue() + "");
        long begin = calendarFrom.getTimeInMillis();
        writeModel.setBegin(begin);

        // canBeSaved decides whether the request goes out; otherwise a missing-subject/content
        // warning is shown and nothing is sent.
        if (writeModel.canBeSaved()) {
            sendWriteReport();
        } else {
            Toast.makeText(getActivity(), R.string.warning_missing_sub_content, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
        switch (actionId) {
        case C.ACTIVITY_ADD_CONTACT:
            // Opens the contact picker under TaskContansts.ACTIVITY_ADD_CONTACT rather than the C
            // constant used as the menu id.
            ActivityUtils.startSelectContact(getActivity(), TaskContansts.ACTIVITY_ADD_CONTACT, 0, null);
            break;
        case C.ID_TARGET_LIST:
            sendTaskGetListContact();
            break;
        }
    }

    /**
     * Rebuilds the whole recipient list from the model each time; clearing lnContact first keeps
     * old rows from being shown twice.
     */
    private void addAddressBookSelected() {
        Iterator<ContactTreeModelItem> iterator = writeModel.getRecieveTarget().iterator();

        lnContact.removeAllViews();
        while (iterator.hasNext()) {
            final ContactTreeModelItem target = iterator.next();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.address_book_item, null);

            TextView tvName = (TextView) view.findViewById(R.id.address_item_title);
            ImageView ivDelete = (ImageView) view.findViewById(R.id.address_item_delete);
            tvName.setText(target.getText());

            ivDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the recipient from the model, then redraws the list so the rows and
                    // separators match what remains.
                    writeModel.getRecieveTarget().remove(target);
                    addAddressBookSelected();
                }
            });
            // Separator line between items
            if (iterator.hasNext()) {
                View view1 = new View(getActivity());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
                view1.setLayoutParams(params);
                view1.setBackgroundColor(Color.BLACK);
                view.addView(view1);
            }

            lnContact.addView(view);
        }
    }

    public void addGroup(TargetGroupItem item) {
        // The group is stored on the model, and its members are appended to the current recipients
        // rather than replacing them.
        writeModel.setGroupItem(item);
        List<ContactTreeModelItem> contacts = item.convertTarget();
        addContacts(contacts);
    }

    public void addContacts(List<ContactTreeModelItem> contacts) {
        // Adds to whatever recipients are already selected, then redraws the list.
        writeModel.getRecieveTarget().addAll(contacts);
        addAddressBookSelected();
    }

    private void sendTaskGetListContact() {
        HttpItem requestItem = requestManager.getTargetListContact(C.ID_TARGET_LIST);
        requestItem.setDelegate(this);
        sendRequest(requestItem, true);
    }

    private void sendInitWrite(Object data) {
        // writeModel is handed over as extra data so onHttpCompleted can attach the init response
        // to it.
        HttpItem requestItem = requestManager.getInitWrite(TaskContansts.INFOR_WIRTE_REPORT_REQUEST_ID, data);
        requestItem.setDelegate(this);
        sendRequest(requestItem, true);
    }

    void sendWriteReport() {
        // A null or empty attachment list skips the upload step.
        if (writeModel.getFilesAttachment() != null && writeModel.getFilesAttachment().size() > 0) {
            sendRequestAttactments(writeModel.getFilesAttachment());
        } else {
            sendRequestWriteReport();
        }
    }

    void sendRequestAttactments(List<WriteAttachment> attachments) {
        // Sent through uploadFile rather than sendRequest; its completion comes back under
        // REQUEST_ID_REPORT_UPLOAD_FILES and chains into sendRequestWriteReport.
        HttpItem requestItem = requestManager.getLinkAttactments("/upload/hanUpload.php?key=%s", attachments,
                TaskContansts.REQUEST_ID_REPORT_UPLOAD_FILES);
        requestItem.setDelegate(this);
        uploadFile(requestItem);
    }

    void sendRequestWriteReport() {
        // buildReport runs only when this request is created, after onGotHtml has filled the model
        // and after any upload has finished.
        HttpItem requestItem = requestManager.getLinkWriteTask("/report/?m=json&r=reportWrite", writeModel
                .buildReport(), TaskContansts.ID_REPORT_WRITE);
        requestItem.setDelegate(this);
        sendRequest(requestItem, true);
    }

    public void onChangeTime(Calendar c, int timeType) {
        // Keeps the passed Calendar object itself; onGotHtml later reads the begin time from it.
        calendarFrom = c;
        tvFrom.setText(TextAppFormater.formatDate(calendarFrom, getActivity()));
    }

    public void setModel() {
        // getView() is non-null only after onCreateView; handleResponse calls this only after its
        // isAdded check.
        View contentView = getView();
        TaskWriteInitModel initModel = writeModel.getInitModel();

        CheckBox cbUnSecure = (CheckBox) contentView.findViewById(R.id.cbUnSecure);

        // The secure flag changes only when the box is toggled; its initial state is never written
        // to the model here.
        cbUnSecure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (writeModel != null) {
                    writeModel.setSecure(isChecked);
                }
            }
        });

        // ArrayAdapter shows each group through its toString(), and the spinner selects the first
        // item by default, which onGotHtml reads if the user never changes it.
        ArrayAdapter<TaskWriteInitGroup> deptAdapter = new ArrayAdapter<TaskWriteInitGroup>(getActivity(),
                R.layout.spinner_large_text_selected_item, initModel.getGroup());
        deptAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDept.setAdapter(deptAdapter);

        ArrayAdapter<TaskWriteCategory> typeAdapter = new ArrayAdapter<TaskWriteCategory>(getActivity(),
                R.layout.spinner_large_text_selected_item, initModel.getCategory());
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(typeAdapter);
    }

    @Override
    public void beforeModeChange(int newMode) {
    }
}
