/*
 * Builds the screen for composing or editing a circular and sends it to the server. onAttach
 * resolves the CircularWriteModel and the host delegate, onCreateView binds widgets and listeners,
 * and notifyDataChanged copies the model into the widgets. User edits flow back into the model
 * through the change listeners and, on save, through prepare. Saving takes two steps: the HTML
 * body is requested from the editor, then onGotHtml validates the model and uploads it. HTTP
 * replies arrive in onHttpCompleted, are parsed into a Message keyed by request id, and are
 * handled on the UI thread by onHandleResponse, which also ends the request progress.
 */
package com.Miraria.GlobalGroupware.circular;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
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
import com.Miraria.GlobalGroupware.circular.model.CirViewAttachment;
import com.Miraria.GlobalGroupware.circular.model.CircularWriteModel;
import com.Miraria.GlobalGroupware.circular.model.WriteRowValue;
import com.Miraria.GlobalGroupware.circular.view.CircularWriteRow;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

/**
 * Form for writing or editing a circular. The host activity must implement CircularWriteDelegate,
 * and responses from the shared HTTP delegate are routed by request id.
 */
public class CircularWriteFragment extends BaseWriteFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, CircularWriteRow.CirWriteRowDelegate, IHtmlEditor, IHttpManagerDelegate
{
    private static final String TAG = "CircularWriteFragment";

    /**
     * Holds all form state: the listeners write into it as the user edits, and it is what gets
     * validated and uploaded.
     */
    private CircularWriteModel model;
    /**
     * Holds one CircularWriteRow per poll option, in display order; prepare reads the options back
     * from here by child index.
     */
    private LinearLayout lnList;
    private CircularWriteDelegate delegate;

    private EditText etContent, etTitle;
    private TextView tvDueDate;
    private CheckBox cbDueDate;
    private LinearLayout lnContact;

    private RadioGroup radioGroupPriority, radioGroupType;
    private View ivDueDate;
    private WebView webView;
    /**
     * Root of the inflated layout; it stays null until onCreateView, and while it is null
     * onGotHtml saves nothing.
     */
    private View view;

    private RequestManager requestManager;
    private LinearLayout lnCcContacts;

    public interface CircularWriteDelegate
    {
        public void onAddContact(int id);

        public void onOpenDatePicker(int day, int month, int year);

        public void onNeedRefreshList();
    }

    /**
     * The model to edit goes under data, while data1 and data2 are kept as strings and later
     * passed unchanged to the attachment-delete request.
     */
    public static CircularWriteFragment createInstance(CircularWriteModel model, String data1, String data2)
    {
        CircularWriteFragment frm = new CircularWriteFragment();
        Bundle b = new Bundle();
        b.putParcelable("data", model);
        b.putString("data1", data1);
        b.putString("data2", data2);
        frm.setArguments(b);
        return frm;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // A model already set through setModel is kept; otherwise the one in the arguments is
        // used, and a blank model is created when none was passed.
        if (model == null)
            if (getArguments().getParcelable("data") != null)
                model = getArguments().getParcelable("data");
            else
                model = new CircularWriteModel();
        // The cast throws ClassCastException if the host activity does not implement
        // CircularWriteDelegate.
        delegate = (CircularWriteDelegate) activity;
        requestManager = new RequestManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.circular_write_layout, null);

        TextView topTitle = (TextView) view.findViewById(R.id.tvTitle);
        // Only the write mode "edit" changes the header text; any other mode keeps the layout's
        // default title.
        if ("edit".equals(model.getWriteMode()))
            topTitle.setText(getText(R.string.edit_text));
        lnContact = (LinearLayout) view.findViewById(R.id.lnContact);
        tvDueDate = (TextView) view.findViewById(R.id.tvDueDate);
        etTitle = (EditText) view.findViewById(R.id.etTitle);
        etContent = (EditText) view.findViewById(R.id.etContent);
        cbDueDate = (CheckBox) view.findViewById(R.id.cbDueDate);
        // Registers this fragment as the IHtmlEditor with the base class before the web view is
        // set up.
        setHtmlEditor(this);
        webView = (WebView) view.findViewById(R.id.webView);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        setWebView(webView, scrollView);
        cbDueDate.setOnCheckedChangeListener(this);
        lnCcContacts = (LinearLayout) view.findViewById(R.id.lnCcContacts);

