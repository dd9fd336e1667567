/*
 * Wraps an applicant-edit reply: the fields of BaseModel plus one ApplicantEditAttr (attr) and one
 * ApplicantEditRow (rows), both null until set.
 */
package com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels;

import com.Miraria.GlobalGroupware.project.model.BaseModel;

public class ApplicantEditRespond extends BaseModel {
    private ApplicantEditAttr attr;
    private ApplicantEditRow rows;

    public ApplicantEditAttr getAttr() {
        return attr;
    }

    public void setAttr(ApplicantEditAttr attr) {
        this.attr = attr;
    }

    public ApplicantEditRow getRows() {
        return rows;
    }

    public void setRows(ApplicantEditRow rows) {
        this.rows = rows;
    }
}
