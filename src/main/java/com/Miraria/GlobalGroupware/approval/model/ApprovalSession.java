/*
 * Wraps a session response list and can fill in a missing separator on its first item.
 */
package com.Miraria.GlobalGroupware.approval.model;

import java.util.List;

public class ApprovalSession {
    private boolean success;
    private List<ApprovalSessionItem> data;

    /**
     * Only the first item is examined. If its separator is null or whitespace only, the given
     * separator is stored and sepcode is cleared to an empty string. A null list, an empty list, a
     * null first item or a first item that already has a separator leave everything unchanged.
     */
    public void setCommon(String separator) {
        if (data == null)
            return;
        if (data.size() > 0) {
            ApprovalSessionItem item = data.get(0);
            if (item == null)
                return;
            if (item.getSeparator() == null || "".equals(item.getSeparator().trim())) {
                item.setSeparator(separator);
                item.setSepcode("");
                return;
            }
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ApprovalSessionItem> getData() {
        return data;
    }

    public void setData(List<ApprovalSessionItem> data) {
        this.data = data;
    }
}
