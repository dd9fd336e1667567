package com.garteno.lib.httpclient;

import android.content.Context;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpUtil {

	/**
	 * The https socket factory of the uploader, downloader and Volley stack: the platform's
	 * trusted certificates and its default host name check.
	 */
	public static SocketFactory setupSSLSocketFactory(Context context) {
		return SSLSocketFactory.getSocketFactory();
	}
}
