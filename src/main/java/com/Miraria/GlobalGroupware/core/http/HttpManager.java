/*
 * Runs queued HTTP requests one at a time on a worker thread. Each full response is read into
 * memory and its bytes are passed to the item's own delegate or, if it has none, to the
 * manager-wide delegate. Each instance builds one Apache client, context and cookie store and
 * reuses them for every request, so getInstance shares them app-wide while createInstance yields
 * an independent set. The cookie store is emptied before each request, so afterwards it holds only
 * the cookies set by the latest response. stop and forceAbortCurrentItem end the queue and the
 * running request.
 */
package com.Miraria.GlobalGroupware.core.http;

import android.content.Context;

import com.Miraria.GlobalGroupware.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Manager http request
 */
public class HttpManager implements Runnable {

	private final static String TAG = "HttpManager";

	private static HttpManager instance = null;

	private Vector<HttpItem> items;
	/**
	 * Volatile because forceAbortCurrentItem and hasCurrentItem read it from caller threads.
	 */
	private volatile HttpItem currentItem;
	private Thread worker;
	private volatile boolean isAborted;
	/**
	 * Passed to onHttpError in place of the item id when the host cannot be resolved.
	 */
	public static final int ID_UNKNOWHOST_ERROR = -2;
	public static final int SYSTEM_ID_ERROR = -1;
	private IHttpManagerDelegate delegate;

	private HttpClient httpClient;
	private HttpContext httpContext;
	private CookieStore cookieStore;

	private Context context;

	public static HttpManager getInstance(Context context) {
		if (instance == null) {
			instance = new HttpManager(context);
		}
		return instance;
	}

	/**
	 * Unlike getInstance, every call gets its own queue, worker, client and cookies.
	 */
	public static HttpManager createInstance(Context context) {
		return new HttpManager(context);
	}

	private HttpManager(Context context) {
		items = new Vector<HttpItem>();
		this.context = context;
		initNewHttpClient();
	}

