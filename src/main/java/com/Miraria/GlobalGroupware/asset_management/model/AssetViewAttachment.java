/*
 * Carries one attachment's file metadata (names, extension, directory, size, checksum and several
 * flags) and lets it cross Android component boundaries as a Parcelable. writeToParcel flattens
 * the fields into a Parcel in a fixed order. CREATOR rebuilds an object through the protected
 * Parcel constructor, which reads them back in that same order. For the attachment interface,
 * getName reports orgname and type reports 0.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.model.IWriteAttachment;

import java.util.HashMap;

public class AssetViewAttachment implements IWriteAttachment, Parcelable {

    /**
     * Android looks up this public static field by the name CREATOR to unparcel the class.
     * createFromParcel defers to the Parcel constructor, and newArray returns an array whose slots
     * are all null.
     */
    public static final Creator<AssetViewAttachment> CREATOR = new Creator<AssetViewAttachment>() {
        @Override
        public AssetViewAttachment createFromParcel(Parcel in) {
            return new AssetViewAttachment(in);
        }

        @Override
        public AssetViewAttachment[] newArray(int size) {
            return new AssetViewAttachment[size];
        }
    };
    private String cn;
    private String created_on;
    private String download;
    private String ext;
    private String ext_map;
    private String file_dir;
    private String filename;
    private double filesize;
    private String id;
    private String mchecksum;
    private String orgname;
    private String index;
    /**
     * These flags are kept as Strings and passed through as given, unlike note, which is a real
     * boolean.
     */
    private String is_office;
    private String is_photo;
    private String is_remote_file;
    private String is_review;
    private String item_id;
    private String remote_server;
    private String ucn;
    /**
     * note is the only boolean field and travels as a single byte in the Parcel.
     */
    private boolean note;
    private String pcn;

    @Override
    public int type() {
        return 0;
    }


    @Override
    public String getName() {
        // The display name is the orgname field, not filename, so a null orgname gives a null
        // name.
        return orgname;
    }

    @Override
    public HashMap<String, String> buildPostData(int category, int policy_id) {
        return null;
    }

    public boolean isNote() {
        return note;
    }

    public void setNote(boolean note) {
        this.note = note;
    }

    public String getPcn() {
        return pcn;
    }

    public void setPcn(String pcn) {
        this.pcn = pcn;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getExt_map() {
        return ext_map;
    }

    public void setExt_map(String ext_map) {
        this.ext_map = ext_map;
    }

    public String getFile_dir() {
        return file_dir;
    }

    public void setFile_dir(String file_dir) {
        this.file_dir = file_dir;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public double getFilesize() {
        return filesize;
    }

    public void setFilesize(double filesize) {
        this.filesize = filesize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMchecksum() {
        return mchecksum;
    }

    public void setMchecksum(String mchecksum) {
        this.mchecksum = mchecksum;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getIs_office() {
        return is_office;
    }

    public void setIs_office(String is_office) {
        this.is_office = is_office;
    }

    public String getIs_photo() {
        return is_photo;
    }

    public void setIs_photo(String is_photo) {
        this.is_photo = is_photo;
    }

    public String getIs_remote_file() {
        return is_remote_file;
    }

    public void setIs_remote_file(String is_remote_file) {
        this.is_remote_file = is_remote_file;
    }

    public String getIs_review() {
        return is_review;
    }

    public void setIs_review(String is_review) {
        this.is_review = is_review;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getRemote_server() {
        return remote_server;
    }

    public void setRemote_server(String remote_server) {
        this.remote_server = remote_server;
    }

    public String getUcn() {
        return ucn;
    }

    public void setUcn(String ucn) {
        this.ucn = ucn;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here and the read order in the Parcel constructor must match field for
        // field. Inserting or moving a field in only one place shifts every later value, for
        // example reading the filesize double from string bytes.
        dest.writeString(cn);
        dest.writeString(created_on);
        dest.writeString(download);
        dest.writeString(ext);
        dest.writeString(ext_map);
        dest.writeString(file_dir);
        dest.writeString(filename);
        // filesize is the one double, between filename and id, so its read must use readDouble at
        // the same position.
        dest.writeDouble(filesize);
        dest.writeString(id);
        dest.writeString(mchecksum);
        dest.writeString(orgname);
        dest.writeString(index);
        dest.writeString(is_office);
        dest.writeString(is_photo);
        dest.writeString(is_remote_file);
        dest.writeString(is_review);
        dest.writeString(item_id);
        dest.writeString(remote_server);
        dest.writeString(ucn);
        dest.writeByte((byte) (note ? 1 : 0));     //if note == true, byte == 1
        // pcn is written last, after the note byte, so a new field added at the end must also be
        // read after pcn.
        dest.writeString(pcn);

    }

    /**
     * With no arguments every String field starts null, filesize 0.0 and note false until the
     * setters fill them.
     */
    public AssetViewAttachment() {

    }

    /**
     * Rebuilds an object from a Parcel produced by writeToParcel. The Parcel cursor must sit at
     * the start of this object's data, since each read consumes the next value.
     */
    protected AssetViewAttachment(Parcel in) {
        this.cn = in.readString();
        this.created_on = in.readString();
        this.download = in.readString();
        this.ext = in.readString();
        this.ext_map = in.readString();
        this.file_dir = in.readString();
        this.filename = in.readString();
        this.filesize = in.readDouble();
        this.id = in.readString();
        this.mchecksum = in.readString();
        this.orgname = in.readString();
        this.index = in.readString();
        this.is_office = in.readString();
        this.is_photo = in.readString();
        this.is_remote_file = in.readString();
        this.is_review = in.readString();
        this.item_id = in.readString();
        this.remote_server = in.readString();
        this.ucn = in.readString();
        this.note = in.readByte() != 0;     //note == true if byte != 0
        this.pcn = in.readString();
    }
}
