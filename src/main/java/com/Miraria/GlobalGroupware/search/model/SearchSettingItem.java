/*
 * Describes one entry of the search settings: a key, a title, a checked state kept as an int, and
 * whether the entry is shown. It can only be built from a Parcel, and the Parcel constructor reads
 * key, title, checking and the showing byte in the order writeToParcel writes them.
 */
package com.Miraria.GlobalGroupware.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchSettingItem implements Parcelable {
    /**
     * 1 means checked and 0 unchecked when set through the boolean overload; the int setter stores
     * any value as given.
     */
    private int checking;
    private String title;
    private String key;

    /**
     * SearchSettingModel.getData returns only the items that have this set.
     */
    private boolean showing;

    public SearchSettingItem(Parcel in) {
        key = in.readString();
        title = in.readString();
        checking = in.readInt();
        showing = (in.readByte() == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeInt(checking);
        dest.writeByte((byte)(showing ? 1 : 0));
    }

    public static final Parcelable.Creator<SearchSettingItem> CREATOR = new Parcelable.Creator<SearchSettingItem>() {
        public SearchSettingItem createFromParcel(Parcel in) {
            return new SearchSettingItem(in);
        }
        public SearchSettingItem[] newArray(int size) {
            return new SearchSettingItem[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getChecking() {
        return checking;
    }

    public void setChecking(int checking) {
        this.checking = checking;
    }

    public void setChecking(boolean isChecking) {
        this.checking = isChecking ? 1 : 0;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
