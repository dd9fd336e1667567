/*
 * Composes a whisper by gathering recipients, text, attachments and a note into a
 * WhisperWriteModel and posting it through RequestManager. The host activity, cast to
 * WhisperWriteDelegate on attach, opens a contact picker when the add button is tapped and passes
 * the picks back through addContacts; it is told when a save succeeds. Saving goes through
 * uploadFile with this fragment as HTTP delegate. The reply is parsed by Gson into a
 * WhisperReplyModel and handled through runOnUiThread.
 */
package com.Miraria.GlobalGroupware.whisper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.whisper.model.WhisperReplyModel;
import com.Miraria.GlobalGroupware.whisper.model.WhisperWriteModel;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

public class WhisperWriteFragment extends BaseWriteFragment implements View.OnClickListener, IHttpManagerDelegate {

    private WhisperWriteDelegate delegate;
    /**
     * This is created in onCreateView, so addContacts, getModel and noteExist must not be called
     * before the view exists.
     */
    private WhisperWriteModel writeModel;
    private ViewGroup lnAddressBook;
    private EditText etContent;

    private RequestManager requestManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // WhisperWriteDelegate.
        this.delegate = (WhisperWriteDelegate) activity;
        requestManager = new RequestManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.whisper_write_layout,null);

        lnAddressBook = (LinearLayout)view.findViewById(R.id.lnAddressBook);
        etContent = (EditText) view.findViewById(R.id.etContent);

        view.findViewById(R.id.imageViewAdd).setOnClickListener(this);

        initAttachmentPart(view,255);
        initNotePart(view);
        // The import button is hidden on this screen.
        view.findViewById(R.id.ivImport).setVisibility(View.GONE);

        writeModel = new WhisperWriteModel();

        return view;
    }

    public void addContacts(List<ContactTreeModelItem> items){
        if (items == null) return;
        // New picks are appended with addAll and are not checked against the list, so the same
        // contact picked twice shows up twice.
        writeModel.getTo().addAll(items);
        addContactToLayout(writeModel.getTo());
    }

    /**
     * The recipient rows are rebuilt from the start on each call. Each delete button removes its
     * contact from the list it was given, which is the model's recipient list, and then redraws
     * the rows.
     */
    private void addContactToLayout(final List<ContactTreeModelItem> items){
        Iterator<ContactTreeModelItem> it = items.iterator();
        lnAddressBook.removeAllViews();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        while (it.hasNext()) {
            final ContactTreeModelItem item = it.next();
            LinearLayout single = (LinearLayout) inflater.inflate(R.layout.address_book_item,null);

            TextView tvTitle = (TextView) single.findViewById(R.id.address_item_title);
            ImageView ivDelete = (ImageView) single.findViewById(R.id.address_item_delete);

            tvTitle.setText(item.getText());
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items.remove(item);
                    addContactToLayout(items);
                }
            });

            // A divider is added only when another row follows, so three recipients get two
            // dividers, placed under the first and second rows.
            if (it.hasNext()){
                View line = new View(getActivity());
                line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
                line.setBackgroundColor(Color.BLACK);
                single.addView(line);
            }

            lnAddressBook.addView(single);
        }
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.board_write_options_menu;
    }

    public void save(){
        // getModel copies the current text into the model first, so the request carries what is on
        // screen.
        HttpItem item = requestManager.writeWhisper(getModel());
        item.setDelegate(this);
        uploadFile(item);
    }

    @Override
    public boolean onOptionsItemSelected(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibSave:
                // The empty-message warning is shown only when the text is exactly empty and the
                // attachment list exists and has no entries; in every other case the check moves
                // on to recipients.
                if (getModel().getContent().equals("") && getModel().getAttachments() != null && getModel().getAttachments().size() < 1){
                    Toast.makeText(getActivity(),R.string.please_enter_your_message_message,Toast.LENGTH_LONG).show();
                } else if (getModel().getTo() != null && getModel().getTo().size() != 0) {
                    save();
                } else {
                    Toast.makeText(getActivity(),R.string.recipient_is_missing,Toast.LENGTH_LONG).show();
                }
                break;
        }
        return super.onOptionsItemSelected(view);
    }

    @Override
    public WhisperWriteModel getModel(){
        // The content is read from the EditText on each call, so the model's text is current only
        // after getModel has run.
        writeModel.setContent(etContent.getText().toString());
        return writeModel;
    }

    @Override
    public boolean noteExist() {
        return writeModel.hasNote();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageViewAdd:
                delegate.onAddContactClicked();
                break;
        }
    }

    private void onHandleResponse(final Message msg) {
        if (!isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    // On the save response, on success the server's message is shown and the
                    // delegate is told the save is complete; a null or unsuccessful reply shows
                    // the generic save error.
                    case C.REQUEST_ID_WRITE:
                        WhisperReplyModel model = (WhisperReplyModel) msg.obj;
                        // Only a non-null reply with success shows the server's message and tells
                        // the delegate; anything else shows the generic save error and keeps the
                        // screen open.
                        if (model != null && model.getSuccess()){
                            Toast.makeText(getActivity(),model.msg,Toast.LENGTH_LONG).show();
                            onRequestFinish();
                            delegate.onWriteSaved();
                        } else {
                            Toast.makeText(getActivity(),R.string.save_error_msg,Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem requestItem, byte[] data) {
        // The bytes are decoded with the platform's default charset.
        String response = new String(data);
        Log.v(TAG + " VKD", response);
        Message msg = Message.obtain();
        msg.arg1 = requestCode;
        Gson gson = new Gson();
        if (requestCode == C.REQUEST_ID_WRITE){
            // Other request codes leave the payload null and are not handled by the switch.
            WhisperReplyModel model = gson.fromJson(response,WhisperReplyModel.class);
            msg.obj = model;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem requestItem) {
        Message msg = Message.obtain();
        // All failures are reported as NETWORK_ERROR, whatever request failed.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    public interface WhisperWriteDelegate {
        void onWriteSaved();
        void onAddContactClicked();
    }
}
