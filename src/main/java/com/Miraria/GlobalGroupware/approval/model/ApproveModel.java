package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.model.WriteAttachment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Decision on an approval document: result (aprv, reject, hold or arbitrary), the memo and at most
 * one signature or note image sent with it.
 */
public class ApproveModel {
    private String result;
    private String comment;
    private List<WriteAttachment> attachments = new ArrayList<WriteAttachment>();

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * The live list: callers add and remove the signature image in place.
     */
    public List<WriteAttachment> getAttachments() {
        return attachments;
    }

    /**
     * Form fields of the approvalSign request. id is the document the decision is for; a null
     * comment is sent as an empty one.
     */
    public List<NameValuePair> buildPostData(String id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("result", result));
        params.add(new BasicNameValuePair("comment", comment == null ? "" : comment));
        return params;
    }
}
