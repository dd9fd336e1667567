/*
 * Carries one file or folder entry: server keys, name, size, privilege letters, and transient UI
 * and transfer state such as a view cell and an in-flight HttpPost. The static can* checks turn
 * the mPriv letter string into permissions. copyData clones every field into an existing item, and
 * parceling carries only five identity strings, so UI and transfer state is dropped across a
 * Parcel.
 */
package talmelio.globalgroupware.com.vn.hp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import org.apache.http.client.methods.HttpPost;

public class BaseItem implements Parcelable {

	/**
	 * isNotification compares ITEM_YES against mNotification.
	 */
	public static final String ITEM_YES = "Y";
	public static final String ITEM_NO = "N";
	public static final String PRIV_M = "M"; // Rename
	public static final String PRIV_S = "S"; // Share
	public static final String PRIV_D = "D"; // Download, Copy
	public static final String PRIV_X = "X"; // Delete
	public static final String PRIV_U = "U"; // Upload, New folder,
												// Restore

	public String mName = "";
	public String fullPath = "";
	public String mTime = "";
	public String mSize = "";
	public String mKey = "";
	public String mPKey = "";
	/**
	 * Holds a set of PRIV_ letters; the checks use contains, so the order and any repeats of the
	 * letters do not matter.
	 */
	public String mPriv = "";
	public String mInTrash = "";
	public String mStart = "";
	public String mMemo = "";
	public String mNotification = "";
	public boolean mIsDownloading = false;
	public boolean isRootFav = false;
	public boolean isChecked = false;
	public boolean isRootSearch = false;
	public String searchKey = "";
	public View mCell = null;
	public boolean mDownloadToSDCard = false;
	public boolean mWaitingDownloadToSDCard = false;
	public boolean mUploadToSDCard = false;
	public boolean mWaitingUploadToSDCard = false;
	public HttpPost httpPost = null;
	public String mNewName = "";

	/**
	 * Fields are assigned, not deep-copied, so mCell and httpPost end up shared by both items.
	 * Cancelling a transfer through one item clears only that item's reference.
	 */
	public void copyData(BaseItem src) {
		mName = src.mName;
		mTime = src.mTime;
		mSize = src.mSize;
		mKey = src.mKey;
		mPKey = src.mPKey;
		mPriv = src.mPriv;
		mInTrash = src.mInTrash;
		mStart = src.mStart;
		mMemo = src.mMemo;
		mIsDownloading = src.mIsDownloading;
		isRootFav = src.isRootFav;
		isChecked = src.isChecked;
		isRootSearch = src.isRootSearch;
		searchKey = src.searchKey;
		fullPath = src.fullPath;
		mDownloadToSDCard = src.mDownloadToSDCard;
		mCell = src.mCell;
		mWaitingDownloadToSDCard = src.mWaitingDownloadToSDCard;
		mUploadToSDCard = src.mUploadToSDCard;
		mWaitingUploadToSDCard = src.mWaitingUploadToSDCard;
		httpPost = src.httpPost;
		mNewName = src.mNewName;
		mNotification = src.mNotification;
	}

	public BaseItem() {
	}

