/*
 * One reply on a post, filled by BoardViewParser and passed between Android components as a
 * Parcelable. The parser records nesting in deep and in list order, and copies the server's depth
 * value as is. The children list is filled only by the Parcel constructor. Writing and reading a
 * parcel go field by field in one fixed order.
 */
package com.Miraria.GlobalGroupware.board.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BoardViewReplyItem implements Parcelable {
	/**
	 * Rebuilds items through the Parcel constructor, which the nested children list also uses via
	 * readTypedList.
	 */
	public static final Parcelable.Creator<BoardViewReplyItem> CREATOR = new Parcelable.Creator<BoardViewReplyItem>() {

		@Override
		public BoardViewReplyItem[] newArray(int size) {
			return new BoardViewReplyItem[size];
		}

		@Override
		public BoardViewReplyItem createFromParcel(Parcel source) {
			return new BoardViewReplyItem(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in the exact order writeToParcel writes: seven strings, six flags as bytes, then the
	 * children. Changing one side without the other shifts every later field. depth, deep and
	 * filedata are not in the parcel, so they come back as 0, 0 and null.
	 */
	public BoardViewReplyItem(Parcel source) {
		this.writer = source.readString();
		this.content = source.readString();
		this.regdate = source.readString();
		this.rplno = source.readString();
		this.rootno = source.readString();
		this.zdate = source.readString();
		this.deldate = source.readString();
		this.isadmin = source.readByte() == 1;
		this.isself = source.readByte() == 1;
		this.issecret = source.readByte() == 1;
		this.isview = source.readByte() == 1;
		this.isdel = source.readByte() == 1;
		this.ischild = source.readByte() == 1;
		// A fresh list is needed because readTypedList fills an existing list.
		this.children = new ArrayList<BoardViewReplyItem>();
		source.readTypedList(children, CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(writer);
		dest.writeString(content);
		dest.writeString(regdate);
		dest.writeString(rplno);
		dest.writeString(rootno);
		dest.writeString(zdate);
		dest.writeString(deldate);
		// Booleans travel as single bytes, 1 for true and 0 for false; the reader takes only 1 as
		// true.
		dest.writeByte((byte) (isadmin ? 1 : 0));
		dest.writeByte((byte) (isself ? 1 : 0));
		dest.writeByte((byte) (issecret ? 1 : 0));
		dest.writeByte((byte) (isview ? 1 : 0));
		dest.writeByte((byte) (isdel ? 1 : 0));
		dest.writeByte((byte) (ischild ? 1 : 0));
		// Written last, so readTypedList must stay the final read in the constructor.
		dest.writeTypedList(children);
	}

	private String writer;
	private String content;
	private String regdate;
	private String rplno;
	private String rootno;
	private String zdate;
	private String deldate;
	private boolean isadmin;
	private boolean isself;
	private boolean issecret;
	private boolean isview;
	private boolean isdel;
	private boolean ischild;
	/**
	 * Null after the no-arg constructor; the parser never sets it.
	 */
	private ArrayList<BoardViewReplyItem> children;
	/**
	 * Copied from the response's "depth" key.
	 */
	private int depth;
	/**
	 * Nesting level counted by BoardViewParser: 0 for top-level replies, one more for each level
	 * of children.
	 */
	private int deep;
	/**
	 * Set only when the reply JSON has a filedata array; null otherwise.
	 */
	private List<BoardViewAttachment> filedata;

	public BoardViewReplyItem() {
		super();
	}

	public boolean isIsadmin() {
		return isadmin;
	}

	public void setIsadmin(boolean isadmin) {
		this.isadmin = isadmin;
	}

	public String getWriter() {
		return writer;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getRplno() {
		return rplno;
	}

	public void setRplno(String rplno) {
		this.rplno = rplno;
	}

	public String getRootno() {
		return rootno;
	}

	public void setRootno(String rootno) {
		this.rootno = rootno;
	}

	public String getZdate() {
		return zdate;
	}

	public void setZdate(String zdate) {
		this.zdate = zdate;
	}

	public String getDeldate() {
		return deldate;
	}

	public void setDeldate(String deldate) {
		this.deldate = deldate;
	}

	public boolean isIsself() {
		return isself;
	}

	public void setIsself(boolean isself) {
		this.isself = isself;
	}

	public boolean isIssecret() {
		return issecret;
	}

	public void setIssecret(boolean issecret) {
		this.issecret = issecret;
	}

	public boolean isIsview() {
		return isview;
	}

	public void setIsview(boolean isview) {
		this.isview = isview;
	}

	public boolean isIsdel() {
		return isdel;
	}

	public void setIsdel(boolean isdel) {
		this.isdel = isdel;
	}

	public boolean isIschild() {
		return ischild;
	}

	public void setIschild(boolean ischild) {
		this.ischild = ischild;
	}

	public ArrayList<BoardViewReplyItem> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<BoardViewReplyItem> children) {
		this.children = children;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getDeep() {
		return deep;
	}

	public void setDeep(int deep) {
		this.deep = deep;
	}

	public List<BoardViewAttachment> getFiledata() {
		return filedata;
	}

	public void setFiledata(List<BoardViewAttachment> filedata) {
		this.filedata = filedata;
	}

}
