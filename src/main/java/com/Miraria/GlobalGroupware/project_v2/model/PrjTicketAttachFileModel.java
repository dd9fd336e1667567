/*
 * Extends the ticket attachment type with extra attachment fields (codes, extension map,
 * photo/review/remote/note flags, hash, path, mode and trseq) and makes the whole object
 * Parcelable. writeToParcel writes the parent's state first, then these fields in a fixed order.
 * The Parcel constructor reads the parent's state and then the same fields in the same order, so
 * any field added to one must be added at the same position in the other. CREATOR is what the
 * history model uses to rebuild lists of these attachments.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;

public class PrjTicketAttachFileModel extends TicketAttachFile implements Parcelable {

    private String cn;
    private String cn2;
    private String ext_map;
    private boolean is_photo;
    private boolean is_review;
    private boolean isremote;
    private String md5;
    private String pathinfo;
    private boolean note;

    /**
     * project mode
     */
    private String mode;


    private String trseq;

    /**
     * A newly named attachment gets mode "ticket"; an object rebuilt from a Parcel takes whatever
     * mode was written instead.
     */
    public PrjTicketAttachFileModel(String name) {
        super(name);
        this.mode = "ticket";
    }

    public String getTrseq() {
        return trseq;
    }

    public void setTrseq(String trseq) {
        this.trseq = trseq;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getCn2() {
        return cn2;
    }

    public void setCn2(String cn2) {
        this.cn2 = cn2;
    }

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

    public boolean isremote() {
        return isremote;
    }

    public void setIsremote(boolean isremote) {
        this.isremote = isremote;
    }

    public boolean isNote() {
        return note;
    }

    public void setNote(boolean note) {
        this.note = note;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPathinfo() {
        return pathinfo;
    }

    public void setPathinfo(String pathinfo) {
        this.pathinfo = pathinfo;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first because super(in) reads first; swapping the order would shift
        // every field that follows.
        super.writeToParcel(dest, flags);
        dest.writeString(this.cn);
        dest.writeString(this.cn2);
        dest.writeString(this.ext_map);
        // Each boolean takes one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.is_photo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_review ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isremote ? (byte) 1 : (byte) 0);
        dest.writeByte(this.note ? (byte) 1 : (byte) 0);
        dest.writeString(this.md5);
        dest.writeString(this.pathinfo);
        dest.writeString(this.mode);
        dest.writeString(this.trseq);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a mismatch silently assigns values to the
     * wrong fields rather than failing.
     */
    protected PrjTicketAttachFileModel(Parcel in) {
        super(in);
        this.cn = in.readString();
        this.cn2 = in.readString();
        this.ext_map = in.readString();
        this.is_photo = in.readByte() != 0;
        this.is_review = in.readByte() != 0;
        this.isremote = in.readByte() != 0;
        this.note = in.readByte() != 0;
        this.md5 = in.readString();
        this.pathinfo = in.readString();
        this.mode = in.readString();
        this.trseq = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Used by createTypedArrayList in PrjTicketHistoryResponseModel to rebuild attachment lists
     * element by element.
     */
    public static final Creator<PrjTicketAttachFileModel> CREATOR = new Creator<PrjTicketAttachFileModel>() {
        @Override
        public PrjTicketAttachFileModel createFromParcel(Parcel source) {
            return new PrjTicketAttachFileModel(source);
        }

        @Override
        public PrjTicketAttachFileModel[] newArray(int size) {
            return new PrjTicketAttachFileModel[size];
        }
    };
}
