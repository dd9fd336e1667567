/*
 * Stand-in for the groupware server's unified search endpoints (the paths of search/
 * SearchRequestManager): /gw/search.php (every module the user searches, the first page of each
 * with its count), one module's result pages (/gw/?do=board_search, todo_search, circular_search,
 * /eapproval/?m=json&r=search, /report/?m=json&r=search; mail is searched by Mail's own list), and
 * the search settings (/jqmobile/view/unifsearch/prc_set.php, Unifsearch_Action.php
 * method=Setting_Insert with viewer[] = the modules to search), kept as items "search_setting".
 * It searches what the other modules' stand-ins store, only what the user may read: mail in the
 * user's inbox, posts of the board folders the user may read, to-dos the user wrote, is to do or is
 * copied on, circulars the user wrote or received, approval documents on the user's route, referred
 * or shared, and reports in the user's box. A result row carries the ids each module's screens open.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Search {
	static final String SETTINGS = "search_setting";
	private static final int PAGE = 25;
	/** Module keys (as the app names the sections), their titles, the menu that must be open, the reply key. */
	private static final String[][] MODULES = { { "Mail", "Mail", "mail", "mail" },
			{ "Board", "Board", "board", "board" }, { "Todo", "To-do", "todo", "todo" },
			{ "Circular", "Circulation", "circulation", "circular" }, { "Approval", "Approval", "approval", "approval" },
			{ "Report", "Reports", "diary", "report" } };

	private Search() {
	}

	static void register(Router r, final Store store) {
		r.on("/gw/search.php", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				String keyword = keyword(req);
				Set<String> on = searched(store, a);
				JsonObject o = Req.ok();
				for (String[] m : MODULES) {
					if (!on.contains(m[0])) {
						continue;
					}
					List<JsonObject> hits = hits(store, a, m[0], keyword);
					if (m[0].equals("Mail")) {
						JsonObject mail = new JsonObject();
						mail.add("maillist", page(hits, 1));
						mail.addProperty("total", hits.size());
						o.add(m[3], mail);
					} else {
						o.add(m[3], section(hits, 1));
					}
				}
				req.json(o);
			}
		});
		module(r, store, "/gw/?do=board_search", "Board");
		module(r, store, "/gw/?do=todo_search", "Todo");
		module(r, store, "/gw/?do=circular_search", "Circular");
		module(r, store, "/eapproval/?m=json&r=search", "Approval");
		module(r, store, "/report/?m=json&r=search", "Report");
		r.on("/jqmobile/view/unifsearch/prc_set.php", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				Set<String> on = searched(store, a);
				JsonArray data = new JsonArray();
				for (String[] m : MODULES) {
					JsonObject item = new JsonObject();
					item.addProperty("key", m[0]);
					item.addProperty("title", m[1]);
					item.addProperty("checking", on.contains(m[0]) ? 1 : 0);
					item.addProperty("showing", a.menus.contains(m[2]));
					data.add(item);
				}
				JsonObject o = Req.ok();
				o.add("data", data);
				req.json(o);
			}
		});
		r.on("/jqmobile/view/action/Unifsearch_Action.php?method=Setting_Insert", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				// viewer[] comes once a module; Req keeps only the first of a repeated field
				JsonArray viewer = new JsonArray();
				for (String pair : req.bodyText().split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals("viewer[]")) {
						String key = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
						if (title(key) != null) {
							viewer.add(key);
						}
					}
				}
				synchronized (store) {
					store.remove(SETTINGS, settingId(a));
					JsonObject s = new JsonObject();
					s.addProperty("id", settingId(a));
					s.addProperty("owner", a.id);
					s.add("viewer", viewer);
					store.add(SETTINGS, s);
				}
				JsonObject o = Req.ok();
				o.addProperty("message", "setting_ok");
				req.json(o);
			}
		});
	}

	/** One module's result pages: {contents, tot}, list_num rows a page. */
	private static void module(Router r, final Store store, String path, final String key) {
		r.on(path, new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				int page = 1;
				try {
					page = Math.max(1, Integer.parseInt(req.str("page")));
				} catch (NumberFormatException ignored) {
				}
				req.json(section(hits(store, a, key, keyword(req)), page));
			}
		});
	}

	private static JsonObject section(List<JsonObject> hits, int page) {
		JsonObject o = Req.ok();
		o.add("contents", page(hits, page));
		o.addProperty("tot", hits.size());
		return o;
	}

	private static JsonArray page(List<JsonObject> hits, int page) {
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * PAGE; i < Math.min(hits.size(), page * PAGE); i++) {
			rows.add(hits.get(i));
		}
		return rows;
	}

	/** The keyword as typed (the app sends it url-encoded once more in some forms). */
	private static String keyword(Req req) throws Exception {
		return URLDecoder.decode(req.str("keyword"), "UTF-8").trim().toLowerCase(Locale.ROOT);
	}

	private static String settingId(Store.Account a) {
		return "search-" + a.id;
	}

	private static String title(String key) {
		for (String[] m : MODULES) {
			if (m[0].equals(key)) {
				return m[1];
			}
		}
		return null;
	}

	/** The modules the user searches: the saved setting, else all, and only those whose menu is open. */
	private static Set<String> searched(Store store, Store.Account a) {
		JsonObject s = store.find(SETTINGS, settingId(a));
		Set<String> on = new LinkedHashSet<String>();
		for (String[] m : MODULES) {
			if (a.menus.contains(m[2])) {
				on.add(m[0]);
			}
		}
		if (s != null) {
			Set<String> saved = new LinkedHashSet<String>();
			for (JsonElement e : s.getAsJsonArray("viewer")) {
				saved.add(e.getAsString());
			}
			on.retainAll(saved);
		}
		return on;
	}

	private static boolean has(JsonObject item, String keyword, String... fields) {
		for (String f : fields) {
			if (Store.s(item, f).toLowerCase(Locale.ROOT).contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	private static boolean contains(JsonObject item, String array, String value) {
		if (item.has(array) && item.get(array).isJsonArray()) {
			for (JsonElement e : item.getAsJsonArray(array)) {
				String v = e.isJsonObject() ? Store.s(e.getAsJsonObject(), "user") : e.getAsString();
				if (value.equals(v)) {
					return true;
				}
			}
		}
		return false;
	}

	private static JsonObject row(String subject, String writer, String date) {
		JsonObject o = new JsonObject();
		o.addProperty("subject", subject);
		o.addProperty("writer", writer);
		o.addProperty("date", date);
		return o;
	}

	/** The user's readable items of a module that hold the keyword, as that module's result rows. */
	static List<JsonObject> hits(Store store, Store.Account a, String key, String keyword) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (key.equals("Mail")) {
			for (JsonObject m : store.items(Mail.MODULE)) {
				String acl = Store.s(m, "acl").isEmpty() ? Mail.INBOX : Store.s(m, "acl");
				if (a.id.equals(Store.s(m, "owner")) && acl.equals(Mail.INBOX)
						&& has(m, keyword, "subject", "from", "to", "contents")) {
					JsonObject o = new JsonObject();
					o.addProperty("mid", Store.s(m, "id"));
					o.addProperty("acl", acl);
					o.addProperty("subject", Store.s(m, "subject"));
					o.addProperty("addr", Store.s(m, "from"));
					o.addProperty("date", Store.s(m, "date"));
					o.addProperty("isnew", m.has("unread") && m.get("unread").getAsBoolean() ? 1 : 0);
					out.add(o);
				}
			}
		} else if (key.equals("Board")) {
			for (JsonObject p : store.items(Board.POSTS)) {
				JsonObject folder = store.find(Board.FOLDERS, Store.s(p, "folder"));
				if (folder != null && Board.can(store, folder, a, Board.READ) && has(p, keyword, "subject", "contents")) {
					JsonObject o = row(Store.s(p, "subject"), Board.name(store, Store.s(p, "writer")), Store.s(p, "date"));
					o.addProperty("btype", "h1_c" + Store.s(folder, "id"));
					o.addProperty("seqno", Store.s(p, "id"));
					o.addProperty("secret", p.has("secret") && p.get("secret").getAsBoolean());
					o.addProperty("passwd", p.has("secure") && p.get("secure").getAsBoolean());
					out.add(o);
				}
			}
		} else if (key.equals("Todo")) {
			for (JsonObject t : store.items(Todo.MODULE)) {
				String act = a.id.equals(Store.s(t, "writer")) ? (t.has("mytodo") && t.get("mytodo").getAsBoolean() ? "my" : "send")
						: contains(t, "targets", a.id) ? "get" : contains(t, "readers", a.id) ? "read" : null;
				if (act != null && has(t, keyword, "subject", "contents")) {
					JsonObject o = row(Store.s(t, "subject"), Board.name(store, Store.s(t, "writer")), Store.s(t, "regdate"));
					o.addProperty("seqno", Store.s(t, "id"));
					o.addProperty("cn", Store.s(t, "cn"));
					o.addProperty("method", act);
					out.add(o);
				}
			}
		} else if (key.equals("Circular")) {
			for (JsonObject c : store.items(Circular.ITEMS)) {
				Store.Account w = store.account(Store.s(c, "writer"));
				boolean mine = a.id.equals(Store.s(c, "writer"));
				if (w != null && (mine || contains(c, "targets", a.id) || contains(c, "readers", a.id))
						&& has(c, keyword, "subject", "content")) {
					JsonObject o = row(Store.s(c, "subject"), w.name, Store.s(c, "regdate"));
					o.addProperty("seqno", w.no + "_" + Store.s(c, "id"));
					o.addProperty("cn", w.cn);
					o.addProperty("secret", c.has("secure") && c.get("secure").getAsBoolean());
					o.addProperty("act", mine ? "sent" : "received");
					out.add(o);
				}
			}
		} else if (key.equals("Approval")) {
			Set<String> seen = new LinkedHashSet<String>();
			for (String box : new String[] { "iall", "ire", "dall", "rdocu", "rview" }) {
				for (JsonObject d : Approval.box(store, a, box)) {
					if (seen.add(Store.s(d, "id")) && has(d, keyword, "subject")) {
						JsonObject o = row(Store.s(d, "subject"), Board.name(store, Store.s(d, "drafter")), Store.s(d, "draftDay"));
						o.addProperty("id", Store.s(d, "id"));
						o.addProperty("secure", "y".equals(Store.s(d, "secure")));
						out.add(o);
					}
				}
			}
		} else if (key.equals("Report")) {
			for (JsonObject e : store.items(Task.REPORT)) {
				Store.Account w = store.account(Store.s(e, "writer"));
				if (w != null && Task.inBox(e, a) && has(e, keyword, "subject", "contents")) {
					JsonObject o = row(Store.s(e, "subject"), w.name, Store.s(e, "day"));
					o.addProperty("type", "report");
					o.addProperty("id", w.cn + "_" + w.no + "_" + Store.s(e, "id"));
					o.addProperty("secure", e.has("secure") && e.get("secure").getAsBoolean());
					out.add(o);
				}
			}
		}
		return out;
	}
}
