/*
 * Wraps a list of TimeZoneItem so the whole list can pass through a Parcel. writeToParcel writes
 * it as a typed list, and the Parcel constructor reads it back with TimeZoneItem.CREATOR.
 */
package com.Miraria.GlobalGroupware.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneModel implements Parcelable{
	
	/**
	 * Initialised before the constructor body runs, so readTypedList has a list to fill.
	 */
	private List<TimeZoneItem> data = new ArrayList<TimeZoneItem>();

	public TimeZoneModel(Parcel parcel) {
		parcel.readTypedList(data, TimeZoneItem.CREATOR);
	}

	public List<TimeZoneItem> getData() {
		return data;
	}

	public void setData(List<TimeZoneItem> data) {
		this.data = data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(data);
	}
	
	public static final Parcelable.Creator<TimeZoneModel> CREATOR = new Parcelable.Creator<TimeZoneModel>() {
		@Override
		public TimeZoneModel[] newArray(int size) {
			return new TimeZoneModel[size];
		}
		@Override
		public TimeZoneModel createFromParcel(Parcel source) {
			return new TimeZoneModel(source);
		}
	};
}
