/*
 * Holds one attachment of a circular as read from a reply and presents it through the attachment
 * and post-building interfaces. The display name comes from orgname, the link from download and
 * the size from file_size. The request used to fetch the file is whatever HttpPost was last stored
 * with setHttpPost, so that setter must run before getHttpRequest returns anything but null.
 * nameInDir is filled in afterwards through setNameInDir.
 */
package com.Miraria.GlobalGroupware.circular.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.model.IBuildPost;
import com.Miraria.GlobalGroupware.views.IAttachment;

import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public class CirViewAttachment extends ExistAttachment implements IAttachment,
		IBuildPost {

	private String caseq;
	private String filename;
	private String download;
	private String orgname;
	private boolean office;
	private int file_size;
	private String nameInDir;
	/** Set by the download, not part of the reply: transient keeps Gson out of it. */
	private transient HttpPost httpPost;

	public String getCaseq() {
		return caseq;
	}

	public void setCaseq(String caseq) {
		this.caseq = caseq;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public boolean isOffice() {
		return office;
	}

	public void setOffice(boolean office) {
		this.office = office;
	}

	/**
	 * Widens the int file_size to long; getSize below returns the same value as an int.
	 */
	public long getFilesize() {
		return file_size;
	}

	@Override
	public String getLink() {
		return download;
	}

	@Override
	public void setNameInDir(String nameInDir) {
		this.nameInDir = nameInDir;

	}

	@Override
	public int type() {
		return 0;
	}

	/**
	 * The name shown is orgname, not filename.
	 */
	@Override
	public String getName() {
		return this.orgname;
	}

	@Override
	public int getSize() {
		return this.file_size;
	}

	public HttpPost getHttpPost() {
		return httpPost;
	}

	public void setHttpPost(HttpPost httpPost) {
		this.httpPost = httpPost;
	}

	@Override
	public String getNameInDir() {
		return nameInDir;
	}

	@Override
	public boolean isNeedView() {
		return true;
	}

	@Override
	public HttpRequestBase getHttpRequest(Context ctx) {
		return httpPost;
	}

	@Override
	public HashMap<String, String> buildPostData(int id, int position) {
		return null;
	}
}
