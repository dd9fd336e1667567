/*
 * Holds the settings used to start writing an approval: the form, a list of ApprovalFormLine route
 * entries, and string values for line view, office upload key, multi-upload and host name. It has
 * no logic beyond getters and setters.
 */
package com.Miraria.GlobalGroupware.approval.model;

import java.util.List;

public class ApprovalWriteInitAttr {
    private WriteInitForm form;
    private String line_view;
    private String officeUploadKey;
    /**
     * multiupload is held as text, not a boolean, so callers compare its string value.
     */
    private String multiupload;
    private String hostname;
    /**
     * line stays null until set, and getLine returns it as is.
     */
    private List<ApprovalFormLine> line;

    public WriteInitForm getForm() {
        return form;
    }

    public void setForm(WriteInitForm form) {
        this.form = form;
    }

    public String getLine_view() {
        return line_view;
    }

    public void setLine_view(String line_view) {
        this.line_view = line_view;
    }

    public String getOfficeUploadKey() {
        return officeUploadKey;
    }

    public void setOfficeUploadKey(String officeUploadKey) {
        this.officeUploadKey = officeUploadKey;
    }

    public String getMultiupload() {
        return multiupload;
    }

    public void setMultiupload(String multiupload) {
        this.multiupload = multiupload;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public List<ApprovalFormLine> getLine() {
        return line;
    }

    public void setLine(List<ApprovalFormLine> line) {
        this.line = line;
    }
}
