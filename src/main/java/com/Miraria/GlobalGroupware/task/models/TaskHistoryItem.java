/*
 * Carries a display day, user name, view count, group name and day, and passes them between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must use the same
 * order: dispDay, username, nview, groupname, day. A parcel holds no field names, so a change on
 * one side only shifts every later value. getRegdate and setRegdate are second names for dispDay.
 */
package com.Miraria.GlobalGroupware.task.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskHistoryItem implements Parcelable {
    private String dispDay;
    private int nview;

    public static TaskHistoryItem newInstance(){
        return new TaskHistoryItem();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor below reads fields back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dispDay);
        dest.writeString(username);
        dest.writeInt(nview);
        dest.writeString(groupname);
        dest.writeString(day);
    }

    public TaskHistoryItem() {

    }
    // constructor that takes a Parcel and gives you an object populated with its values
    public TaskHistoryItem(Parcel in) {
        dispDay=in.readString();
        username=in.readString();
        nview=in.readInt();
        groupname=in.readString();
        day=in.readString();
    }

    public static final Parcelable.Creator<TaskHistoryItem> CREATOR
            = new Parcelable.Creator<TaskHistoryItem>() {
        public TaskHistoryItem createFromParcel(Parcel in) {
            return new TaskHistoryItem(in);
        }

        public TaskHistoryItem[] newArray(int size) {
            return new TaskHistoryItem[size];
        }
    };

    /**
     * Reads and writes dispDay, the same field that getDispDay and setDispDay use.
     */
    public String getRegdate() {
        return dispDay;
    }

    public void setRegdate(String regdate) {
        this.dispDay = regdate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getNview() {
        return nview;
    }

    public void setNview(int nview) {
        this.nview = nview;
    }

    private String username;

    public String getDispDay() {
        return dispDay;
    }

    public void setDispDay(String dispDay) {
        this.dispDay = dispDay;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getDay() {

        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    private String groupname;
    private String day;
}
