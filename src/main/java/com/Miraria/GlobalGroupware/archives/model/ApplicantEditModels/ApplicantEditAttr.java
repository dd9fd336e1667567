/*
 * Holds the attribute block of an applicant-edit reply as a plain bean. Every field is a String
 * except team_info, which is a list of TeamInfo. Each getter and setter reads or writes its field
 * with no checks, parsing or defaults, so any field not set stays null.
 */
package com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels;

import java.util.ArrayList;

public class ApplicantEditAttr {
    private String user_nos;
    private String ar_inq_use;
    private String ar_cns;
    private String target_item;
    private String ct_idx;
    /**
     * ar_ct_idxs is held as one string beside ct_idx; this class neither splits nor checks it.
     */
    private String ar_ct_idxs;
    private String user_name;
    private String searchPath;
    private String detail_path;
    private String start_date;
    private String end_date;
    /**
     * Kept as a plain string beside start_date and end_date; nothing in this class applies it to
     * them, so the dates stay exactly as they were set.
     */
    private String date_format;
    private String cn;
    private ArrayList<TeamInfo> team_info;

    public String getUser_nos() {
        return user_nos;
    }

    public void setUser_nos(String user_nos) {
        this.user_nos = user_nos;
    }

    public String getSearchPath() {
        return searchPath;
    }

    public void setSearchPath(String searchPath) {
        this.searchPath = searchPath;
    }

    public String getAr_cns() {
        return ar_cns;
    }

    public void setAr_cns(String ar_cns) {
        this.ar_cns = ar_cns;
    }

    public String getAr_ct_idxs() {
        return ar_ct_idxs;
    }

    public void setAr_ct_idxs(String ar_ct_idxs) {
        this.ar_ct_idxs = ar_ct_idxs;
    }

    public String getAr_inq_use() {
        return ar_inq_use;
    }

    public void setAr_inq_use(String ar_inq_use) {
        this.ar_inq_use = ar_inq_use;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getCt_idx() {
        return ct_idx;
    }

    public void setCt_idx(String ct_idx) {
        this.ct_idx = ct_idx;
    }

    public String getDetail_path() {
        return detail_path;
    }

    public void setDetail_path(String detail_path) {
        this.detail_path = detail_path;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTarget_item() {
        return target_item;
    }

    public void setTarget_item(String target_item) {
        this.target_item = target_item;
    }

    public String getDate_format() {
        return date_format;
    }

    public void setDate_format(String date_format) {
        this.date_format = date_format;
    }

    /**
     * Returns the list held here, not a copy, so adding to or removing from the returned list
     * changes this object's team info.
     */
    public ArrayList<TeamInfo> getTeam_info() {
        return team_info;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to that list are seen
     * through getTeam_info.
     */
    public void setTeam_info(ArrayList<TeamInfo> team_info) {
        this.team_info = team_info;
    }

}
