/*
 * Carries a time-zone choice as three strings: offset, nation and zone name. toString formats it
 * for display, and writeToParcel packs it in the fixed order gmt, nation, timezone that the Parcel
 * constructor reads back.
 */
package com.Miraria.GlobalGroupware.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

public class CalTimeZoneItem extends GlobalParcelable implements Parcelable {
	private String  gmt;
	private String nation;
	private String timezone;
	

	/**
	 * Arguments come in the order timezone, gmt, nation, which differs from the Parcel order, so
	 * positional callers must pass them with care.
	 */
	public CalTimeZoneItem(String timezone, String gmt, String nation) {
		super();
		this.timezone = timezone;
		this.gmt = gmt;
		this.nation = nation;
	}

	public CalTimeZoneItem() {
		super();
	}
	
	public CalTimeZoneItem(Parcel in) {
		this.gmt=in.readString();
		this.nation=in.readString();
		this.timezone=in.readString();
	}
	
	@Override
	public String toString() {
		// Falls back to the zone name when nation is null; for example, nation null, timezone
		// "Asia/Seoul" and gmt "+09:00" give "Asia/Seoul(+09:00)".
		return (null==nation?timezone : nation)+"("+getGmt()+")";
	}

	public static final Parcelable.Creator<CalTimeZoneItem> CREATOR = new Parcelable.Creator<CalTimeZoneItem>() {

		@Override
		public CalTimeZoneItem[] newArray(int size) {
			return new CalTimeZoneItem[size];
		}

		@Override
		public CalTimeZoneItem createFromParcel(Parcel in) {
			return new CalTimeZoneItem(in);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the reads in the Parcel constructor.
		dest.writeString(this.gmt);
		dest.writeString(this.nation);
		dest.writeString(this.timezone);
	}

	/**
	 * @return the gmt
	 */
	public String getGmt() {
		return gmt;
	}

	/**
	 * @param gmt the gmt to set
	 */
	public void setGmt(String gmt) {
		this.gmt = gmt;
	}

	/**
	 * @return the nation
	 */
	public String getNation() {
		return nation;
	}

	/**
	 * @param nation the nation to set
	 */
	public void setNation(String nation) {
		this.nation = nation;
	}

	/**
	 * @return the timezone
	 */
	public String getTimezone() {
		return timezone;
	}

	/**
	 * @param timezone the timezone to set
	 */
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
}
