/*
 * Holds one task target person (id, group number, cn, user number and display name), carries it
 * across Android parcels, and turns it into a contact-tree item. The parcel constructor and
 * writeToParcel must read and write the five strings in the same order (userCn, groupNo, id,
 * userNo, username), or values land in the wrong fields after a round trip. convert is the bridge
 * to the contact tree: it keeps everything except id.
 */
package com.Miraria.GlobalGroupware.task.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

public class TaskTargetItem implements Parcelable {
    private String id;
    private String groupNo;
    private String userCn;
    private String userNo;
    private String username;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field has to be added
     * at the same position in both methods.
     */
    public TaskTargetItem(Parcel parcel) {
        userCn = parcel.readString();
        groupNo = parcel.readString();
        id = parcel.readString();
        userNo = parcel.readString();
        username = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userCn);
        dest.writeString(groupNo);
        dest.writeString(id);
        dest.writeString(userNo);
        dest.writeString(username);

    }

    /**
     * Android looks this field up by its exact name to rebuild instances from a parcel;
     * createFromParcel simply delegates to the parcel constructor.
     */
    public static final Parcelable.Creator<TaskTargetItem> CREATOR = new Parcelable.Creator<TaskTargetItem>() {

        @Override
        public TaskTargetItem[] newArray(int size) {
            return new TaskTargetItem[size];
        }

        @Override
        public TaskTargetItem createFromParcel(Parcel source) {
            return new TaskTargetItem(source);
        }
    };

    /**
     * Builds a contact-tree node in which cn, group number and user number go into a fresh
     * ContactTreeAttribute and username becomes the node text; id is not carried over.
     */
    public ContactTreeModelItem convert(){
        ContactTreeModelItem item = new ContactTreeModelItem();
        ContactTreeAttribute attribute = new ContactTreeAttribute();
        attribute.setCn(userCn);
        attribute.setGroupno(groupNo);
        attribute.setUserno(userNo);
        item.setAttributes(attribute);
        item.setText(username);
        return item;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    /**
     * Exposes the userCn field under the shorter name cn, matching ContactTreeAttribute.setCn used
     * in convert.
     */
    public String getCn() {
        return userCn;
    }

    public void setCn(String userCn) {
        this.userCn = userCn;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
