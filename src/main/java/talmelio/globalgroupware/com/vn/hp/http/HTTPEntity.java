/*
 * A queued request holds its id, url, body, priority and listener, and the worker later stores the
 * response stream in it. The listener is held only through a WeakReference, so a pending request
 * does not keep it reachable.
 */
package talmelio.globalgroupware.com.vn.hp.http;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

/**
 * HTTPEntity : a queued HTTP request
 */
class HTTPEntity {
	HttpURLConnection connection;
	String url;
	byte[] data;
	InputStream response;
	HTTPListener listener;
	private WeakReference<HTTPListener> weakRefere;
	int id;

	/**
	 * Ordered low to high; addRequestPriority compares an entry's priority against these values.
	 */
	static final int PRIORITY_LOW = 0;
	static final int PRIORITY_MIDDLE = 1;
	static final int PRIORITY_HIGH = 2;

	int priority;

	HTTPEntity(int id, String url, byte[] data, HTTPListener listener,
			int priority) {
		super();
		this.id = id;
		this.url = url;
		this.data = data;
		this.weakRefere = new WeakReference<HTTPListener>(listener);
		this.priority = priority;
	}

	public HTTPListener getHttpListener() {
		return weakRefere == null ? null : weakRefere.get();
	}

}
