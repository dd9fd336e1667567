package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.ArrayList;

/**
 * Reply of the viewer history request (approvalViewer): who read the document and when.
 */
public class HistoryModel extends CommonResponse {
    private ArrayList<HistoryItem> data;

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
