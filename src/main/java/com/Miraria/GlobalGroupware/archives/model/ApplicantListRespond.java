/*
 * Groups one applicant list response: list attributes, button flags and rows, on top of what
 * BaseModel carries; each part is null until set.
 */
package com.Miraria.GlobalGroupware.archives.model;

import com.Miraria.GlobalGroupware.project.model.BaseModel;

import java.util.ArrayList;

public class ApplicantListRespond extends BaseModel {
    private ApplicantItemAttr attr;
    private ButtonOption buttons;
    private ArrayList<ApplicantRow> rows;

    public ApplicantItemAttr getAttr() {
        return attr;
    }

    public void setAttr(ApplicantItemAttr attr) {
        this.attr = attr;
    }

    /**
     * Returns the stored list itself, so edits to it change this response.
     */
    public ArrayList<ApplicantRow> getRows() {
        return rows;
    }

    public void setRows(ArrayList<ApplicantRow> rows) {
        this.rows = rows;
    }

    public ButtonOption getButtons() {
        return buttons;
    }

    public void setButtons(ButtonOption buttons) {
        this.buttons = buttons;
    }
}
