/*
 * Holds the list-level attributes of an applicant list response, which ApplicantListRespond pairs
 * with its rows: paging (maxpage, total), permit, tmp_lang, fid, ct_idx and an applicant flag,
 * each with one plain getter and setter.
 */
package com.Miraria.GlobalGroupware.archives.model;

public class ApplicantItemAttr{

    /**
     * Kept as an int, so a missing value reads as 0, whereas total stays a String and must be
     * parsed by the caller before any arithmetic.
     */
    private int maxpage;
    private String total;
    private String permit;
    private String tmp_lang;
    private String fid;
    private String ct_idx;
    private boolean isApplicant;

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

    public String getTmp_lang() {
        return tmp_lang;
    }

    public void setTmp_lang(String tmp_lang) {
        this.tmp_lang = tmp_lang;
    }

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getMaxpage() {
        return maxpage;
    }

    public void setMaxpage(int maxpage) {
        this.maxpage = maxpage;
    }

    public boolean isApplicant() {
        return isApplicant;
    }

    public void setApplicant(boolean applicant) {
        isApplicant = applicant;
    }
}
