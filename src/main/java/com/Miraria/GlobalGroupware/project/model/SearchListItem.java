/*
 * Plain holder for one search result row, made only of setters and getters with no logic between
 * them.
 */
package com.Miraria.GlobalGroupware.project.model;

public class SearchListItem {

    private String pseq;
    private String wtrseq;
    private String subject;
    /**
     * The only int field; pseq, wtrseq and wtseq are kept as strings, so compare those with equals
     * rather than numerically.
     */
    private int no;
    private String regdate;
    private String type_name;
    private String wtseq;
    /**
     * Defaults to false until setIs_read is called, as every field here keeps its type's default
     * (null for strings, 0 for no) until set.
     */
    private boolean is_read;
    private String ptype;

    public void setPseq(String pseq) {
        this.pseq = pseq;
    }

    public void setWtrseq(String wtrseq) {
        this.wtrseq = wtrseq;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setWtseq(String wtseq) {
        this.wtseq = wtseq;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getPseq() {
        return pseq;
    }

    public String getWtrseq() {
        return wtrseq;
    }

    public String getSubject() {
        return subject;
    }

    public int getNo() {
        return no;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getType_name() {
        return type_name;
    }

    public String getWtseq() {
        return wtseq;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public String getPtype() {
        return ptype;
    }


}
