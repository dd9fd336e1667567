/*
 * Contract for a serializable attachment: its name, link and size, a settable file name within a
 * directory, and the HTTP request, built from a Context, that fetches it.
 */
package com.Miraria.GlobalGroupware.views;

import android.content.Context;

import java.io.Serializable;

import org.apache.http.client.methods.HttpRequestBase;

public interface IAttachment extends Serializable {
	public String getName();
	public String getLink();
	public int getSize();
	public void setNameInDir(String nameInDir);
	public String getNameInDir();
	public HttpRequestBase getHttpRequest(Context context);
	public boolean isNeedView();
}
