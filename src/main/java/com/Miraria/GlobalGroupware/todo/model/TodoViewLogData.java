/*
 * Holds a memo, a percent kept as text, a registration date, an isself flag, a sequence number,
 * and lists of attachments and replies. Its fields match LogdataObject exactly, but it is a
 * separate type. It is a mutable bean with no logic, filled through the full constructor or
 * through setters.
 */
package com.Miraria.GlobalGroupware.todo.model;

import java.util.ArrayList;

public class TodoViewLogData {
    private String memo;
    /**
     * percent is text, so no numeric range is enforced here.
     */
    private String percent;
    private String regdate;
    private boolean isself;
    private String seqno;
    /**
     * These two lists have no access modifier, so same-package code can read or replace them
     * without going through the setters.
     */
    ArrayList<TodoViewAttachment> filedata;
    ArrayList<ReplydataObject> replydata;

    public TodoViewLogData() {}

    /**
     * Stores every argument unchanged, keeping the lists by reference, so later edits by the
     * caller show through the getters.
     */
    public TodoViewLogData(String memo, String percent, String regdate,
            boolean isself, String seqno,
            ArrayList<TodoViewAttachment> filedata,
            ArrayList<ReplydataObject> replydata) {
        super();
        this.memo = memo;
        this.percent = percent;
        this.regdate = regdate;
        this.isself = isself;
        this.seqno = seqno;
        this.filedata = filedata;
        this.replydata = replydata;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    /**
     * isself defaults to false when the empty constructor is used.
     */
    public boolean isIsself() {
        return isself;
    }

    public void setIsself(boolean isself) {
        this.isself = isself;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public ArrayList<TodoViewAttachment> getFiledata() {
        return filedata;
    }

    public void setFiledata(ArrayList<TodoViewAttachment> filedata) {
        this.filedata = filedata;
    }

    public ArrayList<ReplydataObject> getReplydata() {
        return replydata;
    }

    public void setReplydata(ArrayList<ReplydataObject> replydata) {
        this.replydata = replydata;
    }

}
