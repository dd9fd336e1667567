/*
 * Holds one total-amount record as three strings: a span number, the total amount and a currency
 * id. It parcels them in that order, so the Parcel constructor reads them back one for one.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpenseTotalAmountItem implements Parcelable {
    String span_number;
//   time span number get total amount or total amount money of currency id money
   String total_amount;

    public String getSpan_number() {
        return span_number;
    }

    public void setSpan_number(String span_number) {
        this.span_number = span_number;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getCurrency_id() {
        return currency_id;
    }

    public void setCurrency_id(String currency_id) {
        this.currency_id = currency_id;
    }

   /**
    * Declared after its accessors, but written and read last in the parcel.
    */
   String currency_id;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is converted to numbers here; span and amount travel as the raw strings.
        dest.writeString(this.span_number);
        dest.writeString(this.total_amount);
        dest.writeString(this.currency_id);
    }

    public ExpenseTotalAmountItem() {
    }

    protected ExpenseTotalAmountItem(Parcel in) {
        this.span_number = in.readString();
        this.total_amount = in.readString();
        this.currency_id = in.readString();
    }

    public static final Creator<ExpenseTotalAmountItem> CREATOR = new Creator<ExpenseTotalAmountItem>() {
        @Override
        public ExpenseTotalAmountItem createFromParcel(Parcel source) {
            return new ExpenseTotalAmountItem(source);
        }

        @Override
        public ExpenseTotalAmountItem[] newArray(int size) {
            return new ExpenseTotalAmountItem[size];
        }
    };
}
