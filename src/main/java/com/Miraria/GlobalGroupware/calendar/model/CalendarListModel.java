/*
 * Wraps a calendar response made of per-day items plus shared attributes and flattens it into
 * lists for display. getAllEvents concatenates every day's events, while the two getCalendarList
 * overloads interleave each day item with its own events, one of them limited to the calendar
 * month of a given date. Both lists are cached in fields and cleared and refilled on every call,
 * so each call returns the same list object and any earlier result changes with it. Only body and
 * attributes are parceled.
 */
package com.Miraria.GlobalGroupware.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarListModel implements Parcelable {
    private static final String TAG = "CalendarListModel";
    private boolean ok;
    private List<CalendarListItemModel> body;
    private CalendarAttribute attributes;
    private List<CalendarDataItem> events;
    /**
     * The raw type lets day items and their CalendarDataItem events share this one list.
     */
    private List calendarList;
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ok and the two cached lists are not written, so on the receiving side ok reads false and
        // the caches are rebuilt on first use.
        dest.writeTypedList(body);
        dest.writeParcelable(attributes,flags);
    }

    public CalendarListModel(Parcel in){
        body = new ArrayList<CalendarListItemModel>();
        in.readTypedList(body, CalendarListItemModel.CREATOR);
        attributes = in.readParcelable(CalendarAttribute.class.getClassLoader());
    }
    public CalendarListModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public List<CalendarListItemModel> getBody() {
        return body;
    }

    public void setBody(List<CalendarListItemModel> body) {
        this.body = body;
    }

    public CalendarAttribute getAttributes() {
        return attributes;
    }

    public void setAttributes(CalendarAttribute attributes) {
        this.attributes = attributes;
    }

    public List<CalendarDataItem> getAllEvents(){
        if(events == null){
            events = new ArrayList<CalendarDataItem>();
        }
        else{
            events.clear();
        }
        if(body != null) {
            for (CalendarListItemModel calendarListItemModel : body) {
                Log.v(TAG, "calendarListItemModel.getCaldata() :" + calendarListItemModel.getCaldata());
                events.addAll(calendarListItemModel.getCaldata());
            }
        }
        return events;
    }
    /**
     * Keeps only day items whose getTime falls between the first day of cal's month at
     * 00:00:00.000 and its last day at 23:59; for a 30-day month that is day 1 through day 30.
     * Seconds and milliseconds of the end bound stay as they were in cal. Each kept day is
     * followed by its events, so not every entry matches the declared element type and callers
     * must test each element's class.
     */
    public List<CalendarListItemModel> getCalendarList(Calendar cal){
       Calendar startCal =  Calendar.getInstance();
        startCal.setTime(cal.getTime());
        // For the Gregorian calendar getActualMinimum of DAY_OF_MONTH is 1, so this moves to the
        // first day of the month.
        startCal.set(Calendar.DAY_OF_MONTH,Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
        startCal.set(Calendar.HOUR_OF_DAY,0);
        startCal.set(Calendar.MINUTE,0);
        startCal.set(Calendar.SECOND,0);
        startCal.set(Calendar.MILLISECOND,0);

        Calendar endCal =  Calendar.getInstance();
        endCal.setTime(cal.getTime());
        endCal.set(Calendar.DAY_OF_MONTH,endCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        endCal.set(Calendar.HOUR_OF_DAY,23);
        endCal.set(Calendar.MINUTE,59);
        if(calendarList == null){
            calendarList = new ArrayList();
        }
        else{
            calendarList.clear();
        }
        if(body != null) {
            for (CalendarListItemModel calendarListItemModel : body) {
                Log.v(TAG, "calendarListItemModel.getCaldata() :" + calendarListItemModel.getCaldata());
                if(calendarListItemModel.getTime().getTime() <= endCal.getTime().getTime() &&
                        calendarListItemModel.getTime().getTime() >= startCal.getTime().getTime()){
                    calendarList.add(calendarListItemModel);
                    calendarList.addAll(calendarListItemModel.getCaldata());
                }
            }
        }
        return calendarList;
    }
    /**
     * Same interleaving as the filtered overload, but over every day in body, in body order.
     */
    public List<CalendarListItemModel> getCalendarList(){
        if(calendarList == null){
            calendarList = new ArrayList();
        }
        else{
            calendarList.clear();
        }
        if(body != null) {
            for (CalendarListItemModel calendarListItemModel : body) {
                calendarList.add(calendarListItemModel);
                Log.v(TAG, "calendarListItemModel.getCaldata() :" + calendarListItemModel.getCaldata());
                calendarList.addAll(calendarListItemModel.getCaldata());
            }
        }
        return calendarList;
    }
    public static final Creator<CalendarListModel> CREATOR = new Creator<CalendarListModel>() {
        @Override
        public CalendarListModel createFromParcel(Parcel parcel) {
            CalendarListModel mCalendarListModel = new CalendarListModel(parcel);
            return mCalendarListModel;
        }

        @Override
        public CalendarListModel[] newArray(int i) {
            return new CalendarListModel[i];
        }
    };
}
