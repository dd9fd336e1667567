package com.Miraria.GlobalGroupware.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category of a calendar folder (rows of CalendarCategoryListModel). It travels as the holder
 * of the confirm and input dialogs, so it is Parcelable. Two categories are equal when their
 * catseq matches, so a parcelled copy still finds its row in the list.
 */
public class CalendarSettingCategory implements Parcelable {

	public static final Parcelable.Creator<CalendarSettingCategory> CREATOR = new Parcelable.Creator<CalendarSettingCategory>() {
		@Override
		public CalendarSettingCategory createFromParcel(Parcel in) {
			return new CalendarSettingCategory(in);
		}

		@Override
		public CalendarSettingCategory[] newArray(int size) {
			return new CalendarSettingCategory[size];
		}
	};

	private String catseq;
	private String name;

	public CalendarSettingCategory() {
	}

	protected CalendarSettingCategory(Parcel in) {
		catseq = in.readString();
		name = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(catseq);
		dest.writeString(name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCatseq() {
		return catseq;
	}

	public void setCatseq(String catseq) {
		this.catseq = catseq;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof CalendarSettingCategory))
			return false;
		CalendarSettingCategory other = (CalendarSettingCategory) o;
		return catseq != null && catseq.equals(other.catseq);
	}

	@Override
	public int hashCode() {
		return catseq == null ? 0 : catseq.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
