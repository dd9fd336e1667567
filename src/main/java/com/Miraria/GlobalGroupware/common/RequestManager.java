/*
 * Builds the HttpItems for the three form endpoints. Each path goes to RequestBuilder.build with
 * the stored context, and the result is wrapped with the caller's request id, which the HTTP layer
 * reports back in the delegate callbacks.
 */
package com.Miraria.GlobalGroupware.common;

import android.content.Context;

import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import org.apache.http.client.methods.HttpRequestBase;

public class RequestManager {
	private static final String LINK_SESSION = "/ngw/approval/approval/common_form_tree";
	/**
	 * String.format inserts the value as is, with no URL encoding; category "12" gives
	 * "/ngw/approval/approval/common_form?category=12".
	 */
	private static final String LINK_FORM_LIST = "/ngw/approval/approval/common_form?category=%s";
	private static final String LINK_FORM_DETAIL = "/ngw/approval/approval/common_form?no=%s&out=html";
	/**
	 * Kept for every build call; FormFragment passes its activity here.
	 */
	private Context context;
	public RequestManager(Context context){
		this.context = context;
	}
	public HttpItem sessionList(int iRequestId){
		HttpRequestBase requestBase = RequestBuilder.build(LINK_SESSION, context, null, 2);
		HttpItem httpItem = new HttpItem(requestBase, iRequestId);
		return httpItem;
	}
	
	public HttpItem formList(String no, int iRequestId){
		HttpRequestBase requestBase = RequestBuilder.build(String.format(LINK_FORM_LIST, no), context, null, 2);
		HttpItem httpItem = new HttpItem(requestBase, iRequestId);
		return httpItem;
	}
	
	public HttpItem formDetail(String no, int iRequestId){
		HttpRequestBase requestBase = RequestBuilder.build(String.format(LINK_FORM_DETAIL, no), context, null, 2);
		HttpItem httpItem = new HttpItem(requestBase, iRequestId);
		return httpItem;
	}
}
