/*
 * Carries a success flag and a raw rows string, and can be passed between Android components as a
 * Parcelable rebuilt through CREATOR.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpenseApprovalModel implements Parcelable {
    private boolean success;
    private String  rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as one byte: 1 for true and 0 for false.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.rows);
    }

    public ExpenseApprovalModel() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; any nonzero byte counts as true.
     */
    protected ExpenseApprovalModel(Parcel in) {
        this.success = in.readByte() != 0;
        this.rows = in.readString();
    }

    public static final Parcelable.Creator<ExpenseApprovalModel> CREATOR = new Parcelable
            .Creator<ExpenseApprovalModel>() {
        @Override
        public ExpenseApprovalModel createFromParcel(Parcel source) {
            return new ExpenseApprovalModel(source);
        }

        @Override
        public ExpenseApprovalModel[] newArray(int size) {
            return new ExpenseApprovalModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }
}
