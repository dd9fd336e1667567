/*
 * Holds the main body of an activity reference entry: subject, registration date, content,
 * attached files, author names, two flags and three sequence identifiers. ActivityReferenceModel
 * pairs one of these with a list of ActivityReferenceReplyData replies, and
 * ActivityReferenceRespond wraps that model. Apart from setHTMLImages, every member is a plain
 * getter or setter over its field.
 */
package com.Miraria.GlobalGroupware.project.model;

import java.util.ArrayList;

public class ActivityReferenceBody {


    private String subject;
    private String reg_date;
    private String content;
    /**
     * List of TicketAttachFile entries, stored exactly as passed in. It stays null until
     * setFile_list is called, so readers should check it before iterating.
     */
    private ArrayList<TicketAttachFile> file_list;
    /**
     * Both boolean flags read false until they are set.
     */
    private boolean external;
    private boolean is_self;
    private String user_name;
    private String long_name;
    private String seq_no;
    private String wseq_no;
    private String wrseq_no;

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

    public ArrayList<TicketAttachFile> getFile_list() {
        return file_list;
    }

    public void setFile_list(ArrayList<TicketAttachFile> file_list) {
        this.file_list = file_list;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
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

    public String getWrseq_no() {
        return wrseq_no;
    }

    public void setWrseq_no(String wrseq_no) {
        this.wrseq_no = wrseq_no;
    }

    /**
     * Appends the given markup to the current content instead of replacing it, so call setContent
     * first. Each call adds the text again: content "a" followed by setHTMLImages("<img>") twice
     * gives "a<img><img>".
     */
    public void setHTMLImages(String content_images){
        this.content += content_images;
    }
}
