/*
 * An SSLSocketFactory whose sockets come from its own SSLContext instead of the superclass's. The
 * KeyStore constructor fills that context with a trust manager that hands every check to the
 * platform's default X509 trust manager, which getDefaultTrustManager finds; the other constructor
 * uses a context the caller supplies. Both createSocket overrides draw from that context, so the
 * truststore passed to super does not decide which server certificates are accepted.
 */
package com.Miraria.GlobalGroupware.core.http;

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

public class MySSLSocketFactory extends SSLSocketFactory 
{
    /**
     * The TLS context set up here is replaced outright by the SSLContext constructor.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");
    
    public MySSLSocketFactory(KeyStore truststore) 
    	throws NoSuchAlgorithmException, 
    	KeyManagementException, KeyStoreException, UnrecoverableKeyException 
    {
    		super(truststore);
            final X509TrustManager defaultTrustManager = getDefaultTrustManager();
            TrustManager tm = new X509TrustManager()
                    {
                    	
						public void checkServerTrusted(
                                X509Certificate[] chain,
                                String authType) throws CertificateException {

                        	// The web page certificate chain is checked
                        	// against the platform's trusted certificates
                        	defaultTrustManager.checkServerTrusted(chain, authType);
                        }
						
						public X509Certificate[] getAcceptedIssuers()
                        {
                            return defaultTrustManager.getAcceptedIssuers();
                        }
						
						public void checkClientTrusted(X509Certificate[] arg0, String arg1)
								throws CertificateException
						{
							defaultTrustManager.checkClientTrusted(arg0, arg1);
						}
                    };

            // With null key managers no client certificate is offered; a null SecureRandom makes
            // the context use the default source.
            sslContext.init(null, new TrustManager[] { tm }, null);
    }

    /**
     * Initialising the factory with a null KeyStore makes it load the platform's trusted
     * certificates; the first X509 manager is returned, and a KeyStoreException is thrown if there
     * is none.
     */
    private static X509TrustManager getDefaultTrustManager()
    	throws NoSuchAlgorithmException, KeyStoreException
    {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager manager : tmf.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }
    
	public MySSLSocketFactory(SSLContext sslContext) 
		throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException 
	{
        // The superclass gets a null truststore because the caller's context does all certificate
        // checking.
        super((KeyStore) null);
        this.sslContext = sslContext;
	}

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) 
    	throws IOException, UnknownHostException 
    {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes that socket.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException 
    {
        return sslContext.getSocketFactory().createSocket();
    }
}
