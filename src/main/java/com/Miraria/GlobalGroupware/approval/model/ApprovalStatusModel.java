/*
 * Carries two lists of approval status items, draft and rcpt, through plain getters and setters,
 * with no further logic.
 */
package com.Miraria.GlobalGroupware.approval.model;

import java.util.List;

/**
 * <b>계층형 결재현황</b>
 */
public class ApprovalStatusModel {
    private List<ApprovalStatusItem> draft;
    private List<ApprovalStatusItem> rcpt;

    public List<ApprovalStatusItem> getDraft() {
        return draft;
    }

    public void setDraft(List<ApprovalStatusItem> draft) {
        this.draft = draft;
    }

    public List<ApprovalStatusItem> getRcpt() {
        return rcpt;
    }

    public void setRcpt(List<ApprovalStatusItem> rcpt) {
        this.rcpt = rcpt;
    }
}
