/*
 * Carries the starting values for editing a memo (secret flag, content, seqno, rplno, btype)
 * between Android components as a Parcelable. writeToParcel flattens the fields, and the Parcel
 * constructor, reached through CREATOR, reads them back.
 */
package com.Miraria.GlobalGroupware.board.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MemoInitEditData implements Parcelable{
	private boolean issecret;
	private String content;
	private String seqno;
	private String rplno;
	private String btype;
	
	public MemoInitEditData() {
	}
	
	public MemoInitEditData(Parcel in) {
		// Reads must follow the exact order that writeToParcel writes in; reordering either side
		// shifts every later field.
		issecret = in.readByte() == 1;
		content = in.readString();
		seqno = in.readString();
		rplno = in.readString();
		btype = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The boolean goes out as the byte 1 or 0, because it is read back by comparing with 1.
		dest.writeByte((byte)(issecret ? 1 : 0));
        dest.writeString(content);
        dest.writeString(seqno);
        dest.writeString(rplno);
        dest.writeString(btype);
	}
	/**
	 * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<MemoInitEditData> CREATOR = new Parcelable.Creator<MemoInitEditData>() {
        public MemoInitEditData[] newArray(int size) {
            return new MemoInitEditData[size];
        }
 
        public MemoInitEditData createFromParcel(Parcel in) {
            return new MemoInitEditData(in);
        }
    };

	public boolean isIssecret() {
		return issecret;
	}

	public void setIssecret(boolean issecret) {
		this.issecret = issecret;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public String getRplno() {
		return rplno;
	}

	public void setRplno(String rplno) {
		this.rplno = rplno;
	}

	public String getBtype() {
		return btype;
	}

	public void setBtype(String btype) {
		this.btype = btype;
	}

}
