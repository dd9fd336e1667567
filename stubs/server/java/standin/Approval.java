/*
 * Stand-in for the groupware server's approval endpoints (the paths of approval/RequestManager):
 * the box tree and its lists, reading a document (secure ones after the reader's password),
 * comments, viewer history, attachments (download, copy to the reader's cloud disk), approve /
 * reject / hold / arbitrary, the approval status, and composing: form sections and forms (the
 * seed's "forms", as Forms serves them), the user's saved lines (seed items "approvalLines"),
 * the form body, defaults, submitting a new document and editing a drafted one.
 *
 * A document (items "approval") has a route "line" of steps, each a user ("user": account id) or a
 * department ("group": department id, any member acts); "step" is the index of the step whose
 * turn it is (the drafter's step 0 is done on submit). Approving moves the step on and completes
 * the document after the last one; rejecting ends it; holding keeps it at the step. The home rows
 * count it: "approval" the user's drafts in progress, "approve" the documents waiting for the user.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Approval {
	static final String MODULE = "approval";
	private static final String LINES = "approvalLines";
	private static final String PATH = "/ngw/approval/approval/";
	private static final String JSON = "/eapproval/?m=json&r=";
	private static final int PER_PAGE_DEFAULT = 25;
	/** Box keys of the tree, in order, with their names; null keys start a section. */
	private static final String[][] TREE = { { null, "In progress" }, { "iall", "All" }, { "ireq", "Requested" },
			{ "iwait", "Waiting" }, { "idone", "Approved by me" }, { "ire", "Returned" }, { null, "Reference" },
			{ "rdocu", "Referenced" }, { "rview", "Shared with me" }, { null, "Done" }, { "dall", "Completed" } };

	private Approval() {
	}

	static void register(Router r, final Store store) {
		seedFiles(store);
		store.counter("approval", new Store.Counter() {
			@Override
			public int count(Store s, Store.Account user) {
				return box(s, user, "ireq").size();
			}
		});
		store.counter("approve", new Store.Counter() {
			@Override
			public int count(Store s, Store.Account user) {
				return box(s, user, "iwait").size();
			}
		});
		r.on(JSON + "approvalListAll", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				tree(req, store, a);
			}
		});
		r.on(PATH + "list/*", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				list(req, store, a);
			}
		});
		r.on(JSON + "securePw", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				req.json(a.password.equals(req.param("pw")) ? Req.ok() : Req.fail("The password is not correct."));
			}
		});
		r.on(JSON + "approvalRead", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				read(req, store, a);
			}
		});
		r.on(PATH + "doc_permissions", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject d = visible(req, store, a, req.str("sDocNo"));
				if (d != null) {
					JsonObject attr = new JsonObject();
					attr.addProperty("edit", editable(store, d, a));
					attr.addProperty("approval", waiting(store, d, a));
					attr.addProperty("comment", true);
					JsonObject o = Req.ok();
					o.add("attr", attr);
					req.json(o);
				}
			}
		});
		r.on(JSON + "approvalCommentUpdate", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				comment(req, store, a);
			}
		});
		r.on(JSON + "approvalCommentDelete", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject d = readable(req, store, a);
				if (d != null) {
					JsonObject c = comment(d, req.str("commentNo"));
					if (c == null || !a.id.equals(Store.s(c, "user"))) {
						req.json(Req.fail("You can delete only your own comments."));
						return;
					}
					d.getAsJsonArray("comments").remove(c);
					req.json(Req.ok());
				}
			}
		});
		r.on(JSON + "approvalViewer", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject d = readable(req, store, a);
				if (d != null) {
					JsonArray data = new JsonArray();
					for (JsonElement e : arr(d, "views")) {
						JsonObject v = e.getAsJsonObject();
						JsonObject row = new JsonObject();
						row.addProperty("username", name(store, Store.s(v, "user")));
						row.addProperty("regdate", Store.s(v, "regdate"));
						row.addProperty("nview", v.get("nview").getAsInt());
						data.add(row);
					}
					JsonObject o = Req.ok();
					o.add("data", data);
					req.json(o);
				}
			}
		});
		r.on(JSON + "approvalReadAttached", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				attached(req, store, a);
			}
		});
		r.on(JSON + "approvalSign", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				sign(req, store, a);
			}
		});
		r.on(JSON + "approvalStatus", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject d = visible(req, store, a, req.str("id"));
				if (d != null) {
					JsonArray draft = new JsonArray();
					for (JsonElement e : arr(d, "line")) {
						JsonObject step = e.getAsJsonObject();
						JsonObject row = new JsonObject();
						row.addProperty("user", step.has("user") ? name(store, Store.s(step, "user"))
								: step.has("by") ? name(store, Store.s(step, "by")) : "");
						row.addProperty("group", group(store, step));
						addNullable(row, "result", step, "result");
						row.addProperty("date", Store.s(step, "date"));
						row.addProperty("time", Store.s(step, "time"));
						draft.add(row);
					}
					JsonObject o = Req.ok();
					o.add("draft", draft);
					o.add("rcpt", new JsonArray());
					req.json(o);
				}
			}
		});
		registerCompose(r, store);
	}

	/** The compose side: sections, forms, saved lines, the form body, defaults, submit, edit. */
	private static void registerCompose(Router r, final Store store) {
		r.on(PATH + "form_list_code/*", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				String type = segment(req, "form_list_code", 0);
				JsonArray data = new JsonArray();
				for (JsonElement e : store.seed().getAsJsonObject("forms").getAsJsonArray("categories")) {
					JsonObject c = e.getAsJsonObject();
					JsonObject row = new JsonObject();
					row.addProperty("type", type);
					row.addProperty("sepcode", Store.s(c, "id"));
					row.addProperty("separator", Store.s(c, "name"));
					data.add(row);
				}
				JsonObject o = Req.ok();
				o.add("data", data);
				req.json(o);
			}
		});
		r.on(PATH + "form_list/*", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				String type = segment(req, "form_list", 0);
				String sepcode = segment(req, "form_list", 1);
				JsonArray data = new JsonArray();
				for (JsonObject f : Forms.forms(store)) {
					if (sepcode.isEmpty() || sepcode.equals(Store.s(f, "category"))) {
						JsonObject row = new JsonObject();
						row.addProperty("type", type);
						row.addProperty("sepcode", Store.s(f, "category"));
						row.addProperty("formcode", Store.s(f, "no"));
						row.addProperty("formname", Store.s(f, "name"));
						row.addProperty("formdesc", Store.s(f, "desc"));
						data.add(row);
					}
				}
				JsonObject o = Req.ok();
				o.add("data", data);
				req.json(o);
			}
		});
		r.on(PATH + "savedline", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonArray data = new JsonArray();
				for (JsonObject l : store.items(LINES)) {
					if (a.id.equals(Store.s(l, "owner"))) {
						JsonObject row = new JsonObject();
						row.addProperty("lineNo", Store.s(l, "lineNo"));
						row.addProperty("name", Store.s(l, "name"));
						row.addProperty("default", Store.s(l, "default"));
						data.add(row);
					}
				}
				JsonObject o = Req.ok();
				o.add("data", data);
				req.json(o);
			}
		});
		r.on(PATH + "mix_line/*", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				// the drafter first, then the steps of the user's saved line (if it has that line)
				String lineNo = segment(req, "mix_line", 1);
				JsonArray steps = new JsonArray();
				JsonObject me = new JsonObject();
				me.addProperty("user", a.id);
				me.addProperty("method", "aprv");
				steps.add(me);
				for (JsonObject l : store.items(LINES)) {
					if (a.id.equals(Store.s(l, "owner")) && lineNo.equals(Store.s(l, "lineNo"))) {
						steps.addAll(l.getAsJsonArray("steps"));
					}
				}
				JsonObject o = new JsonObject();
				o.add("line", formLines(store, steps));
				o.addProperty("text", "");
				o.add("referer", new JsonArray());
				o.add("viewer", new JsonArray());
				req.json(o);
			}
		});
		r.on(PATH + "draft_extra_data", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject f = form(store, req.str("formcode"));
				if (f == null) {
					req.json(Req.fail("No such form."));
					return;
				}
				JsonObject form = new JsonObject();
				form.addProperty("company", store.company("title"));
				form.addProperty("formname", Store.s(f, "name"));
				form.addProperty("drafter", a.name);
				form.addProperty("draft_day", store.now("yyyy-MM-dd"));
				form.addProperty("draft_group", department(store, a.dept));
				form.addProperty("form", Store.s(f, "form"));
				JsonObject attr = new JsonObject();
				attr.add("form", form);
				JsonObject o = Req.ok();
				o.add("attr", attr);
				req.json(o);
			}
		});
		r.on(PATH + "config", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject rows = new JsonObject();
				rows.addProperty("type", "inner");
				rows.addProperty("useEmail", 1);
				rows.addProperty("useSubject", 1);
				rows.addProperty("usePublic", 1);
				rows.addProperty("useCloseDay", 0);
				JsonObject attr = new JsonObject();
				attr.addProperty("total", 1);
				JsonObject o = Req.ok();
				o.add("attr", attr);
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("PUT", PATH + "draft", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				submit(req, store, a);
			}
		});
		r.on("POST", PATH + "draft", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				edit(req, store, a);
			}
		});
		r.on(PATH + "info", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				info(req, store, a);
			}
		});
	}

	// ---- boxes ----

	private static void tree(Req req, Store store, Store.Account a) throws Exception {
		JsonArray sections = new JsonArray();
		JsonArray items = null;
		for (String[] row : TREE) {
			if (row[0] == null) {
				JsonObject section = new JsonObject();
				section.addProperty("title", row[1]);
				items = new JsonArray();
				section.add("items", items);
				sections.add(section);
				continue;
			}
			JsonObject box = new JsonObject();
			box.addProperty("name", row[1]);
			box.addProperty("type", row[0]);
			box.addProperty("key", "");
			box.addProperty("count", box(store, a, row[0]).size());
			items.add(box);
		}
		JsonObject o = Req.ok();
		o.add("data", sections);
		req.json(o);
	}

	/** The documents of a box for the user, newest first. */
	static List<JsonObject> box(Store store, Store.Account a, String key) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject d : store.items(MODULE)) {
			String status = Store.s(d, "status");
			boolean open = status.equals("progress") || status.equals("hold");
			boolean mine = a.id.equals(Store.s(d, "drafter"));
			boolean routed = mine || actedOrOn(store, d, a, Integer.MAX_VALUE);
			boolean in;
			if (key.equals("iall"))
				in = open && routed;
			else if (key.equals("ireq"))
				in = open && mine;
			else if (key.equals("iwait"))
				in = open && actor(store, current(d), a);
			else if (key.equals("idone"))
				in = open && !mine && actedOrOn(store, d, a, d.get("step").getAsInt());
			else if (key.equals("ire"))
				in = status.equals("reject") && routed;
			else if (key.equals("rdocu"))
				in = contains(arr(d, "referer"), a.id);
			else if (key.equals("rview"))
				in = contains(arr(d, "viewer"), a.id);
			else if (key.equals("dall") || key.equals("dlist"))
				in = status.equals("done") && routed;
			else
				in = false;
			if (in)
				out.add(d);
		}
		Collections.reverse(out);
		return out;
	}

	private static void list(Req req, Store store, Store.Account a) throws Exception {
		List<JsonObject> docs = box(store, a, req.str("id"));
		// search: the keyword in the chosen field (subject when none is chosen)
		String keyword = req.str("keyword").toLowerCase(Locale.ROOT);
		String field = req.str("search").isEmpty() ? "subject" : req.str("search");
		if (!keyword.isEmpty()) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject d : docs) {
				if (field(store, d, field).toLowerCase(Locale.ROOT).contains(keyword))
					found.add(d);
			}
			docs = found;
		}
		JsonObject orderBy = null;
		try {
			orderBy = JsonParser.parseString(req.str("orderBy")).getAsJsonObject();
		} catch (RuntimeException ignored) {
			// no order: newest first
		}
		final String sort = orderBy == null ? "" : Store.s(orderBy, "sort");
		final boolean asc = orderBy != null && "asc".equals(Store.s(orderBy, "order"));
		if (!sort.isEmpty()) {
			final Store s = store;
			Collections.sort(docs, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject x, JsonObject y) {
					int c = field(s, x, sort).compareToIgnoreCase(field(s, y, sort));
					return asc ? c : -c;
				}
			});
		}
		int per = parse(req.str("per_page"), PER_PAGE_DEFAULT);
		int page = Math.max(1, parse(req.str("page"), 1));
		JsonArray rows = new JsonArray();
		int unread = 0;
		for (int i = 0; i < docs.size(); i++) {
			JsonObject d = docs.get(i);
			String lastDay = lastRead(d, a);
			if (lastDay.isEmpty())
				unread++;
			if (i < (page - 1) * per || i >= page * per)
				continue;
			JsonObject row = new JsonObject();
			row.addProperty("id", Store.s(d, "id"));
			row.addProperty("docuNo", Store.s(d, "docuNo"));
			row.addProperty("subject", Store.s(d, "subject"));
			row.addProperty("drafter", Store.s(d, "drafter"));
			row.addProperty("drafter_formatted", name(store, Store.s(d, "drafter")));
			row.addProperty("draftDay", Store.s(d, "draftDay"));
			row.addProperty("draftday_formatted", Store.s(d, "draftDay").split(" ")[0]);
			row.addProperty("draftStation", department(store, account(store, Store.s(d, "drafter")).dept));
			row.addProperty("secure", Store.s(d, "secure"));
			row.addProperty("public", Store.s(d, "public"));
			row.addProperty("comment", String.valueOf(arr(d, "comments").size()));
			row.addProperty("lastDay", lastDay);
			rows.add(row);
		}
		JsonObject count = new JsonObject();
		count.addProperty("all", docs.size());
		count.addProperty("page", Math.max(1, (docs.size() + per - 1) / per));
		count.addProperty("unread", unread);
		JsonObject o = Req.ok();
		o.add("list", rows);
		o.add("count", count);
		req.json(o);
	}

	private static String field(Store store, JsonObject d, String name) {
		return name.equals("drafter") ? name(store, Store.s(d, "drafter")) : Store.s(d, name);
	}

	// ---- reading ----

	private static void read(Req req, Store store, Store.Account a) throws Exception {
		JsonObject d = readable(req, store, a);
		if (d == null)
			return;
		JsonArray views = arr(d, "views");
		JsonObject view = null;
		for (JsonElement e : views) {
			if (a.id.equals(Store.s(e.getAsJsonObject(), "user")))
				view = e.getAsJsonObject();
		}
		if (view == null) {
			view = new JsonObject();
			view.addProperty("user", a.id);
			view.addProperty("nview", 0);
			views.add(view);
		}
		view.addProperty("nview", view.get("nview").getAsInt() + 1);
		view.addProperty("regdate", store.now("yyyy-MM-dd HH:mm"));

		JsonObject doc = new JsonObject();
		doc.addProperty("subject", Store.s(d, "subject"));
		doc.addProperty("maintext", Store.s(d, "maintext"));
		doc.addProperty("docuNo", Store.s(d, "docuNo"));
		doc.addProperty("drafter", name(store, Store.s(d, "drafter")));
		doc.addProperty("dispType", status(d));
		doc.addProperty("formname", Store.s(d, "formname"));
		doc.addProperty("comment", arr(d, "comments").size());
		doc.addProperty("log", views.size());
		doc.addProperty("step", d.get("step").getAsInt());
		JsonArray lines = new JsonArray();
		JsonArray line = arr(d, "line");
		for (int i = 0; i < line.size(); i++) {
			JsonObject step = line.get(i).getAsJsonObject();
			JsonObject row = new JsonObject();
			row.addProperty("name", stepName(store, step));
			row.addProperty("group", group(store, step));
			addNullable(row, "result", step, "result");
			row.addProperty("order", i);
			lines.add(row);
		}
		doc.add("lines", lines);
		JsonArray comments = new JsonArray();
		for (JsonElement e : arr(d, "comments")) {
			JsonObject c = e.getAsJsonObject();
			Store.Account w = account(store, Store.s(c, "user"));
			JsonObject row = new JsonObject();
			row.addProperty("no", Store.s(c, "no"));
			row.addProperty("username", w.name);
			row.addProperty("userCn", w.cn);
			row.addProperty("userno", w.no);
			row.addProperty("group", department(store, w.dept));
			row.addProperty("comment", Store.s(c, "comment"));
			row.addProperty("date", Store.s(c, "date"));
			row.addProperty("time", Store.s(c, "time"));
			comments.add(row);
		}
		doc.add("commentInner", comments);
		JsonArray files = new JsonArray();
		for (JsonElement e : arr(d, "files")) {
			Store.StoredFile f = store.file(e.getAsString());
			if (f == null)
				continue;
			JsonObject row = new JsonObject();
			row.addProperty("id", f.id);
			row.addProperty("orgname", f.name);
			row.addProperty("size", f.data.length);
			row.addProperty("dispSize", f.data.length + " B");
			files.add(row);
		}
		doc.add("attachedFiles", files);
		JsonArray data = new JsonArray();
		data.add(doc);
		JsonObject o = Req.ok();
		o.addProperty("wait", waiting(store, d, a));
		o.addProperty("arbitrary", waiting(store, d, a) && d.get("step").getAsInt() < line.size() - 1);
		o.add("data", data);
		req.json(o);
	}

	/** The document of "id" if the user may see it; else answers the failure and returns null. */
	private static JsonObject visible(Req req, Store store, Store.Account a, String id) throws Exception {
		JsonObject d = store.find(MODULE, id);
		if (d == null) {
			req.json(Req.fail("No such document."));
			return null;
		}
		boolean involved = a.id.equals(Store.s(d, "drafter")) || actedOrOn(store, d, a, Integer.MAX_VALUE)
				|| contains(arr(d, "referer"), a.id) || contains(arr(d, "viewer"), a.id);
		if (!involved) {
			req.json(Req.fail("You may not see this document."));
			return null;
		}
		return d;
	}

	/** Like visible, and a secure document needs the reader's password as "pw". */
	private static JsonObject readable(Req req, Store store, Store.Account a) throws Exception {
		JsonObject d = visible(req, store, a, req.str("id"));
		if (d != null && "y".equals(Store.s(d, "secure")) && !a.password.equals(req.param("pw"))) {
			JsonObject o = Req.fail("This is a secure document: the password is not correct.");
			o.add("data", new JsonArray());
			req.json(o);
			return null;
		}
		return d;
	}

	private static void comment(Req req, Store store, Store.Account a) throws Exception {
		JsonObject d = readable(req, store, a);
		if (d == null)
			return;
		String text = req.str("comment").trim();
		if (text.isEmpty()) {
			req.json(Req.fail("The comment is empty."));
			return;
		}
		String no = req.param("commentNo");
		JsonObject c;
		if (no != null) {
			c = comment(d, no);
			if (c == null || !a.id.equals(Store.s(c, "user"))) {
				req.json(Req.fail("You can edit only your own comments."));
				return;
			}
		} else {
			c = new JsonObject();
			c.addProperty("no", store.nextId());
			c.addProperty("user", a.id);
			arr(d, "comments").add(c);
		}
		c.addProperty("comment", text);
		c.addProperty("date", store.now("yyyy-MM-dd"));
		c.addProperty("time", store.now("HH:mm"));
		req.json(Req.ok());
	}

	private static JsonObject comment(JsonObject d, String no) {
		for (JsonElement e : arr(d, "comments")) {
			if (no.equals(Store.s(e.getAsJsonObject(), "no")))
				return e.getAsJsonObject();
		}
		return null;
	}

	/** A file of the document: sent back, or with cloud=y copied to the reader's cloud disk. */
	private static void attached(Req req, Store store, Store.Account a) throws Exception {
		JsonObject d = visible(req, store, a, req.str("id"));
		if (d == null)
			return;
		String fid = req.str("fid");
		if (!contains(arr(d, "files"), fid) || store.file(fid) == null) {
			req.json(Req.fail("No such file."));
			return;
		}
		if (!"y".equals(req.query("cloud"))) {
			Files.download(req, store, fid);
			return;
		}
		if (!Files.hasCloud(store, a)) {
			req.json(Req.fail("You have no cloud disk."));
			return;
		}
		Files.toCloud(store, a, store.file(fid).name, fid);
		req.json(Req.ok());
	}

	// ---- deciding ----

	private static void sign(Req req, Store store, Store.Account a) throws Exception {
		JsonObject d = visible(req, store, a, req.str("id"));
		if (d == null)
			return;
		String result = req.str("result");
		String comment = req.str("comment").trim();
		if (!waiting(store, d, a)) {
			req.json(Req.fail("This document is not waiting for your approval."));
			return;
		}
		if (!result.matches("aprv|reject|hold|arbitrary")) {
			req.json(Req.fail("Unknown result."));
			return;
		}
		if (result.equals("reject") && comment.isEmpty()) {
			req.json(Req.fail("A rejection needs a reason."));
			return;
		}
		JsonObject step = current(d);
		step.addProperty("result", result);
		step.addProperty("by", a.id);
		step.addProperty("comment", comment);
		step.addProperty("date", store.now("yyyy-MM-dd"));
		step.addProperty("time", store.now("HH:mm"));
		for (Req.Part p : req.files()) {
			step.addProperty("sign", store.addFile("", a.id, p.filename, p.contentType, p.params, p.data).id);
		}
		int next = d.get("step").getAsInt() + 1;
		if (result.equals("aprv")) {
			d.addProperty("step", next);
			d.addProperty("status", next >= arr(d, "line").size() ? "done" : "progress");
		} else if (result.equals("arbitrary")) {
			d.addProperty("step", arr(d, "line").size());
			d.addProperty("status", "done");
		} else {
			d.addProperty("status", result);
		}
		JsonObject o = Req.ok();
		o.addProperty("id", Store.s(d, "id"));
		req.json(o);
	}

	// ---- composing ----

	private static void submit(Req req, Store store, Store.Account a) throws Exception {
		JsonObject in = req.json() != null && req.json().isJsonObject() ? req.json().getAsJsonObject() : null;
		if (in == null) {
			req.json(Req.fail("Nothing was sent."));
			return;
		}
		JsonArray line = new JsonArray();
		for (JsonElement e : arr(in, "line")) {
			JsonObject step = routeStep(store, e.getAsJsonObject());
			if (step == null) {
				req.json(Req.fail("The route names someone the server does not know."));
				return;
			}
			line.add(step);
		}
		String subject = Store.s(in, "subject").trim();
		if (subject.isEmpty()) {
			req.json(Req.fail("The subject is empty."));
			return;
		}
		if (line.size() < 2 || !a.id.equals(Store.s(line.get(0).getAsJsonObject(), "user"))) {
			req.json(Req.fail("The route must start with the drafter and have an approver."));
			return;
		}
		JsonObject first = line.get(0).getAsJsonObject();
		first.addProperty("result", "aprv");
		first.addProperty("by", a.id);
		first.addProperty("date", store.now("yyyy-MM-dd"));
		first.addProperty("time", store.now("HH:mm"));
		JsonObject d = new JsonObject();
		String id = store.nextId();
		d.addProperty("id", id);
		d.addProperty("docuNo", "APR-" + store.now("yyyy") + "-" + id);
		d.addProperty("subject", subject);
		d.addProperty("maintext", Store.s(in, "maintext"));
		d.addProperty("type", Store.s(in, "type"));
		d.addProperty("sepcode", Store.s(in, "sepcode"));
		d.addProperty("formcode", Store.s(in, "formcode"));
		d.addProperty("formname", Store.s(in, "formname"));
		d.addProperty("drafter", a.id);
		d.addProperty("draftDay", store.now("yyyy-MM-dd HH:mm"));
		d.addProperty("status", "progress");
		d.addProperty("step", 1);
		d.addProperty("secure", "y".equals(Store.s(in, "secure")) ? "y" : "n");
		d.addProperty("public", "n".equals(Store.s(in, "public")) ? "n" : "y");
		d.addProperty("priority", Store.s(in, "priority"));
		d.addProperty("sendmail", Store.s(in, "sendmail"));
		d.addProperty("opinion", Store.s(in, "comment"));
		if ("y".equals(Store.s(in, "useCloseday"))) {
			String close = closeDay(Store.s(in, "closeday"));
			if (close == null) {
				req.json(Req.fail("The closing date is not a date."));
				return;
			}
			d.addProperty("closeday", close);
		}
		d.add("line", line);
		d.add("referer", people(store, arr(in, "referer")));
		d.add("viewer", people(store, arr(in, "viewer")));
		d.add("comments", new JsonArray());
		d.add("views", new JsonArray());
		d.add("files", uploaded(store, a, Store.s(in, "upload_id"), new JsonArray()));
		store.add(MODULE, d);
		JsonObject o = Req.ok();
		o.addProperty("msg", "The document was submitted.");
		o.addProperty("id", id);
		req.json(o);
	}

	/** "day/month/year" (as the app sends it) as yyyy-MM-dd, or null. */
	private static String closeDay(String dmy) {
		String[] p = dmy.split("/");
		if (p.length != 3)
			return null;
		try {
			return String.format(Locale.ROOT, "%04d-%02d-%02d", Integer.parseInt(p[2].trim()),
					Integer.parseInt(p[1].trim()), Integer.parseInt(p[0].trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A route entry the app sent (userid / groupid, method) as a stored step, or null. */
	private static JsonObject routeStep(Store store, JsonObject in) {
		JsonObject step = new JsonObject();
		if ("y".equals(Store.s(in, "groupSel"))) {
			if (department(store, Store.s(in, "groupid")).isEmpty())
				return null;
			step.addProperty("group", Store.s(in, "groupid"));
		} else {
			Store.Account u = byNo(store, Store.s(in, "userCn"), Store.s(in, "userid"));
			if (u == null)
				return null;
			step.addProperty("user", u.id);
		}
		step.addProperty("method", Store.s(in, "method").isEmpty() ? "aprv" : Store.s(in, "method"));
		step.addProperty("priv", Store.s(in, "priv"));
		step.addProperty("agree", Store.s(in, "agree"));
		return step;
	}

	/** Account ids of referrers / viewers the app sent ({cn, userno}). */
	private static JsonArray people(Store store, JsonArray in) {
		JsonArray out = new JsonArray();
		for (JsonElement e : in) {
			Store.Account u = byNo(store, Store.s(e.getAsJsonObject(), "cn"), Store.s(e.getAsJsonObject(), "userno"));
			if (u != null)
				out.add(u.id);
		}
		return out;
	}

	private static void info(Req req, Store store, Store.Account a) throws Exception {
		JsonObject d = visible(req, store, a, req.str("id"));
		if (d == null)
			return;
		if ("y".equals(Store.s(d, "secure")) && !a.password.equals(req.param("securepw"))) {
			JsonObject o = Req.fail("This is a secure document: the password is not correct.");
			o.addProperty("message", "This is a secure document: the password is not correct.");
			req.json(o);
			return;
		}
		if (!editable(store, d, a)) {
			JsonObject o = Req.fail("Only the drafter can edit it, before anyone has acted on it.");
			o.addProperty("message", "Only the drafter can edit it, before anyone has acted on it.");
			req.json(o);
			return;
		}
		JsonObject body = new JsonObject();
		body.addProperty("subject", Store.s(d, "subject"));
		body.addProperty("maintext", Store.s(d, "maintext"));
		JsonArray files = new JsonArray();
		for (JsonElement e : arr(d, "files")) {
			Store.StoredFile f = store.file(e.getAsString());
			if (f != null) {
				JsonObject row = new JsonObject();
				row.addProperty("no", f.id);
				row.addProperty("orgname", f.name);
				row.addProperty("size", f.data.length);
				files.add(row);
			}
		}
		JsonObject docu = new JsonObject();
		docu.add("docu", body);
		docu.add("line", formLines(store, arr(d, "line")));
		docu.add("attach_file", files);
		docu.add("viewer", formLines(store, users(arr(d, "viewer"))));
		docu.add("referer", formLines(store, users(arr(d, "referer"))));
		JsonObject o = Req.ok();
		o.add("docu", docu);
		req.json(o);
	}

	/** The drafter's edit (sDocNo): subject, body, kept files, new uploads, the reason logged. */
	private static void edit(Req req, Store store, Store.Account a) throws Exception {
		JsonObject in = req.json() != null && req.json().isJsonObject() ? req.json().getAsJsonObject() : null;
		JsonObject d = in == null ? null : visible(req, store, a, Store.s(in, "sDocNo"));
		if (d == null) {
			if (in == null)
				req.json(Req.fail("Nothing was sent."));
			return;
		}
		if (!editable(store, d, a)) {
			req.json(Req.fail("Only the drafter can edit it, before anyone has acted on it."));
			return;
		}
		if (Store.s(in, "subject").trim().isEmpty()) {
			req.json(Req.fail("The subject is empty."));
			return;
		}
		JsonArray files = new JsonArray();
		for (JsonElement e : arr(in, "existFileLists")) {
			String no = Store.s(e.getAsJsonObject(), "no");
			if (contains(arr(d, "files"), no))
				files.add(no);
		}
		uploaded(store, a, Store.s(in, "upload_id"), files);
		d.addProperty("subject", Store.s(in, "subject").trim());
		d.addProperty("maintext", Store.s(in, "maintext"));
		d.add("files", files);
		JsonObject log = new JsonObject();
		log.addProperty("user", a.id);
		log.addProperty("date", store.now("yyyy-MM-dd HH:mm"));
		log.addProperty("reason", Store.s(in, "comment"));
		arr(d, "log").add(log);
		JsonObject o = Req.ok();
		o.addProperty("msg", "The document was saved.");
		req.json(o);
	}

	/**
	 * Adds to {@code files} the user's files sent under the upload id that no document holds yet
	 * (the app's upload ids are short random numbers, so an id comes back).
	 */
	private static JsonArray uploaded(Store store, Store.Account a, String uploadId, JsonArray files) {
		if (uploadId.isEmpty())
			return files;
		for (Store.StoredFile f : store.filesOfUpload(uploadId)) {
			boolean held = false;
			for (JsonObject d : store.items(MODULE))
				held |= contains(arr(d, "files"), f.id);
			if (a.id.equals(f.owner) && !held)
				files.add(f.id);
		}
		return files;
	}

	/** Stored steps (user / group) as the app's route entries (ApprovalFormLine). */
	private static JsonArray formLines(Store store, JsonArray steps) {
		JsonArray out = new JsonArray();
		for (int i = 0; i < steps.size(); i++) {
			JsonObject step = steps.get(i).getAsJsonObject();
			JsonObject row = new JsonObject();
			row.addProperty("cn", "1");
			if (step.has("user")) {
				Store.Account u = account(store, Store.s(step, "user"));
				row.addProperty("cn", u.cn);
				row.addProperty("userCn", u.cn);
				row.addProperty("userid", u.no);
				row.addProperty("username", u.name);
				row.addProperty("groupid", u.dept);
				row.addProperty("groupname", department(store, u.dept));
				row.addProperty("duty", u.position);
				row.addProperty("groupSel", "n");
			} else {
				row.addProperty("groupid", Store.s(step, "group"));
				row.addProperty("groupname", department(store, Store.s(step, "group")));
				row.addProperty("groupSel", "y");
			}
			row.addProperty("method", Store.s(step, "method").isEmpty() ? "aprv" : Store.s(step, "method"));
			row.addProperty("priv", step.has("priv") ? Store.s(step, "priv") : "line,docu,view");
			row.addProperty("order", i);
			addNullable(row, "result", step, "result");
			out.add(row);
		}
		return out;
	}

	private static JsonArray users(JsonArray ids) {
		JsonArray out = new JsonArray();
		for (JsonElement e : ids) {
			JsonObject step = new JsonObject();
			step.addProperty("user", e.getAsString());
			out.add(step);
		}
		return out;
	}

	// ---- the route ----

	private static JsonObject current(JsonObject d) {
		JsonArray line = arr(d, "line");
		int step = d.get("step").getAsInt();
		return step < line.size() ? line.get(step).getAsJsonObject() : new JsonObject();
	}

	/** Whether the user acts for the step (it names the user, or the user's department). */
	private static boolean actor(Store store, JsonObject step, Store.Account a) {
		return step.has("user") ? a.id.equals(Store.s(step, "user"))
				: step.has("group") && Store.s(step, "group").equals(a.dept);
	}

	/** Whether the user acts for a step before index {@code before} (after the drafter's). */
	private static boolean actedOrOn(Store store, JsonObject d, Store.Account a, int before) {
		JsonArray line = arr(d, "line");
		for (int i = 1; i < line.size() && i < before; i++) {
			if (actor(store, line.get(i).getAsJsonObject(), a))
				return true;
		}
		return false;
	}

	private static boolean waiting(Store store, JsonObject d, Store.Account a) {
		String status = Store.s(d, "status");
		return (status.equals("progress") || status.equals("hold")) && actor(store, current(d), a);
	}

	/** The drafter may edit while no approver has acted. */
	private static boolean editable(Store store, JsonObject d, Store.Account a) {
		return a.id.equals(Store.s(d, "drafter")) && Store.s(d, "status").equals("progress")
				&& d.get("step").getAsInt() == 1;
	}

	private static String status(JsonObject d) {
		String s = Store.s(d, "status");
		return s.equals("done") ? "Completed" : s.equals("reject") ? "Rejected" : s.equals("hold") ? "On hold" : "In progress";
	}

	private static String stepName(Store store, JsonObject step) {
		return step.has("user") ? name(store, Store.s(step, "user")) : "@" + department(store, Store.s(step, "group"));
	}

	private static String group(Store store, JsonObject step) {
		return step.has("user") ? department(store, account(store, Store.s(step, "user")).dept)
				: department(store, Store.s(step, "group"));
	}

	private static String lastRead(JsonObject d, Store.Account a) {
		for (JsonElement e : arr(d, "views")) {
			if (a.id.equals(Store.s(e.getAsJsonObject(), "user")))
				return Store.s(e.getAsJsonObject(), "regdate");
		}
		return "";
	}

	// ---- helpers ----

	/** Seed documents carry their files as {name, text}: stored as files, kept by id. */
	private static void seedFiles(Store store) {
		for (JsonObject copy : store.items(MODULE)) {
			JsonObject d = store.find(MODULE, Store.s(copy, "id"));
			JsonArray ids = new JsonArray();
			for (JsonElement e : arr(d, "files")) {
				if (e.isJsonObject()) {
					JsonObject f = e.getAsJsonObject();
					ids.add(store.addFile("", Store.s(d, "drafter"), Store.s(f, "name"), "text/plain", null,
							Store.s(f, "text").getBytes(Charset.forName("UTF-8"))).id);
				} else {
					ids.add(e);
				}
			}
			d.add("files", ids);
		}
	}

	private static JsonObject form(Store store, String no) {
		for (JsonObject f : Forms.forms(store)) {
			if (Store.s(f, "no").equals(no))
				return f;
		}
		return null;
	}

	/** A member array of an item, added empty when missing. */
	static JsonArray arr(JsonObject o, String key) {
		if (!o.has(key) || !o.get(key).isJsonArray())
			o.add(key, new JsonArray());
		return o.getAsJsonArray(key);
	}

	private static boolean contains(JsonArray a, String value) {
		for (JsonElement e : a) {
			if (e.isJsonPrimitive() && value.equals(e.getAsString()))
				return true;
		}
		return false;
	}

	private static void addNullable(JsonObject to, String key, JsonObject from, String fromKey) {
		if (from.has(fromKey) && !from.get(fromKey).isJsonNull())
			to.addProperty(key, Store.s(from, fromKey));
		else
			to.add(key, com.google.gson.JsonNull.INSTANCE);
	}

	private static Store.Account account(Store store, String id) {
		Store.Account a = store.account(id);
		return a != null ? a : store.accounts().get(0);
	}

	private static Store.Account byNo(Store store, String cn, String no) {
		for (Store.Account u : store.accounts()) {
			if (u.no.equals(no) && (cn.isEmpty() || u.cn.equals(cn)))
				return u;
		}
		return null;
	}

	private static String name(Store store, String id) {
		Store.Account a = store.account(id);
		return a == null ? id : a.name;
	}

	private static String department(Store store, String id) {
		for (JsonElement e : store.departments()) {
			if (id.equals(Store.s(e.getAsJsonObject(), "id")))
				return Store.s(e.getAsJsonObject(), "name");
		}
		return "";
	}

	/** A path segment after {@code after}, e.g. "inner" of .../form_list/inner/2; "" when missing. */
	private static String segment(Req req, String after, int index) {
		String[] parts = req.path().split("/");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].equals(after))
				return i + 1 + index < parts.length ? parts[i + 1 + index] : "";
		}
		return "";
	}

	private static int parse(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
