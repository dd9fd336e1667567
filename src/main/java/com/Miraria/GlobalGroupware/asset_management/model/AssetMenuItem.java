/*
 * Represents one node of an asset menu tree built on TreeNode. It carries the asset id, which
 * serves as the node's primary key, along with display labels, grouping values and flags for
 * children, leaf state and whether the node's data has been requested. isGroup reports hasChild,
 * and isRootLevel compares the inherited level with ROOT_LEVEL. The class is Parcelable and writes
 * and reads its own fields in one fixed order; fields inherited from TreeNode are neither written
 * nor read, so they are not carried across a parcel.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalvador.core.widget.treeview.TreeNode;

public class AssetMenuItem extends TreeNode implements Parcelable {
    public static final int ROOT_LEVEL = 1;
    private String assetId;
    private boolean hasChild;
    private String title;
    private String cn;
    private String index;
    private String groupNo;
    private String seq;
    private String groupName;
    private String name;
    private boolean leaf;
    private String typeMenu;
    private boolean requested;
    private int indexInArray;

    // The category id is the second "_"-separated part of the asset id
    public String getCateId(){
        // Splits on the regex "_", which matches a literal underscore, so "3_12_7" yields "12". An
        // id without an underscore throws ArrayIndexOutOfBoundsException, and a null id throws
        // NullPointerException.
        return assetId.split("_")[1];
    }

    @Override
    public String getPrimaryKey() {
        return assetId;
    }

    @Override
    public boolean isGroup() {
        // Group state follows hasChild only; leaf is a separate flag and is not consulted.
        return hasChild;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRootLevel() {
        return getLevel() == ROOT_LEVEL;
    }

    public String getCn() {
        return cn;
    }

    public String getIndex() {
        return index;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public String getSeq() {
        return seq;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    public void setTypeMenu(String typeMenu) {
        this.typeMenu = typeMenu;
    }

    public boolean isDontHaveList() {
        // True only when typeMenu is exactly "folder". A null or empty typeMenu gives false, and
        // the check is case-sensitive.
        return !TextUtils.isEmpty(typeMenu) ? typeMenu.equals("folder") : false;
    }

    public int getIndexInArray() {
        return indexInArray;
    }

    public void setIndexInArray(int indexInArray) {
        this.indexInArray = indexInArray;
    }


    public AssetMenuItem() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field, or every later value is read into the wrong field.
        dest.writeString(this.assetId);
        // Each boolean travels as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.hasChild ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.cn);
        dest.writeString(this.index);
        dest.writeString(this.groupNo);
        dest.writeString(this.seq);
        dest.writeString(this.groupName);
        dest.writeString(this.name);
        dest.writeByte(this.leaf ? (byte) 1 : (byte) 0);
        dest.writeString(this.typeMenu);
        dest.writeByte(this.requested ? (byte) 1 : (byte) 0);
        dest.writeInt(this.indexInArray);
    }

    protected AssetMenuItem(Parcel in) {
        this.assetId = in.readString();
        this.hasChild = in.readByte() != 0;
        this.title = in.readString();
        this.cn = in.readString();
        this.index = in.readString();
        this.groupNo = in.readString();
        this.seq = in.readString();
        this.groupName = in.readString();
        this.name = in.readString();
        this.leaf = in.readByte() != 0;
        this.typeMenu = in.readString();
        this.requested = in.readByte() != 0;
        this.indexInArray = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this static CREATOR for Parcelable types; newArray only allocates an empty
     * array of the given size.
     */
    public static final Parcelable.Creator<AssetMenuItem> CREATOR = new Parcelable.Creator<AssetMenuItem>() {
        @Override
        public AssetMenuItem createFromParcel(Parcel source) {
            return new AssetMenuItem(source);
        }

        @Override
        public AssetMenuItem[] newArray(int size) {
            return new AssetMenuItem[size];
        }
    };
}
