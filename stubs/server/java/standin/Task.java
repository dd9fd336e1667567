/*
 * Stand-in for the groupware server's reports and work diary endpoints (/report/?m=json&r=...,
 * /ngw/report/report/list, /ngw/diary/diary/list, /upload/hanUpload.php). Reports ("task_report")
 * and diary entries ("task_diary") are stored with their writer, comments, readers, attached files
 * and a box per user ("box": user -> folder id, "" for the user's own box): a report is in the box
 * of its writer and of each recipient, a diary entry in its writer's; public diary entries are
 * shared with everyone. Folders ("task_folder") and saved recipient groups ("task_target_group")
 * belong to one user. An entry is named by "cn_ucn_no" (company cn, writer's no, entry id); a secure
 * report is read with the reader's own password. The "report" home row counts unread reports.
 * The app names an upload (hanUpload.php?key=) and the write that follows it (multiupload) with two
 * different random ids, so a write takes the files its writer uploaded that no write took yet.
 * An attachment sent to the cloud disk is copied into the root of the user's web disk.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class Task {
	static final String REPORT = "task_report";
	static final String DIARY = "task_diary";
	static final String FOLDER = "task_folder";
	static final String TARGETS = "task_target_group";
	private static final String R = "/report/?m=json&r=";

	/** Upload keys of /upload/hanUpload.php not yet claimed by a write, per account id. */
	private static final Map<String, List<String>> pending = new LinkedHashMap<String, List<String>>();

	private Task() {
	}

	static void register(Router r, final Store store) {
		attachSeedFiles(store);
		store.counter("report", new Store.Counter() {
			@Override
			public int count(Store s, Store.Account user) {
				int n = 0;
				for (JsonObject e : s.items(REPORT)) {
					if (inBox(e, user) && !user.id.equals(Store.s(e, "writer")) && !viewed(e, user)) {
						n++;
					}
				}
				return n;
			}
		});
		r.on(R + "getList", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject o = Req.ok();
				o.add("data", tree(store, a));
				req.json(o);
			}
		});
		r.on("/ngw/report/report/list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				list(req, store, a, REPORT);
			}
		});
		r.on("/ngw/diary/diary/list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				list(req, store, a, DIARY);
			}
		});
		r.on(R + "journalRead", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				read(req, store, a, DIARY);
			}
		});
		r.on(R + "reportRead", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				read(req, store, a, REPORT);
			}
		});
		r.on(R + "journalWriteForm", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject o = Req.ok();
				JsonArray groups = new JsonArray();
				JsonObject g = new JsonObject();
				g.addProperty("groupno", a.dept);
				g.addProperty("name", deptName(store, a.dept));
				groups.add(g);
				o.add("group", groups);
				o.add("category", store.seed().getAsJsonArray("task_categories").deepCopy());
				o.addProperty("dateFormat", store.company("dateform"));
				req.json(o);
			}
		});
		r.on(R + "reportTarget", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonArray data = new JsonArray();
				for (JsonObject t : store.items(TARGETS)) {
					if (!a.id.equals(Store.s(t, "owner"))) {
						continue;
					}
					JsonObject row = new JsonObject();
					row.addProperty("no", Store.s(t, "id"));
					row.addProperty("name", Store.s(t, "name"));
					JsonArray members = new JsonArray();
					for (JsonElement m : t.getAsJsonArray("members")) {
						Store.Account u = store.account(m.getAsString());
						JsonObject member = new JsonObject();
						member.addProperty("id", u.id);
						member.addProperty("groupNo", u.dept);
						member.addProperty("userCn", u.cn);
						member.addProperty("userNo", u.no);
						member.addProperty("username", u.name);
						members.add(member);
					}
					row.add("target", members);
					data.add(row);
				}
				JsonObject o = Req.ok();
				o.add("data", data);
				req.json(o);
			}
		});
		r.on("/upload/hanUpload.php", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				if (req.files().isEmpty()) {
					req.json(Req.fail("No file was sent."));
					return;
				}
				String key = req.str("key");
				JsonArray list = new JsonArray();
				for (Req.Part p : req.files()) {
					String name = URLDecoder.decode(p.filename, "UTF-8");
					list.add(Files.describe(store.addFile(key, a.id, name, p.contentType, p.params, p.data)));
				}
				synchronized (pending) {
					if (!pending.containsKey(a.id)) {
						pending.put(a.id, new ArrayList<String>());
					}
					pending.get(a.id).add(key);
				}
				JsonObject o = Req.ok();
				o.addProperty("key", key);
				o.add("files", list);
				req.json(o);
			}
		});
		r.on(R + "journalWrite", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				writeDiary(req, store, a);
			}
		});
		r.on(R + "reportWrite", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				writeReport(req, store, a);
			}
		});
		Router.Handler comment = new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject e = readable(req, store, a, "reportCommentWrite".equals(req.query("r")) ? REPORT : DIARY, false);
				if (e == null) {
					return;
				}
				if (req.str("comment").trim().isEmpty()) {
					req.json(Req.fail("Enter a comment."));
					return;
				}
				JsonObject c = new JsonObject();
				c.addProperty("id", store.nextId());
				c.addProperty("user", a.id);
				c.addProperty("day", store.now("yyyy-MM-dd HH:mm"));
				c.addProperty("comment", req.str("comment"));
				e.getAsJsonArray("comments").add(c);
				req.json(Req.ok());
			}
		};
		r.on(R + "journalCommentWrite", comment);
		r.on(R + "reportCommentWrite", comment);
		r.on(R + "journalCommentDelete", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				for (String module : new String[] { REPORT, DIARY }) {
					for (JsonObject listed : store.items(module)) {
						JsonObject e = store.find(module, Store.s(listed, "id"));
						JsonArray comments = e.getAsJsonArray("comments");
						for (int i = 0; i < comments.size(); i++) {
							JsonObject c = comments.get(i).getAsJsonObject();
							if (Store.s(c, "id").equals(req.str("id"))) {
								if (!a.id.equals(Store.s(c, "user"))) {
									req.json(Req.fail("Only its writer may delete a comment."));
									return;
								}
								comments.remove(i);
								req.json(Req.ok());
								return;
							}
						}
					}
				}
				req.json(Req.fail("No such comment."));
			}
		});
		r.on(R + "journalDelete", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject e = store.find(DIARY, entryId(req.str("id")));
				if (e == null || !a.id.equals(Store.s(e, "writer"))) {
					req.json(Req.fail(e == null ? "No such entry." : "Only its writer may delete an entry."));
					return;
				}
				store.remove(DIARY, Store.s(e, "id"));
				req.json(Req.ok());
			}
		});
		r.on(R + "journalViewer", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				viewers(req, store, a, DIARY);
			}
		});
		r.on(R + "reportViewer", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				viewers(req, store, a, REPORT);
			}
		});
		r.on(R + "journalFolder", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				folders(req, store, a, "diary");
			}
		});
		r.on(R + "reportFolder", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				folders(req, store, a, "report");
			}
		});
		r.on(R + "journalMove", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				move(req, store, a, DIARY, "diary");
			}
		});
		r.on(R + "reportMove", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				move(req, store, a, REPORT, "report");
			}
		});
		r.on(R + "journalReadAttached", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				attached(req, store, a);
			}
		});
	}

	// ---- the tree ----

	private static JsonArray tree(Store store, Store.Account a) {
		JsonArray data = new JsonArray();
		data.add(node(1, "Reports", "report", "text", "report", null, null, a));
		data.add(node(10, "My reports", "report", "my", a.no, store.items(REPORT), box(a, ""), a));
		addFolders(data, store, a, "report", REPORT);
		data.add(node(2, "Work diary", "diary", "text", "diary", null, null, a));
		data.add(node(20, "My diary", "diary", "my", a.no, store.items(DIARY), box(a, ""), a));
		data.add(node(21, "Shared diaries", "diary", "shared", "shared", store.items(DIARY), shared(a), a));
		addFolders(data, store, a, "diary", DIARY);
		return data;
	}

	private static void addFolders(JsonArray data, Store store, Store.Account a, String mod, String module) {
		for (JsonObject f : store.items(FOLDER)) {
			if (a.id.equals(Store.s(f, "owner")) && mod.equals(Store.s(f, "mod"))) {
				String id = Store.s(f, "id");
				data.add(node(Integer.parseInt(id), Store.s(f, "name"), mod, "item", id, store.items(module), box(a, id), a));
			}
		}
	}

	/** Which entries a list (or tree row) shows. */
	private interface Filter {
		boolean shows(JsonObject entry);
	}

	/** Entries in the account's box, in that folder ("" = not in a folder). */
	private static Filter box(final Store.Account a, final String folder) {
		return new Filter() {
			@Override
			public boolean shows(JsonObject e) {
				return inBox(e, a) && folder.equals(Store.s(e.getAsJsonObject("box"), a.id));
			}
		};
	}

	/** Other users' public diary entries. */
	private static Filter shared(final Store.Account a) {
		return new Filter() {
			@Override
			public boolean shows(JsonObject e) {
				return "y".equals(Store.s(e, "public")) && !a.id.equals(Store.s(e, "writer"));
			}
		};
	}

	private static JsonObject node(int id, String name, String mod, String type, String key, List<JsonObject> entries,
			Filter filter, Store.Account a) {
		JsonObject n = new JsonObject();
		n.addProperty("id", id);
		n.addProperty("name", name);
		n.addProperty("mod", mod);
		n.addProperty("type", type);
		n.addProperty("key", key);
		n.addProperty("depth", "text".equals(type) ? 0 : 1);
		if (entries != null) {
			int total = 0;
			int unread = 0;
			for (JsonObject e : entries) {
				if (filter.shows(e)) {
					total++;
					unread += viewed(e, a) ? 0 : 1;
				}
			}
			n.addProperty("total", total);
			n.addProperty("count", unread);
		}
		return n;
	}

	// ---- lists ----

	private static void list(Req req, Store store, Store.Account a, String module) throws Exception {
		String type = req.str("type");
		String id = req.str("id");
		Filter filter;
		if ("user".equals(type)) {
			filter = box(a, "");
		} else if ("folder".equals(type) && "shared".equals(id) && module.equals(DIARY)) {
			filter = shared(a);
		} else if ("folder".equals(type) && ownFolder(store, a, id, module.equals(DIARY) ? "diary" : "report")) {
			filter = box(a, id);
		} else {
			req.json(Req.fail("No such box."));
			return;
		}
		String keyword = new String(Base64.getDecoder().decode(req.str("keyword")), Req.UTF8);
		String category = req.str("category");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject e : store.items(module)) {
			if (!filter.shows(e)) {
				continue;
			}
			if (module.equals(DIARY) && !category.isEmpty() && !"0".equals(category)
					&& !category.equals(Store.s(e, "category"))) {
				continue;
			}
			if (!keyword.isEmpty() && !matches(store, e, req, keyword)) {
				continue;
			}
			rows.add(e);
		}
		final String order = req.str("order").isEmpty() ? "day" : req.str("order");
		final boolean asc = "asc".equals(req.str("sort_type"));
		final Store st = store;
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				int c = field(st, x, order).compareToIgnoreCase(field(st, y, order));
				if (c == 0) {
					c = Long.compare(Long.parseLong(Store.s(x, "id")), Long.parseLong(Store.s(y, "id")));
				}
				return asc ? c : -c;
			}
		});
		int perPage = req.str("num_page").isEmpty() ? 25 : Integer.parseInt(req.str("num_page"));
		int page = req.str("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(req.str("page")));
		int maxpage = Math.max(1, (rows.size() + perPage - 1) / perPage);
		int from = Math.min(rows.size(), (page - 1) * perPage);
		int to = Math.min(rows.size(), from + perPage);
		JsonArray out = new JsonArray();
		int unread = 0;
		for (int i = 0; i < rows.size(); i++) {
			JsonObject e = rows.get(i);
			if (!viewed(e, a)) {
				unread++;
			}
			if (i >= from && i < to) {
				out.add(row(store, e, a));
			}
		}
		JsonObject attr = new JsonObject();
		attr.addProperty("total", String.valueOf(rows.size()));
		attr.addProperty("page", page);
		attr.addProperty("maxpage", maxpage);
		attr.addProperty("start_num", from + 1);
		attr.addProperty("end_num", String.valueOf(to));
		attr.addProperty("unread", unread);
		attr.addProperty("isUnread", unread > 0);
		JsonObject o = Req.ok();
		o.add("attr", attr);
		o.add("rows", out);
		req.json(o);
	}

	/** The keyword in the field the app names (subject, contents or name = writer's name). */
	private static boolean matches(Store store, JsonObject e, Req req, String keyword) {
		String k = keyword.toLowerCase();
		boolean named = false;
		for (String f : new String[] { "subject", "contents", "name" }) {
			if (!req.str(f).isEmpty()) {
				named = true;
				if (field(store, e, f).toLowerCase().contains(k)) {
					return true;
				}
			}
		}
		return !named && field(store, e, "subject").toLowerCase().contains(k);
	}

	private static String field(Store store, JsonObject e, String name) {
		if ("name".equals(name)) {
			return writer(store, e).name;
		}
		return Store.s(e, name);
	}

	private static JsonObject row(Store store, JsonObject e, Store.Account a) {
		Store.Account w = writer(store, e);
		JsonObject row = new JsonObject();
		row.addProperty("id", Store.s(e, "id"));
		row.addProperty("no", Store.s(e, "id"));
		row.addProperty("cn", w.cn);
		row.addProperty("ucn", w.no);
		row.addProperty("userno", w.no);
		row.addProperty("name", w.name);
		row.addProperty("subject", Store.s(e, "subject"));
		row.addProperty("day", Store.s(e, "day"));
		row.addProperty("begintime", Store.s(e, "begin"));
		row.addProperty("reportday", day(store, e));
		row.addProperty("secure", e.has("secure") && e.get("secure").getAsBoolean());
		row.addProperty("public", Store.s(e, "public"));
		row.addProperty("viewed", viewed(e, a));
		row.addProperty("view", String.valueOf(e.getAsJsonObject("readers").size()));
		row.addProperty("comment", String.valueOf(e.getAsJsonArray("comments").size()));
		row.addProperty("attachnum", e.getAsJsonArray("files").size());
		return row;
	}

	// ---- reading ----

	/**
	 * The entry named by "id" if the account may read it (a secure report also wants the reader's
	 * password in "pw"); else answers the refusal and gives null. Reading counts as a view.
	 */
	private static JsonObject readable(Req req, Store store, Store.Account a, String module, boolean view)
			throws Exception {
		JsonObject e = store.find(module, entryId(req.str("id")));
		if (e == null || !(inBox(e, a) || (module.equals(DIARY) && "y".equals(Store.s(e, "public"))))) {
			JsonObject o = Req.fail(e == null ? "No such entry." : "You may not read this entry.");
			o.addProperty("data", "");
			req.json(o);
			return null;
		}
		if (e.has("secure") && e.get("secure").getAsBoolean() && !a.password.equals(req.param("pw"))) {
			JsonObject o = Req.fail("The password does not match.");
			o.addProperty("data", "");
			req.json(o);
			return null;
		}
		if (view) {
			JsonObject readers = e.getAsJsonObject("readers");
			JsonObject seen = readers.has(a.id) ? readers.getAsJsonObject(a.id) : new JsonObject();
			seen.addProperty("day", store.now("yyyy-MM-dd HH:mm"));
			seen.addProperty("n", seen.has("n") ? seen.get("n").getAsInt() + 1 : 1);
			readers.add(a.id, seen);
		}
		return e;
	}

	private static void read(Req req, Store store, Store.Account a, String module) throws Exception {
		JsonObject e = readable(req, store, a, module, true);
		if (e == null) {
			return;
		}
		Store.Account w = writer(store, e);
		JsonObject d = new JsonObject();
		d.addProperty("id", key(e, w));
		d.addProperty("userCn", w.cn);
		d.addProperty("userNo", w.no);
		d.addProperty("username", w.name);
		d.addProperty("groupname", deptName(store, Store.s(e, "group")));
		d.addProperty("subject", Store.s(e, "subject"));
		d.addProperty("contents", Store.s(e, "contents"));
		d.addProperty("day", Store.s(e, "day"));
		d.addProperty("category", categoryText(store, Store.s(e, "category")));
		d.addProperty("public", Store.s(e, "public"));
		d.addProperty("begin", day(store, e));
		d.addProperty("begin_ts", Long.parseLong(Store.s(e, "begin")));
		d.addProperty("rday", day(store, e));
		JsonArray comments = new JsonArray();
		for (JsonElement c : e.getAsJsonArray("comments")) {
			Store.Account u = store.account(Store.s(c.getAsJsonObject(), "user"));
			JsonObject co = new JsonObject();
			co.addProperty("id", Store.s(c.getAsJsonObject(), "id"));
			co.addProperty("userCn", u.cn);
			co.addProperty("userNo", u.no);
			co.addProperty("username", u.name);
			co.addProperty("groupname", deptName(store, u.dept));
			co.addProperty("day", Store.s(c.getAsJsonObject(), "day"));
			co.addProperty("comment", Store.s(c.getAsJsonObject(), "comment"));
			comments.add(co);
		}
		d.add("comment", comments);
		JsonArray files = new JsonArray();
		for (JsonElement f : e.getAsJsonArray("files")) {
			Store.StoredFile sf = store.file(f.getAsString());
			if (sf != null) {
				JsonObject fo = new JsonObject();
				fo.addProperty("id", sf.id);
				fo.addProperty("orgname", sf.name);
				fo.addProperty("size", sf.data.length);
				files.add(fo);
			}
		}
		d.add("attachedFile", files);
		JsonArray targets = new JsonArray();
		if (e.has("target")) {
			for (JsonElement t : e.getAsJsonArray("target")) {
				Store.Account u = store.account(t.getAsString());
				JsonObject to = new JsonObject();
				to.addProperty("username", u.name);
				to.addProperty("groupname", deptName(store, u.dept));
				targets.add(to);
			}
		}
		d.add("target", targets);
		JsonArray data = new JsonArray();
		data.add(d);
		JsonObject priv = new JsonObject();
		priv.addProperty("del", a.id.equals(w.id));
		JsonObject o = Req.ok();
		o.add("data", data);
		o.add("priv", priv);
		req.json(o);
	}

	private static void viewers(Req req, Store store, Store.Account a, String module) throws Exception {
		JsonObject e = readable(req, store, a, module, false);
		if (e == null) {
			return;
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<String, JsonElement> r : e.getAsJsonObject("readers").entrySet()) {
			Store.Account u = store.account(r.getKey());
			JsonObject seen = r.getValue().getAsJsonObject();
			JsonObject row = new JsonObject();
			row.addProperty("username", u.name);
			row.addProperty("groupname", deptName(store, u.dept));
			row.addProperty("day", Store.s(seen, "day"));
			row.addProperty("dispDay", Store.s(seen, "day"));
			row.addProperty("nview", seen.get("n").getAsInt());
			data.add(row);
		}
		JsonObject o = Req.ok();
		o.add("data", data);
		req.json(o);
	}

	private static void attached(Req req, Store store, Store.Account a) throws Exception {
		String id = entryId(req.str("id"));
		JsonObject e = store.find(REPORT, id) != null ? store.find(REPORT, id) : store.find(DIARY, id);
		boolean may = e != null && (inBox(e, a) || "y".equals(Store.s(e, "public")));
		if (!may || !e.getAsJsonArray("files").contains(new JsonPrimitive(req.str("fid")))) {
			req.status(404).json(Req.fail("No such file."));
			return;
		}
		if (!"y".equals(req.query("cloud"))) {
			Files.download(req, store, req.str("fid"));
			return;
		}
		Files.toCloud(store, a, store.file(req.str("fid")).name, req.str("fid"));
		req.json(Req.ok());
	}

	// ---- writing ----

	private static void writeDiary(Req req, Store store, Store.Account a) throws Exception {
		if (req.str("subject").trim().isEmpty()) {
			req.json(Req.fail("Enter a subject."));
			return;
		}
		JsonObject e;
		if (req.param("id") != null) {
			e = store.find(DIARY, entryId(req.str("id")));
			if (e == null || !a.id.equals(Store.s(e, "writer"))) {
				req.json(Req.fail(e == null ? "No such entry." : "Only its writer may edit an entry."));
				return;
			}
			JsonArray kept = new JsonArray();
			for (String f : req.str("csv_atf").split(",")) {
				if (e.getAsJsonArray("files").contains(new JsonPrimitive(f))) {
					kept.add(f);
				}
			}
			e.add("files", kept);
		} else {
			String folder = req.str("key");
			String type = req.str("type");
			boolean inFolder = ("item".equals(type) || "folder".equals(type)) && ownFolder(store, a, folder, "diary");
			e = newEntry(store, a);
			e.getAsJsonObject("box").addProperty(a.id, inFolder ? folder : "");
		}
		fill(req, store, a, e);
		e.addProperty("public", "n".equals(req.str("public")) ? "n" : "y");
		if (req.param("id") == null) {
			store.add(DIARY, e);
		}
		req.json(Req.ok());
	}

	private static void writeReport(Req req, Store store, Store.Account a) throws Exception {
		if (req.str("subject").trim().isEmpty()) {
			req.json(Req.fail("Enter a subject."));
			return;
		}
		JsonArray target = new JsonArray();
		for (String t : req.str("target").split("\\|")) {
			Store.Account u = byNo(store, t.substring(t.lastIndexOf('_') + 1));
			if (u != null && !u.id.equals(a.id) && !target.contains(new JsonPrimitive(u.id))) {
				target.add(u.id);
			}
		}
		if (target.size() == 0) {
			req.json(Req.fail("Choose at least one recipient."));
			return;
		}
		JsonObject e = newEntry(store, a);
		e.getAsJsonObject("box").addProperty(a.id, "");
		for (JsonElement t : target) {
			e.getAsJsonObject("box").addProperty(t.getAsString(), "");
		}
		e.add("target", target);
		e.addProperty("secure", "y".equals(req.str("secure")));
		fill(req, store, a, e);
		store.add(REPORT, e);
		req.json(Req.ok());
	}

	private static JsonObject newEntry(Store store, Store.Account a) {
		JsonObject e = new JsonObject();
		e.addProperty("id", store.nextId());
		e.addProperty("writer", a.id);
		e.addProperty("day", store.now("yyyy-MM-dd HH:mm"));
		e.add("box", new JsonObject());
		e.add("readers", new JsonObject());
		e.add("comments", new JsonArray());
		e.add("files", new JsonArray());
		return e;
	}

	/** The fields both write forms send, the files uploaded for it (multiupload) and its web-disk files. */
	private static void fill(Req req, Store store, Store.Account a, JsonObject e) {
		e.addProperty("subject", req.str("subject"));
		e.addProperty("contents", req.str("contents"));
		e.addProperty("category", req.str("category"));
		e.addProperty("group", req.str("group").isEmpty() ? a.dept : req.str("group"));
		long begin = 0;
		try {
			begin = Long.parseLong(req.str("begin"));
		} catch (NumberFormatException ignored) {
		}
		e.addProperty("begin", begin > 0 ? begin : System.currentTimeMillis() / 1000);
		if (!req.str("multiupload").isEmpty()) {
			List<String> keys;
			synchronized (pending) {
				keys = pending.remove(a.id);
			}
			if (keys != null) {
				for (String key : keys) {
					for (Store.StoredFile f : store.filesOfUpload(key)) {
						e.getAsJsonArray("files").add(f.id);
					}
				}
			}
		}
		for (Store.StoredFile f : WebDisk.linked(req, store, a, "task-" + Store.s(e, "id"))) {
			e.getAsJsonArray("files").add(f.id);
		}
	}

	// ---- folders: moving and copying ----

	private static void folders(Req req, Store store, Store.Account a, String mod) throws Exception {
		JsonArray data = new JsonArray();
		JsonObject root = new JsonObject();
		root.addProperty("id", "0");
		root.addProperty("name", "diary".equals(mod) ? "My diary" : "My reports");
		root.addProperty("depth", 0);
		data.add(root);
		for (JsonObject f : store.items(FOLDER)) {
			if (a.id.equals(Store.s(f, "owner")) && mod.equals(Store.s(f, "mod"))) {
				JsonObject row = new JsonObject();
				row.addProperty("id", Store.s(f, "id"));
				row.addProperty("name", Store.s(f, "name"));
				row.addProperty("depth", 1);
				data.add(row);
			}
		}
		JsonObject o = Req.ok();
		o.add("data", data);
		req.json(o);
	}

	private static void move(Req req, Store store, Store.Account a, String module, String mod) throws Exception {
		String dst = req.str("dst");
		if (!"0".equals(dst) && !ownFolder(store, a, dst, mod)) {
			req.json(Req.fail("No such folder."));
			return;
		}
		String folder = "0".equals(dst) ? "" : dst;
		List<JsonObject> entries = new ArrayList<JsonObject>();
		for (String key : req.str("list").split(",")) {
			JsonObject e = store.find(module, entryId(key));
			boolean secure = e != null && e.has("secure") && e.get("secure").getAsBoolean();
			if (e == null || !inBox(e, a) && !"y".equals(Store.s(e, "public"))
					|| secure && !a.password.equals(req.param("pw"))) {
				req.json(Req.fail("You may not move this entry."));
				return;
			}
			entries.add(e);
		}
		for (JsonObject e : entries) {
			if ("y".equals(req.str("copy"))) {
				JsonObject copy = e.deepCopy();
				copy.addProperty("id", store.nextId());
				JsonObject box = new JsonObject();
				box.addProperty(a.id, folder);
				copy.add("box", box);
				copy.add("readers", new JsonObject());
				copy.add("comments", new JsonArray());
				store.add(module, copy);
			} else if (inBox(e, a)) {
				e.getAsJsonObject("box").addProperty(a.id, folder);
			} else {
				req.json(Req.fail("You may not move this entry."));
				return;
			}
		}
		req.json(Req.ok());
	}

	// ---- helpers ----

	private static boolean ownFolder(Store store, Store.Account a, String id, String mod) {
		JsonObject f = store.find(FOLDER, id);
		return f != null && a.id.equals(Store.s(f, "owner")) && mod.equals(Store.s(f, "mod"));
	}

	static boolean inBox(JsonObject e, Store.Account a) {
		return e.getAsJsonObject("box").has(a.id);
	}

	static boolean viewed(JsonObject e, Store.Account a) {
		return a.id.equals(Store.s(e, "writer")) || e.getAsJsonObject("readers").has(a.id);
	}

	/** "cn_ucn_no" (or a bare no) -> the entry id. */
	private static String entryId(String key) {
		return key.substring(key.lastIndexOf('_') + 1);
	}

	private static String key(JsonObject e, Store.Account writer) {
		return writer.cn + "_" + writer.no + "_" + Store.s(e, "id");
	}

	private static Store.Account writer(Store store, JsonObject e) {
		return store.account(Store.s(e, "writer"));
	}

	private static Store.Account byNo(Store store, String no) {
		for (Store.Account u : store.accounts()) {
			if (u.no.equals(no)) {
				return u;
			}
		}
		return null;
	}

	private static String deptName(Store store, String id) {
		for (JsonElement d : store.departments()) {
			if (Store.s(d.getAsJsonObject(), "id").equals(id)) {
				return Store.s(d.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	private static String categoryText(Store store, String value) {
		for (JsonElement c : store.seed().getAsJsonArray("task_categories")) {
			if (Store.s(c.getAsJsonObject(), "value").equals(value)) {
				return Store.s(c.getAsJsonObject(), "text");
			}
		}
		return "";
	}

	/** The entry's begin (seconds) as a date. */
	private static String day(Store store, JsonObject e) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setTimeZone(TimeZone.getTimeZone(store.company("zone_name")));
		return f.format(new Date(Long.parseLong(Store.s(e, "begin")) * 1000));
	}

	/** Seed entries name their files by content ("attachments": name, type, text); store them. */
	private static void attachSeedFiles(Store store) {
		for (String module : new String[] { REPORT, DIARY }) {
			for (JsonObject listed : store.items(module)) {
				JsonObject e = store.find(module, Store.s(listed, "id"));
				JsonArray files = new JsonArray();
				if (e.has("attachments")) {
					for (JsonElement at : e.getAsJsonArray("attachments")) {
						JsonObject f = at.getAsJsonObject();
						files.add(store.addFile("seed", Store.s(e, "writer"), Store.s(f, "name"), Store.s(f, "type"), null,
								Store.s(f, "text").getBytes(Req.UTF8)).id);
					}
					e.remove("attachments");
				}
				e.add("files", files);
			}
		}
	}
}
