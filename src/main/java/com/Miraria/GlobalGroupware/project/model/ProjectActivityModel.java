/*
 * Holds one row of a project activity list: subject, date, author names, read, edit, delete, file,
 * self and notice flags, status, an int memo value, sequence identifiers and the User_ workers. It
 * extends the empty GeneralProject, so it can sit in lists typed to that class. getWorkerText
 * condenses the workers into one display string, and every other member is a plain getter or
 * setter.
 */
package com.Miraria.GlobalGroupware.project.model;

import java.util.ArrayList;

public class ProjectActivityModel extends GeneralProject {
    private String present_user;
    private String reg_date;
    private String user_name;
    private String long_name;
    /**
     * These boolean flags all read false until set.
     */
    private boolean is_read;
    private boolean edit;
    private boolean delete;
    /**
     * Read by getWorkerText. It may be null or empty, and that method handles both cases.
     */
    private ArrayList<User_> workers;
    /**
     * virtual_no is an int and reads 0 until set.
     */
    private int virtual_no;
    private String seq_no;
    private String wseq_no;
    private String wrseq_no;
    /**
     * status is a String kept as set; no values are checked here.
     */
    private String status;
    private String subject;
    private boolean is_file;
    /**
     * memo is an int here, unlike the memo text held by ProjectActivityMemo, and reads 0 until
     * set.
     */
    private int memo;
    private boolean is_self;
    private boolean notice;


    /**
     * Returns an empty string for a null or empty worker list. Otherwise it joins the first
     * worker's long name, " , " and the total worker count, so a first worker named "A" among
     * three workers gives "A , 3". Only the first worker's name appears in the result.
     */
    public String getWorkerText(){
        if(workers == null || workers.size() == 0) return "";
        return workers.get(0).getLongname()+" , "+workers.size() ;

    }
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getPresent_user() {
        return present_user;
    }

    public void setPresent_user(String present_user) {
        this.present_user = present_user;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public ArrayList<User_> getWorkers() {
        return workers;
    }

    public void setWorkers(ArrayList<User_> workers) {
        this.workers = workers;
    }

    public int getVirtual_no() {
        return virtual_no;
    }

    public void setVirtual_no(int virtual_no) {
        this.virtual_no = virtual_no;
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

    public boolean isNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }
    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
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


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWrseq_no() {
        return wrseq_no;
    }

    public void setWrseq_no(String wrseq_no) {
        this.wrseq_no = wrseq_no;
    }

    public boolean isIs_file() {
        return is_file;
    }

    public void setIs_file(boolean is_file) {
        this.is_file = is_file;
    }

    public int getMemo() {
        return memo;
    }

    public void setMemo(int memo) {
        this.memo = memo;
    }

    public boolean isIs_self() {
        return is_self;
    }

    public void setIs_self(boolean is_self) {
        this.is_self = is_self;
    }
}
