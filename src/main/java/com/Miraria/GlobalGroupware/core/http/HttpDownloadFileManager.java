/*
 * Downloads queued HttpItems to local files on one worker thread and reports progress, completion
 * and errors to a single, weakly held delegate. addHttpRequest appends to the queue and starts a
 * worker if none is alive; run takes items front first until the queue is empty or stop sets
 * isAborted. POST items are sent over HttpsURLConnection with their headers and either the item's
 * string body or the request entity. GET items go through a fresh Apache client, which can supply
 * the size from Content-Length and a file name from Content-Disposition. Either way, the body is
 * copied in 1 KB chunks to the path held in the item's extra data.
 */
package com.Miraria.GlobalGroupware.core.http;

import android.content.Context;

import com.Miraria.GlobalGroupware.utils.StorageHelper;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Manager download file
 */
public class HttpDownloadFileManager implements Runnable {

	private static final String TAG = "HttpManager";

	private static HttpDownloadFileManager instance = null;

	/**
	 * Shared between caller threads and the worker; each Vector call is synchronized on its own.
	 */
	private Vector<HttpItem> items = new Vector<HttpItem>();

	private HttpItem currentItem;

	private Thread worker;

	/**
	 * Set by stop and cleared by every addHttpRequest; the copy loop checks it between chunks, so
	 * a stop ends the current file early.
	 */
	private boolean isAborted;

	/**
	 * Stays -1 when the length is unknown, which switches progress reporting from percentages to
	 * raw byte counts.
	 */
	private long fileSize;

	public static final int SYSTEM_ID_ERROR = -1;
	/**
	 * run calls weakReference.get() without a null check, so setDelegate must be called before the
	 * first item is processed.
	 */
	private WeakReference<IDownloadManagerDelegate> weakReference;
	private Context context;

	public static HttpDownloadFileManager getInstance(Context context) {
		if (instance == null) {
			instance = new HttpDownloadFileManager(context);
		}
		return instance;
	}

	private HttpDownloadFileManager(Context context) {
		this.context = context;
	}

	public void setDelegate(IDownloadManagerDelegate delegate) {
		weakReference = new WeakReference<IDownloadManagerDelegate>(delegate);
	}

	/**
	 * Clearing the flag lets a queue that was stopped earlier run again.
	 */
	public synchronized void addHttpRequest(HttpItem httpItem) {
		isAborted = false;

		items.add(httpItem);
		startService();
	}

	private void startService() {
		if (worker == null || !worker.isAlive()) {
			worker = new Thread(this);
			worker.start();
		}
	}

	/**
	 * The item being downloaded was already removed from the list, so it is not aborted here; it
	 * stops only when the copy loop sees isAborted.
	 */
	public synchronized void stop() {
		isAborted = true;
		for (int i = 0; i < items.size(); i++) {
			items.get(i).abort();
		}

		items.clear();

		worker = null;
	}

