package com.Miraria.GlobalGroupware.approval.model;

/**
 * Document part of an approval info reply: subject and HTML body.
 */
public class InforModelDocuDocu {
    private String subject;
    private String maintext;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMaintext() {
        return maintext;
    }

    public void setMaintext(String maintext) {
        this.maintext = maintext;
    }
}
