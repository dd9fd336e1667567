/*
 * Carries the attributes of one applicant view response as plain fields, each with a getter and
 * setter that neither check nor convert values. Apart from the two booleans and the require_rtn
 * list, every value is a String, so dates, limits and counts arrive as text and any parsing or
 * comparison happens in callers. With Gson, which this package uses, a field is filled from the
 * key of the same name, so spellings such as contry or ar_st_peorid must stay as they are unless
 * an annotation keeps the key.
 */
package com.Miraria.GlobalGroupware.archives.model;

import java.util.ArrayList;

public class ApplicantViewAttribute {
    private String ar_idx;
    private String user_name;
    private String fname;
    private String sname;
    private String contry;
    private String ar_type;
    /**
     * Primitive boolean: false until set, and false when the source omits it.
     */
    private boolean permit;
    private String fid;
    private String ar_inq_use;
    /**
     * Same element type as ApplicantRowValue.request_list; the getter hands back the stored list,
     * not a copy, and it is null until set.
     */
    private ArrayList<ApplicantViewAttributeRequire> require_rtn;
    private String ar_kind;
    /**
     * Held as text like ar_limit_cnt; compare them only after parsing, since string order puts
     * "10" before "9".
     */
    private String ar_limit;
    /**
     * ar_st_peorid and ar_ed_peorid are separate from start_date and end_date; this class keeps
     * all four independently and never relates them.
     */
    private String ar_st_peorid;
    private String ar_ed_peorid;
    /**
     * start_date and end_date are kept as received; no format is checked or enforced here.
     */
    private String start_date;
    private String end_date;
    private String pre_view_day;
    private String ar_proc;
    /**
     * A single String rather than a list, so any splitting into parts is left to callers.
     */
    private String ar_ct_idxs;
    private String ar_limit_cnt;
    private String ar_ment;
    private boolean ar_administrator;

    public String getAr_inq_use() {
        return ar_inq_use;
    }

    public void setAr_inq_use(String ar_inq_use) {
        this.ar_inq_use = ar_inq_use;
    }

    public String getAr_idx() {
        return ar_idx;
    }

    public void setAr_idx(String ar_idx) {
        this.ar_idx = ar_idx;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getContry() {
        return contry;
    }

    public void setContry(String contry) {
        this.contry = contry;
    }

    public String getAr_type() {
        return ar_type;
    }

    public void setAr_type(String ar_type) {
        this.ar_type = ar_type;
    }

    public boolean isPermit() {
        return permit;
    }

    public void setPermit(boolean permit) {
        this.permit = permit;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public ArrayList<ApplicantViewAttributeRequire> getRequire_rtn() {
        return require_rtn;
    }

    public void setRequire_rtn(ArrayList<ApplicantViewAttributeRequire> require_rtn) {
        this.require_rtn = require_rtn;
    }

    public String getAr_limit() {
        return ar_limit;
    }

    public void setAr_limit(String ar_limit) {
        this.ar_limit = ar_limit;
    }

    public String getAr_kind() {
        return ar_kind;
    }

    public void setAr_kind(String ar_kind) {
        this.ar_kind = ar_kind;
    }

    public String getAr_st_peorid() {
        return ar_st_peorid;
    }

    public void setAr_st_peorid(String ar_st_peorid) {
        this.ar_st_peorid = ar_st_peorid;
    }

    public String getAr_ed_peorid() {
        return ar_ed_peorid;
    }

    public void setAr_ed_peorid(String ar_ed_peorid) {
        this.ar_ed_peorid = ar_ed_peorid;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getPre_view_day() {
        return pre_view_day;
    }

    public void setPre_view_day(String pre_view_day) {
        this.pre_view_day = pre_view_day;
    }

    public String getAr_proc() {
        return ar_proc;
    }

    public void setAr_proc(String ar_proc) {
        this.ar_proc = ar_proc;
    }

    public String getAr_ct_idxs() {
        return ar_ct_idxs;
    }

    public void setAr_ct_idxs(String ar_ct_idxs) {
        this.ar_ct_idxs = ar_ct_idxs;
    }

    public String getAr_limit_cnt() {
        return ar_limit_cnt;
    }

    public void setAr_limit_cnt(String ar_limit_cnt) {
        this.ar_limit_cnt = ar_limit_cnt;
    }

    public String getAr_ment() {
        return ar_ment;
    }

    public void setAr_ment(String ar_ment) {
        this.ar_ment = ar_ment;
    }

    public boolean isAr_administrator() {
        return ar_administrator;
    }

    public void setAr_administrator(boolean ar_administrator) {
        this.ar_administrator = ar_administrator;
    }
}
