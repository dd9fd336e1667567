/*
 * Represents a linked approval document in an attachment list. It gives its subject as the name
 * and returns null, zero or false for the file members of DocumentViewAttached, so it has no link,
 * size or download request.
 */
package com.Miraria.GlobalGroupware.approval.model;

import android.content.Context;

import org.apache.http.client.methods.HttpRequestBase;

public class DocumentAttachedItem implements DocumentViewAttached {
    private String subject;
    private String cn;
    private String no;
    private String docuNo;
    /**
     * Held as text; isSecure() returns true only for the exact value "y", so "Y" or null give
     * false.
     */
    private String isSecure;

    public DocumentAttachedItem() {
    }

    public DocumentAttachedItem(String subject) {
        this.subject = subject;
    }

    @Override
    public String getName() {
        return subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCn() {
        return cn;
    }

    public String getNo() {
        return no;
    }

    public String getDocuNo() {
        return docuNo;
    }

    @Override
    public String getLink() {
        return null;
    }

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public boolean isNeedView() {
        return false;
    }

    @Override
    public String getNameInDir() {
        return null;
    }

    /**
     * The argument is ignored, so getNameInDir stays null after this call.
     */
    @Override
    public void setNameInDir(String file) {

    }

    @Override
    public HttpRequestBase getHttpRequest(Context context) {
        return null;
    }

    public boolean isSecure() {
        return "y".equals(isSecure);
    }
}
