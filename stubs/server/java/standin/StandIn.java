/*
 * Stand-in for the groupware server (which can't be had): a small working replacement that the tests
 * and the start run in-process. In-memory state seeded from standin/seed.json; answers https AND http
 * on one port of 127.0.0.1 (the first byte of a connection tells them apart: 0x16 starts a TLS
 * handshake). Its certificate is self-signed, made at run time, and trusted by this JVM, so the app's
 * own TLS code is used unchanged.
 */
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.google.gson.JsonObject;

/** The running stand-in: {@link #start()} gives the shared instance. */
public final class StandIn {
	private static final String PASS = "standin";
	private static StandIn instance;

	private final Store store;
	private final Router router;
	private final ServerSocket front;
	private final HttpServer plain;
	private final HttpsServer secure;
	private final ExecutorService pool;

	/** Starts the stand-in once (later calls return the same one) and makes this JVM trust it. */
	public static synchronized StandIn start() {
		if (instance == null) {
			try {
				instance = new StandIn();
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
		}
		return instance;
	}

	private StandIn() throws Exception {
		File keyStore = Certificates.keyStore();
		store = new Store();
		router = new Router(store);
		Session.register(router, store);
		Home.register(router, store);
		Files.register(router, store);
		// before Project (the first project module, registered later): of two equal routes the first registered is
		// tried first, and ProjectV2 passes on the projects it does not hold
		ProjectV2.register(router, store);
		Forms.register(router, store);
		Emart.register(router, store);
		Editor.register(router, store);
		Approval.register(router, store);
		Circular.register(router, store);
		Task.register(router, store);
		Calendar.register(router, store);
		Mail.register(router, store);
		Board.register(router, store);
		Contact.register(router, store);
		Todo.register(router, store);
		Whisper.register(router, store);
		Timecard.register(router, store);
		Holiday.register(router, store);
		Organization.register(router, store);
		Expense.register(router, store);
		Dav.register(router, store);
		Setting.register(router, store);
		Resource.register(router, store);
		Archives.register(router, store);
		Push.register(router, store);
		Asset.register(router, store);
		Widgets.register(router, store);
		Search.register(router, store);
		WebDisk.register(router, store);
		Project.register(router, store);

		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in");
				t.setDaemon(true);
				return t;
			}
		});
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		plain = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
		plain.createContext("/", router);
		plain.setExecutor(pool);
		plain.start();
		secure = HttpsServer.create(new InetSocketAddress(loopback, 0), 50);
		secure.setHttpsConfigurator(new HttpsConfigurator(serverContext(keyStore)));
		secure.createContext("/", router);
		secure.setExecutor(pool);
		secure.start();
		front = new ServerSocket(0, 50, loopback);
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		}, "stand-in-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** "127.0.0.1:PORT": what a user types as the domain at login. */
	public String domain() {
		return "127.0.0.1:" + port();
	}

	public int port() {
		return front.getLocalPort();
	}

	/** All state the stand-in holds (accounts, sessions, stored items and files). */
	public Store store() {
		return store;
	}

	/** Copies of the items stored for a module, e.g. items("mail"). */
	public List<JsonObject> items(String module) {
		return store.items(module);
	}

	/** "METHOD /path?query" of every request answered so far, oldest first. */
	public List<String> requests() {
		return router.requests();
	}

	// ---- one port, two protocols: peek the first byte and hand the connection on ----

	private void accept() {
		while (true) {
			try {
				final Socket client = front.accept();
				pool.execute(new Runnable() {
					@Override
					public void run() {
						relay(client);
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	private void relay(Socket client) {
		try {
			InputStream in = client.getInputStream();
			int first = in.read();
			if (first < 0) {
				client.close();
				return;
			}
			int port = first == 0x16 ? secure.getAddress().getPort() : plain.getAddress().getPort();
			// plain "GET /ws/...": the count socket's server (Widgets)
			byte[] head = new byte[first == 'G' ? 7 : 0];
			for (int n = 0, r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; n += r) {
			}
			if (new String(head, "ISO-8859-1").equals("ET /ws/")) {
				port = Widgets.socketPort();
			}
			final Socket inner = new Socket(InetAddress.getByName("127.0.0.1"), port);
			inner.setTcpNoDelay(true);
			client.setTcpNoDelay(true);
			OutputStream innerOut = inner.getOutputStream();
			innerOut.write(first);
			innerOut.write(head);
			innerOut.flush();
			pool.execute(new Pipe(inner, client));
			new Pipe(client, inner).run();
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Copies one direction of a relayed connection; closes both sockets when it ends. */
	private static final class Pipe implements Runnable {
		private final Socket from;
		private final Socket to;

		Pipe(Socket from, Socket to) {
			this.from = from;
			this.to = to;
		}

		@Override
		public void run() {
			byte[] buf = new byte[16384];
			try {
				InputStream in = from.getInputStream();
				OutputStream out = to.getOutputStream();
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					out.flush();
				}
			} catch (IOException ignored) {
			} finally {
				try {
					from.close();
				} catch (IOException ignored) {
				}
				try {
					to.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	// ---- TLS ----

	/**
	 * The server side takes TLS from the JVM's first provider: under Robolectric that is Conscrypt,
	 * which it installs first (the JDK's own TLS cannot start then: its EC setup asks the first
	 * provider for curves Conscrypt lacks); in a plain JVM it is the JDK's.
	 */
	private static SSLContext serverContext(File keyStore) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(keyStore);
		try {
			ks.load(in, PASS.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/**
	 * The certificate (made once per JVM with the JDK's keytool, for ip:127.0.0.1 and dns:localhost)
	 * and the trust store that holds it beside the JDK's own CAs; javax.net.ssl.trustStore names that
	 * trust store, and the JVM's default SSLContext is set to trust it.
	 */
	static final class Certificates {
		private static final String KEY_STORE_PROPERTY = "standin.keyStore";

		static synchronized File keyStore() throws Exception {
			String made = System.getProperty(KEY_STORE_PROPERTY);
			if (made != null && new File(made).isFile()) {
				trust(new File(new File(made).getParentFile(), "trust.p12"));
				return new File(made);
			}
			File dir = java.nio.file.Files.createTempDirectory("standin-tls").toFile();
			dir.deleteOnExit();
			File keys = new File(dir, "server.p12");
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
					"-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost, O=Stand-in groupware",
					"-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore",
					keys.getAbsolutePath(), "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
			String out = Req.readString(p.getInputStream());
			if (p.waitFor() != 0 || !keys.isFile()) {
				throw new IOException("keytool failed: " + out);
			}
			keys.deleteOnExit();

			KeyStore ks = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(keys);
			try {
				ks.load(in, PASS.toCharArray());
			} finally {
				in.close();
			}
			Certificate cert = ks.getCertificate("standin");

			KeyStore trust = KeyStore.getInstance("PKCS12");
			trust.load(null, null);
			addJdkCertificates(trust);
			trust.setCertificateEntry("standin", cert);
			File trustFile = new File(dir, "trust.p12");
			FileOutputStream fos = new FileOutputStream(trustFile);
			try {
				trust.store(fos, PASS.toCharArray());
			} finally {
				fos.close();
			}
			trustFile.deleteOnExit();
			System.setProperty(KEY_STORE_PROPERTY, keys.getAbsolutePath());
			trust(trustFile);
			return keys;
		}

		private static void addJdkCertificates(KeyStore trust) {
			File cacerts = new File(System.getProperty("java.home"), "lib" + File.separator + "security"
					+ File.separator + "cacerts");
			if (!cacerts.isFile()) {
				return;
			}
			try {
				KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
				FileInputStream in = new FileInputStream(cacerts);
				try {
					jdk.load(in, null);
				} finally {
					in.close();
				}
				for (Enumeration<String> e = jdk.aliases(); e.hasMoreElements();) {
					String alias = e.nextElement();
					if (jdk.isCertificateEntry(alias)) {
						trust.setCertificateEntry("jdk-" + alias, jdk.getCertificate(alias));
					}
				}
			} catch (Exception ignored) {
				// only our own certificate is needed here
			}
		}

		/** Points the JVM's trust at the file and resets the defaults already made. */
		private static void trust(File trustFile) throws Exception {
			System.setProperty("javax.net.ssl.trustStore", trustFile.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStorePassword", PASS);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			KeyStore trust = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(trustFile);
			try {
				trust.load(in, PASS.toCharArray());
			} finally {
				in.close();
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trust);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, tmf.getTrustManagers(), null);
			SSLContext.setDefault(ctx);
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		}
	}
}
