/*
 * Downloads one URL to a local file with Apache HttpClient, sending either a GET or a form-encoded
 * POST built from fields stored by the download call. A 200 response with a body is streamed into
 * the file through ProgressOutputStreamEntity, which is handed the listener; any other response
 * has its body logged and is reported through download_error. The HTTP client is created on the
 * first request and reused afterwards. abort() flags the download and aborts the in-flight request
 * on a separate thread, and IOExceptions raised after that flag is set are not passed to the
 * listener.
 */
package com.garteno.lib.httpclient;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpDownloader implements IDownloader {

	private static final String TAG = HttpDownloader.class.getSimpleName();

	/**
	 * Created by execute on first use and reused for every later download by this instance; its
	 * SingleClientConnManager holds one connection.
	 */
	private HttpClient mConnection;
	/**
	 * Set by abort and cleared at the start of each download; while set, IOExceptions such as
	 * those from the aborted request are not reported.
	 */
	private boolean aborted = false;
	private Context context;

	/**
	 * Captures the current request under the lock, then aborts it on a new thread rather than the
	 * caller's. The thread clears mCurrentRequest only if no newer download has replaced it in the
	 * meantime.
	 */
	@Override
	public synchronized  void abort() {
		aborted = true;
		final HttpRequestBase request = mCurrentRequest;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (request != null) {
					request.abort();
					synchronized (HttpDownloader.this) {
						if (mCurrentRequest == request) {
							mCurrentRequest = null;
						}
					}
				}
			}
		}).start();
	}

	public HttpDownloader(Context context) {
		this.context = context;
	}


	/**
	 * The request in flight, written and cleared under this object's lock so abort can find it.
	 */
	private HttpRequestBase mCurrentRequest;
	/**
	 * Stored by each download call and read by prepareURLDownload, so they describe only the most
	 * recent download.
	 */
	private String method;
	private Map<String, String> header; 
	private List<? extends NameValuePair> body;

	@Override
	public void downloadFileNameWithUrl(String urlPath, String method, Map<String, String> header, List<? extends NameValuePair> body, File filePath, HttpDownloadListener listener) {
		downloadFileNameWithUrl(urlPath, method, header, body, filePath, false, listener);
	}

	/**
	 * Captures the quoted filename from a header such as attachment; filename="report.pdf", giving
	 * report.pdf; unquoted names and other disposition types do not match.
	 */
	private static final Pattern CONTENT_DISPOSITION_PATTERN =
		    Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");
	
	/**
	 * Returns the first quoted filename found, or null when the header does not match.
	 */
	private static String parseContentDisposition(String contentDisposition) {
		try {
			Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
			if (m.find()) {
				return m.group(1);
			}
		} catch (IllegalStateException ex) {
			// This function is defined as returning null when it can't parse the header
			ex.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void downloadFileNameWithUrl(String urlPath, String method, Map<String, String> header, List<? extends NameValuePair> body, File filePath,  boolean checkFileName, HttpDownloadListener listener) {
		this.method = method; 
		this.header = header;
		this.body = body;
		// Reset here so that an abort of an earlier download does not silence the errors of this
		// one.
		aborted = false;
		try { 
			HttpRequestBase request = prepareURLDownload(urlPath);
			// Published under the same lock that abort reads it with.
			synchronized (this) {
				mCurrentRequest = request;
			}
			HttpResponse response = execute(request);
			int respCode = response.getStatusLine().getStatusCode();
			if (respCode == 200) {
				File outFile = filePath;
				// With checkFileName, filePath is treated as a directory and the server-supplied
				// name is appended; otherwise filePath is the target file.
				if (checkFileName) {
					Header contentDisposition = response.getFirstHeader("Content-Disposition");
					if (contentDisposition != null) {
						String name = parseContentDisposition(contentDisposition.getValue());
						if (name != null) {
							// Only the last path segment is kept, and empty, "." and ".." are
							// rejected, so a name like "../x/y.txt" becomes y.txt inside filePath.
							String fileName = new File(name).getName();
							if (fileName.length() > 0 && !fileName.equals(".") && !fileName.equals(".."))
								outFile = new File(outFile, fileName);
						}
					}
				}
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					ProgressOutputStreamEntity progressOutputStreamEntity = new ProgressOutputStreamEntity(entity, urlPath, outFile, listener);
					FileOutputStream fileOutputStream = new FileOutputStream(outFile);
					try {
						progressOutputStreamEntity.writeTo(fileOutputStream);
					} finally {
						fileOutputStream.close();
					}
					// A 200 response with an entity ends here; a 200 without an entity falls
					// through to the error path below.
					return;
				}
			}
			// For any other status, and for a 200 with no entity, the body is read as text and
			// logged, then the listener gets an IOException naming the status code, with a null
			// file.
			HttpEntity entity = response.getEntity();
			if (entity != null ){
				String responseString = EntityUtils.toString(entity);
				Log.w(TAG, responseString);
				entity.consumeContent();
			}
			if (listener != null) {
				listener.download_error(urlPath, null, new IOException("invalid response: "+ respCode));
			}
		} catch (IOException e) {
			if ((!aborted) && (listener != null)) {
				listener.download_error(urlPath, filePath, e);
			}
		}
	}
	
	/**
	 * On the first call, builds the client with http on port 80, https on 443 using HttpUtil's
	 * socket factory, HTTP/1.1 and UTF-8 content charset. A failure to create the SSL factory
	 * becomes an IOException, and ClientProtocolException is wrapped so callers only handle
	 * IOException.
	 */
	private HttpResponse execute(HttpRequestBase httpRequest) throws IOException {
		try {
			if (mConnection == null) {
				// Register http/s schemes.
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

				ClientConnectionManager cm = new SingleClientConnManager(params,
						schemeRegistry);

				mConnection = new DefaultHttpClient(cm, params);
			}

			return mConnection.execute(httpRequest);
		}  catch (ClientProtocolException e) {
			IOException iex = new IOException("client protocol error");
			iex.initCause(e);
			throw iex;
		}
	} 
	
	/**
	 * Only the exact string "GET" yields an HttpGet carrying the stored headers. Any other value,
	 * including "get" or "PUT", yields a POST with the headers and, when body is set, a UTF-8
	 * form-encoded entity. A null method throws NullPointerException.
	 */
	private HttpRequestBase prepareURLDownload (String urlPath) throws
	IOException { 
		HttpRequestBase request_base = null;
		if (method.equals("GET")) {
			HttpGet req_post = new HttpGet(urlPath);
			// Message header
			if (header != null) {
				Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
				Map.Entry<String, String> combEntry;
				while (iterator.hasNext()) {
					combEntry = iterator.next();
					// setHeader replaces any earlier header of the same name.
					req_post.setHeader(combEntry.getKey(), combEntry.getValue());
				}
			}
			request_base = req_post;
		} else {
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
			// Message body
			if (body != null) {
				req_post.setEntity(new UrlEncodedFormEntity((List<? extends NameValuePair>) body, HTTP.UTF_8));
			}
			
			request_base = req_post;
		}
		
		return request_base;
	}  
}
