/*
 * Describes one reply to an activity reference: author names, date, content, attached files, flags
 * and several identifiers. Each reply can hold further replies of the same type in reply_data. A
 * list of these therefore forms a tree, and ActivityReferenceModel holds its top level. All
 * members are plain getters and setters.
 */
package com.Miraria.GlobalGroupware.project.model;

import java.util.ArrayList;

public class ActivityReferenceReplyData {
    private String ptseq_no;
    /**
     * Nested replies of this same type. A null or empty list marks a leaf, and walking the whole
     * tree means recursing through this list.
     */
    private ArrayList<ActivityReferenceReplyData> reply_data;
    private String user_name;
    private String long_name;
    private String reg_date;
    private boolean is_self;
    private String content;
    private String wrseq_no;
    private ArrayList<TicketAttachFile> file_list;
    /**
     * is_child and depth are stored as received and are not derived from reply_data. depth is a
     * String, so code that indents or compares by level must parse it first.
     */
    private boolean is_child;
    private String depth;
    private String rtseq_no;

    public String getPtseq_no() {
        return ptseq_no;
    }

    public void setPtseq_no(String ptseq_no) {
        this.ptseq_no = ptseq_no;
    }

    public ArrayList<ActivityReferenceReplyData> getReply_data() {
        return reply_data;
    }

    public void setReply_data(ArrayList<ActivityReferenceReplyData> reply_data) {
        this.reply_data = reply_data;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWrseq_no() {
        return wrseq_no;
    }

    public void setWrseq_no(String wrseq_no) {
        this.wrseq_no = wrseq_no;
    }

    public ArrayList<TicketAttachFile> getFile_list() {
        return file_list;
    }

    public void setFile_list(ArrayList<TicketAttachFile> file_list) {
        this.file_list = file_list;
    }

    public boolean isIs_child() {
        return is_child;
    }

    public void setIs_child(boolean is_child) {
        this.is_child = is_child;
    }

    public String getDepth() {
        return depth;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public String getRtseq_no() {
        return rtseq_no;
    }

    public void setRtseq_no(String rtseq_no) {
        this.rtseq_no = rtseq_no;
    }

}
