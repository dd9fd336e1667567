package com.Miraria.GlobalGroupware.archives.model;

/**
 * One row of an archive list: the document (cl_idx, cn), its subject, author, dates, and whether
 * the user has checked it.
 */
public class ArchiveListItem {
    private String cl_idx;
    private String cn;
    private String subject;
    private String username;
    private String dispDay;
    private String wdate;
    private boolean selected;

    public String getCl_idx() {
        return cl_idx;
    }

    public String getCn() {
        return cn;
    }

    public String getSubject() {
        return subject;
    }

    public String getUsername() {
        return username;
    }

    public String getDispDay() {
        return dispDay;
    }

    public String getWdate() {
        return wdate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
