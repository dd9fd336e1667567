/*
 * Collects the input for writing an activity entry: subject, comment, notification flags and two
 * user lists, on top of the shared WriteModel base. buildWorkersString turns the work_user list
 * into a comma-separated string of each user's index. getWork_user recreates that list when it has
 * been set to null, so the list it returns is never null.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.text.TextUtils;

import com.Miraria.GlobalGroupware.model.WriteModel;

import java.util.ArrayList;
import java.util.List;

public class PrjActWriteModel extends WriteModel {
    private boolean is_mail;
    private boolean is_sms;
    private boolean notice;
    private String date_format;
    private String show_exform;
    private String subject;
    private String comment;

    /**
     * Both lists start empty rather than null. setUser_list can still store null, and getUser_list
     * returns it as is.
     */
    private List<PrjUserModel> user_list = new ArrayList<>();
    private List<PrjUserModel> work_user = new ArrayList<>();

    public PrjActWriteModel() {
        super();
    }

    /**
     * Always returns false for this model, whatever its fields hold.
     */
    @Override
    public boolean canBeSaved() {
        return false;
    }

    /**
     * Joins getIndex() of each work_user entry with commas: users with index 3 and 7 give "3,7",
     * and a null or empty list gives "". Each index is appended with a trailing comma, and the
     * last comma is removed afterwards.
     */
    public String buildWorkersString(){
        StringBuffer sb = new StringBuffer();
        // Reads the field directly rather than through getWork_user, so it can be null here after
        // setWork_user(null).
        if (work_user != null) {
            for (PrjUserModel model : work_user) {
                sb.append(model.getIndex() + ",");
            }

            // drop the trailing comma
            if (!TextUtils.isEmpty(sb)) {
                sb.delete(sb.length() -1, sb.length());
            }

        }

        return sb.toString();
    }

    public boolean is_sms() {
        return is_sms;
    }

    public void setIs_sms(boolean is_sms) {
        this.is_sms = is_sms;
    }

    public boolean is_mail() {
        return is_mail;
    }

    public void setIs_mail(boolean is_mail) {
        this.is_mail = is_mail;
    }

    public boolean isNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public String getDate_format() {
        return date_format;
    }

    public void setDate_format(String date_format) {
        this.date_format = date_format;
    }

    public String getShow_exform() {
        return show_exform;
    }

    public void setShow_exform(String show_exform) {
        this.show_exform = show_exform;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<PrjUserModel> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<PrjUserModel> user_list) {
        this.user_list = user_list;
    }

    /**
     * Replaces a null list with a new empty one and stores it, so additions to the returned list
     * are seen by buildWorkersString.
     */
    public List<PrjUserModel> getWork_user() {
        if (work_user == null) {
            work_user = new ArrayList<>();
        }
        return work_user;
    }

    public void setWork_user(List<PrjUserModel> work_user) {
        this.work_user = work_user;
    }

}
