/*
 * An Apache HttpClient SSLSocketFactory whose sockets come from its own TLS SSLContext instead of
 * the parent's. That context holds a single X509TrustManager that hands server-chain checks to the
 * first X509 manager produced by a TrustManagerFactory initialised with the given trust store. If
 * no such manager exists, every server is refused. Both createSocket overrides draw from
 * sslContext, so the trust manager built in the constructor governs all sockets this factory
 * returns.
 */
package com.Miraria.GlobalGroupware;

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
	 * Created when the instance is built, before the constructor body runs. Its
	 * NoSuchAlgorithmException is covered by the constructor's throws clause.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore truststore)throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException,
			UnrecoverableKeyException {
		// The parent builds its own context from the store, but the createSocket overrides below
		// never use it.
		super(truststore);

		// Verify server chains against the given trust store (system default when null)
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(truststore);
		// Keeps the first X509 manager found; it stays null if the factory yields none.
		X509TrustManager found = null;
		for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				found = (X509TrustManager) manager;
				break;
			}
		}
		final X509TrustManager platformTrustManager = found;

		TrustManager tm = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] arg0, String arg1)
					throws CertificateException {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
				// With no platform manager, every server chain is rejected rather than accepted.
				if (platformTrustManager == null) {
					throw new CertificateException(
							"Certificate not valid or trusted.");
				}
				platformTrustManager.checkServerTrusted(chain, authType);
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				// Reports an empty issuer list when there is no platform manager.
				return platformTrustManager != null ? platformTrustManager.getAcceptedIssuers() : new X509Certificate[0];
			}
		};
		// Null key managers mean no client certificate is offered, and a null SecureRandom selects
		// the default source.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		// Layers TLS over an already connected socket; with autoClose true, closing the TLS socket
		// also closes the underlying one.
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected TLS socket, which the caller connects later.
		return sslContext.getSocketFactory().createSocket();
	}
}
