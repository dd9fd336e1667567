/*
 * Carries one archive folder through the tree screens and across Android Parcels. writeToParcel
 * and the Parcel constructor must keep the same field order, because a Parcel stores values
 * without names. childs is written as a typed list, so a folder travels with its whole subtree,
 * each child rebuilt through CREATOR.
 */
package com.Miraria.GlobalGroupware.archives.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

import java.util.ArrayList;

/**
 * One folder of the archive tree as the server lists it (id, pid, name, menu_type, has_child,
 * has_click), with what the screens keep on it: its section type, group (7 company, 8 my, 9
 * read requests), open state, depth and the children built by TreeRows.
 */
public class TreeModel implements ISectionListItem, Parcelable {
    private String id;
    private String pid;
    private String name;
    private int menu_type;
    private boolean has_child;
    private boolean has_click;
    private int type;
    private int groupType;
    private boolean selected;
    private int depth;
    /**
     * Starts empty and is never reassigned, so readTypedList has a list to fill and writeTypedList
     * never sees null.
     */
    private ArrayList<TreeModel> childs = new ArrayList<>();

    public TreeModel() {
    }

    protected TreeModel(Parcel in) {
        id = in.readString();
        pid = in.readString();
        name = in.readString();
        menu_type = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        has_child = in.readByte() != 0;
        has_click = in.readByte() != 0;
        type = in.readInt();
        groupType = in.readInt();
        selected = in.readByte() != 0;
        depth = in.readInt();
        // Recursive: CREATOR builds each child through this same constructor, which reads that
        // child's own children in turn.
        in.readTypedList(childs, CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild a TreeModel, and readTypedList above
     * uses it for every child.
     */
    public static final Creator<TreeModel> CREATOR = new Creator<TreeModel>() {
        @Override
        public TreeModel createFromParcel(Parcel in) {
            return new TreeModel(in);
        }

        @Override
        public TreeModel[] newArray(int size) {
            return new TreeModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pid);
        dest.writeString(name);
        dest.writeInt(menu_type);
        dest.writeByte((byte) (has_child ? 1 : 0));
        dest.writeByte((byte) (has_click ? 1 : 0));
        dest.writeInt(type);
        dest.writeInt(groupType);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(depth);
        dest.writeTypedList(childs);
    }

    @Override
    public int describeContents() {
        // 0 because none of the written values is a file descriptor.
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public int getMenu_type() {
        return menu_type;
    }

    public boolean isHas_child() {
        return has_child;
    }

    public boolean isHas_click() {
        return has_click;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<TreeModel> getChilds() {
        return childs;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Returns this so the depth can be set inside a larger expression, such as adding a node to a
     * list in the same call.
     */
    public TreeModel setDepth(int depth) {
        this.depth = depth;
        return this;
    }
}
