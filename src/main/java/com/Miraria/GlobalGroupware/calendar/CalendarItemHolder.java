/*
 * Parcelable pairing a calendar data item with a type string so the pair can travel through a
 * Parcel. writeToParcel writes the item and then ctype, and the Parcel constructor must read them
 * back in that same order.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;

class CalendarItemHolder implements Parcelable {
    public String ctype;
    public CalendarDataItem item;

    public CalendarItemHolder() {

    }

    public CalendarItemHolder(Parcel source) {

        item = source.readParcelable(CalendarDataItem.class.getClassLoader());
        ctype = source.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(item, flags);
        dest.writeString(ctype);
    }

    /**
     * Parcelable requires this CREATOR field; it rebuilds holders through the Parcel constructor.
     */
    public static final Creator<CalendarItemHolder> CREATOR = new Creator<CalendarItemHolder>() {

        public CalendarItemHolder[] newArray(int size) {
            return new CalendarItemHolder[size];
        }

        @Override
        public CalendarItemHolder createFromParcel(Parcel source) {
            return new CalendarItemHolder(source);
        }
    };

}
