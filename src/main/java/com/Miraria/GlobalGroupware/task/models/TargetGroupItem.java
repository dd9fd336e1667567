/*
 * Names a group of report targets by number and name, and carries its TaskTargetItem list between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * order: name, then no, then the typed list. A parcel holds no field names, so any other order
 * reads values into the wrong fields. convertTarget turns the stored targets into
 * ContactTreeModelItem entries.
 */
package com.Miraria.GlobalGroupware.task.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.ArrayList;
import java.util.List;

public class TargetGroupItem implements Parcelable {
    private String no;
    private String name;
    private List<TaskTargetItem> target;

    public static final Creator<TargetGroupItem> CREATOR = new Parcelable.Creator<TargetGroupItem>() {
        @Override
        public TargetGroupItem[] newArray(int size) {
            return new TargetGroupItem[size];
        }

        @Override
        public TargetGroupItem createFromParcel(Parcel source) {
            return new TargetGroupItem(source);
        }
    };

    /**
     * Reads in the order writeToParcel writes. The list is created here, so an item rebuilt from a
     * parcel starts with a non-null target.
     */
    public TargetGroupItem(Parcel source) {
        name = source.readString();
        no = source.readString();
        target = new ArrayList<TaskTargetItem>(5);
        source.readTypedList(target, TaskTargetItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(no);
        dest.writeTypedList(target);
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TaskTargetItem> getTarget() {
        return target;
    }

    public void setTarget(List<TaskTargetItem> target) {
        this.target = target;
    }

    /**
     * Returns a new list with one converted entry per target, or an empty list when target is
     * null.
     */
    public List<ContactTreeModelItem> convertTarget() {
        List<ContactTreeModelItem> list = new ArrayList<ContactTreeModelItem>(5);
        if (target != null)
            for (TaskTargetItem taget : target) {
                list.add(taget.convert());
            }
        return list;
    }
}
