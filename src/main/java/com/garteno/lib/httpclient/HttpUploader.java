/*
 * Posts a multipart form to a URL with Apache HttpClient and reports the outcome to an
 * HttpUploadListener. uploadFileNameWithUrl stores the headers, parts and listener;
 * prepareURLUpload builds a POST whose ProgressMultipartEntity also receives this uploader and the
 * listener; execute sends it through a client created once and reused. A 200 response passes its
 * body text to upload_completed, and any other status raises upload_error with the reason phrase.
 * abort() flags the upload and aborts the in-flight request on a separate thread.
 */
package com.garteno.lib.httpclient;

import android.content.Context;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUploader implements IUploader {

	private static final String TAG = HttpUploader.class.getSimpleName();

	/**
	 * Built by execute on first use with a thread-safe connection manager, then reused for later
	 * uploads.
	 */
	private HttpClient mConnection;
	/**
	 * Set by abort and cleared at the start of each upload; while set, IOExceptions are not
	 * reported to the listener.
	 */
	private boolean aborted = false;
	private HttpRequestBase mCurrentRequest;
	private Context context;

	public HttpUploader(Context context) {
		this.context = context;
	}

	/**
	 * Aborts the captured request on a new thread, and clears mCurrentRequest only if no newer
	 * upload has replaced it.
	 */
	@Override
	public synchronized void abort() {
		aborted = true;
		final HttpRequestBase request = mCurrentRequest;
		new Thread(new Runnable() {
			@Override
			public void run() { 
				if (request != null) {
					request.abort();
					synchronized (HttpUploader.this) {
						if (mCurrentRequest == request) {
							mCurrentRequest = null;
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Stored per call and read by prepareURLUpload, so they describe only the most recent upload.
	 */
	private Map<String, String> header;
	private Map<String, ContentBody> body;
	private HttpUploadListener listener;  

	@Override 
	public void uploadFileNameWithUrl(String urlPath, Map<String, String> header, Map<String, ContentBody> body, HttpUploadListener listener) {
		this.header = header; 
		this.body = body;
		this.listener = listener;
		// Reset so that an abort of an earlier upload does not silence this one's errors.
		aborted = false;
		try { 
			HttpRequestBase request = prepareURLUpload(urlPath);
			// Published under the same lock that abort reads it with.
			synchronized (this) {
				mCurrentRequest = request;
			}
			HttpResponse response = execute(request);
			// Every status other than 200 counts as a failure, and its body is discarded.
			if (response.getStatusLine().getStatusCode() != 200) {
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				if (listener != null) {
					// The exception carries the server's reason phrase, for example "Not Found"
					// for a 404.
					listener.upload_error(new HttpException(response.getStatusLine().getReasonPhrase()));
				}
			} else {
				if (listener != null) {
					// The response body is only read when a listener is present, otherwise discarded.
					String str = EntityUtils.toString(response.getEntity());
					listener.upload_completed(this, str);
				} else if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
			}
		} catch (IOException e) { 
			// Failures caused by abort, such as the aborted request's IOException, stay silent.
			if (listener != null && !aborted) {
				listener.upload_error(e);
			}
		}
	}

	/**
	 * Builds the client on first call with http on port 80, https on 443 via HttpUtil, and
	 * HTTP/1.1 with UTF-8; a failure to create the SSL factory and ClientProtocolException both
	 * surface as IOException.
	 */
	private HttpResponse execute(HttpRequestBase httpRequest) throws IOException {
		try {
			if (mConnection == null) {
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

				try {
					schemeRegistry.register(new Scheme("https", HttpUtil.setupSSLSocketFactory(context), 443));
				} catch (Exception e) {
					IOException iex = new IOException("unable to create keystore");
					iex.initCause(e);
					throw iex;
				}

				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
				// With Expect: 100-continue off, the multipart body is sent right after the
				// headers instead of waiting for an interim 100 response.
				HttpProtocolParams.setUseExpectContinue(params, false);

				ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

				mConnection = new DefaultHttpClient(cm, params);
			}
			return mConnection.execute(httpRequest);
		} catch (ClientProtocolException e) {
			IOException iex = new IOException("client protocol error");
			iex.initCause(e);
			throw iex;
		}
	}

	/**
	 * Always builds a POST carrying the stored headers and a browser-compatible multipart entity.
	 */
	private HttpRequestBase prepareURLUpload(String urlPath) throws IOException {
		HttpRequestBase request_base = null;
		HttpPost req_post = new HttpPost(urlPath);

		// Message header
		if (header != null) {
			Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
			Map.Entry<String, String> combEntry;
			while (iterator.hasNext()) {
				combEntry = iterator.next();
				req_post.setHeader(combEntry.getKey(), combEntry.getValue());
			}
		}

		
		// Created even when body is null, so the request always carries a multipart entity,
		// possibly with no parts.
		HttpEntity entity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, this, listener);

		if (body != null) {
			// Each map key becomes a part name, and the map's iteration order decides the order of
			// the parts.
			for (Map.Entry<String, ContentBody> entry : body.entrySet()) {
				((ProgressMultipartEntity)entity).addPart(entry.getKey(), entry.getValue());
			}
		}

		req_post.setEntity(entity);
		request_base = req_post;
		return request_base;
	}
}
