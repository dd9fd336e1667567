/*
 * Plain holder for a holiday item: identifiers, name, target, registration date, use flag, type
 * codes and permitted days, set and read through accessors with no checks. Unlike in the other
 * holiday models, vc_type is an int here, and the permitted days are a float with a separate text
 * field beside it.
 */
package com.Miraria.GlobalGroupware.holiday.model;

public class HolidayItemModel   {

     private String vc_idx,vc_name,vc_target,vc_regdate,vc_used,vc_date_type;
     /**
      * Unset int fields read as 0, and permit_day reads as 0.0.
      */
     private int vp_idx,vh_idx,vc_type;
    private float permit_day;
    private String permit_day_src;
     public String getVc_idx() {return vc_idx;}
     public void setVc_idx(String vc_idx) {this.vc_idx = vc_idx;}
     public int getVp_idx() {return vp_idx;}
     public void setVp_idx(int vp_idx) {this.vp_idx = vp_idx;}
     public int getVh_idx() {return vh_idx;}
     public void setVh_idx(int vh_idx) {this.vh_idx = vh_idx;}
     public String getVc_name() {return vc_name;}
     public void setVc_name(String vc_name) {this.vc_name = vc_name;}
     public String getVc_target() {return vc_target;}
     public void setVc_target(String vc_target) {this.vc_target = vc_target;}
     public String getVc_regdate() {return vc_regdate;}
     public void setVc_regdate(String vc_regdate) {this.vc_regdate = vc_regdate;}
     public String getVc_used() {return vc_used;}
     public void setVc_used(String vc_used) {this.vc_used = vc_used;}
     public int getVc_type() {return vc_type;}
     public void setVc_type(int vc_type) {this.vc_type = vc_type;}
     public String getVc_date_type() {return vc_date_type;}
     public void setVc_date_type(String vc_date_type) {this.vc_date_type = vc_date_type;}


    public String getPermit_day_src() {
        return permit_day_src;
    }

    public void setPermit_day_src(String permit_day_src) {
        this.permit_day_src = permit_day_src;
    }

    public float getPermit_day() {
        return permit_day;
    }

    public void setPermit_day(float permit_day) {
        this.permit_day = permit_day;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    /**
     * Returns only the name, so turning the object into text, for example in string concatenation,
     * shows vc_name, or "null" when it was never set.
     */
    @Override
    public String toString() {
        return vc_name;
    }

    private String cn;
}
