/*
 * Carries a tag string and an optional data1 string. It implements Parcelable so it can be passed
 * through an Android Parcel.
 */
package com.Miraria.GlobalGroupware.project.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfirmHolder implements Parcelable {

    /**
     * Parcelable requires this object to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<ConfirmHolder> CREATOR = new Creator<ConfirmHolder>() {
        @Override
        public ConfirmHolder createFromParcel(Parcel source) {
            return new ConfirmHolder(source);
        }

        @Override
        public ConfirmHolder[] newArray(int size) {
            return new ConfirmHolder[size];
        }
    };

    private String tag;
    private String data1;

    public ConfirmHolder(String tag, String data1) {
        this.tag = tag;
        this.data1 = data1;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    /**
     * Leaves data1 null. Parcel can write and read a null string, so such a holder still passes
     * through a Parcel intact.
     */
    public ConfirmHolder(String tag) {
        this.tag = tag;
    }

    /**
     * Reads tag and then data1, the same order in which writeToParcel writes them; swapping the
     * order on either side would swap the two values.
     */
    public ConfirmHolder(Parcel src) {
        this.setTag(src.readString());
        this.setData1(src.readString());
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeString(data1);
    }

}
