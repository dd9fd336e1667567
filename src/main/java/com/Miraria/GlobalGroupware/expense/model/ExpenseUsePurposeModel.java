/*
 * Holds a server response listing expense use purposes, filled by Gson and passed between Android
 * components as a Parcelable. The outer model carries a success flag and one Rows object. Rows
 * carries the list of UsePurpose entries and the id of the default entry. Each UsePurpose can
 * build, on first request, a label/value list of its creator and created date for display, and
 * caches it in the same field the parcel carries. Each Parcelable here reads its fields back in
 * the same order that writeToParcel writes them.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExpenseUsePurposeModel implements Parcelable {

    /**
     * Whether the server reported success; it travels through the parcel as one byte.
     */
    private boolean success;
    private Rows rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


    public Rows getRows() {
        return rows;
    }

    public void setRows(Rows rows) {
        this.rows = rows;
    }

    /**
     * One use-purpose entry as received from the server; id, title, creator, created_date, the
     * owner flag and the display list travel through the parcel.
     */
    public static class UsePurpose implements Parcelable {
        private String id;
        private String title;
        private String creator;
        private String created_date;
        private String cn;
        private boolean is_owner;
        private List<PairValueEntry> data;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getCreated_date() {
            return created_date;
        }

        public void setCreated_date(String created_date) {
            this.created_date = created_date;
        }

        public boolean is_owner() {
            return is_owner;
        }

        public void setIs_owner(boolean is_owner) {
            this.is_owner = is_owner;
        }

        public String getCn() {
            return cn;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        /**
         * Builds the display rows lazily: while data is null it creates a list with a creator
         * entry and a created-date entry, taking labels from string resources through context and
         * values from the current fields. Once data is non-null, whether built here, set, or
         * restored from a parcel, it is returned unchanged, so later edits to creator or
         * created_date do not show and context goes unused.
         */
        public List<PairValueEntry> getData(Context context) {
            if (data == null) {
                data = new ArrayList<>();

                PairValueEntry pairValueEntry1 = new PairValueEntry();
                pairValueEntry1.title = context.getString(R.string.creator);
                pairValueEntry1.value = creator;
                data.add(pairValueEntry1);

                PairValueEntry pairValueEntry2 = new PairValueEntry();
                pairValueEntry2.title = context.getString(R.string.created_date);
                pairValueEntry2.value = created_date;
                data.add(pairValueEntry2);
            }
            return data;
        }

        public void setData(List<PairValueEntry> data) {
            this.data = data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads fields back one for one in this order, so a new field
            // must be added at the same position in both places.
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.creator);
            dest.writeString(this.created_date);
            // The flag travels as one byte, 1 or 0, and the reader treats any non-zero byte as
            // true.
            dest.writeByte(this.is_owner ? (byte) 1 : (byte) 0);
            // A null list is written as a marker and read back as null, so getData can still build
            // the display rows after a round trip.
            dest.writeTypedList(this.data);
        }

        public UsePurpose() {
        }

        protected UsePurpose(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.creator = in.readString();
            this.created_date = in.readString();
            this.is_owner = in.readByte() != 0;
            this.data = in.createTypedArrayList(PairValueEntry.CREATOR);
        }

        /**
         * The platform looks up this static field by name to rebuild UsePurpose objects, and Rows
         * uses it to read its typed list.
         */
        public static final Creator<UsePurpose> CREATOR = new Creator<UsePurpose>() {
            @Override
            public UsePurpose createFromParcel(Parcel source) {
                return new UsePurpose(source);
            }

            @Override
            public UsePurpose[] newArray(int size) {
                return new UsePurpose[size];
            }
        };
    }

    public static class Rows implements Parcelable {
        private List<UsePurpose> data;
        /**
         * Gson fills this from the JSON key "default", which is a Java keyword and can't be a
         * field name.
         */
        @SerializedName("default")
        private String idDefault;

        public List<UsePurpose> getData() {
            return data;
        }

        public void setData(List<UsePurpose> data) {
            this.data = data;
        }

        public String getIdDefault() {
            return idDefault;
        }

        public void setIdDefault(String idDefault) {
            this.idDefault = idDefault;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Items come first and then the default id, matching the read order in the Parcel
            // constructor.
            dest.writeTypedList(this.data);
            dest.writeString(this.idDefault);
        }

        public Rows() {
        }

        protected Rows(Parcel in) {
            this.data = in.createTypedArrayList(UsePurpose.CREATOR);
            this.idDefault = in.readString();
        }

        public static final Creator<Rows> CREATOR = new Creator<Rows>() {
            @Override
            public Rows createFromParcel(Parcel source) {
                return new Rows(source);
            }

            @Override
            public Rows[] newArray(int size) {
                return new Rows[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        // Rows is written as a nested Parcelable tagged with its class name, so reading it back
        // needs a class loader that can find Rows; a null rows comes back as null.
        dest.writeParcelable(this.rows, flags);
    }

    public ExpenseUsePurposeModel() {
    }

    protected ExpenseUsePurposeModel(Parcel in) {
        this.success = in.readByte() != 0;
        this.rows = in.readParcelable(Rows.class.getClassLoader());
    }

    public static final Creator<ExpenseUsePurposeModel> CREATOR = new Creator<ExpenseUsePurposeModel>() {
        @Override
        public ExpenseUsePurposeModel createFromParcel(Parcel source) {
            return new ExpenseUsePurposeModel(source);
        }

        @Override
        public ExpenseUsePurposeModel[] newArray(int size) {
            return new ExpenseUsePurposeModel[size];
        }
    };
}
