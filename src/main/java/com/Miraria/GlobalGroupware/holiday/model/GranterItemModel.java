/*
 * Represents one selectable granter and can travel between screens as a Parcelable. Identity comes
 * from va_uno plus an optional cn, which getId joins and equals compares, so
 * GranterListModel.setChecked can match items through List.contains.
 */
package com.Miraria.GlobalGroupware.holiday.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GranterItemModel implements Parcelable {
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(pos_name);
		dest.writeString(va_part_name);
		dest.writeString(va_uno);
		dest.writeString(cn);
		dest.writeString(id);
		dest.writeByte((byte) (isChecked() ? 1 : 0));

	}

	public static final Parcelable.Creator<GranterItemModel> CREATOR = new Parcelable.Creator<GranterItemModel>() {
		@Override
		public GranterItemModel createFromParcel(Parcel in) {
			return new GranterItemModel(in);
		}

		@Override
		public GranterItemModel[] newArray(int size) {
			return new GranterItemModel[size];
		}
	};

	public GranterItemModel(Parcel in) {
		this.name = in.readString();
		this.pos_name = in.readString();
		this.va_part_name = in.readString();
		this.va_uno = in.readString();
		this.cn = in.readString();
		this.id = in.readString();
		this.isChecked = in.readByte() == 1 ? true : false;
	}

	public GranterItemModel() {

	}

	private String name;
	private String id;
	private boolean isChecked;

	public String getName() {
		// Appends position and part when present: name "A", pos_name "B" and va_part_name "C" give
		// "A_B[C]".
		return name + (pos_name == null ? "" : "_" + pos_name) + (va_part_name == null ? "" : "[" + va_part_name + "]");
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		// Built from va_uno and cn, not from the id field, so items with the same pair are equal
		// whatever their name or checked state.
		if (cn == null)
			return va_uno;
		return va_uno + "_" + cn;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null) {
			GranterItemModel item = (GranterItemModel) o;
			return getId().equals(item.getId());
		}
		return false;
	}

	@Override
	public String toString() {
		// Returns only the bare name, unlike getName, which appends position and part.
		return name;
	}

	public String getPos_name() {
		return pos_name;
	}

	public void setPos_name(String pos_name) {
		this.pos_name = pos_name;
	}

	public String getVa_part_name() {
		return va_part_name;
	}

	public void setVa_part_name(String va_part_name) {
		this.va_part_name = va_part_name;
	}

	private String pos_name;
	private String va_part_name;
	private String va_uno;
	private String cn;

	public String getVa_uno() {
		return va_uno;
	}

	public void setVa_uno(String va_uno) {
		this.va_uno = va_uno;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
