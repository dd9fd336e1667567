/*
 * Holds one holiday kind as ten strings: identifiers, name, target, registration date, use flag,
 * type, date type, offer base, target text and cn. Values come in either through the all-field
 * constructor or through the no-argument constructor plus setters; nothing is parsed or checked.
 * The fields and their order match what HolidayListItemModel writes to a Parcel.
 */
package com.Miraria.GlobalGroupware.holiday.model;

public class HolidayKindObject {
    private String vc_idx;
    private String vc_name;
    private String vc_target;
    private String vc_regdate;
    private String vc_used;
    private String vc_type;
    private String vc_date_type;
    private String vc_fix;

    private String target_infos;
    private String cn;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public HolidayKindObject() {
    }

    /**
     * Every parameter is a String, so arguments passed in the wrong order still compile and land
     * in the wrong fields. Callers must follow the declared order exactly.
     */
    public HolidayKindObject(String vc_idx, String vc_name, String vc_target, String vc_regdate, String vc_used, String vc_type, String vc_date_type, String vc_fix, String target_infos, String cn) {
        this.vc_idx = vc_idx;
        this.vc_name = vc_name;
        this.vc_target = vc_target;
        this.vc_regdate = vc_regdate;
        this.vc_used = vc_used;
        this.vc_type = vc_type;
        this.vc_date_type = vc_date_type;
        this.vc_fix = vc_fix;
        this.target_infos = target_infos;
        this.cn = cn;
    }

    public String getVc_idx() {
        return vc_idx;
    }

    public void setVc_idx(String vc_idx) {
        this.vc_idx = vc_idx;
    }

    public String getVc_name() {
        return vc_name;
    }

    public void setVc_name(String vc_name) {
        this.vc_name = vc_name;
    }

    public String getVc_target() {
        return vc_target;
    }

    public void setVc_target(String vc_target) {
        this.vc_target = vc_target;
    }

    public String getVc_regdate() {
        return vc_regdate;
    }

    public void setVc_regdate(String vc_regdate) {
        this.vc_regdate = vc_regdate;
    }

    public String getVc_used() {
        return vc_used;
    }

    public void setVc_used(String vc_used) {
        this.vc_used = vc_used;
    }

    public String getVc_type() {
        return vc_type;
    }

    public void setVc_type(String vc_type) {
        this.vc_type = vc_type;
    }

    public String getVc_date_type() {
        return vc_date_type;
    }

    public void setVc_date_type(String vc_date_type) {
        this.vc_date_type = vc_date_type;
    }

    public String getVc_fix() {
        return vc_fix;
    }

    public void setVc_fix(String vc_fix) {
        this.vc_fix = vc_fix;
    }

    public String getTarget_infos() {
        return target_infos;
    }

    public void setTarget_infos(String target_infos) {
        this.target_infos = target_infos;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }
}
