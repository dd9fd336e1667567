/*
 * Holds one row of an expense list: identifiers, title, dates, amounts and currency as strings,
 * nullable Boolean admin and unread flags, an int completed value and a selected flag. The getters
 * and setters only store and return fields. writeToParcel and the Parcel constructor carry every
 * field in the same fixed order, so the object can pass between Android components.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpenseListItemModel implements Parcelable {
    private String cn;
    private String  id;
    private String title;
    private String userno;
    private String modified_date;
    private String created_date;
    private String due_date;
    private String currency ;
    private String total_amount;
    private String to;
    private String default_currency;


    private String creator;
    /**
     * Starts false. It is parceled like the other fields, so a restored copy keeps the value set
     * through setSelected.
     */
    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Boxed Booleans, so an absent value can stay null instead of becoming false.
     */
    private Boolean is_admin;
    private Boolean unread;

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    /**
     * A plain int, so it reads as 0 until set.
     */
    private int completed;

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

    public String getUserno() {
        return userno;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getDefault_currency() {
        return default_currency;
    }

    public void setDefault_currency(String default_currency) {
        this.default_currency = default_currency;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Boolean getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(Boolean is_admin) {
        this.is_admin = is_admin;
    }

    public Boolean getUnread() {
        return unread;
    }

    public void setUnread(Boolean unread) {
        this.unread = unread;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is cn, id, title, userno, the three dates, total_amount,
        // default_currency, to, currency, creator, then the two Booleans, completed and selected.
        // This differs from the field declaration order, and the Parcel constructor must follow
        // this one exactly.
        dest.writeString(this.cn);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.userno);
        dest.writeString(this.modified_date);
        dest.writeString(this.created_date);
        dest.writeString(this.due_date);
        dest.writeString(this.total_amount);
        dest.writeString(this.default_currency);
        dest.writeString(this.to);
        dest.writeString(this.currency);
        dest.writeString(this.creator);
        // writeValue tags each Boolean, so a null survives the round trip instead of turning into
        // false.
        dest.writeValue(this.is_admin);
        dest.writeValue(this.unread);
        dest.writeInt(this.completed);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public ExpenseListItemModel() {
        this.selected = false;
    }

    protected ExpenseListItemModel(Parcel in) {
        // This reset is overwritten by the byte read at the end, so the parcel's value wins.
        this.selected = false;
        this.cn = in.readString();
        this.id = in.readString();
        this.title = in.readString();
        this.userno = in.readString();
        this.modified_date = in.readString();
        this.created_date = in.readString();
        this.due_date = in.readString();
        this.total_amount = in.readString();
        this.default_currency = in.readString();
        this.to = in.readString();
        this.currency = in.readString();
        this.creator = in.readString();
        this.is_admin = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.unread = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.completed = in.readInt();
        // Any non-zero byte reads as selected.
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ExpenseListItemModel> CREATOR = new Parcelable.Creator<ExpenseListItemModel>() {
        @Override
        public ExpenseListItemModel createFromParcel(Parcel source) {
            return new ExpenseListItemModel(source);
        }

        @Override
        public ExpenseListItemModel[] newArray(int size) {
            return new ExpenseListItemModel[size];
        }
    };
}
