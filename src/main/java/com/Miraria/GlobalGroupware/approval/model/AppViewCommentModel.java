/*
 * Carries one comment on an approval document and adapts it to ICommentObject for the comment
 * list, while Parcelable lets it travel between Android components. writeToParcel writes nine
 * strings and the Parcel constructor reads them back, so both must keep the same fields in the
 * same order.
 */
package com.Miraria.GlobalGroupware.approval.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.views.ICommentObject;

public class AppViewCommentModel implements ICommentObject, Parcelable {

	private String group;

	private String username;

	private String timestamp;

	private String date;

	private String time;

	private String comment;
	private String no;
	private String userCn;
	private String userno;

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a field added to one side but
	 * not the other would shift every later value by one.
	 */
	public AppViewCommentModel(Parcel in) {
		group = in.readString();
		username = in.readString();
		timestamp = in.readString();
		date = in.readString();
		time = in.readString();
		comment = in.readString();
		no = in.readString();
		userCn = in.readString();
		userno = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(group);
		dest.writeString(username);
		dest.writeString(timestamp);
		dest.writeString(date);
		dest.writeString(time);
		dest.writeString(comment);
		dest.writeString(no);
		dest.writeString(userCn);
		dest.writeString(userno);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AppViewCommentModel> CREATOR = new Parcelable.Creator<AppViewCommentModel>() {
		// 调用这个类的有参构造方法，参数为Parcel
		public AppViewCommentModel createFromParcel(Parcel source) {
			return new AppViewCommentModel(source);
		}

		public AppViewCommentModel[] newArray(int size) {
			return new AppViewCommentModel[size];
		}
	};

	public AppViewCommentModel() {
	}

	/**
	 * Leaves no, userCn and userno null; they are filled only through their setters.
	 */
	public AppViewCommentModel(String group, String username, String timestamp,
			String date, String time, String comment) {
		this.group = group;
		this.username = username;
		this.timestamp = timestamp;
		this.date = date;
		this.time = time;
		this.comment = comment;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * The writer shown is the username, not userCn or userno.
	 */
	@Override
	public String getWriter() {
		return getUsername();
	}

	/**
	 * Joins date and time with a space and turns each null part into an empty string: with date D
	 * and time null the result is "D ", and with both null it is a single space.
	 */
	@Override
	public String getRegdate() {
		return (getDate() == null ? "" : getDate()) + " "
				+ (getTime() == null ? "" : getTime());
	}

	/**
	 * Always zero, so every comment renders at the top level with no nesting.
	 */
	@Override
	public int getDepth() {
		return 0;
	}

	@Override
	public String getContent() {
		return getComment();
	}

	/**
	 * Returns null; only getContent carries the comment text.
	 */
	@Override
	public String getTextContent() {
		return null;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getUserCn() {
		return userCn;
	}

	public void setUserCn(String userCn) {
		this.userCn = userCn;
	}

}
