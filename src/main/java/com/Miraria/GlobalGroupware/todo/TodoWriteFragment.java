package com.Miraria.GlobalGroupware.todo;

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
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.board.model.Categories;
import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.todo.model.TodoViewAttachment;
import com.Miraria.GlobalGroupware.todo.model.TodoViewModel;
import com.Miraria.GlobalGroupware.todo.model.TodoWriteModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click, checkbox, HTML editor and HTTP listener, so every callback reads and
 * writes the single model field.
 */
public class TodoWriteFragment extends BaseWriteFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IHtmlEditor, IHttpManagerDelegate {

    private LinearLayout lnCcContacts, lnToContacts;
    private CheckBox checkBoxMyTodo;
    private EditText editTextSubject, etContent;
    private TextView tvDateFrom, tvDateTo;
    private View notePart;
    private RadioGroup radioGroupPriority;
    private View viewAddTo;

    /**
     * Names which date row setDate updates, either the From or the To row; every call to setDate
     * must set it first.
     */
    private int dateInputId;
    private RequestManager requestManager;
    private WebView webView;

    /**
     * Set in onCreate, before onCreateView and notifyDataChanged read it.
     */
    private TodoWriteModel model;
    /**
     * Taken from the activity in onAttach; setDelegate can replace it later.
     */
    private TodoWriteDelegate delegate;

    /**
     * The host activity must implement this, because onAttach casts the activity to it and a
     * ClassCastException is thrown otherwise.
     */
    public interface TodoWriteDelegate extends WriteFragmentDelegate {
        void openDatePicker(int year, int month, int day);

        void onTodoSaved();
    }

    public static TodoWriteFragment createInstance(TodoViewModel todoModel, String category, String seq) {
        TodoWriteFragment instance = new TodoWriteFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", todoModel);
        args.putString("data1", category);
        args.putString("data2", seq);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // init request manager
        requestManager = new RequestManager(activity);
        // The host activity is cast here, so the date picker and onTodoSaved calls go straight to
        // it.
        delegate = (TodoWriteDelegate) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.todo_write_layout, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        // The argument only decides the title here; the model built from it in onCreate supplies
        // the field values.
        if (getArguments().getParcelable("data") != null) {
            tvTitle.setText(R.string.edit_text);
        }

        // get all views
        lnToContacts = (LinearLayout) v.findViewById(R.id.lnToContacts);
        lnCcContacts = (LinearLayout) v.findViewById(R.id.lnCcContacts);
        webView = (WebView) v.findViewById(R.id.webView);

        // Registers this fragment as the editor callback, so onGotHtml receives the content when
        // the HTML is requested.
        setHtmlEditor(this);

        // html editor
        webView = (WebView) v.findViewById(R.id.webView);
        ScrollView scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        setWebView(webView, scrollView);

        // part 1
        editTextSubject = (EditText) v.findViewById(R.id.editTextSubject);
        etContent = (EditText) v.findViewById(R.id.etContent);
        tvDateFrom = (TextView) v.findViewById(R.id.tvDateFrom);
        tvDateTo = (TextView) v.findViewById(R.id.tvDateTo);
        notePart = v.findViewById(R.id.notePart);
        checkBoxMyTodo = (CheckBox) v.findViewById(R.id.checkBoxMyTodo);
        checkBoxMyTodo.setOnCheckedChangeListener(this);
        radioGroupPriority = (RadioGroup) v.findViewById(R.id.radioGroupPriority);
        viewAddTo = v.findViewById(R.id.viewAddTo);

        initAttachmentPart(v);
        initNotePart(v);

        setListener(v);
        // an edited to-do keeps its own dates
        if (getArguments().getParcelable("data") == null)
            initDate();

        // This needs the model from onCreate, and it is run again in onActivityCreated.
        notifyDataChanged();

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments().getParcelable("data") != null) {
            model = ((TodoViewModel) getArguments().getParcelable("data")).convert(getActivity());
        } else {
            model = new TodoWriteModel();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        notifyDataChanged();
    }

    private void setListener(View v) {
        v.findViewById(R.id.addDateFrom).setOnClickListener(this);
        v.findViewById(R.id.addDateTo).setOnClickListener(this);
        v.findViewById(R.id.viewAddTo).setOnClickListener(this);
        v.findViewById(R.id.viewAddCc).setOnClickListener(this);
    }

    /**
     * Only year, day and month are read from the calendar, so the cleared time fields never reach
     * setDate. Setting From also resets To, so both rows show today; on 5 March the call is
     * setDate(year, 5, 2) with a zero-based month.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        dateInputId = R.id.addDateFrom;
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH));
        dateInputId = R.id.addDateTo;
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH));
    }

    /**
     * Passing null data adds nothing and only redraws the chosen list from the model. Duplicates
     * are not filtered, so picking the same contact twice shows it twice.
     */
    private void addNewContact(int id, List<ContactTreeModelItem> data) {
        switch (id) {
            case R.id.viewAddTo:
                if (data != null) {
                    model.getToList().addAll(data);
                }
                addViewToAddressBook(lnToContacts, model.getToList());
                break;

            case R.id.viewAddCc:
                if (data != null) {
                    model.getCcList().addAll(data);
                }
                addViewToAddressBook(lnCcContacts, model.getCcList());
                break;
        }
    }

