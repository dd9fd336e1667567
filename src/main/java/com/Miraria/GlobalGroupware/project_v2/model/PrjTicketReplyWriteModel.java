/*
 * Holds a ticket reply form: subject, type, status, priority, resolution, content, assigned
 * worker, users, files and mail/SMS flags. buildData flattens it into form parameters. The caller
 * supplies the project, team and ticket keys and the mode; every other value comes through the
 * getters. That means getWorkno's blank mapping and the inherited getHtml shape what is sent. The
 * user and file lists are not part of those parameters.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.WriteModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PrjTicketReplyWriteModel extends WriteModel{
    private String subject;
    private String ttype;
    private int status;
    private int prior;
    private String resolve;
    private String content;
    private String workno;
    private List<PrjUserModel> user_list;

    private List<PrjTicketAttachFileModel> file_list;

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

    private boolean is_mail;
    private boolean is_sms;

    /**
     * Builds the parameters in a fixed order; null getter results are passed through as null
     * values rather than skipped.
     */
    public List<NameValuePair> buildData(String pseq, String teamId, String ticketID, String mode) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pseq", pseq));
        // The team argument is sent under "tseq" and the ticket argument under "trseq".
        params.add(new BasicNameValuePair("tseq", teamId));
        params.add(new BasicNameValuePair("trseq", ticketID));
        params.add(new BasicNameValuePair("mode", mode));

        params.add(new BasicNameValuePair("subject", getSubject()));
        params.add(new BasicNameValuePair("ttype", getTtype()));
        params.add(new BasicNameValuePair("prior", String.valueOf(getPrior())));
        // Content is sent from the inherited getHtml, not read directly from the content field.
        params.add(new BasicNameValuePair("content", getHtml()));
        params.add(new BasicNameValuePair("workno", getWorkno()));
        params.add(new BasicNameValuePair("resolve", getResolve()));
        // The numeric status is sent under the name "action".
        params.add(new BasicNameValuePair("action", String.valueOf(getStatus())));

        // Each flag is sent as "1" when set, otherwise "0".
        params.add(new BasicNameValuePair("ismail", is_mail() ? "1" : "0"));
        params.add(new BasicNameValuePair("issms", is_sms() ? "1" : "0"));
        return params;
    }


    public boolean is_sms() {
        return is_sms;
    }

    public void setIs_sms(boolean is_sms) {
        this.is_sms = is_sms;
    }

    public boolean is_mail() {
        return is_mail;
    }

    public void setIs_mail(boolean is_mail) {
        this.is_mail = is_mail;
    }


    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTtype() {
        return ttype;
    }

    public void setTtype(String ttype) {
        this.ttype = ttype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPrior() {
        return prior;
    }

    public void setPrior(int prior) {
        this.prior = prior;
    }

    public String getResolve() {
        return resolve;
    }

    public void setResolve(String resolve) {
        this.resolve = resolve;
    }

    /**
     * This model always answers false to the WriteModel save check.
     */
    @Override
    public boolean canBeSaved() {
        return false;
    }

    // "0" means no worker assigned
    public String getWorkno() {
        // Both null and "0" become "", so "0" gives "" and "12" gives "12"; buildData therefore
        // sends an empty workno when no worker is set.
        if (workno == null||  "0".equals(workno)) return "";
        return workno;
    }

    public void setWorkno(String workno) {
        this.workno = workno;
    }
}
