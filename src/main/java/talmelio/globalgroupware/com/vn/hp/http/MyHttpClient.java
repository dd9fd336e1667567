/*
 * Builds the connection manager for DefaultHttpClient. Plain http goes on port 80, and https goes
 * on port 443 through MySSLSocketFactory, given an empty key store of the default type and
 * browser-compatible host name checks.
 */
package talmelio.globalgroupware.com.vn.hp.http;

import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

import com.Miraria.GlobalGroupware.core.http.MySSLSocketFactory;

/**
 * The web disk's HTTP client: http, and https through the app's MySSLSocketFactory (server chains
 * checked against the platform's trusted certificates), one connection a client.
 */
public class MyHttpClient extends DefaultHttpClient {

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty key store instead of reading one from a stream.
			trustStore.load(null, null);
			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			registry.register(new Scheme("https", sf, 443));
		} catch (Exception e) {
			// If building the key store or factory throws, https falls back to the library's
			// default socket factory, so an https scheme is always registered.
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		}
		// SingleClientConnManager serves one connection at a time, so one client instance should
		// not run requests in parallel.
		return new SingleClientConnManager(getParams(), registry);
	}
}
