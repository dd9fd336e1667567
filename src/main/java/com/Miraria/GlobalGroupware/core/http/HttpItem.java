package com.Miraria.GlobalGroupware.core.http;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * One queued request for HttpManager and the upload/download managers. The id is handed back to
 * the delegate with the reply; extra data travels with the item untouched.
 */
public class HttpItem implements IRequestItem {

	private HttpRequestBase request;
	private int id;
	private IHttpManagerDelegate delegate;
	private Object extraData;
	private List<NameValuePair> data;
	private boolean needUseOldClient;
	private String strdataPost;

	public HttpItem(HttpRequestBase request, int id) {
		this.request = request;
		this.id = id;
	}

	public HttpRequestBase getRequest() {
		return request;
	}

	public int getId() {
		return id;
	}

	public IHttpManagerDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(IHttpManagerDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public Object getExtraData() {
		return extraData;
	}

	public void setExtraData(Object extraData) {
		this.extraData = extraData;
	}

	/**
	 * Form fields sent beside the files by UploadFileManager.
	 */
	public List<NameValuePair> getData() {
		return data;
	}

	public void setData(List<NameValuePair> data) {
		this.data = data;
	}

	public boolean isNeedUseOldClient() {
		return needUseOldClient;
	}

	public void setNeedUseOldClient(boolean needUseOldClient) {
		this.needUseOldClient = needUseOldClient;
	}

	/**
	 * Raw POST body written by HttpDownloadFileManager; null means the request entity is used.
	 */
	public String getStrdataPost() {
		return strdataPost;
	}

	public void setStrdataPost(String strdataPost) {
		this.strdataPost = strdataPost;
	}

	public void abort() {
		if (request != null) {
			request.abort();
		}
	}
}
