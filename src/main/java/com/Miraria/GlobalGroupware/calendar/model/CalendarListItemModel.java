/*
 * Holds one calendar day for list display (a date string, a compact dateday string, a week label
 * and that day's event items) and carries it between Android components as a Parcelable. Year,
 * month and day are parsed on demand from fixed character positions of dateday, so getTime and
 * getDayOfWeek need it to hold at least eight digits. The parcel constructor reads fields in the
 * order writeToParcel writes them, and CREATOR rebuilds each item during typed-list reads.
 */
package com.Miraria.GlobalGroupware.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarListItemModel implements Parcelable {
    private String date;
    private String dateday;
    private String week;
    private List<CalendarDataItem> caldata;


    public static final Creator<CalendarListItemModel> CREATOR = new Creator<CalendarListItemModel>() {
        @Override
        public CalendarListItemModel createFromParcel(Parcel parcel) {
            CalendarListItemModel mModel = new CalendarListItemModel(parcel);
            return mModel;
        }

        @Override
        public CalendarListItemModel[] newArray(int i) {
            return new CalendarListItemModel[i];
        }
    };

    /**
     * Field order here must match the parcel constructor exactly; reordering either side shifts
     * every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(dateday);
        dest.writeString(week);
        dest.writeTypedList(caldata);
    }
    public CalendarListItemModel(Parcel in){
        date = in.readString();
        dateday = in.readString();
        week = in.readString();
        // A fresh list is needed because readTypedList fills a supplied list rather than creating
        // one.
        caldata = new ArrayList<CalendarDataItem>();
        in.readTypedList(caldata, CalendarDataItem.CREATOR);
    }
    public CalendarListItemModel() {
    }

    /**
     * Starts from the current instant and replaces only day, month and year, so the result keeps
     * the current time of day; the month is reduced by one because Calendar months count from
     * zero.
     */
    public Date getTime() {
        Calendar newCal = Calendar.getInstance();
        newCal.set(Calendar.DAY_OF_MONTH,getDay());
        newCal.set(Calendar.MONTH,getMonth() - 1);
        newCal.set(Calendar.YEAR,getYear());
        return newCal.getTime();
    }

    /**
     * Returns -1 instead of throwing when dateday is null or too short; otherwise characters 0 to
     * 3 are the year, 4 to 5 the month and 6 to 7 the day.
     */
    public int getYear() {
        if(dateday != null && dateday.length() > 4) {
            return Integer.parseInt(dateday.substring(0, 4));
        }
        else{
            return -1;
        }
    }
    public int getMonth() {
        if(dateday != null && dateday.length() > 6) {
            return Integer.parseInt(dateday.substring(4, 6));
        }
        else{
            return -1;
        }
    }
    public int getDay() {
        if(dateday != null && dateday.length() > 6) {
            return Integer.parseInt(dateday.substring(6, 8));
        }
        else{
            return -1;
        }
    }

    public String getDayOfWeek(){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR,getYear());
        cal.set(Calendar.MONTH,getMonth() - 1);
        cal.set(Calendar.DAY_OF_MONTH,getDay());
        // getWeekdays is indexed by the Calendar.DAY_OF_WEEK constants, which start at 1, so the
        // field value indexes it directly; names follow the default locale.
        String[] day = new DateFormatSymbols().getWeekdays();
        return day[cal.get(Calendar.DAY_OF_WEEK)];
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateday() {
        return dateday;
    }

    public void setDateday(String dateday) {
        this.dateday = dateday;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public List<CalendarDataItem> getCaldata() {
        return caldata;
    }

    public void setCaldata(List<CalendarDataItem> caldata) {
        this.caldata = caldata;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
