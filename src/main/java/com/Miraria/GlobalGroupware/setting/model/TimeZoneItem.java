/*
 * Holds one time zone entry (gmt and zone strings plus a city list) that can travel in a Parcel,
 * and lazily joins the cities for display. Instances come only from a Parcel, because the Parcel
 * constructor is the only one.
 */
package com.Miraria.GlobalGroupware.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneItem implements Parcelable {

	private String gmt;
	private String zone;
	private List<String> city;
	private String cityStr;

	public String getCityStr() {
		// The joined string is built once and cached: ["A","B"] becomes "A, B" once the trailing
		// ", " is cut, and a null or empty list gives "". A later setCity does not refresh it
		// unless setCityStr(null) is called first.
		if (cityStr == null) {
			final StringBuffer buffer = new StringBuffer();
			if (city != null) {
				for (String string : city) {
					buffer.append(string + ", ");
				}
			}

			if (buffer.length() > 0)
				buffer.delete(buffer.length() - 2, buffer.length());

			cityStr = buffer.toString();
		}
		return cityStr;
	}

	/**
	 * Reads fields in the order writeToParcel writes them (gmt, zone, then cities), so both orders
	 * must change together. cityStr is not parcelled and is rebuilt on demand.
	 */
	public TimeZoneItem(Parcel parcel) {
		gmt = parcel.readString();
		zone = parcel.readString();
		city = new ArrayList<String>();
		parcel.readStringList(city);
	}

	public String getGmt() {
		return gmt;
	}

	public void setGmt(String gmt) {
		this.gmt = gmt;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public List<String> getCity() {
		return city;
	}

	public void setCity(List<String> city) {
		this.city = city;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gmt);
		dest.writeString(zone);
		dest.writeStringList(city);
	}

	public static final Parcelable.Creator<TimeZoneItem> CREATOR = new Parcelable.Creator<TimeZoneItem>() {

		@Override
		public TimeZoneItem[] newArray(int size) {
			return new TimeZoneItem[size];
		}

		@Override
		public TimeZoneItem createFromParcel(Parcel source) {
			return new TimeZoneItem(source);
		}
	};

	public void setCityStr(String cityStr) {
		this.cityStr = cityStr;
	}

}
