package talmelio.globalgroupware.com.vn.hp.http;

import java.io.InputStream;

import org.apache.http.client.methods.HttpPost;

/**
 * HTTPController : entry point for queued and direct HTTP requests
 */
public class HTTPController {
	protected static HTTPController instance;
	public HTTPControllerImpl impl;
	protected Thread thread;

	public static HTTPController getInstance() {
		if (instance == null)
			instance = new HTTPController();
		return instance;
	}

	public HTTPController() {
		getImpl();
	}

	public void init() {
		// after destroy (the picker left with back) the worker has stopped: start a new one
		if (thread == null || !getImpl().running) {
			getImpl().running = true;
			thread = new Thread(getImpl());
			thread.start();
		}
	}

	public void destroy() {
		getImpl().running = false;
		// the stopping worker keeps this queue; init starts a new worker on a new one
		impl = null;
	}

	public void setRunning() {
		if (getImpl().running == false) {
			getImpl().running = true;
			thread = new Thread(getImpl());
			thread.start();
		}
	}

	public HTTPControllerImpl getImpl() {
		if (impl == null)
			impl = new HTTPControllerImpl();
		return impl;
	}

	public void setToken(String tokenname, String tokenvalue) {
		getImpl().setToken(tokenname, tokenvalue);
	}

	/**
	 * 
	 * @param id
	 *            identification
	 * @param url
	 *            target url
	 * @param data
	 *            post data
	 * @param listener
	 *            callback notified when the request is done
	 */
	public void request(int id, String url, byte[] data, HTTPListener listener) {
		getImpl().addRequest(new HTTPEntity(id, url, data, listener, 0));
	}

	public void requestPriority(int id, String url, byte[] data,
			HTTPListener listener, int priority) {
		getImpl().addRequestPriority(
				new HTTPEntity(id, url, data, listener, priority));
	}

	public InputStream requestDirectly(String url) {
		InputStream result = getImpl().executeDirectly(url, null);
		return result;
	}

	public InputStream requestDirectly(String url, byte[] data) {
		InputStream result = getImpl().executeDirectly(url, data);
		return result;
	}

	public InputStream requestDirectlyWithHttpPost(HttpPost httppost,
			byte[] data) {
		InputStream result = getImpl().executeDirectly(httppost, data);
		return result;
	}

	public void removeAllRequests() {
		getImpl().removeAllRequests();
	}
}
