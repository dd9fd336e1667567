package com.Miraria.GlobalGroupware.approval.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the viewer history: reader, read date and number of views. The Parcel constructor
 * reads the fields in the order writeToParcel writes them.
 */
public class HistoryItem implements Parcelable {
    private String regdate;
    private String username;
    private int nview;

    public static final Creator<HistoryItem> CREATOR = new Creator<HistoryItem>() {
        @Override
        public HistoryItem createFromParcel(Parcel in) {
            return new HistoryItem(in);
        }

        @Override
        public HistoryItem[] newArray(int size) {
            return new HistoryItem[size];
        }
    };

    public HistoryItem() {
    }

    public HistoryItem(Parcel in) {
        this.regdate = in.readString();
        this.username = in.readString();
        this.nview = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(regdate);
        dest.writeString(username);
        dest.writeInt(nview);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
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
}
