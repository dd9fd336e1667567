/*
 * Parcelable holder for a tree node's attributes, so the node can travel between Android
 * components in a Bundle or Intent. Fields are written and read in one fixed order, with each
 * boolean as one byte.
 */
package com.Miraria.GlobalGroupware.contact.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * "attributes" of an address-book / board tree node: its kind (type; an organisation member has
 * cn, userno and groupno), whether it is a top node or shared, and the folder it stands for.
 */
public class Attribute implements Parcelable {

	/**
	 * Empty rather than null for instances built with the no-argument constructor; a parcelled
	 * null still reads back as null.
	 */
	private String type = "";
	private String cn;
	private String userno;
	private String groupno;
	private boolean top;
	private boolean share;
	private String folder;

	public Attribute() {
	}

	protected Attribute(Parcel in) {
		type = in.readString();
		cn = in.readString();
		userno = in.readString();
		groupno = in.readString();
		// Any non-zero byte reads as true, and writeToParcel only writes 0 or 1.
		top = in.readByte() != 0;
		share = in.readByte() != 0;
		folder = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor.
		dest.writeString(type);
		dest.writeString(cn);
		dest.writeString(userno);
		dest.writeString(groupno);
		dest.writeByte((byte) (top ? 1 : 0));
		dest.writeByte((byte) (share ? 1 : 0));
		// A new field must be written here and read in the Parcel constructor at the same
		// position, or every later field shifts.
		dest.writeString(folder);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	/**
	 * The framework uses this static CREATOR to rebuild single instances and arrays from a Parcel.
	 */
	public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
		@Override
		public Attribute createFromParcel(Parcel in) {
			return new Attribute(in);
		}

		@Override
		public Attribute[] newArray(int size) {
			return new Attribute[size];
		}
	};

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

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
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
}
