/*
 * Holds one reply shown under a ticket's detail view: text fields, two boolean flags, a depth
 * string, attached files and change records. ProjectTicketDetailRow keeps a list of these. The
 * only logic is in getChange_data, which fills in an empty list on first read.
 */
package com.Miraria.GlobalGroupware.project.model;

import java.util.ArrayList;

public class ProjectTicketDetailReply {
    private String cuser_text;
    private String reg_date;
    private String comment;
    private String trseq_no;
    private boolean is_self;
    private boolean is_child;
    private String depth;
    /**
     * No default is given, so getFile_list returns null until setFile_list is called.
     */
    private ArrayList<TicketAttachFile> file_list;
    private ArrayList<ProjectTicketChangeData> change_data;

    public String getCuser_text() {
        return cuser_text;
    }

    public void setCuser_text(String cuser_text) {
        this.cuser_text = cuser_text;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTrseq_no() {
        return trseq_no;
    }

    public void setTrseq_no(String trseq_no) {
        this.trseq_no = trseq_no;
    }

    public boolean isIs_self() {
        return is_self;
    }

    public void setIs_self(boolean is_self) {
        this.is_self = is_self;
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

    public ArrayList<ProjectTicketChangeData> getChange_data() {
        // The list is created on first read so callers can iterate or add without a null check.
        // The same list object is returned each time, so additions made through it stay on this
        // reply.
        if (change_data == null)
            change_data = new ArrayList<ProjectTicketChangeData>();
        return change_data;
    }

    public void setChange_data(ArrayList<ProjectTicketChangeData> change_data) {
        this.change_data = change_data;
    }
}
