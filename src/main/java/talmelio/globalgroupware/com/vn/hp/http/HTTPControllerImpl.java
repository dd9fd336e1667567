/*
 * Runs queued HTTP POST requests one at a time on a polling worker loop, and can also run a single
 * POST at once on the caller's thread. Pending requests sit in a Vector. addRequest appends, and
 * addRequestPriority places a request by its priority. run takes the head, executes it, notifies
 * its listener, and only then removes it. When the queue is empty, run sleeps 100 ms and checks
 * again. Every execution path sends HTTP/1.0 params, adds the token header when its name is
 * non-empty, and attaches a byte body when data is non-null.
 */
package talmelio.globalgroupware.com.vn.hp.http;

import java.io.InputStream;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

import talmelio.globalgroupware.com.vn.hp.log.Log;

/**
 * HTTPControllerImpl : worker that executes the queued requests
 */
class HTTPControllerImpl implements Runnable {

	/**
	 * Header name and value set through setToken and read by every execution path; the header is
	 * sent only when the name is non-null and non-empty.
	 */
	protected String tokenname;
	protected String tokenvalue;
	/**
	 * Pending requests in execution order; index 0 is the next one run.
	 */
	protected Vector<HTTPEntity> requests;

	/**
	 * Checked at the top of each pass of run, so clearing it stops the loop after the request in
	 * progress finishes.
	 */
	public boolean running;

	HTTPControllerImpl() {
		requests = new Vector<HTTPEntity>();
		running = false;
	}

	void setToken(String tokenname, String tokenvalue) {
		this.tokenname = tokenname;
		this.tokenvalue = tokenvalue;
	}

	/**
	 * Recreates the queue if it was cleared to null, so callers never get null back.
	 */
	protected Vector<HTTPEntity> getRequests() {
		if (requests == null)
			requests = new Vector<HTTPEntity>();
		return requests;
	}

	/**
	 * firstElement throws on an empty Vector, so callers must check for emptiness first, as run
	 * does under the lock.
	 */
	protected HTTPEntity peek() {
		return getRequests().firstElement();
	}

	/**
	 * HTTPEntity does not override equals, so this removes this exact object, wherever it now sits
	 * in the queue.
	 */
	protected void pop(HTTPEntity task) {
		getRequests().removeElement(task);
	}

	public void addRequest(HTTPEntity task) {
		getRequests().add(task);
	}

	/**
	 * High goes to index 0, ahead of earlier high entries too. Middle goes before the first low
	 * entry, and anything else is appended. Example: with [H, M, L1, L2], a new middle entry lands
	 * at index 2, giving [H, M, Mnew, L1, L2]. A new high entry gives [Hnew, H, M, L1, L2].
	 */
	public void addRequestPriority(HTTPEntity task) {
		if (task.priority == HTTPEntity.PRIORITY_HIGH) {
			getRequests().insertElementAt(task, 0);
		} else if (task.priority == HTTPEntity.PRIORITY_MIDDLE) {
			// insert before the first low priority request
			int pos = -1;
			// Finds the index of the first low-priority entry; pos stays -1 when there is none.
			for (int i = 0; i < getRequests().size(); i++) {
				HTTPEntity entity = getRequests().get(i);
				if (entity.priority == HTTPEntity.PRIORITY_LOW) {
					pos = i;
					break;
				}
			}
			// No low entry found, so the middle entry goes at the end, behind every existing high
			// and middle entry.
			if (pos >= 0)
				getRequests().insertElementAt(task, pos);
			else
				getRequests().add(task);
		} else {
			// Low and any unrecognised priority value are appended, as addRequest does.
			getRequests().add(task);
		}
	}

	public void removeAllRequests() {
		getRequests().removeAllElements();
	}

