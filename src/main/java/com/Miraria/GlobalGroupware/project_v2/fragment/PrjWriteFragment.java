/*
 * Shows a form for creating a new project or editing an existing one, loads its defaults from the
 * server and sends the filled-in model back. onActivityCreated reads the arguments and sends an
 * init-add or init-edit request. onHttpCompleted parses each JSON reply by request id, and
 * onHandleResponse applies it on the UI thread: setDataInit fills the form, then a currency
 * request fills the spinner and, for a new project, the default dates. Pressing save asks the HTML
 * editor for its content; onGotHtml copies the form into writeModel, validates it and sends the
 * save request to the hosting PrjActivity. Date buttons and contact containers hand off to a date
 * picker and ContactSelectionActivity, whose results come back through setDate and
 * onActivityResult.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.project_v2.PrjActivity;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjCurrencySpinnerAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjCurrencyResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjInitWriteModelResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWriteModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;

public class PrjWriteFragment extends BaseWriteFragment implements IHtmlEditor, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IHttpManagerDelegate
{
    /**
     * Public, unlike the other ids, because the save request's delegate is the hosting
     * PrjActivity, so its reply is handled there and not in onHttpCompleted.
     */
    public static final int ID_REQUEST_SAVE = 1;
    /**
     * Request ids tag each HTTP call and pick the parsing and handling branch in onHttpCompleted
     * and onHandleResponse.
     */
    private static final int ID_REQUEST_INIT_ADD = 0;
    private static final int ID_REQUEST_INIT_EDIT = 3;
    private static final int ID_REQUEST_CURRENCY = 2;
    /**
     * Argument keys written by createInstance and read back in onActivityCreated.
     */
    private static final String KEY_MODE = "key_mode";
    private static final String KEY_FOLDER_TYPE = "key_folder_type";
    private static final String KEY_FOLDER_ID = "key_folder_id";
    private static final String KEY_FOLDER_NAME = "key_folder_name";
    private static final String KEY_PRJ_ID = "key_prj_id";
    /**
     * Set in onAttach and cleared in onDetach, so onClick checks it for null before asking for a
     * date picker.
     */
    private PrjWriteFragmentDelegate delegate;
    /**
     * Starts as an empty model and is replaced by the server's rows in setDataInit; prepareData
     * and addNewContact then fill it for saving.
     */
    private PrjWriteModel writeModel;
    /**
     * Chooses the title, the branch in setDataInit, whether initDate runs after the currency
     * reply, and is passed to the save request.
     */
    private boolean isEditMode;
    /**
     * Names the date button the next setDate call writes to; onClick sets it before opening the
     * picker, and initDate switches it for each default date.
     */
    private int dateInputId;
    private TextView tv_title;
    private EditText edt_prj_code;
    private EditText edt_prj_name;
    private EditText edt_prj_guest_id;
    private EditText edt_prj_guest_password;
    private EditText edt_standard_rate;
    private EditText edt_overtime_rate;
    private EditText edt_work_time;
    private CheckBox cbk_period;
    private CheckBox cbk_email;
    private CheckBox cbk_sms;
    private CheckBox cbk_use_log_time;
    private Button btn_start_date;
    private Button btn_end_date;
    private Button btn_sel_project;
    private ViewGroup leader_container;
    private ViewGroup participant_container;
    private ViewGroup cc_container;
    private ViewGroup layout_date;
    private ViewGroup layout_log_time;
    private Spinner spinner_currency;
    private WebView webView;
    private ScrollView scrollView;
    private String folderType;
    private String folderId;
    private String folderName;
    private PrjCurrencySpinnerAdapter currencySpinnerAdapter;
    /**
     * Options from the init reply; it must be set before the currency reply arrives, because
     * setDataLogTime reads the preselected currency from it and prepareData reads the project
     * type.
     */
    private PrjWriteModel.OptionsEntity optionModel;
    /**
     * A null or empty id means a new project; otherwise this project is loaded for editing and
     * saved under this id.
     */
    private String idPrj;
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast requires the hosting activity to implement PrjWriteFragmentDelegate; any other
        // host throws ClassCastException on attach.
        delegate = (PrjWriteFragmentDelegate) activity;
    }
    
    @Override
    public void onDetach()
    {
        super.onDetach();
        delegate = null;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_prj_write_project, container, false);
        // Binds every view field and registers the click and check listeners before the fragment
        // reads its arguments in onActivityCreated.
        findView(view);
        return view;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Ensures writeModel is non-null while the init request is still running, since setDate
        // and prepareData read it.
        if (writeModel == null) writeModel = new PrjWriteModel();
        if (getArguments() != null)
        {
            isEditMode = getArguments().getBoolean(KEY_MODE, false);
            folderType = getArguments().getString(KEY_FOLDER_TYPE, "");
            folderId = getArguments().getString(KEY_FOLDER_ID, "");
            folderName = getArguments().getString(KEY_FOLDER_NAME, "");
            idPrj = getArguments().getString(KEY_PRJ_ID, null);
            tv_title.setText(getString(isEditMode ? R.string.proj_edit_project : R.string.proj_write_title));
            
            // The project-select button shows only when the folder id is exactly "0_0" and the
            // folder type is "1"; every other pair hides it.
            if (("0_0".equals(folderId)) && ("1".equals(folderType)))
            {
                btn_sel_project.setVisibility(View.VISIBLE);
            }
            else
            {
                btn_sel_project.setVisibility(View.GONE);
            }
            
            // A missing or empty project id starts the add flow, and any other id loads that
            // project; with no arguments at all, the add flow runs and edit mode stays false.
            if (TextUtils.isEmpty(idPrj)) requestInitAdd(ID_REQUEST_INIT_ADD);
            else requestInitEdit(ID_REQUEST_INIT_EDIT, idPrj);
        }
        else
        {
            requestInitAdd(ID_REQUEST_INIT_ADD);
        }
        
        
    }
    
    @Override
    public WriteModel getModel()
    {
        return writeModel;
    }
    
    @Override
    public boolean onOptionsItemSelected(View clickedMenu)
    {
        // Back and save are handled here, and false is returned in every case.
        if (clickedMenu.getId() == R.id.menu_back)
        {
            getActivity().onBackPressed();
        }
        else if (clickedMenu.getId() == R.id.menu_save)
        {
            // Saving is asynchronous: the editor delivers its HTML to onGotHtml, which validates
            // the form and sends the save request.
            getHtmlContent();
        }
        return false;
    }
    
    @Override
    public void onGotHtml(String s)
    {
        final String data = s;
        // Posted to the UI thread because the checks read EditText contents and move focus, which
        // Android allows only there.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                writeModel.setHtml(data);
                // prepareData runs first so writeModel holds the current form values. The checks
                // then run in order (code, title, leader, participant), and the first failure
                // shows a toast and focuses its field; only a form passing all four is saved.
                prepareData();
                // Trimmed, so a code made only of spaces counts as empty.
                if (TextUtils.isEmpty(edt_prj_code.getText().toString().trim()))
                {
                    showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.proj_invalid_codename));
                    edt_prj_code.requestFocus();
                }
                else if (!isValidTitle())
                {
                    showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.project_subject_error_msg));
                    edt_prj_name.requestFocus();
                }
                else if (writeModel.getCharge_user() == null || writeModel.getCharge_user().size() < 1)
                {
                    showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.proj_invalid_leader));
                    leader_container.requestFocus();
                }
                else if (writeModel.getPart_user() == null || writeModel.getPart_user().size() < 1)
                {
                    showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.proj_invalid_participant));
                    participant_container.requestFocus();
                }
                else
                {
                    requestSavePrj();
                }
            }
        });
        
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // All three contact containers open the same picker; the clicked container's id
            // travels as the "data" extra and is read back in onActivityResult to choose the
            // target list.
            case R.id.leader_container:
            case R.id.participant_container:
            case R.id.cc_container:
                
                Intent intent = new Intent(getActivity(), ContactSelectionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("cake", "o^s^c^p");
                intent.putExtra("data", v.getId());
                startActivityForResult(intent, C.ACTIVITY_ADD_CONTACT);
                break;
            
            case R.id.btn_start_date:
                dateInputId = R.id.btn_start_date;
                // The current start date is passed so the picker can open on it; dateInputId is
                // set first so the chosen date lands on the start button.
                if (delegate != null) delegate.PrjWriteFragmentDelegate_OnOpenDatePicker(writeModel.getStart_date());
                break;

            case R.id.btn_end_date:
                dateInputId = R.id.btn_end_date;
                if (delegate != null) delegate.PrjWriteFragmentDelegate_OnOpenDatePicker(writeModel.getEnd_date());
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Cancelled or failed results are ignored; on RESULT_OK the result intent and its extras
        // are used without a null check.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == C.ACTIVITY_ADD_CONTACT)
        {
            Bundle bundle = data.getExtras();
            ArrayList<ContactTreeModelItem> arr = bundle.getParcelableArrayList("result");
            // A missing "result" list adds no contacts.
            if (arr != null)
            {
                addNewContact(bundle.getInt("data"), arr);
            }
        }
        
    }
    
    @Override
    public void onHttpCompleted(int id, IRequestItem req, byte[] data)
    {
        if (!isAdded()) return;
        // The bytes are decoded with the platform default charset before Gson parses them.
        String response = new String(data);
        Gson gson = new Gson();
        final Message msg = Message.obtain();
        msg.arg1 = id;
        
        // Only the currency and the two init ids are parsed; for any other id msg.obj stays null
        // and onHandleResponse takes its default branch, which only ends the request.
        switch (id)
        {
            case ID_REQUEST_CURRENCY:
                msg.obj = gson.fromJson(response, PrjCurrencyResponse.class);
                break;
            case ID_REQUEST_INIT_ADD:
                msg.obj = gson.fromJson(response, PrjInitWriteModelResponse.class);
                break;
            
            case ID_REQUEST_INIT_EDIT:
                msg.obj = gson.fromJson(response, PrjInitWriteModelResponse.class);
                break;
        }
        onHandleResponse(msg);
    }
    
    @Override
    public void onHttpError(int id, IRequestItem req)
    {
        if (!isAdded()) return;
        final Message msg = Message.obtain();
        // Every failure is reported as C.NETWORK_ERROR, whichever request failed.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }
    
    private void initDate()
    {
        // Sets the start to today and the end to seven days later; Calendar.add rolls into the
        // next month, so the 28th of a 31-day month gives an end on the 4th of the next month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // The start is set before the end, so the end check in setDate compares against the new
        // start and passes, because it is seven days later.
        dateInputId = R.id.btn_start_date;
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH));
        calendar.add(Calendar.DATE, 7);
        dateInputId = R.id.btn_end_date;
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH));
        
    }
    
    private Calendar getDateUse(String currentDate)
    {
        // Parses the stored date string with TextAppFormater and cuts the time to midnight, so
        // comparisons in setDate work on whole days.
        Date date = TextAppFormater.parseDate(currentDate, getActivity());
        
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return DateUtils.truncate(cal, Calendar.DATE);
    }
    
    /**
     * The parameters are in year, day, month order, and month is Calendar's zero-based month;
     * callers must pass them that way.
     */
    public void setDate(int year, int date, int month)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, date, 0, 0, 0);
        String stringDate = TextAppFormater.formatDate(year, month, date, getActivity());
        switch (dateInputId)
        {
            // A new start is always stored; if it falls after the current end, the end is moved to
            // the same day, so a start on the 12th with an end on the 10th leaves both on the
            // 12th.
            case R.id.btn_start_date:
                if (writeModel != null)
                {
                    writeModel.setStart_date(stringDate);
                    btn_start_date.setText(stringDate);
                    if (cal.getTimeInMillis() > getDateUse(writeModel.getEnd_date()).getTimeInMillis())
                    {
                        writeModel.setEnd_date(stringDate);
                        btn_end_date.setText(stringDate);
                    }
                }
                break;
            case R.id.btn_end_date:
                if (writeModel != null)
                {
                    // An end before the start is rejected with a toast and nothing changes; an end
                    // on the same day as the start is accepted.
                    if (cal.getTimeInMillis() < getDateUse(writeModel.getStart_date()).getTimeInMillis())
                    {
                        Toast.makeText(getActivity(), R.string.date_time_valid_error, Toast.LENGTH_LONG).show();
                        return;
                    }
                    writeModel.setEnd_date(stringDate);
                    btn_end_date.setText(stringDate);
                }
                break;
        }
        
    }
    
    private void onHandleResponse(final Message msg)
    {
        // Replies can arrive after the fragment is detached, so views are touched only while it is
        // still added.
        if (!isAdded()) return;
        ((Activity) getActivity()).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                PrjInitWriteModelResponse res;
                switch (msg.arg1)
                {
                    case ID_REQUEST_CURRENCY:
                        PrjCurrencyResponse currencyResponse = (PrjCurrencyResponse) msg.obj;
                        if (currencyResponse != null && currencyResponse.isSuccess())
                        {
                            setDataLogTime(currencyResponse);
                            // Runs only after a successful currency response, for a new project:
                            // it sets start to today and end to seven days later. An edited
                            // project keeps the dates setDataInit showed.
                            if (!isEditMode) initDate();
                        }
                        onRequestFinish();
                        break;
                    
                    case ID_REQUEST_INIT_EDIT:
                    case ID_REQUEST_INIT_ADD:
                        res = (PrjInitWriteModelResponse) msg.obj;
                        // A failed init leaves the form as it is and sends no currency request; in
                        // every branch onRequestFinish ends the request.
                        if (res != null && res.isSuccess())
                        {
                            setDataInit(res);
                            // Stored before the currency request so that setDataLogTime can
                            // preselect this project's currency when the reply arrives.
                            optionModel = res.getRows().getOptions();
                            requestCurrency(ID_REQUEST_CURRENCY);
                        }
                        onRequestFinish();
                        break;
                    
                    default:
                        onRequestFinish();
                        break;
                    
                }
            }
        });
    }
    
    private void setDataLogTime(PrjCurrencyResponse response)
    {
        // Rebuilds the spinner adapter from the currency reply each time the reply arrives.
        currencySpinnerAdapter = new PrjCurrencySpinnerAdapter(getActi(), android.R.layout.simple_spinner_item, response);
        currencySpinnerAdapter.setDropDownViewResource(R.layout.tai_simple_spinner_item);
        spinner_currency.setAdapter(currencySpinnerAdapter);
        // Selects the row whose item id matches the currency in the init options.
        spinner_currency.setSelection(response.getIndexByItemId(optionModel.getCurrency()));
        
    }
    
    private void prepareData()
    {
        // The folder number comes from the fragment's arguments, not from the server model.
        writeModel.setFolder_no(folderId);
        // The period flag is stored as "1" or "0", while mail, SMS and log time are stored as
        // booleans.
        writeModel.setIs_term(cbk_period.isChecked() ? "1" : "0");
        writeModel.setIs_mail(cbk_email.isChecked());
        writeModel.setIs_sms(cbk_sms.isChecked());
        writeModel.setSubject(edt_prj_name.getText().toString());
        writeModel.setCode_name(edt_prj_code.getText().toString());
        // Dates are copied from the buttons only when the period box is checked; otherwise the
        // model keeps whatever setDataInit or setDate stored.
        if (cbk_period.isChecked())
        {
            writeModel.setStart_date(btn_start_date.getText().toString().trim());
            writeModel.setEnd_date(btn_end_date.getText().toString().trim());
        }
        writeModel.setGuest_id(edt_prj_guest_id.getText().toString());
        writeModel.setGuest_pass(edt_prj_guest_password.getText().toString());
        // The currency is the selected row's displayed text; if the spinner has no selected view
        // yet, for example before the currency reply, the model's currency is left unchanged.
        if (spinner_currency != null && spinner_currency.getSelectedView() != null)
            writeModel.setCurrency(((TextView) spinner_currency.getSelectedView()).getText().toString());
        writeModel.setUse_logtime(cbk_use_log_time.isChecked());
        writeModel.setWorking_time(edt_work_time.getText().toString());
        writeModel.setStandard_cost(edt_standard_rate.getText().toString());
        writeModel.setOt_cost(edt_overtime_rate.getText().toString());
        // The type falls back to an empty string when the options or their type are missing.
        String type = optionModel != null && optionModel.getType() != null ? optionModel.getType() : "";
        writeModel.setType(type);
    }
    
    private void requestSavePrj()
    {
        HttpItem item = RequestManager.requestSavePrj(getActivity(), ID_REQUEST_SAVE, isEditMode, idPrj, writeModel);
        // The reply goes to the hosting PrjActivity, not to this fragment's onHttpCompleted.
        item.setDelegate(getActi());
        sendRequest(item, true);
    }
    
    private boolean isValidTitle()
    {
        return !TextUtils.isEmpty(edt_prj_name.getText().toString().trim());
    }
    
    /**
     * Rebuilds a container from scratch, with one row per user showing the user name and a delete
     * icon. The list passed in is the model's own list, so deleting a row removes that user from
     * what will be saved and redraws the container.
     */
    private void addViewToAddressBook(final ViewGroup container, final List<PrjWriteModel.UserPart> list)
    {
        container.removeAllViews();
        for (Iterator<PrjWriteModel.UserPart> it = list.iterator(); it.hasNext(); )
        {
            final PrjWriteModel.UserPart xModel = it.next();
            
            LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout v = (LinearLayout) vi.inflate(R.layout.address_book_item, null);
            TextView email = (TextView) v.findViewById(R.id.address_item_title);
            ImageView deleteItem = (ImageView) v.findViewById(R.id.address_item_delete);
            email.setText(xModel.getUsername());
            deleteItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    list.remove(xModel);
                    addViewToAddressBook(container, list);
                }
            });
            
            // Separator line between items
            if (it.hasNext())
            {
                // The separator is added inside each row except the last, so three users get two
                // one-pixel gray lines.
                View line = new View(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                line.setLayoutParams(params);
                line.setBackgroundColor(Color.GRAY);
                v.addView(line);
            }
            container.addView(v);
        }
        
    }
    
    private void addNewContact(int contactType, List<ContactTreeModelItem> list)
    {
        // The container id echoed from onClick picks the list: leader adds to charge_user,
        // participant to part_user and cc to read_user. New contacts are appended, not merged, and
        // the model list must already exist.
        switch (contactType)
        {
            case R.id.leader_container:
                if (list != null)
                    writeModel.getCharge_user().addAll(convertContactListToUserPart(list));
                addViewToAddressBook(leader_container, writeModel.getCharge_user());
                break;
            
            case R.id.participant_container:
                if (list != null)
                    writeModel.getPart_user().addAll(convertContactListToUserPart(list));
                addViewToAddressBook(participant_container, writeModel.getPart_user());
                break;
            
            case R.id.cc_container:
                if (list != null)
                    writeModel.getRead_user().addAll(convertContactListToUserPart(list));
                addViewToAddressBook(cc_container, writeModel.getRead_user());
                break;
            
            default:
                break;
        }
    }
    
    private List<PrjWriteModel.UserPart> convertContactListToUserPart(List<ContactTreeModelItem> list)
    {
        List<PrjWriteModel.UserPart> newList = new ArrayList<>();
        // A null list, or null items within it, contribute nothing, so the result is never null.
        if (list != null)
        {
            for (ContactTreeModelItem item : list)
            {
                if (item != null)
                {
                    PrjWriteModel.UserPart userPartModel = new PrjWriteModel.UserPart();
                    userPartModel.setCn(item.getAttributes().getCn());
                    userPartModel.setUserno(item.getAttributes().getUserno());
                    // The index joins cn and userno with an underscore, so cn "a" and userno "12"
                    // give "a_12".
                    userPartModel.setIndex(item.getAttributes().getCn() + "_" + item.getAttributes().getUserno());
                    userPartModel.setName(item.getAttributes().getUsername());
                    // The display text of the tree item becomes the user name that
                    // addViewToAddressBook shows in each row.
                    userPartModel.setUsername(item.getText());
                    newList.add(userPartModel);
                }
            }
        }
        return newList;
    }
    
    private void setDataInit(PrjInitWriteModelResponse initWriteModelResponse)
    {
        // The model is replaced by the server rows, so anything stored in the earlier model, such
        // as contacts picked before the reply, is discarded.
        writeModel = initWriteModelResponse.getRows();
        if (isEditMode)
        {
            btn_sel_project.setText(writeModel.getFolder_name());
            edt_prj_code.setText(writeModel.getCode_name());
            edt_prj_name.setText(writeModel.getSubject());
            // The stored comment becomes the editor's HTML, and setWebView below reloads the
            // editor with it.
            writeModel.setHtml(writeModel.getComment());
            // Dates are shown only when both are present; otherwise the period box is unchecked,
            // which hides the date layout through onCheckedChanged.
            if (!TextUtils.isEmpty(writeModel.getStart_date()) && !TextUtils.isEmpty(writeModel.getEnd_date()))
            {
                btn_start_date.setText(writeModel.getStart_date());
                btn_end_date.setText(writeModel.getEnd_date());
            }
            else
            {
                cbk_period.setChecked(false);
            }
            
            // In edit mode the mail and SMS boxes can only be made visible here, never hidden or
            // checked.
            if (writeModel.is_mail()) cbk_email.setVisibility(View.VISIBLE);
            if (writeModel.is_sms()) cbk_sms.setVisibility(View.VISIBLE);
            setWebView(webView, scrollView);
            
            edt_prj_guest_id.setText(writeModel.getGuest_id());
            edt_prj_guest_password.setText(writeModel.getGuest_pass());
            
            addViewToAddressBook(leader_container, writeModel.getCharge_user());
            addViewToAddressBook(participant_container, writeModel.getPart_user());
            addViewToAddressBook(cc_container, writeModel.getRead_user());
        }
        else
        {
            // A new project shows mail and SMS only when the server flags allow them, and starts
            // with those boxes and the period box unchecked.
            cbk_email.setVisibility(writeModel.is_mail() ? View.VISIBLE : View.GONE);
            cbk_sms.setVisibility(writeModel.is_sms() ? View.VISIBLE : View.GONE);
            cbk_email.setChecked(false);
            cbk_sms.setChecked(false);
            cbk_period.setChecked(false);
        }
        
        PrjWriteModel.OptionsEntity options = writeModel.getOptions();
        if (options != null)
        {
            // When use_logtime is "1", the log-time box and its layout are hidden; otherwise the
            // box is shown and the layout is left to the box's state.
            if ("1".equals(options.getUse_logtime()))
            {
                cbk_use_log_time.setVisibility(View.GONE);
                layout_log_time.setVisibility(View.GONE);
            }
            else cbk_use_log_time.setVisibility(View.VISIBLE);
            
            // Working time and both costs are integers in the options, shown as plain decimal
            // text.
            edt_work_time.setText(Integer.toString(options.getWorking_time()));
            edt_standard_rate.setText(Integer.toString(options.getStandard_cost()));
            edt_overtime_rate.setText(Integer.toString(options.getOt_cost()));
        }
    }
    
    private PrjActivity getActi()
    {
        // The hosting activity must be a PrjActivity, or this cast fails.
        return (PrjActivity) getActivity();
    }
    
    private void requestInitAdd(int idRequest)
    {
        HttpItem item = RequestManager.requestInitAddPrj(getActivity(), idRequest);
        // The fragment is the delegate, so the reply comes back to onHttpCompleted tagged with
        // idRequest.
        item.setDelegate(this);
        sendRequest(item, true);
    }
    
    private void requestInitEdit(int idRequest, String idPrj)
    {
        HttpItem item = RequestManager.requestInitEditPrj(getActivity(), idRequest, idPrj);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void requestCurrency(int idRequest)
    {
        HttpItem item = RequestManager.requestCurrency(getActivity(), idRequest);
        item.setDelegate(this);
        sendRequest(item, true);
    }
    
    private void findView(View baseView)
    {
        tv_title = (TextView) baseView.findViewById(R.id.tv_title);
        btn_start_date = (Button) baseView.findViewById(R.id.btn_start_date);
        btn_end_date = (Button) baseView.findViewById(R.id.btn_end_date);
        btn_sel_project = (Button) baseView.findViewById(R.id.btn_sel_project);
        edt_prj_code = (EditText) baseView.findViewById(R.id.edt_prj_code);
        edt_prj_name = (EditText) baseView.findViewById(R.id.edt_prj_name);
        edt_prj_guest_id = (EditText) baseView.findViewById(R.id.edt_prj_guest_id);
        edt_prj_guest_password = (EditText) baseView.findViewById(R.id.edt_prj_guest_password);
        cbk_period = (CheckBox) baseView.findViewById(R.id.cbk_period);
        cbk_email = (CheckBox) baseView.findViewById(R.id.cbk_email);
        cbk_sms = (CheckBox) baseView.findViewById(R.id.cbk_sms);
        cbk_use_log_time = (CheckBox) baseView.findViewById(R.id.cbk_use_log_time);
        layout_date = (ViewGroup) baseView.findViewById(R.id.layout_date);
        leader_container = (ViewGroup) baseView.findViewById(R.id.leader_container);
        participant_container = (ViewGroup) baseView.findViewById(R.id.participant_container);
        cc_container = (ViewGroup) baseView.findViewById(R.id.cc_container);
        layout_log_time = (ViewGroup) baseView.findViewById(R.id.layout_log_time);
        edt_work_time = (EditText) baseView.findViewById(R.id.edt_work_time);
        edt_standard_rate = (EditText) baseView.findViewById(R.id.edt_standard_rate);
        edt_overtime_rate = (EditText) baseView.findViewById(R.id.edt_overtime_rate);
        spinner_currency = (Spinner) baseView.findViewById(R.id.spinner_currency);
        webView = (WebView) baseView.findViewById(R.id.webView);
        scrollView = (ScrollView) baseView.findViewById(R.id.mainScrollView);
        // Registers this fragment as the HTML editor, so the content asked for on save is
        // delivered to onGotHtml.
        setHtmlEditor(this);
        setWebView(webView, scrollView);
        
        btn_sel_project.setOnClickListener(this);
        // Both boxes show or hide their sections through onCheckedChanged.
        cbk_period.setOnCheckedChangeListener(this);
        cbk_use_log_time.setOnCheckedChangeListener(this);
        btn_start_date.setOnClickListener(this);
        btn_end_date.setOnClickListener(this);
        leader_container.setOnClickListener(this);
        participant_container.setOnClickListener(this);
        cc_container.setOnClickListener(this);
    }
    
    @Override
    public int getMyOptionMenuId()
    {
        return R.layout.menu_prj_write;
    }
    
    public static PrjWriteFragment createInstance(Bundle args)
    {
        PrjWriteFragment frm = new PrjWriteFragment();
        // Null arguments leave the fragment without arguments, which onActivityCreated treats as
        // adding a new project.
        if (args != null)
        {
            frm.setArguments(args);
        }
        return frm;
    }
    
    public static PrjWriteFragment createInstance(boolean isEditMode, String folderType, String folderId, String folderName, String idPrj)
    {
        Bundle args = new Bundle();
        args.putBoolean(KEY_MODE, isEditMode);
        args.putString(KEY_FOLDER_TYPE, folderType);
        args.putString(KEY_FOLDER_ID, folderId);
        args.putString(KEY_FOLDER_NAME, folderName);
        // A null project id is left out, so onActivityCreated reads null and starts the add flow.
        if (idPrj != null) args.putString(KEY_PRJ_ID, idPrj);
        return createInstance(args);
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (buttonView.getId())
        {
            case R.id.cbk_period:
                // The period box shows the date buttons and the log-time box shows the rate and
                // working-time fields; unchecking either hides its section.
                layout_date.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case R.id.cbk_use_log_time:
                layout_log_time.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            default:
        }
    }
    
    @Override
    public void notifyContentChanged()
    {
    
    }
    
    @Override
    public void beforeModeChange(int mode)
    {
    
    }
    
    /**
     * The hosting activity must implement this; it receives the current date string of the button
     * that was clicked.
     */
    public interface PrjWriteFragmentDelegate
    {
        public void PrjWriteFragmentDelegate_OnOpenDatePicker(String date);
        
    }
    
}
