/*
 * Builds the screen for writing or editing a work diary entry and sends it to the server. The
 * model arrives through the fragment arguments and is passed along with an init request. The init
 * reply adds the department and category lists, and handleResponse fills the spinners and fields
 * with it on the UI thread. Saving gathers the form into the model in onGotHtml, uploads any
 * attachments first, and then sends the diary. The host activity hears about a successful save
 * through DiaryWriteDelegate. writeModel and calendarFrom hold the state that the form, the
 * requests and the callbacks share.
 */
package com.Miraria.GlobalGroupware.task.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.task.RequestManager;
import com.Miraria.GlobalGroupware.task.models.DiaryWriteModel;
import com.Miraria.GlobalGroupware.task.models.TaskContansts;
import com.Miraria.GlobalGroupware.task.models.TaskWriteCategory;
import com.Miraria.GlobalGroupware.task.models.TaskWriteInitGroup;
import com.Miraria.GlobalGroupware.task.models.TaskWriteInitModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;

/**
 * The host activity must implement DiaryWriteDelegate, because onAttach casts it to that type and
 * throws ClassCastException otherwise.
 */
public class TaskWriteDiaryFragment extends BaseWriteFragment implements IHttpManagerDelegate, View.OnClickListener, RadioGroup.OnCheckedChangeListener, IHtmlEditor {

    public static final String KEY_ID_FOLDER = "key_id_folder";
    private static final String KEY_TYPE = "key_type";
    private TextView tvFrom, tvAttachInfor;
    /**
     * Holds the begin date that is shown in tvFrom; onGotHtml copies its milliseconds into the
     * model.
     */
    private Calendar calendarFrom;
    private Spinner spinnerDept, spinnerType;
    private EditText etTitle, etContent;
    private WebView webView;
    private RequestManager requestManager;
    private RadioGroup radioGroupPublic;
    private DiaryWriteDelegate delegate;
    /**
     * Replaced by the model carried in the init response message, so fields set before that reply
     * must also be set on that object.
     */
    private DiaryWriteModel writeModel;

    /**
     * Stores no folder or type keys, so onCreate keeps the folder and type already in a passed
     * model.
     */
    public static TaskWriteDiaryFragment newInstance(DiaryWriteModel writeModel) {
        TaskWriteDiaryFragment f = new TaskWriteDiaryFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", writeModel);
        f.setArguments(args);
        return f;
    }

