/*
 * Wraps a memo response: a success flag and an Attr that carries one memo string, both Parcelable
 * so the result can pass between Android components. The outer parcel holds the flag as a byte,
 * followed by the nested Attr, which in turn holds only the memo.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpenseMemoModel implements Parcelable {
    private boolean success;
    /**
     * rows holds a single Attr object, not a list.
     */
    private Attr rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Attr getRows() {
        return rows;
    }

    public void setRows(Attr rows) {
        this.rows = rows;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        // Passes the caller's flags on to the nested Attr. readParcelable below uses Attr's class
        // loader to find its CREATOR.
        dest.writeParcelable(this.rows, flags);
    }

    public ExpenseMemoModel() {
    }

    protected ExpenseMemoModel(Parcel in) {
        this.success = in.readByte() != 0;
        this.rows = in.readParcelable(Attr.class.getClassLoader());
    }

    public static final Creator<ExpenseMemoModel> CREATOR = new Creator<ExpenseMemoModel>() {
        @Override
        public ExpenseMemoModel createFromParcel(Parcel source) {
            return new ExpenseMemoModel(source);
        }

        @Override
        public ExpenseMemoModel[] newArray(int size) {
            return new ExpenseMemoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Carries the memo text alone. memo is package-visible as well as reachable through the getter
     * and setter.
     */
    public static class Attr implements Parcelable{
        String memo;

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.memo);
        }

        public Attr() {
        }

        protected Attr(Parcel in) {
            this.memo = in.readString();
        }

        public static final Creator<Attr> CREATOR = new Creator<Attr>() {
            @Override
            public Attr createFromParcel(Parcel source) {
                return new Attr(source);
            }

            @Override
            public Attr[] newArray(int size) {
                return new Attr[size];
            }
        };
    }
}
