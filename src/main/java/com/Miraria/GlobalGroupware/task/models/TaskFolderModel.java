package com.Miraria.GlobalGroupware.task.models;

import java.util.ArrayList;

/**
 * Gson shape of the folder picker reply (r=journalFolder / r=reportFolder): {"success":..., "data":[...]}.
 */
public class TaskFolderModel {
    private boolean success;
    private ArrayList<TaskFolderItem> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Never null: an absent "data" gives an empty list.
     */
    public ArrayList<TaskFolderItem> getData() {
        if (data == null) {
            data = new ArrayList<TaskFolderItem>();
        }
        return data;
    }

    public void setData(ArrayList<TaskFolderItem> data) {
        this.data = data;
    }
}
