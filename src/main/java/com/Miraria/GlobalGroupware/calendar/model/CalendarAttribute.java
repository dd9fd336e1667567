package com.Miraria.GlobalGroupware.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Folder permissions passed through a Parcel. The parcel order is foldername, then iswrite,
 * isedit, isdel, isadmin.
 */
public class CalendarAttribute implements Parcelable{
	private String foldername;
	private boolean iswrite;
	private boolean isedit;
	private boolean isdel;
	private boolean isadmin;
	
	public static final Parcelable.Creator<CalendarAttribute> CREATOR = new Parcelable.Creator<CalendarAttribute>() {
		
		@Override
		public CalendarAttribute[] newArray(int size) {
			return new CalendarAttribute[size];
		}
		
		@Override
		public CalendarAttribute createFromParcel(Parcel source) {
			return new CalendarAttribute(source);
		}
	};


	/**
	 * True when any of edit, delete or admin is set. iswrite plays no part, and the false term
	 * changes nothing.
	 */
	public boolean needEdit(){
		return isedit||false||isadmin||isdel;
	}
	public CalendarAttribute() {
		super();
	}
	
	/**
	 * Must read in exactly the order writeToParcel writes. Each flag is one byte, and only 1 reads
	 * as true.
	 */
	public CalendarAttribute(Parcel in) {
		super();
		this.foldername=in.readString();
		this.iswrite=(1==in.readByte());
		this.isedit=(1==in.readByte());
		this.isdel=(1==in.readByte());
		this.isadmin=(1==in.readByte());
	}

	/**
	 * @return the foldername
	 */
	public String getFoldername() {
		return foldername;
	}
	/**
	 * @param foldername the foldername to set
	 */
	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}
	/**
	 * @return the iswrite
	 */
	public boolean isIswrite() {
		return iswrite;
	}
	/**
	 * @param iswrite the iswrite to set
	 */
	public void setIswrite(boolean iswrite) {
		this.iswrite = iswrite;
	}
	/**
	 * @return the isedit
	 */
	public boolean isIsedit() {
		return isedit;
	}
	/**
	 * @param isedit the isedit to set
	 */
	public void setIsedit(boolean isedit) {
		this.isedit = isedit;
	}
	/**
	 * @return the isdel
	 */
	public boolean isIsdel() {
		return isdel;
	}
	/**
	 * @param isdel the isdel to set
	 */
	public void setIsdel(boolean isdel) {
		this.isdel = isdel;
	}
	/**
	 * @return the isadmin
	 */
	public boolean isIsadmin() {
		return isadmin;
	}
	/**
	 * @param isadmin the isadmin to set
	 */
	public void setIsadmin(boolean isadmin) {
		this.isadmin = isadmin;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(foldername);
		// One byte per flag, 1 or 0, in the same order the Parcel constructor reads them.
		parcel.writeByte((byte) (iswrite?1:0));
		parcel.writeByte((byte) (isedit?1:0));
		parcel.writeByte((byte) (isdel?1:0));
		parcel.writeByte((byte) (isadmin?1:0));

	}
	
}
