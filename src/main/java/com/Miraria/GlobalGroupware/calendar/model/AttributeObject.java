/*
 * Holds two flags and a folder string and moves them across Android Parcels. writeToParcel writes
 * top, share, then folder, and the Parcel constructor reads them back in that same order, so the
 * two sides must always change together.
 */
package com.Miraria.GlobalGroupware.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AttributeObject implements Parcelable{
	public AttributeObject(Parcel in) {
		// Booleans travel as single bytes, 1 for true and 0 for false; any other byte reads back
		// as false.
		this.top=(1==in.readByte());
		this.share=(1==in.readByte());
		this.folder=in.readString();
	}

	public static final Parcelable.Creator<AttributeObject> CREATOR = new Parcelable.Creator<AttributeObject>() {
	
		@Override
		public AttributeObject[] newArray(int size) {
			return new AttributeObject[size];
		}
	
		@Override
		public AttributeObject createFromParcel(Parcel in) {
			return new AttributeObject(in);
		}
	};

	private boolean top;
	private boolean share;
	private String folder;

	public AttributeObject(boolean top, boolean share, String folder) {
		super();
		this.top = top;
		this.share = share;
		this.folder = folder;
	}

	public AttributeObject() {
		super();
	}

	/**
	 * @return the top
	 */
	public boolean isTop() {
		return top;
	}

	/**
	 * @param top the top to set
	 */
	public void setTop(boolean top) {
		this.top = top;
	}

	/**
	 * @return the share
	 */
	public boolean isShare() {
		return share;
	}

	/**
	 * @param share the share to set
	 */
	public void setShare(boolean share) {
		this.share = share;
	}

	/**
	 * @return the folder
	 */
	public String getFolder() {
		return folder;
	}

	/**
	 * @param folder the folder to set
	 */
	public void setFolder(String folder) {
		this.folder = folder;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order here must match the reads in the Parcel constructor, or the values would
		// shift into the wrong fields.
		parcel.writeByte((byte) (true==this.top?1:0));
		parcel.writeByte((byte) (true==this.share?1:0));
		parcel.writeString(this.folder);
	}

}
