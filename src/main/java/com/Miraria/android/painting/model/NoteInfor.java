/*
 * Carries a drawing's file path, width and height through a Parcel. writeToParcel and the Parcel
 * constructor keep the same order (path, width, height), because a Parcel is read back by
 * position. CREATOR is the field the platform uses to rebuild the object.
 */
package com.Miraria.android.painting.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved drawing note: its image file and its size. Returned by
 * ActivityPainter under its KEY_RESULT.
 */
public class NoteInfor implements Parcelable {

	private String filePath;
	private int width;
	private int heigth;

	public NoteInfor() {
	}

	/**
	 * Reads in the order writeToParcel writes; changing one order means changing the other.
	 */
	protected NoteInfor(Parcel in) {
		filePath = in.readString();
		width = in.readInt();
		heigth = in.readInt();
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeigth() {
		return heigth;
	}

	public void setHeigth(int heigth) {
		this.heigth = heigth;
	}

	@Override
	public int describeContents() {
		// Holds no file descriptors, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filePath);
		dest.writeInt(width);
		dest.writeInt(heigth);
	}

	public static final Creator<NoteInfor> CREATOR = new Creator<NoteInfor>() {
		@Override
		public NoteInfor createFromParcel(Parcel in) {
			return new NoteInfor(in);
		}

		@Override
		public NoteInfor[] newArray(int size) {
			// Builds the typed array used when several notes are read back.
			return new NoteInfor[size];
		}
	};
}
