/*
 * Builds Apache HttpClient requests (POST, PUT, GET and DELETE) against the groupware host stored
 * in the app settings, plus a plain map of the same headers. Each builder joins scheme, host and
 * path into a URL and stamps the session cookie and client headers. Where a body is given, it
 * attaches a form-encoded or JSON body. The caller executes the returned request. Builders differ
 * in scheme, in whether a full URL passed in is kept as is, and in which optional headers
 * (Content-Type, X-REQUESTED-WITH, device_id) they add. Every request builder except buildRaw
 * copies the session values into the Cookie header at build time.
 */
package com.Miraria.GlobalGroupware.utils;

import android.content.Context;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.UniqueId;
import com.Miraria.GlobalGroupware.core.http.HttpDeleteWithBody;
import com.Miraria.GlobalGroupware.model.MyHttpPost;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class RequestBuilder {
	public static final String LINK_FORMAT_HTTP = "http://%s%s";
	public static final String LINK_FORMAT_HTTPS = "https://%s%s";
	public static final String DEVICE = "phone";

	/**
	 * Builds a bare HTTPS POST on an explicit server with no headers at all. If the form entity
	 * cannot be created, the error is printed and the request is returned with no body.
	 */
	public static HttpPost buildRaw(String server, String content, List<NameValuePair> param) {
		String link = String.format(LINK_FORMAT_HTTPS, server, content);
		HttpPost post = new HttpPost(link);
		if (param != null)
			try {
				post.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		return post;
	}

	/**
	 * Main form POST to the configured domain over HTTPS, carrying the session cookie, form
	 * content type, X-REQUESTED-WITH, language and device headers.
	 */
	public static HttpPost build(String content, List<? extends NameValuePair> param, Context context) {
		AppSetting appSetting = AppSetting.getInstance(context);
		String link = String.format(LINK_FORMAT_HTTPS, appSetting.getDomain(), content);

		Log.v("PostRequestBuilder", "url : " + link);
		final HttpPost post = new HttpPost(link);

		// hmail_key and MIRARIA_GW are read from the settings now and frozen into the header
		// string, so a request built before those values change keeps the old ones.
		post.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");
		post.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		post.setHeader("X-REQUESTED-WITH", "XMLHttpRequest");
		post.setHeader("device", DEVICE);
		// mlang carries the OS language code and device_id the value from UniqueId, both resolved
		// for each request.
		post.setHeader("mlang", OSSetting.getLanguageCode());
		post.setHeader("device_id", UniqueId.GetUniqueId(context));
		// A null list leaves the request without an entity. An encoding failure is only logged, so
		// the request is still returned, with no body.
		if (param != null) {
			try {
				post.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				Log.v(e.toString());
			} catch (Exception e) {
				Log.v("HttpPost build : " + e.getMessage());
			}
		}
		Log.showRequestData(param);
		return post;
	}

	/**
	 * Sets neither Content-Type nor an entity, leaving the caller to attach the body and its type
	 * before executing.
	 */
	public static HttpPost buildUploadNote(String content, Context context) {
		AppSetting appSetting = AppSetting.getInstance(context);
		// Uses a literal scheme string rather than LINK_FORMAT_HTTPS, with the same result.
		String link = String.format("https://%s%s", appSetting.getDomain(), content);
		Log.v("PostRequestBuilder", "url : " + link);
		final HttpPost post = new HttpPost(link);

		post.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		post.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		post.setHeader("mlang", OSSetting.getLanguageCode());
		post.setHeader("X-REQUESTED-WITH", "XMLHttpRequest");
		post.setHeader("device", DEVICE);
		post.setHeader("device_id", UniqueId.GetUniqueId(context));
		return post;
	}

	/**
	 * Same as buildUploadNote, but over plain HTTP and without the device_id header.
	 */
	public static HttpPost buildUploadNoteHttp(String content, Context context) {
		AppSetting appSetting = AppSetting.getInstance(context);
		String link = String.format("http://%s%s", appSetting.getDomain(), content);
		Log.v("PostRequestBuilder", "url : " + link);
		final HttpPost post = new HttpPost(link);

		post.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		post.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		post.setHeader("mlang", OSSetting.getLanguageCode());
		post.setHeader("X-REQUESTED-WITH", "XMLHttpRequest");
		post.setHeader("device", DEVICE);
		return post;
	}

	/**
	 * Returns only the URL string, using the same host-plus-path joining as the request builders;
	 * the domain is the only setting it reads.
	 */
	public static String buildLink(String url, Context context, boolean https) {
		AppSetting appSetting = AppSetting.getInstance(context);
		String link;
		if (https)
			link = String.format(LINK_FORMAT_HTTPS, appSetting.getDomain(), url);
		else
			link = String.format(LINK_FORMAT_HTTP, appSetting.getDomain(), url);
		return link;
	}

	/**
	 * Like buildUploadNote but without X-REQUESTED-WITH; the caller supplies the entity and its
	 * content type.
	 */
	public static HttpPost buildToUpLoadFile(String content, Context context) {
		AppSetting appSetting = AppSetting.getInstance(context);
		String link = String.format("https://%s%s", appSetting.getDomain(), content);
		Log.v("PostRequestBuilder", "url : " + link);
		final HttpPost post = new HttpPost(link);

		post.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		post.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		post.setHeader("mlang", OSSetting.getLanguageCode());
		post.setHeader("device", DEVICE);
		post.setHeader("device_id", UniqueId.GetUniqueId(context));
		return post;
	}
	/**
	 * Sends param as a raw UTF-8 string body, declared by a lowercase content-type header of
	 * application/json.
	 */
	public static HttpPost buildPost(String content, String param, Context context) {
		AppSetting appSetting = AppSetting.getInstance(context);
		String link = String.format("https://%s%s", appSetting.getDomain(), content);
		Log.v("PostRequestBuilder", "url : " + link);
		final HttpPost post = new HttpPost(link);

		post.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		post.setHeader("content-type", "application/json");
		post.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		post.setHeader("mlang", OSSetting.getLanguageCode());
		post.setHeader("device", DEVICE);
		post.setHeader("device_id", UniqueId.GetUniqueId(context));
		// A null param leaves the request without a body. A charset or other failure while
		// creating the entity is only logged.
		if (param != null) {
			try {
				post.setEntity(new StringEntity(param, HTTP.UTF_8));
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				Log.v(e.toString());
			} catch (Exception e) {
				Log.v("HttpPost build : " + e.getMessage());
			}
		}
		// Logs the whole body text, whereas the form builders pass their pair list to
		// showRequestData.
		Log.v(param);
		return post;
	}
	/**
	 * PUT counterpart of buildPost, with the same JSON body handling and headers.
	 */
	public static HttpPut buildPut(String content, String param, Context context) {
		AppSetting appSetting = AppSetting.getInstance(context);
		String link = String.format("https://%s%s", appSetting.getDomain(), content);
		Log.v("PostRequestBuilder", "url : " + link);
		final HttpPut put = new HttpPut(link);

		put.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		put.setHeader("content-type", "application/json");
		put.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		put.setHeader("mlang", OSSetting.getLanguageCode());
		put.setHeader("device", DEVICE);
		put.setHeader("device_id", UniqueId.GetUniqueId(context));
		if (param != null) {
			try {
				put.setEntity(new StringEntity(param, HTTP.UTF_8));
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				Log.v(e.toString());
			} catch (Exception e) {
				Log.v("HttpPost build : " + e.getMessage());
			}
		}
		Log.v(param);
		return put;
	}

	/**
	 * PUT with a form-encoded body. Its headers match the main form POST builder minus
	 * X-REQUESTED-WITH.
	 */
	public static HttpPut buildPut(String content, List<? extends NameValuePair> param, Context context) {
		AppSetting appSetting = AppSetting.getInstance(context);
		String link = String.format("https://%s%s", appSetting.getDomain(), content);
		Log.v("PostRequestBuilder", "url : " + link);
		final HttpPut put = new HttpPut(link);

		put.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		put.setHeader("Content-Type", "application/x-www-form-urlencoded");
		put.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		put.setHeader("mlang", OSSetting.getLanguageCode());
		put.setHeader("device", DEVICE);
		put.setHeader("device_id", UniqueId.GetUniqueId(context));
		if (param != null) {
			try {
				put.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				Log.v(e.toString());
			} catch (Exception e) {
				Log.v("HttpPost build : " + e.getMessage());
			}
		}
		Log.showRequestData(param);
		return put;
	}

	public static HttpPost buildPostHttp(String link, List<? extends NameValuePair> param, Context context) {
		AppSetting appSetting = AppSetting.getInstance(context);
		if (!link.contains("http://")) {
			link = String.format(LINK_FORMAT_HTTP, appSetting.getDomain(), link);
		}
		Log.v("PostRequestBuilder", "url : " + link);
		final HttpPost post = new HttpPost(link);

		post.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");
		post.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		post.setHeader("X-REQUESTED-WITH", "XMLHttpRequest");
		post.setHeader("device", DEVICE);
		post.setHeader("mlang", OSSetting.getLanguageCode());
		post.setHeader("device_id", UniqueId.GetUniqueId(context));
		if (param != null) {
			try {
				post.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				Log.v(e.toString());
			} catch (Exception e) {
				Log.v("HttpPost build : " + e.getMessage());
			}
		}
		Log.showRequestData(param);
		return post;
	}

	/**
	 * Builds a POST request using the widget's settings.
	 */
	public static HttpPost build(Context context, String path, List<? extends NameValuePair> param) {
		// Reads domain and session values from the widget's own settings singleton, fetched
		// without a context; the context here feeds only the device_id header.
		final quang.groupwarewidget.config.AppSetting appSetting = quang.groupwarewidget.config.AppSetting.getInstance();
		String link = String.format(LINK_FORMAT_HTTPS, appSetting.getDomain(), path);
		Log.v("PostRequestBuilder", "url : " + link);
		final HttpPost post = new HttpPost(link);
		post.setHeader("Cookie", "hmail_key=" + appSetting.gethMailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");
		post.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		post.setHeader("mlang", OSSetting.getLanguageCode());
		post.setHeader("device", DEVICE);
		post.setHeader("device_id", UniqueId.GetUniqueId(context));
		// Unlike the main form builder, this one omits X-REQUESTED-WITH and does not log the
		// parameters. An encoding failure is printed and the request is returned without a body.
		if (param != null)
			try {
				post.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		return post;
	}

	/**
	 * Plain-HTTP twin of the main form POST builder, with identical headers and body handling.
	 */
	public static HttpPost buildHttp(String content, List<? extends NameValuePair> param, Context context) {

		AppSetting appSetting = AppSetting.getInstance(context);
		String link = String.format(LINK_FORMAT_HTTP, appSetting.getDomain(), content);
		Log.v("PostRequestBuilder", "url : " + link);
		final HttpPost post = new HttpPost(link);

		post.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");
		post.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		post.setHeader("X-REQUESTED-WITH", "XMLHttpRequest");
		post.setHeader("device", DEVICE);
		post.setHeader("mlang", OSSetting.getLanguageCode());
		post.setHeader("device_id", UniqueId.GetUniqueId(context));
		if (param != null) {
			try {
				post.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				Log.v(e.toString());
			} catch (Exception e) {
				Log.v("HttpPost build : " + e.getMessage());
			}
		}
		Log.showRequestData(param);
		return post;
	}

	public static HttpGet build(String url, Context context) {

		AppSetting appSetting = AppSetting.getInstance(context);
		if (!url.contains("https://")) {
			url = String.format(LINK_FORMAT_HTTPS, appSetting.getDomain(), url);
		}
		Log.v("PostRequestBuilder", "url : " + url);
		final HttpGet get = new HttpGet(url);

		get.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		get.setHeader("Content-Type", "application/x-www-form-urlencoded");
		get.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		get.setHeader("mlang", OSSetting.getLanguageCode());
		get.setHeader("device", DEVICE);
		get.setHeader("device_id", UniqueId.GetUniqueId(context));
		return get;
	}

	public static HttpGet buildHttp(String url, Context context) {

		AppSetting appSetting = AppSetting.getInstance(context);
		if (!url.contains("http://")) {
			url = String.format(LINK_FORMAT_HTTP, appSetting.getDomain(), url);
		}
		Log.v("PostRequestBuilder", "url : " + url);
		final HttpGet get = new HttpGet(url);

		get.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		get.setHeader("Content-Type", "application/x-www-form-urlencoded");
		get.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		get.setHeader("mlang", OSSetting.getLanguageCode());
		get.setHeader("device", DEVICE);
		get.setHeader("device_id", UniqueId.GetUniqueId(context));
		return get;
	}

	/**
	 * DELETE with the same path-or-full-URL rule as the HTTP GET builder, and no body.
	 */
	public static HttpDelete buildHttpDelete(String url, Context context) {

		AppSetting appSetting = AppSetting.getInstance(context);
		if (!url.contains("http://")) {
			url = String.format(LINK_FORMAT_HTTP, appSetting.getDomain(), url);
		}
		Log.v("PostRequestBuilder", "url : " + url);
		final HttpDelete delete = new HttpDelete(url);

		delete.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		delete.setHeader("Content-Type", "application/x-www-form-urlencoded");
		delete.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		delete.setHeader("mlang", OSSetting.getLanguageCode());
		delete.setHeader("device", DEVICE);
		delete.setHeader("device_id", UniqueId.GetUniqueId(context));
		return delete;
	}

	/**
	 * Common header set used in this file by the typed build method. It adds no X-REQUESTED-WITH
	 * header.
	 */
	private static void setHeader(Context context, HttpRequestBase request, AppSetting appSetting) {
		request.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");
		request.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		request.setHeader("mlang", OSSetting.getLanguageCode());
		request.setHeader("device", DEVICE);
		request.setHeader("device_id", UniqueId.GetUniqueId(context));
	}

	/**
	 * Selectors for the typed build method below.
	 */
	public final static int TYPE_DELETE = 1, TYPE_GET = 2;

	/**
	 * @param type
	 *         <ul>
	 *         <li>{@link #TYPE_DELETE}</li>
	 *         <li>{@link #TYPE_GET} (param is appended as query string)</li>
	 *         </ul>
	 */
	public static HttpRequestBase build(String url, Context context, List<NameValuePair> param, int type) {

		HttpRequestBase request = null;
		AppSetting appSetting = AppSetting.getInstance(context);
		if (!url.contains("https://")) {
			url = String.format(LINK_FORMAT_HTTPS, appSetting.getDomain(), url);
		}
		// A type value other than these two matches no case, and request is still null when it
		// reaches setHeader.
		switch (type) {
		case TYPE_DELETE:
			request = new HttpDelete(url);
			break;
		case TYPE_GET:
			// Only GET uses param, appended as a query string: pairs a=1 and b="x y" give
			// url?a=1&b=x+y. DELETE ignores param.
			if (param != null) {
				url += "?" + URLEncodedUtils.format(param, HTTP.UTF_8);
			}
			request = new HttpGet(url);
			break;
		}
		Log.v("RequestBuilder", "url : " + url);
		setHeader(context, request, appSetting);
		return request;
	}

	public static HttpDeleteWithBody buildHttpDeleteWithBody(String link, Context context, List<? extends NameValuePair> param) {
		AppSetting appSetting = AppSetting.getInstance(context);
		if (!link.contains("http://")) {
			link = String.format(LINK_FORMAT_HTTP, appSetting.getDomain(), link);
		}
		Log.v("PostRequestBuilder", "url : " + link);
		final HttpDeleteWithBody delete = new HttpDeleteWithBody(link);

		delete.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		delete.setHeader("Content-Type", "application/x-www-form-urlencoded");
		delete.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		delete.setHeader("mlang", OSSetting.getLanguageCode());
		delete.setHeader("device", DEVICE);
		delete.setHeader("device_id", UniqueId.GetUniqueId(context));
		if (param != null) {
			try {
				delete.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return delete;
	}

	/**
	 * Form POST built on MyHttpPost rather than HttpPost, with the standard header set minus
	 * X-REQUESTED-WITH.
	 */
	public static MyHttpPost buildDownload(String content, List<? extends NameValuePair> param, Context context) {
		AppSetting appSetting = AppSetting.getInstance(context);
		String link = String.format(LINK_FORMAT_HTTPS, appSetting.getDomain(), content);
		Log.v("PostRequestBuilder", "url : " + link);
		MyHttpPost post = new MyHttpPost(link);

		post.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");
		post.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		post.setHeader("mlang", OSSetting.getLanguageCode());
		post.setHeader("device", DEVICE);
		post.setHeader("device_id", UniqueId.GetUniqueId(context));
		if (param != null) {
			try {
				post.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		Log.showRequestData(param);
		return post;
	}

	/**
	 * Returns the shared header values as a map for code that sets headers itself. Despite the
	 * name, it holds content type, agent, language and device as well as the cookie, but not
	 * device_id. The capacity of 5 matches the five entries.
	 */
	public static Map<String, String> getCookies(Context context) {
		AppSetting appSetting = AppSetting.getInstance(context);
		Map<String, String> map = new HashMap<String, String>(5);
		map.put("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		map.put("Content-Type", "application/x-www-form-urlencoded");
		map.put("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		map.put("mlang", OSSetting.getLanguageCode());
		map.put("device", DEVICE);
		return map;
	}

	/**
	 * HTTP form POST with only the basic header set: no X-REQUESTED-WITH and no device_id. An
	 * encoding failure is printed and leaves the request without a body.
	 */
	public static HttpPost buildTest(String content, List<NameValuePair> param,
									 Context context) {
		AppSetting appSetting = AppSetting.getInstance(context);
		String link = String.format("http://%s%s", appSetting.getDomain(), content);
		Log.v("PostRequestBuilder", "url : " + link);
		final HttpPost post = new HttpPost(link);

		post.setHeader("Cookie", "hmail_key=" + appSetting.getHmailKey() + "; MIRARIA_GW=" + appSetting.getCookie());
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");
		post.setHeader("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		post.setHeader("mlang", OSSetting.getLanguageCode());
		post.setHeader("device", DEVICE);
		if (param != null) {
			try {
				post.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return post;
	}

	public final static boolean APPLY_DEVICEID_TOHEADER = true;


}
