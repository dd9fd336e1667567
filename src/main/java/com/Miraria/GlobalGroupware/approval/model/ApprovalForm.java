package com.Miraria.GlobalGroupware.approval.model;

import java.util.List;

/**
 * Reply of the form list request (form_list/type/sepcode): the forms of one section.
 */
public class ApprovalForm {
    private boolean success;
    private String msg;
    private List<ApprovalFormItem> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ApprovalFormItem> getData() {
        return data;
    }

    public void setData(List<ApprovalFormItem> data) {
        this.data = data;
    }
}
