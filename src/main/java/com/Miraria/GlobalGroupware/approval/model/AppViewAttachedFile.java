/*
 * Holds one attachment of an approval document and exposes it through IAttachment for the
 * attachment views. The download request is not part of the parsed data, so getHttpRequest returns
 * null until setRequest has stored one.
 */
package com.Miraria.GlobalGroupware.approval.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.views.IAttachment;

import org.apache.http.client.methods.HttpRequestBase;

public class AppViewAttachedFile implements IAttachment {

	private static final long serialVersionUID = 1L;

	private String id;
	private String dispSize;
	private String orgname;
	/**
	 * Written only by setFileSize and read nowhere here; getSize reports the separate size field
	 * instead.
	 */
	private int fileSize;
	// set by the host for the download; not part of the reply (Gson skips it)
	private transient HttpRequestBase request;

	private String nameOnDir;
	private int size;

	public String getId() {
		return id;
	}

	public AppViewAttachedFile() {
	}

	public AppViewAttachedFile(String id, String dispSize, String orgname) {
		this.id = id;
		this.dispSize = dispSize;
		this.orgname = orgname;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDispSize() {
		return dispSize;
	}

	public void setDispSize(String dispSize) {
		this.dispSize = dispSize;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	/**
	 * The original file name doubles as the display name shown for the attachment.
	 */
	@Override
	public String getName() {
		return orgname;
	}

	@Override
	public void setNameInDir(String nameOnDir) {
		this.nameOnDir = nameOnDir;
	}

	@Override
	public String getNameInDir() {
		return nameOnDir;
	}

	@Override
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public String getLink() {
		return null;
	}

	@Override
	public boolean isNeedView() {
		return true;
	}

	public void setRequest(HttpRequestBase request) {
		this.request = request;
	}

	/**
	 * Ignores the context and returns the stored request unchanged, null until setRequest has been
	 * called.
	 */
	@Override
	public HttpRequestBase getHttpRequest(Context context) {
		return request;
	}

}
