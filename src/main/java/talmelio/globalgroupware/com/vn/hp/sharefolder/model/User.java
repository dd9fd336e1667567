/*
 * A contact that stands for a single account. It adds an account icon resource and parcels the
 * same four strings as the base class, in the same order.
 */
package talmelio.globalgroupware.com.vn.hp.sharefolder.model;

import android.os.Parcel;
import android.os.Parcelable;

import talmelio.globalgroupware.com.vn.hp.R;

public class User extends BaseContact implements Parcelable {

	public int ic_account = R.drawable.ic_share_account;

	public User() {
		super();
	}

	/**
	 * Reads folderMKey, name, id and mPriv in writeToParcel's order. ic_account is restored by its
	 * initializer rather than from the parcel.
	 */
	public User(Parcel source) {
		super();
		folderMKey = source.readString();
		name = source.readString();
		id = source.readString();
		mPriv = source.readString();
	}

	public User(String name, String id) {
		super(name, id);
	}

	public User(String folderMKey, String name, String id, String mPriv) {
		super(folderMKey, name, id, mPriv);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<User> CREATOR = new Creator<User>() {

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}

		@Override
		public User createFromParcel(Parcel source) {
			return new User(source);
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(folderMKey);
		dest.writeString(name);
		dest.writeString(id);
		dest.writeString(mPriv);
	}
}
