/*
 * A menu node for a tree view built on TreeNode, holding an id, display text, a leaf flag and two
 * bookkeeping fields, requested and indexInArray. isGroup treats non-leaf items as groups, and
 * isRootLevel compares the inherited level with ROOT_LEVEL. getPrimaryKey combines the id with the
 * inherited type. PrjFolderModel.generateTreeTable creates these items, and the class is
 * Parcelable for passing between Android components.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvador.core.widget.treeview.TreeNode;

import java.util.Locale;

public class PrjMenuItem extends TreeNode implements Parcelable {
    public static final int ROOT_LEVEL = 1;
    private String id;
    private String text;
    private boolean leaf;
    private boolean requested;
    private int indexInArray;

    /**
     * True only when getLevel() equals 1; items from PrjFolderModel.generateTreeTable called with
     * parentLevel 0 are root level.
     */
    public boolean isRootLevel() {
        return getLevel() == ROOT_LEVEL;
    }

    public int getIndexInArray() {
        return indexInArray;
    }

    public void setIndexInArray(int indexInArray) {
        this.indexInArray = indexInArray;
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    public PrjMenuItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    /**
     * Concatenates id and type with no separator: id "12" with type 3 gives "123". A null id
     * becomes the text "null" in the key.
     */
    @Override
    public String getPrimaryKey() {
        return String.format(Locale.ENGLISH, "%s%s", id, getType());
    }

    /**
     * Items start as groups, since leaf defaults to false.
     */
    @Override
    public boolean isGroup() {
        return !leaf;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, text, leaf, requested and indexInArray in this order, which the Parcel
     * constructor repeats; level and type from TreeNode are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.text);
        dest.writeByte(this.leaf ? (byte) 1 : (byte) 0);
        dest.writeByte(this.requested ? (byte) 1 : (byte) 0);
        dest.writeInt(this.indexInArray);
    }

    protected PrjMenuItem(Parcel in) {
        this.id = in.readString();
        this.text = in.readString();
        this.leaf = in.readByte() != 0;
        this.requested = in.readByte() != 0;
        this.indexInArray = in.readInt();
    }

    /**
     * Lets the Android framework rebuild items and item arrays from a Parcel.
     */
    public static final Parcelable.Creator<PrjMenuItem> CREATOR = new Parcelable.Creator<PrjMenuItem>() {
        @Override
        public PrjMenuItem createFromParcel(Parcel source) {
            return new PrjMenuItem(source);
        }

        @Override
        public PrjMenuItem[] newArray(int size) {
            return new PrjMenuItem[size];
        }
    };
}
