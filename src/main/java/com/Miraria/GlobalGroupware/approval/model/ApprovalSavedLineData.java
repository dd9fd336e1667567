package com.Miraria.GlobalGroupware.approval.model;

import com.google.gson.annotations.SerializedName;

/**
 * One saved approval line of the savedline reply. "default" is "y" for the user's default line.
 */
public class ApprovalSavedLineData {
    @SerializedName("lineNo")
    private String lineNo;
    private String name;
    @SerializedName("default")
    private String isDefault;

    public String getLineNo() {
        return lineNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefault() {
        return isDefault;
    }

    public void setDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
