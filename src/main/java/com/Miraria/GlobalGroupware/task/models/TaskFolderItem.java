package com.Miraria.GlobalGroupware.task.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A destination folder offered when moving or copying a report or diary entry
 * (r=journalFolder / r=reportFolder, recursive). id is sent as "dst"; depth indents the row.
 */
public class TaskFolderItem implements Parcelable {
    private String id;
    /**
     * Folder trees elsewhere in the server send the label as "text"; both are read.
     */
    @SerializedName(value = "name", alternate = {"text"})
    private String name;
    @SerializedName(value = "depth", alternate = {"dept"})
    private int depth;

    public TaskFolderItem() {
    }

    protected TaskFolderItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        depth = in.readInt();
    }

    public static final Parcelable.Creator<TaskFolderItem> CREATOR = new Parcelable.Creator<TaskFolderItem>() {
        @Override
        public TaskFolderItem createFromParcel(Parcel source) {
            return new TaskFolderItem(source);
        }

        @Override
        public TaskFolderItem[] newArray(int size) {
            return new TaskFolderItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(depth);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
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
}
