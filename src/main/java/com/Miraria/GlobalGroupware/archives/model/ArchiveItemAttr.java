/*
 * Holds the list-level attributes of an archive list response as plain fields, most with a getter
 * and setter: access and sort settings, permit and privacy flags, paging, language, fid, ct_idx,
 * security and modes. Field declarations are interleaved with methods, which Java allows without
 * effect.
 */
package com.Miraria.GlobalGroupware.archives.model;

import com.google.gson.annotations.SerializedName;

public class ArchiveItemAttr{

    private String ct_access ;
    private String ct_disp_sort;
    private boolean permit ;
    private String ta_auth ;
    private String mycp ;
    private String total ;
    @SerializedName("private")
    private boolean private1;

    /**
     * isPermit and getPermit both return the same permit field, so either name reads one value.
     */
    public boolean isPermit() {
        return permit;
    }

    public boolean isPrivate1() {
        return private1;
    }

    public void setPrivate1(boolean private1) {
        this.private1 = private1;
    }

    /**
     * maxpage is a String here, unlike the int in ApplicantItemAttr, so paging code must parse it;
     * a missing key leaves it null rather than 0.
     */
    private String maxpage;
    private String tmp_lang;
    private String fid;
    private String ct_idx;
    private boolean has_security;
    private String modes;

    public String getModes() {
        return modes;
    }

    public void setModes(String modes) {
        this.modes = modes;
    }

    public boolean isHas_security() {
        return has_security;
    }

    public void setHas_security(boolean has_security) {
        this.has_security = has_security;
    }

    public String getCt_idx() {
        return ct_idx;
    }

    public void setCt_idx(String ct_idx) {
        this.ct_idx = ct_idx;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }


    private boolean isApplicant;

    public String getCt_access() {
        return ct_access;
    }

    public void setCt_access(String ct_access) {
        this.ct_access = ct_access;
    }

    public String getCt_disp_sort() {
        return ct_disp_sort;
    }

    public void setCt_disp_sort(String ct_disp_sort) {
        this.ct_disp_sort = ct_disp_sort;
    }

    public boolean getPermit() {
        return permit;
    }

    public void setPermit(boolean permit) {
        this.permit = permit;
    }

    public String getTa_auth() {
        return ta_auth;
    }

    public void setTa_auth(String ta_auth) {
        this.ta_auth = ta_auth;
    }

    public String getMycp() {
        return mycp;
    }

    public void setMycp(String mycp) {
        this.mycp = mycp;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getMaxpage() {
        return maxpage;
    }

    public void setMaxpage(String maxpage) {
        this.maxpage = maxpage;
    }

}
