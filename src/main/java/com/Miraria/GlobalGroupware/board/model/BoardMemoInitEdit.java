/*
 * Holds an ok flag, a MemoInitEditData payload and a message string, and passes the first two
 * through an Android parcel. writeToParcel does not write msg, so an instance rebuilt from a
 * parcel has msg null.
 */
package com.Miraria.GlobalGroupware.board.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardMemoInitEdit implements Parcelable {
    private boolean       ok;
    private MemoInitEditData data;
    private String msg;

    public BoardMemoInitEdit() {
    }

    public BoardMemoInitEdit(Parcel in) {
        // ok travels as one byte, and only the value 1 reads back as true. The read order, ok then
        // data, must match writeToParcel.
        this.ok = in.readByte() == 1;
        // MemoInitEditData's class loader lets the parcel find that class when it recreates the
        // nested object.
        this.data = in.readParcelable(MemoInitEditData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.ok ? 1 : 0));
        dest.writeParcelable(this.data, flags);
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

    public MemoInitEditData getData() {
        return data;
    }

    public void setData(MemoInitEditData data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static final Creator<BoardMemoInitEdit> CREATOR = new Creator<BoardMemoInitEdit>() {
        @Override
        public BoardMemoInitEdit[] newArray(int size) {
            return new BoardMemoInitEdit[size];
        }

        @Override
        public BoardMemoInitEdit createFromParcel(Parcel in) {
            return new BoardMemoInitEdit(in);
        }
    };
}
