package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/**
 * Reply of the document permission request (doc_permissions): success flag, message and the
 * action flags of the document in "attr".
 */
public class PermissionResponse extends CommonResponse {
    private ApprovalViewPermission attr;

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
