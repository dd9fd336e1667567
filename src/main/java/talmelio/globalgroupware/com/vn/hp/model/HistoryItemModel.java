/*
 * Holds one history record of a file (id, user, time, action type, message) that can travel
 * through a Parcel or Java serialization. The HISTORY_TYPE_ codes name actions, and getTypeString
 * turns a code into a localized label from the app's string resources, falling back to the
 * all-files label.
 */
package talmelio.globalgroupware.com.vn.hp.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import talmelio.globalgroupware.com.vn.hp.R;

public class HistoryItemModel implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	public static final String HISTORY_TYPE_COMMENT = "COMMENT";
	public static final String HISTORY_TYPE_COPY = "COPY";
	public static final String HISTORY_TYPE_DECRYPT = "DECRYPT";
	public static final String HISTORY_TYPE_DELETE = "DELETE";
	public static final String HISTORY_TYPE_DOWNLOAD = "DOWNLOAD";
	public static final String HISTORY_TYPE_EDIT = "EDIT";
	public static final String HISTORY_TYPE_ENCRYPT = "ENCRYPT";
	public static final String HISTORY_TYPE_FOLDER = "FOLDER";
	public static final String HISTORY_TYPE_GUEST = "GUEST";
	public static final String HISTORY_TYPE_IMAGE = "IMAGE";
	public static final String HISTORY_TYPE_LINK = "LINK";
	public static final String HISTORY_TYPE_LOCK = "LOCK";
	public static final String HISTORY_TYPE_MOVE = "MOVE";
	public static final String HISTORY_TYPE_NOTIFICATION = "NOTIFICATION";
	public static final String HISTORY_TYPE_PREVIEW = "PREVIEW";
	public static final String HISTORY_TYPE_RECOVER = "RECOVER";
	public static final String HISTORY_TYPE_RENAME = "RENAME";
	public static final String HISTORY_TYPE_SHARE = "SHARE";
	public static final String HISTORY_TYPE_UPLOAD = "UPLOAD";

	/**
	 * Fields default to "", so a record made by the no-arg constructor holds no null until
	 * assigned.
	 */
	public String mId = "";
	public String mUser = "";
	public String mTime = "";
	public String mType = "";
	public String mMessage = "";

	public HistoryItemModel() {

	}

	/**
	 * The arguments put time before user, unlike the field and parcel order of user then time, so
	 * callers must follow this signature.
	 */
	public HistoryItemModel(String id, String time, String user, String type,
			String message) {
		mId = id;
		mTime = time;
		mUser = user;
		mType = type;
		mMessage = message;
	}
	
	/**
	 * Expects exactly five strings in the order writeToParcel uses: id, user, time, type, message.
	 */
	public HistoryItemModel(Parcel in) {
		String[] data = new String[5];
		in.readStringArray(data);
		mId = data[0];		
		mUser = data[1];		
		mTime = data[2];
		mType = data[3];
		mMessage = data[4];
	}
	
	/**
	 * Copies the five string references one by one, giving a second record with the same values.
	 */
	public void copyData(HistoryItemModel src) {
		mId = src.mId;		
		mUser = src.mUser;		
		mTime = src.mTime;
		mType = src.mType;
		mMessage = src.mMessage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any change to this order needs the same change in the Parcel constructor.
		dest.writeStringArray(new String[] {
				mId, mUser, mTime, mType, mMessage
			});
	}

	/**
	 * Lets Android rebuild records, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<HistoryItemModel> CREATOR = new Parcelable.Creator<HistoryItemModel>() {
		public HistoryItemModel createFromParcel(Parcel in) {
			return new HistoryItemModel(in);
		}

		public HistoryItemModel[] newArray(int size) {
			return new HistoryItemModel[size];
		}
	};

	/**
	 * Uses exact, case-sensitive equals, so "copy" falls through to the all-files label like any
	 * unknown code. Null and "" also return that label.
	 */
	public static String getTypeString(Context context, String type) {

		if (type == null || type.equals("")) {
			return context.getString(R.string.all_file);
		} else if (type.equals(HISTORY_TYPE_COMMENT) ) {
			return context.getString(R.string.history_type_memo);
		} else if (type.equals(HISTORY_TYPE_COPY)) {
			return context.getString(R.string.history_type_copy);
		} else if (type.equals(HISTORY_TYPE_DECRYPT)) {
			return context.getString(R.string.history_type_decrypt);
		} else if (type.equals(HISTORY_TYPE_DELETE)) {
			return context.getString(R.string.history_type_delete);
		} else if (type.equals(HISTORY_TYPE_DOWNLOAD)) {
			return context.getString(R.string.history_type_download);
		} else if (type.equals(HISTORY_TYPE_EDIT)) {
			return context.getString(R.string.history_type_edit);
		} else if (type.equals(HISTORY_TYPE_ENCRYPT)) {
			return context.getString(R.string.history_type_encrypt);
		} else if (type.equals(HISTORY_TYPE_FOLDER)) {
			// FOLDER maps to the new-folder label and IMAGE to the edit-image label; RECOVER below
			// maps to the restore label.
			return context.getString(R.string.history_type_new_folder);
		} else if (type.equals(HISTORY_TYPE_GUEST)) {
			return context.getString(R.string.history_type_guest);
		} else if (type.equals(HISTORY_TYPE_IMAGE)) {
			return context.getString(R.string.history_type_edit_image);
		} else if (type.equals(HISTORY_TYPE_LINK)) {
			return context.getString(R.string.history_type_weblink);
		} else if (type.equals(HISTORY_TYPE_LOCK)) {
			return context.getString(R.string.history_type_file_lock);
		} else if (type.equals(HISTORY_TYPE_MOVE)) {
			return context.getString(R.string.history_type_move);
		} else if (type.equals(HISTORY_TYPE_PREVIEW)) {
			return context.getString(R.string.history_type_preview);
		} else if (type.equals(HISTORY_TYPE_RECOVER)) {
			return context.getString(R.string.history_type_restore);
		} else if (type.equals(HISTORY_TYPE_RENAME)) {
			return context.getString(R.string.history_type_rename);
		} else if (type.equals(HISTORY_TYPE_SHARE)) {
			return context.getString(R.string.history_type_share);
		} else if (type.equals(HISTORY_TYPE_UPLOAD)) {
			return context.getString(R.string.history_type_file_upload);
		} else if (type.equals(HISTORY_TYPE_NOTIFICATION)) {
			return context.getString(R.string.history_type_notification);
		}else {
			return context.getString(R.string.all_file);
		}
	}
}
