/*
 * Describes one ticket attachment, holding its sequence values, names, size, download and url
 * strings and an office flag, and passes between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must write and read the same fields in the same order, and CREATOR
 * rebuilds instances from that stream. As an attachment for writing, it reports orgname as its
 * name.
 */
package com.Miraria.GlobalGroupware.project.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.model.IBuildPost;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;

import java.util.HashMap;

public class TicketAttachFile implements Parcelable, IWriteAttachment,
		IBuildPost {
	private String taseq;
	private String orgname;
	private String filename;
	private String filesize;
	private String download;
	private boolean office;
	private String url;
	private String waseq;
	private String fseq;
	
	/**
	 * Builds an attachment known only by url; orgname is set to a fixed name, which getName then
	 * returns.
	 */
	public TicketAttachFile(String url) {
		this.url = url;
		orgname = "_archive";
	}
	
	public TicketAttachFile() {
	}
	
	public String getFseq() {
		return fseq;
	}
	public void setFseq(String fseq) {
		this.fseq = fseq;
	}
	public String getWaseq() {
		return waseq;
	}
	public void setWaseq(String waseq) {
		this.waseq = waseq;
	}
	public String getTaseq() {
		return taseq;
	}

	public void setTaseq(String taseq) {
		this.taseq = taseq;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public boolean isOffice() {
		return office;
	}

	public void setOffice(boolean office) {
		this.office = office;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.taseq);
		dest.writeString(this.orgname);
		dest.writeString(this.filename);
		dest.writeString(this.filesize);
		dest.writeString(this.download);
		dest.writeString(this.url);
		dest.writeString(this.waseq);
		dest.writeString(this.fseq);
		dest.writeByte(office ? (byte) 1 : (byte) 0);
	}

	/**
	 * Restores fields in the order writeToParcel wrote them; any nonzero byte counts as office
	 * true.
	 */
	protected TicketAttachFile(Parcel in) {
		this.taseq = in.readString();
		this.orgname = in.readString();
		this.filename = in.readString();
		this.filesize = in.readString();
		this.download = in.readString();
		this.url = in.readString();
		this.waseq = in.readString();
		this.fseq = in.readString();
		this.office = in.readByte() != 0;
	}

	/**
	 * Android uses this to recreate instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<TicketAttachFile> CREATOR = new Parcelable.Creator<TicketAttachFile>() {
		@Override
		public TicketAttachFile createFromParcel(Parcel source) {
			return new TicketAttachFile(source);
		}

		@Override
		public TicketAttachFile[] newArray(int size) {
			return new TicketAttachFile[size];
		}
	};

	@Override
	public HashMap<String, String> buildPostData(int firstAttachIndex,
			int lastAttachIndex) {
		return null;
	}

	@Override
	public String getName() {
		return orgname;
	}

	@Override
	public int type() {
		return 1;
	}

}
