/*
 * Carries four boolean flags (iswrite, isadmin, isedit, isdel) and two strings (foldername,
 * folder) through plain getters and setters. ContactListModel keeps one as its attributes. Every
 * flag starts false and both strings start null until set.
 */
package com.Miraria.GlobalGroupware.contact.models;

public class ContactListAtrribute {
    private boolean iswrite;
    private boolean isadmin;
    private boolean isedit;
    private String foldername;
    private String folder;
    private boolean isdel;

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

    public boolean isIsadmin() {
        return isadmin;
    }

    public void setIsadmin(boolean isadmin) {
        this.isadmin = isadmin;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public boolean isIsdel() {
        return isdel;
    }

    public void setIsdel(boolean isdel) {
        this.isdel = isdel;
    }

}
