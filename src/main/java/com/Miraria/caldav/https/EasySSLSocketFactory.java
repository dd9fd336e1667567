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

/**
 * HTTPS 요청시 서버의 인증서를 시스템 기본 신뢰 저장소로 검증하는 EasySSLSocketFacotry 클래스.
 * 인증서가 유효하지 않은 경우 SSLHandshakeException 익셉션이 발생한다.
 */
public class EasySSLSocketFactory extends SSLSocketFactory {
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public EasySSLSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];

		TrustManager tm = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
				defaultTm.checkServerTrusted(chain, authType);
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
			}

			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}
		};
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
	
	/**
	 *
	 * As you see in this case we are only creating a SSLSocketFactory, but there is a bunch of stuff before that. Because
	 * that we have to create a EasySSLScoketFactory we can prefer to make a utility method:
	 * 
	 * @throws KeyStoreException 
	 * @throws IOException
	 * @throws CertificateException
	 * @throws NoSuchAlgorithmException
	 * @throws UnrecoverableKeyException 
	 * @throws KeyManagementException 
	 */ 
	public static SSLSocketFactory setupSSLSocketFactory()
	        throws KeyStoreException, IOException,
	        NoSuchAlgorithmException, CertificateException, KeyManagementException, UnrecoverableKeyException {
	    // set up a TrustManager that uses the default trust store
	    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	    trustStore.load(null, null);
		SSLSocketFactory sf = new EasySSLSocketFactory(trustStore);
	    
		sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		return sf;
	}
}
