/*
 * Stand-in for the groupware server's archives endpoints (the paths of the archives screens:
 * /ngw/archive/tree and /ngw/archive/archive): the folder tree (company folders with their
 * administrators, each user's own folders, and the same company folders again for read requests);
 * archive lists with paging (a folder with a password answers code -1 until it is sent, -2 when
 * it is wrong); reading a document (its administrators, its writer, or a user with an approved
 * read request in force) with its files; downloads of one document, of its files and of a
 * selection as a zip; deleting and moving documents (folder administrators, or the owner of an
 * own folder); read requests: asking for selected documents, listing a folder's requests (the
 * applicant's own, or all of them for the folder's administrators), reading one, editing it while
 * it waits, the administrator's process state and memo, deleting.
 * Folders are stored under "archives_folder" (group company or my), documents under "archives",
 * read requests under "archives_request" (docs, what may be read, who, the period, process state 1
 * waiting, 2 approved, 3 refused).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Archives {
	static final String FOLDERS = "archives_folder";
	static final String DOCS = "archives";
	static final String REQUESTS = "archives_request";
	private static final String P = "/ngw/archive/archive/";
	private static final int LIMIT = 10;
	private static final String[] STATES = { "", "Waiting", "Approved", "Refused" };
	private static final String[] AREAS = { "", "View", "View and download", "Copy to a folder", "Copy to a folder and download" };
	private static final int[] TERM_DAYS = { 0, 7, 14, 30, 90 };
	private static final String DATE = "yyyy-MM-dd";

	private Archives() {
	}

	static void register(Router r, final Store store) {
		r.on("/ngw/archive/tree/mobile_tree", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject rows = new JsonObject();
				rows.add("company", tree(store, a, "company", "c", "Company archives"));
				rows.add("my", tree(store, a, "my", "p", "My archives"));
				rows.add("applicant", tree(store, a, "company", "r", "Read requests"));
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on(P + "archive_list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				String fid = req.str("fid");
				if (fid.startsWith("m_")) {
					requests(req, store, a, fid.substring(2));
				} else {
					list(req, store, a, fid);
				}
			}
		});
		r.on(P + "detail_view", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				String no = req.str("no");
				if (no.startsWith("m_")) {
					viewRequest(req, store, a, no.split("_")[1]);
				} else {
					viewDoc(req, store, a, no.split("_")[1]);
				}
			}
		});
		r.on(P + "download/no/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject d = readable(store, a, last(req.path()));
				if (d == null) {
					req.status(403).text("You may not read this document.");
				} else {
					req.file("text/html", html(d, null).getBytes(Req.UTF8), Store.s(d, "subject") + ".html");
				}
			}
		});
		r.on(P + "downfiles/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				String[] parts = req.path().split("/");
				JsonObject d = readable(store, a, parts[parts.length - 2]);
				int n = Integer.parseInt(parts[parts.length - 1]);
				if (d == null || n >= array(d, "files").size()) {
					req.status(404).text("No such file.");
					return;
				}
				JsonObject f = array(d, "files").get(n).getAsJsonObject();
				req.file(Store.s(f, "type"), Store.s(f, "text").getBytes(Req.UTF8), Store.s(f, "name"));
			}
		});
		r.on(P + "archive_sel_download", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(out);
				for (String id : req.str("require_sel").split("_")) {
					JsonObject d = id.isEmpty() ? null : readable(store, a, id);
					if (d == null) {
						req.status(403).text("You may not read document " + id + ".");
						return;
					}
					zip.putNextEntry(new ZipEntry(Store.s(d, "id") + " " + Store.s(d, "subject") + ".html"));
					zip.write(html(d, null).getBytes(Req.UTF8));
					zip.closeEntry();
				}
				zip.close();
				req.file("application/zip", out.toByteArray(), "archives.zip");
			}
		});
		r.on(P + "archive_sel_delete", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				List<JsonObject> docs = selectedDocs(store, a, req, req.str("ct_idx"));
				if (docs == null) {
					req.json(Req.fail("Only the folder's administrators may delete its documents."));
					return;
				}
				for (JsonObject d : docs) {
					store.remove(DOCS, Store.s(d, "id"));
				}
				req.json(Req.ok());
			}
		});
		r.on(P + "archive_move", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				List<JsonObject> docs = selectedDocs(store, a, req, req.str("ct_idx"));
				String[] to = req.str("fid").split("_");
				JsonObject target = to.length < 2 ? null : store.find(FOLDERS, to[1]);
				if (docs == null || target == null || !admin(target, a)) {
					req.json(Req.fail("Only the administrators of both folders may move documents."));
					return;
				}
				synchronized (store) {
					for (JsonObject d : docs) {
						store.find(DOCS, Store.s(d, "id")).addProperty("folder", Store.s(target, "id"));
					}
				}
				req.json(Req.ok());
			}
		});
		r.on(P + "require_pop", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				List<String> ids = selected(req);
				List<JsonObject> docs = requestable(store, a, ids);
				if (docs == null) {
					req.json(Req.fail("Pick documents of one company folder that you may not read yet."));
					return;
				}
				JsonObject attr = attr(store, a, docs);
				Calendar c = Calendar.getInstance();
				attr.addProperty("start_date", store.now(DATE));
				c.setTime(new SimpleDateFormat(DATE, Locale.ROOT).parse(store.now(DATE)));
				c.add(Calendar.DAY_OF_YEAR, 7);
				attr.addProperty("end_date", new SimpleDateFormat(DATE, Locale.ROOT).format(c.getTime()));
				JsonObject o = Req.ok();
				o.add("attr", attr);
				req.json(o);
			}
		});
		r.on(P + "require_edit", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject q = store.find(REQUESTS, req.str("no").replace("m_", ""));
				if (q == null || !a.id.equals(Store.s(q, "applicant"))) {
					req.json(Req.fail("No such read request of yours."));
					return;
				}
				edit(req, store, a, q);
			}
		});
		r.on(P + "require_paper", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				save(req, store, a);
			}
		});
		r.on(P + "require_update", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject q = store.find(REQUESTS, req.str("ar_idx").replace("m_", ""));
				JsonObject f = q == null ? null : store.find(FOLDERS, Store.s(q, "folder"));
				if (f == null || !admin(f, a)) {
					req.json(Req.fail("Only the folder's administrators may decide read requests."));
					return;
				}
				synchronized (store) {
					q.addProperty("proc", Integer.parseInt(req.str("ar_proc")));
					q.addProperty("answer", req.str("ar_ment"));
					q.addProperty("decided", store.now(DATE));
				}
				req.json(Req.ok());
			}
		});
		r.on(P + "require_delete", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (String id : selected(req)) {
					JsonObject q = store.find(REQUESTS, id);
					if (q == null || !mayDelete(store, q, a)) {
						req.json(Req.fail("Only the applicant or the folder's administrators may delete a read request."));
						return;
					}
					found.add(q);
				}
				for (JsonObject q : found) {
					store.remove(REQUESTS, Store.s(q, "id"));
				}
				req.json(Req.ok());
			}
		});
	}

	// ---- the tree ----

	/** A group's header row (menu_type 1), then its folders (menu_type 2) that the user sees. */
	private static JsonArray tree(Store store, Store.Account a, String group, String header, String name) {
		JsonArray rows = new JsonArray();
		rows.add(node(header, "-1", name, 1, false, false));
		List<JsonObject> folders = new ArrayList<JsonObject>();
		for (JsonObject f : store.items(FOLDERS)) {
			if (group.equals(Store.s(f, "group")) && visible(f, a)) {
				folders.add(f);
			}
		}
		for (JsonObject f : folders) {
			boolean children = false;
			for (JsonObject c : folders) {
				children |= Store.s(c, "pid").equals(Store.s(f, "id"));
			}
			rows.add(node(Store.s(f, "id"), Store.s(f, "pid"), Store.s(f, "name"), 2, children, true));
		}
		return rows;
	}

	private static JsonObject node(String id, String pid, String name, int menuType, boolean children, boolean click) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("pid", pid);
		o.addProperty("name", name);
		o.addProperty("menu_type", menuType);
		o.addProperty("has_child", children);
		o.addProperty("has_click", click);
		return o;
	}

	// ---- archive lists ----

	private static void list(Req req, Store store, Store.Account a, String fid) throws Exception {
		String[] k = fid.split("_");
		JsonObject f = k.length < 2 ? null : store.find(FOLDERS, k[1]);
		if (f == null || !visible(f, a)) {
			req.json(Req.fail("No such folder."));
			return;
		}
		String password = Store.s(f, "password");
		if (!password.isEmpty() && !admin(f, a) && !password.equals(req.str("spasswd"))) {
			JsonObject o = Req.fail(req.str("spasswd").isEmpty() ? "This folder is locked: enter its password." : "The password is wrong.");
			o.addProperty("code", req.str("spasswd").isEmpty() ? -1 : -2);
			req.json(o);
			return;
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject d : store.items(DOCS)) {
			if (Store.s(d, "folder").equals(Store.s(f, "id"))) {
				found.add(d);
			}
		}
		sort(found, "wdate");
		boolean admin = admin(f, a);
		boolean mine = "my".equals(Store.s(f, "group"));
		int page = page(req);
		JsonArray rows = new JsonArray();
		for (JsonObject d : page(found, page)) {
			JsonObject o = new JsonObject();
			o.addProperty("cl_idx", Store.s(d, "id"));
			o.addProperty("cn", Store.s(d, "cn"));
			o.addProperty("subject", Store.s(d, "subject"));
			o.addProperty("username", name(store, Store.s(d, "writer")));
			o.addProperty("wdate", Store.s(d, "wdate"));
			o.addProperty("dispDay", Store.s(d, "keep"));
			rows.add(o);
		}
		JsonObject attr = new JsonObject();
		attr.addProperty("fid", fid);
		attr.addProperty("ct_idx", Store.s(f, "id"));
		attr.addProperty("private", mine);
		attr.addProperty("permit", admin);
		attr.addProperty("ct_access", admin ? "2" : "1");
		attr.addProperty("total", String.valueOf(found.size()));
		attr.addProperty("maxpage", String.valueOf(maxPage(found.size())));
		JsonObject buttons = new JsonObject();
		buttons.addProperty("required", !admin);
		buttons.addProperty("Move", admin);
		buttons.addProperty("selDelete", admin);
		JsonObject o = Req.ok();
		o.add("attr", attr);
		o.add("buttons", buttons);
		o.add("rows", rows);
		req.json(o);
	}

	/** The documents named by require_sel of the folder "d_ID" / "p_ID", or null unless the user administers it. */
	private static List<JsonObject> selectedDocs(Store store, Store.Account a, Req req, String fid) throws Exception {
		String[] k = fid.split("_");
		JsonObject f = store.find(FOLDERS, k[k.length - 1]);
		if (f == null || !admin(f, a)) {
			return null;
		}
		List<JsonObject> docs = new ArrayList<JsonObject>();
		for (String id : selected(req)) {
			JsonObject d = store.find(DOCS, id);
			if (d == null || !Store.s(d, "folder").equals(Store.s(f, "id"))) {
				return null;
			}
			docs.add(d);
		}
		return docs;
	}

	// ---- reading ----

	private static void viewDoc(Req req, Store store, Store.Account a, String id) throws Exception {
		JsonObject d = readable(store, a, id);
		if (d == null) {
			req.json(Req.fail(store.find(DOCS, id) == null ? "No such document."
					: "You may not read this document: request to read it first."));
			return;
		}
		String host = "https://" + req.header("Host");
		JsonObject rows = new JsonObject();
		rows.addProperty("content", escape(html(d, host + P + "downfiles/" + Store.s(d, "id") + "/")));
		JsonObject o = Req.ok();
		o.add("attr", new JsonObject());
		o.add("rows", rows);
		req.json(o);
	}

	/** The document as a page: subject, writer, date, body and (with a link base) its files. */
	private static String html(JsonObject d, String files) {
		StringBuilder sb = new StringBuilder("<h3>").append(Store.s(d, "subject")).append("</h3><p>")
				.append(Store.s(d, "writer")).append(" ").append(Store.s(d, "wdate")).append("</p>")
				.append(Store.s(d, "content"));
		JsonArray list = array(d, "files");
		for (int i = 0; files != null && i < list.size(); i++) {
			sb.append("<p><a href=\"").append(files).append(i).append("\">")
					.append(Store.s(list.get(i).getAsJsonObject(), "name")).append("</a></p>");
		}
		return sb.toString();
	}

	/** The document if the user may read it, else null. */
	private static JsonObject readable(Store store, Store.Account a, String id) {
		JsonObject d = store.find(DOCS, id);
		JsonObject f = d == null ? null : store.find(FOLDERS, Store.s(d, "folder"));
		if (f == null || !visible(f, a)) {
			return null;
		}
		if (admin(f, a) || a.id.equals(Store.s(d, "writer")) || granted(store, a, id) != null) {
			return d.deepCopy();
		}
		return null;
	}

	/** An approved read request in force that lets the user read the document, or null. */
	private static JsonObject granted(Store store, Store.Account a, String docId) {
		String today = store.now(DATE);
		for (JsonObject q : store.items(REQUESTS)) {
			boolean reader = "2".equals(Store.s(q, "limit")) ? contains(array(q, "users"), a.id) : a.id.equals(Store.s(q, "applicant"));
			if ("2".equals(Store.s(q, "proc")) && reader && contains(array(q, "docs"), docId)
					&& today.compareTo(from(q)) >= 0 && today.compareTo(until(q)) <= 0) {
				return q;
			}
		}
		return null;
	}

	private static String from(JsonObject q) {
		return "1".equals(Store.s(q, "kind")) ? Store.s(q, "decided") : Store.s(q, "start");
	}

	/** The last day of the period: the dates typed, or the term counted from the decision. */
	private static String until(JsonObject q) {
		if (!"1".equals(Store.s(q, "kind"))) {
			return Store.s(q, "end");
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat(DATE, Locale.ROOT);
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(Store.s(q, "decided")));
			c.add(Calendar.DAY_OF_YEAR, TERM_DAYS[Integer.parseInt(Store.s(q, "pre_day"))]);
			return f.format(c.getTime());
		} catch (Exception e) {
			return "";
		}
	}

	// ---- read requests ----

	private static void requests(Req req, Store store, Store.Account a, String folderId) throws Exception {
		JsonObject f = store.find(FOLDERS, folderId);
		if (f == null || !"company".equals(Store.s(f, "group"))) {
			req.json(Req.fail("No such folder."));
			return;
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject q : store.items(REQUESTS)) {
			if (folderId.equals(Store.s(q, "folder")) && (admin(f, a) || a.id.equals(Store.s(q, "applicant")))) {
				found.add(q);
			}
		}
		sort(found, "date");
		JsonArray rows = new JsonArray();
		for (JsonObject q : page(found, page(req))) {
			String applicant = name(store, Store.s(q, "applicant"));
			JsonObject o = new JsonObject();
			o.addProperty("ar_idx", Store.s(q, "id"));
			o.addProperty("applicants", applicant);
			o.addProperty("type", subjects(store, q));
			o.addProperty("status", STATES[q.get("proc").getAsInt()]);
			o.addProperty("completed", applicant);
			o.addProperty("date", Store.s(q, "date"));
			rows.add(o);
		}
		JsonObject attr = new JsonObject();
		attr.addProperty("maxpage", maxPage(found.size()));
		attr.addProperty("total", String.valueOf(found.size()));
		attr.addProperty("fid", "m_" + folderId);
		attr.addProperty("ct_idx", folderId);
		attr.addProperty("isApplicant", true);
		JsonObject buttons = new JsonObject();
		buttons.addProperty("selDelete", true);
		JsonObject o = Req.ok();
		o.add("attr", attr);
		o.add("buttons", buttons);
		o.add("rows", rows);
		req.json(o);
	}

	private static void viewRequest(Req req, Store store, Store.Account a, String id) throws Exception {
		JsonObject q = store.find(REQUESTS, id);
		JsonObject f = q == null ? null : store.find(FOLDERS, Store.s(q, "folder"));
		if (f == null || !(admin(f, a) || a.id.equals(Store.s(q, "applicant")))) {
			req.json(Req.fail("No such read request."));
			return;
		}
		boolean admin = admin(f, a);
		int proc = q.get("proc").getAsInt();
		JsonArray rows = new JsonArray();
		Store.Account applicant = store.account(Store.s(q, "applicant"));
		rows.add(textRow("requirer", "Applicant", applicant.name + " (" + applicant.position + ")"));
		JsonObject docs = row("request_list", "Documents");
		JsonArray list = new JsonArray();
		for (JsonElement e : array(q, "docs")) {
			JsonObject d = store.find(DOCS, e.getAsString());
			if (d != null) {
				JsonObject o = new JsonObject();
				o.addProperty("cl_subject", Store.s(d, "subject"));
				o.addProperty("cl_idx", Store.s(d, "id"));
				o.addProperty("cn", Store.s(d, "cn"));
				list.add(o);
			}
		}
		docs.getAsJsonObject("value").add("request_list", list);
		rows.add(docs);
		rows.add(textRow("auth_view", "What may be read", AREAS[Integer.parseInt(Store.s(q, "type"))]));
		rows.add(textRow("self_sel", "Who may read", readers(store, q)));
		rows.add(textRow("period", "Period", "1".equals(Store.s(q, "kind"))
				? TERM_DAYS[Integer.parseInt(Store.s(q, "pre_day"))] + " days" : Store.s(q, "start") + " ~ " + Store.s(q, "end")));
		rows.add(textRow("reason", "Reason", Store.s(q, "memo")));
		JsonObject process = row("process", "State");
		JsonArray states = new JsonArray();
		for (int i = 1; i < STATES.length; i++) {
			JsonObject s = new JsonObject();
			s.addProperty("value", i);
			s.addProperty("name", STATES[i]);
			s.addProperty("selected", i == proc);
			states.add(s);
		}
		process.getAsJsonObject("value").add("process", states);
		rows.add(process);
		JsonObject memo = row("memo", "Memo");
		memo.getAsJsonObject("value").addProperty("memo", Store.s(q, "answer"));
		memo.getAsJsonObject("value").addProperty("readonly", !admin);
		rows.add(memo);
		JsonObject button = new JsonObject();
		button.addProperty("modify", proc == 1 && a.id.equals(applicant.id));
		button.addProperty("ok", admin);
		JsonObject attr = new JsonObject();
		attr.addProperty("ar_idx", id);
		attr.addProperty("user_name", applicant.name);
		attr.addProperty("fid", Store.s(f, "id"));
		attr.addProperty("ar_proc", String.valueOf(proc));
		attr.addProperty("permit", admin);
		attr.addProperty("ar_administrator", admin);
		JsonObject o = Req.ok();
		o.add("attr", attr);
		o.add("rows", rows);
		o.add("button", button);
		req.json(o);
	}

	private static JsonObject row(String type, String title) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.addProperty("title", title);
		o.addProperty("is_enable", true);
		o.add("value", new JsonObject());
		return o;
	}

	private static JsonObject textRow(String type, String title, String data) {
		JsonObject o = row(type, title);
		o.getAsJsonObject("value").addProperty("data", data);
		return o;
	}

	private static void edit(Req req, Store store, Store.Account a, JsonObject q) throws Exception {
		List<JsonObject> docs = new ArrayList<JsonObject>();
		for (JsonElement e : array(q, "docs")) {
			JsonObject d = store.find(DOCS, e.getAsString());
			if (d != null) {
				docs.add(d);
			}
		}
		JsonObject attr = attr(store, a, docs);
		attr.addProperty("start_date", Store.s(q, "start"));
		attr.addProperty("end_date", Store.s(q, "end"));
		JsonObject rows = new JsonObject();
		rows.addProperty("applicant_name", a.name);
		JsonObject area = new JsonObject();
		JsonArray fields = new JsonArray();
		for (int i = 1; i < AREAS.length; i++) {
			fields.add(i);
		}
		area.add("fields", fields);
		area.addProperty("selected", Store.s(q, "type"));
		rows.add("area_to_read", area);
		JsonObject grant = store.find(FOLDERS, Store.s(q, "grant"));
		if (grant != null) {
			JsonObject folder = new JsonObject();
			folder.addProperty("id", Store.s(grant, "id"));
			folder.addProperty("name", Store.s(grant, "name"));
			rows.add("folder", folder);
		}
		rows.addProperty("user_to_read", Store.s(q, "limit"));
		JsonArray users = new JsonArray();
		for (JsonElement e : array(q, "users")) {
			Store.Account u = store.account(e.getAsString());
			JsonObject o = new JsonObject();
			o.addProperty("id", u.cn + "_" + u.no);
			o.addProperty("name", u.name);
			o.addProperty("groupname", dept(store, u));
			o.addProperty("posname", u.position);
			users.add(o);
		}
		rows.add("select_list", users);
		rows.addProperty("period", Store.s(q, "kind"));
		JsonObject dates = new JsonObject();
		dates.addProperty("start_date", Store.s(q, "start"));
		dates.addProperty("end_date", Store.s(q, "end"));
		rows.add("direct_input", dates);
		if (!Store.s(q, "pre_day").isEmpty()) {
			rows.addProperty("due_date", Store.s(q, "pre_day"));
		}
		rows.addProperty("memo", Store.s(q, "memo"));
		JsonObject o = Req.ok();
		o.add("attr", attr);
		o.add("rows", rows);
		req.json(o);
	}

	/** The form's attributes for a request of these documents. */
	private static JsonObject attr(Store store, Store.Account a, List<JsonObject> docs) {
		StringBuilder ids = new StringBuilder();
		StringBuilder cns = new StringBuilder();
		for (JsonObject d : docs) {
			ids.append(ids.length() > 0 ? "," : "").append(Store.s(d, "id"));
			cns.append(cns.length() > 0 ? "," : "").append(Store.s(d, "cn"));
		}
		JsonObject attr = new JsonObject();
		attr.addProperty("user_name", a.name);
		attr.addProperty("ar_ct_idxs", ids.toString());
		attr.addProperty("ar_cns", cns.toString());
		attr.addProperty("ar_inq_use", a.id);
		attr.addProperty("ct_idx", docs.isEmpty() ? "" : Store.s(docs.get(0), "folder"));
		attr.addProperty("date_format", DATE);
		return attr;
	}

	/** require_paper: a new read request, or (with ar_idx) the applicant's waiting one changed. */
	private static void save(Req req, Store store, Store.Account a) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (String id : req.str("ar_ct_idxs").split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		JsonObject q = null;
		if (!req.str("ar_idx").isEmpty()) {
			q = store.find(REQUESTS, req.str("ar_idx").replace("m_", ""));
			if (q == null || !a.id.equals(Store.s(q, "applicant")) || q.get("proc").getAsInt() != 1) {
				req.json(Req.fail("Only the applicant may change a read request, and only while it waits."));
				return;
			}
		}
		List<JsonObject> docs = requestable(store, a, ids);
		if (docs == null) {
			req.json(Req.fail("Pick documents of one company folder that you may not read yet."));
			return;
		}
		String kind = req.str("ar_kind");
		if ("2".equals(kind) && req.str("startDate").compareTo(req.str("endDate")) > 0) {
			req.json(Req.fail("The period ends before it starts."));
			return;
		}
		JsonArray users = new JsonArray();
		for (String target : req.str("targetItem").split(",")) {
			for (Store.Account u : store.accounts()) {
				if (target.equals(u.cn + "_" + u.no)) {
					users.add(u.id);
				}
			}
		}
		synchronized (store) {
			if (q == null) {
				q = new JsonObject();
				q.addProperty("applicant", a.id);
				q.addProperty("proc", 1);
				q.addProperty("answer", "");
				q.addProperty("date", store.now("yyyy-MM-dd HH:mm"));
				store.add(REQUESTS, q);
			}
			JsonArray list = new JsonArray();
			for (String id : ids) {
				list.add(id);
			}
			q.add("docs", list);
			q.addProperty("folder", Store.s(docs.get(0), "folder"));
			q.addProperty("type", req.str("ar_type"));
			q.addProperty("limit", req.str("ar_limit"));
			q.addProperty("kind", kind);
			q.addProperty("pre_day", req.str("ar_pre_day"));
			q.addProperty("start", req.str("startDate"));
			q.addProperty("end", req.str("endDate"));
			q.addProperty("grant", req.str("ar_cl_ct_idx"));
			q.add("users", users);
			q.addProperty("memo", req.str("ar_ment"));
		}
		req.json(Req.ok());
	}

	/** The documents if they are of one company folder that the user does not administer, else null. */
	private static List<JsonObject> requestable(Store store, Store.Account a, List<String> ids) {
		List<JsonObject> docs = new ArrayList<JsonObject>();
		String folder = null;
		for (String id : ids) {
			JsonObject d = store.find(DOCS, id);
			JsonObject f = d == null ? null : store.find(FOLDERS, Store.s(d, "folder"));
			if (f == null || !"company".equals(Store.s(f, "group")) || admin(f, a)
					|| (folder != null && !folder.equals(Store.s(f, "id")))) {
				return null;
			}
			folder = Store.s(f, "id");
			docs.add(d);
		}
		return docs.isEmpty() ? null : docs;
	}

	private static boolean mayDelete(Store store, JsonObject q, Store.Account a) {
		JsonObject f = store.find(FOLDERS, Store.s(q, "folder"));
		return a.id.equals(Store.s(q, "applicant")) || (f != null && admin(f, a));
	}

	private static String subjects(Store store, JsonObject q) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement e : array(q, "docs")) {
			JsonObject d = store.find(DOCS, e.getAsString());
			sb.append(sb.length() > 0 ? ", " : "").append(d == null ? e.getAsString() : Store.s(d, "subject"));
		}
		return sb.toString();
	}

	private static String readers(Store store, JsonObject q) {
		if (!"2".equals(Store.s(q, "limit"))) {
			return "The applicant";
		}
		StringBuilder sb = new StringBuilder();
		for (JsonElement e : array(q, "users")) {
			sb.append(sb.length() > 0 ? ", " : "").append(name(store, e.getAsString()));
		}
		return sb.toString();
	}

	// ---- helpers ----

	/** Company folders are seen by everyone, own folders by their owner. */
	private static boolean visible(JsonObject f, Store.Account a) {
		return "company".equals(Store.s(f, "group")) || a.id.equals(Store.s(f, "owner"));
	}

	/** The folder's administrators (company) or its owner (my). */
	private static boolean admin(JsonObject f, Store.Account a) {
		return "company".equals(Store.s(f, "group")) ? contains(array(f, "admins"), a.id) : a.id.equals(Store.s(f, "owner"));
	}

	/** The values of the require_sel fields (require_sel[0], require_sel[1] ... or repeated require_sel[]), in order. */
	private static List<String> selected(Req req) throws Exception {
		List<String> out = new ArrayList<String>();
		for (String pair : req.bodyText().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").startsWith("require_sel[")) {
				out.add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return out;
	}

	private static void sort(List<JsonObject> list, final String key) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				int c = Store.s(y, key).compareTo(Store.s(x, key));
				return c != 0 ? c : Store.s(y, "id").compareTo(Store.s(x, "id"));
			}
		});
	}

	private static int page(Req req) {
		try {
			return Math.max(1, Integer.parseInt(req.str("page")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static List<JsonObject> page(List<JsonObject> all, int page) {
		return all.subList(Math.min(all.size(), (page - 1) * LIMIT), Math.min(all.size(), page * LIMIT));
	}

	private static int maxPage(int total) {
		return Math.max(1, (total + LIMIT - 1) / LIMIT);
	}

	private static String name(Store store, String id) {
		Store.Account u = store.account(id);
		return u == null ? id : u.name;
	}

	private static String dept(Store store, Store.Account u) {
		for (JsonElement e : store.departments()) {
			if (u.dept.equals(Store.s(e.getAsJsonObject(), "id"))) {
				return Store.s(e.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	private static String last(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static JsonArray array(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static boolean contains(JsonArray list, String value) {
		for (JsonElement e : list) {
			if (value.equals(e.getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** The page as the server sends it: HTML-escaped (the app unescapes it). */
	private static String escape(String html) {
		return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
