/*
 * One chart data point: a period label paired with its total amount, parcelable so it can be
 * passed between Android components.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpenseChartAmount implements Parcelable {
    private String period;
    private double total;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.period);
        dest.writeDouble(this.total);
    }

    public ExpenseChartAmount() {
    }

    /**
     * Rebuilds the point from a Parcel; readDouble restores the written total exactly, fractions
     * included.
     */
    protected ExpenseChartAmount(Parcel in) {
        this.period = in.readString();
        this.total = in.readDouble();
    }

    public static final Parcelable.Creator<ExpenseChartAmount> CREATOR = new Parcelable
            .Creator<ExpenseChartAmount>() {
        @Override
        public ExpenseChartAmount createFromParcel(Parcel source) {
            return new ExpenseChartAmount(source);
        }

        @Override
        public ExpenseChartAmount[] newArray(int size) {
            return new ExpenseChartAmount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
