package com.Miraria.GlobalGroupware.approval.model;

/**
 * One approver row of the approval status reply. result is aprv, reject, hold, arbitrary or null
 * while the approver has not acted yet; date and time tell when the result was given.
 */
public class ApprovalStatusItem {
    private String user;
    private String group;
    private String result;
    private String date;
    private String time;

    public String getUser() {
        return user;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
