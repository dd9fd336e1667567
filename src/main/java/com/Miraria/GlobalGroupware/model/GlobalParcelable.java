package com.Miraria.GlobalGroupware.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common Parcelable base for models put into Bundles. Subclasses that need their fields to
 * survive a real parcel round trip override writeToParcel and supply their own CREATOR.
 */
public class GlobalParcelable implements Parcelable {

	public GlobalParcelable() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
