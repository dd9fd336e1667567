/*
 * Loads one archive access request for editing, shows it in a form, and posts the edited values
 * back. When both ids are present in the arguments, onActivityCreated sends a load request;
 * onHttpCompleted parses the JSON with Gson into the applicantEditRespond field, and
 * onHandleResponse fills the form on the UI thread through initEdit. After that, spinner picks,
 * the folder dialog, the contact picker and the date picker write into the row held by that shared
 * response and into the views. Saving from the options menu first checks the date range, then
 * posts the form, and a successful reply goes back. Most handlers read applicantEditRespond, so
 * they depend on the load having finished.
 */
package com.Miraria.GlobalGroupware.archives.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.dialogs.ArchiveSelectDialog;
import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.ApplicantEditAttr;
import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.ApplicantEditDelegate;
import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.ApplicantEditRespond;
import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.ApplicantEditRow;
import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.Folder;
import com.Miraria.GlobalGroupware.archives.model.TreeModel;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.project.model.BaseModel;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import tai.resource.utilities.Utilities;

public class ApplicantEditFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, ArchiveSelectDialog.ArchiveSelectDialogDelegate, AdapterView.OnItemSelectedListener
{

    /**
     * TAG is passed to the host's folder-picker callback; FID and ARIDX are the argument keys that
     * newInstance writes and onActivityCreated reads.
     */
    public static final String TAG = "applicantEdit";
    public static final String FID = "fid";
    public static final String ARIDX = "aridx";

    private TextView tv_applicants;
    private Spinner sp_area_to_read;
    private Spinner sp_user_to_read;
    private Spinner sp_period_to_read;
    private EditText tv_memo;
    private Spinner sp_term;
    private View grantLayout;
    private View user_to_read_layout;
    private Button grantBtn;
    private LinearLayout user_layout;
    private View term_layout;
    private View date_layout;
    private EditText startDate;
    private EditText endDate;

    /**
     * Parsed load response, set in onHttpCompleted. Its row is the live model that the spinner and
     * dialog handlers change and that submitSave reads.
     */
    private ApplicantEditRespond applicantEditRespond;
    private String fid;
    /**
     * initData rewrites this with an "m_" prefix, and the save request sends that prefixed value
     * as ar_idx.
     */
    private String ar_idx;


    /**
     * Request ids that tell the two server calls apart when responses come back; LEADER_CONTACTS
     * is the request code for the contact picker activity.
     */
    private static final int INIT_DATA = 11;
    private static final int INIT_SAVE = 12;
    private static final int LEADER_CONTACTS = 111;

    /**
     * Raw text of the most recent HTTP response.
     */
    private String viewResponse;
    /**
     * Comma-terminated list of picked users, rebuilt by initUser and sent as targetItem on save.
     */
    private StringBuilder userIds = new StringBuilder();