        initAttachmentPart(view);

        initNotePart(view);

        radioGroupPriority = (RadioGroup) view.findViewById(R.id.radioGroupPriority);
        radioGroupPriority.setOnCheckedChangeListener(this);
        radioGroupType = (RadioGroup) view.findViewById(R.id.radioGroupType);
        radioGroupType.setOnCheckedChangeListener(this);
        ivDueDate = view.findViewById(R.id.ivDueDate);
        ivDueDate.setOnClickListener(this);

        view.findViewById(R.id.imageViewAdd).setOnClickListener(this);
        view.findViewById(R.id.viewAddCc).setOnClickListener(this);

        // Shows the model's date first; notifyDataChanged below overwrites this label with
        // getDueDate.
        tvDueDate.setText(model.getDate(getActivity()));

        lnList = (LinearLayout) view.findViewById(R.id.lnList);

        // Starts the poll with two empty option rows, numbered 1 and 2; notifyDataChanged replaces
        // them when the model already has poll entries.
        onAddButtonClicked(0);
        onAddButtonClicked(1);

        // Runs after every listener is registered, so checking the stored radio buttons and
        // checkbox also fires those listeners and sets the CC button, the poll list and the
        // due-date icon to match the model.
        notifyDataChanged();
        return view;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivDueDate:
                // The picker is seeded with the model's current day, month and year; setDate
                // applies a new date to both the model and the label.
                delegate.onOpenDatePicker(model.getDay(), model.getMonth(), model.getYear());
                break;
            case R.id.imageViewAdd:
            case R.id.viewAddCc:
                // The clicked view's id is passed on so the same id can be given back to
                // addContacts, which uses it to choose the To list or the CC list.
                delegate.onAddContact(v.getId());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(View item)
    {
        switch (item.getId())
        {
            case R.id.ibSave:
                // Same two steps as save(): the typed text goes into the model, then the HTML body
                // is requested; the upload starts from onGotHtml, not here.
                prepare();
                getHtmlContent();
                break;

            case R.id.ibBack:
                getActivity().onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch (group.getId())
        {
            case R.id.radioGroupPriority:
                View v = group.findViewById(checkedId);
                // Stores the position of the checked button within the group, not its view id; for
                // example, checking the third button stores 2, and notifyDataChanged maps the
                // number back with getChildAt.
                model.setPriority(group.indexOfChild(v));
                break;
            case R.id.radioGroupType:
                View v2 = group.findViewById(checkedId);
                model.setIsopt(group.indexOfChild(v2));
                // The CC picker shows only for type positions above 1, and the poll rows show only
                // when the poll button is checked.
                if (model.getIsopt() > 1)
                    this.view.findViewById(R.id.viewAddCc).setVisibility(View.VISIBLE);
                else
                    this.view.findViewById(R.id.viewAddCc).setVisibility(View.GONE);
                if (checkedId == R.id.radioButtonPoll)
                    lnList.setVisibility(View.VISIBLE);
                else
                    lnList.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyContentChanged()
    {

    }

    public void save()
    {
        prepare();
        getHtmlContent();
    }

    private CircularWriteModel prepare()
    {
        model.setText(etContent.getText().toString());

        model.setSubject(etTitle.getText().toString());
        model.setTerm(cbDueDate.isChecked());

        // Poll entries are rebuilt from the visible rows only when the type position is 1 and the
        // model has a poll list; clearing first stops repeated saves from duplicating options.
        if (model.getPoll() != null && model.getIsopt() == 1)
        {
            model.getPoll().clear();
            for (int i = 0; i < lnList.getChildCount(); i++)
            {
                CircularWriteRow v = (CircularWriteRow) lnList.getChildAt(i);
                model.getPoll().add(v.getValue());
            }
        }
        return model;
    }

    public void setDate(int year, int month, int day)
    {
        // Updates both the model and the visible label, so the next save and the next picker use
        // the new date.
        model.setDate(year, month, day);
        tvDueDate.setText(model.getDate(getActivity()));
    }

    @Override
    public int getMyOptionMenuId()
    {
        return R.layout.board_write_options_menu;
    }

    public List<WriteAttachment> getAttachments()
    {
        return model.getFilesAttachment();
    }

    /**
     * Rebuilds the container from scratch for the given list; addContacts passes the model's own
     * list, so a delete button removes the contact from the model and then redraws.
     */
    private void addViewToAddressBook(final LinearLayout container, final List<ContactTreeModelItem> contactList)
    {
        Iterator<ContactTreeModelItem> iterator = contactList.iterator();
        container.removeAllViews();
        LayoutInflater inf = getActivity().getLayoutInflater();
        while (iterator.hasNext())
        {
            final ContactTreeModelItem contactItem = iterator.next();
            LinearLayout ln = (LinearLayout) inf.inflate(R.layout.address_book_item, null);
            TextView title = (TextView) ln.findViewById(R.id.address_item_title);
            ImageView delete = (ImageView) ln.findViewById(R.id.address_item_delete);

            title.setText(contactItem.getText());

            delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    contactList.remove(contactItem);
                    addViewToAddressBook(container, contactList);
                }
            });
            // A 1-pixel black divider is added inside every item except the last, so three
            // contacts get two dividers.
            if (iterator.hasNext())
            {
                View line = new View(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                line.setLayoutParams(params);
                line.setBackgroundColor(Color.BLACK);
                ln.addView(line);
            }
            container.addView(ln);
        }
    }

    /**
     * With add true the picked contacts are appended to the matching model list before redrawing;
     * with add false the list is only redrawn, as notifyDataChanged does with the model's own
     * lists. Other view ids do nothing.
     */
    public void addContacts(final List<ContactTreeModelItem> list, final int viewId, final boolean add)
    {
        switch (viewId)
        {
            case R.id.imageViewAdd:
                if (add)
                    model.gettoList().addAll(list);
                addViewToAddressBook(lnContact, model.gettoList());
                break;
            case R.id.viewAddCc:
                if (add)
                    model.getCcList().addAll(list);
                addViewToAddressBook(lnCcContacts, model.getCcList());
                break;
            default:
                break;
        }
    }

    public int getYear()
    {
        return model.getYear();
    }

    public int getDay()
    {
        return model.getDay();
    }

    public int getMonth()
    {
        return model.getMonth();
    }

    public void setModel(CircularWriteModel model)
    {
        this.model = model;
    }

    public CircularWriteDelegate getDelegate()
    {
        return delegate;
    }

    public void setDelegate(CircularWriteDelegate delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked)
    {
        // INVISIBLE keeps the icon's space in the layout, so the row does not shift when the box
        // is toggled.
        ivDueDate.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onAddButtonClicked(int row)
    {
        addPoll(row, null);
    }

    private void addPoll(int row, String value)
    {
        // At most 10 option rows are kept, and further adds are ignored. A new row is numbered
        // with the current child count plus one, so with two rows the next is numbered 3.
        if (lnList.getChildCount() < 10)
        {
            CircularWriteRow cirWriteRow = new CircularWriteRow(getActivity(), lnList.getChildCount() + 1, value);
            cirWriteRow.setDelegate(this);
            lnList.addView(cirWriteRow);
        }
    }

    public void deleteAttachment(ExistAttachment att)
    {
        CirViewAttachment cirAtt = (CirViewAttachment) att;
        // The two strings given to createInstance are sent along with the attachment; the reply's
        // extra data is read back in onHttpCompleted as the attachment to remove.
        HttpItem item = requestManager.deleteAttachment(cirAtt, getArguments().getString("data1"), getArguments().getString("data2"));
        item.setDelegate(this);
        sendRequest(item);
    }

    @Override
    public WriteModel getModel()
    {
        return model;
    }

    @Override
    public void onGotHtml(final String html)
    {
        // Posting to the view moves the model update and any toast onto the UI thread.
        if (view != null)
            view.post(new Runnable()
            {

                @Override
                public void run()
                {
                    model.setHtml(html);
                    save(model);
                }
            });
    }

    private void save(CircularWriteModel dataPost)
    {
        // Only a missing subject or content and an invalid time show a message.
        // Any other refusal does nothing visible.
        if (dataPost.canBeSaved())
        {
            // The write request goes to uploadNote rather than sendRequest, and its reply comes
            // back under C.REQUEST_ID_WRITE.
            HttpItem item = requestManager.save(dataPost, C.REQUEST_ID_WRITE);
            item.setDelegate(this);
            uploadNote(item);
        }
        else if (dataPost.getSavedError() == C.ERROR_MISSING_FIELD)
            Toast.makeText(getActivity(), R.string.warning_missing_sub_content, Toast.LENGTH_LONG).show();
        else if (dataPost.getSavedError() == C.ERROR_INVAILID_INPUT)
            Toast.makeText(getActivity(), R.string.valid_time, Toast.LENGTH_LONG).show();

    }

    private void notifyDataChanged()
    {
        etTitle.setText(model.getSubject());
        tvDueDate.setText(model.getDueDate(getActivity()));
        cbDueDate.setChecked(model.isTerm());
        // The model's type and priority are child positions; a position past the group's last
        // button gives null here, and setChecked then throws.
        RadioButton optionButton = (RadioButton) radioGroupType.getChildAt((model.getIsopt()));
        RadioButton priorityButton = (RadioButton) radioGroupPriority.getChildAt(model.getPriority());
        optionButton.setChecked(true);
        priorityButton.setChecked(true);
        addContacts(model.gettoList(), R.id.imageViewAdd, false);
        addContacts(model.getCcList(), R.id.viewAddCc, false);
        // Stored poll rows replace the two default rows only when the list is non-empty, and
        // addPoll still stops at 10 rows.
        if (model.getPoll() != null && model.getPoll().size() > 0)
        {

            lnList.removeAllViews();
            for (WriteRowValue row : model.getPoll())
            {
                addPoll(row.row, row.value);
            }
        }
        refreshAttachment();

    }

    private void onHandleResponse(final Message msg)
    {
        // Replies that arrive after the fragment is detached are dropped, because getActivity
        // would then return null.
        if (isAdded() == false)
            return;
        getActivity().runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {

                switch (msg.arg1)
                {
                    case C.REQUEST_ID_WRITE:
                        CommonResponse resp = (CommonResponse) msg.obj;
                        // On success the host is told to refresh its list; in both cases the
                        // server's message text is shown.
                        if (resp.isOk())
                        {
                            Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_LONG).show();
                            onRequestFinish();
                            delegate.onNeedRefreshList();
                        }
                        else
                            Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case C.ID_DELETE_ATTACHMENT:
                        CommonResponse response = (CommonResponse) msg.obj;
                        if (response.isOk())
                        {
                            CirViewAttachment att = (CirViewAttachment) response.holder;
                            // The holder is the attachment carried by the delete request, so this
                            // removes that same object from the model's list.
                            model.getAttachments().remove(att);
                            refreshAttachment();
                        }
                        break;
                    default:
                        break;
                }
                // Ends the request progress for every reply, whether or not its id was handled
                // above.
                onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int what, IRequestItem requestData, byte[] data)
    {
        // The body is decoded with the platform default charset.
        String response = new String(data);
        Message message = Message.obtain();
        message.arg1 = what;
        Gson gson = new Gson();
        switch (what)
        {
            case C.REQUEST_ID_WRITE:
                message.obj = gson.fromJson(response, CommonResponse.class);
                break;
            case C.ID_DELETE_ATTACHMENT:
                CommonResponse r = new Gson().fromJson(response, CommonResponse.class);
                message.obj = r;
                // Copies the request's extra data into the response, so the UI-thread handler
                // knows which attachment was deleted.
                r.holder = requestData.getExtraData();
                break;
            // Other ids leave message.obj null; onHandleResponse only ends the progress for them.
            default:
                break;
        }
        onHandleResponse(message);
    }

    @Override
    public void onHttpError(int what, IRequestItem requestData)
    {
        Message message = Message.obtain();
        // Every failure is reported as NETWORK_ERROR, whichever request failed.
        message.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(message);
    }

    @Override
    public void beforeModeChange(int modeId)
    {
    }
}
