package com.Miraria.GlobalGroupware.approval.model;

import java.util.ArrayList;

/**
 * Reply of the viewer history request (approvalViewer): who read the document and when.
 */
public class HistoryModel {
    private boolean success;
    private String msg;
    private ArrayList<HistoryItem> data;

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
     * Never null, so it can be handed to the history dialog as is.
     */
    public ArrayList<HistoryItem> getData() {
        if (data == null)
            data = new ArrayList<HistoryItem>();
        return data;
    }

    public void setData(ArrayList<HistoryItem> data) {
        this.data = data;
    }
}
