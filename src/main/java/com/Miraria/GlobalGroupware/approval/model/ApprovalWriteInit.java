package com.Miraria.GlobalGroupware.approval.model;

/**
 * Reply of the edit init request (info?id=): the document's form and values in "attr".
 */
public class ApprovalWriteInit {
    private boolean success;
    private String msg;
    private ApprovalWriteInitAttr attr;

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

    public ApprovalWriteInitAttr getAttr() {
        return attr;
    }

    public void setAttr(ApprovalWriteInitAttr attr) {
        this.attr = attr;
    }
}
