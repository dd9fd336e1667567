/*
 * Sends one HTTPS POST with a prebuilt body and returns a single line of the response, or "-9" on
 * any failure. It also builds Apache HttpClient instances. Before each POST it installs a
 * process-wide default SSL socket factory. That factory's trust manager passes server-chain checks
 * to the platform's default X509TrustManager. The connection uses DEFAULT_VERIFIER for hostnames.
 */
package com.Miraria.GlobalGroupware.core.http;

import android.content.Context;

import com.Miraria.GlobalGroupware.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class AppEngineClient {
	
	/**
	 * This verifier logs and then defers to the platform's default hostname
	 * check.
	 */
	final static HostnameVerifier DEFAULT_VERIFIER = new HostnameVerifier() {

		public boolean verify(String s, SSLSession sslsession) {
			Log.v(">>>>>>>>>>>>>>>>>");
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslsession);
		}
	};

	/**
	 * Set only by the two-argument constructor; the Context constructor leaves it null.
	 */
	private final String m_strUrl;
	private final String m_strParameter;
	private final Context context;

	/**
	 * For the request queues, which only need getNewHttpClient.
	 */
	public AppEngineClient(Context context) {
		this.context = context;
		m_strUrl = null;
		m_strParameter = null;
	}

	public AppEngineClient(String strUrl, String strParameter) {
		context = null;
		Log.v("AppEngineClient.AppEngineClient()");
		m_strUrl = strUrl;
		m_strParameter = strParameter;
	}

	/**
	 * Makes a single attempt; failures inside are turned into the "-9" result rather than thrown.
	 */
	public String makeRequest() throws Exception {
		Log.v("AppEngineClient.makeRequest()");
		return makeRequestNoRetry();
	}

	private String makeRequestNoRetry() throws Exception {
		Log.v("AppEngineClient.makeRequestNoRetry()");

		// Stays "" when the response has no lines at all.
		String result = "";
		BufferedReader rd               = null;
		HttpsURLConnection conn         = null;
		OutputStreamWriter writerToCGI  = null;
		URL url                         = null;
		String strLine                  = "";
		String strAllResultLine         = "";
		
		
		try {
			url = new URL(m_strUrl);
			
		    // Runs before openConnection so the new connection picks up the factory. It replaces
		    // the default for every later HttpsURLConnection in the process, on each call.
		    installDefaultTrustManager();
		    
		    conn = (HttpsURLConnection)url.openConnection();
		    conn.setHostnameVerifier(DEFAULT_VERIFIER);
		    // The connect and read phases are each bounded, at 10 * 1000 = 10000 ms.
		    conn.setConnectTimeout(10*1000);
		    conn.setReadTimeout(10*1000);
			
			boolean bPostDone = false;
			conn.setUseCaches (false);
			// Requesting output makes HttpURLConnection send a POST.
			conn.setDoOutput(true);
			
			Log.v("AppEngineClient url:"+m_strUrl);
			Log.v("AppEngineClient parameter:"+m_strParameter);
			writerToCGI = new OutputStreamWriter(conn.getOutputStream());
			// An empty parameter still opens the output stream, so the POST goes out with an empty
			// body.
			if( m_strParameter.length()>0 )
			{
				writerToCGI.write(m_strParameter);
				writerToCGI.flush();
			}
			rd  = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			strAllResultLine = "";
			int idx =0;
			// keep the first non-empty line (or the third line) as the result
			while ((strLine = rd.readLine()) != null) {
				
				Log.v("-> all result line2:"+strLine + "\n");
				// Example: lines "", "OK", "Z" give "OK"; lines "", "", "", "Y" stop at the empty
				// third line, so the result is "" and "Y" is ignored. Lines after the chosen one
				// are only logged.
				if( !bPostDone )
				{
					if( strLine.length() > 0 || idx==2 )
					{
						bPostDone = true;
						strAllResultLine = strLine;
					} 
					else
						strAllResultLine = strLine;
				}
				Log.v("all result line2:"+strLine + "\n");
				Log.v("all result line:"+strAllResultLine + "\n");
				
				idx++;
			}
			
			// Always true here, since the value starts as "" and is only ever assigned non-null
			// lines.
			if (strAllResultLine != null)
			{
				Log.v("result:"+strAllResultLine);
				result = strAllResultLine;
			}
			rd.close();
			writerToCGI.close();
		}
		catch( Exception e )
		{
			Log.v( e.getMessage() + e.toString());
			// Covers bad URLs, timeouts, TLS rejection, and HTTP error statuses that make
			// getInputStream throw.
			result = "-9";
		}
		finally
		{
			try { if( rd != null ) rd.close(); } catch( Exception e ) {}
			try { if( writerToCGI != null ) writerToCGI.close(); } catch( Exception e ) {}
			// Streams are closed again with errors swallowed, so a double close after success is
			// harmless; disconnect releases the connection.
			if( conn != null ) conn.disconnect();
		}
		
		return result;
	}
	
	public HttpClient getNewHttpClient() {
		return getNoteHttpClient();
	}

	/**
	 * The https scheme uses this package's MySSLSocketFactory, which checks server chains against
	 * the platform's trusted CAs.
	 */
	public static HttpClient getNoteHttpClient() {
	    try {
	        // An empty key store of the default type, loaded from a null stream, is handed to
	        // MySSLSocketFactory.
	        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	        trustStore.load(null, null);

	        SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));

	        // A thread-safe connection manager lets one returned client serve several threads.
	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

	        return new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	        // Any setup failure falls back to a client with default schemes and parameters,
	        // without the HTTP/1.1 and UTF-8 settings above.
	        return new DefaultHttpClient();
	    }
	}
	
	/**
	 * Builds a fresh TLS SSLContext on each call. If setup fails, the error is only printed and
	 * the previous default factory stays in place.
	 */
	private static void installDefaultTrustManager() {
	    TrustManager[] trustManagers = new TrustManager[] {new X509TrustManager() {
	            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
	                    return new java.security.cert.X509Certificate[] {};
	            }
    
	            public void checkClientTrusted(X509Certificate[] chain,
	                            String authType) throws CertificateException {
	            }
    
	            // The platform trust manager is looked up again on every check. A lookup failure,
	            // or finding no X509 manager, becomes a CertificateException, which rejects the
	            // handshake.
	            public void checkServerTrusted(X509Certificate[] chain,
	                            String authType) throws CertificateException {
	            	// validate the chain against the platform's trusted CAs
	            	X509TrustManager defaultManager = null;
	            	try
	            	{
	            		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	            		factory.init((KeyStore) null);
	            		for( TrustManager manager : factory.getTrustManagers() )
	            		{
	            			if( manager instanceof X509TrustManager )
	            			{
	            				defaultManager = (X509TrustManager) manager;
	            				break;
	            			}
	            		}
	            	}
	            	catch(Exception e)
	            	{
	            		throw new CertificateException("Certificate not valid or trusted.", e);
	            	}
	            	if( defaultManager == null )
						throw new CertificateException("Certificate not valid or trusted.");
	            	defaultManager.checkServerTrusted(chain, authType);
	            }
	    } };
    
	    try {
	            SSLContext sc = SSLContext.getInstance("TLS");
	            sc.init(null, trustManagers, new java.security.SecureRandom());
	            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	    } catch (Exception e) {
	            e.printStackTrace();
	    }
    }
	
}
