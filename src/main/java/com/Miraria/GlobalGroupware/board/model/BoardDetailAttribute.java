/*
 * Holds a folder's attribute string, name, two text fields, cn, userno and five boolean flags as a
 * plain bean with a getter and setter per field.
 */
package com.Miraria.GlobalGroupware.board.model;

public class BoardDetailAttribute {

    private String attributes;
    private String foldername;
    private String chownmsg;
    private String shareuser;
    /**
     * cn and userno are not taken by the nine-argument constructor, so they can only be filled
     * through their setters and otherwise stay null.
     */
    private String cn;
    private String userno;

    /**
     * These false initializers match Java's default, so both constructors start every flag at
     * false before any assignment.
     */
    private boolean iswrite = false;
    private boolean isedit = false;
    private boolean isdel = false;
    private boolean isadmin = false;
    private boolean noname = false;

    public BoardDetailAttribute() {

    }

    /**
     * Parameter order matches field order minus cn and userno: four adjacent Strings, then five
     * adjacent booleans, so swapping two of the same type compiles but stores the value in the
     * wrong field.
     */
    public BoardDetailAttribute(String attributes, String foldername, String chownmsg, String shareuser, boolean iswrite, boolean isedit,
                                boolean isdel, boolean isadmin, boolean noname) {
        super();
        this.attributes = attributes;
        this.foldername = foldername;
        this.chownmsg = chownmsg;
        this.shareuser = shareuser;
        this.iswrite = iswrite;
        this.isedit = isedit;
        this.isdel = isdel;
        this.isadmin = isadmin;
        this.noname = noname;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getChownmsg() {
        return chownmsg;
    }

    public void setChownmsg(String chownmsg) {
        this.chownmsg = chownmsg;
    }

    public String getShareuser() {
        return shareuser;
    }

    public void setShareuser(String shareuser) {
        this.shareuser = shareuser;
    }

    /**
     * Boolean getters prefix "is" to the field name unchanged, giving names such as isIswrite and
     * isIsadmin.
     */
    public boolean isIswrite() {
        return iswrite;
    }

    public void setIswrite(boolean iswrite) {
        this.iswrite = iswrite;
    }

    public boolean isIsedit() {
        return isedit;
    }

    public void setIsedit(boolean isedit) {
        this.isedit = isedit;
    }

    public boolean isIsdel() {
        return isdel;
    }

    public void setIsdel(boolean isdel) {
        this.isdel = isdel;
    }

    public boolean isIsadmin() {
        return isadmin;
    }

    public void setIsadmin(boolean isadmin) {
        this.isadmin = isadmin;
    }

    public boolean isNoname() {
        return noname;
    }

    public void setNoname(boolean noname) {
        this.noname = noname;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getUserno() {
        return userno;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

}
