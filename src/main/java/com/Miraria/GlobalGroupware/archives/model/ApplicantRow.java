package com.Miraria.GlobalGroupware.archives.model;

/**
 * One read request in the request list: its id, applicants, kind, state, completion and date, and
 * whether the user has checked it.
 */
public class ApplicantRow {
    private String ar_idx;
    private String applicants;
    private String type;
    private String status;
    private String completed;
    private String date;
    private boolean check;

    public String getAr_idx() {
        return ar_idx;
    }

    public String getApplicants() {
        return applicants;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getCompleted() {
        return completed;
    }

    public String getDate() {
        return date;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
