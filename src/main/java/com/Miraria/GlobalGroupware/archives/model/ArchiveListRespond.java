/*
 * Groups one archive list response: its attributes, rows and button flags, plus a numeric code, on
 * top of what BaseModel carries.
 */
package com.Miraria.GlobalGroupware.archives.model;

import com.Miraria.GlobalGroupware.project.model.BaseModel;

import java.util.ArrayList;

public class ArchiveListRespond  extends BaseModel {

    public int getCode() {
        return code;
    }

    /**
     * No method here writes code, so it stays 0 unless filled reflectively, as a JSON mapper does.
     */
    private int code;
    private ArchiveItemAttr attr;
    private ArrayList<ArchiveListItem> rows;
    private ButtonOption buttons;

    public ArchiveItemAttr getAttr() {
        return attr;
    }

    public void setAttr(ArchiveItemAttr attr) {
        this.attr = attr;
    }

    public ArrayList<ArchiveListItem> getRows() {
        return rows;
    }

    public void setRows(ArrayList<ArchiveListItem> rows) {
        this.rows = rows;
    }

    public ButtonOption getButtons() {
        return buttons;
    }

    public void setButtons(ButtonOption buttons) {
        this.buttons = buttons;
    }
}
