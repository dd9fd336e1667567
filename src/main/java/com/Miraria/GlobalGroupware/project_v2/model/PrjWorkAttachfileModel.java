/*
 * Extends TicketAttachFile with four extra attachment fields, one string and three flags, and
 * makes the whole object Parcelable by appending those fields after whatever the parent writes.
 * The parent's Parcel logic runs first in both directions, which keeps the parent part and this
 * part aligned.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;

import java.util.HashMap;

public class PrjWorkAttachfileModel extends TicketAttachFile implements Parcelable {

    private String ext_map;
    private boolean is_photo;
    private boolean is_review;
    private boolean note;

    public String getExt_map() {
        return ext_map;
    }

    public void setExt_map(String ext_map) {
        this.ext_map = ext_map;
    }

    public boolean is_photo() {
        return is_photo;
    }

    public void setIs_photo(boolean is_photo) {
        this.is_photo = is_photo;
    }

    public boolean is_review() {
        return is_review;
    }

    public void setIs_review(boolean is_review) {
        this.is_review = is_review;
    }

    public boolean isNote() {
        return note;
    }

    public void setNote(boolean note) {
        this.note = note;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.ext_map);
        dest.writeByte(this.is_photo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_review ? (byte) 1 : (byte) 0);
        dest.writeByte(this.note ? (byte) 1 : (byte) 0);
    }

    public PrjWorkAttachfileModel() {
    }

    /**
     * Reads the parent's part through super(in), then the string and the three flag bytes in the
     * order writeToParcel wrote them; any nonzero byte reads as true.
     */
    protected PrjWorkAttachfileModel(Parcel in) {
        super(in);
        this.ext_map = in.readString();
        this.is_photo = in.readByte() != 0;
        this.is_review = in.readByte() != 0;
        this.note = in.readByte() != 0;
    }

    /**
     * Declared here so that reading a PrjWorkAttachfileModel from a Parcel runs this class's
     * constructor and restores the four extra fields.
     */
    public static final Parcelable.Creator<PrjWorkAttachfileModel> CREATOR = new Parcelable.Creator<PrjWorkAttachfileModel>() {
        @Override
        public PrjWorkAttachfileModel createFromParcel(Parcel source) {
            return new PrjWorkAttachfileModel(source);
        }

        @Override
        public PrjWorkAttachfileModel[] newArray(int size) {
            return new PrjWorkAttachfileModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int type() {
        return 1;
    }

    @Override
    public HashMap<String, String> buildPostData(int prjSeq, int progress) {
        return null;
    }

}
