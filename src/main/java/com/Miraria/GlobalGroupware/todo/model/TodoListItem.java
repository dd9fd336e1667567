package com.Miraria.GlobalGroupware.todo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the todo list (todo_list reply). cn and seqno identify the todo in every later
 * request; act is the list kind it was loaded with (set by the list, not sent by the server).
 * percent is the user's own progress, avarage the mean progress of all targets, both as text
 * such as "30".
 */
public class TodoListItem implements Parcelable {

	private String act;
	private String cn;
	private String seqno;
	private String subject;
	private String pcolor;
	private String writer;
	private String termdate;
	private String percent;
	private String avarage;
	private int isread;

	public TodoListItem() {
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPcolor() {
		return pcolor;
	}

	public String getWriter() {
		return writer;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getTermdate() {
		return termdate;
	}

	public void setTermdate(String termdate) {
		this.termdate = termdate;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getAvarage() {
		return avarage;
	}

	/**
	 * 0 while the todo is unread.
	 */
	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(act);
		dest.writeString(cn);
		dest.writeString(seqno);
		dest.writeString(subject);
		dest.writeString(pcolor);
		dest.writeString(writer);
		dest.writeString(termdate);
		dest.writeString(percent);
		dest.writeString(avarage);
		dest.writeInt(isread);
	}

	protected TodoListItem(Parcel in) {
		act = in.readString();
		cn = in.readString();
		seqno = in.readString();
		subject = in.readString();
		pcolor = in.readString();
		writer = in.readString();
		termdate = in.readString();
		percent = in.readString();
		avarage = in.readString();
		isread = in.readInt();
	}

	public static final Creator<TodoListItem> CREATOR = new Creator<TodoListItem>() {
		@Override
		public TodoListItem createFromParcel(Parcel source) {
			return new TodoListItem(source);
		}

		@Override
		public TodoListItem[] newArray(int size) {
			return new TodoListItem[size];
		}
	};
}
