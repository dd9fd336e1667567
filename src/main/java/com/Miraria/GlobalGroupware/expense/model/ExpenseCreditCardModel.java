/*
 * Credit-card list response: a success flag, a list of CreditCard rows, and an Attr holding the
 * default card id, which Gson fills from the JSON key default. The outer model and each CreditCard
 * are Parcelable, and their constructors read fields in the order writeToParcel wrote them.
 * CreditCard.getData turns a card into three title/value rows, built lazily from the card number,
 * owner and registration date.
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

public class ExpenseCreditCardModel implements Parcelable {
    private Attr              attr;
    private Boolean           success;
    private List<CreditCard> rows;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<CreditCard> getRows() {
        return rows;
    }

    public void setRows(List<CreditCard> rows) {
        this.rows = rows;
    }

    public Attr getAttr() {
        return attr;
    }

    public void setAttr(Attr attr) {
        this.attr = attr;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the boxed Boolean, so a null success survives the round trip.
        dest.writeValue(this.success);
        // writeTypedList writes each card through CreditCard.writeToParcel. The constructor
        // rebuilds the list with createTypedArrayList and CreditCard.CREATOR, which must match
        // this call.
        dest.writeTypedList(this.rows);
    }

    public ExpenseCreditCardModel() {
    }

    protected ExpenseCreditCardModel(Parcel in) {
        // The class loader argument lets readValue resolve the tagged Boolean, and the cast yields
        // null when null was written.
        this.success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.rows = in.createTypedArrayList(CreditCard.CREATOR);
    }

    public static final Parcelable.Creator<ExpenseCreditCardModel> CREATOR = new Parcelable
            .Creator<ExpenseCreditCardModel>() {
        @Override
        public ExpenseCreditCardModel createFromParcel(Parcel source) {
            return new ExpenseCreditCardModel(source);
        }

        @Override
        public ExpenseCreditCardModel[] newArray(int size) {
            return new ExpenseCreditCardModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One card row; permission is a boxed Boolean, so it can hold null.
     */
    public static class CreditCard implements Parcelable {
        private String cn;
        private String id;
        private String title;
        private String          owner_name;
        private String          card_no;
        private String          created_date;
        private Boolean         permission;
        /**
         * Cache for getData. It is never parceled, so a card rebuilt from a Parcel builds it again
         * on first use.
         */
        private List<PairValueEntry> data;

        public String getCn() {
            return cn;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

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

        public String getOwner_name() {
            return owner_name;
        }

        public void setOwner_name(String owner_name) {
            this.owner_name = owner_name;
        }

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getCreated_date() {
            return created_date;
        }

        public void setCreated_date(String created_date) {
            this.created_date = created_date;
        }

        public Boolean getPermission() {
            return permission;
        }

        public void setPermission(Boolean permission) {
            this.permission = permission;
        }

        /**
         * Builds the list once from the card's current card_no, owner_name and created_date, then
         * caches it; later setter calls do not change a list that is already built.
         */
        public List<PairValueEntry> getData(Context context) {

            if (data == null) {
                // Capacity 3 matches the three rows added below: number, owner and registration
                // date, each titled from a string resource through context.
                List<PairValueEntry> list = new ArrayList<>(3);
                PairValueEntry item = new PairValueEntry();
                item.title = context.getString(R.string.no);
                item.value = card_no;
                list.add(item);

                item = new PairValueEntry();
                item.title = context.getString(R.string.owner_card);
                item.value = owner_name;
                list.add(item);

                item = new PairValueEntry();
                item.title = context.getString(R.string.date_register);
                item.value = created_date;
                list.add(item);
                // Stored only after all three rows are added, so every later call returns this
                // same list object.
                data = list;
            }
            return data;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cn);
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.owner_name);
            dest.writeString(this.card_no);
            dest.writeString(this.created_date);
            // The boxed permission goes through writeValue so that null is kept; it is written
            // last and read last.
            dest.writeValue(this.permission);
        }

        public CreditCard() {
        }

        /**
         * Mirrors writeToParcel's order; data is left null.
         */
        protected CreditCard(Parcel in) {
            this.cn = in.readString();
            this.id = in.readString();
            this.title = in.readString();
            this.owner_name = in.readString();
            this.card_no = in.readString();
            this.created_date = in.readString();
            this.permission = (Boolean) in.readValue(Boolean.class.getClassLoader());
        }

        public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
            @Override
            public CreditCard createFromParcel(Parcel source) {
                return new CreditCard(source);
            }

            @Override
            public CreditCard[] newArray(int size) {
                return new CreditCard[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Holds the default card id. The JSON key default is a Java keyword, so SerializedName maps it
     * to idDefault.
     */
    public static class Attr implements Parcelable {
        @SerializedName("default")
        private String idDefault;

        public String getIdDefault() {
            return idDefault;
        }

        public void setIdDefault(String idDefault) {
            this.idDefault = idDefault;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the id is written, and the Parcel constructor reads that single string back.
            dest.writeString(this.idDefault);
        }

        public Attr() {
        }

        protected Attr(Parcel in) {
            this.idDefault = in.readString();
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

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
