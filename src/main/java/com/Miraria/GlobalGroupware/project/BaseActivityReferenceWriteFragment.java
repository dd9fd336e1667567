/*
 * Shared base for write screens that reuse the ticket reply layout for activity references and
 * their replies. onCreateView hides the worker, priority, status, closing and type fields, and
 * finds the subject, the mail and SMS boxes and the web view. It then registers this fragment as
 * the HTML editor and sets up the attachment and note parts. Subclasses supply the model through
 * getWriteModel and the save through onSave, which receives the editor HTML from onGotHtml.
 */
package com.Miraria.GlobalGroupware.project;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.model.WriteModel;

public abstract class BaseActivityReferenceWriteFragment extends BaseWriteFragment implements IHtmlEditor, View.OnClickListener {
    /**
     * Argument keys for subclasses. The stored key for PROJECT_ID is "ticketId", so readers must
     * use the constant rather than a literal.
     */
    protected static final String MODE = "mode";
    protected static final String ACTIVITY_ID = "activityId";
    protected static final String PROJECT_ID = "ticketId";
    protected static final String ACTIVITY_REFERENCE_ID = "activityReferenceId";
    protected static final String ACTIVITY_REFERENCE_REPLY_ID = "activityReferenceReplyId";
    protected static final String ACTIVITY_REFERENCE_REPLY_PARENT_ID = "activityReferenceReplyParentId";
    protected TextView statusTitle;
    protected CheckBox cbkSentMail;
    protected CheckBox cbkSentSMS;

    protected LinearLayout lnAttachment;
    protected EditText title;

    protected WebView webView;
    protected String activityId, projectId;
    protected String mode;
    protected String activityReferenceId;
    protected String activityReferenceReplyId;
    protected String activityReferenceReplyParentIdId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout params are not applied.
        View rootView = inflater.inflate(R.layout.project_write_ticket_reply_layout, null);
        statusTitle = (TextView) rootView.findViewById(R.id.textViewTitle);
        rootView.findViewById(R.id.spnWorker).setVisibility(View.GONE);
        cbkSentMail = (CheckBox) rootView.findViewById(R.id.cbEmail);
        cbkSentSMS = (CheckBox) rootView.findViewById(R.id.cbSMS);
        rootView.findViewById(R.id.rgPriority).setVisibility(View.GONE);
        lnAttachment = (LinearLayout) rootView.findViewById(R.id.lnAttachment);
        title = (EditText) rootView.findViewById(R.id.editTextSubject);
        webView = (WebView) rootView.findViewById(R.id.webView);

        //replay not have
        rootView.findViewById(R.id.spnTicketStatus).setVisibility(View.GONE);
        rootView.findViewById(R.id.edtCloseBy).setVisibility(View.GONE);

        rootView.findViewById(R.id.spType).setVisibility(View.GONE);
        rootView.findViewById(R.id.type_container).setVisibility(View.GONE);

        rootView.findViewById(R.id.status_cointainer).setVisibility(View.GONE);

        // Registers this fragment so that the base editor's HTML callback lands in onGotHtml and
        // from there in onSave.
        setHtmlEditor(this);
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        setWebView(webView, scrollView);

        // All three clicks go to onClick, which does nothing in this class, so a subclass must
        // override it for them to have any effect.
        rootView.findViewById(R.id.buttonExpand).setOnClickListener(this);
        rootView.findViewById(R.id.ivAttach).setOnClickListener(this);
        rootView.findViewById(R.id.ivWrite).setOnClickListener(this);

        initAttachmentPart(rootView);
        initNotePart(rootView);
        return rootView;
    }

    @Override
    public WriteModel getModel() {
        return getWriteModel();
    }

    @Override
    public void notifyContentChanged() {

    }

    @Override
    public void beforeModeChange(int newMode) {

    }

    @Override
    public void onClick(View v) {

    }

    public abstract WriteModel getWriteModel();

    /**
     * Read at save time; these need onCreateView to have run first, since that is where the boxes
     * are found.
     */
    protected boolean isEmailCheck() {
        return cbkSentMail.isChecked();
    }

    protected boolean isSMSCheck() {
        return cbkSentSMS.isChecked();
    }

    public abstract void onSave(String html);

    @Override
    public void onGotHtml(String html) {
        // Hands the HTML straight to the subclass; nothing is validated here.
        onSave(html);
    }
}
