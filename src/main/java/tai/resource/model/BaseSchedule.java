/*
 * Parcelable base type whose parcel form holds no fields and reports no special contents.
 */
package tai.resource.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseSchedule implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
