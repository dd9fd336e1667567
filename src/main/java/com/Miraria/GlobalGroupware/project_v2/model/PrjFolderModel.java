/*
 * Holds a folder listing: a success flag, permission flags in AttrEntity, and PrjFolderRow
 * entries. generateTreeTable turns the rows into PrjMenuItem nodes one level below a given parent
 * and tags each with a header type. Because PrjMenuItem's primary key joins id and type, the same
 * folder id under two header values yields two distinct keys. AttrEntity is Parcelable, so the
 * permission flags can be passed between Android components.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PrjFolderModel {
    private boolean success;
    private AttrEntity attr;
    private List<PrjFolderRow> rows;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setAttr(AttrEntity attr) {
        this.attr = attr;
    }

    public void setRows(List<PrjFolderRow> rows) {
        this.rows = rows;
    }

    public boolean isSuccess() {
        return success;
    }

    public AttrEntity getAttr() {
        return attr;
    }

    public List<PrjFolderRow> getRows() {

        return rows;
    }

    /**
     * Builds one PrjMenuItem per row in list order, copying id, leaf and text; the row's parent_id
     * and its own type are not copied. Each item gets level parentLevel + 1, so rows expanded
     * under a level-1 node become level 2, and every item gets type header. With null rows it
     * returns an empty PrjTreeList.
     */
    public PrjTreeList generateTreeTable(int parentLevel, int header) {
        PrjTreeList groups = new PrjTreeList();
        if (getRows() != null) {
            for (PrjFolderRow item : getRows()) {
                PrjMenuItem group = new PrjMenuItem();
                group.setId(item.getId());
                group.setLeaf(item.isLeaf());
                group.setText(item.getText());
                group.setLevel(parentLevel + 1);
                group.setType(header);
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * inner class
     */
    public static class PrjFolderRow {
        private String id;
        private String text;
        private String parent_id;
        /**
         * Carried into PrjMenuItem, where a leaf gives isGroup() false and a non-leaf becomes an
         * expandable group.
         */
        private boolean leaf;
        /**
         * Kept on the row but not passed on by generateTreeTable, which uses its header argument
         * instead.
         */
        private int type;

        public PrjFolderRow() {
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setLeaf(boolean leaf) {
            this.leaf = leaf;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public boolean isLeaf() {
            return leaf;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * The parcel layout is three bytes in the order is_writer, is_admin, is_user_writer. The
     * Parcel constructor reads them back in the same order, and each nonzero byte means true.
     */
    public static class AttrEntity implements Parcelable {

        private boolean is_writer;
        private boolean is_admin;
        private boolean is_user_writer;

        public void setIs_writer(boolean is_writer) {
            this.is_writer = is_writer;
        }

        public void setIs_admin(boolean is_admin) {
            this.is_admin = is_admin;
        }

        public void setIs_user_writer(boolean is_user_writer) {
            this.is_user_writer = is_user_writer;
        }

        public boolean isIs_writer() {
            return is_writer;
        }

        public boolean isIs_admin() {
            return is_admin;
        }

        public boolean isIs_user_writer() {
            return is_user_writer;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.is_writer ? (byte) 1 : (byte) 0);
            dest.writeByte(this.is_admin ? (byte) 1 : (byte) 0);
            dest.writeByte(this.is_user_writer ? (byte) 1 : (byte) 0);
        }

        public AttrEntity() {
        }

        protected AttrEntity(Parcel in) {
            this.is_writer = in.readByte() != 0;
            this.is_admin = in.readByte() != 0;
            this.is_user_writer = in.readByte() != 0;
        }

        /**
         * Lets the Android framework rebuild AttrEntity instances and arrays from a Parcel.
         */
        public static final Creator<AttrEntity> CREATOR = new Creator<AttrEntity>() {
            @Override
            public AttrEntity createFromParcel(Parcel source) {
                return new AttrEntity(source);
            }

            @Override
            public AttrEntity[] newArray(int size) {
                return new AttrEntity[size];
            }
        };
    }
}
