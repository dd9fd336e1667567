package com.Miraria.GlobalGroupware.approval.model;

import android.os.Parcel;

import com.Miraria.GlobalGroupware.board.model.BoardHistoryItem;

/**
 * One row of the viewer history: reader, read date and number of views, the same record as the
 * board's read history. Its own CREATOR gives back HistoryItems from a Parcel.
 */
public class HistoryItem extends BoardHistoryItem {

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
        super(in);
    }
}
