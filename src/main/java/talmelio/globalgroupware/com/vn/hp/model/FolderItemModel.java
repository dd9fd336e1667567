/*
 * Describes a folder, adding a kind code, a sync flag and a share flag to BaseItem.
 * checkFolderType falls back to a kind derived from the sync flag when none is set.
 */
package talmelio.globalgroupware.com.vn.hp.model;

public class FolderItemModel extends BaseItem {
	public static final int UN_SHARE = 0;
	public static final int SHARED = 1;
	public String mKind = "";
	public int mSync = SYNC_OFF;
	public int mShare = SHARED;
	public static final int SYNC_OFF = 0;
	public static final int SYNC_ON = 1;

	public static final String KIND_MY = "MY";
	public static final String KIND_CLOUD = "CLOUD";
	public static final String KIND_PUBLIC = "PUBLIC";
	public static final String KIND_COMPANY = "COMPANY";
	public static final String KIND_GUEST = "GUEST";
	public static final String KIND_FAVOURITE = "FAVORITE";
	public static final String KIND_TRASH = "TRASH";
	public static final String KIND_NOTIFICATION = "NOTIFICATION";
	public static final String KIND_DEFAULT = "DEFAULT";

	/**
	 * An empty or null mKind resolves by sync state: SYNC_ON gives "CLOUD", anything else gives
	 * "MY". A set kind is returned unchanged.
	 */
	public String checkFolderType() {

		if (mKind == null || mKind.equals("")) {
			if (mSync == SYNC_ON) {
				return KIND_CLOUD;
			} else {
				return KIND_MY;
			}
		} else
			return mKind;
	}

	/**
	 * This is an overload, so the three folder fields are copied only when the argument's static
	 * type is FolderItemModel.
	 */
	public void copyData(FolderItemModel src) {
		super.copyData(src);
		mKind = src.mKind;
		mSync = src.mSync;
		mShare = src.mShare;
	}

}
