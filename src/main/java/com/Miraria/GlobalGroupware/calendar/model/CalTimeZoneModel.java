/*
 * Wraps a list of CalTimeZoneItem so the whole list can pass through a Parcel. It writes the list
 * as a typed list and rebuilds it element by element with CalTimeZoneItem.CREATOR.
 */
package com.Miraria.GlobalGroupware.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CalTimeZoneModel implements Parcelable {
	public static final Parcelable.Creator<CalTimeZoneModel> CREATOR = new Parcelable.Creator<CalTimeZoneModel>() {
		public CalTimeZoneModel createFromParcel(Parcel in) {
			return new CalTimeZoneModel(in);
		}

		public CalTimeZoneModel[] newArray(int size) {
			return new CalTimeZoneModel[size];
		}
	};
	/**
	 * Leaves data null until setData is called, whereas the Parcel constructor always starts from
	 * a fresh ArrayList.
	 */
	public CalTimeZoneModel() {
		super();
	}

	public CalTimeZoneModel(Parcel in) {
		this.data = new ArrayList<CalTimeZoneItem>();
		in.readTypedList(this.data, CalTimeZoneItem.CREATOR);
	}

	/**
	 * @return the data
	 */
	public List<CalTimeZoneItem> getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(List<CalTimeZoneItem> data) {
		this.data = data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.data);
	}

	private List<CalTimeZoneItem> data;

}
