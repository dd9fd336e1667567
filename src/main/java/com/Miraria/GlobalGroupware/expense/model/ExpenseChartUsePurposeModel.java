/*
 * A parcelable pie slice. writeToParcel and the Parcel constructor must write and read title and
 * then total_amount in the same order, because a Parcel carries no field names. CREATOR rebuilds
 * each instance through that constructor.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One slice of the use-purpose pie: a purpose's title and the total spent on it.
 */
public class ExpenseChartUsePurposeModel implements Parcelable {
    private String title;
    private double total_amount;

    public String getTitle() {
        return title;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeDouble(this.total_amount);
    }

    protected ExpenseChartUsePurposeModel(Parcel in) {
        this.title = in.readString();
        this.total_amount = in.readDouble();
    }

    public static final Parcelable.Creator<ExpenseChartUsePurposeModel> CREATOR = new Parcelable.Creator<ExpenseChartUsePurposeModel>() {
        @Override
        public ExpenseChartUsePurposeModel createFromParcel(Parcel source) {
            return new ExpenseChartUsePurposeModel(source);
        }

        @Override
        public ExpenseChartUsePurposeModel[] newArray(int size) {
            return new ExpenseChartUsePurposeModel[size];
        }
    };
}