	@Override
	public void run() {
		// Busy requests loop without sleeping; the loop sleeps only when the queue was seen empty.
		while (running) {
			if (getRequests().size() > 0) {
				HTTPEntity firstOne;
				// Holding the Vector's lock makes the empty check and the peek see one state,
				// since another thread may clear the queue between them.
				synchronized (getRequests()) {
					firstOne = getRequests().isEmpty() ? null : peek();
				}
				// Queue emptied after the size check; loop again rather than peek an empty Vector.
				if (firstOne == null)
					continue;

				// The head stays queued during the network call, so a high-priority request added
				// meanwhile goes in front of it. pop then removes by identity, not by index.
				executeNremoveFirstOne(firstOne);

				pop(firstOne);
				continue;
			}
			// Polling interval when the queue is empty.
			sleep();
		}
	}

	private void sleep() {
		try {
			// Interruption is swallowed; only running ends the loop.
			Thread.sleep(100);
		} catch (Exception e) {
		}
	}

	/**
	 * Blocking POST on the caller's thread that bypasses the queue and its priorities. It returns
	 * the response content stream, or null for a null url or any exception.
	 */
	public InputStream executeDirectly(String url, byte[] data) {
		if (url == null) {
			return null;
		}

		InputStream result = null;

		try {
			MyHttpClient client = new MyHttpClient();
			HttpPost httppost = new HttpPost(url);

			HttpParams params = new BasicHttpParams();
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_0);
			httppost.setParams(params);

			if (tokenname != null && tokenname.length() > 0) {
				httppost.addHeader(tokenname, tokenvalue);
			}
			if (data != null) {
				httppost.setEntity(new ByteArrayEntity(data));
			}
			// An exception here, or a response without an entity, ends in the catch block, and
			// null is returned.
			HttpResponse response = client.execute(httppost);
			result = response.getEntity().getContent();
		} catch (Exception exception) {
			exception.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Same as the url variant but uses the caller's HttpPost. The post's params are replaced, the
	 * token header is added, and the entity is replaced when data is non-null.
	 */
	public InputStream executeDirectly(HttpPost httpPost, byte[] data) {
		InputStream result = null;
		try {
			MyHttpClient client = new MyHttpClient();

			HttpParams params = new BasicHttpParams();
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_0);
			httpPost.setParams(params);

			if (tokenname != null && tokenname.length() > 0) {
				httpPost.addHeader(tokenname, tokenvalue);
			}
			if (data != null) {
				httpPost.setEntity(new ByteArrayEntity(data));
			}
			HttpResponse response = client.execute(httpPost);
			result = response.getEntity().getContent();
		} catch (Exception exception) {
			exception.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Runs one queued request and reports it. On success the listener gets the content stream.
	 * When a failure happens before the stream is stored, the listener is still called, with a
	 * null response.
	 */
	private void executeNremoveFirstOne(HTTPEntity first) {
		// do network communication
		if (first.url != null) {
			// The url is logged only when it is non-null.
			Log.e("url:" + first.url);
		}

		try {
			MyHttpClient client = new MyHttpClient();
			HttpPost httppost = new HttpPost(first.url);

			HttpParams params = new BasicHttpParams();
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_0);
			httppost.setParams(params);

			if (tokenname != null && tokenname.length() > 0) {
				httppost.addHeader(tokenname, tokenvalue);
			}
			if (first.data != null) {
				httppost.setEntity(new ByteArrayEntity(first.data));
			}

			// execute + checking - producing the result
			HttpResponse response = client.execute(httppost);
			// Stored on the entity so both the success and failure callbacks read the same field.
			first.response = response.getEntity().getContent();

			// The listener is held weakly, so it may have been collected; the result is then
			// dropped without a callback.
			if (first.getHttpListener() != null) {
				first.getHttpListener().doneHTTPRequest(first.id, first.url,
						first.data, first.response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// report the failure to the listener
			HTTPListener listener = first.getHttpListener();
			// The failure path also calls doneHTTPRequest, so listeners tell a failure apart by
			// the null stream.
			if (listener != null) {
				listener.doneHTTPRequest(first.id, first.url,
						first.data, first.response);
			}
		}

	}

}
