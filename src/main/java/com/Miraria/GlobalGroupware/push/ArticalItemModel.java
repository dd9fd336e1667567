/*
 * Parcelable holder for one pushed article: sender, receiver, message, document id, timing fields
 * and a success flag. RequestManager.getId names it as the response class of its request. The
 * parcel constructor and writeToParcel must keep one field order, which differs from the
 * declaration order: the ten strings first, then pushTime, timestamp and the success byte.
 */
package com.Miraria.GlobalGroupware.push;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticalItemModel implements Parcelable {

    private String cn;
    private String id;
    private String type;
    private String menu;
    private String delta;
    private long timestamp;
    private String sender;
    private String recvUserCn;
    private String recvUserNo;
    private String message;
    private String docuId;
    private long pushTime;
    /**
     * Starts true, so an instance built with the no-argument constructor counts as successful
     * until set otherwise.
     */
    private boolean success = true;

    public ArticalItemModel() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so swapping any two reads silently mixes values.
     */
    public ArticalItemModel(Parcel in) {
        this.cn = in.readString();
        this.id = in.readString();
        this.type = in.readString();
        this.menu = in.readString();
        this.delta = in.readString();
        this.sender = in.readString();
        this.recvUserCn = in.readString();
        this.recvUserNo = in.readString();
        this.message = in.readString();
        this.docuId = in.readString();
        this.pushTime = in.readLong();
        this.timestamp = in.readLong();
        // Only a byte of 1 restores true; writeToParcel writes 1 or 0 for the flag.
        this.success = in.readByte() == 1;
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<ArticalItemModel> CREATOR = new Creator<ArticalItemModel>() {
        @Override
        public ArticalItemModel createFromParcel(Parcel in) {
            return new ArticalItemModel(in);
        }

        @Override
        public ArticalItemModel[] newArray(int size) {
            return new ArticalItemModel[size];
        }
    };

    /**
     * timestamp is declared before sender but written after pushTime, matching the read order in
     * the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cn);
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.menu);
        dest.writeString(this.delta);
        dest.writeString(this.sender);
        dest.writeString(this.recvUserCn);
        dest.writeString(this.recvUserNo);
        dest.writeString(this.message);
        dest.writeString(this.docuId);
        dest.writeLong(this.pushTime);
        dest.writeLong(this.timestamp);
        dest.writeByte((byte) (this.success ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCn() {
        return this.cn;
    }

    public void setCn(String mCn) {
        this.cn = mCn;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String mId) {
        this.id = mId;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String mType) {
        this.type = mType;
    }

    public String getMenu() {
        return this.menu;
    }

    public void setMenu(String mMenu) {
        this.menu = mMenu;
    }

    public String getDelta() {
        return this.delta;
    }

    public void setDelta(String mDelta) {
        this.delta = mDelta;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long mTimestamp) {
        this.timestamp = mTimestamp;
    }

    public String getSender() {
        return this.sender;
    }

    public void setSender(String mSender) {
        this.sender = mSender;
    }

    public String getRecvUserCn() {
        return this.recvUserCn;
    }

    public void setRecvUserCn(String mRecvUserCn) {
        this.recvUserCn = mRecvUserCn;
    }

    public String getRecvUserNo() {
        return this.recvUserNo;
    }

    public void setRecvUserNo(String mRecvUserNo) {
        this.recvUserNo = mRecvUserNo;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String mMessage) {
        this.message = mMessage;
    }

    public String getDocuId() {
        return this.docuId;
    }

    public void setDocuId(String mDocuId) {
        this.docuId = mDocuId;
    }

    public long getPushTime() {
        return this.pushTime;
    }

    public void setPushTime(long mPushTime) {
        this.pushTime = mPushTime;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean isSuccess) {
        this.success = isSuccess;
    }
}