    /**
     * Cast from the host activity in onAttach, so a host that does not implement
     * ApplicantEditDelegate fails there with a ClassCastException.
     */
    public ApplicantEditDelegate appicantEditDelegate;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        appicantEditDelegate = (ApplicantEditDelegate) activity;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Spinner positions are 0-based and the model stores 1-based codes as strings, so position
        // 1 becomes "2". Until the load response arrives, picks change nothing.
        int p = position + 1;
        if (applicantEditRespond != null)
        {
            ApplicantEditRow rows = applicantEditRespond.getRows();
            if (sp_area_to_read == parent)
            {
                // The area is stored before isShowGrantFolder is read, so the grant-folder section
                // follows the area just picked.
                rows.getArea_to_read().setSelected(String.valueOf(p));
                if (!rows.isShowGrantFolder())
                {
                    grantLayout.setVisibility(View.GONE);
                }
                else
                {
                    grantLayout.setVisibility(View.VISIBLE);
                    if (rows.getFolder() == null)
                    {
                        grantBtn.setText(R.string.project_folder_select_msg);
                    }
                    else
                    {
                        grantBtn.setText(rows.getFolder().getName(getActivity().getApplicationContext()));
                    }
                }
            }
            else if (sp_user_to_read == parent)
            {
                rows.setUser_to_read(String.valueOf(p));
                // Only user code "2" shows the user picker section.
                if (rows.getUser_to_read().equals("2"))
                {
                    user_to_read_layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    user_to_read_layout.setVisibility(View.GONE);
                }
            }
            else if (sp_period_to_read == parent)
            {
                rows.setPeriod(String.valueOf(p));
                // Period "1" shows the term spinner and "2" shows the date range; any other code
                // leaves both layouts as they are.
                if (rows.getPeriod().equals("1"))
                {
                    term_layout.setVisibility(View.VISIBLE);
                    date_layout.setVisibility(View.GONE);
                    // The term adapter is built only when none is set yet, so a loaded or picked
                    // term keeps its selection.
                    if (sp_term.getAdapter() == null)
                    {
                        ArrayAdapter adapter = new ArrayAdapter(getActivity().getApplicationContext(), R.layout.spinner_item, rows.dueDate(getActivity()));
                        sp_term.setAdapter(adapter);
                    }
                }
                else if (rows.getPeriod().equals("2"))
                {
                    term_layout.setVisibility(View.GONE);
                    date_layout.setVisibility(View.VISIBLE);
                }
            }
            else if (sp_term == parent)
            {
                // The term is stored as a 1-based code, for example position 0 becomes "1".
                rows.setDue_date(String.valueOf(p));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }


    /**
     * Both ids must be non-null, or onActivityCreated sends no load request and the form stays
     * empty.
     */
    public static ApplicantEditFragment newInstance(String fid, String arIdx)
    {
        Bundle args = new Bundle();
        args.putString(FID, fid);
        args.putString(ARIDX, arIdx);
        ApplicantEditFragment fragment = new ApplicantEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The literal "fid" equals FID, so this reads the value newInstance stored.
        fid = getArguments().getString("fid");
        ar_idx = getArguments().getString(ARIDX);
        if (fid != null && ar_idx != null)
        {
            initData();
        }

    }

    private void initData()
    {
        // With ar_idx "42", the request carries no="m_42" together with fid and modify=1.
        ar_idx = String.format("%s_%s", "m", ar_idx);
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("no", ar_idx));
        data.add(new BasicNameValuePair("fid", fid));
        data.add(new BasicNameValuePair("modify", String.valueOf(1)));
        HttpPost post = RequestBuilder.build("/ngw/archive/archive/require_edit", data, getActivity());
        HttpItem item = new HttpItem(post, INIT_DATA);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        // Listeners are attached here, but spinner adapters are only set once the load response
        // has been handled.
        View view = inflater.inflate(R.layout.archive_applicant_edit_layout, container, false);
        tv_applicants = (TextView) view.findViewById(R.id.tv_applicants);
        sp_area_to_read = (Spinner) view.findViewById(R.id.sp_area_to_read);
        sp_user_to_read = (Spinner) view.findViewById(R.id.sp_user_to_read);
        sp_period_to_read = (Spinner) view.findViewById(R.id.sp_period_to_read);
        tv_memo = (EditText) view.findViewById(R.id.tv_memo);
        sp_term = (Spinner) view.findViewById(R.id.sp_term);
        grantLayout = view.findViewById(R.id.grant_layout);
        user_to_read_layout = view.findViewById(R.id.user_to_read_layout);
        grantBtn = (Button) view.findViewById(R.id.grant_btn);
        user_layout = (LinearLayout) view.findViewById(R.id.user_container);
        term_layout = view.findViewById(R.id.term_layout);
        date_layout = view.findViewById(R.id.date_layout);
        startDate = (EditText) view.findViewById(R.id.startDate);
        endDate = (EditText) view.findViewById(R.id.endDate);

        grantBtn.setOnClickListener(this);
        user_layout.setOnClickListener(this);
        sp_area_to_read.setOnItemSelectedListener(this);
        sp_user_to_read.setOnItemSelectedListener(this);
        sp_period_to_read.setOnItemSelectedListener(this);
        sp_term.setOnItemSelectedListener(this);
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);

