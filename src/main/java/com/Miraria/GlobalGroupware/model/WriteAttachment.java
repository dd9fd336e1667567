/*
 * Holds one attachment to be uploaded. The path constructor takes the file name and byte length
 * from the filesystem, and the remaining fields are filled by setters or by unparcelling. The
 * object travels between Android components through Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order. buildPostData flattens the fields
 * into form keys nested under an item index and a file index.
 */
package com.Miraria.GlobalGroupware.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WriteAttachment implements Parcelable, IWriteAttachment {
    private String name;
    private String filePath;
    /**
     * Starts as the generic binary MIME type and stays that way until setContentType replaces it.
     */
    private String contentType = "application/octet-stream";
    private long size;
    private String param;
    private List<NameValuePair> extraParams;
    /**
     * type() returns this value, and WriteModel compares it against TYPE_NOTE to tell notes apart
     * from attachments that count.
     */
    private int type = TYPE_FILE;
    private boolean error;
    /**
     * The four fields below are written into the post data by buildPostData under their own keys.
     */
    private String fileSizeFormat;
    private String uploadID;
    private String tmpName;
    private String typeFile;

    /**
     * File.length() returns 0 for a missing file, so a bad path still builds an object, with size
     * 0; for example "/sdcard/a/b.jpg" yields the name "b.jpg".
     */
    public WriteAttachment(String path) {
        File file = new File(path);
        this.filePath = path;
        this.name = file.getName();
        this.size = file.length();
    }


    public WriteAttachment() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.filePath);
        dest.writeString(this.contentType);
        dest.writeLong(this.size);
        dest.writeString(this.param);
        // A presence byte precedes the list so that a null list survives the round trip; the
        // reader builds a list only when it reads 1.
        if (this.extraParams == null){
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeList(this.extraParams);
        }
        dest.writeInt(this.type);
        // The boolean is stored as one byte; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.error ? 1 : 0));
        dest.writeString(this.fileSizeFormat);
        dest.writeString(this.uploadID);
        dest.writeString(this.tmpName);
        dest.writeString(this.typeFile);
    }

    /**
     * Must read the fields in the same order and with the same types that writeToParcel wrote
     * them; a single mismatch shifts every field after it.
     */
    protected WriteAttachment(Parcel in) {
        this.name = in.readString();
        this.filePath = in.readString();
        this.contentType = in.readString();
        this.size = in.readLong();
        this.param = in.readString();
        if(in.readByte() == 1) {
            this.extraParams = new ArrayList<>();
            // Uses NameValuePair's class loader to resolve the classes of the list elements.
            in.readList(this.extraParams, NameValuePair.class.getClassLoader());
        } else
            this.extraParams = null;

        this.type = in.readInt();
        this.error = in.readByte() != 0;
        this.fileSizeFormat = in.readString();
        this.uploadID = in.readString();
        this.tmpName = in.readString();
        this.typeFile = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<WriteAttachment> CREATOR = new Creator<WriteAttachment>() {
        @Override
        public WriteAttachment createFromParcel(Parcel source) {
            return new WriteAttachment(source);
        }

        @Override
        public WriteAttachment[] newArray(int size) {
            return new WriteAttachment[size];
        }
    };

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof WriteAttachment) {
            WriteAttachment attachment = (WriteAttachment) o;
            // Identity depends only on name and file path, so two objects for the same file are
            // equal even when their size, type or upload fields differ.
            return this.name.equals(attachment.getName()) &&
                    this.filePath.equals(attachment.getFilePath());
        }
        return false;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setType(int type){
        this.type = type;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public int type() {
        return type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void addExtraParams(String name, Object value) {
        // The list is created lazily with room for three pairs; value must be non-null because its
        // toString() is stored as the pair's value.
        if(extraParams == null) extraParams = new ArrayList<>(3);
        extraParams.add(new BasicNameValuePair(name, value.toString()));
    }

    public List<NameValuePair> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(List<NameValuePair> extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public HashMap<String, String> buildPostData(int items, int files) {
        HashMap<String, String> params = new HashMap<>();
        // Locale.ENGLISH keeps the indices in ASCII digits; items=0, files=2 gives
        // "items[0][file_info][files][2]", to which each field suffix is appended.
        String format = String.format(Locale.ENGLISH, "items[%d][file_info][files][%d]", items, files);
        params.put(format + "[name]", name);
        // The size goes out twice, under [size] and [filesize], and the name goes out under both
        // [name] and [orgname].
        params.put(format + "[size]", String.valueOf(size));
        params.put(format + "[type]", typeFile);
        params.put(format + "[tmp_name]", tmpName);
        // The error flag is sent as the string "1" or "0".
        params.put(format + "[error]", this.error ? "1" : "0");
        params.put(format + "[upload_id]", this.uploadID);
        params.put(format + "[file_size_format]", this.fileSizeFormat);
        params.put(format + "[filesize]", String.valueOf(size));
        params.put(format + "[orgname]", this.name);
        return params;
    }
}
