/*
 * Adapts an attachment record to the ExistAttachment and IAttachment contracts by mapping the
 * interface methods onto its own fields. getLink returns download, getName returns orgname rather
 * than filename, and getSize returns filesize. getHttpRequest hands back whatever HttpPost was
 * last passed to setHttpPost, so it stays null until that setter runs. nameInDir is set and read
 * only through the interface methods.
 */
package com.Miraria.GlobalGroupware.todo.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.views.IAttachment;

import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public class TodoViewAttachment extends ExistAttachment implements IAttachment{
	private String taseq;
	private String filename;
	private String download;
	private String orgname;
	private boolean office;
	/**
	 * Stored as an int, and getSize returns it unchanged.
	 */
	private int filesize;
	
	public TodoViewAttachment() {}
	
	/**
	 * Sets the six data fields, while nameInDir and httpPost stay null until their setters are
	 * called.
	 */
	public TodoViewAttachment(String taseq, String filename, String download,
			String orgname, boolean office, int filesize) {
		super();
		this.taseq = taseq;
		this.filename = filename;
		this.download = download;
		this.orgname = orgname;
		this.office = office;
		this.filesize = filesize;
	}

	public String getTaseq() {
		return taseq;
	}

	public void setTaseq(String taseq) {
		this.taseq = taseq;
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


    /**
     * The link reported to the attachment machinery is the raw download string.
     */
    @Override
    public String getLink() {
        return download;
    }

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}


    /**
     * Has no default value, so getNameInDir returns null until setNameInDir is called.
     */
    private String  nameInDir;
    @Override
    public void setNameInDir(String nameInDir) {
        this.nameInDir = nameInDir;
    }

    /**
     * Reports orgname rather than filename as the display name.
     */
    @Override
    public String getName() {
        return orgname;
    }

    @Override
    public int getSize() {
        return filesize;
    }

    /**
     * Injected from outside through setHttpPost, since this class never builds a request itself.
     */
    private HttpPost        httpPost;
    public void setHttpPost(HttpPost httpPost){
        this.httpPost = httpPost;
    }

    @Override
    public String getNameInDir() {
        return nameInDir;
    }

    /**
     * Ignores ct and returns the stored request, which is null if setHttpPost was never called.
     */
    @Override
    public HttpRequestBase getHttpRequest(Context ct) {
        return httpPost;
    }

    @Override
    public HashMap<String, String> buildPostData(int flag, int size) {
        return null;
    }

    /**
     * Returns true for every instance, regardless of its fields.
     */
    @Override
    public boolean isNeedView() {
        return true;
    }

}
