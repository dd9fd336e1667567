/*
 * Stand-in for the groupware server's memo (whisper) endpoints (the paths of whisper/RequestManager
 * and GroupwareAPI that whisper uses): the conversation list (one row a partner, with paging,
 * search by name or message and sorting), a conversation (newest first, paged; reading it marks the
 * memos sent to the reader as read), sending (text, files and voice recordings as parts, cloud
 * files "talmelioN" = "path|name"; one memo a recipient and a part), downloading a memo's file and
 * its photo preview, and copying a file into the root of the reader's web disk.
 * Memos are stored under "whisper": {id, from, to (account ids), memo, date, readtime, and for a
 * file: file (stored file id), name, photo, voice, or path for a cloud file}. The home row "memo"
 * counts the unread memos sent to a user.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Whisper {
	static final String ITEMS = "whisper";

	private Whisper() {
	}

	static void register(Router r, final Store store) {
		store.counter("memo", new Store.Counter() {
			@Override
			public int count(Store s, Store.Account user) {
				int n = 0;
				for (JsonObject w : s.items(ITEMS)) {
					if (user.id.equals(Store.s(w, "to")) && Store.s(w, "readtime").isEmpty()) {
						n++;
					}
				}
				return n;
			}
		});
		r.on("/ngw/whisper/main/list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				list(req, store, a);
			}
		});
		r.on("/ngw/whisper/main/getconversation", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				conversation(req, store, a);
			}
		});
		r.on("/ngw/whisper/main/insert", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				insert(req, store, a);
			}
		});
		r.on("/ngw/whisper/main/download/*", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				// .../download/id/<file>/cn/<cn>
				String[] parts = req.path().split("/");
				String id = "";
				for (int i = 0; i + 1 < parts.length; i++) {
					if (parts[i].equals("id")) {
						id = parts[i + 1];
					}
				}
				sendFile(req, store, id);
			}
		});
		r.on("/ngw/whisper/main/reviewofficefile", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				sendFile(req, store, req.str("no"));
			}
		});
		r.on("/ngw/common/talmelio_save?module=whisper", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject w = withFile(store, a, req.str("no"));
				if (w == null) {
					req.json(Req.fail("No such file."));
					return;
				}
				if (!Files.hasCloud(store, a)) {
					req.json(Req.fail("You have no cloud disk."));
					return;
				}
				Files.toCloud(store, a, Store.s(w, "name"), Store.s(w, "file"));
				req.json(Req.ok());
			}
		});
	}

	// ---- the conversation list ----

	private static void list(Req req, Store store, final Store.Account a) throws Exception {
		int page = number(req.str("page"), 1);
		int limit = number(req.str("limit"), 15);
		String type = req.str("searchtype");
		String text = req.str("searchtext").trim().toLowerCase(Locale.ROOT);
		// the partner's id -> that conversation's memos, oldest first
		Map<String, List<JsonObject>> talks = new LinkedHashMap<String, List<JsonObject>>();
		int unread = 0;
		for (JsonObject w : store.items(ITEMS)) {
			String partner = partner(w, a);
			if (partner == null) {
				continue;
			}
			if (!talks.containsKey(partner)) {
				talks.put(partner, new ArrayList<JsonObject>());
			}
			talks.get(partner).add(w);
			if (a.id.equals(Store.s(w, "to")) && Store.s(w, "readtime").isEmpty()) {
				unread++;
			}
		}
		final List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Map.Entry<String, List<JsonObject>> talk : talks.entrySet()) {
			Store.Account p = store.account(talk.getKey());
			if (p == null || !matches(talk.getValue(), p, type, text)) {
				continue;
			}
			rows.add(listRow(store, talk.getValue().get(talk.getValue().size() - 1), p, a));
		}
		final boolean byName = "name".equals(req.str("sortby"));
		final int direction = "asc".equals(req.str("sorttype")) ? 1 : -1;
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				int c = byName ? Store.s(x, "name").compareToIgnoreCase(Store.s(y, "name"))
						: Long.compare(Long.parseLong(Store.s(x, "no")), Long.parseLong(Store.s(y, "no")));
				return c * direction;
			}
		});
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) {
			out.add(rows.get(i));
		}
		JsonObject attr = new JsonObject();
		attr.addProperty("total", rows.size());
		attr.addProperty("page", page);
		attr.addProperty("maxPage", Math.max(1, (rows.size() + limit - 1) / limit));
		attr.addProperty("unread", unread);
		JsonObject o = Req.ok();
		o.add("attr", attr);
		o.addProperty("bigdata_enabled", true);
		o.add("rows", out);
		req.json(o);
	}

	/** Search by the partner's name ("name"), a memo's text or file ("memo"), or either (""). */
	private static boolean matches(List<JsonObject> talk, Store.Account p, String type, String text) {
		if (text.isEmpty()) {
			return true;
		}
		if (!"memo".equals(type) && p.name.toLowerCase(Locale.ROOT).contains(text)) {
			return true;
		}
		if (!"name".equals(type)) {
			for (JsonObject w : talk) {
				if (shown(w).toLowerCase(Locale.ROOT).contains(text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A conversation as the app's WhisperItem reads it: the partner and the last memo. */
	private static JsonObject listRow(Store store, JsonObject last, Store.Account p, Store.Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("name1", p.name);
		o.addProperty("name", p.name);
		o.addProperty("cn", p.cn);
		o.addProperty("no", Store.s(last, "id"));
		o.addProperty("ucn", p.cn);
		o.addProperty("userno", p.no);
		o.addProperty("memo", shown(last));
		o.addProperty("readtime", Store.s(last, "readtime"));
		o.addProperty("date", minutes(Store.s(last, "date")));
		o.addProperty("date_timestamp", store.seconds("yyyy-MM-dd HH:mm:ss", Store.s(last, "date")));
		o.addProperty("unique_id", Store.s(last, "id"));
		o.addProperty("maxdate", Store.s(last, "date"));
		o.addProperty("u2u", p.cn + "_" + p.no + "," + a.cn + "_" + a.no);
		return o;
	}

	// ---- a conversation ----

	private static void conversation(Req req, Store store, Store.Account a) throws Exception {
		Store.Account p = null;
		if (!req.str("u2u").isEmpty()) {
			boolean mine = false;
			for (String key : req.str("u2u").split(",")) {
				Store.Account u = byKey(store, key.trim());
				if (u == a) {
					mine = true;
				} else if (u != null) {
					p = u;
				}
			}
			if (!mine) {
				req.json(Req.fail("This conversation is not yours."));
				return;
			}
			if (p == null) {
				p = a;
			}
		} else {
			JsonObject w = store.find(ITEMS, req.str("doc_id"));
			String partner = w == null ? null : partner(w, a);
			p = partner == null ? null : store.account(partner);
		}
		if (p == null) {
			req.json(Req.fail("No such conversation."));
			return;
		}
		int page = number(req.str("page"), 1);
		int limit = number(req.str("limit"), 15);
		List<JsonObject> talk = new ArrayList<JsonObject>();
		for (JsonObject w : store.items(ITEMS)) {
			if (p.id.equals(partner(w, a))) {
				talk.add(0, w);
			}
		}
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * limit; i < talk.size() && i < page * limit; i++) {
			rows.add(detailRow(store, talk.get(i), a));
		}
		String now = store.now("yyyy-MM-dd HH:mm:ss");
		synchronized (store) {
			for (JsonObject w : talk) {
				JsonObject held = store.find(ITEMS, Store.s(w, "id"));
				if (held != null && a.id.equals(Store.s(held, "to")) && Store.s(held, "readtime").isEmpty()) {
					held.addProperty("readtime", now);
				}
			}
		}
		JsonObject from = new JsonObject();
		from.addProperty("id", p.id);
		from.addProperty("name", p.name);
		from.addProperty("no", p.no);
		from.addProperty("cn", p.cn);
		JsonObject o = Req.ok();
		o.addProperty("page", page);
		o.add("from", from);
		o.add("rows", rows);
		req.json(o);
	}

	/** A memo as the app's WhisperDetailItem reads it. */
	private static JsonObject detailRow(Store store, JsonObject w, Store.Account a) {
		Store.Account from = store.account(Store.s(w, "from"));
		Store.Account to = store.account(Store.s(w, "to"));
		JsonObject o = new JsonObject();
		o.addProperty("cn", from.cn);
		o.addProperty("no", Store.s(w, "id"));
		o.addProperty("from", from.no);
		o.addProperty("sendtime", Store.s(w, "date"));
		o.addProperty("readtime", Store.s(w, "readtime"));
		o.addProperty("memo", shown(w));
		o.addProperty("uto", to.no);
		o.addProperty("ucn", to.cn);
		o.addProperty("mg_readtime", Store.s(w, "readtime"));
		o.addProperty("isme", from == a ? 1 : 0);
		o.addProperty("id", from.id);
		o.addProperty("name", from.name);
		o.addProperty("me", a.name);
		o.addProperty("unique_id", Store.s(w, "id"));
		o.addProperty("time", minutes(Store.s(w, "date")));
		if (w.has("name")) {
			Store.StoredFile f = store.file(Store.s(w, "file"));
			String name = Store.s(w, "name");
			JsonObject file = new JsonObject();
			file.addProperty("file_no", Store.s(w, "file"));
			file.addProperty("file_cn", from.cn);
			file.addProperty("filename", name);
			file.addProperty("filesize", f == null ? "0" : String.valueOf(f.data.length));
			file.addProperty("filepath", Store.s(w, "path"));
			file.addProperty("link", f == null ? "" : "/ngw/whisper/main/download/id/" + f.id + "/cn/" + from.cn);
			file.addProperty("is_office", false);
			file.addProperty("is_photo", "true".equals(Store.s(w, "photo")));
			file.addProperty("ext_map", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
			file.addProperty("is_voice", "true".equals(Store.s(w, "voice")));
			file.addProperty("file_dir", "");
			file.addProperty("remote_server", false);
			file.addProperty("remote_file_exist", f != null);
			o.add("file", file);
		}
		return o;
	}

	// ---- sending ----

	private static void insert(Req req, Store store, Store.Account a) throws Exception {
		List<Store.Account> to = new ArrayList<Store.Account>();
		for (String key : URLDecoder.decode(req.str("to"), "UTF-8").split(",")) {
			if (key.trim().isEmpty()) {
				continue;
			}
			Store.Account u = byKey(store, key.trim());
			if (u == null) {
				req.json(Req.fail("No such recipient: " + key));
				return;
			}
			to.add(u);
		}
		if (to.isEmpty()) {
			req.json(Req.fail("Choose at least one recipient."));
			return;
		}
		String memo = req.str("memo");
		if (memo.trim().isEmpty() && req.files().isEmpty() && req.param("talmelio1") == null) {
			req.json(Req.fail("Enter a message."));
			return;
		}
		List<JsonObject> sent = new ArrayList<JsonObject>();
		String date = store.now("yyyy-MM-dd HH:mm:ss");
		if (!memo.trim().isEmpty()) {
			sent.add(memo(a, date, memo));
		}
		for (Req.Part part : req.files()) {
			String name = URLDecoder.decode(part.filename, "UTF-8");
			Store.StoredFile f = store.addFile("whisper:" + a.id, a.id, name, part.contentType, part.params, part.data);
			JsonObject w = memo(a, date, "");
			w.addProperty("file", f.id);
			w.addProperty("name", name);
			w.addProperty("photo", name.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|bmp)"));
			w.addProperty("voice", part.name.startsWith("hanbirovoice"));
			sent.add(w);
		}
		for (int i = 1; req.param("talmelio" + i) != null; i++) {
			String[] v = req.param("talmelio" + i).split("\\|", 2);
			JsonObject w = memo(a, date, "");
			w.addProperty("path", v[0]);
			w.addProperty("name", v.length > 1 ? v[1] : v[0]);
			sent.add(w);
		}
		String first = null;
		for (JsonObject w : sent) {
			for (Store.Account u : to) {
				JsonObject copy = w.deepCopy();
				copy.addProperty("to", u.id);
				store.add(ITEMS, copy);
				first = first == null ? Store.s(copy, "id") : first;
			}
		}
		JsonObject o = Req.ok();
		o.addProperty("unique_id", first);
		o.addProperty("msg", "The memo was sent.");
		req.json(o);
	}

	private static JsonObject memo(Store.Account a, String date, String text) {
		JsonObject w = new JsonObject();
		w.addProperty("from", a.id);
		w.addProperty("memo", text);
		w.addProperty("date", date);
		w.addProperty("readtime", "");
		return w;
	}

	// ---- files ----

	/** A memo's file, to its sender and recipient only. */
	private static void sendFile(Req req, Store store, String id) throws Exception {
		Store.Account a = req.user();
		if (a == null) {
			req.status(403).text("Not signed in.");
		} else if (withFile(store, a, id) == null) {
			req.status(404).text("No such file.");
		} else {
			Files.download(req, store, id);
		}
	}

	/** A memo of the user's that carries this stored file, or null. */
	private static JsonObject withFile(Store store, Store.Account a, String file) {
		for (JsonObject w : store.items(ITEMS)) {
			if (!file.isEmpty() && file.equals(Store.s(w, "file")) && partner(w, a) != null) {
				return w;
			}
		}
		return null;
	}

	// ---- helpers ----

	/** The other party of a memo the user sent or received (the user for a memo to oneself), else null. */
	private static String partner(JsonObject w, Store.Account a) {
		if (a.id.equals(Store.s(w, "from"))) {
			return Store.s(w, "to");
		}
		return a.id.equals(Store.s(w, "to")) ? Store.s(w, "from") : null;
	}

	/** The account of "cn_no", or of a bare "no". */
	private static Store.Account byKey(Store store, String key) {
		int sep = key.indexOf('_');
		String cn = sep < 0 ? null : key.substring(0, sep);
		String no = key.substring(sep + 1);
		for (Store.Account u : store.accounts()) {
			if (u.no.equals(no) && (cn == null || u.cn.equals(cn))) {
				return u;
			}
		}
		return null;
	}

	/** What a memo shows: its text, or its file's name. */
	private static String shown(JsonObject w) {
		return w.has("name") ? Store.s(w, "name") : Store.s(w, "memo");
	}

	private static int number(String s, int otherwise) {
		try {
			return Math.max(1, Integer.parseInt(s.trim()));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** "yyyy-MM-dd HH:mm" of a stored date. */
	private static String minutes(String date) {
		return date.length() > 16 ? date.substring(0, 16) : date;
	}
}
