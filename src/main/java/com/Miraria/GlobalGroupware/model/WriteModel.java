/*
 * Base class for composed content that has an HTML body, a plain-text body and a single mixed list
 * of attachments. The mode field, compared against the rbHtml radio id, decides which body
 * getContent returns. The attachment helpers filter the one list, either by type() or by runtime
 * class, into fresh typed lists. Subclasses decide through canBeSaved whether the content may be
 * stored.
 */
package com.Miraria.GlobalGroupware.model;

import com.Miraria.GlobalGroupware.R;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public abstract class WriteModel extends GlobalParcelable {

    protected String html;

    protected String text;

    /**
     * Defaults to the HTML radio id; because the field is transient, Gson's default settings skip
     * it.
     */
    @Expose
    protected transient int mode = R.id.rbHtml;

    private List<IWriteAttachment> atts = new ArrayList<>();

    public String getContent(){
        // Any mode other than rbHtml returns the text body, which may be null; the HTML branch
        // never returns null.
        return mode != R.id.rbHtml ? getText():getHtml();
    }

    // attachment type 2 is a note
    public boolean hasNote() {
        if (atts != null) {
            for (IWriteAttachment attachment : atts) {
                if (attachment.type() == IWriteAttachment.TYPE_NOTE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts every entry that is not a note; for a list of file, note and cloud entries the result
     * is 2.
     */
    public int attachmentCount() {
        int count = 0;
        for (IWriteAttachment attachment : atts) {
            if (attachment.type() != IWriteAttachment.TYPE_NOTE) {
                count++;
            }
        }
        return count;
    }

    public List<ExistAttachment> getExistAttachments() {
        // Presized to the full list and read through getAttachments(), so a subclass override of
        // that method is respected.
        List<ExistAttachment> attachments = new ArrayList<>(getAttachments().size());
        for (IWriteAttachment attachment : getAttachments()) {
            if (attachment instanceof ExistAttachment) {
                attachments.add((ExistAttachment) attachment);
            }
        }
        return attachments;
    }

    public List<CloudAttachment> getCloudAttachments() {
        List<CloudAttachment> cloudAttachmentList = new ArrayList<>(3);
        if(atts != null) {
            for (IWriteAttachment attachment : atts) {
                if (attachment instanceof CloudAttachment)
                    cloudAttachmentList.add((CloudAttachment) attachment);
            }
        }
        return cloudAttachmentList;
    }

    public List<WriteAttachment> getFilesAttachment() {
        List<WriteAttachment> attachments = new ArrayList<>(3);
        if(atts != null) {
            for (IWriteAttachment attachment : atts) {
                if (attachment instanceof WriteAttachment)
                    attachments.add((WriteAttachment) attachment);
            }
        }
        return attachments;
    }

    public List<IWriteAttachment> getAttachments() {
        return atts;
    }

    public void setAttachments(List<IWriteAttachment> attachments) {
        this.atts = attachments;
    }

    public String getHtml() {
        return html==null ? "":html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public WriteModel(){
        this.atts = new ArrayList<IWriteAttachment>();
    }

    /**
     * Each subclass decides what makes its content valid to store.
     */
    public abstract boolean canBeSaved();

}
