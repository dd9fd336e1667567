package com.Miraria.GlobalGroupware.task.models;

/**
 * One recipient of a report, as listed in the report view ("target").
 */
public class TargerObject {
    private String username = "";
    private String groupname = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }
}
