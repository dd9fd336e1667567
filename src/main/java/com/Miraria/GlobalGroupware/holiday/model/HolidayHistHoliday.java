/*
 * Carries one history row of a holiday kind as five nullable strings with plain accessors.
 * parsingHolidayKindDetailJson fills only the min and max month values; the others stay null
 * unless a setter is called.
 */
package com.Miraria.GlobalGroupware.holiday.model;

public class HolidayHistHoliday {

    private String vd_idx;
    private String vc_idx;
    private String vd_min_mon;
    private String vd_max_mon;
    private String vd_holiday;

    public String getVd_idx() {
        return vd_idx;
    }

    public void setVd_idx(String vd_idx) {
        this.vd_idx = vd_idx;
    }

    public String getVc_idx() {
        return vc_idx;
    }

    public void setVc_idx(String vc_idx) {
        this.vc_idx = vc_idx;
    }

    /**
     * getList treats "0" here as no range and shows an empty value.
     */
    public String getVd_min_mon() {
        return vd_min_mon;
    }

    public void setVd_min_mon(String vd_min_mon) {
        this.vd_min_mon = vd_min_mon;
    }

    public String getVd_max_mon() {
        return vd_max_mon;
    }

    public void setVd_max_mon(String vd_max_mon) {
        this.vd_max_mon = vd_max_mon;
    }

    public String getVd_holiday() {
        return vd_holiday;
    }

    public void setVd_holiday(String vd_holiday) {
        this.vd_holiday = vd_holiday;
    }
}
