package com.Miraria.GlobalGroupware.approval.model;

/**
 * Reply of the document permission request (doc_permissions): success flag, message and the
 * action flags of the document in "attr".
 */
public class PermissionResponse {
    private boolean success;
    private String msg;
    private ApprovalViewPermission attr;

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

    /**
     * Never null: a reply without "attr" gives a permission object with every flag false.
     */
    public ApprovalViewPermission getAttr() {
        if (attr == null)
            attr = new ApprovalViewPermission();
        return attr;
    }

    public void setAttr(ApprovalViewPermission attr) {
        this.attr = attr;
    }
}
