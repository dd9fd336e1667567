/*
 * Stand-in for the groupware server: the router. Each module class registers its paths here; a path
 * may carry the query values it needs (e.g. "/gw/m.php?do=index_main&act=count", or "?no" for "no
 * present"; a value may also come as a form field), and may end in "/*" to take everything below it
 * (REST-style ids in the path). The route with most query values (then exact before "/*", then the
 * longer path) takes a request; a handler may pass it on to the next (Pass).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Router implements HttpHandler {
	/** One endpoint's work. */
	public interface Handler {
		void handle(Req req) throws Exception;
	}

	private static final class Route {
		final String method;
		final String path;
		final boolean prefix;
		final Map<String, String> query = new LinkedHashMap<String, String>();
		final Handler handler;

		Route(String method, String pattern, Handler handler) {
			this.method = method;
			this.handler = handler;
			int q = pattern.indexOf('?');
			String p = q < 0 ? pattern : pattern.substring(0, q);
			if (q >= 0) {
				for (String pair : pattern.substring(q + 1).split("&")) {
					if (pair.isEmpty()) {
						continue;
					}
					int eq = pair.indexOf('=');
					query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? null : pair.substring(eq + 1));
				}
			}
			prefix = p.endsWith("/*");
			path = normalize(prefix ? p.substring(0, p.length() - 2) : p);
		}

		boolean matches(Req req) {
			if (method != null && !method.equalsIgnoreCase(req.method())) {
				return false;
			}
			String p = normalize(req.path());
			if (prefix ? !(p.equals(path) || p.startsWith(path + "/")) : !p.equals(path)) {
				return false;
			}
			for (Map.Entry<String, String> e : query.entrySet()) {
				String v = req.param(e.getKey());
				if (v == null || (e.getValue() != null && !e.getValue().equals(v))) {
					return false;
				}
			}
			return true;
		}

		int weight() {
			return query.size() * 10000 + (prefix ? 0 : 5000) + path.length() + (method != null ? 1 : 0);
		}
	}

	/**
	 * Thrown by a handler, before it answers, for a request that is not its module's although the
	 * path is (the two project modules send some of the same paths): the next best route takes it.
	 */
	public static final class Pass extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	private final Store store;
	private final List<Route> routes = new ArrayList<Route>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	Router(Store store) {
		this.store = store;
	}

	/** Any method. */
	public synchronized void on(String pattern, Handler handler) {
		routes.add(new Route(null, pattern, handler));
	}

	/** One method only (GET, POST, PUT, DELETE). */
	public synchronized void on(String method, String pattern, Handler handler) {
		routes.add(new Route(method, pattern, handler));
	}

	List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private static String normalize(String p) {
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			Req req = new Req(exchange, store);
			requests.add(req.method() + " " + exchange.getRequestURI());
			List<Route> passed = new ArrayList<Route>();
			while (true) {
				Route best = null;
				synchronized (this) {
					for (Route r : routes) {
						if (!passed.contains(r) && r.matches(req) && (best == null || r.weight() > best.weight())) {
							best = r;
						}
					}
				}
				if (best == null) {
					System.err.println("stand-in: no endpoint for " + req.method() + " " + exchange.getRequestURI());
					req.status(404).json(Req.fail("No such page: " + req.path()));
					return;
				}
				try {
					best.handler.handle(req);
				} catch (Pass pass) {
					passed.add(best);
					continue;
				}
				if (!req.answered()) {
					req.json(Req.ok());
				}
				return;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				byte[] b = ("{\"success\":false,\"ok\":false,\"msg\":\"stand-in error\"}").getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(500, b.length);
				exchange.getResponseBody().write(b);
			} catch (Throwable ignored) {
			}
		} finally {
			exchange.close();
		}
	}
}
