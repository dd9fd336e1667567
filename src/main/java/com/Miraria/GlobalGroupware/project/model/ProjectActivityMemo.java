/*
 * Holds one memo on a project activity, with its date, author names, self flag and three sequence
 * identifiers. getMemo returns the text with HTML line breaks, while getRawMemo returns it as
 * stored.
 */
package com.Miraria.GlobalGroupware.project.model;

public class ProjectActivityMemo {
    private String memo;
    private String reg_date;
    private boolean is_self;
    private String user_name;
    private String long_name;
    private String mseq_no;
    private String wseq_no;
    private String pseq_no;

    /**
     * Replaces each newline with <br>, so "a\nb" becomes "a<br>b". A null memo makes this call
     * throw a NullPointerException, whereas getRawMemo returns null.
     */
    public String getMemo() {
        return memo.replace("\n","<br>");
    }

    public String getRawMemo(){
        return this.memo;
    }

    /**
     * Stores the text as given; the conversion happens only when it is read through getMemo.
     */
    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public boolean isIs_self() {
        return is_self;
    }

    public void setIs_self(boolean is_self) {
        this.is_self = is_self;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getLong_name() {
        return long_name;
    }

    public void setLong_name(String long_name) {
        this.long_name = long_name;
    }

    public String getMseq_no() {
        return mseq_no;
    }

    public void setMseq_no(String mseq_no) {
        this.mseq_no = mseq_no;
    }

    public String getWseq_no() {
        return wseq_no;
    }

    public void setWseq_no(String wseq_no) {
        this.wseq_no = wseq_no;
    }

    public String getPseq_no() {
        return pseq_no;
    }

    public void setPseq_no(String pseq_no) {
        this.pseq_no = pseq_no;
    }

}
