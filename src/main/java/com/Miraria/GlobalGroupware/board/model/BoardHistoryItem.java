/*
 * Holds a registration date string, a user name and an int count for one entry, and moves them
 * through Android parcels. CREATOR rebuilds instances with the Parcel constructor, which reads the
 * fields in exactly the order writeToParcel writes them: regdate, username, nview. Changing one
 * side without the other shifts every later field.
 */
package com.Miraria.GlobalGroupware.board.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardHistoryItem implements Parcelable {
    private String regdate;
    private String username;
    private int    nview;

    /**
     * Android uses this to rebuild instances from a parcel, and it delegates to the Parcel
     * constructor; newArray only allocates an empty array.
     */
    public static final Creator<BoardHistoryItem> CREATOR = new
            Creator<BoardHistoryItem>() {
                @Override
                public BoardHistoryItem createFromParcel(Parcel in) {
                    return new BoardHistoryItem(in);
                }

                @Override
                public BoardHistoryItem[] newArray(int size) {
                    return new BoardHistoryItem[size];
                }
            };

    public BoardHistoryItem() {
    }

    public BoardHistoryItem(Parcel in) {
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
