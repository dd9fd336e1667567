package com.garteno.lib.httpclient;

import android.content.Context;

import com.android.volley.toolbox.HttpClientStack;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Volley stack that sends requests through an Apache HttpClient set up like the uploader's: http
 * and https (HttpUtil's socket factory), HTTP/1.1, UTF-8, thread-safe connections for the queue's
 * network threads.
 */
public class ApacheStack extends HttpClientStack {

	public ApacheStack(Context context) {
		super(createClient(context));
	}

	private static HttpClient createClient(Context context) {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", HttpUtil.setupSSLSocketFactory(context), 443));

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
	}
}
