/*
 * One mail folder as Gson reads it, able to move between screens as a Parcelable or a
 * Serializable. The Parcel constructor reads key, name, total and newmail in exactly the order
 * writeToParcel writes them; changing one order without the other shifts the values. compareTo
 * orders folders by name, ignoring case.
 */
package com.Miraria.GlobalGroupware.mail.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One folder of the "mailbox" reply (Gson names: key, name, total, newmail). Ordered by name, so
 * numbered folders sort among themselves in MailBoxModel.
 */
public class MailBoxItemModel implements Serializable, Parcelable, Comparable<MailBoxItemModel> {

	private static final long serialVersionUID = 1L;

	private String key;
	private String name;
	private int total;
	private int newmail;

	public MailBoxItemModel() {
	}

	protected MailBoxItemModel(Parcel in) {
		key = in.readString();
		name = in.readString();
		total = in.readInt();
		newmail = in.readInt();
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Unread mails in the folder.
	 */
	public int getNewMail() {
		return newmail;
	}

	@Override
	public int compareTo(MailBoxItemModel another) {
		String mine = name == null ? "" : name;
		String other = another.name == null ? "" : another.name;
		// Character by character, ignoring case: "Drafts" comes before "inbox", "Folder10" before
		// "Folder2", and a null name counts as "" so it sorts before any named folder.
		return mine.compareToIgnoreCase(other);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(name);
		dest.writeInt(total);
		dest.writeInt(newmail);
	}

	public static final Parcelable.Creator<MailBoxItemModel> CREATOR = new Parcelable.Creator<MailBoxItemModel>() {
		@Override
		public MailBoxItemModel createFromParcel(Parcel in) {
			return new MailBoxItemModel(in);
		}

		@Override
		public MailBoxItemModel[] newArray(int size) {
			return new MailBoxItemModel[size];
		}
	};
}
