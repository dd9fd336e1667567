/*
 * Holds the reply that fills the expense item form: four choice lists (use purpose, payment
 * method, currency, credit card) and, optionally, the item itself. The field names match the
 * reply's keys. Each list is a Choices of its own Datum subtype, so getIndexItemMethod can turn
 * any list's default_value id into a position. DatumCurrency is also Parcelable, so a currency can
 * be passed on its own.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * The choices of the item form and the analysis filter (load_data type=data, with an id also the
 * item itself): {"success", "rows": {"use_purpose", "payments_method", "currency", "credit_card",
 * "item"}}; each choice list is {"data": [...], "default_value": id}.
 */
public class ItemExpenseInitModel {
    private boolean success;
    /**
     * Holds every choice list and the optional item; read it through getRows after checking
     * isSuccess.
     */
    private Rows rows;

    public boolean isSuccess() {
        return success;
    }

    public Rows getRows() {
        return rows;
    }

    public static class Rows {
        private UsePurpose use_purpose;
        private PaymentMethod payments_method;
        private Currency currency;
        private CreditCard credit_card;
        /**
         * Only present when the load asked for one item by id; setItem lets a caller put an edited
         * item back in place.
         */
        private ExpenseDetailItemModel item;

        public UsePurpose getUsePurpose() {
            return use_purpose;
        }

        public PaymentMethod getPaymentsMethod() {
            return payments_method;
        }

        public Currency getCurrency() {
            return currency;
        }

        public CreditCard getCreditCard() {
            return credit_card;
        }

        public ExpenseDetailItemModel getItem() {
            return item;
        }

        public void setItem(ExpenseDetailItemModel item) {
            this.item = item;
        }

        /** The position of the choice with this id, or 0 (the first) when none has it. */
        public static int getIndexItemMethod(List<? extends Datum> data, String id) {
            // Ids are compared with String.equals, so "3" and "03" differ. A null list, a null id
            // and no match all give 0, which a caller cannot tell from a real match at position 0.
            // E.g. ids ["5","7","9"] with id "7" give 1, and id "8" gives 0.
            if (data != null && id != null) {
                // Returns at the first match, so with duplicate ids the earliest position wins.
                for (int i = 0; i < data.size(); i++) {
                    if (id.equals(data.get(i).getId())) {
                        return i;
                    }
                }
            }
            return 0;
        }
    }

    /** A choice list and the id chosen by default. */
    static class Choices<T> {
        /**
         * The entries of the list; each public subclass below fixes T to one Datum kind.
         */
        private List<T> data;
        /**
         * An id from this same list, meant to be passed with getData() to getIndexItemMethod; an
         * id that is not in the list selects position 0.
         */
        private String default_value;

        public List<T> getData() {
            return data;
        }

        public void setData(List<T> data) {
            this.data = data;
        }

        public String getDefault_value() {
            return default_value;
        }

        public void setDefault_value(String default_value) {
            this.default_value = default_value;
        }
    }

    /**
     * Only binds the entry type, so getData() gives DatumUsePurpose entries; the three subclasses
     * below do the same for their own kinds.
     */
    public static class UsePurpose extends Choices<DatumUsePurpose> {
    }

    public static class PaymentMethod extends Choices<DatumPaymentMethod> {
    }

    public static class Currency extends Choices<DatumCurrency> {
    }

    public static class CreditCard extends Choices<DatumCreditCard> {
    }

    /** One choice, known by its id. */
    public static class Datum implements Serializable {
        /**
         * Compared by equals in getIndexItemMethod; Serializable lets any choice be put into a
         * Bundle or Intent as a serializable extra.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class DatumUsePurpose extends Datum {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class DatumPaymentMethod extends Datum {
        private String name;
        /**
         * Has no setter here and is only read through isCash.
         */
        private boolean is_cash;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isCash() {
            return is_cash;
        }
    }

    public static class DatumCreditCard extends Datum {
        private String title;
        /**
         * Has a setter but no getter in this class.
         */
        private String card_no;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }
    }

    /** A currency: its id (the code shown, e.g. "USD") and its name. */
    public static class DatumCurrency extends Datum implements Parcelable {
        private String name;

        public DatumCurrency() {
        }

        public String getName() {
            return name;
        }

        /**
         * The currency code is not a separate field: the id is the code.
         */
        public String getCurrency_code() {
            return getId();
        }

        @Override
        public int describeContents() {
            // 0 because the parcel holds only strings and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as id then name; the Parcel constructor reads them back in the same order,
            // so changing one order without the other swaps the fields.
            dest.writeString(getId());
            dest.writeString(this.name);
        }

        /**
         * Only CREATOR calls this, to rebuild a currency from a parcel.
         */
        protected DatumCurrency(Parcel in) {
            setId(in.readString());
            this.name = in.readString();
        }

        /**
         * Parcelable requires this static field to rebuild DatumCurrency objects and arrays.
         */
        public static final Parcelable.Creator<DatumCurrency> CREATOR = new Parcelable.Creator<DatumCurrency>() {
            @Override
            public DatumCurrency createFromParcel(Parcel source) {
                return new DatumCurrency(source);
            }

            @Override
            public DatumCurrency[] newArray(int size) {
                // The array starts all null, and Parcel fills each slot.
                return new DatumCurrency[size];
            }
        };
    }
}
