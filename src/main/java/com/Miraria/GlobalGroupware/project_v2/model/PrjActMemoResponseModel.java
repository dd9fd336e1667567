/*
 * Holds the result of a memo listing: a success flag, two status flags in AttrActMemo, and a list
 * of ActMemoModel rows. Each row is one memo with its author names and several sequence
 * identifiers, all kept as Strings. ActMemoModel is Parcelable, so a single memo can be passed
 * between Android components. It writes its fields into a Parcel and is rebuilt through CREATOR,
 * reading them back in the same order. AttrActMemo carries only two booleans and is not
 * Parcelable. Every type has a public no-arg constructor and setters, so it can be filled field by
 * field.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PrjActMemoResponseModel {
    /**
     * Stays null until setAttr is called, so callers reading its flags should check it first.
     */
    private AttrActMemo attr;
    private boolean success;
    /**
     * Stays null until setRows is called; getRows returns the same list reference it was given,
     * with no copy.
     */
    private List<ActMemoModel> rows;

    public PrjActMemoResponseModel() {
    }

    public AttrActMemo getAttr() {
        return attr;
    }

    public void setAttr(AttrActMemo attr) {
        this.attr = attr;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ActMemoModel> getRows() {
        return rows;
    }

    public void setRows(List<ActMemoModel> rows) {
        this.rows = rows;
    }


    /**
     * One memo entry. The parcel layout is fixed by writeToParcel, and the Parcel constructor must
     * mirror it field for field.
     */
    public static class ActMemoModel implements Parcelable {
        private String memo;
        /**
         * False unless set; it is the only non-String field of the entry.
         */
        private boolean is_self;
        private String user_name;
        private String long_name;
        private String mseq_no;
        private String reg_date;
        private String reg_user;
        private String ucn;
        private String wseq_no;
        private String pseq_no;

        public ActMemoModel() {
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getReg_date() {
            return reg_date;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
        }

        public boolean isIs_self() {
            return is_self;
        }

        public void setIs_self(boolean is_self) {
            this.is_self = is_self;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getLong_name() {
            return long_name;
        }

        public void setLong_name(String long_name) {
            this.long_name = long_name;
        }

        public String getMseq_no() {
            return mseq_no;
        }

        public void setMseq_no(String mseq_no) {
            this.mseq_no = mseq_no;
        }

        public String getReg_user() {
            return reg_user;
        }

        public void setReg_user(String reg_user) {
            this.reg_user = reg_user;
        }

        public String getUcn() {
            return ucn;
        }

        public void setUcn(String ucn) {
            this.ucn = ucn;
        }

        public String getWseq_no() {
            return wseq_no;
        }

        public void setWseq_no(String wseq_no) {
            this.wseq_no = wseq_no;
        }

        public String getPseq_no() {
            return pseq_no;
        }

        public void setPseq_no(String pseq_no) {
            this.pseq_no = pseq_no;
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here (memo, reg_date, is_self, then the remaining strings) is the parcel
         * layout. The Parcel constructor reads back in exactly this sequence, so adding or moving
         * a field needs the same change in both places, or every later field is read from the
         * wrong slot.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.memo);
            dest.writeString(this.reg_date);
            // The flag is stored as one byte: 1 for true, 0 for false.
            dest.writeByte(this.is_self ? (byte) 1 : (byte) 0);
            dest.writeString(this.user_name);
            dest.writeString(this.long_name);
            dest.writeString(this.mseq_no);
            dest.writeString(this.reg_user);
            dest.writeString(this.ucn);
            dest.writeString(this.wseq_no);
            dest.writeString(this.pseq_no);
        }

        protected ActMemoModel(Parcel in) {
            this.memo = in.readString();
            this.reg_date = in.readString();
            // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
            this.is_self = in.readByte() != 0;
            this.user_name = in.readString();
            this.long_name = in.readString();
            this.mseq_no = in.readString();
            this.reg_user = in.readString();
            this.ucn = in.readString();
            this.wseq_no = in.readString();
            this.pseq_no = in.readString();
        }

        /**
         * Used by the Android framework to rebuild ActMemoModel instances from a Parcel; newArray
         * returns an array of nulls of the given size.
         */
        public static final Parcelable.Creator<ActMemoModel> CREATOR = new Parcelable.Creator<ActMemoModel>() {
            @Override
            public ActMemoModel createFromParcel(Parcel source) {
                return new ActMemoModel(source);
            }

            @Override
            public ActMemoModel[] newArray(int size) {
                return new ActMemoModel[size];
            }
        };
    }

    /**
     * Two status flags for the memo set, both false unless set.
     */
    public static class AttrActMemo {
        private boolean is_complete;
        private boolean is_defer;

        public AttrActMemo() {
        }

        public boolean isIs_complete() {
            return is_complete;
        }

        public void setIs_complete(boolean is_complete) {
            this.is_complete = is_complete;
        }

        public boolean isIs_defer() {
            return is_defer;
        }

        public void setIs_defer(boolean is_defer) {
            this.is_defer = is_defer;
        }
    }
}
