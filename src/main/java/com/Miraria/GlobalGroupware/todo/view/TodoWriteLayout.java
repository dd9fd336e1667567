package com.Miraria.GlobalGroupware.todo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.BaseWriteLayout;
import com.Miraria.GlobalGroupware.core.GroupwareActivity;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.todo.model.TodoWriteModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.android.painting.model.NoteInfor;
import com.Miraria.android.painting.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class TodoWriteLayout extends BaseWriteLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IHtmlEditor {

    /**
     * Callbacks by which the layout asks its host to show pickers and hands over the model when
     * saving.
     */
    public interface TodoWriteDelegate extends BaseWriteLayout.WriteDelegate {
        /**
         * Receives the date stored for the field being edited, with the month counted from zero as
         * in Calendar.
         */
        void openDatePicker(int currentYear, int currentMonth, int currentDay);

		void onFormSelection();

        void onAddContactClicked(int buttonId);

        void onAttachClicked();

		void onSave(TodoWriteModel model);
    }


    /**
     * Never null once the constructor has run, because a missing model is replaced with an empty
     * one.
     */
    private TodoWriteModel model;

    private LinearLayout lnAttachment;

    private TextView tvAttachInfo;

    private LinearLayout lnToContacts;

    private LinearLayout lnCcContacts;

    private EditText etContent;

    /**
     * Its tag holds the attachment added for the current note, so a new note can replace the old
     * one.
     */
    private View notePart;

    private TodoWriteDelegate delegate;

    private WebView webView;

    /**
     * Holds R.id.addDateFrom or R.id.addDateTo and picks which field setDate writes. It must be
     * set before each setDate call.
     */
    private int dateInputId;

    private TextView tvDateFrom;

    private TextView tvDateTo;

    private CheckBox checkBoxMyTodo;

    private EditText editTextSubject;

    private RadioGroup radioGroupPriority;


    public TodoWriteLayout(GroupwareActivity activity, TodoWriteModel model) {
        super(activity);

        setId(C.ID_WRITE_LAYOUT);

        this.model = model;
        // Only the null check is on the field; the title check further down tests the constructor
        // argument, so the edit title shows only when a model was passed in.
        if (this.model == null)
            this.model = new TodoWriteModel();

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.todo_write_layout, this, true);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);

        if (model != null)
            tvTitle.setText(R.string.edit_text);

        lnToContacts = (LinearLayout) findViewById(R.id.lnToContacts);
        lnCcContacts = (LinearLayout) findViewById(R.id.lnCcContacts);

        webView = (WebView) findViewById(R.id.webView);
        // Registers this layout as the HTML editor, so the HTML callbacks such as onGotHtml come
        // back to it.
        setHtmlEditor(this);

        webView = (WebView) findViewById(R.id.webView);
        setWebView(webView, (ScrollView) findViewById(R.id.scrollView));

        editTextSubject = (EditText) findViewById(R.id.editTextSubject);
        etContent = (EditText) findViewById(R.id.etContent);
        tvDateFrom = (TextView) findViewById(R.id.tvDateFrom);
        tvDateTo = (TextView) findViewById(R.id.tvDateTo);
        tvAttachInfo = (TextView) findViewById(R.id.tvAttachInfor);
        notePart = findViewById(R.id.notePart);
        checkBoxMyTodo = (CheckBox) findViewById(R.id.checkBoxMyTodo);
        checkBoxMyTodo.setOnCheckedChangeListener(this);
        radioGroupPriority = (RadioGroup) findViewById(R.id.radioGroupPriority);

        lnAttachment = (LinearLayout) findViewById(R.id.lnAttachment);

        setListener();

		// Today's date is written first, and the model's stored values are then written over it.
		initDate();

		notifyDataChanged();
	}

	private void setListener() {
        findViewById(R.id.buttonExpand).setOnClickListener(this);
		findViewById(R.id.ivAttach).setOnClickListener(this);
		findViewById(R.id.ivImport).setOnClickListener(this);

        findViewById(R.id.addDateFrom).setOnClickListener(this);
        findViewById(R.id.addDateTo).setOnClickListener(this);

		findViewById(R.id.viewAddTo).setOnClickListener(this);
        findViewById(R.id.viewAddCc).setOnClickListener(this);
	}

	private void initDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		// The start date comes first because setting it also resets the end date, and the end date
		// is checked against the start date. The arguments go in the order year, day, month to
		// match setDate.
		dateInputId = R.id.addDateFrom;
		setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.DATE),
				calendar.get(Calendar.MONTH));

		dateInputId = R.id.addDateTo;
		setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.DATE),
				calendar.get(Calendar.MONTH));

    }


    /**
     * Shows the note image and keeps at most one note attachment in the model. Nothing happens
     * when the file does not exist.
     */
    public void setNoteImage(NoteInfor info) {

        File file = new File(info.getFilePath());
        if (file.exists()) {
            ImageView imgView = (ImageView) notePart
                    .findViewById(R.id.imageViewNote);
            Bitmap bitmap = BitmapUtils.getBitmap(info.getFilePath(), info
                    .getWidth(), info.getHeigth());
            imgView.setImageBitmap(bitmap);
            notePart.setVisibility(View.VISIBLE);

            final WriteAttachment attachmentFile = new WriteAttachment();
            attachmentFile.setFilePath(info.getFilePath());
            attachmentFile.setName(file.getName());
            attachmentFile.setType(2);
            // Removes the attachment added for an earlier note before the new one is added and
            // stored in the tag.
            if (notePart.getTag() != null) {
                model.getAttachments().remove(notePart.getTag());
            }
            model.getAttachments().add(attachmentFile);
            notePart.setTag(attachmentFile);

            notePart.findViewById(R.id.buttonDelete).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

        }
    }

    @Override
    protected void updateAttachInfo() {
        // For example, three attachments in the model show as "(3)".
        String infor = "(" + model.attachmentCount() + ")";
        tvAttachInfo.setText(infor);
    }

    /**
     * Appends the picked contacts to the To or Cc list of the model and redraws that row. A null
     * list only redraws it, and an unknown button id is ignored. Contacts already in the list are
     * appended again.
     */
    public void addNewContact(int buttonId, List<ContactTreeModelItem> list) {
        switch (buttonId) {
            case R.id.viewAddTo: {
                if (list != null)
                    model.getToList().addAll(list);
                addViewToAddressBook(lnToContacts, model.getToList());
                break;
            }
            case R.id.viewAddCc: {
                if (list != null)
                    model.getCcList().addAll(list);
                addViewToAddressBook(lnCcContacts, model.getCcList());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Clears the row and inflates one item per contact. Tapping an item's delete icon removes that
     * contact from the model list and rebuilds the whole row.
     */
    private void addViewToAddressBook(final LinearLayout lnContact,
                                      final List<ContactTreeModelItem> currentList) {
        Iterator<ContactTreeModelItem> iterator = currentList.iterator();
        lnContact.removeAllViews();
        while (iterator.hasNext()) {
            final ContactTreeModelItem contactTreeModelItem = iterator.next();
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout ll = (LinearLayout) inflater.inflate(
                    R.layout.address_book_item, null);

            TextView tvContact = (TextView) ll
                    .findViewById(R.id.address_item_title);
            ImageView ivDelete = (ImageView) ll
                    .findViewById(R.id.address_item_delete);

            tvContact.setText(contactTreeModelItem.getText());

            ivDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentList.remove(contactTreeModelItem);
                    addViewToAddressBook(lnContact, currentList);
                }
            });

            // separator line between contacts
            if (iterator.hasNext()) {
                View spliter = new View(getContext());
                spliter.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, 1));
                spliter.setBackgroundColor(Color.BLACK);
                ll.addView(spliter);
            }

            lnContact.addView(ll);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addDateFrom:
                // The field is recorded before the picker opens so that the date coming back
                // through setDate goes to the start field.
                dateInputId = R.id.addDateFrom;
                if (delegate != null) {
                    delegate.openDatePicker(model.getfYear(), model.getfMonth(),
                            model.getfDay());
                }
                break;
            case R.id.addDateTo:
                dateInputId = R.id.addDateTo;
                if (delegate != null) {
                    delegate.openDatePicker(model.gettYear(), model.gettMonth(),
                            model.gettDay());
                }
                break;
            // Shows or hides the attachment list on each tap.
            case R.id.buttonExpand:
                int visibility = lnAttachment.getVisibility() == View.VISIBLE ? View.GONE
                        : View.VISIBLE;
                lnAttachment.setVisibility(visibility);
                break;
            case R.id.viewAddCc:
            case R.id.viewAddTo:
                if (delegate != null) {
                    delegate.onAddContactClicked(v.getId());
                }
                break;
            case R.id.ivAttach:
                delegate.onAttachClicked();
                break;

            case R.id.ivImport:
                delegate.onFormSelection();
                break;
            default:
                break;
        }

    }

    private Calendar getFrom() {
        return model.getFrom();
    }

    /**
     * The parameters come in the order year, day, month, and the month is zero-based. Setting the
     * start date also sets the end date to the same day, so the end never comes before the start.
     */
    public void setDate(int year, int date, int month) {
        Calendar current = Calendar.getInstance();
        current.set(year, month, date, 0, 0, 0);
        switch (dateInputId) {
            case R.id.addDateFrom: {
                model.setDateFrom(date, month, year);
                tvDateFrom.setText(TextAppFormater.formatDate(year, month,
                        date, getContext()));

                model.setDateTo(date, month, year);
                tvDateTo.setText(TextAppFormater.formatDate(year, month, date,
                        getContext()));
                break;
            }
            case R.id.addDateTo: {
                // A chosen end date earlier than the start date shows a toast and leaves the model
                // and text unchanged. For example, with a start of 10 March, picking 9 March is
                // rejected.
                long a = current.getTimeInMillis();
                long b = getFrom().getTimeInMillis();
                if (a < b) {
                    Toast.makeText(getContext(), R.string.date_time_valid_error,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                model.setDateTo(date, month, year);
                tvDateTo.setText(TextAppFormater.formatDate(year, month, date,
                        getContext()));
                break;
            }
            default:
                break;
        }
    }

    /**
     * prepare must run first so the subject, text and priority are in the model when onGotHtml
     * passes it to onSave.
     */
    public void save() {
        prepare();
        getHtmlContent();
    }

    @Override
    public boolean noteExist() {
        return notePart.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns only the model's attachments that are WriteAttachment instances; other
     * IWriteAttachment types are skipped.
     */
    public List<WriteAttachment> getAttachments() {
        List<WriteAttachment> list = new ArrayList<WriteAttachment>(3);
        for (IWriteAttachment att : model.getAttachments()) {
            if (att instanceof WriteAttachment) {
                list.add((WriteAttachment)att);
            }
        }

        return list;
    }

	public void prepare() {

        String subject = editTextSubject.getText().toString();

        String content = etContent.getText().toString();

        boolean myTodo = checkBoxMyTodo.isChecked();

        // The priority is the checked button's position plus one, so the third button gives 3.
        // With nothing checked the id is -1, the lookup returns null, indexOfChild gives -1 and
        // the priority becomes 0.
        View checkedButton = radioGroupPriority.findViewById(radioGroupPriority.getCheckedRadioButtonId());
        int priority = radioGroupPriority.indexOfChild(checkedButton) + 1;

		model.setSubject(subject);
		model.setText(content);
        model.setMyTodo(myTodo);
        model.setPriority(priority);
	}

    public TodoWriteDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(TodoWriteDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        findViewById(R.id.viewAddTo).setVisibility(isChecked ? GONE : VISIBLE);
    }

    public int getMode() {
        return model.getMode();
    }

    public void setMode(int mode) {
        // The typed text is saved before the views switch, so the text mode can show it again
        // later.
        model.setText(etContent.getText().toString());

        switch (mode) {
            // HTML mode shows the web view filled with the model's stored HTML, if there is any.
            case R.id.rbHtml: {
                webView.setVisibility(View.VISIBLE);
                etContent.setVisibility(View.INVISIBLE);
                String html = getHtml();
                if (html != null) {
                    TextAppFormater.setTextForWebView(webView, html);
                }
                break;
            }
            case R.id.rbText: {
                webView.setVisibility(View.GONE);
                etContent.setVisibility(View.VISIBLE);
                String txt = model.getText();
                if (txt != null) {
                    // The stored text is shown as typed, with line breaks and angle brackets kept.
                    etContent.setText(txt);
                }
                break;
            }
        }

        // The mode is stored after the views are switched, so getMode reports the shown mode.
        model.setMode(mode);

    }

    @Override
    public void beforeModeChange(int nextMode) {
    }

    public String getHtml() {
        return model.getHtml();
    }

    @Override
    public void notifyContentChanged() {

    }


    @Override
    public WriteModel getModel() {
        return model;
    }

    @Override
    public void onGotHtml(final String html) {
        // Posted to the view's message queue, so the model is updated and the delegate called on
        // the UI thread.
        post(new Runnable() {

            @Override
            public void run() {
                model.setHtml(html);
                delegate.onSave(model);
            }
        });
    }

    /**
     * Copies the model into the views. The start date is set before the end date, so the stored
     * end date replaces the one that setting the start date wrote.
     */
    private void notifyDataChanged() {
        editTextSubject.setText(model.getSubject());

        // The end date is read into locals first because the start date call below writes the
        // start date over the model's end date. If the stored end comes before the stored start,
        // the end call is rejected with a toast and the end stays equal to the start.
        int toYear = model.gettYear();
        int toDay = model.gettDay();
        int toMonth = model.gettMonth();

        dateInputId = R.id.addDateFrom;
        setDate(model.getfYear(), model.getfDay(), model.getfMonth());

        dateInputId = R.id.addDateTo;
        setDate(toYear, toDay, toMonth);

        // A null list only draws the contacts already in the model.
        addNewContact(R.id.viewAddTo, null);
        addNewContact(R.id.viewAddCc, null);

        // A priority of 0 means none was chosen, so no button is checked; priority p checks child
        // p minus 1.
        if(model.getPriority() > 0) {
            ((RadioButton)radioGroupPriority.getChildAt(model.getPriority() - 1)).setChecked(true);
        }

        checkBoxMyTodo.setChecked(model.isMyTodo());

        refreshAttachment();

    }

    @Override
    protected ViewGroup getAttachView() {
        // The collapsible attachment list that buttonExpand shows and hides.
        return lnAttachment;
    }
}
