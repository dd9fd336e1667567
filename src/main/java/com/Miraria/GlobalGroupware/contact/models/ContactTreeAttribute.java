/*
 * Holds the identity and placement data of one contact tree node: the top and share flags, folder,
 * type, and user details such as cn, groupno, userno, email, duty and position.
 * ContactTreeModelItem.parseJson fills it from each node's JSON attributes, and the node relies on
 * it for equality, isUser checks and selection matching by email. It is Serializable and
 * Parcelable, and the parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.Miraria.GlobalGroupware.contact.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactTreeAttribute implements Serializable, Parcelable {
    /**
     * Values compared against type; ContactTreeModelItem.isUser tests for TYPE_USER.
     */
    public static final String TYPE_GROUP = "org";
    public static final String TYPE_USER = "user";
    /**
     * Required by Parcelable. ContactTreeModelItem restores its attributes through readParcelable,
     * which locates this creator.
     */
    public static final Parcelable.Creator<ContactTreeAttribute> CREATOR = new Parcelable.Creator<ContactTreeAttribute>() {
        @Override
        public ContactTreeAttribute createFromParcel(Parcel source) {
            return new ContactTreeAttribute(source);
        }

        @Override
        public ContactTreeAttribute[] newArray(int size) {
            return new ContactTreeAttribute[size];
        }
    };
    private static final long serialVersionUID = 1L;
    private boolean top;
    private boolean share;
    /**
     * folder, type, userno and email start as empty strings rather than null, though setters or
     * parceling can still make them null.
     */
    private String folder = "";
    private String type = "";


    private String cn;
    private String groupno;
    private String rankno;
    private String userno = "";
    private String groupname ;


    private String duty;
    private String dutyno;

    private String email = "";


    private String position;
    private String username;

    public ContactTreeAttribute() {
    }

    /**
     * Reads two booleans as bytes and then twelve strings. A new field must be added at the same
     * position here and in writeToParcel, otherwise every later value lands in the wrong field.
     */
    protected ContactTreeAttribute(Parcel in) {
        this.top = in.readByte() != 0;
        this.share = in.readByte() != 0;
        this.folder = in.readString();
        this.type = in.readString();
        this.cn = in.readString();
        this.groupno = in.readString();
        this.rankno = in.readString();
        this.userno = in.readString();
        this.email = in.readString();
        this.position = in.readString();
        this.username = in.readString();
        this.duty = in.readString();
        this.dutyno = in.readString();
        this.groupname = in.readString();
    }

    public String convertUserId() {
        // Builds a user key from cn (used twice), groupno and userno. For example, cn "a", groupno
        // "3" and userno "12" give "user:a_3:a_12". String.format writes a null part as "null".
        return String.format("user:%s_%s:%s_%s", getCn(), getGroupno(), getCn(), getUserno());
    }

    public JSONObject toJSonObject() throws JSONException {
        // Only email is put into the JSON; every other field is left out.
        JSONObject oJson = new JSONObject();
        oJson.put("email", email);
        return oJson;
    }

    public String getRankno() {
        return rankno;
    }

    public void setRankno(String rankno) {
        this.rankno = rankno;
    }

    public String getDutyno() {
        return dutyno;
    }

    public void setDutyno(String dutyno) {
        this.dutyno = dutyno;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when this folder is non-null and matches the other's folder. Because folder starts
        // empty, two instances whose folder was never set compare equal. Otherwise it falls back
        // to identity.
        if (o != null && o instanceof ContactTreeAttribute) {
            ContactTreeAttribute att = (ContactTreeAttribute) o;
            if (this.folder != null && this.folder.equals(att.getFolder()))
                return true;
        }
        return super.equals(o);
    }


    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getUserno() {
        return userno;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getGroupno() {
        return groupno;
    }

    public void setGroupno(String groupno) {
        this.groupno = groupno;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0 bytes, and the string order below must mirror the parcel
        // constructor.
        dest.writeByte(this.top ? (byte) 1 : (byte) 0);
        dest.writeByte(this.share ? (byte) 1 : (byte) 0);
        dest.writeString(this.folder);
        dest.writeString(this.type);
        dest.writeString(this.cn);
        dest.writeString(this.groupno);
        dest.writeString(this.rankno);
        dest.writeString(this.userno);
        dest.writeString(this.email);
        dest.writeString(this.position);
        dest.writeString(this.username);
        dest.writeString(this.duty);
        dest.writeString(this.dutyno);
        dest.writeString(this.groupname);
    }
}
