/*
 * A share-folder contact model holding a name, id, folder key and privilege string, plus the
 * single-letter privilege codes that permission cells match against. It travels between Android
 * components as a Parcelable, writing and reading four strings in one fixed order.
 */
package talmelio.globalgroupware.com.vn.hp.sharefolder.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class BaseContact implements Parcelable {
	public boolean isCheck;
	public String name;
	public String id;
	public String folderMKey;
	public String mPriv;
	/**
	 * Only the default applies here: no constructor in this class sets it, and it is not written
	 * to the parcel.
	 */
	public String subDepartment = "0";
	public static final String PRIV_SS = "";
	public static final String PRIV_S = "S";
	public static final String PRIV_D = "D";
	public static final String PRIV_U = "U";
	public static final String PRIV_X = "X";
	public static final String PRIV_M = "M";
	public static final String PRIV_A = "A";

	public BaseContact() {
		super();
	}

	public BaseContact(String folderMKey, String name, String id, String mPriv) {
		super();
		this.folderMKey = folderMKey;
		this.name = name;
		this.id = id;
		this.mPriv = mPriv;
	}

	/**
	 * Reads folderMKey, name, id and mPriv in exactly the order writeToParcel writes them. isCheck
	 * and subDepartment come back at their defaults, false and "0".
	 */
	public BaseContact(Parcel source) {
		super();
		this.folderMKey = source.readString();
		this.name = source.readString();
		this.id = source.readString();
		this.mPriv = source.readString();
	}

	public BaseContact(String name, String id) {
		super();
		this.name = name;
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BaseContact> CREATOR = new Creator<BaseContact>() {

		@Override
		public BaseContact[] newArray(int size) {
			return new BaseContact[size];
		}

		@Override
		public BaseContact createFromParcel(Parcel source) {
			return new BaseContact(source);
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