    /**
     * Both keys are always stored, so onCreate overwrites the model's folder and type with these
     * values.
     */
    public static TaskWriteDiaryFragment newInstance(DiaryWriteModel writeModel, String idFolder, String type) {
        TaskWriteDiaryFragment f = new TaskWriteDiaryFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", writeModel);
        args.putString(KEY_ID_FOLDER, idFolder);
        args.putString(KEY_TYPE, type);
        f.setArguments(args);
        return f;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate = (DiaryWriteDelegate) activity;
        // Created here so it already exists when onActivityCreated sends the init request.
        requestManager = new RequestManager(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String idFolder = null;
        String type = null;
        if (getArguments() != null) {
            writeModel = (DiaryWriteModel) getArguments().getParcelable("data");
            idFolder = getArguments().getString(KEY_ID_FOLDER, "");
            type = getArguments().getString(KEY_TYPE, "");
        }
        // The else-if below runs only when a model came from the arguments, so getArguments() is
        // not null there.
        if (writeModel == null) {
            writeModel = new DiaryWriteModel();
        } else if (!getArguments().containsKey(KEY_ID_FOLDER)) {
            return;
        }
        // A model taken from the arguments keeps its folder and type unless the keys are given.
        // For a new model they become "" when the arguments lack the keys, and null when there
        // are no arguments.
        writeModel.setIdFolder(idFolder);
        writeModel.setType(type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diary_write_layout, container, false);
        // Starts at the current time, so the label and the date picker have a value before the
        // init reply arrives.
        calendarFrom = Calendar.getInstance();
        webView = (WebView) view.findViewById(R.id.webView);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        setWebView(webView, scrollView);
        // Registers this fragment as the IHtmlEditor, so onGotHtml receives the editor content
        // when saving.
        setHtmlEditor(this);
        etTitle = (EditText) view.findViewById(R.id.etTitle);
        etContent = (EditText) view.findViewById(R.id.etContent);
        tvAttachInfor = (TextView) view.findViewById(R.id.tvAttachInfor);
        tvFrom = (TextView) view.findViewById(R.id.tvFrom);
        // Must come after tvFrom is looked up, because onChangeTime writes into it.
        onChangeTime(calendarFrom, 0);
        radioGroupPublic = (RadioGroup) view.findViewById(R.id.radioGroupPublic);
        radioGroupPublic.setOnCheckedChangeListener(this);
        spinnerDept = (Spinner) view.findViewById(R.id.spinnerDept);
        spinnerType = (Spinner) view.findViewById(R.id.spinnerType);

        view.findViewById(R.id.ivDueDate).setOnClickListener(this);
        view.findViewById(R.id.buttonExpand).setOnClickListener(this);
        view.findViewById(R.id.ivAttach).setOnClickListener(this);
        view.findViewById(R.id.ivImport).setOnClickListener(this);
        initAttachmentPart(view);
        initNotePart(view);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sent only after the views exist, because the reply fills them through getView().
        sendInitWrite(writeModel);
    }

    /**
     * Handles the custom back and save buttons, then still passes the view to the base class.
     */
    public boolean onOptionsItemSelected(View item) {
        int id = item.getId();
        switch (id) {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;

            case R.id.ibSave:
                save();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        // result of the date picker
        if (requestCode == C.ID_DATE_PICKER) {
            // The picker returns the day, the zero-based month (as passed from Calendar.MONTH in
            // onClick) and the year. calendar.set keeps the current time of day, so only the date
            // changes.
            int day = data.getIntExtra("data", 0);
            int month = data.getIntExtra("data1", 0);
            int year = data.getIntExtra("data2", 0);
            int selectType = data.getIntExtra("data3", 0);
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);
            onChangeTime(calendar, selectType);
        }
    }

    private void sendInitWrite(Object object) {
        // onHttpCompleted reads this request's extra data back as the model to fill.
        HttpItem item = requestManager.getInitWrite(TaskContansts.INFOR_WIRTE_DIARY_REQUEST_ID, object);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void handleResponse(final Message msg) {
        // Drops replies that arrive after the fragment is detached, where getActivity() and the
        // views are gone.
        if (isAdded() == false)
            return;

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                int id = msg.arg1;
                switch (id) {
                    case TaskContansts.INFOR_WIRTE_DIARY_REQUEST_ID:
                        writeModel = (DiaryWriteModel) msg.obj;
                        setModel();
                        break;

                    case TaskContansts.ID_DIARY_WRITE:
                        CommonResponse res = (CommonResponse) msg.obj;
                        if (res.isSuccess()) {
                            delegate.onTaskWriteSave();
                        } else {
                            Toast.makeText(getActivity(), R.string.save_error_msg, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                // Runs for every request id, including the upload id, which matches no case above.
                onRequestFinish();
            }
        });
    }

    /**
     * Needs the view and the init model, so it is only called after the init reply. A model with
     * an id is an existing entry, so the header switches to the edit text.
     */
    public void setModel() {
        View view = getView();
        TaskWriteInitModel initModel = writeModel.getInitModel();
        if (writeModel.getId() != null) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.edit_text);
        }
        ArrayAdapter<TaskWriteInitGroup> adapter = new ArrayAdapter<TaskWriteInitGroup>(getActivity(), R.layout.spinner_large_text_selected_item, initModel.getGroup());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDept.setAdapter(adapter);

        ArrayAdapter<TaskWriteCategory> adapter2 = new ArrayAdapter<TaskWriteCategory>(getActivity(), R.layout.spinner_large_text_selected_item, initModel.getCategory());
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(adapter2);

        // Runs after the adapters are set, so the stored group and category indexes select
        // existing rows.
        notifyDataChanged();
    }


    public void save() {
        getHtmlContent();
    }

    public void onChangeTime(Calendar calendar, int typeSelect) {
        calendarFrom = calendar;
        tvFrom.setText(TextAppFormater.formatDate(calendarFrom, getActivity()));
    }


    /**
     * Copies the model into the widgets; the public flag picks radio child 0 when set and child 1
     * otherwise.
     */
    private void notifyDataChanged() {

        if (writeModel != null) {
            etTitle.setText(writeModel.getSubject());
            spinnerDept.setSelection(writeModel.getGroupIndex());
            spinnerType.setSelection(writeModel.getCategoryIndex());
            ((RadioButton) radioGroupPublic.getChildAt(writeModel.isPublicFlag() ? 0 : 1)).setChecked(true);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(writeModel.getBegin());
            onChangeTime(calendar, 0);
            refreshAttachment();
        }
    }

    void sendWriteWorkDiary() {
        // When attachments exist they are uploaded first, and the diary is sent from
        // onHttpCompleted once the upload finishes; an empty or null list sends the diary at once.
        if (writeModel.getFilesAttachment() != null && writeModel.getFilesAttachment().size() > 0) {
            sendRequestAttactments(writeModel.getFilesAttachment());
        } else {
            sendRequestWriteWorkDiary();
        }
    }

    void sendRequestAttactments(List<WriteAttachment> filesAttactment) {
        HttpItem httpItem = requestManager.getLinkAttactments("/upload/hanUpload.php?key=%s", filesAttactment, TaskContansts.REQUEST_ID_DIARY_UPLOAD_FILES);
        httpItem.setDelegate(this);
        uploadFile(httpItem);
    }

