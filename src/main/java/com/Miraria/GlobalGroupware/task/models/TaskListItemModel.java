/*
 * Holds one row of a task list as parsed from the server response, with one field per key, and
 * exposes it through plain getters and setters. Parceling is left to the GlobalParcelable parent.
 * getSubject is the only getter that changes its value: it turns stored HTML into styled text for
 * display.
 */
package com.Miraria.GlobalGroupware.task.models;

import android.text.Html;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;
import com.google.gson.annotations.SerializedName;

public class TaskListItemModel extends GlobalParcelable {
    private int attachnum;
    private String no;
    private String subject;
    /**
     * begintime, reportday and day are kept as the strings received; nothing here parses them.
     */
    private String begintime;
    private String reportday;
    private boolean secure;
    private boolean viewed;
    private String userno;

    /**
     * The JSON key is "public", a Java keyword, so Gson's SerializedName maps it onto public1. The
     * value stays a string as received.
     */
    @SerializedName("public")
    private String public1;
    private String id;
    private String ucn;
    private boolean fromSearch;

    public boolean isFromSearch() {
        return fromSearch;
    }

    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    private String cn;
    private String name;
    private String day;
    private String view;
    private String comment;
    /**
     * Gives an empty item whose fields hold their defaults until set.
     */
    public static TaskListItemModel newInstance(){
        return new TaskListItemModel();
    }

    public void setUcn(String ucn) {
        this.ucn = ucn;
    }

    public void setAttachnum(int attachnum) {
        this.attachnum = attachnum;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public void setPublic1(String public1) {
        this.public1 = public1;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setView(String view) {
        this.view = view;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUcn() {

        return ucn;
    }

    public int getAttachnum() {
        return attachnum;
    }

    public String getNo() {
        return no;
    }

    /**
     * Returns Html.fromHtml's styled text, so tags and entities in the subject are rendered
     * instead of shown. A null subject comes back as null rather than being passed to fromHtml.
     * Callers get a CharSequence and need toString() for a plain String.
     */
    public CharSequence getSubject() {
        if (subject!=null) return Html.fromHtml(subject);
        return subject;
    }

    public String getBegintime() {
        return begintime;
    }

    public boolean isViewed() {
        return viewed;
    }

    public String getUserno() {
        return userno;
    }

    public String getPublic1() {
        return public1;
    }

    public String getId() {
        return id;
    }

    public String getCn() {
        return cn;
    }

    public String getName() {
        return name;
    }

    public String getDay() {
        return day;
    }

    public String getView() {
        return view;
    }

    public String getComment() {
        return comment;
    }

    public void setReportday(String reportday) {
        this.reportday = reportday;
    }

    public String getReportday() {
        return reportday;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isSecure() {
        return secure;
    }
}
