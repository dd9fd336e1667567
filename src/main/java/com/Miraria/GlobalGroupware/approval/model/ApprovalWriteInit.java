package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/**
 * Reply of the edit init request (info?id=): the document's form and values in "attr".
 */
public class ApprovalWriteInit extends CommonResponse {
    private ApprovalWriteInitAttr attr;

    public ApprovalWriteInitAttr getAttr() {
        return attr;
    }

    public void setAttr(ApprovalWriteInitAttr attr) {
        this.attr = attr;
    }
}
