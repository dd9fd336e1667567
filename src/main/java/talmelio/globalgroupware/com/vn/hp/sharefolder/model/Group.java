/*
 * A contact that stands for a group. It adds a group icon resource and a sub string, and parcels
 * five strings: the base four, then sub.
 */
package talmelio.globalgroupware.com.vn.hp.sharefolder.model;

import android.os.Parcel;
import android.os.Parcelable;

import talmelio.globalgroupware.com.vn.hp.R;

public class Group extends BaseContact implements Parcelable {

	/**
	 * Set by the field initializer, so a Group rebuilt from a parcel still gets its icon without
	 * the icon being written.
	 */
	public int ic_group = R.drawable.ic_share_group_account;
	public String sub = "0";

	public Group() {
		super();
	}

	/**
	 * Calls the no-argument base constructor and reads the fields itself, because the base Parcel
	 * constructor reads only four strings and would leave sub unread.
	 */
	public Group(Parcel source) {
		super();
		folderMKey = source.readString();
		name = source.readString();
		id = source.readString();
		mPriv = source.readString();
		sub = source.readString();
	}

	public Group(String folderMKey, String name, String id, String mPriv,
			String sub) {
		super(folderMKey, name, id, mPriv);
		this.sub = sub;
	}

	public Group(String name, String id) {
		super(name, id);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Group> CREATOR = new Creator<Group>() {

		@Override
		public Group[] newArray(int size) {
			return new Group[size];
		}

		@Override
		public Group createFromParcel(Parcel source) {
			return new Group(source);
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(folderMKey);
		dest.writeString(name);
		dest.writeString(id);
		dest.writeString(mPriv);
		dest.writeString(sub);
	}
}