	@Override
	public void run() {
		try {
			while (hasNextItem()) {
				OutputStream os = null;
				BufferedOutputStream bos = null;
				DataInputStream dis = null;

				try {
					currentItem = items.remove(0);
					fileSize = -1;

					if (currentItem.getRequest() instanceof HttpPost) {
						HttpPost httpPost = (HttpPost) currentItem.getRequest();

						URL url = httpPost.getURI().toURL();
						// The cast makes POST work only for https URLs; any other URL throws
						// ClassCastException and is reported as an error.
						HttpsURLConnection urlConnection = (HttpsURLConnection) url
								.openConnection();

						urlConnection.setRequestProperty("User-Agent",
								"Mozilla/5.0 ( compatible ) ");
						urlConnection.setRequestProperty("Accept", "[star]/[star]");
						urlConnection.setRequestMethod(HttpPost.METHOD_NAME);
						Header[] headers = httpPost.getAllHeaders();
						if (headers != null) {
							for (Header header : headers) {
								urlConnection.addRequestProperty(
										header.getName(), header.getValue());
							}
						}

						urlConnection.setDoOutput(true);
						urlConnection.setDoInput(true);

						// A string body takes precedence over the request entity.
						if (currentItem.getStrdataPost() != null) {
							os = urlConnection.getOutputStream();
							os.write(currentItem.getStrdataPost().getBytes());
							os.flush();
							os.close();
						} else if (httpPost.getEntity() != null) {
							os = urlConnection.getOutputStream();
							httpPost.getEntity().writeTo(os);
							os.flush();
							os.close();
						}

						// fileSize stays -1 for POST, so progress is always reported as byte
						// counts.
						dis = new DataInputStream(
								urlConnection.getInputStream());
					} else if (currentItem.getRequest() instanceof HttpGet) {
						HttpGet httpGet = (HttpGet) currentItem.getRequest();

						HttpClient httpclient = initNewHttpClient();
						HttpResponse response = httpclient.execute(httpGet);

						try {
							// A missing header throws a NullPointerException here, which leaves
							// fileSize at -1.
							String sLength = response.getFirstHeader(
									"Content-Length").getValue();
							fileSize = Long.parseLong(sLength);
						} catch (Exception e) {
							fileSize = -1;
						}

						try {
							String fName = "";

							// If there is no Content-Disposition header or filename parameter, the
							// exception is swallowed and the extra data is left unchanged.
							HeaderElement[] elements = response
									.getFirstHeader("Content-Disposition")
									.getElements();
							if (elements.length > 0) {
								fName = elements[0].getParameterByName(
										"filename").getValue();
								fName = fName.trim();
							}

							if (fName != null && !"".equals(fName)) {
								// The helper's result replaces the item's extra data, which is
								// then used below as the local file path.
								fName = StorageHelper.getUniqueFileNameInDir(
										context, fName);
								currentItem.setExtraData(fName);
							}
						} catch (Exception e) {

						}

						dis = new DataInputStream(response.getEntity()
								.getContent());
					}

					// write file
					String localPathFile = (String) currentItem
							.getExtraData();
					// A request that is neither HttpPost nor HttpGet leaves dis null, so the first
					// read fails and is reported as an error.
					File localFile = new File(localPathFile);
					bos = new BufferedOutputStream(new FileOutputStream(
							localFile));

					IDownloadManagerDelegate delegate = weakReference.get();
					byte[] buf = new byte[1024];
					int pDownloaded = 0;
					while (!isAborted) {
						int r = dis.read(buf);
						if (r == -1) {
							break;
						}
						bos.write(buf, 0, r);
						pDownloaded += r;
						if (delegate != null) {
							if (fileSize > 0) {
								// Example: 2048 of 4096 bytes gives 2048 * 100 / 4096 = 50; the
								// 100L keeps the multiplication in long arithmetic.
								delegate.onHttpInprogressUpdate(currentItem,
										(int) (pDownloaded * 100L / fileSize));
							} else {
								delegate.onHttpInprogress(currentItem,
										pDownloaded);
							}
						}
					}// while

					// This is also reached when the loop ended because of an abort, not only at
					// end of stream.
					if (delegate != null) {
						delegate.onHttpCompleted(currentItem.getId(),
								currentItem);
					}

				} catch (Exception e) {
					e.printStackTrace();

					IDownloadManagerDelegate delegate = weakReference.get();
					if (delegate != null) {
						delegate.onHttpError(currentItem.getId(), currentItem);
					}

				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (bos != null) {
						try {
							bos.flush();
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (dis != null) {
						try {
							dis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Cleared so that hasCurrentItem returns false between items.
					currentItem = null;
				}
			}// while

		} catch (Exception e) {
			// optional report to caller
			e.printStackTrace();
			// Reached only for exceptions thrown outside the per-item try; the item in flight, if
			// any, is reported with SYSTEM_ID_ERROR.
			IDownloadManagerDelegate delegate = weakReference.get();
			if (delegate != null && currentItem != null) {
				delegate.onHttpError(SYSTEM_ID_ERROR, currentItem);
				currentItem = null;
			}
		}
	}

	/**
	 * Synchronized with addHttpRequest and stop. The worker field is cleared only if it still
	 * refers to this thread, so a newer thread is not forgotten.
	 */
	private synchronized boolean hasNextItem() {
		if (!isAborted && items.size() > 0) {
			return true;
		}
		if (worker == Thread.currentThread()) {
			worker = null;
		}
		return false;
	}

	public boolean hasCurrentItem() {
		return currentItem != null;
	}

	/**
	 * init new http client
	 */
	private HttpClient initNewHttpClient() {
		// Sets the RFC 2109 cookie policy on the client returned by AppEngineClient.
		HttpClient httpclient = new AppEngineClient(context).getNewHttpClient();
		HttpContext httpContext = new BasicHttpContext();

		httpclient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.RFC_2109);
		CookieStore cookieStore = new BasicCookieStore();
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

		return httpclient;
	}

	/**
	 * chuyển List<BasicNameValuePair> thành dạng string
	 * 
	 * @param list
	 *            danh sách BasicNameValuePair
	 * @return String
	 */
	private String convert(List<BasicNameValuePair> list) {
		// Each pair is prefixed with "&" and appended without encoding: [a=1, b=2] gives
		// "&a=1&b=2", and a null list gives "".
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (BasicNameValuePair pair : list) {
				sb.append("&" + pair.getName() + "=" + pair.getValue());
			}
		}
		return sb.toString();
	}
}
