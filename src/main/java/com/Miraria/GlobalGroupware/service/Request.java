package com.Miraria.GlobalGroupware.service;

import android.os.Parcelable;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A request run synchronously by an IWorker (push and mail services). The link is a server path;
 * with post data it is sent as a form POST, without as a GET.
 */
public abstract class Request implements Parcelable {

	public abstract String getLink();

	/**
	 * Requests with a fixed link ignore this.
	 */
	public void setLink(String link) {
	}

	public abstract List<? extends NameValuePair> getData();

	/**
	 * Whether the stored copy of this request's result must be refreshed.
	 */
	public abstract boolean needUpdate();
}
