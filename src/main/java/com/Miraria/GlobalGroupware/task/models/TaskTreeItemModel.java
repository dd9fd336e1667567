/*
 * Carries the fields of one tree row and copies all nine of them across a Parcel. The constructor
 * sets the six fields that describe the row, while count, total and type stay 0 until set
 * afterwards. getType and setType serve the section list, which reads the flags through
 * ISectionListItem.
 */
package com.Miraria.GlobalGroupware.task.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.views.sectionlistview.ISectionListItem;

/**
 * One row of the report/diary folder tree (r=getList). mod tells the kind of box ("report" opens
 * reports, anything else diaries), strtype is the row's server type ("text", "my", "shared",
 * "item", "trash", ...) and key the id sent with list requests. type holds the section flags set
 * by TaskTreeModel.
 */
public class TaskTreeItemModel implements ISectionListItem, Parcelable {

    private int id;
    private String name;
    private int depth;
    private String mod;
    private String strtype;
    private String key;
    private int count;
    private int total;
    private int type;

    /**
     * count, total and type are not parameters here, so they start at 0.
     */
    public TaskTreeItemModel(int id, String name, int depth, String mod, String strtype, String key) {
        this.id = id;
        this.name = name;
        this.depth = depth;
        this.mod = mod;
        this.strtype = strtype;
        this.key = key;
    }

    /**
     * Reads in the same order as writeToParcel, with ints and strings interleaved. Each read must
     * line up with the write of the same field.
     */
    protected TaskTreeItemModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        depth = in.readInt();
        mod = in.readString();
        strtype = in.readString();
        key = in.readString();
        count = in.readInt();
        total = in.readInt();
        type = in.readInt();
    }

    /**
     * Android uses this to rebuild rows read back from a Parcel, for example out of a Bundle.
     */
    public static final Parcelable.Creator<TaskTreeItemModel> CREATOR = new Parcelable.Creator<TaskTreeItemModel>() {
        @Override
        public TaskTreeItemModel createFromParcel(Parcel source) {
            return new TaskTreeItemModel(source);
        }

        @Override
        public TaskTreeItemModel[] newArray(int size) {
            return new TaskTreeItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(depth);
        dest.writeString(mod);
        dest.writeString(strtype);
        dest.writeString(key);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeInt(type);
    }

    /**
     * Section flags used through ISectionListItem; the value is 0 until setType is called.
     */
    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * mod and strtype have no setters, so they change only through the constructor or a Parcel.
     */
    public String getMod() {
        return mod;
    }

    public String getStrtype() {
        return strtype;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
