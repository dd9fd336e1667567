/*
 * Holds the detail of one project activity: subject, date, content, author names, worker flag, two
 * percentages, notice flag, two sequence identifiers and a User_ list of workers.
 * ProjectActivityDetailModel pairs it with the activity's memos. Every member is a plain getter or
 * setter.
 */
package com.Miraria.GlobalGroupware.project.model;

import java.util.ArrayList;

public class ProjectActivityDetailWork {
    private String subject;
    private String reg_date;
    private String content;
    private String user_name;
    private String long_name;
    /**
     * is_worker and notice read false until set.
     */
    private boolean is_worker;
    /**
     * Both percentages are plain ints with no range check, so any value a setter receives is kept.
     * They read 0 until set.
     */
    private int wpercent;
    private int upercent;
    private boolean notice;
    /**
     * seq_no and wseq_no are Strings, kept exactly as set.
     */
    private String seq_no;
    private String wseq_no;
    /**
     * Stored as passed in, and null until setWorkers is called.
     */
    private ArrayList<User_> workers;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public boolean isIs_worker() {
        return is_worker;
    }

    public void setIs_worker(boolean is_worker) {
        this.is_worker = is_worker;
    }

    public int getWpercent() {
        return wpercent;
    }

    public void setWpercent(int wpercent) {
        this.wpercent = wpercent;
    }

    public int getUpercent() {
        return upercent;
    }

    public void setUpercent(int upercent) {
        this.upercent = upercent;
    }

    public boolean isNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public String getSeq_no() {
        return seq_no;
    }

    public void setSeq_no(String seq_no) {
        this.seq_no = seq_no;
    }

    public String getWseq_no() {
        return wseq_no;
    }

    public void setWseq_no(String wseq_no) {
        this.wseq_no = wseq_no;
    }

    public ArrayList<User_> getWorkers() {
        return workers;
    }

    public void setWorkers(ArrayList<User_> workers) {
        this.workers = workers;
    }
}
