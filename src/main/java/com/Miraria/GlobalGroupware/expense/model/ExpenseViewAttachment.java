/*
 * Describes an existing expense attachment for the attachment viewer. It exposes the original file
 * name, the size and a local directory name, and returns the HTTP request stored with setHttpPost
 * as the request that fetches the file. It always reports that viewing is needed, gives no direct
 * link, and returns null instead of paged post data.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.model.IBuildPost;
import com.Miraria.GlobalGroupware.views.IAttachment;

import java.util.HashMap;

import org.apache.http.client.methods.HttpRequestBase;

public class ExpenseViewAttachment extends ExistAttachment implements IAttachment, IBuildPost {
	private String cn;
	private String id;
	private HttpRequestBase httpRequestBase;
	private String nameInDir;
	private String filename;
	private String orgname;
	/**
	 * There is no setter here; getSize reports this value, which stays 0 until assigned.
	 */
	private int filesize;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	/**
	 * getHttpPost and getHttpRequest return the same stored request; getHttpRequest ignores its
	 * Context argument.
	 */
	public HttpRequestBase getHttpPost() {
		return httpRequestBase;
	}

	public void setHttpPost(HttpRequestBase httpRequestBase) {
		this.httpRequestBase = httpRequestBase;
	}

	@Override
	public String getNameInDir() {
		return nameInDir;
	}

	@Override
	public void setNameInDir(String nameInDir) {
		this.nameInDir = nameInDir;
	}

	@Override
	public int getSize() {
		return filesize;
	}


	@Override
	public HashMap<String, String> buildPostData(int page, int pageSize) {
		return null;
	}

	@Override
	public HttpRequestBase getHttpRequest(Context context) {
		return httpRequestBase;
	}


	@Override
	public boolean isNeedView() {
		return true;
	}

	@Override
	public String getName() {
		return orgname;
	}

	@Override
	public String getLink() {
		return null;
	}
}
