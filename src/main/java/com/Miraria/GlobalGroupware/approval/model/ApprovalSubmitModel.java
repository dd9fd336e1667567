/*
 * Collects submission options and turns them, together with an attached write model, into an
 * ApprovalSubmitJsoner through toJsoner. Boolean options become "y"/"n" strings and the due date
 * becomes day/month/year text. Document fields come from the write model's sDocNo or from its form
 * model, depending on which is present. The class is Serializable, so serializing an instance also
 * requires the referenced ApprovalWriteModel to be serializable.
 */
package com.Miraria.GlobalGroupware.approval.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ApprovalSubmitModel implements Serializable{
    private static final long serialVersionUID = 1L;
    private int priority = 0;
    private boolean private1;
    private boolean secure;
    private boolean email;
    private boolean use;
    /**
     * Starts true and is copied unchanged into the request.
     */
    private boolean mode = true;
    private ApprovalWriteModel writeModel;
    private Date dueDate;
    private String comment;

    /**
     * Builds a fresh request each call. Option flags are mapped first, then the write model fills
     * the document fields, and savecode, comment, closeday and priority are set last. With no
     * write model, only the flags and those final fields are set.
     */
    public ApprovalSubmitJsoner toJsoner() {
        ApprovalSubmitJsoner jsoner = new ApprovalSubmitJsoner();

        jsoner.setSecure(secure ? "y" : "n");

        jsoner.setUseCloseday(use ? "y" : "n");
        // The flag is inverted: private1 true is sent as public "n", and false as "y".
        jsoner.setPublic1(private1 ? "n" : "y");
        Calendar calendar = Calendar.getInstance();
        // getDueDate stores the current time on first use when no date was set, so closeday then
        // shows that day.
        calendar.setTime(getDueDate());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based, hence the +1. Day 5 with Calendar.MONTH 2 gives "5/3/"
        // followed by the year. The value is taken from dueDate (today unless one was picked).
        String closeDay = String.format(Locale.US, "%d/%d/%d", day, month + 1, year);
        jsoner.setCloseday(closeDay);

        jsoner.setMode(mode);

        jsoner.setSendmail(email ? "y" : "n");

        if (writeModel != null) {
            // A non-null sDocNo takes precedence, and the form model is not read. In that case
            // type, sepcode, formname, formcode and upload_id stay null.
            if (writeModel.getsDocNo() != null) {
                jsoner.setsDocNo(writeModel.getsDocNo());
                jsoner.setExistFileLists(writeModel.getExistAttachments());
            } else if(writeModel.getFormModel() != null) {
                jsoner.setType(writeModel.getFormModel().getType());
                // On this path the form model's session item and form item are dereferenced
                // directly, so both must be non-null.
                jsoner.setSepcode(writeModel.getFormModel().getSessionItem().getSepcode());
                jsoner.setFormname(writeModel.getFormModel().getFormItem().getFormname());
                jsoner.setFormcode(writeModel.getFormModel().getFormItem().getFormcode());
                jsoner.setUpload_id(writeModel.getUuid());
            }
            // These are copied on either path, including when the write model has neither an
            // sDocNo nor a form model.
            jsoner.setCallback(writeModel.getCallback());
            jsoner.setCtype(writeModel.getCtype());
            jsoner.setSubject(writeModel.getSubject());
            jsoner.setMaintext(writeModel.getContent());
            jsoner.setLine(writeModel.getLineJsoner());
            jsoner.setReferer(writeModel.getReferrerJsonr());
            jsoner.setViewer(writeModel.getCcJsoner());
        }

        jsoner.setSavecode("2");
        jsoner.setComment(comment);
        jsoner.setCloseday(closeDay);
        // Priority goes out as decimal text, so 0 becomes "0".
        jsoner.setPriority(Integer.toString(priority));

        return jsoner;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isPrivate1() {
        return private1;
    }

    public void setPrivate1(boolean private1) {
        this.private1 = private1;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public ApprovalWriteModel getWriteModel() {
        return writeModel;
    }

    public void setWriteModel(ApprovalWriteModel writeModel) {
        this.writeModel = writeModel;
    }

    public Date getDueDate() {
        // Fixes the due date to the current time on the first call that finds none, and keeps it.
        // Later calls and toJsoner therefore see the same date until setDueDate replaces it.
        if(dueDate == null) {
            dueDate = new Date();
        }
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public boolean isUse() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
