package com.Miraria.GlobalGroupware.task.models;

import java.util.ArrayList;

/**
 * Gson shape of the report target group reply (r=reportTarget): {"success":..., "data":[...]}.
 */
public class TargetGroupModel {
    private boolean success;
    private ArrayList<TargetGroupItem> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Never null: an absent "data" gives an empty list.
     */
    public ArrayList<TargetGroupItem> getData() {
        if (data == null) {
            data = new ArrayList<TargetGroupItem>();
        }
        return data;
    }

    public void setData(ArrayList<TargetGroupItem> data) {
        this.data = data;
    }
}
