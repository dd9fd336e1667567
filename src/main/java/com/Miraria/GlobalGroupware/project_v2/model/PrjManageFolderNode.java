/*
 * A folder node for a tree view built on TreeNode, holding an id, text, parent id and leaf flag
 * plus two bookkeeping fields, isRequested and indexInArray. getPrimaryKey returns the id, and
 * isGroup reports non-leaf nodes as groups. newInstanceForHeaderWithId builds a root header node.
 * The class is Parcelable, and only its six own fields travel through the parcel.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvador.core.widget.treeview.TreeNode;

public class PrjManageFolderNode extends TreeNode implements Parcelable {
    /**
     * Static but not final, so ID_ROOT and ROOT_LEVEL can both be reassigned at run time, and any
     * change is seen by every user of the class.
     */
    public static String ID_ROOT = "0_0";
    public static int ROOT_LEVEL = 1;

    private String id;
    private String text;
    private String parent_id;
    private boolean leaf;
    private boolean isRequested;
    private int indexInArray;

    public PrjManageFolderNode() {
    }

    /**
     * Unlike PrjMenuItem, the key is the bare id, so two nodes with the same id give the same key
     * whatever their level or type.
     */
    @Override
    public String getPrimaryKey() {
        return this.id;
    }

    /**
     * Non-leaf nodes count as groups; leaf defaults to false, so a fresh node is a group until
     * setLeaf(true) is called.
     */
    @Override
    public boolean isGroup() {
        return !leaf;
    }

    public boolean isRequested() {
        return isRequested;
    }

    public void setIsRequested(boolean requested) {
        isRequested = requested;
    }

    public int getIndexInArray() {
        return indexInArray;
    }

    public void setIndexInArray(int indexInArray) {
        this.indexInArray = indexInArray;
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

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The argument is the display text, not an id. Every header gets id ID_ROOT and level 1 and is
     * not a leaf, so it reports isGroup() true.
     */
    public static PrjManageFolderNode newInstanceForHeaderWithId(String text) {
        PrjManageFolderNode node = new PrjManageFolderNode();
        node.setId(ID_ROOT);
        node.setLeaf(false);
        node.setLevel(1);
        node.setText(text);
        return node;
    }

    /**
     * Writes id, text, parent_id, leaf, isRequested and indexInArray in that order, and the Parcel
     * constructor must read them in the same order. Level and type kept by TreeNode are not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.text);
        dest.writeString(this.parent_id);
        dest.writeByte(this.leaf ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRequested ? (byte) 1 : (byte) 0);
        dest.writeInt(this.indexInArray);
    }

    protected PrjManageFolderNode(Parcel in) {
        this.id = in.readString();
        this.text = in.readString();
        this.parent_id = in.readString();
        this.leaf = in.readByte() != 0;
        this.isRequested = in.readByte() != 0;
        this.indexInArray = in.readInt();
    }

    /**
     * Lets the Android framework rebuild nodes and node arrays from a Parcel.
     */
    public static final Parcelable.Creator<PrjManageFolderNode> CREATOR = new Parcelable.Creator<PrjManageFolderNode>() {
        @Override
        public PrjManageFolderNode createFromParcel(Parcel source) {
            return new PrjManageFolderNode(source);
        }

        @Override
        public PrjManageFolderNode[] newArray(int size) {
            return new PrjManageFolderNode[size];
        }
    };
}