	public void cancelDownloadUpload() {
		// Aborts only a request that is still active and then drops the reference. A request that
		// was already aborted stays referenced.
		if (httpPost != null && !httpPost.isAborted()) {
			httpPost.abort();
			httpPost = null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// write your object's data to the passed-in Parcel
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order here must match the Parcel constructor: name, full path, parent key, key,
		// size.
		out.writeStringArray(new String[] { mName, fullPath, mPKey, mKey, mSize });
	}

	public static final Parcelable.Creator<BaseItem> CREATOR = new Parcelable.Creator<BaseItem>() {
		public BaseItem createFromParcel(Parcel in) {
			return new BaseItem(in);
		}

		public BaseItem[] newArray(int size) {
			return new BaseItem[size];
		}
	};

	/**
	 * Reads the five strings written by writeToParcel and resets every other field to its default,
	 * so privileges, flags and transfer state do not survive parceling.
	 */
	public BaseItem(Parcel in) {
		String[] data = new String[5];
		in.readStringArray(data);
		this.mName = data[0];
		this.fullPath = data[1];
		this.mPKey = data[2];
		this.mKey = data[3];
		this.mSize = data[4];
		mTime = "";
		mPriv = "";
		mInTrash = "";
		mStart = "";
		mMemo = "";
		searchKey = "";
		mNotification = "";
		mIsDownloading = false;
		isRootFav = false;
		isChecked = false;
		isRootSearch = false;
		mCell = null;
		mDownloadToSDCard = false;
		mWaitingDownloadToSDCard = false;
		mUploadToSDCard = false;
		mWaitingUploadToSDCard = false;
		httpPost = null;
		mNewName = "";
	}

	public void makeFullPriv() {
		// Produces "UDMXS", which passes every can* check below.
		mPriv = PRIV_U + PRIV_D + PRIV_M + PRIV_X + PRIV_S;
	}

	/**
	 * U gates moving or copying in, new folders, upload and restore alike. A null or empty mPriv
	 * denies every check.
	 */
	public static boolean canMoveExt(BaseItem mBaseItem) {
		if (mBaseItem.mPriv == null || mBaseItem.mPriv.equals(""))
			return false;
		if (mBaseItem.mPriv.contains(PRIV_U))
			return true;
		return false;
	}

	/**
	 * Moving needs both D and X: "DX" passes, while "D" alone allows only copy and download.
	 */
	public static boolean canMove(BaseItem mBaseItem) {
		if (mBaseItem.mPriv == null || mBaseItem.mPriv.equals(""))
			return false;

		return mBaseItem.mPriv.contains(PRIV_D)
				&& mBaseItem.mPriv.contains(PRIV_X);
	}

	public static boolean canCopy(BaseItem mBaseItem) {
		if (mBaseItem.mPriv == null || mBaseItem.mPriv.equals(""))
			return false;
		if (mBaseItem.mPriv.contains(PRIV_D))
			return true;
		return false;
	}

	public static boolean canCopyExt(BaseItem mBaseItem) {
		if (mBaseItem.mPriv == null || mBaseItem.mPriv.equals(""))
			return false;
		if (mBaseItem.mPriv.contains(PRIV_U))
			return true;
		return false;
	}

	public static boolean canCreateNewFolder(BaseItem mBaseItem) {
		if (mBaseItem.mPriv == null || mBaseItem.mPriv.equals(""))
			return false;
		if (mBaseItem.mPriv.contains(PRIV_U))
			return true;
		return false;
	}

	public static boolean canDelete(BaseItem mBaseItem) {
		if (mBaseItem.mPriv == null || mBaseItem.mPriv.equals(""))
			return false;
		if (mBaseItem.mPriv.contains(PRIV_X))
			return true;
		return false;
	}

	public static boolean canDownload(BaseItem mBaseItem) {
		if (mBaseItem.mPriv == null || mBaseItem.mPriv.equals(""))
			return false;
		if (mBaseItem.mPriv.contains(PRIV_D))
			return true;
		return false;
	}

	public static boolean canUpload(BaseItem mBaseItem) {
		if (mBaseItem.mPriv == null || mBaseItem.mPriv.equals(""))
			return false;
		if (mBaseItem.mPriv.contains(PRIV_U))
			return true;
		return false;
	}

	public static boolean canRename(BaseItem mBaseItem) {
		if (mBaseItem.mPriv == null || mBaseItem.mPriv.equals(""))
			return false;
		if (mBaseItem.mPriv.contains(PRIV_M))
			return true;
		return false;
	}

	public static boolean canShare(BaseItem mBaseItem) {
		if (mBaseItem.mPriv == null || mBaseItem.mPriv.equals(""))
			return false;
		if (mBaseItem.mPriv.contains(PRIV_S))
			return true;
		return false;
	}

	public static boolean canRestore(BaseItem mBaseItem) {
		if (mBaseItem.mPriv == null || mBaseItem.mPriv.equals(""))
			return false;
		if (mBaseItem.mPriv.contains(PRIV_U))
			return true;
		return false;
	}

	/**
	 * Parses mMemo as a decimal count. A null or empty value gives 0, and non-numeric text throws
	 * NumberFormatException.
	 */
	public int getMemoCount() {
		if (mMemo == null || mMemo.equals("")) {
			return 0;
		} else {
			return Integer.parseInt(mMemo);
		}
	}

	public boolean isNotification() {
		// Only an exact "Y" counts; null, "" and "y" all return false.
		if (ITEM_YES.equals(mNotification)) {
			return true;
		}

		return false;
	}
}
