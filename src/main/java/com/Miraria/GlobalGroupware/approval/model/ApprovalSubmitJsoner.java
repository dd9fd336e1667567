/*
 * Request body for submitting an approval document, filled by ApprovalSubmitModel.toJsoner. Under
 * Gson each field name becomes its JSON key, except public1, which is sent as "public". Yes/no
 * options travel as "y" or "n" strings, while mode stays a boolean. When the write model has an
 * sDocNo, toJsoner sets sDocNo and existFileLists; otherwise, given a form model, it sets type,
 * sepcode, formname, formcode and upload_id instead.
 */
package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApprovalSubmitJsoner {
    /**
     * Filled from the write model's uuid, and only on the form-model path.
     */
    private String upload_id;
    private String formcode;
    private String sepcode;
    private String formname;
    /**
     * toJsoner always sets this to "2", whatever the other inputs are.
     */
    private String savecode;
    private String priority;
    private String comment;
    /**
     * Sent under the key "public". toJsoner writes "n" when the document is marked private and "y"
     * otherwise.
     */
    @SerializedName("public")
    private String public1;
    private String type;
    private String secure;
    private String maintext;
    private String subject;
    /**
     * Day/month/year text as built by toJsoner, filled even when useCloseday is "n".
     */
    private String closeday;
    /**
     * Set to "y" or "n" by toJsoner from the model's use flag.
     */
    private String useCloseday;
    /**
     * The approval line, viewers and referrers are passed through from the write model's lists;
     * toJsoner puts the write model's cc list into viewer.
     */
    private List<FlowItemJsoner> line;
    private List<ReferrerJsoner> viewer;
    private List<ReferrerJsoner> referer;
    private String sendmail;
    /**
     * A boolean, unlike the other flags; toJsoner copies it from ApprovalSubmitModel, where it
     * starts as true.
     */
    private boolean mode;
    /**
     * Defaults to "html", but toJsoner overwrites it with the write model's ctype whenever a write
     * model is present.
     */
    private String ctype = "html";
    private String callback;

    /**
     * Filled only when the write model has an sDocNo, together with that model's existing
     * attachments in existFileLists.
     */
    private String sDocNo;
    private List<ExistAttachment> existFileLists;

    public String getPublic1() {
        return public1;
    }

    public void setPublic1(String public1) {
        this.public1 = public1;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getCloseday() {
        return closeday;
    }

    public void setCloseday(String closeday) {
        this.closeday = closeday;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSavecode() {
        return savecode;
    }

    public void setSavecode(String savecode) {
        this.savecode = savecode;
    }

    public String getFormcode() {
        return formcode;
    }

    public void setFormcode(String formcode) {
        this.formcode = formcode;
    }

    public String getSepcode() {
        return sepcode;
    }

    public void setSepcode(String sepcode) {
        this.sepcode = sepcode;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getFormname() {
        return formname;
    }

    public void setFormname(String formname) {
        this.formname = formname;
    }

    public String getSecure() {
        return secure;
    }

    public void setSecure(String secure) {
        this.secure = secure;
    }

    public String getMaintext() {
        return maintext;
    }

    public void setMaintext(String maintext) {
        this.maintext = maintext;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getUseCloseday() {
        return useCloseday;
    }

    public void setUseCloseday(String useCloseday) {
        this.useCloseday = useCloseday;
    }

    public List<FlowItemJsoner> getLine() {
        return line;
    }

    public void setLine(List<FlowItemJsoner> line) {
        this.line = line;
    }

    public List<ReferrerJsoner> getReferer() {
        return referer;
    }

    public void setReferer(List<ReferrerJsoner> referer) {
        this.referer = referer;
    }

    public boolean isMode() {
        return mode;
    }

    public void setMode(boolean mode) {
        this.mode = mode;
    }

    public String getSendmail() {
        return sendmail;
    }

    public void setSendmail(String sendmail) {
        this.sendmail = sendmail;
    }

    public List<ReferrerJsoner> getViewer() {
        return viewer;
    }

    public void setViewer(List<ReferrerJsoner> viewer) {
        this.viewer = viewer;
    }

    public String getUpload_id() {
        return upload_id;
    }

    public void setUpload_id(String upload_id) {
        this.upload_id = upload_id;
    }

    public String getsDocNo() {
        return sDocNo;
    }

    public void setsDocNo(String sDocNo) {
        this.sDocNo = sDocNo;
    }

    public List<ExistAttachment> getExistFileLists() {
        return existFileLists;
    }

    public void setExistFileLists(List<ExistAttachment> existFileLists) {
        this.existFileLists = existFileLists;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
