/*
 * Carries a whisper target between Android components as a Parcelable: the recipient's cn and no,
 * a u2u string and an optional docID. The four-argument constructor derives u2u from recipient and
 * sender values, while the other constructors take it as given. docID is set only through
 * setDocID.
 */
package com.Miraria.GlobalGroupware.whisper.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

public class WhisperItemParcel implements Parcelable {
    private String toUserCn;
    private String toUserNo;
    private String u2u;
    private String docID;

    public WhisperItemParcel(String u2u) {
        this.u2u = u2u;
    }

    public WhisperItemParcel(String toUserCn, String toUserNo, String u2u) {
        this.toUserCn = toUserCn;
        this.toUserNo = toUserNo;
        this.u2u = u2u;
    }

    public WhisperItemParcel(String toUserCn, String toUserNo, String fromCn, String fromNo) {
        // If both recipient values are empty, u2u becomes "" and the recipient fields stay null.
        // Otherwise u2u is "toCn_toNo,fromCn_fromNo": ("1","5","1","7") gives "1_5,1_7", and a
        // null part appears as the text "null".
        if (TextUtils.isEmpty(toUserCn) && TextUtils.isEmpty(toUserNo)) {
            this.u2u = "";
        } else {
            this.toUserCn = toUserCn;
            this.toUserNo = toUserNo;
            this.u2u = String.format(Locale.ENGLISH, "%s_%s,%s_%s", toUserCn, toUserNo, fromCn, fromNo);
        }
    }

    public String getDocID() {
        return docID;
    }

    public void setDocID(String docID) {
        this.docID = docID;
    }

    /**
     * Built by plain concatenation, so an object made with only u2u returns "null_null".
     */
    public String getAccount() {
        return toUserCn + "_" + toUserNo;
    }

    public String getU2u() {
        return u2u;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; changing one order without
     * the other swaps fields.
     */
    protected WhisperItemParcel(Parcel in) {
        toUserCn = in.readString();
        toUserNo = in.readString();
        u2u = in.readString();
        docID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toUserCn);
        dest.writeString(toUserNo);
        dest.writeString(u2u);
        dest.writeString(docID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WhisperItemParcel> CREATOR = new Creator<WhisperItemParcel>() {
        @Override
        public WhisperItemParcel createFromParcel(Parcel in) {
            return new WhisperItemParcel(in);
        }

        @Override
        public WhisperItemParcel[] newArray(int size) {
            return new WhisperItemParcel[size];
        }
    };
}