    void sendRequestWriteWorkDiary() {
        // buildDiary turns the model into the request data for the journal write endpoint.
        HttpItem httpItem = requestManager.getLinkWriteTask("/report/?m=json&r=journalWrite", writeModel.buildDiary(), TaskContansts.ID_DIARY_WRITE);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    @Override
    public WriteModel getModel() {
        return writeModel;
    }

    @Override
    public void notifyContentChanged() {

    }

    @Override
    public void beforeModeChange(int newMode) {

    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.board_write_options_menu;
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem httpItem, byte[] responseData) {
        // Decodes the reply with the platform's default charset.
        String json = new String(responseData);
        Message msg = Message.obtain();
        msg.arg1 = requestCode;
        switch (requestCode) {
            case TaskContansts.INFOR_WIRTE_DIARY_REQUEST_ID:
                TaskWriteInitModel initModel;
                initModel = new Gson().fromJson(json, TaskWriteInitModel.class);
                // This local variable hides the field; a request without extra data gets a fresh
                // model.
                DiaryWriteModel writeModel = (DiaryWriteModel) httpItem.getExtraData();
                if (writeModel == null) {
                    writeModel = new DiaryWriteModel();
                }
                writeModel.setInitModel(initModel);
                msg.obj = writeModel;
                break;

            case TaskContansts.ID_DIARY_WRITE:
                CommonResponse res = new Gson().fromJson(json, CommonResponse.class);
                msg.obj = res;
                break;
            case TaskContansts.REQUEST_ID_DIARY_UPLOAD_FILES:
                // Upload replies are not parsed. They trigger the diary write, and msg.obj stays
                // null, so handleResponse only finishes the request.
                sendRequestWriteWorkDiary();
                break;
        }
        handleResponse(msg);
    }

    @Override
    public void onHttpError(int requetCode, IRequestItem httpItem) {
        Message msg = Message.obtain();
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ivDueDate:
                if (calendarFrom == null) {
                    return;
                }
                int dayDue = calendarFrom.get(Calendar.DAY_OF_MONTH);
                int monthDue = calendarFrom.get(Calendar.MONTH);
                int yearDue = calendarFrom.get(Calendar.YEAR);

                Intent intent = new Intent(getActivity(), DatePickerActivity.class);
                // Opens the picker on the current begin date; its result returns through
                // onActivityResult with C.ID_DATE_PICKER.
                DatePickerActivity.addParams(intent, dayDue, monthDue, yearDue, 0, 1);
                startActivityForResult(intent, C.ID_DATE_PICKER);
                break;
        }
    }

    public interface DiaryWriteDelegate {
        /**
         * Called on the UI thread once the server reports a successful save.
         */
        void onTaskWriteSave();
    }

    @Override
    public void onGotHtml(String html) {
        writeModel.setHtml(html);
        writeModel.setSubject(etTitle.getText().toString());
        writeModel.setText(etContent.getText().toString());
        TaskWriteInitGroup group = (TaskWriteInitGroup) spinnerDept.getSelectedItem();
        TaskWriteCategory wc = (TaskWriteCategory) spinnerType.getSelectedItem();
        // Empty spinners, for example when the init lists were empty, stop the save before
        // validation.
        if (group == null || wc == null) {
            Toast.makeText(getActivity(), R.string.save_error_msg, Toast.LENGTH_LONG).show();
            return;
        }
        writeModel.setGroup(group.getGroupno());
        // The numeric category value is stored as a string, so a value of 3 becomes "3".
        writeModel.setCategory(wc.getValue() + "");
        long begin = calendarFrom.getTimeInMillis();
        writeModel.setBegin(begin);

        // canBeSaved decides whether the request is sent; otherwise the user is warned about a
        // missing subject or content.
        if (writeModel.canBeSaved()) {
            sendWriteWorkDiary();
        } else {
            Toast.makeText(getActivity(), R.string.warning_missing_sub_content, Toast.LENGTH_LONG).show();
        }
    }

    public List<WriteAttachment> getAttachments() {
        return writeModel.getFilesAttachment();
    }

    @Override
    protected void updateAttachInfo(WriteModel model) {
        // Shows the count in parentheses, so two attachments display as "(2)".
        String attachText = "(" + model.attachmentCount() + ")";
        tvAttachInfor.setText(attachText);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.radioGroupPublic) {
            // The flag is true only when the public button is the checked one.
            writeModel.setPublicFlag(checkedId == R.id.radioButtonPublic);
        }

    }

    public void removeAttachment(IWriteAttachment metaData) {
        if(writeModel != null && writeModel.getAttachments() != null) {
            // Only the attachment list is refreshed, so on-screen edits are kept.
            writeModel.getAttachments().remove(metaData);
            refreshAttachment();
        }
    }
}
