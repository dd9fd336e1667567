/*
 * Plain holder for the same list-row values as ApprovalListItemModel, without parceling, selection
 * or derived fields. Values are set either all at once through the eleven-argument constructor or
 * one at a time through setters. getId returns the stored id as it is, which may be null, and
 * builds no value from other fields.
 */
package com.Miraria.GlobalGroupware.approval.model;

public class ApprovalListObject {

    private String docuNo;/*계층형 결재 고유번호*/
    private String id;/*계층형 결재 고유번호*/
    private String draftStation;/*부서명*/
    private String draftDay;/*기안일*/
    private String drafter;/*기안자*/
    private String Public;
    private String secure;
    private String callback;
    private String subject;/*제목*/
    private String lastDay;/*최종 결재자*/
    private String comment;

    public String getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Arguments follow a different order from the field declarations: id and comment come last,
     * after lastDay. Callers passing values by position must match this parameter list, not the
     * field list.
     */
    public ApprovalListObject(String docuNo, String draftStation, String draftDay, String drafter, String aPublic,
                              String secure, String callback, String subject, String lastDay, String id, String comment) {

        this.docuNo = docuNo;
        this.draftStation = draftStation;
        this.draftDay = draftDay;
        this.drafter = drafter;
        Public = aPublic;
        this.secure = secure;
        this.callback = callback;
        this.subject = subject;
        this.lastDay = lastDay;
        this.id = id;
        this.comment = comment;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setPublic(String s) {
        Public = s;
    }

    public String getPublic() {
        return Public;
    }

    public String getSecure() {
        return secure;
    }

    public void setSecure(String secure) {
        this.secure = secure;
    }

    /**
     * The no-argument constructor leaves every field null until setters fill it.
     */
    public ApprovalListObject() {
    }

    public String getDocuNo() {
        return docuNo;
    }

    public void setDocuNo(String docuNo) {
        this.docuNo = docuNo;
    }

    public String getDraftStation() {
        return draftStation;
    }

    public void setDraftStation(String draftStation) {
        this.draftStation = draftStation;
    }

    public String getDraftDay() {
        return draftDay;
    }

    public void setDraftDay(String draftDay) {
        this.draftDay = draftDay;
    }

    public String getDrafter() {
        return drafter;
    }

    public void setDrafter(String drafter) {
        this.drafter = drafter;
    }


    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLastDay() {
        return lastDay;
    }

    public void setLastDay(String lastDay) {
        this.lastDay = lastDay;
    }
}
