/*
 * Holds one route entry in the shape sent on submission; ApprovalFlowItem.toJsoner builds it, and
 * ApprovalWriteModel.getLineJsoner collects one per route entry. Every field is a String, and all
 * but dutyNo start as null.
 */
package com.Miraria.GlobalGroupware.approval.model;

public class FlowItemJsoner {
    private String agree;
    private String groupCn;
    private String groupSel;
    private String groupid;
    private String groupname;
    private String method;
    private String posNo;
    private String priv;
    private String userCn;
    private String userid;
    private String username;
    /**
     * Starts as an empty string instead of null, and setDutyNo ignores null, so getDutyNo never
     * returns null.
     */
    private String dutyNo = "";

    public String getAgree() {
        return agree;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public String getGroupCn() {
        return groupCn;
    }

    public void setGroupCn(String groupCn) {
        this.groupCn = groupCn;
    }

    public String getGroupSel() {
        return groupSel;
    }

    public void setGroupSel(String groupSel) {
        this.groupSel = groupSel;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPosNo() {
        return posNo;
    }

    public void setPosNo(String posNo) {
        this.posNo = posNo;
    }

    public String getPriv() {
        return priv;
    }

    public void setPriv(String priv) {
        this.priv = priv;
    }

    public String getUserCn() {
        return userCn;
    }

    public void setUserCn(String userCn) {
        this.userCn = userCn;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDutyNo() {
        return dutyNo;
    }

    public void setDutyNo(String dutyNo) {
        // A null argument keeps the previous value; every other setter in this class stores null
        // as given.
        if (dutyNo != null)
            this.dutyNo = dutyNo;
    }
}
