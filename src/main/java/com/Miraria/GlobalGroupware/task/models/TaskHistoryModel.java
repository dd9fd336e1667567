package com.Miraria.GlobalGroupware.task.models;

import java.util.ArrayList;

/**
 * Gson shape of the read history reply (r=journalViewer / r=reportViewer): {"success":..., "data":[...]}.
 */
public class TaskHistoryModel {
    private boolean success;
    private ArrayList<TaskHistoryItem> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Never null: an absent "data" gives an empty list.
     */
    public ArrayList<TaskHistoryItem> getData() {
        if (data == null) {
            data = new ArrayList<TaskHistoryItem>();
        }
        return data;
    }

    public void setData(ArrayList<TaskHistoryItem> data) {
        this.data = data;
    }
}
