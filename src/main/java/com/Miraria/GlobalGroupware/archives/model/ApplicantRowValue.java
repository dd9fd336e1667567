/*
 * Holds the value part of an applicant view row, with three helpers that turn its lists into
 * display values; ApplicantViewRespond.init reads request_list to add a document row per requested
 * item.
 */
package com.Miraria.GlobalGroupware.archives.model;

import java.util.ArrayList;

public class ApplicantRowValue {
    private boolean readonly;
    private ArrayList<String> ct_names;
    private ArrayList<ApplicantRowRecipient> recipient;
    private String memo;
    private String data;
    private ArrayList<ApplicantViewAttributeRequire> request_list;
    private ArrayList<ApplicantProcess> process;


    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public ArrayList<String> getCt_names() {
        return ct_names;
    }

    public void setCt_names(ArrayList<String> ct_names) {
        this.ct_names = ct_names;
    }

    public ArrayList<ApplicantRowRecipient> getRecipient() {
        return recipient;
    }

    public void setRecipient(ArrayList<ApplicantRowRecipient> recipient) {
        this.recipient = recipient;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public ArrayList<ApplicantViewAttributeRequire> getRequest_list() {
        return request_list;
    }

    public void setRequest_list(ArrayList<ApplicantViewAttributeRequire> request_list) {
        this.request_list = request_list;
    }

    public ArrayList<ApplicantProcess> getProcess() {
        return process;
    }

    public void setProcess(ArrayList<ApplicantProcess> process) {
        this.process = process;
    }

    /**
     * Appends each name followed by the same separator, so the separator also follows the last
     * name and an empty list gives an empty string; ct_names must be set, as a null list throws.
     */
    public String getCtNames() {
        StringBuilder sb = new StringBuilder();
        for (String ct_name : ct_names) {
            sb.append(ct_name);
            sb.append("/n");
        }
        return sb.toString();
    }

    /**
     * Gives the count of requested items as text, e.g. three items yield "3", and "0" when
     * request_list is null.
     */
    public String getRequestListText(){
        if (getRequest_list()==null){
           return "0";
        }
        return ""+getRequest_list().size();
    }

    /**
     * Returns the index of the first step marked selected, e.g. flags false, true, true give 1;
     * with none selected it returns 0, as when the first is selected; process must not be null.
     */
    public int getSelectProcess() {
        int i=0;
        for (ApplicantProcess p :
                this.process) {
            if (p.isSelected()){
                return i;
            }
            i+=1;
        }
        return 0;
    }
}
