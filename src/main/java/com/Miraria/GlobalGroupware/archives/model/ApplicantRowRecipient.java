/*
 * Describes one recipient listed in an applicant row value by name, group name and position name,
 * three strings with plain getters and setters and no checks on content.
 */
package com.Miraria.GlobalGroupware.archives.model;

public class ApplicantRowRecipient {
    private String posname;
    private String groupname;
    private String name;

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getPosname() {
        return posname;
    }

    public void setPosname(String posname) {
        this.posname = posname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
