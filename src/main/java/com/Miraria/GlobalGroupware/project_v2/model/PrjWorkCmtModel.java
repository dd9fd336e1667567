/*
 * Holds one comment on a work item: creator, index, date, text, a sequence string, two flags and a
 * list of attached files. It is Parcelable, writing the five strings, the two flag bytes and then
 * the file list in a fixed order that the Parcel constructor mirrors. The file list goes through
 * the typed-list calls, so its elements must be PrjTicketAttachFileModel objects, and they are
 * rebuilt by that class's CREATOR.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PrjWorkCmtModel implements Parcelable {

    private String creator;
    private String index;
    private String create_date;
    private String description;
    private String cseq_no;
    private boolean is_self;
    private boolean is_del;
    private List<PrjTicketAttachFileModel> file_list;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCseq_no() {
        return cseq_no;
    }

    public void setCseq_no(String cseq_no) {
        this.cseq_no = cseq_no;
    }

    public boolean is_self() {
        return is_self;
    }

    public void setIs_self(boolean is_self) {
        this.is_self = is_self;
    }

    public boolean is_del() {
        return is_del;
    }

    public void setIs_del(boolean is_del) {
        this.is_del = is_del;
    }

    public List<PrjTicketAttachFileModel> getFile_list() {
        return file_list;
    }

    public void setFile_list(List<PrjTicketAttachFileModel> file_list) {
        this.file_list = file_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.creator);
        dest.writeString(this.index);
        dest.writeString(this.create_date);
        dest.writeString(this.description);
        dest.writeString(this.cseq_no);
        dest.writeByte(this.is_self ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_del ? (byte) 1 : (byte) 0);
        // writeTypedList writes each element's own writeToParcel output without class names, which
        // is why the reader must name PrjTicketAttachFileModel.CREATOR; a null list is written as
        // a length of -1.
        dest.writeTypedList(this.file_list);
    }

    public PrjWorkCmtModel() {
    }

    protected PrjWorkCmtModel(Parcel in) {
        this.creator = in.readString();
        this.index = in.readString();
        this.create_date = in.readString();
        this.description = in.readString();
        this.cseq_no = in.readString();
        this.is_self = in.readByte() != 0;
        this.is_del = in.readByte() != 0;
        // createTypedArrayList returns null when the writer had a null list; otherwise it returns
        // a new ArrayList built element by element through that CREATOR.
        this.file_list = in.createTypedArrayList(PrjTicketAttachFileModel.CREATOR);
    }

    public static final Parcelable.Creator<PrjWorkCmtModel> CREATOR = new Parcelable.Creator<PrjWorkCmtModel>() {
        @Override
        public PrjWorkCmtModel createFromParcel(Parcel source) {
            return new PrjWorkCmtModel(source);
        }

        @Override
        public PrjWorkCmtModel[] newArray(int size) {
            return new PrjWorkCmtModel[size];
        }
    };
}
