/*
 * Holds one file attached to a board post and exposes it through IAttachment and IBuildPost, so
 * the link, display name and size come from download, orgname and filesize. BoardViewParser fills
 * these objects two ways: by setters for the post's own attachments and by Gson field mapping for
 * reply attachments. BoardViewModel.convert copies them into a write model. The HTTP request for
 * the file is whatever HttpPost was stored with setHttpPost.
 */
package com.Miraria.GlobalGroupware.board.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.model.IBuildPost;
import com.Miraria.GlobalGroupware.views.IAttachment;

import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public class BoardViewAttachment extends ExistAttachment implements
		IAttachment, IBuildPost {
	private String filename;
	private String download;
	private String orgname;
	private boolean office;
	private int filesize;
	private String nameInDir;
	private HttpPost httpPost;
	private String fileseq;

	@Override
	public boolean equals(Object o) {
		if (o instanceof BoardViewAttachment) {
			BoardViewAttachment b = (BoardViewAttachment) o;
			if (fileseq != null)
				return fileseq.equals(b.getFileseq());
		}
		return super.equals(o);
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

	public int getFilesize() {
		return filesize;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	@Override
	public String getLink() {
		return this.download;
	}

	@Override
	public void setNameInDir(String name) {
		this.nameInDir = name;
	}

	@Override
	public String getName() {
		return this.orgname;
	}

	@Override
	public boolean isNeedView() {
		return true;
	}

	@Override
	public int getSize() {
		return this.filesize;
	}

	public HttpPost getHttpPost() {
		return httpPost;
	}

	public void setHttpPost(HttpPost httpPost) {
		this.httpPost = httpPost;
	}

	@Override
	public HttpRequestBase getHttpRequest(Context context) {
		return this.httpPost;
	}

	@Override
	public HashMap<String, String> buildPostData(int type, int size) {
		return null;
	}

	@Override
	public int type() {
		return 0;
	}

	@Override
	public String getNameInDir() {
		return nameInDir;
	}

	public String getFileseq() {
		return fileseq;
	}

	public void setFileseq(String fileseq) {
		this.fileseq = fileseq;
	}

}
