package com.Miraria.GlobalGroupware.circular.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One poll option of a circular (vote_list of the view reply). no is the option number sent back
 * when voting; percent is the share of votes the option has.
 */
public class CircularViewVoteItem implements Parcelable {

	private int no;
	private String subject;
	private double percent;

	public CircularViewVoteItem() {
	}

	/**
	 * The option as an editable poll row of the write form: row is the option number, value its
	 * text.
	 */
	public WriteRowValue convert() {
		WriteRowValue value = new WriteRowValue();
		value.row = no;
		value.value = subject;
		return value;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public double getPercent() {
		return percent;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}

	@Override
	public String toString() {
		return subject;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(no);
		dest.writeString(subject);
		dest.writeDouble(percent);
	}

	protected CircularViewVoteItem(Parcel in) {
		no = in.readInt();
		subject = in.readString();
		percent = in.readDouble();
	}

	public static final Creator<CircularViewVoteItem> CREATOR = new Creator<CircularViewVoteItem>() {
		@Override
		public CircularViewVoteItem createFromParcel(Parcel source) {
			return new CircularViewVoteItem(source);
		}

		@Override
		public CircularViewVoteItem[] newArray(int size) {
			return new CircularViewVoteItem[size];
		}
	};
}
