/*
 * Stand-in for the groupware server's project endpoints as the "project" menu (project.ProjectActivity)
 * calls them (/ngw/project/..., query-string style): the folder tree, project lists by folder and
 * status, search, projects (read, written, edited, status changed, deleted) with their people in
 * charge, participants and readers, works ("activities" and notices: progress per person in charge,
 * memos), the works' references ("pds") with nested comments and files, tickets with nested replies
 * that change their status, worker, subject, type or priority, their timeline and files, teams and
 * their progress, and copies of files to the cloud disk. Stored in items "project_folder", "project",
 * "project_work", "project_pds", "project_ticket" and "project_team"; users are named by their index
 * "cn_no". Who may do what follows the project: its writer and people in charge manage it, they and
 * the participants work in it, readers only read; admins (seed "admins") may read and delete
 * any, writers (seed "writers") may create projects.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class Project {
	static final String FOLDERS = "project_folder";
	static final String PROJECTS = "project";
	static final String WORKS = "project_work";
	static final String PDS = "project_pds";
	static final String TICKETS = "project_ticket";
	static final String TEAMS = "project_team";
	/** Rows a list page holds. */
	static final int PAGE = 10;
	private static final String[] STATUS = { "Holding", "In progress", "Completed" };
	private static final String[] TICKET_STATUS = { "", "New", "Assigned", "Closed", "Re-opened" };

	private Project() {
	}

	static void register(Router r, final Store store) {
		// seeded files ({name, text}) become stored uploads of their item
		for (String module : new String[] { PDS, TICKETS }) {
			for (JsonObject copy : store.items(module)) {
				JsonObject item = store.find(module, Store.s(copy, "id"));
				seedFiles(store, item);
				for (JsonElement e : arr(item, "replies")) {
					seedFiles(store, e.getAsJsonObject());
				}
			}
		}
		// ---- folders, lists, search ----
		r.on("GET", "/ngw/project/project/folder/type/all", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject o = Req.ok();
				o.add("rows", folders(store, ""));
				o.add("attr", userAttr(store, a));
				req.json(o);
			}
		});
		r.on("GET", "/ngw/project/project/list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				list(req, store, a);
			}
		});
		r.on("POST", "/ngw/project/project/search", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				search(req, store, a);
			}
		});
		// ---- projects ----
		r.on("GET", "/ngw/project/project/view", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = readable(req, store, a);
				if (p != null) {
					mark(p, a);
					JsonObject o = Req.ok();
					o.add("attr", attr(store, p, a));
					o.add("rows", detail(store, p));
					req.json(o);
				}
			}
		});
		r.on("POST", "/ngw/project/project/status", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = readable(req, store, a);
				int status = number(req.str("status"), -1);
				if (p == null) {
					return;
				}
				if (!manager(p, a)) {
					req.json(Req.fail("Only the project's managers may change its status."));
				} else if (status < 0 || status > 2) {
					req.json(Req.fail("No such status."));
				} else {
					p.addProperty("status", status);
					req.json(Req.ok());
				}
			}
		});
		r.on("POST", "/ngw/project/project/delete", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = readable(req, store, a);
				if (p == null) {
					return;
				}
				if (!modifier(store, p, a)) {
					req.json(Req.fail("Only the project's writer may delete it."));
					return;
				}
				String pseq = Store.s(p, "id");
				for (String module : new String[] { WORKS, PDS, TICKETS, TEAMS }) {
					for (JsonObject o : store.items(module)) {
						if (pseq.equals(Store.s(o, "pseq"))) {
							store.remove(module, Store.s(o, "id"));
						}
					}
				}
				store.remove(PROJECTS, pseq);
				req.json(Req.ok());
			}
		});
		r.on("GET", "/ngw/project/project/write", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				projectForm(req, store, a);
			}
		});
		r.on("POST", "/ngw/project/project/save", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				saveProject(req, store, a);
			}
		});
		// ---- works (activities) ----
		r.on("GET", "/ngw/project/work/list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = readable(req, store, a);
				if (p != null) {
					List<JsonObject> works = of(store, WORKS, p);
					Collections.reverse(works);
					List<JsonObject> sorted = new ArrayList<JsonObject>();
					for (JsonObject w : works) {
						if (bool(w, "notice")) {
							sorted.add(w);
						}
					}
					for (JsonObject w : works) {
						if (!bool(w, "notice")) {
							sorted.add(w);
						}
					}
					JsonArray rows = new JsonArray();
					for (JsonObject w : page(req, sorted)) {
						rows.add(workRow(store, w, a));
					}
					req.json(paged(attr(store, p, a), rows, sorted.size()));
				}
			}
		});
		r.on("GET", "/ngw/project/work/view", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject w = activity(req, store, a);
				if (w != null) {
					mark(w, a);
					JsonObject p = store.find(PROJECTS, Store.s(w, "pseq"));
					JsonObject rows = new JsonObject();
					rows.add("work", workDetail(store, w, a));
					JsonArray memos = new JsonArray();
					for (JsonElement e : arr(w, "memos")) {
						JsonObject m = e.getAsJsonObject();
						JsonObject o = new JsonObject();
						o.addProperty("mseq_no", Store.s(m, "mseq"));
						o.addProperty("wseq_no", Store.s(w, "id"));
						o.addProperty("pseq_no", Store.s(w, "pseq"));
						o.addProperty("memo", Store.s(m, "memo"));
						o.addProperty("reg_date", Store.s(m, "reg_date"));
						o.addProperty("user_name", name(store, Store.s(m, "user")));
						o.addProperty("is_self", a.id.equals(Store.s(m, "user")));
						memos.add(o);
					}
					rows.add("memo", memos);
					JsonObject o = Req.ok();
					o.add("attr", attr(store, p, a));
					o.add("rows", rows);
					req.json(o);
				}
			}
		});
		r.on("POST", "/ngw/project/work/msave", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				saveMemo(req, store, a);
			}
		});
		r.on("POST", "/ngw/project/work/delete", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject w = activity(req, store, a);
				if (w == null) {
					return;
				}
				if (!manager(store.find(PROJECTS, Store.s(w, "pseq")), a)) {
					req.json(Req.fail("Only the project's managers may delete an activity."));
					return;
				}
				for (JsonObject d : store.items(PDS)) {
					if (Store.s(w, "id").equals(Store.s(d, "wseq"))) {
						store.remove(PDS, Store.s(d, "id"));
					}
				}
				store.remove(WORKS, Store.s(w, "id"));
				req.json(Req.ok());
			}
		});
		r.on("GET", "/ngw/project/work/write", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				workForm(req, store, a);
			}
		});
		r.on("POST", "/ngw/project/work/save", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				saveWork(req, store, a);
			}
		});
		r.on("GET", "/ngw/project/work/assign/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = readable(store, req, a, segment(req, "pseq"));
				if (p != null) {
					JsonObject o = Req.ok();
					o.add("rows", status(store, p));
					req.json(o);
				}
			}
		});
		// ---- references (pds) ----
		r.on("GET", "/ngw/project/pds/list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject w = activity(req, store, a);
				if (w != null) {
					List<JsonObject> refs = new ArrayList<JsonObject>();
					for (JsonObject d : store.items(PDS)) {
						if (Store.s(w, "id").equals(Store.s(d, "wseq"))) {
							refs.add(0, d);
						}
					}
					JsonArray rows = new JsonArray();
					for (JsonObject d : page(req, refs)) {
						JsonObject o = new JsonObject();
						o.addProperty("seq_no", Store.s(d, "pseq"));
						o.addProperty("wseq_no", Store.s(d, "wseq"));
						o.addProperty("wrseq_no", Store.s(d, "id"));
						o.addProperty("subject", Store.s(d, "subject"));
						o.addProperty("reg_date", Store.s(d, "reg_date"));
						o.addProperty("user_name", name(store, Store.s(d, "writer")));
						o.addProperty("memo", arr(d, "replies").size());
						o.addProperty("is_read", has(arr(d, "read_by"), a.id));
						o.addProperty("is_file", arr(d, "files").size() > 0);
						o.addProperty("is_self", a.id.equals(Store.s(d, "writer")));
						rows.add(o);
					}
					req.json(paged(attr(store, store.find(PROJECTS, Store.s(w, "pseq")), a), rows, refs.size()));
				}
			}
		});
		r.on("GET", "/ngw/project/pds/view", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject d = pds(req, store, a);
				if (d != null) {
					mark(d, a);
					JsonObject body = new JsonObject();
					body.addProperty("seq_no", Store.s(d, "pseq"));
					body.addProperty("wseq_no", Store.s(d, "wseq"));
					body.addProperty("wrseq_no", Store.s(d, "id"));
					body.addProperty("subject", Store.s(d, "subject"));
					body.addProperty("content", Store.s(d, "content"));
					body.addProperty("reg_date", Store.s(d, "reg_date"));
					body.addProperty("user_name", name(store, Store.s(d, "writer")));
					body.addProperty("is_self", a.id.equals(Store.s(d, "writer")));
					body.add("file_list", files(store, arr(d, "files"), "waseq"));
					JsonObject rows = new JsonObject();
					rows.add("pds", body);
					rows.add("reply", comments(store, d, "", 0, a));
					JsonObject o = Req.ok();
					o.add("attr", attr(store, store.find(PROJECTS, Store.s(d, "pseq")), a));
					o.add("rows", rows);
					req.json(o);
				}
			}
		});
		r.on("GET", "/ngw/project/pds/write", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject form = new JsonObject();
				if ("edit".equals(req.str("mode"))) {
					JsonObject d = pds(req, store, a);
					if (d == null) {
						return;
					}
					if (!a.id.equals(Store.s(d, "writer"))) {
						req.json(Req.fail("Only the reference's writer may edit it."));
						return;
					}
					form.addProperty("subject", Store.s(d, "subject"));
					form.addProperty("content", Store.s(d, "content"));
					form.add("file_list", files(store, arr(d, "files"), "waseq"));
				} else {
					JsonObject w = activity(req, store, a);
					if (w == null || writable(req, store, a, store.find(PROJECTS, Store.s(w, "pseq"))) == null) {
						return;
					}
					form.add("file_list", new JsonArray());
				}
				req.json(form(form));
			}
		});
		r.on("POST", "/ngw/project/pds/save", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				savePds(req, store, a);
			}
		});
		r.on("GET", "/ngw/project/pds/reply", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject d = pds(req, store, a);
				if (d == null) {
					return;
				}
				JsonObject form = new JsonObject();
				form.add("file_list", new JsonArray());
				if ("edit".equals(req.str("mode"))) {
					JsonObject c = own(req, byKey(arr(d, "replies"), "rtseq", req.str("rtseq")), a);
					if (c == null) {
						return;
					}
					form.addProperty("content", Store.s(c, "content"));
					form.add("file_list", files(store, arr(c, "files"), "waseq"));
				}
				req.json(form(form));
			}
		});
		r.on("POST", "/ngw/project/pds/rsave", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				savePdsComment(req, store, a);
			}
		});
		r.on("POST", "/ngw/project/pds/delete", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject d = pds(req, store, a);
				if (d != null && own(req, d, a) != null) {
					removeFiles(store, arr(d, "files"));
					for (JsonElement e : arr(d, "replies")) {
						removeFiles(store, arr(e.getAsJsonObject(), "files"));
					}
					store.remove(PDS, Store.s(d, "id"));
					req.json(Req.ok());
				}
			}
		});
		r.on("GET", "/ngw/project/pds/delfile", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject d = pds(req, store, a);
				if (d != null) {
					JsonObject holder = "reply".equals(req.str("mode")) ? byKey(arr(d, "replies"), "rtseq", req.str("rtseq")) : d;
					deleteFile(req, store, own(req, holder, a), "waseq");
				}
			}
		});
		r.on("GET", "/ngw/project/pds/download", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject d = pds(req, store, a);
				if (d != null) {
					download(req, store, d, "waseq");
				}
			}
		});
		// ---- tickets ----
		r.on("GET", "/ngw/project/ticket/list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = readable(req, store, a);
				if (p != null) {
					List<JsonObject> tickets = of(store, TICKETS, p);
					Collections.reverse(tickets);
					JsonArray rows = new JsonArray();
					for (JsonObject t : page(req, tickets)) {
						int status = number(Store.s(t, "status"), 1);
						JsonObject o = new JsonObject();
						o.addProperty("seq_no", Store.s(t, "pseq"));
						o.addProperty("tseq_no", Store.s(t, "id"));
						o.addProperty("subject", Store.s(t, "subject"));
						o.addProperty("priority", Store.s(t, "prior"));
						o.addProperty("status", String.valueOf(status));
						o.addProperty("status_msg", TICKET_STATUS[status]);
						o.addProperty("reg_date", Store.s(t, "reg_date"));
						o.addProperty("worker", name(store, Store.s(t, "worker")));
						o.addProperty("is_read", has(arr(t, "read_by"), a.id));
						rows.add(o);
					}
					req.json(paged(attr(store, p, a), rows, tickets.size()));
				}
			}
		});
		r.on("GET", "/ngw/project/ticket/view", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject t = ticket(store, req, a, req.str("tseq"));
				if (t != null) {
					mark(t, a);
					JsonObject ticket = new JsonObject();
					ticket.addProperty("seq_no", Store.s(t, "pseq"));
					ticket.addProperty("tseq_no", Store.s(t, "id"));
					ticket.addProperty("subject", Store.s(t, "subject"));
					ticket.addProperty("content", Store.s(t, "content"));
					ticket.addProperty("ttype", Store.s(t, "ttype"));
					ticket.addProperty("priority", Store.s(t, "prior"));
					ticket.addProperty("status", TICKET_STATUS[number(Store.s(t, "status"), 1)]);
					ticket.addProperty("worker", name(store, Store.s(t, "worker")));
					ticket.addProperty("reg_date", Store.s(t, "reg_date"));
					ticket.addProperty("user_name", name(store, Store.s(t, "writer")));
					ticket.addProperty("is_self", a.id.equals(Store.s(t, "writer")));
					ticket.add("file_list", files(store, arr(t, "files"), "taseq"));
					JsonArray replies = new JsonArray();
					replies(store, t, "", 0, a, replies);
					JsonObject rows = new JsonObject();
					rows.add("ticket", ticket);
					rows.add("reply", replies);
					JsonObject o = Req.ok();
					o.add("attr", attr(store, store.find(PROJECTS, Store.s(t, "pseq")), a));
					o.add("rows", rows);
					req.json(o);
				}
			}
		});
		r.on("GET", "/ngw/project/ticket/timeline/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject t = ticket(store, req, a, segment(req, "tseq"));
				if (t != null) {
					JsonObject o = Req.ok();
					o.add("rows", arr(t, "timeline"));
					req.json(o);
				}
			}
		});
		r.on("GET", "/ngw/project/ticket/write", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = readable(req, store, a);
				if (p == null || writable(req, store, a, p) == null) {
					return;
				}
				JsonObject form = new JsonObject();
				form.addProperty("is_mail", true);
				form.add("user_list", users(store, members(p)));
				form.add("file_list", new JsonArray());
				if ("edit".equals(req.str("mode"))) {
					JsonObject t = own(req, ticket(store, req, a, req.str("tseq")), a);
					if (t == null) {
						return;
					}
					form.addProperty("subject", Store.s(t, "subject"));
					form.addProperty("ttype", Store.s(t, "ttype"));
					form.addProperty("content", Store.s(t, "content"));
					form.add("file_list", files(store, arr(t, "files"), "taseq"));
				}
				req.json(form(form));
			}
		});
		r.on("POST", "/ngw/project/ticket/save", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				saveTicket(req, store, a);
			}
		});
		r.on("GET", "/ngw/project/ticket/reply", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject t = ticket(store, req, a, req.str("tseq"));
				if (t == null || writable(req, store, a, store.find(PROJECTS, Store.s(t, "pseq"))) == null) {
					return;
				}
				JsonObject form = new JsonObject();
				form.addProperty("subject", Store.s(t, "subject"));
				form.addProperty("ttype", Store.s(t, "ttype"));
				form.addProperty("prior", number(Store.s(t, "prior"), 3));
				form.addProperty("workno", index(store.account(Store.s(t, "worker"))));
				form.addProperty("status", number(Store.s(t, "status"), 1));
				form.add("user_list", users(store, members(store.find(PROJECTS, Store.s(t, "pseq")))));
				form.add("file_list", new JsonArray());
				if ("edit".equals(req.str("mode"))) {
					JsonObject c = own(req, byKey(arr(t, "replies"), "trseq", req.str("trseq")), a);
					if (c == null) {
						return;
					}
					form.addProperty("content", Store.s(c, "comment"));
					form.add("file_list", files(store, arr(c, "files"), "taseq"));
				}
				req.json(form(form));
			}
		});
		r.on("POST", "/ngw/project/ticket/rsave", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				saveTicketReply(req, store, a);
			}
		});
		r.on("POST", "/ngw/project/ticket/rdelete", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject t = ticket(store, req, a, req.str("tseq"));
				if (t == null) {
					return;
				}
				JsonObject c = own(req, byKey(arr(t, "replies"), "trseq", req.str("trseq")), a);
				if (c == null) {
					return;
				}
				if (byKey(arr(t, "replies"), "parent", Store.s(c, "trseq")) != null) {
					req.json(Req.fail("A reply that was answered cannot be deleted."));
					return;
				}
				removeFiles(store, arr(c, "files"));
				arr(t, "replies").remove(c);
				req.json(Req.ok());
			}
		});
		r.on("POST", "/ngw/project/ticket/delete", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject t = own(req, ticket(store, req, a, req.str("tseq")), a);
				if (t == null) {
					return;
				}
				if (arr(t, "replies").size() > 0) {
					req.json(Req.fail("A ticket with replies cannot be deleted."));
					return;
				}
				removeFiles(store, arr(t, "files"));
				store.remove(TICKETS, Store.s(t, "id"));
				req.json(Req.ok());
			}
		});
		r.on("GET", "/ngw/project/ticket/delfile", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject t = ticket(store, req, a, req.str("tseq"));
				if (t != null) {
					JsonObject holder = "reply".equals(req.str("mode")) ? byKey(arr(t, "replies"), "trseq", req.str("trseq")) : t;
					deleteFile(req, store, own(req, holder, a), "taseq");
				}
			}
		});
		r.on("GET", "/ngw/project/ticket/download", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject t = ticket(store, req, a, req.str("tseq"));
				if (t != null) {
					download(req, store, t, "taseq");
				}
			}
		});
		r.on("POST", "/ngw/common/talmelio_save?module=project", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = readable(req, store, a);
				if (p == null) {
					return;
				}
				String module = "pds".equals(req.str("type")) ? PDS : TICKETS;
				Store.StoredFile f = null;
				for (JsonObject item : of(store, module, p)) {
					f = f != null ? f : fileOf(store, item, req.str("file_no"));
				}
				if (f == null) {
					req.json(Req.fail("No such file."));
				} else if (!Files.hasCloud(store, a)) {
					req.json(Req.fail("You have no cloud disk."));
				} else {
					Files.toCloud(store, a, f.name, f.id);
					req.json(ok("The file was saved to the cloud disk."));
				}
			}
		});
		// ---- teams ----
		r.on("GET", "/ngw/project/team/progress/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = readable(store, req, a, segment(req, "pseq"));
				if (p != null) {
					JsonArray rows = new JsonArray();
					for (JsonObject team : of(store, TEAMS, p)) {
						int total = 0;
						int done = 0;
						int sum = 0;
						for (JsonObject w : of(store, WORKS, p)) {
							if (!bool(w, "notice") && shares(arr(w, "charge"), arr(team, "users"))) {
								total++;
								int percent = percent(w);
								sum += percent;
								done += percent == 100 ? 1 : 0;
							}
						}
						JsonObject o = new JsonObject();
						o.addProperty("ptseq", Store.s(team, "id"));
						o.addProperty("name", Store.s(team, "name"));
						o.addProperty("total_user", arr(team, "users").size());
						o.addProperty("total_work", total);
						o.addProperty("complete_work", done);
						o.addProperty("work_status", total == 0 ? 0 : sum / total);
						rows.add(o);
					}
					JsonObject o = Req.ok();
					o.add("rows", rows);
					req.json(o);
				}
			}
		});
		r.on("GET", "/ngw/project/team/list/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = readable(store, req, a, segment(req, "pseq"));
				if (p != null) {
					JsonArray rows = new JsonArray();
					for (JsonObject team : of(store, TEAMS, p)) {
						JsonArray people = new JsonArray();
						for (JsonElement e : arr(team, "users")) {
							Store.Account u = store.account(e.getAsString());
							JsonObject o = new JsonObject();
							o.addProperty("ucn", u.cn);
							o.addProperty("no", u.no);
							o.addProperty("username", u.name);
							o.addProperty("longname", u.name + " (" + u.position + ")");
							people.add(o);
						}
						JsonObject o = new JsonObject();
						o.addProperty("ptseq", Store.s(team, "id"));
						o.addProperty("name", Store.s(team, "name"));
						o.addProperty("comment", Store.s(team, "comment"));
						o.add("team_user", people);
						rows.add(o);
					}
					JsonObject project = new JsonObject();
					project.addProperty("pseq", Store.s(p, "id"));
					project.addProperty("subject", Store.s(p, "subject"));
					JsonObject o = Req.ok();
					o.add("project", project);
					o.add("rows", rows);
					req.json(o);
				}
			}
		});
		r.on("GET", "/ngw/project/team/delete/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = readable(store, req, a, segment(req, "pseq"));
				JsonObject team = store.find(TEAMS, segment(req, "ptseq"));
				if (p == null) {
					return;
				}
				if (team == null || !Store.s(p, "id").equals(Store.s(team, "pseq"))) {
					req.json(Req.fail("No such team."));
				} else if (!manager(p, a)) {
					req.json(Req.fail("Only the project's managers may delete a team."));
				} else {
					store.remove(TEAMS, Store.s(team, "id"));
					req.json(ok("The team was deleted."));
				}
			}
		});
		r.on("GET", "/ngw/project/team/user/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = readable(store, req, a, segment(req, "pseq"));
				if (p != null) {
					JsonArray rows = new JsonArray();
					for (Store.Account u : accounts(store, members(p))) {
						JsonObject o = new JsonObject();
						o.addProperty("selected", false);
						o.addProperty("index", index(u));
						o.addProperty("cn", u.cn);
						o.addProperty("userno", u.no);
						o.addProperty("name", u.name);
						o.addProperty("username", u.name);
						o.addProperty("longname", u.name + " (" + u.position + ")");
						o.addProperty("position", u.position);
						rows.add(o);
					}
					JsonObject o = Req.ok();
					o.add("rows", rows);
					req.json(o);
				}
			}
		});
		r.on("POST", "/ngw/project/team/save", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = readable(req, store, a);
				JsonArray users = ids(store, req.str("team_roster"));
				if (p == null) {
					return;
				}
				if (!manager(p, a)) {
					req.json(Req.fail("Only the project's managers may make teams."));
				} else if (req.str("team_name").trim().isEmpty() || users.size() == 0) {
					req.json(Req.fail("A team needs a name and members."));
				} else {
					JsonObject team = new JsonObject();
					team.addProperty("pseq", Store.s(p, "id"));
					team.addProperty("name", req.str("team_name"));
					team.addProperty("comment", req.str("team_comment"));
					team.add("users", users);
					store.add(TEAMS, team);
					req.json(ok("The team was saved."));
				}
			}
		});
	}

	// ---- folders, lists, search ----

	private static JsonArray folders(Store store, String parent) {
		JsonArray out = new JsonArray();
		for (JsonObject f : store.items(FOLDERS)) {
			if (parent.equals(Store.s(f, "parent"))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", Store.s(f, "id"));
				o.addProperty("text", Store.s(f, "text"));
				JsonArray children = folders(store, Store.s(f, "id"));
				o.addProperty("leaf", children.size() == 0);
				o.add("children", children);
				out.add(o);
			}
		}
		return out;
	}

	private static JsonObject userAttr(Store store, Store.Account a) {
		JsonObject attr = new JsonObject();
		attr.addProperty("is_writer", seeded(store, "writers", a));
		attr.addProperty("is_admin", seeded(store, "admins", a));
		attr.addProperty("is_user_writer", true);
		return attr;
	}

	/**
	 * type 1: the folder's subfolders and its projects in progress (folder "0_0": the top folders and
	 * all projects in progress); 2: my projects in progress; 3: in progress past their end (closed);
	 * 4: holding; 0: completed.
	 */
	private static void list(Req req, Store store, Store.Account a) throws Exception {
		String id = req.str("id");
		String type = req.str("type");
		String today = store.now("yyyy-MM-dd");
		JsonArray rows = new JsonArray();
		for (JsonObject p : store.items(PROJECTS)) {
			int status = number(Store.s(p, "status"), 1);
			boolean ended = ended(p, today);
			boolean in;
			if ("1".equals(type)) {
				in = status == 1 && !ended && ("0_0".equals(id) || id.equals(Store.s(p, "folder")));
			} else if ("2".equals(type)) {
				in = status == 1 && !ended && (has(arr(p, "charge"), a.id) || has(arr(p, "part"), a.id)
						|| a.id.equals(Store.s(p, "writer")));
			} else if ("3".equals(type)) {
				in = status == 1 && ended;
			} else if ("4".equals(type)) {
				in = status == 0;
			} else {
				in = "0".equals(type) && status == 2;
			}
			if (in && member(store, p, a)) {
				rows.add(projectRow(store, p, a, today));
			}
		}
		JsonObject o = Req.ok();
		o.add("attr", userAttr(store, a));
		o.add("rows", rows);
		o.add("folders", "1".equals(type) ? folders(store, "0_0".equals(id) ? "" : id) : new JsonArray());
		req.json(o);
	}

	private static JsonObject projectRow(Store store, JsonObject p, Store.Account a, String today) {
		int works = 0;
		int newWorks = 0;
		for (JsonObject w : of(store, WORKS, p)) {
			works++;
			newWorks += has(arr(w, "read_by"), a.id) ? 0 : 1;
		}
		int tickets = 0;
		int newTickets = 0;
		for (JsonObject t : of(store, TICKETS, p)) {
			tickets++;
			newTickets += has(arr(t, "read_by"), a.id) ? 0 : 1;
		}
		JsonObject o = new JsonObject();
		o.addProperty("seq_no", Store.s(p, "id"));
		o.addProperty("code_name", Store.s(p, "code_name"));
		o.addProperty("subject", Store.s(p, "subject"));
		o.addProperty("start_date", Store.s(p, "start_date"));
		o.addProperty("end_date", Store.s(p, "end_date"));
		o.addProperty("reg_date", Store.s(p, "reg_date"));
		o.addProperty("present_user", names(store, arr(p, "charge")));
		o.addProperty("work_count", works);
		o.addProperty("work_new_count", newWorks);
		o.addProperty("ticket_count", tickets);
		o.addProperty("ticket_new_count", newTickets);
		o.addProperty("percent", percent(store, p));
		o.addProperty("status_msg", STATUS[number(Store.s(p, "status"), 1)]);
		o.addProperty("is_finish", ended(p, today));
		o.addProperty("is_read", has(arr(p, "read_by"), a.id));
		return o;
	}

	/** ptype p projects, w works, t tickets, c ticket replies, b references: those whose text holds the keyword. */
	private static void search(Req req, Store store, Store.Account a) throws Exception {
		String type = req.str("ptype");
		String keyword = req.str("keyword").trim().toLowerCase(Locale.ROOT);
		JsonArray rows = new JsonArray();
		for (JsonObject p : store.items(PROJECTS)) {
			if (!member(store, p, a)) {
				continue;
			}
			if ("p".equals(type) && holds(p, "subject", keyword)) {
				rows.add(found(p, "p", "Project", p, p, null, a));
			}
			for (JsonObject w : "w".equals(type) ? of(store, WORKS, p) : new ArrayList<JsonObject>()) {
				if (holds(w, "subject", keyword) || holds(w, "comment", keyword)) {
					rows.add(found(p, "w", "Activity", w, w, null, a));
				}
			}
			for (JsonObject t : "t".equals(type) || "c".equals(type) ? of(store, TICKETS, p) : new ArrayList<JsonObject>()) {
				if ("t".equals(type) && (holds(t, "subject", keyword) || holds(t, "content", keyword))) {
					rows.add(found(p, "t", "Ticket", t, t, null, a));
				}
				for (JsonElement e : "c".equals(type) ? arr(t, "replies") : new JsonArray()) {
					if (holds(e.getAsJsonObject(), "comment", keyword)) {
						rows.add(found(p, "c", "Ticket reply", e.getAsJsonObject(), t, null, a));
					}
				}
			}
			for (JsonObject d : "b".equals(type) ? of(store, PDS, p) : new ArrayList<JsonObject>()) {
				if (holds(d, "subject", keyword) || holds(d, "content", keyword)) {
					rows.add(found(p, "b", "Reference", d, store.find(WORKS, Store.s(d, "wseq")), d, a));
				}
			}
		}
		JsonObject o = Req.ok();
		o.add("rows", rows);
		req.json(o);
	}

	/** A search row: what opens it (pseq, wtseq, wtrseq) and how it is shown. */
	private static JsonObject found(JsonObject p, String type, String typeName, JsonObject hit, JsonObject second,
			JsonObject third, Store.Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("ptype", type);
		o.addProperty("type_name", typeName);
		o.addProperty("pseq", Store.s(p, "id"));
		o.addProperty("wtseq", Store.s(second, "id"));
		o.addProperty("wtrseq", third == null ? "" : Store.s(third, "id"));
		o.addProperty("subject", hit.has("subject") ? Store.s(hit, "subject") : Store.s(hit, "comment"));
		o.addProperty("regdate", Store.s(hit, "reg_date"));
		o.addProperty("is_read", has(arr(hit, "read_by"), a.id));
		return o;
	}

	// ---- projects ----

	private static JsonObject detail(Store store, JsonObject p) {
		int status = number(Store.s(p, "status"), 1);
		JsonObject o = new JsonObject();
		o.addProperty("pseq", Store.s(p, "id"));
		o.addProperty("subject", Store.s(p, "subject"));
		o.addProperty("code_name", Store.s(p, "code_name"));
		o.addProperty("comment", Store.s(p, "comment"));
		o.addProperty("start_date", Store.s(p, "start_date"));
		o.addProperty("end_date", Store.s(p, "end_date"));
		o.addProperty("reg_date", Store.s(p, "reg_date"));
		o.addProperty("user_name", name(store, Store.s(p, "writer")));
		o.addProperty("percent", percent(store, p));
		o.addProperty("status_msg", STATUS[status]);
		o.addProperty("is_complete", status == 2);
		o.addProperty("is_defer", status == 0);
		o.add("charge_user", users(store, arr(p, "charge")));
		o.add("part_user", users(store, arr(p, "part")));
		o.add("read_user", users(store, arr(p, "read")));
		return o;
	}

	private static void projectForm(Req req, Store store, Store.Account a) throws Exception {
		JsonObject form = new JsonObject();
		form.addProperty("date_format", "yyyy-MM-dd");
		form.addProperty("is_mail", true);
		form.addProperty("is_sms", false);
		if ("edit".equals(req.str("mode"))) {
			JsonObject p = readable(req, store, a);
			if (p == null) {
				return;
			}
			if (!manager(p, a)) {
				req.json(Req.fail("Only the project's managers may edit it."));
				return;
			}
			JsonObject folder = store.find(FOLDERS, Store.s(p, "folder"));
			form.addProperty("folder_no", Store.s(p, "folder"));
			form.addProperty("folder_name", Store.s(folder, "text"));
			for (String key : new String[] { "subject", "code_name", "comment", "start_date", "end_date", "guest_id", "guest_pass" }) {
				form.addProperty(key, Store.s(p, key));
			}
			form.add("charge_user", users(store, arr(p, "charge")));
			form.add("part_user", users(store, arr(p, "part")));
			form.add("read_user", users(store, arr(p, "read")));
		} else if (!seeded(store, "writers", a)) {
			req.json(Req.fail("You may not create projects."));
			return;
		}
		req.json(form(form));
	}

	private static void saveProject(Req req, Store store, Store.Account a) throws Exception {
		boolean edit = "edit".equals(req.str("mode"));
		JsonObject p;
		if (edit) {
			p = readable(req, store, a);
			if (p == null) {
				return;
			}
			if (!manager(p, a)) {
				req.json(Req.fail("Only the project's managers may edit it."));
				return;
			}
		} else if (!seeded(store, "writers", a)) {
			req.json(Req.fail("You may not create projects."));
			return;
		} else {
			p = new JsonObject();
		}
		JsonArray charge = ids(store, req.str("charge"));
		boolean term = "1".equals(req.str("is_term"));
		String start = req.str("start_date");
		String end = req.str("end_date");
		if (store.find(FOLDERS, req.str("folder_no")) == null) {
			req.json(Req.fail("Please choose a folder."));
		} else if (req.str("subject").trim().isEmpty()) {
			req.json(Req.fail("Please enter the project name."));
		} else if (charge.size() == 0) {
			req.json(Req.fail("Please choose the person in charge."));
		} else if (term && (start.isEmpty() || end.isEmpty() || start.compareTo(end) > 0)) {
			req.json(Req.fail("The period is not valid."));
		} else {
			p.addProperty("folder", req.str("folder_no"));
			p.addProperty("subject", req.str("subject"));
			p.addProperty("code_name", req.str("code_name"));
			p.addProperty("comment", req.str("comment"));
			p.addProperty("start_date", term ? start : "");
			p.addProperty("end_date", term ? end : "");
			p.addProperty("guest_id", req.str("guest_id"));
			p.addProperty("guest_pass", req.str("guest_pass"));
			p.add("charge", charge);
			p.add("part", ids(store, req.str("part")));
			p.add("read", ids(store, req.str("read")));
			if (!edit) {
				p.addProperty("writer", a.id);
				p.addProperty("status", 1);
				p.addProperty("reg_date", store.now("yyyy-MM-dd"));
				store.add(PROJECTS, p);
			}
			JsonObject o = Req.ok();
			o.addProperty("mode", edit ? "edit" : "add");
			o.addProperty("pseq", Store.s(p, "id"));
			req.json(o);
		}
	}

	// ---- works ----

	private static JsonObject workRow(Store store, JsonObject w, Store.Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("seq_no", Store.s(w, "pseq"));
		o.addProperty("wseq_no", Store.s(w, "id"));
		o.addProperty("subject", Store.s(w, "subject"));
		o.addProperty("status", String.valueOf(percent(w)));
		o.addProperty("reg_date", Store.s(w, "reg_date"));
		o.addProperty("user_name", name(store, Store.s(w, "writer")));
		o.addProperty("present_user", names(store, arr(w, "charge")));
		o.add("workers", workers(store, arr(w, "charge")));
		o.addProperty("notice", bool(w, "notice"));
		o.addProperty("memo", arr(w, "memos").size());
		o.addProperty("is_read", has(arr(w, "read_by"), a.id));
		o.addProperty("is_self", a.id.equals(Store.s(w, "writer")));
		return o;
	}

	private static JsonObject workDetail(Store store, JsonObject w, Store.Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("seq_no", Store.s(w, "pseq"));
		o.addProperty("wseq_no", Store.s(w, "id"));
		o.addProperty("subject", Store.s(w, "subject"));
		o.addProperty("content", Store.s(w, "comment"));
		o.addProperty("reg_date", Store.s(w, "reg_date"));
		o.addProperty("user_name", name(store, Store.s(w, "writer")));
		o.addProperty("notice", bool(w, "notice"));
		o.addProperty("is_worker", has(arr(w, "charge"), a.id));
		o.addProperty("wpercent", percent(w));
		o.addProperty("upercent", progress(w, a.id));
		o.add("workers", workers(store, arr(w, "charge")));
		return o;
	}

	/** mode add / edit / del a memo, or status: the user's progress on the work. */
	private static void saveMemo(Req req, Store store, Store.Account a) throws Exception {
		JsonObject w = activity(req, store, a);
		if (w == null || writable(req, store, a, store.find(PROJECTS, Store.s(w, "pseq"))) == null) {
			return;
		}
		String mode = req.str("mode");
		if ("status".equals(mode)) {
			int percent = number(req.str("status"), -1);
			if (!has(arr(w, "charge"), a.id)) {
				req.json(Req.fail("Only the activity's persons in charge report progress."));
			} else if (percent < 0 || percent > 100) {
				req.json(Req.fail("The progress runs from 0 to 100."));
			} else {
				if (!w.has("progress")) {
					w.add("progress", new JsonObject());
				}
				w.getAsJsonObject("progress").addProperty(a.id, percent);
				req.json(Req.ok());
			}
			return;
		}
		if ("add".equals(mode)) {
			if (req.str("memo").trim().isEmpty()) {
				req.json(Req.fail("Please enter a memo."));
				return;
			}
			JsonObject m = new JsonObject();
			m.addProperty("mseq", store.nextId());
			m.addProperty("user", a.id);
			m.addProperty("memo", req.str("memo"));
			m.addProperty("reg_date", store.now("yyyy-MM-dd HH:mm"));
			arr(w, "memos").add(m);
			req.json(Req.ok());
			return;
		}
		JsonObject m = own(req, byKey(arr(w, "memos"), "mseq", req.str("mseq")), a);
		if (m == null) {
			return;
		}
		if ("del".equals(mode)) {
			arr(w, "memos").remove(m);
		} else {
			m.addProperty("memo", req.str("memo"));
		}
		req.json(Req.ok());
	}

	private static void workForm(Req req, Store store, Store.Account a) throws Exception {
		JsonObject p = readable(req, store, a);
		if (p == null) {
			return;
		}
		if (!manager(p, a) || number(Store.s(p, "status"), 1) != 1) {
			req.json(Req.fail("Only the managers of a project in progress write its activities."));
			return;
		}
		JsonObject form = new JsonObject();
		form.addProperty("notice", "1".equals(req.str("notice")));
		form.addProperty("date_format", "yyyy-MM-dd");
		form.addProperty("is_mail", true);
		form.addProperty("is_sms", false);
		form.add("user_list", users(store, members(p)));
		if ("edit".equals(req.str("mode"))) {
			JsonObject w = activity(req, store, a);
			if (w == null) {
				return;
			}
			form.addProperty("subject", Store.s(w, "subject"));
			form.addProperty("comment", Store.s(w, "comment"));
			form.addProperty("notice", bool(w, "notice"));
			form.add("work_user", users(store, arr(w, "charge")));
		}
		req.json(form(form));
	}

	private static void saveWork(Req req, Store store, Store.Account a) throws Exception {
		JsonObject p = readable(req, store, a);
		if (p == null) {
			return;
		}
		boolean edit = "edit".equals(req.str("mode"));
		JsonObject w = edit ? activity(req, store, a) : new JsonObject();
		if (w == null) {
			return;
		}
		boolean notice = edit ? bool(w, "notice") : "1".equals(req.str("notice"));
		JsonArray charge = ids(store, req.str("charge"));
		if (!manager(p, a) || number(Store.s(p, "status"), 1) != 1) {
			req.json(Req.fail("Only the managers of a project in progress write its activities."));
		} else if (req.str("subject").trim().isEmpty()) {
			req.json(Req.fail("Please enter the activity's name."));
		} else if (!notice && charge.size() == 0) {
			req.json(Req.fail("Please choose the person in charge."));
		} else {
			w.addProperty("subject", req.str("subject"));
			w.addProperty("comment", req.str("comment"));
			w.add("charge", charge);
			if (!edit) {
				w.addProperty("pseq", Store.s(p, "id"));
				w.addProperty("writer", a.id);
				w.addProperty("notice", notice);
				w.addProperty("reg_date", store.now("yyyy-MM-dd"));
				store.add(WORKS, w);
			}
			JsonObject o = Req.ok();
			o.addProperty("mode", edit ? "edit" : "add");
			req.json(o);
		}
	}

	/** The project's activity status: its figures, then each person in charge with their works. */
	private static JsonObject status(Store store, JsonObject p) {
		List<JsonObject> works = new ArrayList<JsonObject>();
		for (JsonObject w : of(store, WORKS, p)) {
			if (!bool(w, "notice")) {
				works.add(w);
			}
		}
		int complete = 0;
		JsonArray people = new JsonArray();
		for (JsonObject w : works) {
			complete += percent(w) == 100 ? 1 : 0;
			for (JsonElement e : arr(w, "charge")) {
				if (!has(people, e.getAsString())) {
					people.add(e.getAsString());
				}
			}
		}
		JsonArray assign = new JsonArray();
		for (Store.Account u : accounts(store, people)) {
			JsonArray list = new JsonArray();
			for (JsonObject w : works) {
				if (has(arr(w, "charge"), u.id)) {
					JsonObject o = new JsonObject();
					o.addProperty("subject", Store.s(w, "subject"));
					o.addProperty("status", progress(w, u.id));
					list.add(o);
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("work_no", u.no);
			o.addProperty("work_cn", u.cn);
			o.addProperty("work_username", u.name);
			o.addProperty("work_longname", u.name + " (" + u.position + ")");
			o.add("work_list", list);
			assign.add(o);
		}
		JsonObject rows = new JsonObject();
		rows.addProperty("subject", Store.s(p, "subject"));
		if (!Store.s(p, "start_date").isEmpty()) {
			rows.addProperty("start_date", Store.s(p, "start_date"));
			rows.addProperty("end_date", Store.s(p, "end_date"));
		}
		rows.addProperty("is_period", !Store.s(p, "start_date").isEmpty());
		rows.addProperty("total_user", members(p).size());
		rows.addProperty("percent", percent(store, p));
		rows.addProperty("status_title", STATUS[number(Store.s(p, "status"), 1)]);
		rows.add("charge_user", rosterUsers(store, arr(p, "charge")));
		rows.add("part_user", rosterUsers(store, arr(p, "part")));
		rows.addProperty("total_work", works.size());
		rows.addProperty("complete_work", complete);
		rows.add("assign_list", assign);
		return rows;
	}

	// ---- references ----

	/** The nested comments under parent, each with its children in reply_data. */
	private static JsonArray comments(Store store, JsonObject d, String parent, int depth, Store.Account a) {
		JsonArray out = new JsonArray();
		for (JsonElement e : arr(d, "replies")) {
			JsonObject c = e.getAsJsonObject();
			if (parent.equals(Store.s(c, "parent"))) {
				JsonArray children = comments(store, d, Store.s(c, "rtseq"), depth + 1, a);
				JsonObject o = new JsonObject();
				o.addProperty("rtseq_no", Store.s(c, "rtseq"));
				o.addProperty("ptseq_no", parent);
				o.addProperty("wrseq_no", Store.s(d, "id"));
				o.addProperty("content", Store.s(c, "content"));
				o.addProperty("reg_date", Store.s(c, "reg_date"));
				o.addProperty("user_name", name(store, Store.s(c, "user")));
				o.addProperty("is_self", a.id.equals(Store.s(c, "user")));
				o.addProperty("depth", String.valueOf(depth));
				o.addProperty("is_child", children.size() > 0);
				o.add("file_list", files(store, arr(c, "files"), "waseq"));
				o.add("reply_data", children);
				out.add(o);
			}
		}
		return out;
	}

	private static void savePds(Req req, Store store, Store.Account a) throws Exception {
		boolean edit = "edit".equals(req.str("mode"));
		JsonObject w = activity(req, store, a);
		JsonObject d = edit ? own(req, pds(req, store, a), a) : new JsonObject();
		if (w == null || d == null || writable(req, store, a, store.find(PROJECTS, Store.s(w, "pseq"))) == null) {
			return;
		}
		if (req.str("subject").trim().isEmpty()) {
			req.json(Req.fail("Please enter the reference's subject."));
			return;
		}
		d.addProperty("subject", req.str("subject"));
		d.addProperty("content", req.str("content"));
		if (!edit) {
			d.addProperty("pseq", Store.s(w, "pseq"));
			d.addProperty("wseq", Store.s(w, "id"));
			d.addProperty("writer", a.id);
			d.addProperty("reg_date", store.now("yyyy-MM-dd HH:mm"));
			store.add(PDS, d);
		}
		upload(req, store, a, d);
		req.json(ok(""));
	}

	/** mode add (a new comment), reply (to comment rtseq), edit (own comment rtseq), del (own comment without answers). */
	private static void savePdsComment(Req req, Store store, Store.Account a) throws Exception {
		JsonObject d = pds(req, store, a);
		if (d == null || writable(req, store, a, store.find(PROJECTS, Store.s(d, "pseq"))) == null) {
			return;
		}
		String mode = req.str("mode");
		JsonArray replies = arr(d, "replies");
		if ("add".equals(mode) || "reply".equals(mode)) {
			String parent = "reply".equals(mode) ? req.str("rtseq") : "";
			if (!parent.isEmpty() && byKey(replies, "rtseq", parent) == null) {
				req.json(Req.fail("No such comment."));
			} else if (req.str("content").replaceAll("<[^>]*>", "").trim().isEmpty()) {
				req.json(Req.fail("Please enter the comment."));
			} else {
				JsonObject c = new JsonObject();
				c.addProperty("rtseq", store.nextId());
				c.addProperty("parent", parent);
				c.addProperty("user", a.id);
				c.addProperty("content", req.str("content"));
				c.addProperty("reg_date", store.now("yyyy-MM-dd HH:mm"));
				replies.add(c);
				upload(req, store, a, c);
				req.json(ok(""));
			}
			return;
		}
		JsonObject c = own(req, byKey(replies, "rtseq", req.str("rtseq")), a);
		if (c == null) {
			return;
		}
		if ("del".equals(mode)) {
			if (byKey(replies, "parent", Store.s(c, "rtseq")) != null) {
				req.json(Req.fail("A comment that was answered cannot be deleted."));
				return;
			}
			removeFiles(store, arr(c, "files"));
			replies.remove(c);
		} else {
			c.addProperty("content", req.str("content"));
			upload(req, store, a, c);
		}
		req.json(ok(""));
	}

	// ---- tickets ----

	private static void saveTicket(Req req, Store store, Store.Account a) throws Exception {
		JsonObject p = readable(req, store, a);
		if (p == null || writable(req, store, a, p) == null) {
			return;
		}
		if ("edit".equals(req.str("mode"))) {
			JsonObject t = own(req, ticket(store, req, a, req.str("tseq")), a);
			if (t != null) {
				t.addProperty("content", req.str("content"));
				upload(req, store, a, t);
				req.json(ok(""));
			}
			return;
		}
		Store.Account worker = byIndex(store, req.str("workno"));
		if (req.str("subject").trim().isEmpty() || req.str("ttype").trim().isEmpty()) {
			req.json(Req.fail("A ticket needs a subject and a type."));
		} else if (worker != null && !members(p).contains(worker.id)) {
			req.json(Req.fail("The worker is not a member of the project."));
		} else {
			JsonObject t = new JsonObject();
			t.addProperty("pseq", Store.s(p, "id"));
			t.addProperty("writer", a.id);
			t.addProperty("subject", req.str("subject"));
			t.addProperty("ttype", req.str("ttype"));
			t.addProperty("prior", req.str("prior"));
			t.addProperty("content", req.str("content"));
			t.addProperty("worker", worker == null ? "" : worker.id);
			t.addProperty("ismail", "1".equals(req.str("ismail")));
			t.addProperty("status", 1);
			t.addProperty("reg_date", store.now("yyyy-MM-dd HH:mm"));
			store.add(TICKETS, t);
			upload(req, store, a, t);
			timeline(t, "", "Opened by " + a.name);
			req.json(ok(""));
		}
	}

	/**
	 * A reply (mode add, or reply to trseq) with its action: 1 keep new, 2 accept (the replier takes
	 * it), 3 close, 4 re-open, 5 assign to workno, 6 keep assigned, 7 keep closed, 8 re-open. The
	 * ticket's changes are kept with the reply and on the timeline. mode edit changes an own reply.
	 */
	private static void saveTicketReply(Req req, Store store, Store.Account a) throws Exception {
		JsonObject t = ticket(store, req, a, req.str("tseq"));
		if (t == null || writable(req, store, a, store.find(PROJECTS, Store.s(t, "pseq"))) == null) {
			return;
		}
		JsonArray replies = arr(t, "replies");
		if ("edit".equals(req.str("mode"))) {
			JsonObject c = own(req, byKey(replies, "trseq", req.str("trseq")), a);
			if (c != null) {
				c.addProperty("comment", req.str("content"));
				upload(req, store, a, c);
				req.json(ok(""));
			}
			return;
		}
		String parent = "reply".equals(req.str("mode")) ? req.str("trseq") : "";
		int action = number(req.str("action"), 0);
		Store.Account worker = action == 2 ? a : action == 5 ? byIndex(store, req.str("workno")) : store.account(Store.s(t, "worker"));
		int[] next = { 0, 1, 2, 3, 4, 2, 2, 3, 4 };
		if (!parent.isEmpty() && byKey(replies, "trseq", parent) == null) {
			req.json(Req.fail("No such reply."));
		} else if (action < 1 || action > 8) {
			req.json(Req.fail("Please choose the ticket's status."));
		} else if (action == 5 && (worker == null || !members(store.find(PROJECTS, Store.s(t, "pseq"))).contains(worker.id))) {
			req.json(Req.fail("Please choose a worker."));
		} else if (req.str("subject").trim().isEmpty() || req.str("ttype").trim().isEmpty()) {
			req.json(Req.fail("A ticket needs a subject and a type."));
		} else {
			JsonObject c = new JsonObject();
			c.addProperty("trseq", store.nextId());
			c.addProperty("parent", parent);
			c.addProperty("user", a.id);
			c.addProperty("comment", req.str("content"));
			c.addProperty("reg_date", store.now("yyyy-MM-dd HH:mm"));
			JsonArray changes = new JsonArray();
			int status = number(Store.s(t, "status"), 1);
			change(changes, "Status", TICKET_STATUS[status], TICKET_STATUS[next[action]]);
			change(changes, "Worker", name(store, Store.s(t, "worker")), worker == null ? "" : worker.name);
			change(changes, "Subject", Store.s(t, "subject"), req.str("subject"));
			change(changes, "Type", Store.s(t, "ttype"), req.str("ttype"));
			change(changes, "Priority", Store.s(t, "prior"), req.str("prior"));
			c.add("changes", changes);
			t.addProperty("status", next[action]);
			t.addProperty("worker", worker == null ? "" : worker.id);
			t.addProperty("subject", req.str("subject"));
			t.addProperty("ttype", req.str("ttype"));
			t.addProperty("prior", req.str("prior"));
			replies.add(c);
			upload(req, store, a, c);
			for (JsonElement e : changes) {
				timeline(t, Store.s(c, "trseq"), a.name + ": " + Store.s(e.getAsJsonObject(), "ctype_text") + " "
						+ Store.s(e.getAsJsonObject(), "status_text"));
			}
			req.json(ok(""));
		}
	}

	private static void change(JsonArray changes, String what, String before, String after) {
		if (!before.equals(after)) {
			JsonObject o = new JsonObject();
			o.addProperty("ctype_text", what);
			o.addProperty("status_text", (before.isEmpty() ? "-" : before) + " \u2192 " + (after.isEmpty() ? "-" : after));
			changes.add(o);
		}
	}

	private static void timeline(JsonObject t, String trseq, String text) {
		JsonObject o = new JsonObject();
		o.addProperty("regtime", System.currentTimeMillis() / 1000);
		o.addProperty("status_text", text);
		o.addProperty("trseq", trseq);
		arr(t, "timeline").add(o);
	}

	/** The ticket's replies under parent, each followed by its answers (depth counts the levels). */
	private static void replies(Store store, JsonObject t, String parent, int depth, Store.Account a, JsonArray out) {
		for (JsonElement e : arr(t, "replies")) {
			JsonObject c = e.getAsJsonObject();
			if (parent.equals(Store.s(c, "parent"))) {
				JsonObject o = new JsonObject();
				o.addProperty("trseq_no", Store.s(c, "trseq"));
				o.addProperty("cuser_text", name(store, Store.s(c, "user")));
				o.addProperty("comment", Store.s(c, "comment"));
				o.addProperty("reg_date", Store.s(c, "reg_date"));
				o.addProperty("is_self", a.id.equals(Store.s(c, "user")));
				o.addProperty("is_child", byKey(arr(t, "replies"), "parent", Store.s(c, "trseq")) != null);
				o.addProperty("depth", String.valueOf(depth));
				o.add("file_list", files(store, arr(c, "files"), "taseq"));
				o.add("change_data", arr(c, "changes"));
				out.add(o);
				replies(store, t, Store.s(c, "trseq"), depth + 1, a, out);
			}
		}
	}

	// ---- files ----

	private static void seedFiles(Store store, JsonObject holder) {
		JsonArray ids = new JsonArray();
		for (JsonElement e : arr(holder, "files")) {
			JsonObject f = e.getAsJsonObject();
			String owner = holder.has("writer") ? Store.s(holder, "writer") : Store.s(holder, "user");
			ids.add(store.addFile("project-" + Store.s(holder, "id"), owner, Store.s(f, "name"), "text/plain", null,
					Store.s(f, "text").getBytes(Req.UTF8)).id);
		}
		holder.add("files", ids);
	}

	/** Keeps the files of a multipart save, and its web-disk files ("talmelio0"...), with the item (or comment) they came with. */
	private static void upload(Req req, Store store, Store.Account a, JsonObject holder) throws Exception {
		for (Req.Part part : req.files()) {
			arr(holder, "files").add(store.addFile("project-" + Store.s(holder, "id"), a.id,
					URLDecoder.decode(part.filename, "UTF-8"), part.contentType, part.params, part.data).id);
		}
		for (Store.StoredFile f : WebDisk.linked(req, store, a, "project-" + Store.s(holder, "id"), "talmelio", 0)) {
			arr(holder, "files").add(f.id);
		}
	}

	/** Files as the app lists them: the id under key (waseq for references, taseq for tickets). */
	private static JsonArray files(Store store, JsonArray ids, String key) {
		JsonArray out = new JsonArray();
		for (JsonElement e : ids) {
			Store.StoredFile f = store.file(e.getAsString());
			if (f != null) {
				JsonObject o = new JsonObject();
				o.addProperty(key, f.id);
				o.addProperty("orgname", f.name);
				o.addProperty("filename", f.name);
				o.addProperty("filesize", f.data.length < 1024 ? f.data.length + "B" : f.data.length / 1024 + "KB");
				out.add(o);
			}
		}
		return out;
	}

	/** A file of the item or of one of its comments, or null. */
	private static Store.StoredFile fileOf(Store store, JsonObject item, String id) {
		boolean found = has(arr(item, "files"), id);
		for (JsonElement e : arr(item, "replies")) {
			found |= has(arr(e.getAsJsonObject(), "files"), id);
		}
		return found ? store.file(id) : null;
	}

	private static void download(Req req, Store store, JsonObject item, String key) throws Exception {
		Store.StoredFile f = fileOf(store, item, req.str("file"));
		if (f == null) {
			req.status(404).text("No such file.");
		} else {
			req.file(f.contentType, f.data, f.name);
		}
	}

	private static void deleteFile(Req req, Store store, JsonObject holder, String key) throws Exception {
		if (holder == null) {
			return;
		}
		JsonArray files = arr(holder, "files");
		for (int i = 0; i < files.size(); i++) {
			if (files.get(i).getAsString().equals(req.str("file"))) {
				files.remove(i);
				store.removeFile(req.str("file"));
				req.json(Req.ok());
				return;
			}
		}
		req.json(Req.fail("No such file."));
	}

	private static void removeFiles(Store store, JsonArray ids) {
		for (JsonElement e : ids) {
			store.removeFile(e.getAsString());
		}
	}

	// ---- who may read and write ----

	/** Whether the user is in a list of the seed's "project_roles" (writers, admins). */
	private static boolean seeded(Store store, String list, Store.Account a) {
		JsonObject roles = store.seed().getAsJsonObject("project_roles");
		return roles != null && roles.has(list) && has(roles.getAsJsonArray(list), a.id);
	}

	/** writer, people in charge, participants, readers (and admins) read a project. */
	private static boolean member(Store store, JsonObject p, Store.Account a) {
		return members(p).contains(a.id) || has(arr(p, "read"), a.id) || seeded(store, "admins", a);
	}

	/** The writer, people in charge and participants, without repeats. */
	private static List<String> members(JsonObject p) {
		List<String> out = new ArrayList<String>();
		out.add(Store.s(p, "writer"));
		for (String key : new String[] { "charge", "part" }) {
			for (JsonElement e : arr(p, key)) {
				if (!out.contains(e.getAsString())) {
					out.add(e.getAsString());
				}
			}
		}
		return out;
	}

	private static boolean manager(JsonObject p, Store.Account a) {
		return a.id.equals(Store.s(p, "writer")) || has(arr(p, "charge"), a.id);
	}

	private static boolean modifier(Store store, JsonObject p, Store.Account a) {
		return a.id.equals(Store.s(p, "writer")) || seeded(store, "admins", a);
	}

	private static JsonObject attr(Store store, JsonObject p, Store.Account a) {
		int status = number(Store.s(p, "status"), 1);
		JsonObject o = new JsonObject();
		o.addProperty("is_modifier", modifier(store, p, a));
		o.addProperty("is_manager", manager(p, a));
		o.addProperty("is_worker", members(p).contains(a.id));
		o.addProperty("is_complete", status == 2);
		o.addProperty("is_defer", status == 0);
		return o;
	}

	/** The project named by pseq if the user may read it; else answers the refusal and gives null. */
	private static JsonObject readable(Req req, Store store, Store.Account a) throws Exception {
		return readable(store, req, a, req.str("pseq"));
	}

	private static JsonObject readable(Store store, Req req, Store.Account a, String pseq) throws Exception {
		JsonObject p = store.find(PROJECTS, pseq);
		if (p == null) {
			req.json(Req.fail("No such project."));
			return null;
		}
		if (!member(store, p, a)) {
			req.json(Req.fail("You may not read this project."));
			return null;
		}
		return p;
	}

	/** The project if the user works in it and it is in progress; else answers the refusal. */
	private static JsonObject writable(Req req, Store store, Store.Account a, JsonObject p) throws Exception {
		if (p == null) {
			return null;
		}
		if (!members(p).contains(a.id)) {
			req.json(Req.fail("Only the project's members may write in it."));
			return null;
		}
		if (number(Store.s(p, "status"), 1) != 1) {
			req.json(Req.fail("The project is not in progress."));
			return null;
		}
		return p;
	}

	/** The work named by wseq in a project the user reads. */
	private static JsonObject activity(Req req, Store store, Store.Account a) throws Exception {
		JsonObject w = store.find(WORKS, req.str("wseq"));
		if (w == null) {
			req.json(Req.fail("No such activity."));
			return null;
		}
		return readable(store, req, a, Store.s(w, "pseq")) == null ? null : w;
	}

	private static JsonObject pds(Req req, Store store, Store.Account a) throws Exception {
		JsonObject d = store.find(PDS, req.str("wrseq"));
		if (d == null) {
			req.json(Req.fail("No such reference."));
			return null;
		}
		return readable(store, req, a, Store.s(d, "pseq")) == null ? null : d;
	}

	private static JsonObject ticket(Store store, Req req, Store.Account a, String tseq) throws Exception {
		JsonObject t = store.find(TICKETS, tseq);
		if (t == null) {
			req.json(Req.fail("No such ticket."));
			return null;
		}
		return readable(store, req, a, Store.s(t, "pseq")) == null ? null : t;
	}

	/** The item (or comment) if the user wrote it; else answers the refusal and gives null. */
	private static JsonObject own(Req req, JsonObject item, Store.Account a) throws Exception {
		if (item == null) {
			req.json(Req.fail("No such item."));
			return null;
		}
		String owner = item.has("writer") ? Store.s(item, "writer") : Store.s(item, "user");
		if (!a.id.equals(owner)) {
			req.json(Req.fail("Only its writer may change it."));
			return null;
		}
		return item;
	}

	// ---- progress ----

	private static int progress(JsonObject w, String user) {
		JsonObject p = w.getAsJsonObject("progress");
		return p != null && p.has(user) ? p.get(user).getAsInt() : 0;
	}

	/** A work's progress: the mean of its persons in charge's. */
	private static int percent(JsonObject w) {
		JsonArray charge = arr(w, "charge");
		int sum = 0;
		for (JsonElement e : charge) {
			sum += progress(w, e.getAsString());
		}
		return charge.size() == 0 ? 0 : sum / charge.size();
	}

	/** A project's progress: the mean of its activities' (notices left out). */
	private static int percent(Store store, JsonObject p) {
		int n = 0;
		int sum = 0;
		for (JsonObject w : of(store, WORKS, p)) {
			if (!bool(w, "notice")) {
				n++;
				sum += percent(w);
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	private static boolean ended(JsonObject p, String today) {
		String end = Store.s(p, "end_date");
		return !end.isEmpty() && end.compareTo(today) < 0;
	}

	// ---- users ----

	static String index(Store.Account u) {
		return u == null ? "" : u.cn + "_" + u.no;
	}

	private static Store.Account byIndex(Store store, String index) {
		for (Store.Account u : store.accounts()) {
			if (index(u).equals(index.trim())) {
				return u;
			}
		}
		return null;
	}

	/** Account ids of "cn_no,cn_no," (unknown ones left out). */
	private static JsonArray ids(Store store, String list) {
		JsonArray out = new JsonArray();
		for (String one : list.split(",")) {
			Store.Account u = byIndex(store, one);
			if (u != null && !has(out, u.id)) {
				out.add(u.id);
			}
		}
		return out;
	}

	private static List<Store.Account> accounts(Store store, Iterable<?> ids) {
		List<Store.Account> out = new ArrayList<Store.Account>();
		for (Object id : ids) {
			Store.Account u = store.account(id instanceof JsonElement ? ((JsonElement) id).getAsString() : (String) id);
			if (u != null) {
				out.add(u);
			}
		}
		return out;
	}

	/** {index, user_name} of each user, as the project forms read them. */
	private static JsonArray users(Store store, Iterable<?> ids) {
		JsonArray out = new JsonArray();
		for (Store.Account u : accounts(store, ids)) {
			JsonObject o = new JsonObject();
			o.addProperty("index", index(u));
			o.addProperty("user_name", u.name);
			out.add(o);
		}
		return out;
	}

	private static JsonArray workers(Store store, JsonArray ids) {
		JsonArray out = new JsonArray();
		for (Store.Account u : accounts(store, ids)) {
			JsonObject o = new JsonObject();
			o.addProperty("user_name", u.name);
			o.addProperty("long_name", u.name + " (" + u.position + ")");
			out.add(o);
		}
		return out;
	}

	private static JsonArray rosterUsers(Store store, JsonArray ids) {
		JsonArray out = new JsonArray();
		for (Store.Account u : accounts(store, ids)) {
			JsonObject o = new JsonObject();
			o.addProperty("index", index(u));
			o.addProperty("cn", u.cn);
			o.addProperty("userno", u.no);
			o.addProperty("username", u.name);
			o.addProperty("name", u.name);
			o.addProperty("position", u.position);
			out.add(o);
		}
		return out;
	}

	private static String name(Store store, String id) {
		Store.Account u = store.account(id);
		return u == null ? "" : u.name;
	}

	private static String names(Store store, JsonArray ids) {
		StringBuilder b = new StringBuilder();
		for (Store.Account u : accounts(store, ids)) {
			b.append(b.length() == 0 ? "" : ", ").append(u.name);
		}
		return b.toString();
	}

	// ---- helpers ----

	private static JsonObject ok(String msg) {
		JsonObject o = Req.ok();
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject form(JsonObject rows) {
		JsonObject o = Req.ok();
		o.add("rows", rows);
		return o;
	}

	private static JsonObject paged(JsonObject attr, JsonArray rows, int total) {
		JsonObject page = new JsonObject();
		page.addProperty("total_num", total);
		JsonObject o = Req.ok();
		o.add("attr", attr);
		o.add("rows", rows);
		o.add("page", page);
		return o;
	}

	private static List<JsonObject> page(Req req, List<JsonObject> all) {
		int from = Math.max(0, (number(req.str("page"), 1) - 1) * PAGE);
		return all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()));
	}

	/** The project's items of a module, in stored order. */
	private static List<JsonObject> of(Store store, String module, JsonObject p) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : store.items(module)) {
			if (Store.s(p, "id").equals(Store.s(o, "pseq"))) {
				out.add(store.find(module, Store.s(o, "id")));
			}
		}
		return out;
	}

	/** A value of the path after the segment named key ("/pseq/12/..." gives "12"). */
	private static String segment(Req req, String key) {
		String[] parts = req.path().split("/");
		for (int i = 0; i + 1 < parts.length; i++) {
			if (key.equals(parts[i])) {
				return parts[i + 1];
			}
		}
		return "";
	}

	private static void mark(JsonObject item, Store.Account a) {
		if (!has(arr(item, "read_by"), a.id)) {
			arr(item, "read_by").add(a.id);
		}
	}

	private static boolean holds(JsonObject o, String key, String keyword) {
		return Store.s(o, key).replaceAll("<[^>]*>", "").toLowerCase(Locale.ROOT).contains(keyword);
	}

	private static boolean shares(JsonArray a, JsonArray b) {
		for (JsonElement e : a) {
			if (has(b, e.getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** The item's array member (added empty when missing). */
	private static JsonArray arr(JsonObject o, String key) {
		if (!o.has(key) || !o.get(key).isJsonArray()) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	private static boolean bool(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsBoolean();
	}

	private static boolean has(JsonArray list, String value) {
		for (JsonElement e : list) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject byKey(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (value.equals(Store.s(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
