/*
 * Carries nine string fields describing a document and its draft, among them a document number, a
 * form, a drafter, a draft day and a draft group. Each field has a plain getter and setter with no
 * validation or conversion, so any of them may be null. Nothing here links one field to another.
 */
package com.Miraria.GlobalGroupware.approval.model;

public class WriteInitForm {

    /**
     * docu_no and doc_id are kept as separate values. This class does not derive either one from
     * the other.
     */
    private String docu_no;
    private String company;
    private String formname;
    private String doc_id;
    private String preservation;
    private String drafter;
    /**
     * Stored as text, so no date parsing or format check happens here.
     */
    private String draft_day;
    private String draft_group;
    private String form;

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getDraft_group() {
        return draft_group;
    }

    public void setDraft_group(String draft_group) {
        this.draft_group = draft_group;
    }

    public String getDraft_day() {
        return draft_day;
    }

    public void setDraft_day(String draft_day) {
        this.draft_day = draft_day;
    }

    public String getDrafter() {
        return drafter;
    }

    public void setDrafter(String drafter) {
        this.drafter = drafter;
    }

    public String getPreservation() {
        return preservation;
    }

    public void setPreservation(String preservation) {
        this.preservation = preservation;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public String getFormname() {
        return formname;
    }

    public void setFormname(String formname) {
        this.formname = formname;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDocu_no() {
        return docu_no;
    }

    public void setDocu_no(String docu_no) {
        this.docu_no = docu_no;
    }
}
