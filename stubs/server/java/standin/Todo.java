/*
 * Stand-in for the groupware server's to-do endpoints (/gw/m.php?do=todo_*, /gw/?do=todo_file and
 * /gw/m.php?do=common_cloud&type=todo). A to-do is stored with its writer, its To users ("targets":
 * each with a progress rate, progress reports and their replies, and files), its Cc users
 * ("readers"), memos and attached files (stored files, see Files; web-disk files "talmelioN" as
 * copies, see WebDisk). The tree, the lists (sorted, a page at a time), the view and the home
 * row's count are read from what is stored.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class Todo {
	static final String MODULE = "todo";
	/** Rows a list page holds. */
	static final int PAGE = 5;

	private static final String[][] TREE = { { "get", "Received" }, { "send", "Sent" }, { "my", "My to-do" },
			{ "read", "Cc" } };

	private Todo() {
	}

	static void register(Router r, final Store store) {
		seedFiles(store);
		// The home row counts the received to-dos the user has not opened yet.
		store.counter(MODULE, new Store.Counter() {
			@Override
			public int count(Store s, Store.Account user) {
				int n = 0;
				for (JsonObject t : s.items(MODULE)) {
					if (inList(t, user, "get") && !has(t.getAsJsonArray("read"), user.id)) {
						n++;
					}
				}
				return n;
			}
		});
		r.on("/gw/m.php?do=todo_tree", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				tree(req);
			}
		});
		r.on("/gw/m.php?do=todo_list", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				list(req, store);
			}
		});
		r.on("/gw/m.php?do=todo_view", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				view(req, store);
			}
		});
		r.on("/gw/m.php?do=todo_write", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				if ("status".equals(req.param("mode"))) {
					complete(req, store);
				} else {
					write(req, store, a);
				}
			}
		});
		r.on("/gw/m.php?do=todo_del", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject t = writable(req, store);
				if (t != null) {
					for (JsonElement f : t.getAsJsonArray("files")) {
						store.removeFile(Store.s(f.getAsJsonObject(), "taseq"));
					}
					store.remove(MODULE, Store.s(t, "id"));
					req.json(ok("The to-do was deleted."));
				}
			}
		});
		r.on("/gw/?do=todo_file", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject t = writable(req, store);
				if (t != null) {
					JsonObject f = byKey(t.getAsJsonArray("files"), "taseq", req.param("file"));
					if (f == null) {
						req.json(Req.fail("No such file."));
						return;
					}
					t.getAsJsonArray("files").remove(f);
					store.removeFile(req.param("file"));
				}
			}
		});
		r.on("/gw/m.php?do=todo_down", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.StoredFile f = file(req, store);
				if (f == null) {
					req.status(404).text("No such file.");
					return;
				}
				Files.download(req, store, f.id);
			}
		});
		r.on("/gw/m.php?do=common_cloud&type=todo", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.StoredFile f = file(req, store);
				if (f == null) {
					req.json(Req.fail("No such file."));
					return;
				}
				Store.Account a = req.user();
				Files.toCloud(store, a, f.name, f.id);
			}
		});
		r.on("/gw/m.php?do=todo_work&mode=work", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				work(req, store);
			}
		});
		r.on("/gw/m.php?do=todo_work&mode=memo", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject t = readable(req, store);
				if (t != null && filled(req, "memo")) {
					JsonObject m = new JsonObject();
					m.addProperty("seqno", store.nextId());
					m.addProperty("user", req.user().id);
					m.addProperty("memo", req.param("memo"));
					m.addProperty("regdate", store.now("yyyy-MM-dd HH:mm"));
					t.getAsJsonArray("memos").add(m);
				}
			}
		});
		r.on("/gw/m.php?do=todo_work&mode=memodel", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject t = readable(req, store);
				if (t != null) {
					removeOwn(req, t.getAsJsonArray("memos"), req.param("mseqno"));
				}
			}
		});
		r.on("/gw/m.php?do=todo_work&mode=reply", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject log = log(req, store);
				if (log != null && filled(req, "memo")) {
					JsonObject m = new JsonObject();
					m.addProperty("seqno", store.nextId());
					m.addProperty("user", req.user().id);
					m.addProperty("memo", req.param("memo"));
					m.addProperty("regdate", store.now("yyyy-MM-dd HH:mm"));
					log.getAsJsonArray("replies").add(m);
				}
			}
		});
		r.on("/gw/m.php?do=todo_work&mode=rpldel", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject log = log(req, store);
				if (log != null) {
					removeOwn(req, log.getAsJsonArray("replies"), req.param("rseqno"));
				}
			}
		});
		r.on("/gw/m.php?do=todo_work&mode=del", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject log = log(req, store);
				if (log == null) {
					return;
				}
				JsonObject target = target(store.find(MODULE, id(req)), req.param("wseqno"));
				if (!req.user().id.equals(Store.s(target, "user"))) {
					req.json(Req.fail("Only the assignee may delete a progress report."));
					return;
				}
				JsonArray logs = target.getAsJsonArray("logs");
				logs.remove(log);
				// The rate goes back to the latest report left.
				int percent = logs.size() == 0 ? 0 : logs.get(logs.size() - 1).getAsJsonObject().get("percent").getAsInt();
				setPercent(target, percent, store);
			}
		});
	}

	// ---- tree and list ----

	private static void tree(Req req) throws Exception {
		JsonArray rows = new JsonArray();
		for (String[] t : TREE) {
			JsonObject row = new JsonObject();
			row.addProperty("act", t[0]);
			row.addProperty("title", t[1]);
			rows.add(row);
		}
		JsonObject o = ok("");
		o.add("rows", rows);
		req.json(o);
	}

	private static void list(Req req, final Store store) throws Exception {
		final Store.Account a = req.user();
		String act = req.str("act");
		if (a == null || title(act) == null) {
			req.json(Req.fail(a == null ? "Not signed in." : "No such list."));
			return;
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject t : store.items(MODULE)) {
			if (inList(t, a, act)) {
				found.add(t);
			}
		}
		final String sort = req.param("sort") == null ? "regdate" : req.param("sort");
		final boolean asc = "asc".equals(req.param("order"));
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				String field = "writer".equals(sort) ? "writer" : "termdate".equals(sort) || "subject".equals(sort) ? sort : "regdate";
				String vx = field.equals("writer") ? name(store, Store.s(x, field)) : Store.s(x, field);
				String vy = field.equals("writer") ? name(store, Store.s(y, field)) : Store.s(y, field);
				return asc ? vx.compareToIgnoreCase(vy) : vy.compareToIgnoreCase(vx);
			}
		});
		int page = Math.max(1, parseInt(req.str("page"), 1));
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
			rows.add(row(store, found.get(i), a));
		}
		JsonObject o = ok("");
		o.addProperty("total", found.size());
		o.addProperty("pages", (found.size() + PAGE - 1) / PAGE);
		JsonObject attributes = new JsonObject();
		attributes.addProperty("foldername", title(act));
		o.add("attributes", attributes);
		o.add("rows", rows);
		req.json(o);
	}

	private static JsonObject row(Store store, JsonObject t, Store.Account a) {
		JsonObject row = new JsonObject();
		row.addProperty("cn", Store.s(t, "cn"));
		row.addProperty("seqno", Store.s(t, "id"));
		row.addProperty("subject", Store.s(t, "subject"));
		int priority = t.get("priority").getAsInt();
		row.addProperty("pcolor", priority == 3 ? "red" : priority == 1 ? "blue" : "black");
		row.addProperty("writer", name(store, Store.s(t, "writer")));
		row.addProperty("termdate", Store.s(t, "termdate"));
		JsonObject own = byKey(t.getAsJsonArray("targets"), "user", a.id);
		row.addProperty("percent", own == null ? "0" : Store.s(own, "percent"));
		int sum = 0;
		JsonArray targets = t.getAsJsonArray("targets");
		for (JsonElement e : targets) {
			sum += e.getAsJsonObject().get("percent").getAsInt();
		}
		row.addProperty("avarage", Integer.toString(targets.size() == 0 ? 0 : sum / targets.size()));
		row.addProperty("isread", has(t.getAsJsonArray("read"), a.id) ? 1 : 0);
		return row;
	}

	private static String title(String act) {
		for (String[] t : TREE) {
			if (t[0].equals(act)) {
				return t[1];
			}
		}
		return null;
	}

	/** get: the user is to do it; send: the user wrote it for others; my: own to-do; read: Cc. */
	static boolean inList(JsonObject t, Store.Account a, String act) {
		boolean mine = a.id.equals(Store.s(t, "writer"));
		boolean own = t.get("mytodo").getAsBoolean();
		if ("get".equals(act)) {
			return !own && byKey(t.getAsJsonArray("targets"), "user", a.id) != null;
		} else if ("send".equals(act)) {
			return mine && !own;
		} else if ("my".equals(act)) {
			return mine && own;
		}
		return "read".equals(act) && has(t.getAsJsonArray("readers"), a.id);
	}

	// ---- view ----

	private static void view(Req req, Store store) throws Exception {
		JsonObject t = readable(req, store);
		if (t == null) {
			return;
		}
		Store.Account a = req.user();
		if (!has(t.getAsJsonArray("read"), a.id)) {
			t.getAsJsonArray("read").add(a.id);
		}
		JsonObject own = byKey(t.getAsJsonArray("targets"), "user", a.id);
		if (own != null && "0".equals(Store.s(own, "rcvdate"))) {
			own.addProperty("rcvdate", store.now("yyyy-MM-dd HH:mm"));
		}
		boolean done = "1".equals(Store.s(t, "status"));
		JsonObject headers = new JsonObject();
		headers.addProperty("seqno", Store.s(t, "id"));
		headers.addProperty("subject", Store.s(t, "subject"));
		headers.addProperty("writer", name(store, Store.s(t, "writer")));
		headers.addProperty("regdate", Store.s(t, "regdate"));
		headers.addProperty("startdate", Store.s(t, "startdate"));
		headers.addProperty("termdate", Store.s(t, "termdate"));
		headers.addProperty("enddate", Store.s(t, "enddate"));
		headers.addProperty("priority2", t.get("priority").getAsInt());
		headers.addProperty("endmsg", done ? "Completed" : "In progress");
		headers.add("filedata", files(t.getAsJsonArray("files"), store));
		headers.add("reader", people(store, t.getAsJsonArray("readers")));
		JsonArray targetUsers = new JsonArray();
		for (JsonElement e : t.getAsJsonArray("targets")) {
			targetUsers.add(Store.s(e.getAsJsonObject(), "user"));
		}
		headers.add("target", people(store, targetUsers));

		JsonObject attributes = new JsonObject();
		attributes.addProperty("iswriter", a.id.equals(Store.s(t, "writer")));
		attributes.addProperty("isdisk", Files.hasCloud(store, a));
		attributes.addProperty("isdoc", false);

		JsonObject body = new JsonObject();
		body.addProperty("content", Store.s(t, "contents"));
		body.add("imgdata", JsonNull.INSTANCE);

		JsonArray targetdata = new JsonArray();
		for (JsonElement e : t.getAsJsonArray("targets")) {
			JsonObject target = e.getAsJsonObject();
			boolean self = a.id.equals(Store.s(target, "user"));
			JsonObject o = new JsonObject();
			o.addProperty("seqno", Store.s(target, "seqno"));
			o.addProperty("username", name(store, Store.s(target, "user")));
			o.addProperty("isself", self);
			o.addProperty("percent", Store.s(target, "percent") + "%");
			o.addProperty("rcvdate", Store.s(target, "rcvdate"));
			o.addProperty("endflag", target.get("percent").getAsInt() == 100);
			o.addProperty("enddate", Store.s(target, "enddate"));
			o.add("filedata", files(target.getAsJsonArray("files"), store));
			JsonArray logdata = new JsonArray();
			for (JsonElement le : target.getAsJsonArray("logs")) {
				JsonObject log = le.getAsJsonObject();
				JsonObject l = new JsonObject();
				l.addProperty("seqno", Store.s(log, "seqno"));
				l.addProperty("percent", Store.s(log, "percent") + "%");
				l.addProperty("memo", Store.s(log, "memo"));
				l.addProperty("regdate", Store.s(log, "regdate"));
				l.addProperty("isself", self);
				JsonArray replydata = new JsonArray();
				for (JsonElement re : log.getAsJsonArray("replies")) {
					replydata.add(note(store, re.getAsJsonObject(), a));
				}
				l.add("replydata", replydata);
				logdata.add(l);
			}
			o.add("logdata", logdata);
			targetdata.add(o);
		}
		JsonArray memodata = new JsonArray();
		for (JsonElement e : t.getAsJsonArray("memos")) {
			memodata.add(note(store, e.getAsJsonObject(), a));
		}

		JsonObject o = ok("");
		o.add("headers", headers);
		o.add("attributes", attributes);
		o.add("body", body);
		o.add("targetdata", targetdata);
		o.add("memodata", memodata);
		req.json(o);
	}

	/** A memo or a reply: {seqno, username, memo, regdate, isself}. */
	private static JsonObject note(Store store, JsonObject m, Store.Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("seqno", Store.s(m, "seqno"));
		o.addProperty("username", name(store, Store.s(m, "user")));
		o.addProperty("memo", Store.s(m, "memo"));
		o.addProperty("regdate", Store.s(m, "regdate"));
		o.addProperty("isself", a.id.equals(Store.s(m, "user")));
		return o;
	}

	private static JsonArray files(JsonArray list, Store store) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list) {
			Store.StoredFile f = store.file(Store.s(e.getAsJsonObject(), "taseq"));
			if (f != null) {
				JsonObject o = new JsonObject();
				o.addProperty("taseq", f.id);
				o.addProperty("filename", f.name);
				o.addProperty("orgname", f.name);
				o.addProperty("filesize", f.data.length);
				out.add(o);
			}
		}
		return out;
	}

	/** {deptname, username, posname, index "cn_no"} of each account id. */
	private static JsonArray people(Store store, JsonArray ids) {
		JsonArray out = new JsonArray();
		for (JsonElement e : ids) {
			Store.Account p = store.account(e.getAsString());
			if (p == null) {
				continue;
			}
			String dept = "";
			for (JsonElement d : store.departments()) {
				if (p.dept.equals(Store.s(d.getAsJsonObject(), "id"))) {
					dept = Store.s(d.getAsJsonObject(), "name");
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("deptname", dept);
			o.addProperty("username", p.name);
			o.addProperty("posname", p.position);
			o.addProperty("index", p.cn + "_" + p.no);
			out.add(o);
		}
		return out;
	}

	// ---- writing ----

	/** mode add|edit (multipart): subject, contents, priority, startdate/termdate yyyy/MM/dd, mytodo, target and reader "C<cn>_U<no>,...", files. */
	private static void write(Req req, Store store, Store.Account a) throws Exception {
		boolean edit = "edit".equals(req.param("mode"));
		JsonObject t = edit ? writable(req, store) : new JsonObject();
		if (t == null) {
			return;
		}
		boolean own = "1".equals(req.param("mytodo"));
		JsonArray targets = own ? ids(store, "C" + a.cn + "_U" + a.no) : ids(store, req.str("target"));
		Date start = date(req.str("startdate"));
		Date term = date(req.str("termdate"));
		if (req.str("subject").trim().isEmpty()) {
			req.json(Req.fail("Enter a subject."));
			return;
		}
		if (targets.size() == 0) {
			req.json(Req.fail("Choose who is to do it."));
			return;
		}
		if (start == null || term == null || term.before(start)) {
			req.json(Req.fail("The due date is before the start date."));
			return;
		}
		if (!edit) {
			t.addProperty("id", store.nextId());
			t.addProperty("cn", a.cn);
			t.addProperty("writer", a.id);
			t.addProperty("regdate", store.now("yyyy-MM-dd HH:mm"));
			JsonArray read = new JsonArray();
			read.add(a.id);
			t.add("read", read);
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		t.addProperty("subject", req.str("subject"));
		t.addProperty("contents", req.str("contents"));
		t.addProperty("priority", parseInt(req.str("priority"), 2));
		t.addProperty("startdate", day.format(start));
		t.addProperty("termdate", day.format(term));
		t.addProperty("mytodo", own);
		t.add("readers", ids(store, req.str("reader")));
		// Users still named keep their progress; new ones start at 0.
		JsonArray kept = new JsonArray();
		for (JsonElement id : targets) {
			JsonObject old = t.has("targets") ? byKey(t.getAsJsonArray("targets"), "user", id.getAsString()) : null;
			kept.add(old != null ? old : newTarget(store, id.getAsString()));
		}
		t.add("targets", kept);
		if (!t.has("files")) {
			t.add("files", new JsonArray());
		}
		for (Req.Part p : req.files()) {
			Store.StoredFile f = store.addFile("todo-" + Store.s(t, "id"), a.id, URLDecoder.decode(p.filename, "UTF-8"),
					p.contentType, p.params, p.data);
			JsonObject fo = new JsonObject();
			fo.addProperty("taseq", f.id);
			t.getAsJsonArray("files").add(fo);
		}
		for (Store.StoredFile f : WebDisk.linked(req, store, a, "todo-" + Store.s(t, "id"))) {
			JsonObject fo = new JsonObject();
			fo.addProperty("taseq", f.id);
			t.getAsJsonArray("files").add(fo);
		}
		if (!edit) {
			store.add(MODULE, defaults(t));
		}
		req.json(ok("The to-do was saved."));
	}

	private static void complete(Req req, Store store) throws Exception {
		JsonObject t = writable(req, store);
		if (t != null) {
			t.addProperty("status", "1");
			t.addProperty("enddate", store.now("yyyy-MM-dd"));
			req.json(ok("The to-do is completed."));
		}
	}

	/** percent "30%" (a label of the rate dialog) and memo from the user the target entry wseqno is. */
	private static void work(Req req, Store store) throws Exception {
		JsonObject t = readable(req, store);
		if (t == null) {
			return;
		}
		JsonObject target = target(t, req.param("wseqno"));
		if (target == null || !req.user().id.equals(Store.s(target, "user"))) {
			req.json(Req.fail("Only the assignee may report progress."));
			return;
		}
		int percent = parseInt(req.str("percent").replace("%", "").trim(), -1);
		if (percent < 0 || percent > 100) {
			req.json(Req.fail("Choose a progress rate."));
			return;
		}
		JsonObject log = new JsonObject();
		log.addProperty("seqno", store.nextId());
		log.addProperty("percent", percent);
		log.addProperty("memo", req.str("memo"));
		log.addProperty("regdate", store.now("yyyy-MM-dd HH:mm"));
		log.add("replies", new JsonArray());
		target.getAsJsonArray("logs").add(log);
		setPercent(target, percent, store);
	}

	private static void setPercent(JsonObject target, int percent, Store store) {
		target.addProperty("percent", percent);
		target.addProperty("enddate", percent == 100 ? store.now("yyyy-MM-dd") : "");
	}

	// ---- lookups and checks (each answers the failure itself and returns null) ----

	/** The to-do named by seqno (and cn, when sent: the write form sends none), if the user may read it (writer, To or Cc). */
	private static JsonObject readable(Req req, Store store) throws Exception {
		Store.Account a = req.user();
		JsonObject t = store.find(MODULE, id(req));
		if (a == null || t == null || req.param("cn") != null && !Store.s(t, "cn").equals(req.param("cn"))) {
			req.json(Req.fail(a == null ? "Not signed in." : "The to-do does not exist."));
			return null;
		}
		if (!a.id.equals(Store.s(t, "writer")) && byKey(t.getAsJsonArray("targets"), "user", a.id) == null
				&& !has(t.getAsJsonArray("readers"), a.id)) {
			req.json(Req.fail("You may not read this to-do."));
			return null;
		}
		return t;
	}

	/** The to-do id in the seqno sent: a list row's "<id>" or a push's "<writer no>_<id>". */
	private static String id(Req req) {
		String seqno = req.param("seqno");
		return seqno == null ? null : seqno.substring(seqno.lastIndexOf('_') + 1);
	}

	/** The to-do if the user wrote it. */
	private static JsonObject writable(Req req, Store store) throws Exception {
		JsonObject t = readable(req, store);
		if (t != null && !req.user().id.equals(Store.s(t, "writer"))) {
			req.json(Req.fail("Only the writer may change this to-do."));
			return null;
		}
		return t;
	}

	/** The progress report hseqno of target wseqno. */
	private static JsonObject log(Req req, Store store) throws Exception {
		JsonObject t = readable(req, store);
		if (t == null) {
			return null;
		}
		JsonObject target = target(t, req.param("wseqno"));
		JsonObject log = target == null ? null : byKey(target.getAsJsonArray("logs"), "seqno", req.param("hseqno"));
		if (log == null) {
			req.json(Req.fail("The progress report does not exist."));
		}
		return log;
	}

	/** An attached file (fileno) of the to-do or of one of its targets. */
	private static Store.StoredFile file(Req req, Store store) throws Exception {
		Store.Account a = req.user();
		JsonObject t = store.find(MODULE, id(req));
		if (a == null || t == null || !(a.id.equals(Store.s(t, "writer"))
				|| byKey(t.getAsJsonArray("targets"), "user", a.id) != null || has(t.getAsJsonArray("readers"), a.id))) {
			return null;
		}
		boolean found = byKey(t.getAsJsonArray("files"), "taseq", req.param("fileno")) != null;
		for (JsonElement e : t.getAsJsonArray("targets")) {
			found |= byKey(e.getAsJsonObject().getAsJsonArray("files"), "taseq", req.param("fileno")) != null;
		}
		return found ? store.file(req.param("fileno")) : null;
	}

	private static JsonObject target(JsonObject t, String seqno) {
		return t == null ? null : byKey(t.getAsJsonArray("targets"), "seqno", seqno);
	}

	private static void removeOwn(Req req, JsonArray list, String seqno) throws Exception {
		JsonObject m = byKey(list, "seqno", seqno);
		if (m == null || !req.user().id.equals(Store.s(m, "user"))) {
			req.json(Req.fail(m == null ? "It does not exist." : "You may delete only your own."));
			return;
		}
		list.remove(m);
	}

	private static boolean filled(Req req, String name) throws Exception {
		if (req.str(name).trim().isEmpty()) {
			req.json(Req.fail("Enter a memo."));
			return false;
		}
		return true;
	}

	// ---- stored shape ----

	/** Fills what a seeded or new to-do leaves out. */
	private static JsonObject defaults(JsonObject t) {
		for (String list : new String[] { "targets", "readers", "files", "memos", "read" }) {
			if (!t.has(list)) {
				t.add(list, new JsonArray());
			}
		}
		if (!t.has("priority")) {
			t.addProperty("priority", 2);
		}
		if (!t.has("mytodo")) {
			t.addProperty("mytodo", false);
		}
		if (!t.has("status")) {
			t.addProperty("status", "0");
			t.addProperty("enddate", "");
		}
		return t;
	}

	private static JsonObject newTarget(Store store, String user) {
		JsonObject o = new JsonObject();
		o.addProperty("user", user);
		return fillTarget(store, o);
	}

	private static JsonObject fillTarget(Store store, JsonObject o) {
		if (!o.has("seqno")) {
			o.addProperty("seqno", store.nextId());
		}
		if (!o.has("percent")) {
			o.addProperty("percent", 0);
		}
		for (String key : new String[] { "rcvdate", "enddate" }) {
			if (!o.has(key)) {
				o.addProperty(key, key.equals("rcvdate") ? "0" : "");
			}
		}
		for (String list : new String[] { "files", "logs" }) {
			if (!o.has(list)) {
				o.add(list, new JsonArray());
			}
		}
		for (JsonElement l : o.getAsJsonArray("logs")) {
			if (!l.getAsJsonObject().has("replies")) {
				l.getAsJsonObject().add("replies", new JsonArray());
			}
		}
		return o;
	}

	/** Seeded to-dos: missing fields filled, files given as {name, text} stored as files. */
	private static void seedFiles(Store store) {
		for (JsonObject copy : store.items(MODULE)) {
			JsonObject t = defaults(store.find(MODULE, Store.s(copy, "id")));
			storeFiles(store, t, t.getAsJsonArray("files"));
			for (JsonElement e : t.getAsJsonArray("targets")) {
				JsonObject target = fillTarget(store, e.getAsJsonObject());
				storeFiles(store, t, target.getAsJsonArray("files"));
			}
		}
	}

	private static void storeFiles(Store store, JsonObject t, JsonArray files) {
		for (JsonElement e : files) {
			JsonObject f = e.getAsJsonObject();
			if (f.has("text")) {
				String name = Store.s(f, "name");
				f.addProperty("taseq", store.addFile("todo-" + Store.s(t, "id"), Store.s(t, "writer"), name, "text/plain",
						null, Store.s(f, "text").getBytes(Req.UTF8)).id);
				f.remove("text");
			}
		}
	}

	// ---- helpers ----

	/** Account ids of "C<cn>_U<no>,..." (unknown ones left out). */
	private static JsonArray ids(Store store, String list) {
		JsonArray out = new JsonArray();
		for (String one : list.split(",")) {
			for (Store.Account p : store.accounts()) {
				if (one.trim().equals("C" + p.cn + "_U" + p.no) && !has(out, p.id)) {
					out.add(p.id);
				}
			}
		}
		return out;
	}

	private static JsonObject byKey(JsonArray list, String key, String value) {
		if (list != null && value != null) {
			for (JsonElement e : list) {
				if (value.equals(Store.s(e.getAsJsonObject(), key))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static boolean has(JsonArray list, String value) {
		for (JsonElement e : list) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static String name(Store store, String id) {
		Store.Account p = store.account(id);
		return p == null ? id : p.name;
	}

	private static JsonObject ok(String msg) {
		JsonObject o = Req.ok();
		o.addProperty("msg", msg);
		return o;
	}

	private static Date date(String text) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
		f.setLenient(false);
		try {
			return f.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static int parseInt(String text, int fallback) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