        return view;
    }


    @Override
    public boolean onOptionsItemSelected(View v)
    {
        // ibBack goes back and ibSave starts the save; these ids come from the menu layout
        // returned by getMyOptionMenuId.
        switch (v.getId())
        {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibSave:
                submitSave();
                break;
        }
        return super.onOptionsItemSelected(v);
    }


    @Override
    public void onHttpCompleted(int id, IRequestItem req, byte[] resp)
    {
        // new String(byte[]) decodes with the platform default charset.
        viewResponse = new String(resp);
        Message msg = Message.obtain();
        msg.arg1 = id;
        // Only the two known ids are parsed; any other id leaves msg.obj null.
        switch (id)
        {
            case INIT_DATA:
                applicantEditRespond = new Gson().fromJson(viewResponse, ApplicantEditRespond.class);
                msg.obj = applicantEditRespond;
                break;
            case INIT_SAVE:
                BaseModel saveRespond = new Gson().fromJson(viewResponse, BaseModel.class);
                msg.obj = saveRespond;
                break;
        }
        onHandleResponse(msg);
    }

    private void onHandleResponse(final Message msg)
    {
        // A detached fragment has no activity to post to, so the response is dropped then.
        if (!isAdded())
        {
            return;
        }
        // Views are touched from here, so the work is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                int type = msg.arg1;
                onRequestFinish();
                ApplicantEditRow row;
                if (type == INIT_DATA)
                {
                    row = ((ApplicantEditRespond) msg.obj).getRows();
                    initEdit(row);
                    // Refreshes the menu once data has loaded.
                    getBaseActivity().invalidateMyOptionsMenu();
                }
                else if (type == INIT_SAVE)
                {
                    BaseModel model = (BaseModel) msg.obj;
                    if (model.isSuccess())
                    {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.alert_success_title, Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    }
                    else
                    {
                        // A failed save shows the server's message in a dialog and keeps the form
                        // open.
                        showMessageDialog(getString(R.string.alert_network_error_title), model.getMsg(), "dialog");
                    }
                }

            }
        });

    }

    /**
     * Each spinner gets its options from the row and a selection of the stored code minus one, so
     * a code of "3" selects index 2. A code that is not a number throws NumberFormatException. The
     * term spinner is only filled here when the period is "1" and a due date exists; otherwise
     * onItemSelected fills it later.
     */
    private void initEdit(ApplicantEditRow row) throws NumberFormatException
    {
        tv_applicants.setText(row.getApplicant_name());
        ArrayAdapter adapter = new ArrayAdapter(getActivity().getApplicationContext(), R.layout.spinner_item, row.AreaToRead(getActivity().getApplicationContext()));
        sp_area_to_read.setAdapter(adapter);
        sp_area_to_read.setSelection(Integer.parseInt(row.getArea_to_read().getSelected()) - 1);

        ArrayAdapter adapter1 = new ArrayAdapter(getActivity().getApplicationContext(), R.layout.spinner_item, row.UserToRead(getActivity().getApplicationContext()));
        sp_user_to_read.setAdapter(adapter1);
        sp_user_to_read.setSelection(Integer.parseInt(row.getUser_to_read()) - 1);

        ArrayAdapter adapter2 = new ArrayAdapter(getActivity().getApplicationContext(), R.layout.spinner_item, row.periodToRead(getActivity().getApplicationContext()));
        sp_period_to_read.setAdapter(adapter2);
        sp_period_to_read.setSelection(Integer.parseInt(row.getPeriod()) - 1);
        if (row.getPeriod().equals("1") && row.getDue_date() != null)
        {
            term_layout.setVisibility(View.VISIBLE);
            date_layout.setVisibility(View.GONE);
            ArrayAdapter adapter3 = new ArrayAdapter(getActivity().getApplicationContext(), R.layout.spinner_item, row.dueDate(getActivity().getApplicationContext()));
            sp_term.setAdapter(adapter3);
            sp_term.setSelection(Integer.parseInt(row.getDue_date()) - 1);
        }
        else if (row.getPeriod().equals("2") && row.getDirect_input() != null)
        {
            term_layout.setVisibility(View.GONE);
            date_layout.setVisibility(View.VISIBLE);
        }

        if (!row.isShowGrantFolder())
        {
            grantLayout.setVisibility(View.GONE);
        }
        else
        {
            grantLayout.setVisibility(View.VISIBLE);
            if (row.getFolder() == null)
            {
                grantBtn.setText(R.string.project_folder_select_msg);
            }
            else
            {
                grantBtn.setText(row.getFolder().getName(getActivity().getApplicationContext()));
            }
        }
        if (row.getUser_to_read().equals("2"))
        {
            user_to_read_layout.setVisibility(View.VISIBLE);
        }
        else
        {
            user_to_read_layout.setVisibility(View.GONE);
        }

        // The chips are drawn only when select_list is non-empty, but the items drawn come from
        // getContactTreeModelItems.
        if (row.getSelect_list() != null && row.getSelect_list().size() > 0)
        {
            initUser(user_layout, userIds, row.getContactTreeModelItems());
        }

        // The date fields get their defaults only after the rest of the form is filled.
        if (applicantEditRespond != null)
        {
            ApplicantEditAttr attr = applicantEditRespond.getAttr();
            initTimePicker(attr);
        }

    }


    /**
     * Both fields are parsed with the server-given date format. The check passes when start is not
     * after end, so equal dates pass. Any exception, including a missing response or text that
     * does not parse, returns false, which blocks the save.
     */
    private boolean validateTime()
    {
        boolean b = false;
        try
        {
            Date start = Utilities.getCustomDateFormat(applicantEditRespond.getAttr().getDate_format()).parse(startDate.getText().toString().toString());
            Date end = Utilities.getCustomDateFormat(applicantEditRespond.getAttr().getDate_format()).parse(endDate.getText().toString().toString());
            b = start.after(end);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return !b;

    }

    /**
     * Stops with an error dialog when validateTime fails. Otherwise it posts the row codes, the
     * attribute values from the load response, the memo, the picked users and both date strings.
     * ar_cl_ct_idx is added only when a folder has been chosen.
     */
    private void submitSave()
    {
        if (!validateTime())
        {
            MessageDialog dialog = MessageDialog.createInstance(getString(R.string.dialog_error_title), getString(R.string.valid_time));
            ((BaseActivity) getActivity()).showDiaLog(dialog);
            return;
        }
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("ar_inq_name", tv_applicants.getText().toString()));
        data.add(new BasicNameValuePair("ar_type", applicantEditRespond.getRows().getArea_to_read().getSelected()));
        data.add(new BasicNameValuePair("ar_limit", applicantEditRespond.getRows().getUser_to_read()));
        data.add(new BasicNameValuePair("ar_kind", applicantEditRespond.getRows().getPeriod()));
        if (applicantEditRespond.getRows().getFolder() != null)
        {
            data.add(new BasicNameValuePair("ar_cl_ct_idx", applicantEditRespond.getRows().getFolder().getId()));
        }
        data.add(new BasicNameValuePair("ar_ct_idxs", applicantEditRespond.getAttr().getAr_ct_idxs()));
        data.add(new BasicNameValuePair("ar_inq_user", applicantEditRespond.getAttr().getAr_inq_use()));
        data.add(new BasicNameValuePair("ar_cns", applicantEditRespond.getAttr().getAr_cns()));
        // The applicant text is sent twice, as ar_inq_name and as searchPath.
        data.add(new BasicNameValuePair("searchPath", tv_applicants.getText().toString()));
        data.add(new BasicNameValuePair("ar_ment", tv_memo.getText().toString()));
        data.add(new BasicNameValuePair("targetItem", userIds.toString()));
        // The term picked for period "1" goes as ar_pre_day.
        data.add(new BasicNameValuePair("ar_pre_day", applicantEditRespond.getRows().getDue_date()));
        data.add(new BasicNameValuePair("startDate", startDate.getText().toString()));
        data.add(new BasicNameValuePair("endDate", endDate.getText().toString()));
        data.add(new BasicNameValuePair("ar_idx", ar_idx));
        HttpPost post = RequestBuilder.build("/ngw/archive/archive/require_paper", data, getActivity());
        HttpItem item = new HttpItem(post, INIT_SAVE);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /**
     * Fills only empty fields: the start gets today, the end gets today plus seven days. The same
     * Calendar is moved forward after the start is formatted, so this order keeps the start at
     * today.
     */
    private void initTimePicker(ApplicantEditAttr attr)
    {
        Calendar currentTime = Calendar.getInstance();
        if (startDate.getText().toString().equals(""))
        {
            startDate.setText(Utilities.getCustomDateFormat(attr.getDate_format()).format(currentTime.getTime()));

        }
        if (endDate.getText().toString().equals(""))
        {
            currentTime.add(Calendar.DAY_OF_YEAR, 7);
            endDate.setText(Utilities.getCustomDateFormat(attr.getDate_format()).format(currentTime.getTime()));
        }


    }

    @Override
    public void onHttpError(int id, IRequestItem req)
    {
        // The request id is dropped, and every failure is reported with the same network error
        // code.
        Message msg = Message.obtain();
        // network error code
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onClick(View v)
    {
        if (v == grantBtn)
        {
            // The host activity opens the folder picker; its choice comes back through
            // onArchiveSelectDialogListener.
            appicantEditDelegate.GrantFolderListener(7, TAG);
        }
        else if (v == user_layout)
        {
            // Opens the contact picker; the result arrives in onActivityResult under
            // LEADER_CONTACTS.
            ActivityUtils.startContacts(this, LEADER_CONTACTS, 0, null, 1);
        }
        else if (v == startDate)
        {
            // The picker starts at the loaded start date. If that date is missing or does not
            // parse, the exception is caught and the calendar stays at today.
            Calendar calendar = Calendar.getInstance();
            try
            {
                Date date = Utilities.getCustomDateFormat(applicantEditRespond.getAttr().getDate_format()).parse(applicantEditRespond.getRows().getDirect_input().getStart_date());
                calendar.setTime(date);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            Intent intent = new Intent(getActivity(), DatePickerActivity.class);
            // The field's view id goes along so that onActivityResult can tell which field to
            // fill.
            DatePickerActivity.addParams(intent, day, month, year, startDate.getId(), 1);
            startActivityForResult(intent, C.ID_DATE_PICKER);
        }
        else if (v == endDate)
        {

            // Same seeding as the start field, using the loaded end date.
            Calendar calendar = Calendar.getInstance();
            try
            {
                Date date = Utilities.getCustomDateFormat(applicantEditRespond.getAttr().getDate_format()).parse(applicantEditRespond.getRows().getDirect_input().getEnd_date());
                calendar.setTime(date);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            Intent intent = new Intent(getActivity(), DatePickerActivity.class);
            DatePickerActivity.addParams(intent, day, month, year, endDate.getId(), 1);
            startActivityForResult(intent, C.ID_DATE_PICKER);
        }
    }

    @Override
    public void onArchiveSelectDialogListener(TreeModel model, String type)
    {
        // A Folder is built from the chosen tree node and stored in the row, so submitSave sends
        // its id as ar_cl_ct_idx.
        Folder folder = new Folder();
        folder.setId(model.getId());
        folder.setName(model.getName());
        applicantEditRespond.getRows().setFolder(folder);
        grantBtn.setText(model.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers change nothing.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode)
        {
            case LEADER_CONTACTS:
                // The returned list replaces the shown users and rebuilds userIds.
                ArrayList<ContactTreeModelItem> arrayList = data.getExtras().getParcelableArrayList("result");
                initUser(user_layout, userIds, arrayList);
                break;
            case C.ID_DATE_PICKER:
                // Day, month and year arrive under "data", "data1" and "data2", and the target
                // field's view id under "data3". The month goes straight into Calendar.set, which
                // counts months from 0.
                int getDay = data.getIntExtra("data", 0);
                int getMonth = data.getIntExtra("data1", 0);
                int getYear = data.getIntExtra("data2", 0);
                int id = data.getIntExtra("data3", 0);
                Calendar calendar = Calendar.getInstance();
                // Calendar.set leaves the current time of day in place; only the formatted date is
                // shown.
                calendar.set(getYear, getMonth, getDay);
                if (id == startDate.getId())
                {
                    startDate.setText(Utilities.getCustomDateFormat(applicantEditRespond.getAttr().getDate_format()).format(calendar.getTime()));
                }
                else if (id == endDate.getId())
                {
                    endDate.setText(Utilities.getCustomDateFormat(applicantEditRespond.getAttr().getDate_format()).format(calendar.getTime()));
                }
                break;
        }
    }

    /**
     * Rebuilds the user rows and the id list from scratch on every call. A null list leaves both
     * untouched. Each row's delete icon removes its item from the same list and calls this method
     * again, so the view and userIds stay in step with the list.
     */
    private void initUser(final LinearLayout layout, final StringBuilder builder, final ArrayList<ContactTreeModelItem> arrayList)
    {
        if (arrayList == null) return;
        Iterator<ContactTreeModelItem> iterator = arrayList.iterator();
        layout.removeAllViews();
        builder.setLength(0);
        while (iterator.hasNext())
        {
            final ContactTreeModelItem item = iterator.next();
            LayoutInflater i = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout l = (LinearLayout) i.inflate(R.layout.address_book_item, null);
            TextView tv = (TextView) l.findViewById(R.id.address_item_title);
            ImageView img = (ImageView) l.findViewById(R.id.address_item_delete);
            tv.setText(item.getText());
            img.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    arrayList.remove(item);
                    initUser(layout, builder, arrayList);
                }
            });
            // A 1-pixel black separator goes under every row except the last.
            if (iterator.hasNext())
            {
                View view = new View(getActivity());
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(Color.BLACK);
                l.addView(view);
            }
            layout.addView(l);
            // The duplicate check looks for the appended value as a whole entry among those built
            // so far. What gets appended is "cn_userno" when attributes exist, and the plain id otherwise.
            String value = item.getAttributes() != null ? item.getAttributes().getCn() + "_" + item.getAttributes().getUserno() : item.getId();
            // For ids a, b, a the builder ends as "a,b,", because the second a is already there.
            if (!("," + builder.toString()).contains("," + value + ","))
            {
                builder.append(value);
                builder.append(",");
            }
        }
    }

    /**
     * No menu items change after creation.
     */
    @Override
    public void onPrepareMyOptionsMenu(ViewGroup menu)
    {

    }

    /**
     * Layout that supplies the back and save buttons handled in onOptionsItemSelected.
     */
    @Override
    public int getMyOptionMenuId()
    {
        return R.layout.project_create_project_menu;
    }
}
