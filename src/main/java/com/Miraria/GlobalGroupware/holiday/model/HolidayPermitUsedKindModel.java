/*
 * Plain holder for a kind of used permit, with a string id, name and date type plus two int
 * indexes that read as 0 until set.
 */
package com.Miraria.GlobalGroupware.holiday.model;

public class HolidayPermitUsedKindModel {
    private String vc_idx;
    private String vc_name;
    private String vc_date_type;

    public int getVp_idx() {
        return vp_idx;
    }

    public void setVp_idx(int vp_idx) {
        this.vp_idx = vp_idx;
    }

    public int getVh_idx() {
        return vh_idx;
    }

    public void setVh_idx(int vh_idx) {
        this.vh_idx = vh_idx;
    }

    public String getVc_name() {
        return vc_name;
    }

    public void setVc_name(String vc_name) {
        this.vc_name = vc_name;
    }

    public String getVc_idx() {
        return vc_idx;
    }

    public void setVc_idx(String vc_idx) {
        this.vc_idx = vc_idx;
    }

    public String getVc_date_type() {
        return vc_date_type;
    }

    public void setVc_date_type(String vc_date_type) {
        this.vc_date_type = vc_date_type;
    }

    private int vp_idx;
    private int vh_idx;
    /**
     * Returns the name alone, so text built from this object shows vc_name, or "null" if it was
     * never set.
     */
    @Override
    public String toString() {
        return vc_name;
    }

}
