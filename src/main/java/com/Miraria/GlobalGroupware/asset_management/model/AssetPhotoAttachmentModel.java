/*
 * Extends WriteAttachment with cn, id and mode strings and makes the whole object Parcelable.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.model.WriteAttachment;

public class AssetPhotoAttachmentModel extends WriteAttachment implements  Parcelable{
    private String cn;
    private String id;
    private String mode;

    public AssetPhotoAttachmentModel() {
    }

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

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first and this class's three strings after, in the order
        // the Parcel constructor reads them. Changing either side alone shifts every later value.
        super.writeToParcel(dest, flags);
        dest.writeString(this.cn);
        dest.writeString(this.id);
        dest.writeString(this.mode);
    }

    protected AssetPhotoAttachmentModel(Parcel in) {
        // super(in) must consume exactly what WriteAttachment.writeToParcel wrote before cn, id
        // and mode are read.
        super(in);
        this.cn = in.readString();
        this.id = in.readString();
        this.mode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AssetPhotoAttachmentModel> CREATOR = new Parcelable.Creator<AssetPhotoAttachmentModel>() {
        @Override
        public AssetPhotoAttachmentModel createFromParcel(Parcel source) {
            // Rebuilds through the protected constructor, so the parent's state is restored along
            // with cn, id and mode.
            return new AssetPhotoAttachmentModel(source);
        }

        @Override
        public AssetPhotoAttachmentModel[] newArray(int size) {
            return new AssetPhotoAttachmentModel[size];
        }
    };
}
