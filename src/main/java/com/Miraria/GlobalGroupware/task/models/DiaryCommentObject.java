/*
 * Holds one comment's author fields, time and text. Gson fills it through the no-argument
 * constructor, and the fields are copied across a Parcel one by one in a fixed order.
 */
package com.Miraria.GlobalGroupware.task.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment of a report or diary entry, read with Gson from the view reply ("comment" array).
 * Parcelable because it rides in the delete confirmation dialog.
 */
public class DiaryCommentObject implements Parcelable {
    private String id;
    private String userCn;
    private String userNo;
    private String groupname;
    private String username;
    private String day;
    private String comment;

    /**
     * Creates an empty instance with every field null until filled.
     */
    public DiaryCommentObject() {
    }

    /**
     * Reads the seven strings in the exact order writeToParcel writes them. Changing one side
     * without the other shifts every later field.
     */
    protected DiaryCommentObject(Parcel in) {
        id = in.readString();
        userCn = in.readString();
        userNo = in.readString();
        groupname = in.readString();
        username = in.readString();
        day = in.readString();
        comment = in.readString();
    }

    /**
     * Android uses this to rebuild instances when the object is read back from a Parcel or a
     * Bundle.
     */
    public static final Parcelable.Creator<DiaryCommentObject> CREATOR = new Parcelable.Creator<DiaryCommentObject>() {
        @Override
        public DiaryCommentObject createFromParcel(Parcel source) {
            return new DiaryCommentObject(source);
        }

        @Override
        public DiaryCommentObject[] newArray(int size) {
            return new DiaryCommentObject[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field may be null; writeString and readString carry null through as null.
        dest.writeString(id);
        dest.writeString(userCn);
        dest.writeString(userNo);
        dest.writeString(groupname);
        dest.writeString(username);
        dest.writeString(day);
        dest.writeString(comment);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserCn() {
        return userCn;
    }

    public void setUserCn(String userCn) {
        this.userCn = userCn;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Never null, the view passes it to Html.fromHtml.
     */
    public String getComment() {
        return comment == null ? "" : comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
