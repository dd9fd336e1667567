/*
 * Holds an expense's status history in three nested Parcelable levels. The response has a success
 * flag and rows, each row is a date grouping its status entries, and each entry has an id, a
 * modify time and a status text. Each level writes and reads its fields in the same order, so a
 * change to one side must be mirrored in the other.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExpenseHistoryModel implements Parcelable {

    private boolean success;


    List<ExpenseItemHistory> rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ExpenseItemHistory> getRows() {
        return rows;
    }

    public void setRows(List<ExpenseItemHistory> rows) {
        this.rows = rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        // writeTypedList skips class names and relies on ExpenseItemHistory.CREATOR when reading;
        // a null list reads back as null.
        dest.writeTypedList(this.rows);
    }

    public ExpenseHistoryModel() {
    }

    /**
     * Reads in the order writeToParcel wrote: the success byte (non-zero means true), then the
     * rows.
     */
    protected ExpenseHistoryModel(Parcel in) {
        this.success = in.readByte() != 0;
        this.rows = in.createTypedArrayList(ExpenseItemHistory.CREATOR);
    }

    /**
     * Used by Parcel readers to rebuild the top-level history object.
     */
    public static final Parcelable.Creator<ExpenseHistoryModel> CREATOR = new Parcelable.Creator<ExpenseHistoryModel>() {
        @Override
        public ExpenseHistoryModel createFromParcel(Parcel source) {
            return new ExpenseHistoryModel(source);
        }

        @Override
        public ExpenseHistoryModel[] newArray(int size) {
            return new ExpenseHistoryModel[size];
        }
    };


    /**
     * One dated group of status entries.
     */
    public static class ExpenseItemHistory implements Parcelable {
        private String date;

        List<ExpenseStatusHistory> items;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<ExpenseStatusHistory> getItems() {
            return items;
        }

        public void setItems(List<ExpenseStatusHistory> items) {
            this.items = items;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date);
            // writeList records each element's type, unlike the typed list in the outer class, so
            // reading needs ExpenseStatusHistory's class loader.
            dest.writeList(this.items);
        }

        public ExpenseItemHistory() {
        }

        protected ExpenseItemHistory(Parcel in) {
            this.date = in.readString();
            // readList appends into an existing list, so one is created first; the result here is
            // never null, even when a null list was written.
            this.items = new ArrayList<ExpenseStatusHistory>();
            in.readList(this.items, ExpenseStatusHistory.class.getClassLoader());
        }

        public static final Parcelable.Creator<ExpenseItemHistory> CREATOR = new Parcelable.Creator<ExpenseItemHistory>() {
            @Override
            public ExpenseItemHistory createFromParcel(Parcel source) {
                return new ExpenseItemHistory(source);
            }

            @Override
            public ExpenseItemHistory[] newArray(int size) {
                return new ExpenseItemHistory[size];
            }
        };
    }

    /**
     * One status entry; its three string fields are parcelled in declaration order.
     */
    public static class ExpenseStatusHistory implements Parcelable {
        private String id;

        private String modify_time;

        private String status_text;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModify_time() {
            return modify_time;
        }

        public void setModify_time(String modify_time) {
            this.modify_time = modify_time;
        }

        public String getStatus_text() {
            return status_text;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.modify_time);
            dest.writeString(this.status_text);
        }

        public ExpenseStatusHistory() {
        }

        /**
         * Field order must match writeToParcel above.
         */
        protected ExpenseStatusHistory(Parcel in) {
            this.id = in.readString();
            this.modify_time = in.readString();
            this.status_text = in.readString();
        }

        public static final Parcelable.Creator<ExpenseStatusHistory> CREATOR = new Parcelable.Creator<ExpenseStatusHistory>() {
            @Override
            public ExpenseStatusHistory createFromParcel(Parcel source) {
                return new ExpenseStatusHistory(source);
            }

            @Override
            public ExpenseStatusHistory[] newArray(int size) {
                return new ExpenseStatusHistory[size];
            }
        };
    }
}
