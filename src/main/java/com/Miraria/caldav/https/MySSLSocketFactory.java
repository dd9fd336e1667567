/*
 * Builds an Apache HttpClient SSL socket factory whose TLS sockets come from a private SSLContext
 * rather than the parent's. One constructor wraps the trust manager produced for the given key
 * store in a custom X509TrustManager. That manager first checks certificate dates, then defers to
 * the wrapped manager. The other constructor takes a ready SSLContext. Both socket-creating
 * overrides go through that context.
 */
package com.Miraria.caldav.https;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLSocketFactory extends SSLSocketFactory {
	/**
	 * Created at field initialisation, before either constructor body runs, so the context-taking
	 * constructor discards this instance by overwriting it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Trust anchors come from the key store passed in, not from the platform default store.
		tmf.init(truststore);
		X509TrustManager found = null;
		// Keeps the first X509TrustManager among the factory's managers, since the array can hold
		// other kinds.
		for (TrustManager t : tmf.getTrustManagers()) {
			if (t instanceof X509TrustManager) {
				found = (X509TrustManager) t;
				break;
			}
		}
		final X509TrustManager defaultTm = found;
		TrustManager tm = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
				// n counts how many certificates failed checkValidity before the first one that is
				// currently within its validity dates.
				int n = 0;
				for(int i = 0; i < chain.length; i++){
					try{
						chain[i].checkValidity();
						break;
					} catch (Exception e){
						n = n + 1;
						continue;
					}
				}
				if(n > chain.length) {
					throw new CertificateException("Certificate not valid or trusted.");
				}
				// Chain and path trust are decided here, so a failure from the wrapped manager
				// propagates to the handshake as a CertificateException.
				defaultTm.checkServerTrusted(chain, authType);
			}

			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}
		};
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	public MySSLSocketFactory(SSLContext context) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
		// The parent is built with no key store; the supplied context then serves every socket
		// made by this class.
		super((KeyStore) null);
		sslContext = context;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		// Layers TLS over an already connected socket, as when tunnelling through a proxy;
		// autoClose decides whether closing the TLS socket also closes the underlying one.
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
