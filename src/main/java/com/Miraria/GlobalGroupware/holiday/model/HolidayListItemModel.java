/*
 * Holds one holiday list row that can pass between Android components as a Parcelable.
 * writeToParcel writes ten string fields, from vc_idx to cn, and the Parcel constructor reads them
 * back in the same order. The other fields, such as the display dates, state, rank, name,
 * selection flag and permitted days, are not written and come back with their defaults. getValue
 * returns four of the fields by position as text, and getVc_type turns the stored type string into
 * an int.
 */
package com.Miraria.GlobalGroupware.holiday.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HolidayListItemModel implements  Parcelable{

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Adding, dropping or
     * reordering a field on only one side would shift every later value into the wrong field.
     */
    public HolidayListItemModel(Parcel in) {this.vc_idx = in.readString();
        this.vc_name = in.readString();
        this.vc_target = in.readString();
        this.vc_regdate = in.readString();
        this.vc_used = in.readString();
        this.vc_type = in.readString();
        this.vc_date_type = in.readString();
        this.vc_fix = in.readString();
        this.target_infos = in.readString();
        this.cn = in.readString();
    }
    public HolidayListItemModel() {
    }

    /**
     * Positions 0 and 1 return the raw type and date type strings, which may be null. Positions 2
     * and 3 turn the floats into text, so the default permit_day of -1 gives "-1.0" and an unset
     * permit_day_src gives "0.0". Any other position returns an empty string.
     */
    public String getValue(int position) {
         String val="";
         switch (position) {
             case 0:
                 val =vc_type;
                 break;
             case 1:
                 val = vc_date_type;
                 break;
             case 2:
                 val = permit_day+"";
                 break;
             case 3:
                 val = ""+permit_day_src;
                 break;
             default:
                 break;
         }
         return val;
    }

    /**
     * Parcel uses this to rebuild instances, calling the Parcel constructor for each object and
     * newArray for arrays.
     */
    public static final Parcelable.Creator<HolidayListItemModel> CREATOR = new Parcelable.Creator<HolidayListItemModel>() {
         @Override
         public HolidayListItemModel createFromParcel(Parcel in) {
             return new HolidayListItemModel(in);
         }

         @Override
         public HolidayListItemModel[] newArray(int size) {
             return new HolidayListItemModel[size];
         }
     };

     /**
      * 0 means the written data holds no file descriptors.
      */
     @Override
     public int describeContents() {
         return 0;
     }

     @Override
     public void writeToParcel(Parcel dest, int flags) {
         dest.writeString(vc_idx);
         dest.writeString(vc_name);
         dest.writeString(vc_target);
         dest.writeString(vc_regdate);
         dest.writeString(vc_used);
         dest.writeString(vc_type);
         dest.writeString(vc_date_type);
         dest.writeString(vc_fix);
         dest.writeString(target_infos);
         dest.writeString(cn);

     }

    private String vr_st_date_view;
    private String vr_ed_date_view;

    public String getVr_st_date_view() {
        return vr_st_date_view;
    }

    public void setVr_st_date_view(String vr_st_date_view) {
        this.vr_st_date_view = vr_st_date_view;
    }

    public String getVr_ed_date_view() {
        return vr_ed_date_view;
    }

    public void setVr_ed_date_view(String vr_ed_date_view) {
        this.vr_ed_date_view = vr_ed_date_view;
    }

    private String vc_idx,vc_name,vc_target,vc_regdate,vc_used;
    private String  vc_date_type;
    private String  vc_fix;
    private String  target_infos;
    private String  cn;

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

    /**
     * Returns 0 for a null or blank type. Other text goes to Integer.parseInt, which throws
     * NumberFormatException if it is not a whole number, for example "A".
     */
    public int getVc_type() {
        if (vc_type != null&& vc_type.trim().length()>0) {
            return Integer.parseInt(vc_type);
        }
        return 0;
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

    /**
     * Not written to the Parcel, so it is false again on an object rebuilt from one.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private String vc_type;

    private String vr_state;

    public String getVr_state() {
        return vr_state;
    }

    public void setVr_state(String vr_state) {
        this.vr_state = vr_state;
    }

    public float getPermit_day_src() {
        return permit_day_src;
    }

    public void setPermit_day_src(float permit_day_src) {
        this.permit_day_src = permit_day_src;
    }

    public float getPermit_day() {
        return permit_day;
    }

    public void setPermit_day(float permit_day) {
        this.permit_day = permit_day;
    }

    private float permit_day_src;
    /**
     * Starts at -1 instead of 0, and getValue(2) shows this value until a setter runs.
     */
    private float permit_day=-1;
    private String  rank;


    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;
}
