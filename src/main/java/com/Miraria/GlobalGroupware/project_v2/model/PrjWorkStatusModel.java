package com.Miraria.GlobalGroupware.project_v2.model;

/**
 * One work status: its code and the text shown for it.
 */
public class PrjWorkStatusModel {
    private int status;
    private String status_msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }
}