	private void initNewHttpClient() {
		// The guard means the client, context and store are built only once per instance.
		if (httpClient == null) {
			httpClient = new AppEngineClient(context).getNewHttpClient();
			httpContext = new BasicHttpContext();
			httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.RFC_2109);
			cookieStore = new BasicCookieStore();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		}
	}

	public List<Cookie> getCookies() {
		if (cookieStore != null) {
			return cookieStore.getCookies();
		}
		return Collections.emptyList();
	}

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
	 * The flag is set first so the worker loop exits, then the running item is aborted and the
	 * pending ones dropped.
	 */
	public synchronized void stop() {
		isAborted = true;
		forceAbortCurrentItem();

		for (int i = 0; i < items.size(); i++) {
			items.get(i).abort();
		}

		items.clear();

		worker = null;
	}

	@Override
	public void run() {
		HttpResponse httpResponse;

		try {
			while (!isAborted && hasNextItem()) {
				ByteArrayOutputStream outputStream = null;
				DataInputStream dis = null;

				try {
					currentItem = items.remove(0);
					HttpRequestBase httpRequestBase = currentItem.getRequest();

					// Cookies left from the previous response are sent back as one header, for
					// example "a=1; b=2", before the store is cleared.
					if (currentItem.isNeedUseOldClient()) {
						List<Cookie> cookies = cookieStore.getCookies();
						StringBuilder cookieHeader = new StringBuilder();
						for (Cookie cookie : cookies) {
							if (cookieHeader.length() > 0) {
								cookieHeader.append("; ");
							}
							cookieHeader.append(cookie.getName()).append('=')
									.append(cookie.getValue());
						}
						if (cookieHeader.length() > 0) {
							httpRequestBase.addHeader("Cookie",
									cookieHeader.toString());
						}
					}
					// Clearing before execute means the store afterwards reflects only this
					// response.
					cookieStore.clear();
					httpResponse = httpClient.execute(httpRequestBase,
							httpContext);
					outputStream = new ByteArrayOutputStream();
					dis = new DataInputStream(httpResponse.getEntity()
							.getContent());
					byte[] buf = new byte[1024];
					boolean finished = false;
					while (!isAborted) {
						int r = dis.read(buf);
						if (r == -1) {
							finished = true;
							break;
						}
						outputStream.write(buf, 0, r);
					}
					// On an abort mid-read no callback is made; continue still runs the finally
					// block, and the loop condition then sees isAborted.
					if (!finished) {
						continue;
					}

					// toString() decodes the whole body with the default charset, only for
					// logging.
					Log.longInfo("data response : " + outputStream.toString());
					// The item's own delegate takes priority over the manager-wide one.
					if (currentItem.getDelegate() != null) {
						currentItem.getDelegate().onHttpCompleted(
								currentItem.getId(), currentItem,
								outputStream.toByteArray());
					} else if (delegate != null) {
						delegate.onHttpCompleted(currentItem.getId(),
								currentItem, outputStream.toByteArray());
					}
				} catch (UnknownHostException e) {
					if (currentItem != null
							&& currentItem.getDelegate() != null) {
						currentItem.getDelegate().onHttpError(
								ID_UNKNOWHOST_ERROR, currentItem);
					} else if (delegate != null) {
						delegate.onHttpError(ID_UNKNOWHOST_ERROR,
								currentItem);
						// currentItem is also cleared in finally, so this line has no further
						// effect.
						currentItem = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// onError
					if (currentItem != null
							&& currentItem.getDelegate() != null) {
						currentItem.getDelegate()
								.onHttpError(currentItem.getId(), currentItem);
					} else if (delegate != null) {
						delegate.onHttpError(currentItem.getId(), currentItem);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					// onError

					if (currentItem != null
							&& currentItem.getDelegate() != null) {
						currentItem.getDelegate()
								.onHttpError(currentItem.getId(), currentItem);
					} else if (delegate != null) {
						delegate.onHttpError(currentItem.getId(), currentItem);
					}
				} finally {
					// An IOException from these close calls leaves the per-item try and reaches
					// the outer catch, which ends this worker.
					if (outputStream != null) {
						outputStream.close();
					}
					if (dis != null) {
						dis.close();
					}
					currentItem = null;
				}
			}// while

		} catch (Exception e) {
			// optional report to caller
			Log.v("VKD", e.getMessage() + "Stack strace : " + e.getStackTrace());
			e.printStackTrace();
			// Reports with SYSTEM_ID_ERROR the item that was in flight when the loop failed
			// outside the per-item handling.
			if (currentItem != null && currentItem.getDelegate() != null) {
				currentItem.getDelegate().onHttpError(SYSTEM_ID_ERROR,
						currentItem);
			} else if (delegate != null) {
				delegate.onHttpError(SYSTEM_ID_ERROR, currentItem);
				currentItem = null;
			}
		}
	}

	/** Once no item waits, this worker lets go, so that the next request starts a new one rather than wait. */
	private synchronized boolean hasNextItem() {
		if (items.isEmpty() && worker == Thread.currentThread()) {
			worker = null;
		}
		return !items.isEmpty();
	}

	public boolean hasCurrentItem() {
		return currentItem != null;
	}

	/**
	 * Buộc thread worker kết thúc tác vụ hiện tại
	 */
	public void forceAbortCurrentItem() {
		// A local copy is taken because the worker can set currentItem to null at any time.
		final HttpItem item = currentItem;
		if (item != null) {
			// Removing the delegate means the aborted item gets no completion or error callback of
			// its own, although the manager-wide delegate may still be called.
			item.setDelegate(null);

			// abort runs on its own thread, so the caller returns without waiting for it.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					item.abort();
				}
			});
			t.start();
		}
	}

	/**
	 * Used only for items that carry no delegate of their own.
	 */
	public void setDelegate(IHttpManagerDelegate delegate) {
		this.delegate = delegate;
	}
}
