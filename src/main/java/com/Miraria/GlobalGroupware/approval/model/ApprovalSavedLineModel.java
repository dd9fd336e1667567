/*
 * Wraps a saved approval-line response and picks out the line number of the entry marked as
 * default.
 */
package com.Miraria.GlobalGroupware.approval.model;

import java.util.List;

public class ApprovalSavedLineModel {
    private boolean success;

    private List<ApprovalSavedLineData> data;

    /**
     * Returns the line number of the first entry whose default flag equals "y". It returns an
     * empty string when data is null, empty or has no such entry; "y".equals also handles a null
     * flag.
     */
    public String getLineNo() {
        String lineNo = "";
        if (data != null) {
            for (ApprovalSavedLineData lineData : data) {
                if ("y".equals(lineData.getDefault())) {
                    lineNo = lineData.getLineNo();
                    break;
                }
            }
        }
        return lineNo;
    }

    public List<ApprovalSavedLineData> getData() {
        return data;
    }

    public void setData(List<ApprovalSavedLineData> data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
