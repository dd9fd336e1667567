/*
 * Holds one folder's name, two text fields (chownmsg and shareuser) and six boolean flags as a
 * plain bean, with a getter and setter for each field.
 */
package com.Miraria.GlobalGroupware.board.model;

public class AttributeObject {

    private String foldername;
    private String chownmsg;
    private String shareuser;

    /**
     * With no initializers these flags, and noname below, are false after the empty constructor,
     * which also leaves the three strings null.
     */
    private boolean iswrite;
    private boolean isedit;
    private boolean isdel;
    private boolean isadmin;
    private boolean isdisk;

    private boolean noname;

    public AttributeObject() {

    }

    /**
     * Parameters follow field declaration order; the six booleans sit side by side, so swapping
     * two of them still compiles but sets the wrong flag.
     */
    public AttributeObject(String foldername, String chownmsg, String shareuser, boolean iswrite, boolean isedit, boolean isdel,
                           boolean isadmin, boolean isdisk, boolean noname) {
        super();
        this.foldername = foldername;
        this.chownmsg = chownmsg;
        this.shareuser = shareuser;
        this.iswrite = iswrite;
        this.isedit = isedit;
        this.isdel = isdel;
        this.isadmin = isadmin;
        this.isdisk = isdisk;
        this.noname = noname;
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
     * Boolean getters put "is" before the field name as written, which is how names such as
     * isIswrite arise.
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

    public boolean isIsdisk() {
        return isdisk;
    }

    public void setIsdisk(boolean isdisk) {
        this.isdisk = isdisk;
    }

    public boolean isNoname() {
        return noname;
    }

    public void setNoname(boolean noname) {
        this.noname = noname;
    }

}
