package com.Miraria.GlobalGroupware.board.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category row of a board folder (reply of /ngw/board/category/index). Parcelable so it can
 * ride along as the holder of ConfirmDialog and InputStringDialog.
 */
public class BoardSettingCategory implements Parcelable {
	private String catseq;
	private String name;

	public static final Parcelable.Creator<BoardSettingCategory> CREATOR = new Parcelable.Creator<BoardSettingCategory>() {
		@Override
		public BoardSettingCategory createFromParcel(Parcel source) {
			return new BoardSettingCategory(source);
		}

		@Override
		public BoardSettingCategory[] newArray(int size) {
			return new BoardSettingCategory[size];
		}
	};

	public BoardSettingCategory() {
	}

	/**
	 * Reads in the order writeToParcel writes: catseq, then name.
	 */
	public BoardSettingCategory(Parcel in) {
		catseq = in.readString();
		name = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(catseq);
		dest.writeString(name);
	}

	public String getCatseq() {
		return catseq;
	}

	public void setCatseq(String catseq) {
		this.catseq = catseq;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
