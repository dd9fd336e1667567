/*
 * Builds the sign-off panel. The user picks approve, reject or hold, writes a memo and may attach
 * one signature or note image. One ApproveModel is shared by the radio listener, the two image
 * methods and prepare. Its result starts as approve, and prepare adds the trimmed memo before
 * returning that same model. Attaching an image replaces any earlier attachment and shows the note
 * area, whose delete button removes the image again.
 */
package com.Miraria.GlobalGroupware.approval.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApproveModel;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.android.painting.model.NoteInfor;
import com.Miraria.android.painting.utils.BitmapUtils;

import java.io.File;

public class ApprovalSignLayout extends FrameLayout implements RadioButton.OnCheckedChangeListener {

    private EditText etMemo;

    private View notePart;

    /**
     * Created once per layout and returned by prepare, so callers get the live object, which later
     * panel edits keep changing.
     */
    private ApproveModel model;

    public ApprovalSignLayout(Context context) {
        super(context);
        // Gives the layout the fixed id C.ID_WRITE_LAYOUT, so it can be found by that id in the
        // view hierarchy.
        setId(C.ID_WRITE_LAYOUT);
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(inflater);
        li.inflate(R.layout.approval_sign_layout, this);
        model = new ApproveModel();
        notePart = findViewById(R.id.notePart);
        etMemo = (EditText) findViewById(R.id.etMemo);
        ((RadioButton) findViewById(R.id.approval_sign_radio_group1)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.approval_sign_radio_group2)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.approval_sign_radio_group3)).setOnCheckedChangeListener(this);
        // Sets the starting result to approve, the value the first button selects. The listeners
        // are attached after inflation, so any checked state the layout sets produces no callback.
        model.setResult("aprv");
    }

    /**
     * Judges whether an image is attached by the note area's visibility, not by the model's
     * attachment list.
     */
    public boolean noteExist() {
        return notePart.getVisibility() == VISIBLE;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts. The uncheck event from the previous button is
        // ignored, so each switch sets the result once. Ids other than the three buttons leave the
        // result unchanged.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.approval_sign_radio_group1:
                    model.setResult("aprv");
                    break;

                case R.id.approval_sign_radio_group2:
                    model.setResult("reject");
                    break;

                case R.id.approval_sign_radio_group3:
                    model.setResult("hold");
                    break;

            }
        }
    }

    public ApproveModel prepare() {
        // The memo is trimmed, so text made only of whitespace becomes an empty comment. No
        // empty-memo check happens here.
        model.setComment(etMemo.getText().toString().trim());
        return model;
    }

    /**
     * Shows the file at the given path as the attached image and records it as the only
     * attachment, with type 2. Nothing happens when the file does not exist.
     */
    public void addSign(final String file) {
        File f = new File(file);
        if (f.exists()) {
            final ImageView imageViewNote = (ImageView) notePart.findViewById(R.id.imageViewNote);
            View.OnClickListener listener;
            imageViewNote.setImageURI(Uri.fromFile(f));
            notePart.setVisibility(VISIBLE);
            final WriteAttachment attachment = new WriteAttachment();
            attachment.setFilePath(file);
            attachment.setName(f.getName());
            attachment.setType(2);
            // Clearing first keeps at most one attachment, so a new image from either addSign or
            // setNoteImage replaces the earlier one.
            model.getAttachments().clear();
            model.getAttachments().add(attachment);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes this exact attachment object and hides the note area. Each call
                    // installs a new delete listener in place of the last, so the button always
                    // acts on the most recent image.
                    model.getAttachments().remove(attachment);
                    imageViewNote.setImageBitmap(null);
                    notePart.setVisibility(GONE);
                }
            };
            notePart.findViewById(R.id.buttonDelete).setOnClickListener(listener);
        }
    }

    /**
     * Follows the same flow as addSign, but decodes the bitmap through BitmapUtils at the note's
     * width and height instead of loading a URI. infor and its file path must be non-null, since
     * new File fails on a null path.
     */
    public void setNoteImage(final NoteInfor infor) {
        File f = new File(infor.getFilePath());
        if (f.exists()) {
            final ImageView imageViewNote = (ImageView) notePart.findViewById(R.id.imageViewNote);
            View.OnClickListener listener;
            imageViewNote.setImageBitmap(BitmapUtils.getBitmap(infor.getFilePath(), infor.getWidth(), infor.getHeigth()));
            notePart.setVisibility(VISIBLE);
            final WriteAttachment attachment = new WriteAttachment();
            attachment.setFilePath(infor.getFilePath());
            attachment.setName(f.getName());
            attachment.setType(2);
            model.getAttachments().clear();
            model.getAttachments().add(attachment);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.getAttachments().remove(attachment);
                    imageViewNote.setImageBitmap(null);
                    notePart.setVisibility(GONE);
                }
            };
            notePart.findViewById(R.id.buttonDelete).setOnClickListener(listener);
        }
    }

    private ApprovalSignDelegate delegate;

    public interface ApprovalSignDelegate {
        void onMissingMemo();
    }

    public ApprovalSignDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ApprovalSignDelegate delegate) {
        this.delegate = delegate;
    }
}
