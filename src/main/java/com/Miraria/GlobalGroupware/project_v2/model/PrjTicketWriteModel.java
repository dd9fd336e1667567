/*
 * Collects the fields of a ticket being created or edited and turns them into form parameters for
 * the save request. buildPostSaveTicket reads the subject, type, priority, HTML content, notify
 * flags and person in charge from this object, together with the file and cloud attachments held
 * by WriteModel. It takes the project id, the edit flag and the ticket id as arguments, and for
 * the attachment id it reads the shared RequestManager.uploadId. getPersonIncharge turns the "no
 * one" value into an empty string before the request is built.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PrjTicketWriteModel extends WriteModel {
    private String subject;
    private String personIncharge;
    private String ticketId;

    /**
     * Maps null and the exact string "0" to "", so callers never get null; any other value is
     * returned unchanged.
     */
    public String getPersonIncharge() {
        if (personIncharge == null || "0".equals(personIncharge)) {
            return "";
        } else {
            return personIncharge;
        }
    }

    /**
     * Mode is "edit" when isChangeTicketMode is true, otherwise "add". The tseq sent is the
     * ticketId argument, not the ticketId field. projectId must be non-null because it is trimmed.
     */
    public List<NameValuePair> buildPostSaveTicket(boolean isChangeTicketMode, String projectId, String ticketId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pseq", projectId.trim()));
        params.add(new BasicNameValuePair("mode", isChangeTicketMode ? "edit" : "add"));
        // The second "0" check catches padded values that getPersonIncharge lets through: " 0 " is
        // not "0", so it is returned as is, trimmed to "0" here, and then sent as "".
        params.add(new BasicNameValuePair("workno", "0".equals(getPersonIncharge().trim()) ? "" : getPersonIncharge().trim()));
        params.add(new BasicNameValuePair("subject", getSubject()));
        params.add(new BasicNameValuePair("ttype", getTtype()));
        // The int priority becomes its decimal string, for example 2 becomes "2".
        params.add(new BasicNameValuePair("prior", getPriority() + ""));
        params.add(new BasicNameValuePair("content", getHtml()));
        // The mail and SMS flags are sent as "1" or "0".
        params.add(new BasicNameValuePair("ismail", is_mail() ? "1" : "0"));
        params.add(new BasicNameValuePair("issms", is_sms() ? "1" : "0"));
        // In add mode tseq is always "", whatever ticketId is passed.
        params.add(new BasicNameValuePair("tseq", isChangeTicketMode ? ticketId : ""));
        // With local files attached, upload_id is the id of their upload (RequestManager.uploadId),
        // which runs before this save; with no files the value is "".
        if (getFilesAttachment().size() > 0) {
            params.add(new BasicNameValuePair("upload_id", RequestManager.uploadId));
        } else {
            params.add(new BasicNameValuePair("upload_id", ""));
        }

        // Cloud attachments are numbered from 1 (talmeLioList1, talmeLioList2, and so on), each with
        // the value "path|name".
        int i = 1;
        // i advances once for each attachment, so the keys run without gaps in the order
        // getCloudAttachments returns them.
        for (CloudAttachment item : getCloudAttachments()) {
            params.add(new BasicNameValuePair("talmeLioList" + i, item.getPath() + "|" + item.getName()));
            i++;
        }
        return params;
    }

    public void setPersonIncharge(String personIncharge) {
        this.personIncharge = personIncharge;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private String content;

    /**
     * Overrides WriteModel's getContent, but buildPostSaveTicket sends getHtml() as "content", not
     * this value.
     */
    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTtype() {
        return ttype;
    }

    public void setTtype(String ttype) {
        this.ttype = ttype;
    }

    private String ttype;
    private boolean is_mail;
    private boolean is_sms;
    /**
     * file_list and user_list are not read by buildPostSaveTicket; files reach the request only
     * through getFilesAttachment and upload_id.
     */
    private List<PrjTicketAttachFileModel> file_list;
    private List<PrjUserModel> user_list;

    public boolean is_mail() {
        return is_mail;
    }

    public void setIs_mail(boolean is_mail) {
        this.is_mail = is_mail;
    }

    public boolean is_sms() {
        return is_sms;
    }

    public void setIs_sms(boolean is_sms) {
        this.is_sms = is_sms;
    }

    public List<PrjTicketAttachFileModel> getFile_list() {
        return file_list;
    }

    public void setFile_list(List<PrjTicketAttachFileModel> file_list) {
        this.file_list = file_list;
    }

    public List<PrjUserModel> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<PrjUserModel> user_list) {
        this.user_list = user_list;
    }

    @Override
    public boolean canBeSaved() {
        return false;
    }
}
