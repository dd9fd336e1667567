/*
 * Stand-in for the groupware server's endpoints that the home-screen widgets read on their own
 * (quang.groupwarewidget.service.controller.FetchDataController): the newest company board posts
 * (/gw/m.php?do=board_tlist), received circulars (/gw/m.php?do=circular_list), received reports
 * (/report/?m=json&r=reportGetList) and approvals (/eapproval/?m=json&r=approvalList), each read
 * from what the board, circular, report and approval stand-ins hold for the signed-in user. The mail,
 * to-do and count lists the widgets also read are Mail's, Todo's and Home's.
 * Also the live unread counts (com.dalvador.websocket.newcount.WebSocketService): a websocket at
 * ws://domain/ws/count (Java-WebSocket's server; StandIn hands such connections on to it) that a
 * signed-in session's cookie opens; it sends the user's counts as they are counted (the home rows'
 * counters), at once and whenever they change.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class Widgets {
	private static final int ROWS = 15;
	/** The unread counts sent over the socket: [field of the message, home-row counter]. */
	private static final String[][] COUNTS = { { "mail", "mail" }, { "approval", "approval" }, { "board", "board" },
			{ "circular", "circular" }, { "whisper", "memo" }, { "task", "report" }, { "report", "report" },
			{ "todo", "todo" } };
	private static int socketPort;

	/** The port of the count socket's server (StandIn hands "GET /ws/" connections on to it). */
	static int socketPort() {
		return socketPort;
	}

	private Widgets() {
	}

	static void register(Router r, final Store store) {
		counts(store);
		r.on("/gw/m.php?do=board_tlist", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				boards(req, store, a);
			}
		});
		r.on("/gw/m.php?do=circular_list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				circulars(req, store, a);
			}
		});
		r.on("/report/?m=json&r=reportGetList", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				reports(req, store, a);
			}
		});
		r.on("/eapproval/?m=json&r=approvalList", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonArray data = new JsonArray();
				for (JsonObject d : Approval.box(store, a, req.str("type"))) {
					JsonObject o = new JsonObject();
					for (String key : new String[] { "id", "docuNo", "subject", "draftDay", "secure", "public" }) {
						o.addProperty(key, Store.s(d, key));
					}
					o.addProperty("drafter", Board.name(store, Store.s(d, "drafter")));
					o.addProperty("comment", String.valueOf(Approval.arr(d, "comments").size()));
					data.add(o);
				}
				JsonObject o = Req.ok();
				o.addProperty("total", String.valueOf(data.size()));
				o.add("data", data);
				req.json(o);
			}
		});
	}

	/** mode=org: the newest posts of the company boards the user may read. */
	private static void boards(Req req, Store store, Store.Account a) throws Exception {
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonObject f : store.items(Board.FOLDERS)) {
			if ("org".equals(req.str("mode")) && "o".equals(Store.s(f, "section")) && Board.can(store, f, a, Board.READ)) {
				posts.addAll(Board.posts(store, Store.s(f, "id")));
			}
		}
		JsonArray rows = new JsonArray();
		for (JsonObject p : newest(posts, "date")) {
			JsonObject o = new JsonObject();
			o.addProperty("subject", Store.s(p, "subject"));
			o.addProperty("name", Board.name(store, Store.s(p, "writer")));
			o.addProperty("regdate", Store.s(p, "date"));
			o.addProperty("mcount", String.valueOf(p.has("comments") ? p.getAsJsonArray("comments").size() : 0));
			// a secret post has its own password; a secure one asks for the sign-in password
			o.addProperty("passwd", p.has("secret") && p.get("secret").getAsBoolean());
			o.addProperty("secret", p.has("secure") && p.get("secure").getAsBoolean());
			o.addProperty("isread", Board.read(p, a));
			rows.add(o);
		}
		reply(req, rows);
	}

	/** mode=get: circulars the user received (as recipient or reader), newest first, page of rows. */
	private static void circulars(Req req, Store store, Store.Account a) throws Exception {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : store.items(Circular.ITEMS)) {
			if ("get".equals(req.str("mode")) && mine(c, a) != null) {
				found.add(c);
			}
		}
		int per = number(req.str("rows"), ROWS);
		int page = Math.max(1, number(req.str("page"), 1));
		List<JsonObject> sorted = newest(found, "regdate");
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * per; i < Math.min(sorted.size(), page * per); i++) {
			JsonObject c = sorted.get(i);
			int total = 0;
			int read = 0;
			for (JsonObject t : targets(c)) {
				total++;
				read += t.has("recv") && t.get("recv").getAsBoolean() ? 1 : 0;
			}
			JsonObject own = mine(c, a);
			JsonObject o = new JsonObject();
			o.addProperty("subject", Store.s(c, "subject"));
			o.addProperty("writer", Board.name(store, Store.s(c, "writer")));
			o.addProperty("enddate", Store.s(c, "enddate"));
			o.addProperty("gubun", "1".equals(Store.s(c, "ctype")) ? "Vote" : "Notice");
			o.addProperty("progress", c.has("isterm") && c.get("isterm").getAsBoolean()
					&& Store.s(c, "enddate").compareTo(store.now("yyyy-MM-dd")) >= 0);
			o.addProperty("isread", own.has("read") && own.get("read").getAsBoolean());
			o.addProperty("rcvtotal", String.valueOf(total));
			o.addProperty("rcvcheck", String.valueOf(read));
			rows.add(o);
		}
		reply(req, rows);
	}

	/** type=recv: the reports in the user's box that others wrote. */
	private static void reports(Req req, Store store, Store.Account a) throws Exception {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject e : store.items(Task.REPORT)) {
			if ("recv".equals(req.str("type")) && Task.inBox(e, a) && !a.id.equals(Store.s(e, "writer"))) {
				found.add(e);
			}
		}
		JsonArray data = new JsonArray();
		for (JsonObject e : newest(found, "day")) {
			JsonObject o = new JsonObject();
			o.addProperty("subject", Store.s(e, "subject"));
			o.addProperty("comment", String.valueOf(e.has("comments") ? e.getAsJsonArray("comments").size() : 0));
			o.addProperty("username", Board.name(store, Store.s(e, "writer")));
			o.addProperty("begin", Store.s(e, "day"));
			JsonObject readers = e.getAsJsonObject("readers");
			o.addProperty("lastTime", readers.has(a.id) ? Store.s(readers.getAsJsonObject(a.id), "day") : "");
			data.add(o);
		}
		JsonObject o = Req.ok();
		o.add("data", data);
		req.json(o);
	}

	private static List<JsonObject> newest(List<JsonObject> items, final String dateKey) {
		List<JsonObject> out = new ArrayList<JsonObject>(items);
		Collections.sort(out, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				return Store.s(y, dateKey).compareTo(Store.s(x, dateKey));
			}
		});
		return out;
	}

	private static List<JsonObject> targets(JsonObject c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String key : new String[] { "targets", "readers" }) {
			if (c.has(key)) {
				for (JsonElement e : c.getAsJsonArray(key)) {
					out.add(e.getAsJsonObject());
				}
			}
		}
		return out;
	}

	/** The user's recipient or reader row of a circular, or null. */
	private static JsonObject mine(JsonObject c, Store.Account a) {
		for (JsonObject t : targets(c)) {
			if (a.id.equals(Store.s(t, "user"))) {
				return t;
			}
		}
		return null;
	}

	private static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static void reply(Req req, JsonArray rows) throws Exception {
		JsonObject o = Req.ok();
		o.add("rows", rows);
		req.json(o);
	}

	/** Starts the count socket's server: each open socket is a user's; their counts are sent when they change. */
	private static void counts(final Store store) {
		final CountDownLatch started = new CountDownLatch(1);
		final WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
			@Override
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
				String cookie = null;
				for (String c : handshake.getFieldValue("Cookie").split(";")) {
					if (c.trim().startsWith("MIRARIA_GW=")) {
						cookie = c.trim().substring("MIRARIA_GW=".length());
					}
				}
				Store.Session session = store.sessionByCookie(cookie);
				if (session == null) {
					conn.close(1008, "Not signed in.");
					return;
				}
				conn.setAttachment(new Object[] { session.account, null });
				send(store, conn);
			}

			@Override
			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			}

			@Override
			public void onMessage(WebSocket conn, String message) {
			}

			@Override
			public void onError(WebSocket conn, Exception ex) {
			}

			@Override
			public void onStart() {
				started.countDown();
			}
		};
		server.setReuseAddr(true);
		server.setDaemon(true);
		server.start();
		try {
			started.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		socketPort = server.getPort();
		Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable task) {
				Thread t = new Thread(task, "stand-in-counts");
				t.setDaemon(true);
				return t;
			}
		}).scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				for (WebSocket conn : server.getConnections()) {
					send(store, conn);
				}
			}
		}, 200, 200, TimeUnit.MILLISECONDS);
	}

	/** Sends the socket's user their counts if they differ from those last sent. */
	private static synchronized void send(Store store, WebSocket conn) {
		Object[] state = conn.getAttachment();
		if (state == null || !conn.isOpen()) {
			return;
		}
		Store.Account a = (Store.Account) state[0];
		JsonObject overall = new JsonObject();
		for (String[] c : COUNTS) {
			overall.addProperty(c[0], store.count(c[1], a));
		}
		JsonObject inbox = new JsonObject();
		inbox.addProperty("type", "Maildir");
		inbox.addProperty("number", String.valueOf(store.count("mail", a)));
		JsonArray mail = new JsonArray();
		mail.add(inbox);
		JsonObject detail = new JsonObject();
		detail.add("mail", mail);
		JsonObject o = new JsonObject();
		o.add("overall", overall);
		o.add("detail", detail);
		String text = o.toString();
		if (!text.equals(state[1])) {
			state[1] = text;
			conn.send(text);
		}
	}
}
