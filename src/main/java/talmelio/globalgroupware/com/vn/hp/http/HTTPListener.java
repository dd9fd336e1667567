/*
 * Called by the worker once for each executed queued request; the response is null when the
 * request failed.
 */
package talmelio.globalgroupware.com.vn.hp.http;

import java.io.InputStream;

public interface HTTPListener {
	public void doneHTTPRequest(int id, String url, byte[] data,
			InputStream response);
}
