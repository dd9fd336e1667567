/*
 * Tree node for an expense category: it extends TreeNode with category fields, reports itself as a
 * group whenever it is not a leaf, and uses its id as its key. Its eight own fields go through a
 * Parcel in a fixed order that the Parcel constructor reads back in the same sequence. A static
 * factory builds level-one header rows.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvador.core.widget.treeview.TreeNode;

public class ExpenseCategoryModel extends TreeNode implements Parcelable {
    private String  name;
    private String  id;
    private boolean is_static;
    private boolean leaf;
    private String title;
    private String cn;
    private String parent_id;
    private String section;

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean is_static() {
        return is_static;
    }

    public void setIs_static(boolean is_static) {
        this.is_static = is_static;
    }

    public ExpenseCategoryModel() {
    }

    public ExpenseCategoryModel(String name) {
        this.name = name;
    }

    /**
     * Supplies TreeNode's primary key from id, so two nodes with the same id share a key.
     */
    @Override
    public String getPrimaryKey() {
        return id;
    }

    /**
     * Builds a header row at level 1 with leaf false, so isGroup returns true. Name and title both
     * take the given title, and cn is set to "0".
     */
    public static ExpenseCategoryModel newInstanceForHeaderWithId(String id, String title) {
        ExpenseCategoryModel headerItem = new ExpenseCategoryModel();
        headerItem.setId(id);
        headerItem.setLeaf(false);
        headerItem.setLevel(1);
        headerItem.setName(title);
        headerItem.setTitle(title);
        headerItem.setCn("0");
        headerItem.setId("-1");
        return headerItem;
    }

    /**
     * Groups are exactly the non-leaf nodes, so a freshly built model, whose leaf defaults to
     * false, counts as a group.
     */
    @Override
    public boolean isGroup() {
        return !leaf;
    }

    /**
     * Writes only this class's own eight fields, with the booleans as single bytes; this order is
     * the contract that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeByte(this.is_static ? (byte) 1 : (byte) 0);
        dest.writeByte(this.leaf ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.cn);
        dest.writeString(this.parent_id);
        dest.writeString(this.section);
    }

    /**
     * Must read in exactly the write order. Swapping two readString calls would silently swap
     * their values, and a misplaced readByte would shift every later field.
     */
    protected ExpenseCategoryModel(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        this.is_static = in.readByte() != 0;
        this.leaf = in.readByte() != 0;
        this.title = in.readString();
        this.cn = in.readString();
        this.parent_id = in.readString();
        this.section = in.readString();
    }

    public static final Parcelable.Creator<ExpenseCategoryModel> CREATOR = new Parcelable
            .Creator<ExpenseCategoryModel>() {
        @Override
        public ExpenseCategoryModel createFromParcel(Parcel source) {
            return new ExpenseCategoryModel(source);
        }

        @Override
        public ExpenseCategoryModel[] newArray(int size) {
            return new ExpenseCategoryModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
