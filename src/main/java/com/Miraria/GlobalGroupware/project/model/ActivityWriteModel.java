/*
 * Holds the editable state of an activity form: subject, comment, notice flag, two user lists, SMS
 * and mail flags, date format and exform setting. getListUser and getWorkerUsers turn the two User
 * lists into ContactTreeModelItem lists, building each item from a user's index and username. It
 * extends WriteModel and overrides canBeSaved to return false.
 */
package com.Miraria.GlobalGroupware.project.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.WriteModel;

import java.util.ArrayList;

public class ActivityWriteModel extends WriteModel {
    private String subject;
    private String comment;

    public boolean isNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    private boolean notice;
    /**
     * user_list feeds getListUser and work_user feeds getWorkerUsers; both stay null until set.
     */
    private ArrayList<User> user_list;
    private ArrayList<User> work_user;
    private boolean is_sms;
    private boolean is_mail;
    private String date_format;
    private String show_exform;

    public ArrayList<User> getUser_list() {
        return user_list;
    }

    public void setUser_list(ArrayList<User> user_list) {
        this.user_list = user_list;
    }

    public ArrayList<User> getWork_user() {
        return work_user;
    }

    public void setWork_user(ArrayList<User> work_user) {
        this.work_user = work_user;
    }

    public boolean isIs_sms() {
        return is_sms;
    }

    public void setIs_sms(boolean is_sms) {
        this.is_sms = is_sms;
    }

    public boolean isIs_mail() {
        return is_mail;
    }

    public void setIs_mail(boolean is_mail) {
        this.is_mail = is_mail;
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

    /**
     * Builds a new list on each call, keeping the order of user_list, so changes to the returned
     * list leave user_list untouched. A null user_list yields an empty list rather than null.
     */
    public ArrayList<ContactTreeModelItem> getListUser() {
        ArrayList<ContactTreeModelItem> list = new ArrayList<>();

        if (user_list == null) {
            return list;
        }
        for (User user : user_list) {
            list.add(new ContactTreeModelItem(user.getIndex(), user.getUsername()));
        }

        return list;
    }

    /**
     * Applies the same conversion as getListUser to work_user; a null work_user yields an empty
     * list.
     */
    public ArrayList<ContactTreeModelItem> getWorkerUsers() {
        ArrayList<ContactTreeModelItem> list = new ArrayList<>();
        if (work_user == null) {
            return list;
        }
        for (User user : work_user) {
            list.add(new ContactTreeModelItem(user.getIndex(), user.getUsername()));
        }
        return list;
    }

    /**
     * Returns false whatever the fields hold.
     */
    @Override
    public boolean canBeSaved() {
        return false;
    }
}
