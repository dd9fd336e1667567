/*
 * Carries one row of a circular list and travels between Android components as a Parcelable. Rows
 * normally come from the no-argument constructor plus setters. A search result is converted by the
 * SearchCircularItem constructor, which derives userno and id from the item's seqno and flags the
 * row with fromSearch. The checked flag carries the user's selection, which CircularListModel
 * gathers. writeToParcel and the Parcel constructor must handle the fields in the same order, or
 * values land in the wrong fields.
 */
package com.Miraria.GlobalGroupware.circular.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.search.model.SearchCircularItem;

import java.util.StringTokenizer;

public class CircularListItem implements Parcelable {
	private String cn;
	private String userno;
	private String subject;
	private String regdate;
	private String regdate_timestamp;
	private String enddate;
	private String username;
	private String username1;
	private String color;
	private String longname;
	private String ctype;
	private String isrecv;
	private boolean isread;
	private boolean secure;
	private boolean hasfile;
	private String seqno;
	private String id;
	private String type;
	private String progress;
	private String truetype;
	/**
	 * Selection state for the list; CircularListModel.getSelectedItem returns the rows where this
	 * is true.
	 */
	private boolean checked;
	/**
	 * True only for rows built from a search item.
	 */
	private boolean fromSearch;

	public String getSeqno() {
		return seqno;
	}

	/**
	 * Copies seqno, cn, the secret flag into secure and act into type. It then splits seqno on
	 * "_". Example: seqno "12_34" with cn "C" gives userno "12" and id "C_34_12". StringTokenizer
	 * skips empty pieces, so "12__34" splits the same way. A missing second piece leaves tmp null,
	 * which Java concatenation writes as the text null.
	 */
	public CircularListItem(SearchCircularItem item) {
		if (item != null) {
			seqno = item.getSeqno();
			cn = item.getCn();
			secure = item.isIssecret();
			type = item.getAct();

			if (seqno != null) {
				String tmp = null;
				StringTokenizer st = new StringTokenizer(seqno, "_");
				if (st.hasMoreTokens()) {
					userno = st.nextToken();
				}
				if (st.hasMoreTokens()) {
					tmp = st.nextToken();
				}
				id = cn + "_" + tmp + "_" + userno;
			}
		}
		// Set even when item is null, so such a row is still marked as coming from search.
		setFromSearch(true);
	}

	/**
	 * Used when fields are filled through setters.
	 */
	public CircularListItem() {

	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getRegdate_timestamp() {
		return regdate_timestamp;
	}

	public void setRegdate_timestamp(String regdate_timestamp) {
		this.regdate_timestamp = regdate_timestamp;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername1() {
		return username1;
	}

	public void setUsername1(String username1) {
		this.username1 = username1;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getLongname() {
		return longname;
	}

	public void setLongname(String longname) {
		this.longname = longname;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getIsrecv() {
		return isrecv;
	}

	public void setIsrecv(String isrecv) {
		this.isrecv = isrecv;
	}

	public boolean isread() {
		return isread;
	}

	public void setIsread(boolean isread) {
		this.isread = isread;
	}

	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public boolean isHasfile() {
		return hasfile;
	}

	public void setHasfile(boolean hasfile) {
		this.hasfile = hasfile;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getTruetype() {
		return truetype;
	}

	public void setTruetype(String truetype) {
		this.truetype = truetype;
	}

	public boolean isFromSearch() {
		return fromSearch;
	}

	public void setFromSearch(boolean fromSearch) {
		this.fromSearch = fromSearch;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.cn);
		dest.writeString(this.userno);
		dest.writeString(this.subject);
		dest.writeString(this.regdate);
		dest.writeString(this.regdate_timestamp);
		dest.writeString(this.enddate);
		dest.writeString(this.username);
		dest.writeString(this.username1);
		dest.writeString(this.color);
		dest.writeString(this.longname);
		dest.writeString(this.ctype);
		dest.writeString(this.isrecv);
		dest.writeByte(isread ? (byte) 1 : (byte) 0);
		dest.writeByte(secure ? (byte) 1 : (byte) 0);
		dest.writeByte(hasfile ? (byte) 1 : (byte) 0);
		dest.writeString(this.seqno);
		dest.writeString(this.id);
		dest.writeString(this.type);
		dest.writeString(this.progress);
		dest.writeString(this.truetype);
		dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
		dest.writeByte(this.fromSearch ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads in exactly the order writeToParcel writes; any non-zero byte reads back as true.
	 */
	protected CircularListItem(Parcel in) {
		this.cn = in.readString();
		this.userno = in.readString();
		this.subject = in.readString();
		this.regdate = in.readString();
		this.regdate_timestamp = in.readString();
		this.enddate = in.readString();
		this.username = in.readString();
		this.username1 = in.readString();
		this.color = in.readString();
		this.longname = in.readString();
		this.ctype = in.readString();
		this.isrecv = in.readString();
		this.isread = in.readByte() != 0;
		this.secure = in.readByte() != 0;
		this.hasfile = in.readByte() != 0;
		this.seqno = in.readString();
		this.id = in.readString();
		this.type = in.readString();
		this.progress = in.readString();
		this.truetype = in.readString();
		this.checked = in.readByte() != 0;
		this.fromSearch = in.readByte() != 0;
	}

	/**
	 * Android requires this static CREATOR to rebuild instances from a Parcel.
	 */
	public static final Creator<CircularListItem> CREATOR = new Creator<CircularListItem>() {
		@Override
		public CircularListItem createFromParcel(Parcel source) {
			return new CircularListItem(source);
		}

		@Override
		public CircularListItem[] newArray(int size) {
			return new CircularListItem[size];
		}
	};
}
