/*
 * Describes one project member (name, group, position, user number, selection state and related
 * ids) and can be passed between components as a Parcel. The public constructor sets only index,
 * name and username; every other field starts as null, or false for selected, until a setter runs.
 * writeToParcel writes the fields in an order that differs from their declaration order, and the
 * Parcel constructor reads that same order back.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PrjUserModel implements Parcelable {

    private String index;
    private String name;

    private String no;
    private String ucn;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getUcn() {
        return ucn;
    }

    public void setUcn(String ucn) {
        this.ucn = ucn;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Selection flag, false until set; it is parceled as a byte, so it survives a trip through a
     * Parcel.
     */
    private boolean selected;

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    private String cn;
    private String groupname;
    private String longname;
    private String position;
    private String username;
    private String userno;
    /**
     * Only index, name and username are set here; cn, groupname, longname, position, userno, no
     * and ucn stay null.
     */
    public PrjUserModel(String index, String name, String username) {
        this.index = index;
        this.name = name;
        this.username = username;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getLongname() {
        return longname;
    }

    public void setLongname(String longname) {
        this.longname = longname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserno() {
        return userno;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cn);
        dest.writeString(this.groupname);
        dest.writeString(this.index);
        dest.writeString(this.longname);
        dest.writeString(this.name);
        dest.writeString(this.position);
        dest.writeString(this.username);
        dest.writeString(this.userno);
        // selected is written as 1 or 0 and read back with readByte() != 0.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.no);
        dest.writeString(this.ucn);
    }

    /**
     * Reads the same order writeToParcel writes; swapping two string reads would silently exchange
     * those fields, since every one of them is a String.
     */
    protected PrjUserModel(Parcel in) {
        this.cn = in.readString();
        this.groupname = in.readString();
        this.index = in.readString();
        this.longname = in.readString();
        this.name = in.readString();
        this.position = in.readString();
        this.username = in.readString();
        this.userno = in.readString();
        this.selected = in.readByte() != 0;
        this.no = in.readString();
        this.ucn = in.readString();
    }

    /**
     * Creator the framework looks up to rebuild PrjUserModel from a Parcel through the protected
     * constructor.
     */
    public static final Creator<PrjUserModel> CREATOR = new Creator<PrjUserModel>() {
        @Override
        public PrjUserModel createFromParcel(Parcel source) {
            return new PrjUserModel(source);
        }

        @Override
        public PrjUserModel[] newArray(int size) {
            return new PrjUserModel[size];
        }
    };
}
