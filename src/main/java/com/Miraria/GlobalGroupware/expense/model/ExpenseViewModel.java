/*
 * An expense-view Parcelable that carries no fields. writeToParcel writes nothing and the Parcel
 * constructor reads nothing, so a round trip yields a new empty instance. The only constructor
 * takes a Parcel, so instances come from CREATOR.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpenseViewModel implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected ExpenseViewModel(Parcel in) {
    }

    public static final Creator<ExpenseViewModel> CREATOR = new Creator<ExpenseViewModel>() {
        @Override
        public ExpenseViewModel createFromParcel(Parcel source) {
            return new ExpenseViewModel(source);
        }

        @Override
        public ExpenseViewModel[] newArray(int size) {
            return new ExpenseViewModel[size];
        }
    };
}
