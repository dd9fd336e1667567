/*
 * Holds three attributes of a tree item, top, share and a folder string, and can be passed through
 * a Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * top, share, folder, with each boolean stored as one byte.
 */
package com.Miraria.GlobalGroupware.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TreeItemAttribute implements Parcelable {
    private boolean top;
    private boolean share;
    private String folder;

    public TreeItemAttribute(boolean top, boolean share, String folder) {
        this.top = top;
        this.share = share;
        this.folder = folder;
    }

    /**
     * Leaves both flags false and folder null.
     */
    public TreeItemAttribute() {
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a byte of 1 or 0, and the reader treats only 1 as true.
        dest.writeByte((byte) (this.top ? 1 : 0));
        dest.writeByte((byte) (this.share ? 1 : 0));
        dest.writeString(this.folder);
    }

    public TreeItemAttribute(Parcel in) {
        this.top = in.readByte() == 1;
        this.share = in.readByte() == 1;
        this.folder = in.readString();
    }

    public static final Creator<TreeItemAttribute> CREATOR = new Creator<TreeItemAttribute>() {
        @Override
        public TreeItemAttribute createFromParcel(Parcel source) {
            return new TreeItemAttribute(source);
        }

        @Override
        public TreeItemAttribute[] newArray(int size) {
            return new TreeItemAttribute[size];
        }
    };
}
