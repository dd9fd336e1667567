/*
 * Wraps one Files string as a Parcelable; MailviewModel keeps a list of these through its
 * mailviewlist accessors. The Parcel constructor and writeToParcel move that single string, so
 * they must change together.
 */
package com.Miraria.GlobalGroupware.mail.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Mailviewlist implements Parcelable{

    private String Files;

    public String getFiles() {
        return Files;
    }

    public void setFiles(String Files) {
        this.Files = Files;
    }

    /**
     * Reads exactly what writeToParcel wrote; a Parcel written by another type would be misread.
     */
    public Mailviewlist(Parcel source) {
        Files = source.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Files);
    }

    public static final Creator<Mailviewlist> CREATOR = new Creator<Mailviewlist>() {
        @Override
        public Mailviewlist createFromParcel(Parcel in) {
            return new Mailviewlist(in);
        }

        @Override
        public Mailviewlist[] newArray(int size) {
            return new Mailviewlist[size];
        }
    };

    
    public Mailviewlist() {
        super();

    }
    
}
