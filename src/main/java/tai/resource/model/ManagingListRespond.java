/*
 * Wraps a list of ManagingItem so the whole list can be parcelled. writeToParcel writes it as a
 * typed list, and the Parcel constructor reads it back through ManagingItem.CREATOR.
 */
package tai.resource.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ManagingListRespond implements Parcelable {

	/**
	 * Created non-null because readTypedList fills an existing list rather than returning a new
	 * one.
	 */
	private ArrayList<ManagingItem> Equip_List = new ArrayList<ManagingItem>();
	
	public ManagingListRespond(Parcel in) {
		in.readTypedList(Equip_List, ManagingItem.CREATOR);
	}
	
	public ArrayList<ManagingItem> getEquip_List() {
		return Equip_List;
	}

	public void setEquip_List(ArrayList<ManagingItem> equip_List) {
		Equip_List = equip_List;
	}

	public static final Parcelable.Creator<ManagingListRespond> CREATOR = new Parcelable.Creator<ManagingListRespond>() {
		@Override
		public ManagingListRespond createFromParcel(Parcel source) {
			return new ManagingListRespond(source);
		}

		@Override
		public ManagingListRespond[] newArray(int size) {
			return new ManagingListRespond[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Equip_List);
	}
}
