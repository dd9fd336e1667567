/*
 * Flattens a contact tree item's attributes into plain user number, cn, group number and duty
 * number fields, each with a getter and setter.
 */
package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

public class ReferrerJsoner {

    private String userno;

    private String cn;

    private String groupno;

    private String dutyNo;

    /**
     * Copies the four values only when both the item and its attributes are non-null. Otherwise
     * all four fields stay null until their setters are called.
     */
    public ReferrerJsoner(ContactTreeModelItem item) {
        if (item != null && item.getAttributes() != null) {
            groupno = item.getAttributes().getGroupno();
            userno = item.getAttributes().getUserno();
            cn = item.getAttributes().getCn();
            dutyNo = item.getAttributes().getDutyno();
        }
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getGroupno() {
        return groupno;
    }

    public void setGroupno(String groupno) {
        this.groupno = groupno;
    }

    public String getUserno() {
        return userno;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public String getDutyNo() {
        return dutyNo;
    }

    public void setDutyNo(String dutyNo) {
        this.dutyNo = dutyNo;
    }
}