    /**
     * Clears the container and adds one row per item, with a divider under every row but the last.
     * A delete tap removes that item from the model's list and redraws the whole container.
     */
    private void addViewToAddressBook(final LinearLayout container, final List<ContactTreeModelItem> list) {
        Iterator<ContactTreeModelItem> iterator = list.iterator();
        container.removeAllViews();

        while (iterator.hasNext()) {
            final ContactTreeModelItem item = iterator.next();
            LinearLayout layout = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.address_book_item, null);

            TextView tvTitle = (TextView) layout.findViewById(R.id.address_item_title);
            ImageView imageDelete = (ImageView) layout.findViewById(R.id.address_item_delete);

            tvTitle.setText(item.getText());
            imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List.remove(Object) drops only the first equal entry, so one tap removes one
                    // copy of a duplicated contact.
                    list.remove(item);
                    addViewToAddressBook(container, list);
                }
            });

            if (iterator.hasNext()) {
                View dividerLine = new View(getActivity());
                dividerLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                dividerLine.setBackgroundColor(Color.BLACK);
                layout.addView(dividerLine);
            }

            container.addView(layout);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addDateFrom:
                dateInputId = R.id.addDateFrom;
                if (delegate != null) {
                    delegate.openDatePicker(model.getfYear(), model.getfMonth(), model.getfDay());
                }
                break;
            case R.id.addDateTo:
                dateInputId = R.id.addDateTo;
                if (delegate != null) {
                    delegate.openDatePicker(model.gettYear(), model.gettMonth(), model.gettDay());
                }
                break;
            // Both contact rows open the same picker. The tapped view id travels as "data" and is
            // read back in onActivityResult to choose the To or the Cc list.
            case R.id.viewAddTo:
            case R.id.viewAddCc:
                Intent intent = new Intent(getActivity(), ContactSelectionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("cake", "o^s^c^p");
                intent.putExtra("data", v.getId());
                startActivityForResult(intent, C.ACTIVITY_ADD_CONTACT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and a missing "result" list leaves the contacts
        // unchanged.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == C.ACTIVITY_ADD_CONTACT) {
                Bundle bd = data.getExtras();
                ArrayList<ContactTreeModelItem> receivedList = bd.getParcelableArrayList("result");
                if (receivedList != null) {
                    addNewContact(bd.getInt("data"), receivedList);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibSave:
                // The save itself waits for onGotHtml; prepare here only copies the current fields
                // into the model.
                prepare();
                getHtmlContent();
                break;
        }
        return super.onOptionsItemSelected(v);
    }

    private Calendar getFrom() {
        return model.getFrom();
    }

    /**
     * The argument order is year, day, month with a zero-based month, unlike openDatePicker's
     * year, month, day.
     */
    public void setDate(int year, int day, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        switch (dateInputId) {
            // Picking From always moves To to the same day, so To can never be left earlier than a
            // new From.
            case R.id.addDateFrom: // from
                model.setDateFrom(day, month, year);
                tvDateFrom.setText(TextAppFormater.formatDate(year, month, day, getActivity()));

                // reset to to the same date
                model.setDateTo(day, month, year);
                tvDateTo.setText(TextAppFormater.formatDate(year, month, day, getActivity()));
                break;
            case R.id.addDateTo: // to
                // A To date earlier than From is refused with a toast, and the model and view keep
                // the old To.
                if (calendar.getTimeInMillis() < getFrom().getTimeInMillis()) {
                    Toast.makeText(getActivity(), R.string.date_time_valid_error, Toast.LENGTH_LONG).show();
                } else {
                    model.setDateTo(day, month, year);
                    tvDateTo.setText(TextAppFormater.formatDate(year, month, day, getActivity()));
                }
                break;
        }
    }

    @Override
    public boolean noteExist() {
        return notePart.getVisibility() == View.VISIBLE;
    }

    /**
     * Only WriteAttachment entries are returned; other IWriteAttachment types in the model are
     * skipped, and an empty model gives an empty list.
     */
    public List<WriteAttachment> getAttachments() {
        List<WriteAttachment> attachmentList = new ArrayList<>(3);
        List<? extends IWriteAttachment> attachments = model.getAttachments();
        for (IWriteAttachment attachmentItem : attachments) {
            if (attachmentItem instanceof WriteAttachment) {
                attachmentList.add((WriteAttachment) attachmentItem);
            }
        }
        return attachmentList;
    }

    public void prepare() {
        String subject = editTextSubject.getText().toString();
        String toolBar = etContent.getText().toString();
        boolean myTodo = checkBoxMyTodo.isChecked();

        // With no button checked, the id is -1, findViewById gives null and indexOfChild gives -1,
        // so the priority becomes 0. With the third button checked, it becomes 3.
        View radioButton = radioGroupPriority.findViewById(radioGroupPriority.getCheckedRadioButtonId());
        int idx = radioGroupPriority.indexOfChild(radioButton) + 1;

        model.setSubject(subject);
        model.setText(toolBar);
        model.setMyTodo(myTodo);
        model.setPriority(idx);
    }

    public TodoWriteDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(TodoWriteDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking the own-to-do box hides the To picker but leaves any To contacts already chosen
        // in the model.
        viewAddTo.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.board_write_options_menu;
    }

    @Override
    public void beforeModeChange(int modeAfter) {

    }

    public int getMode() {
        return model.getMode();
    }

    public String getHtml() {
        return model.getHtml();
    }

    @Override
    public WriteModel getModel() {
        return model;
    }

    /**
     * The work is posted to the UI thread because prepare reads the views and the toast needs it.
     * prepare runs again so the model matches the form at the moment the HTML arrives.
     */
    @Override
    public void onGotHtml(final String html) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                model.setHtml(html);
                prepare();
                // Nothing is sent unless the model accepts its fields; the user only gets a toast.
                if (model.canBeSaved()) {
                    save(model);
                } else {
                    Toast.makeText(getActivity(), "Please enter all blank!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The reply comes back to onHttpCompleted with REQUEST_ID_WRITE because this fragment is set
     * as the item's delegate.
     */
    private void save(TodoWriteModel model) {
        HttpItem item = requestManager.write(model);
        item.setDelegate(this);
        uploadFile(item);
    }

    @Override
    public void notifyContentChanged() {

    }

    /**
     * The category and seq come from the creation arguments and are null if createInstance was
     * given none.
     */
    public void deleteAttachment(TodoViewAttachment attachment) {
        HttpItem item = requestManager.deleteAttachment(attachment, getArguments().getString("data1"), getArguments().getString("data2"));
        item.setDelegate(this);
        sendRequest(item);
    }

    /**
     * From is applied before To because applying From also resets To; To is then set back to the
     * model's. This leaves dateInputId pointing at To.
     */
    private void notifyDataChanged() {
        editTextSubject.setText(model.getSubject());
        // The To values are copied first because applying From overwrites the model's To. If the
        // saved To is earlier than From, the toast shows and To stays equal to From.
        int tYear = model.gettYear(), tMonth = model.gettMonth(), tDay = model.gettDay();
        dateInputId = R.id.addDateFrom;
        setDate(model.getfYear(), model.getfDay(), model.getfMonth());
        dateInputId = R.id.addDateTo;
        setDate(tYear, tDay, tMonth);
        // Null data only redraws both contact lists from the model.
        addNewContact(R.id.viewAddTo, null);
        addNewContact(R.id.viewAddCc, null);

        // Priority is 1-based with 0 meaning none, matching prepare, so priority 3 checks child
        // index 2. This assumes the group's children are radio buttons in priority order.
        if (model.getPriority() > 0) {
            ((RadioButton) radioGroupPriority.getChildAt(model.getPriority() - 1)).setChecked(true);
        }

        checkBoxMyTodo.setChecked(model.isMyTodo());

        refreshAttachment();
    }

    private void onHandleResponse(final Message m) {
        // A detached fragment has no activity, so late replies are dropped.
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonResponse response;
                switch (m.arg1) {
                    case C.REQUEST_ID_WRITE: // save
                        response = (CommonResponse) m.obj;
                        if (response.isOk()) {
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_LONG).show();
                            onRequestFinish();
                            // This is only reached on a successful write, which tells the host the
                            // to-do was saved.
                            delegate.onTodoSaved();
                        } else {
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case C.ID_DELETE_ATTACHMENT: // attachment removed
                        response = (CommonResponse) m.obj;
                        if (response.isOk()) {
                            // The holder is the extra data that onHttpCompleted copied from the
                            // request item. It is removed from the model by equality before the
                            // attachment list is redrawn.
                            TodoViewAttachment attachment = (TodoViewAttachment) response.holder;
                            model.getAttachments().remove(attachment);
                            refreshAttachment();
                        }
                        break;
                }
                // Runs for every reply, including any id with no case above.
                onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int what, IRequestItem item, byte[] data) {
        // new String(byte[]) decodes with the platform default charset.
        String json = new String(data);
        Object obj = null;
        Message m = Message.obtain();
        // The request id travels in arg1 so onHandleResponse can tell which parser produced obj.
        // For ids not listed below, obj stays null.
        m.arg1 = what;
        Gson gson = new Gson();

        switch (what) {
            case C.REQUEST_ID_WRITE:
                obj = gson.fromJson(json, CommonResponse.class);
                break;
            case C.ID_INIT_DATA:
                obj = new Gson().fromJson(json, Categories.class);
                break;
            case C.ID_DELETE_ATTACHMENT:
                CommonResponse response = new Gson().fromJson(json, CommonResponse.class);
                response.holder = item.getExtraData();
                obj = response;
                break;
        }

        m.obj = obj;
        onHandleResponse(m);
    }

    @Override
    public void onHttpError(int what, IRequestItem item) {
        Message m = Message.obtain();
        // Every failure is reported as NETWORK_ERROR, whatever the request id was.
        m.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(m);
    }
}
