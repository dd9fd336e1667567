/*
 * Stand-in for the groupware server's project endpoints as the second project module (project_v2,
 * its RequestManager's path-style /ngw/project/* paths) asks for them: the menu tree (project
 * folders, status menus, my activities and my works), project lists by folder or status with the
 * code-name and subject filters, a project's permission, view, status, delete, writing and editing
 * (with its currency), the folder admin, teams, activities (notices, people in charge with their own
 * progress, memos), works (tasks: status with history, assignee, comments, files, sub-works and
 * related works, related tickets, references), the dashboard charts, references and tickets (with
 * replies that change the status, and their timeline).
 * Seed "project_v2": admins (manage the folders, delete projects), writers (may write projects),
 * currencies and work types. Items: prj2_folder (name, up), prj2_project, prj2_activity,
 * prj2_task, prj2_reference, prj2_ticket, prj2_team. A user is named to the app by index "cn_no".
 * A project is seen by its writer, its people in charge, participants and readers; its writer and
 * people in charge manage it, its writer and admins may modify (delete) it.
 * Uploaded files (Files, /ngw/common/upload3) are linked by the upload_id a save names; web-disk files
 * a form names (talmeLioListN, a ticket reply's talmelioN) are copied in through WebDisk.linked.
 * Some paths are the same as the first project module's (standin.Project): a request naming a
 * project this class does not hold is passed on (Router.Pass), so each module's requests reach
 * their own store; on a path both register alike, ProjectV2 must be registered first.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ProjectV2 {
	static final String FOLDER = "prj2_folder";
	static final String PROJECT = "prj2_project";
	static final String ACTIVITY = "prj2_activity";
	static final String TASK = "prj2_task";
	static final String REFERENCE = "prj2_reference";
	static final String TICKET = "prj2_ticket";
	static final String TEAM = "prj2_team";
	private static final String P = "/ngw/project/";
	private static final String[] PROJECT_STATUS = { "Holding", "In progress", "Completed" };
	private static final String[] TASK_STATUS = { "In progress", "New", "Resolved", "Feedback", "Closed", "Rejected" };
	private static final String[] PRIORITY = { "Low", "Normal", "High" };
	private static final String[] TICKET_STATUS = { "", "New", "Assigned", "Closed" };
	private static final String[] TICKET_PRIOR = { "", "Low", "Normal", "High" };

	private ProjectV2() {
	}

	static void register(Router r, final Store store) {
		registerProjects(r, store);
		registerTeamsAndFolders(r, store);
		registerActivities(r, store);
		registerTasks(r, store);
		registerTaskParts(r, store);
		registerReferences(r, store);
		registerTickets(r, store);
	}

	// ---- the menu tree, project lists, a project ----

	private static void registerProjects(Router r, final Store store) {
		r.on("GET", P + "project/folder/id/0_pdefault", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				rows.add(node("0_0", "Project folders", "", false, 1));
				rows.add(node("my", "My projects", "", true, 2));
				rows.add(node("1", PROJECT_STATUS[1], "", true, 3));
				rows.add(node("0", PROJECT_STATUS[0], "", true, 3));
				rows.add(node("2", PROJECT_STATUS[2], "", true, 3));
				rows.add(node("0_0", "My work", "", false, 5));
				JsonObject o = Req.ok();
				o.add("attr", attr(store, a));
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("GET", P + "project/folder/type/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				String up = seg(req, "id");
				int type = Contact.parseInt(seg(req, "type"), 1);
				JsonArray rows = new JsonArray();
				for (JsonObject f : store.items(FOLDER)) {
					if (type == 1 && up.equals(Store.s(f, "up"))) {
						rows.add(node(Store.s(f, "id"), Store.s(f, "name"), up, children(store, Store.s(f, "id")) == 0, type));
					}
				}
				JsonObject o = Req.ok();
				o.add("attr", attr(store, a));
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("GET", P + "project/acttree", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				rows.add(node("0", "Activities in my charge", "0_0", true, 5));
				rows.add(node("1", "Activities I wrote", "0_0", true, 5));
				rows.add(node("2", "Works assigned to me", "0_0", true, 5));
				rows.add(node("3", "Works I wrote", "0_0", true, 5));
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", P + "project/list?type&id&page&limit&filters", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				String type = req.str("type");
				String id = req.str("id");
				JsonObject filters = object(req.str("filters"));
				JsonArray rows = new JsonArray();
				for (JsonObject p : store.items(PROJECT)) {
					if (!member(store, p, a) || !inList(store, p, type, id, a) || !matches(p, filters)) {
						continue;
					}
					rows.add(projectRow(store, p));
				}
				JsonObject o = page(req, rows, 15);
				JsonObject attr = attr(store, a);
				attr.addProperty("is_writer", writer(store, a) && ("1".equals(type) && !"0_0".equals(id)));
				o.add("attr", attr);
				req.json(o);
			}
		});
		r.on("GET", P + "project/project_permission/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				if (p == null) {
					return;
				}
				JsonObject rows = new JsonObject();
				rows.addProperty("is_reguser", a.id.equals(Store.s(p, "owner")));
				rows.addProperty("is_charge", has(p, "charge", a.id));
				rows.addProperty("is_admin", admin(store, a));
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("GET", P + "project/view/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				if (p == null) {
					return;
				}
				JsonObject rows = projectRow(store, p);
				rows.addProperty("pseq", Store.s(p, "id"));
				rows.addProperty("status", p.get("status").getAsInt());
				rows.addProperty("is_complete", p.get("status").getAsInt() == 2);
				rows.addProperty("is_defer", p.get("status").getAsInt() == 0);
				rows.addProperty("comment", Store.s(p, "comment"));
				Store.Account owner = store.account(Store.s(p, "owner"));
				rows.addProperty("user_name", owner.name);
				rows.add("options", options(p));
				rows.add("charge_user", users(store, p.getAsJsonArray("charge")));
				rows.add("part_user", users(store, p.getAsJsonArray("part")));
				rows.add("read_user", users(store, p.getAsJsonArray("read")));
				JsonObject attr = new JsonObject();
				attr.addProperty("is_modifier", modifier(store, p, a));
				attr.addProperty("is_manager", manager(p, a));
				JsonObject o = Req.ok();
				o.add("attr", attr);
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", P + "project/status?pseq&status", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				int status = Contact.parseInt(req.str("status"), -1);
				if (!manager(p, a)) {
					req.json(Req.fail("Only the project's managers change its status."));
				} else if (status < 0 || status > 2) {
					req.json(Req.fail("No such status."));
				} else {
					p.addProperty("status", status);
					req.json(Req.ok());
				}
			}
		});
		r.on("POST", P + "project/delete?pseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				if (!modifier(store, p, a)) {
					req.json(Req.fail("Only the project's writer deletes it."));
					return;
				}
				for (String kind : new String[] { ACTIVITY, TASK, REFERENCE, TICKET, TEAM }) {
					for (JsonObject o : store.items(kind)) {
						if (Store.s(p, "id").equals(Store.s(o, "pseq"))) {
							store.remove(kind, Store.s(o, "id"));
						}
					}
				}
				store.remove(PROJECT, Store.s(p, "id"));
				req.json(Req.ok());
			}
		});
		r.on("GET", P + "project/write/mode/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject rows = new JsonObject();
				JsonObject p = null;
				if ("edit".equals(seg(req, "mode"))) {
					p = project(req, store, a, seg(req, "pseq"));
					if (p == null) {
						return;
					}
					if (!manager(p, a)) {
						req.json(Req.fail("Only the project's managers edit it."));
						return;
					}
					for (String key : new String[] { "code_name", "subject", "comment", "start_date", "end_date", "guest_id", "guest_pass", "is_term" }) {
						rows.addProperty(key, Store.s(p, key));
					}
					rows.addProperty("folder_no", Store.s(p, "folder"));
					JsonObject f = store.find(FOLDER, Store.s(p, "folder"));
					rows.addProperty("folder_name", f == null ? "" : Store.s(f, "name"));
				} else if (!writer(store, a)) {
					req.json(Req.fail("You may not write projects."));
					return;
				}
				rows.addProperty("date_format", store.company("dateform"));
				rows.addProperty("is_mail", true);
				rows.addProperty("is_sms", false);
				rows.add("options", p == null ? defaultOptions() : options(p));
				rows.add("charge_user", users(store, p == null ? new JsonArray() : p.getAsJsonArray("charge")));
				rows.add("part_user", users(store, p == null ? new JsonArray() : p.getAsJsonArray("part")));
				rows.add("read_user", users(store, p == null ? new JsonArray() : p.getAsJsonArray("read")));
				JsonObject attr = new JsonObject();
				attr.addProperty("is_writer", writer(store, a));
				attr.addProperty("is_manager", p != null && manager(p, a));
				attr.addProperty("is_modifier", p != null && modifier(store, p, a));
				JsonObject o = Req.ok();
				o.add("attr", attr);
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("GET", P + "project/currency", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject o = Req.ok();
				o.add("rows", config(store).getAsJsonArray("currencies").deepCopy());
				req.json(o);
			}
		});
		r.on("POST", P + "project/save?mode&subject&folder_no&charge&currency&use_logtime", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				boolean edit = "edit".equals(req.str("mode"));
				JsonObject p;
				if (edit) {
					p = project(req, store, a, req.str("pseq"));
					if (p == null) {
						return;
					}
					if (!manager(p, a)) {
						req.json(Req.fail("Only the project's managers edit it."));
						return;
					}
				} else {
					if (!writer(store, a)) {
						req.json(Req.fail("You may not write projects."));
						return;
					}
					if (store.find(FOLDER, req.str("folder_no")) == null) {
						req.json(Req.fail("Choose the project's folder."));
						return;
					}
					p = new JsonObject();
					p.addProperty("owner", a.id);
					p.addProperty("folder", req.str("folder_no"));
					p.addProperty("status", 1);
					p.addProperty("reg_date", store.now("yyyy-MM-dd"));
				}
				if (req.str("subject").trim().isEmpty() || req.str("code_name").trim().isEmpty()) {
					req.json(Req.fail("The code name and the name are needed."));
					return;
				}
				JsonArray charge = accounts(store, req.str("charge"));
				JsonArray part = accounts(store, req.str("part"));
				if (charge.size() == 0 || part.size() == 0) {
					req.json(Req.fail("Choose the people in charge and the participants."));
					return;
				}
				p.add("charge", charge);
				p.add("part", part);
				p.add("read", accounts(store, req.str("read")));
				for (String key : new String[] { "subject", "code_name", "comment", "is_term", "start_date", "end_date", "guest_id", "guest_pass",
						"currency", "working_time", "standard_cost", "ot_cost" }) {
					p.addProperty(key, req.str(key));
				}
				p.addProperty("type", req.str("type").isEmpty() ? "1" : req.str("type"));
				p.addProperty("use_logtime", req.str("use_logtime"));
				p.addProperty("is_mail", "1".equals(req.str("is_mail")));
				p.addProperty("is_sms", "1".equals(req.str("is_sms")));
				if (!edit) {
					store.add(PROJECT, p);
				}
				JsonObject o = Req.ok();
				o.addProperty("mode", edit ? "edit" : "add");
				req.json(o);
			}
		});
	}

	// ---- project folders (admin) and teams ----

	private static void registerTeamsAndFolders(Router r, final Store store) {
		r.on("POST", P + "manage/folder_save?mode&up&fname", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				if (!admin(store, a)) {
					req.json(Req.fail("Only admins manage the folders."));
					return;
				}
				String name = req.str("fname").trim();
				if (name.isEmpty()) {
					req.json(Req.fail("Enter a name."));
					return;
				}
				if ("edit".equals(req.str("mode"))) {
					JsonObject f = store.find(FOLDER, req.str("fseq"));
					if (f == null) {
						req.json(Req.fail("No such folder."));
						return;
					}
					f.addProperty("name", name);
				} else {
					String up = req.str("up");
					if (!"0_0".equals(up) && store.find(FOLDER, up) == null) {
						req.json(Req.fail("No such folder."));
						return;
					}
					JsonObject f = new JsonObject();
					f.addProperty("name", name);
					f.addProperty("up", up);
					store.add(FOLDER, f);
				}
				req.json(Req.ok());
			}
		});
		r.on("DELETE", P + "manage/delete_folder", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				String id = req.str("fseq");
				if (!admin(store, a)) {
					req.json(Req.fail("Only admins manage the folders."));
				} else if (store.find(FOLDER, id) == null) {
					req.json(Req.fail("No such folder."));
				} else if (children(store, id) > 0 || projectsIn(store, id) > 0) {
					req.json(Req.fail("The folder is not empty."));
				} else {
					store.remove(FOLDER, id);
					req.json(Req.ok());
				}
			}
		});
		r.on("GET", P + "team/list/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				if (p != null) {
					req.json(teams(store, p, Req.ok()));
				}
			}
		});
		r.on("GET", P + "team/user/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				if (p != null) {
					JsonObject o = Req.ok();
					o.add("rows", users(store, members(p)));
					req.json(o);
				}
			}
		});
		r.on("POST", P + "team/save?mode&pseq&team_name&team_roster&team_comment", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				JsonObject t = "edit".equals(req.str("mode")) ? store.find(TEAM, req.str("ptseq")) : new JsonObject();
				if (!manager(p, a)) {
					req.json(Req.fail("Only the project's managers make teams."));
				} else if (t == null || ("edit".equals(req.str("mode")) && !Store.s(p, "id").equals(Store.s(t, "pseq")))) {
					req.json(Req.fail("No such team."));
				} else if (req.str("team_name").trim().isEmpty() || accounts(store, req.str("team_roster")).size() == 0) {
					req.json(Req.fail("A team needs a name and members."));
				} else {
					t.addProperty("pseq", Store.s(p, "id"));
					t.addProperty("name", req.str("team_name"));
					t.addProperty("comment", req.str("team_comment"));
					t.add("users", accounts(store, req.str("team_roster")));
					if (!t.has("id")) {
						store.add(TEAM, t);
					}
					JsonObject o = Req.ok();
					o.addProperty("msg", "The team was saved.");
					req.json(o);
				}
			}
		});
		r.on("DELETE", P + "team/delete", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				JsonObject t = store.find(TEAM, req.str("ptseq"));
				if (!manager(p, a)) {
					req.json(Req.fail("Only the project's managers delete teams."));
				} else if (t == null || !Store.s(p, "id").equals(Store.s(t, "pseq"))) {
					req.json(Req.fail("No such team."));
				} else {
					store.remove(TEAM, Store.s(t, "id"));
					JsonObject o = Req.ok();
					o.addProperty("msg", "The team was deleted.");
					req.json(teams(store, p, o));
				}
			}
		});
	}

	// ---- activities (and notices) ----

	private static void registerActivities(Router r, final Store store) {
		r.on("GET", P + "work/list/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				if (p == null) {
					return;
				}
				List<JsonObject> all = new ArrayList<JsonObject>();
				for (JsonObject w : newestFirst(store.items(ACTIVITY))) {
					if (Store.s(p, "id").equals(Store.s(w, "pseq"))) {
						all.add(w);
					}
				}
				int at = Math.max(1, Contact.parseInt(seg(req, "page"), 1));
				JsonArray rows = new JsonArray();
				for (int i = (at - 1) * 15; i < all.size() && i < at * 15; i++) {
					rows.add(activityRow(store, p, all.get(i), a));
				}
				JsonObject o = Req.ok();
				JsonObject page = new JsonObject();
				page.addProperty("total_num", all.size());
				page.addProperty("total_page", (all.size() + 14) / 15);
				page.addProperty("item_per_page", 15);
				page.addProperty("page", at);
				o.add("page", page);
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", P + "work/mylist?act&page&limit", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				boolean wrote = "1".equals(req.str("act"));
				JsonArray rows = new JsonArray();
				for (JsonObject w : newestFirst(store.items(ACTIVITY))) {
					JsonObject p = store.find(PROJECT, Store.s(w, "pseq"));
					if (p != null && (wrote ? a.id.equals(Store.s(w, "owner")) : has(w, "charge", a.id))) {
						JsonObject row = activityRow(store, p, w, a);
						row.addProperty("is_read", 1);
						row.addProperty("tab_id", Store.s(p, "folder"));
						rows.add(row);
					}
				}
				req.json(page(req, rows, 20));
			}
		});
		r.on("GET", P + "work/view/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				JsonObject w = p == null ? null : part(req, store, ACTIVITY, p, seg(req, "wseq"));
				if (w == null) {
					return;
				}
				JsonObject work = activityRow(store, p, w, a);
				work.addProperty("content", Store.s(w, "comment"));
				work.addProperty("reg_user", store.account(Store.s(w, "owner")).no);
				work.addProperty("ucn", store.account(Store.s(w, "owner")).cn);
				work.addProperty("is_worker", has(w, "charge", a.id));
				work.addProperty("wpercent", wpercent(w));
				work.addProperty("total_worker", w.getAsJsonArray("charge").size());
				work.addProperty("total_memo", w.getAsJsonArray("memos").size());
				JsonObject rows = new JsonObject();
				rows.add("work", work);
				JsonObject o = Req.ok();
				o.add("attr", activityAttr(p, w, a));
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("GET", P + "work/mlist/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				JsonObject w = p == null ? null : part(req, store, ACTIVITY, p, seg(req, "wseq"));
				if (w == null) {
					return;
				}
				JsonArray rows = new JsonArray();
				for (JsonElement e : w.getAsJsonArray("memos")) {
					JsonObject m = e.getAsJsonObject();
					Store.Account by = store.account(Store.s(m, "owner"));
					JsonObject row = new JsonObject();
					row.addProperty("mseq_no", Store.s(m, "mseq"));
					row.addProperty("memo", Store.s(m, "memo"));
					row.addProperty("is_self", a.id.equals(by.id));
					row.addProperty("user_name", by.name);
					row.addProperty("reg_date", Store.s(m, "reg_date"));
					row.addProperty("reg_user", by.no);
					row.addProperty("ucn", by.cn);
					row.addProperty("wseq_no", Store.s(w, "id"));
					row.addProperty("pseq_no", Store.s(p, "id"));
					rows.add(row);
				}
				JsonObject o = Req.ok();
				o.add("attr", activityAttr(p, w, a));
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", P + "work/msave?pseq&wseq&mode", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject w = p == null ? null : part(req, store, ACTIVITY, p, req.str("wseq"));
				if (w == null) {
					return;
				}
				String mode = req.str("mode");
				if (Contact.parseInt(Store.s(p, "status"), 1) != 1) {
					req.json(Req.fail("The project is not in progress."));
				} else if ("status".equals(mode)) {
					int percent = Contact.parseInt(req.str("status"), -1);
					if (!has(w, "charge", a.id)) {
						req.json(Req.fail("Only the people in charge report progress."));
					} else if (percent < 0 || percent > 100) {
						req.json(Req.fail("The progress runs from 0 to 100."));
					} else {
						w.getAsJsonObject("percents").addProperty(a.id, percent);
						req.json(Req.ok());
					}
				} else if ("add".equals(mode)) {
					if (req.str("memo").trim().isEmpty()) {
						req.json(Req.fail("Enter the memo."));
						return;
					}
					JsonObject m = new JsonObject();
					m.addProperty("mseq", store.nextId());
					m.addProperty("owner", a.id);
					m.addProperty("memo", req.str("memo"));
					m.addProperty("reg_date", store.now("yyyy-MM-dd HH:mm"));
					w.getAsJsonArray("memos").add(m);
					req.json(Req.ok());
				} else {
					JsonObject m = find(w.getAsJsonArray("memos"), "mseq", req.str("mseq"));
					if (m == null || !a.id.equals(Store.s(m, "owner"))) {
						req.json(Req.fail("Only the memo's writer changes it."));
					} else if ("del".equals(mode)) {
						w.getAsJsonArray("memos").remove(m);
						req.json(Req.ok());
					} else {
						m.addProperty("memo", req.str("memo"));
						req.json(Req.ok());
					}
				}
			}
		});
		r.on("POST", P + "work/delete?pseq&wseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject w = p == null ? null : part(req, store, ACTIVITY, p, req.str("wseq"));
				if (w == null) {
					return;
				}
				if (!manager(p, a)) {
					req.json(Req.fail("Only the project's managers delete activities."));
				} else {
					store.remove(ACTIVITY, Store.s(w, "id"));
					req.json(Req.ok());
				}
			}
		});
		r.on("GET", P + "work/write/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				if (p == null) {
					return;
				}
				JsonObject rows = new JsonObject();
				rows.addProperty("is_mail", true);
				rows.addProperty("is_sms", false);
				rows.addProperty("notice", "1".equals(seg(req, "notice")));
				rows.addProperty("date_format", store.company("dateform"));
				rows.add("user_list", users(store, members(p)));
				rows.add("work_user", new JsonArray());
				if ("edit".equals(seg(req, "mode"))) {
					JsonObject w = part(req, store, ACTIVITY, p, seg(req, "wseq"));
					if (w == null) {
						return;
					}
					rows.addProperty("subject", Store.s(w, "subject"));
					rows.addProperty("comment", Store.s(w, "comment"));
					rows.add("work_user", users(store, w.getAsJsonArray("charge")));
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", P + "work/save?wseq&mode&pseq&subject&ismail&issms&notice", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				boolean edit = "edit".equals(req.str("mode"));
				JsonObject w = edit ? part(req, store, ACTIVITY, p, req.str("wseq")) : new JsonObject();
				if (w == null) {
					return;
				}
				if (!manager(p, a)) {
					req.json(Req.fail("Only the project's managers write activities."));
					return;
				}
				if (req.str("subject").trim().isEmpty()) {
					req.json(Req.fail("Enter the name of the work."));
					return;
				}
				JsonArray charge = accounts(store, req.str("charge"));
				boolean notice = "1".equals(req.str("notice"));
				if (!notice && charge.size() == 0) {
					req.json(Req.fail("Choose the people in charge."));
					return;
				}
				w.addProperty("subject", req.str("subject"));
				w.addProperty("comment", req.str("comment"));
				w.add("charge", charge);
				if (!edit) {
					w.addProperty("pseq", Store.s(p, "id"));
					w.addProperty("owner", a.id);
					w.addProperty("notice", notice);
					w.addProperty("reg_date", store.now("yyyy-MM-dd HH:mm"));
					w.add("percents", new JsonObject());
					w.add("memos", new JsonArray());
					store.add(ACTIVITY, w);
				}
				JsonObject o = Req.ok();
				o.addProperty("mode", edit ? "edit" : "add");
				o.addProperty("wseq", Store.s(w, "id"));
				req.json(o);
			}
		});
	}

	// ---- works (tasks): lists, a work, its status, assignee, comments, files, writing ----

	private static void registerTasks(Router r, final Store store) {
		r.on("POST", P + "task/list?page&limit&pseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				JsonObject parent = "1".equals(req.str("is_sub_task")) ? store.find(TASK, req.str("taseq")) : null;
				JsonArray rows = new JsonArray();
				for (JsonObject t : newestFirst(store.items(TASK))) {
					if (!Store.s(p, "id").equals(Store.s(t, "pseq"))) {
						continue;
					}
					// the works a work may take as sub-works: not itself, not its own parent, not taken yet
					if (parent != null && (Store.s(t, "id").equals(Store.s(parent, "id")) || Store.s(t, "id").equals(Store.s(parent, "parent"))
							|| !Store.s(t, "parent").isEmpty())) {
						continue;
					}
					rows.add(taskRow(store, p, t, a));
				}
				req.json(page(req, rows, 15));
			}
		});
		r.on("POST", P + "task/get_my_task?list_type&page&limit", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				boolean wrote = "1".equals(req.str("list_type"));
				JsonArray rows = new JsonArray();
				for (JsonObject t : newestFirst(store.items(TASK))) {
					JsonObject p = store.find(PROJECT, Store.s(t, "pseq"));
					if (p != null && a.id.equals(Store.s(t, wrote ? "owner" : "assignee"))) {
						JsonObject row = taskRow(store, p, t, a);
						row.addProperty("pstatus", Store.s(p, "status"));
						row.addProperty("tab_id", Store.s(p, "folder"));
						rows.add(row);
					}
				}
				JsonObject o = page(req, rows, 20);
				o.getAsJsonObject("page").addProperty("total_num", String.valueOf(rows.size()));
				req.json(o);
			}
		});
		r.on("GET", P + "task/user_list/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				if (p == null) {
					return;
				}
				JsonArray rows = new JsonArray();
				for (JsonElement e : members(p)) {
					Store.Account m = store.account(e.getAsString());
					JsonObject u = new JsonObject();
					u.addProperty("value", index(m));
					u.addProperty("name", m.name);
					rows.add(u);
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("GET", P + "task/view/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, seg(req, "taseq"));
				if (t != null) {
					JsonObject o = Req.ok();
					o.add("rows", taskDetail(store, p, t, a));
					req.json(o);
				}
			}
		});
		r.on("POST", P + "task/change_assignee?pseq&taseq&assignee", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
				if (t == null) {
					return;
				}
				Store.Account to = byIndex(store, req.str("assignee"));
				String id = to == null ? "" : to.id;
				if (!taskModifier(store, p, t, a) && !a.id.equals(Store.s(t, "assignee"))) {
					req.json(Req.fail("You may not give this work to another."));
				} else if (to != null && !has(members(p), to.id)) {
					req.json(Req.fail("Only the project's members take works."));
				} else {
					if (!id.equals(Store.s(t, "assignee"))) {
						t.addProperty("assignee", id);
						history(store, t, "Assigned to " + (to == null ? "nobody" : to.name));
					}
					req.json(Req.ok());
				}
			}
		});
		r.on("POST", P + "task/status?pseq&taseq&status&percent", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
				if (t == null) {
					return;
				}
				int status = Contact.parseInt(req.str("status"), -1);
				int percent = Contact.parseInt(req.str("percent"), -1);
				if (!canLog(store, p, t, a)) {
					req.json(Req.fail("Only the work's assignee and writer change its status."));
				} else if (status < 0 || status >= TASK_STATUS.length || percent < 0 || percent > 100) {
					req.json(Req.fail("No such status."));
				} else {
					t.addProperty("status", status);
					if (subTasks(store, t).isEmpty()) {
						t.addProperty("percent", percent);
					}
					history(store, t, TASK_STATUS[status] + ", " + t.get("percent").getAsInt() + "%"
							+ (req.str("comment").trim().isEmpty() ? "" : ": " + req.str("comment").trim()));
					req.json(Req.ok());
				}
			}
		});
		r.on("GET", P + "task/comment/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, seg(req, "taseq"));
				if (t == null) {
					return;
				}
				JsonArray rows = new JsonArray();
				for (JsonElement e : t.getAsJsonArray("comments")) {
					JsonObject c = e.getAsJsonObject();
					if (Store.s(c, "pcseq").isEmpty()) {
						JsonObject row = comment(store, c, a);
						JsonArray replies = new JsonArray();
						for (JsonElement r2 : t.getAsJsonArray("comments")) {
							if (Store.s(c, "cseq").equals(Store.s(r2.getAsJsonObject(), "pcseq"))) {
								replies.add(comment(store, r2.getAsJsonObject(), a));
							}
						}
						row.add("replies", replies);
						rows.add(row);
					}
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("GET", P + "task/write_comment?pseq&taseq&cseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
				if (t == null) {
					return;
				}
				JsonObject c = find(t.getAsJsonArray("comments"), "cseq", req.str("cseq"));
				if (c == null || !a.id.equals(Store.s(c, "owner"))) {
					req.json(Req.fail("Only the comment's writer edits it."));
				} else {
					JsonObject o = Req.ok();
					o.add("rows", comment(store, c, a));
					req.json(o);
				}
			}
		});
		r.on("POST", P + "task/save_comment?pseq&taseq&content", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
				if (t == null) {
					return;
				}
				if (req.str("content").trim().isEmpty()) {
					req.json(Req.fail("Enter the comment."));
					return;
				}
				JsonObject c;
				if (!req.str("cseq").isEmpty()) {
					c = find(t.getAsJsonArray("comments"), "cseq", req.str("cseq"));
					if (c == null || !a.id.equals(Store.s(c, "owner"))) {
						req.json(Req.fail("Only the comment's writer edits it."));
						return;
					}
				} else {
					c = new JsonObject();
					c.addProperty("cseq", store.nextId());
					c.addProperty("owner", a.id);
					c.addProperty("pcseq", req.str("pcseq"));
					c.addProperty("create_date", store.now("yyyy-MM-dd HH:mm"));
					t.getAsJsonArray("comments").add(c);
				}
				c.addProperty("description", req.str("content"));
				req.json(Req.ok());
			}
		});
		r.on("DELETE", P + "task/delete_comment?pseq&taseq&cseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
				if (t == null) {
					return;
				}
				JsonObject c = find(t.getAsJsonArray("comments"), "cseq", req.str("cseq"));
				if (c == null || !(a.id.equals(Store.s(c, "owner")) || taskModifier(store, p, t, a))) {
					req.json(Req.fail("You may not delete this comment."));
					return;
				}
				JsonArray kept = new JsonArray();
				for (JsonElement e : t.getAsJsonArray("comments")) {
					String cseq = Store.s(e.getAsJsonObject(), "cseq");
					if (!cseq.equals(Store.s(c, "cseq")) && !Store.s(c, "cseq").equals(Store.s(e.getAsJsonObject(), "pcseq"))) {
						kept.add(e);
					}
				}
				t.add("comments", kept);
				req.json(Req.ok());
			}
		});
		r.on("GET", P + "task/history/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, seg(req, "taseq"));
				if (t == null) {
					return;
				}
				JsonObject rows = new JsonObject();
				for (JsonElement e : t.getAsJsonArray("history")) {
					JsonObject h = e.getAsJsonObject();
					String day = Store.s(h, "regtime").substring(0, 10);
					if (!rows.has(day)) {
						rows.add(day, new JsonArray());
					}
					JsonObject row = new JsonObject();
					row.addProperty("regtime", Store.s(h, "regtime").substring(11));
					row.addProperty("status_text", Store.s(h, "status_text"));
					row.addProperty("trseq", Store.s(h, "trseq"));
					rows.getAsJsonArray(day).add(row);
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", P + "task/delete?pseq&taseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
				if (t == null) {
					return;
				}
				if (!taskModifier(store, p, t, a)) {
					req.json(Req.fail("Only the work's writer deletes it."));
					return;
				}
				for (JsonObject sub : subTasks(store, t)) {
					store.find(TASK, Store.s(sub, "id")).addProperty("parent", "");
				}
				store.remove(TASK, Store.s(t, "id"));
				req.json(Req.ok());
			}
		});
		r.on("GET", P + "task/download?pseq&taseq&file", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
				if (t != null) {
					download(req, store, t, req.str("file"));
				}
			}
		});
		r.on("GET", P + "task/write/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				if (p == null) {
					return;
				}
				JsonObject rows = new JsonObject();
				JsonObject t = "0".equals(seg(req, "taseq")) ? null : part(req, store, TASK, p, seg(req, "taseq"));
				if (t == null && !"0".equals(seg(req, "taseq"))) {
					return;
				}
				if (t != null) {
					for (String key : new String[] { "subject", "start_date", "due_date", "estimated_time" }) {
						rows.addProperty(key, Store.s(t, key));
					}
					rows.addProperty("content", Store.s(t, "content"));
					rows.addProperty("type", Store.s(t, "type"));
					rows.addProperty("status", Store.s(t, "status"));
					rows.addProperty("priority", Store.s(t, "priority"));
					rows.addProperty("percent", Store.s(t, "percent"));
					rows.addProperty("pseq_no", Store.s(p, "id"));
					rows.addProperty("taseq_no", Store.s(t, "id"));
					JsonObject parent = store.find(TASK, Store.s(t, "parent"));
					if (parent != null) {
						rows.add("parent_task", parentTask(store, parent));
					}
					JsonArray assignee = new JsonArray();
					if (!Store.s(t, "assignee").isEmpty()) {
						assignee.add(Store.s(t, "assignee"));
					}
					rows.add("assignee", users(store, assignee));
					rows.add("file_list", files(store, t, "fseq"));
				} else {
					rows.add("assignee", new JsonArray());
				}
				rows.add("user_list", users(store, members(p)));
				rows.add("work_type", config(store).getAsJsonArray("work_types").deepCopy());
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", P + "task/save?pseq&subject&status&priority&parent_task&assignee&upload_id", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				boolean edit = !req.str("taseq_no").isEmpty();
				JsonObject t = edit ? part(req, store, TASK, p, req.str("taseq_no")) : new JsonObject();
				if (t == null) {
					return;
				}
				if (edit ? !taskModifier(store, p, t, a) : !has(members(p), a.id)) {
					req.json(Req.fail("You may not write this work."));
					return;
				}
				if (req.str("subject").trim().isEmpty()) {
					req.json(Req.fail("Enter the name of the work."));
					return;
				}
				String parentId = req.str("parent_task").isEmpty() ? "" : req.str("parent_task").substring(req.str("parent_task").indexOf('_') + 1);
				JsonObject parent = store.find(TASK, parentId);
				if (!parentId.isEmpty() && (parent == null || !Store.s(p, "id").equals(Store.s(parent, "pseq")))) {
					req.json(Req.fail("No such parent work."));
					return;
				}
				JsonArray assignee = accounts(store, req.str("assignee"));
				for (String key : new String[] { "subject", "content", "type", "start_date", "due_date", "estimated_time" }) {
					t.addProperty(key, req.str(key));
				}
				t.addProperty("status", Contact.parseInt(req.str("status"), 1));
				t.addProperty("priority", Contact.parseInt(req.str("priority"), 1));
				t.addProperty("percent", Contact.parseInt(req.str("percent"), 0));
				t.addProperty("assignee", assignee.size() == 0 ? "" : assignee.get(0).getAsString());
				t.addProperty("parent", parentId);
				if (!edit) {
					t.addProperty("pseq", Store.s(p, "id"));
					t.addProperty("owner", a.id);
					t.addProperty("reg_date", store.now("yyyy-MM-dd"));
					for (String key : new String[] { "files", "comments", "history", "related", "tickets" }) {
						t.add(key, new JsonArray());
					}
					store.add(TASK, t);
					history(store, t, "Written: " + TASK_STATUS[t.get("status").getAsInt() % TASK_STATUS.length]);
				}
				linkFiles(req, store, a, t);
				req.json(Req.ok());
			}
		});
		r.on("DELETE", P + "task/del_file?pseq&taseq&fseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
				if (t != null) {
					removeFile(req, store, t, req.str("fseq"), taskModifier(store, p, t, a));
				}
			}
		});
		r.on("GET", P + "task/get_chart_by_type?pseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
				for (JsonElement e : config(store).getAsJsonArray("work_types")) {
					counts.put(Store.s(e.getAsJsonObject(), "subject"), 0);
				}
				for (JsonObject t : store.items(TASK)) {
					if (Store.s(p, "id").equals(Store.s(t, "pseq"))) {
						String type = typeName(store, Store.s(t, "type"));
						counts.put(type, (counts.containsKey(type) ? counts.get(type) : 0) + 1);
					}
				}
				req.json(chart(counts));
			}
		});
		r.on("GET", P + "task/get_chart_by_status?pseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
				for (String s : TASK_STATUS) {
					counts.put(s, 0);
				}
				for (JsonObject t : store.items(TASK)) {
					if (Store.s(p, "id").equals(Store.s(t, "pseq"))) {
						String s = TASK_STATUS[t.get("status").getAsInt() % TASK_STATUS.length];
						counts.put(s, counts.get(s) + 1);
					}
				}
				req.json(chart(counts));
			}
		});
	}

	// ---- a work's sub-works, related works, related tickets and references ----

	private static void registerTaskParts(Router r, final Store store) {
		r.on("POST", P + "task/get_sub_task?page&limit&pseq&taseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
				if (t != null) {
					req.json(page(req, subRows(store, p, subTasks(store, t), a), 15));
				}
			}
		});
		r.on("POST", P + "task/get_relate_task?page&limit&pseq&taseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
				if (t != null) {
					req.json(page(req, subRows(store, p, related(store, t), a), 15));
				}
			}
		});
		r.on("POST", P + "task/add_sub_task?pseq&taseq&task_list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				link(req, store, a, "sub");
			}
		});
		r.on("POST", P + "task/add_relate_task?pseq&taseq&task_list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				link(req, store, a, "related");
			}
		});
		r.on("POST", P + "task/remove_sub_task?pseq&taseq&task_list&type", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				unlink(req, store, a, "2".equals(req.str("type")) ? "reference" : "sub");
			}
		});
		r.on("POST", P + "task/remove_relate_task?pseq&taseq&task_list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				unlink(req, store, a, "related");
			}
		});
		r.on("POST", P + "task/add_reference_task?pseq&taseq&reference_list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
				if (t == null) {
					return;
				}
				for (String id : req.str("reference_list").split(",")) {
					JsonObject ref = store.find(REFERENCE, id.trim());
					if (ref != null && Store.s(p, "id").equals(Store.s(ref, "pseq"))) {
						ref.addProperty("taseq", Store.s(t, "id"));
					}
				}
				req.json(Req.ok());
			}
		});
		r.on("POST", P + "task/get_relate_ticket?page&limit&pseq&taseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
				if (t == null) {
					return;
				}
				JsonArray rows = new JsonArray();
				for (JsonElement e : t.getAsJsonArray("tickets")) {
					JsonObject k = store.find(TICKET, e.getAsString());
					if (k != null) {
						JsonObject row = ticketRow(store, k, a);
						row.addProperty("is_modifier", taskModifier(store, p, t, a));
						rows.add(row);
					}
				}
				req.json(page(req, rows, 15));
			}
		});
		r.on("POST", P + "task/remove_relate_ticket?pseq&taseq&ticket_list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
				if (t == null) {
					return;
				}
				if (!taskModifier(store, p, t, a)) {
					req.json(Req.fail("Only the work's writer removes its tickets."));
					return;
				}
				for (String id : req.str("ticket_list").split(",")) {
					remove(t.getAsJsonArray("tickets"), id.trim());
				}
				req.json(Req.ok());
			}
		});
		r.on("POST", P + "task/parent_list?pseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				JsonArray rows = new JsonArray();
				for (JsonObject t : store.items(TASK)) {
					if (Store.s(p, "id").equals(Store.s(t, "pseq")) && Store.s(t, "subject").toLowerCase(Locale.ROOT)
							.contains(req.str("keyword").toLowerCase(Locale.ROOT))) {
						JsonObject row = new JsonObject();
						row.addProperty("taseq", Store.s(t, "id"));
						row.addProperty("subject", Store.s(t, "subject"));
						rows.add(row);
					}
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
	}

	// ---- references ----

	private static void registerReferences(Router r, final Store store) {
		r.on("POST", P + "reference/list?page&limit&pseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				String taseq = req.param("taseq");
				JsonArray rows = new JsonArray();
				for (JsonObject ref : newestFirst(store.items(REFERENCE))) {
					// a work's references; without a work, the ones no work took yet
					if (Store.s(p, "id").equals(Store.s(ref, "pseq")) && Store.s(ref, "taseq").equals(taseq == null ? "" : taseq)) {
						JsonObject row = new JsonObject();
						row.addProperty("rseq_no", Store.s(ref, "id"));
						row.addProperty("pseq_no", Store.s(p, "id"));
						row.addProperty("subject", Store.s(ref, "subject"));
						row.addProperty("update_date", Store.s(ref, "update_date"));
						row.addProperty("creator", store.account(Store.s(ref, "owner")).name);
						row.addProperty("is_file", ref.getAsJsonArray("files").size() > 0);
						row.addProperty("is_modifier", a.id.equals(Store.s(ref, "owner")));
						rows.add(row);
					}
				}
				JsonObject o = page(req, rows, Contact.parseInt(req.str("limit"), 15));
				o.getAsJsonObject("page").addProperty("total_num", String.valueOf(rows.size()));
				req.json(o);
			}
		});
		r.on("GET", P + "reference/write/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				JsonObject ref = p == null ? null : part(req, store, REFERENCE, p, seg(req, "rseq"));
				if (ref == null) {
					return;
				}
				JsonObject rows = new JsonObject();
				rows.addProperty("rseq", Store.s(ref, "id"));
				rows.addProperty("taseq", Store.s(ref, "taseq"));
				rows.addProperty("cn", store.account(Store.s(ref, "owner")).cn);
				rows.addProperty("subject", Store.s(ref, "subject"));
				rows.addProperty("content", Store.s(ref, "content"));
				rows.addProperty("pseq", Store.s(p, "id"));
				rows.addProperty("creator", store.account(Store.s(ref, "owner")).name);
				rows.add("file_list", files(store, ref, "fseq"));
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", P + "reference/save?pseq&subject&upload_id", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				boolean edit = !"add".equals(req.str("mode"));
				JsonObject ref;
				if (edit) {
					String rseq = req.str("rseq");
					ref = part(req, store, REFERENCE, p, rseq.substring(rseq.indexOf('_') + 1));
					if (ref == null) {
						return;
					}
					if (!a.id.equals(Store.s(ref, "owner"))) {
						req.json(Req.fail("Only the reference's writer edits it."));
						return;
					}
				} else {
					ref = new JsonObject();
				}
				if (req.str("subject").trim().isEmpty()) {
					req.json(Req.fail("Enter the title."));
					return;
				}
				ref.addProperty("subject", req.str("subject"));
				ref.addProperty("content", req.str("content"));
				ref.addProperty("update_date", store.now("yyyy-MM-dd"));
				if (!edit) {
					ref.addProperty("pseq", Store.s(p, "id"));
					ref.addProperty("taseq", req.str("taseq"));
					ref.addProperty("owner", a.id);
					ref.add("files", new JsonArray());
					store.add(REFERENCE, ref);
				}
				linkFiles(req, store, a, ref);
				req.json(Req.ok());
			}
		});
		r.on("DELETE", P + "reference/del_file?rseq&fseq&pseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject ref = p == null ? null : part(req, store, REFERENCE, p, req.str("rseq"));
				if (ref != null) {
					removeFile(req, store, ref, req.str("fseq"), a.id.equals(Store.s(ref, "owner")));
				}
			}
		});
	}

	// ---- tickets ----

	private static void registerTickets(Router r, final Store store) {
		r.on("POST", P + "ticket/list?page&limit&pseq&filters&sort", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				JsonArray rows = new JsonArray();
				for (JsonObject k : newestFirst(store.items(TICKET))) {
					if (Store.s(p, "id").equals(Store.s(k, "pseq"))) {
						rows.add(ticketRow(store, k, a));
					}
				}
				JsonObject o = page(req, rows, 15);
				o.add("attr", projectAttr(p));
				req.json(o);
			}
		});
		r.on("GET", P + "ticket/view/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				JsonObject k = p == null ? null : part(req, store, TICKET, p, seg(req, "tseq"));
				if (k == null) {
					return;
				}
				markRead(k, a);
				JsonObject ticket = ticketRow(store, k, a);
				ticket.addProperty("status", TICKET_STATUS[k.get("status").getAsInt()]);
				ticket.addProperty("content", Store.s(k, "content"));
				ticket.addProperty("ttype", Store.s(k, "ttype"));
				ticket.addProperty("psubject", Store.s(p, "subject"));
				Store.Account worker = store.account(Store.s(k, "worker"));
				ticket.addProperty("workcn", worker == null ? "" : worker.cn);
				ticket.addProperty("workno", worker == null ? "" : worker.no);
				ticket.addProperty("ucn", store.account(Store.s(k, "owner")).cn);
				ticket.addProperty("userno", store.account(Store.s(k, "owner")).no);
				ticket.add("file_list", files(store, k, "taseq"));
				JsonObject rows = new JsonObject();
				rows.add("ticket", ticket);
				rows.add("reply", k.getAsJsonArray("replies").deepCopy());
				JsonObject o = Req.ok();
				o.add("attr", projectAttr(p));
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("GET", P + "ticket/mlist/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				JsonObject k = p == null ? null : part(req, store, TICKET, p, seg(req, "tseq"));
				if (k == null) {
					return;
				}
				JsonArray rows = new JsonArray();
				for (JsonElement e : k.getAsJsonArray("replies")) {
					JsonObject rep = e.getAsJsonObject();
					JsonObject row = new JsonObject();
					row.addProperty("trseq_no", Store.s(rep, "trseq"));
					row.addProperty("cuser_text", store.account(Store.s(rep, "owner")).name);
					row.addProperty("reg_date", Store.s(rep, "reg_date"));
					row.addProperty("comment", Store.s(rep, "comment"));
					row.addProperty("is_self", a.id.equals(Store.s(rep, "owner")));
					row.addProperty("is_child", !Store.s(rep, "parent").isEmpty());
					row.addProperty("depth", Store.s(rep, "parent").isEmpty() ? "0" : "1");
					row.add("change_data", rep.getAsJsonArray("changes").deepCopy());
					JsonArray files = new JsonArray();
					for (JsonElement f : files(store, rep, "taseq")) {
						f.getAsJsonObject().addProperty("trseq", Store.s(rep, "trseq"));
						files.add(f);
					}
					row.add("file_list", files);
					rows.add(row);
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("GET", P + "ticket/timeline/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				JsonObject k = p == null ? null : part(req, store, TICKET, p, seg(req, "tseq"));
				if (k == null) {
					return;
				}
				JsonObject attr = new JsonObject();
				attr.addProperty("date_format", store.company("dateform"));
				attr.addProperty("time_format", "HH:mm");
				JsonObject o = Req.ok();
				o.add("attr", attr);
				o.add("rows", k.getAsJsonArray("timeline").deepCopy());
				req.json(o);
			}
		});
		r.on("POST", P + "ticket/delete?pseq&tseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject k = p == null ? null : part(req, store, TICKET, p, req.str("tseq"));
				if (k == null) {
					return;
				}
				if (!a.id.equals(Store.s(k, "owner")) || k.getAsJsonArray("replies").size() > 0) {
					req.json(Req.fail("Only the ticket's writer deletes it, before any reply."));
					return;
				}
				for (JsonObject t : store.items(TASK)) {
					if (has(t, "tickets", Store.s(k, "id"))) {
						remove(store.find(TASK, Store.s(t, "id")).getAsJsonArray("tickets"), Store.s(k, "id"));
					}
				}
				store.remove(TICKET, Store.s(k, "id"));
				req.json(Req.ok());
			}
		});
		r.on("POST", P + "ticket/rdelete?pseq&tseq&trseq", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject k = p == null ? null : part(req, store, TICKET, p, req.str("tseq"));
				if (k == null) {
					return;
				}
				JsonObject rep = find(k.getAsJsonArray("replies"), "trseq", req.str("trseq"));
				if (rep == null || !a.id.equals(Store.s(rep, "owner"))) {
					req.json(Req.fail("Only the reply's writer deletes it."));
				} else {
					k.getAsJsonArray("replies").remove(rep);
					req.json(Req.ok());
				}
			}
		});
		r.on("GET", P + "ticket/write?pseq&tseq&mode", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				JsonObject rows = new JsonObject();
				rows.addProperty("is_mail", true);
				rows.addProperty("is_sms", false);
				rows.addProperty("ttype", "");
				rows.add("user_list", users(store, members(p)));
				rows.add("file_list", new JsonArray());
				if ("edit".equals(req.str("mode"))) {
					JsonObject k = part(req, store, TICKET, p, req.str("tseq"));
					if (k == null) {
						return;
					}
					rows.addProperty("subject", Store.s(k, "subject"));
					rows.addProperty("ttype", Store.s(k, "ttype"));
					rows.addProperty("content", Store.s(k, "content"));
					rows.addProperty("priority", k.get("prior").getAsInt());
					rows.add("file_list", files(store, k, "taseq"));
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", P + "ticket/save?pseq&mode&subject&ttype&prior&upload_id", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				if (p == null) {
					return;
				}
				boolean edit = "edit".equals(req.str("mode"));
				JsonObject k = edit ? part(req, store, TICKET, p, req.str("tseq")) : new JsonObject();
				if (k == null) {
					return;
				}
				if (edit && !a.id.equals(Store.s(k, "owner"))) {
					req.json(Req.fail("Only the ticket's writer edits it."));
					return;
				}
				if (!edit) {
					if (req.str("subject").trim().isEmpty() || req.str("ttype").trim().isEmpty()) {
						req.json(Req.fail("A ticket needs a title and a type."));
						return;
					}
					Store.Account worker = byIndex(store, req.str("workno"));
					k.addProperty("subject", req.str("subject"));
					k.addProperty("ttype", req.str("ttype"));
					k.addProperty("prior", Contact.parseInt(req.str("prior"), 2));
					k.addProperty("pseq", Store.s(p, "id"));
					k.addProperty("owner", a.id);
					k.addProperty("worker", worker == null ? "" : worker.id);
					k.addProperty("status", worker == null ? 1 : 2);
					k.addProperty("reg_date", store.now("yyyy-MM-dd HH:mm"));
					k.add("read", new JsonArray());
					k.add("files", new JsonArray());
					k.add("replies", new JsonArray());
					k.add("timeline", new JsonArray());
					store.add(TICKET, k);
					timeline(store, k, "", "New");
				}
				k.addProperty("content", req.str("content"));
				linkFiles(req, store, a, k);
				req.json(Req.ok());
			}
		});
		r.on("GET", P + "ticket/delfile?pseq&tseq&mode&file", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject k = p == null ? null : part(req, store, TICKET, p, req.str("tseq"));
				if (k == null) {
					return;
				}
				JsonObject holder = "reply".equals(req.str("mode")) ? find(k.getAsJsonArray("replies"), "trseq", req.str("trseq")) : k;
				if (holder == null) {
					req.json(Req.fail("No such reply."));
				} else {
					removeFile(req, store, holder, req.str("file"), a.id.equals(Store.s(holder, "owner")));
				}
			}
		});
		r.on("GET", P + "ticket/reply/pseq/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, seg(req, "pseq"));
				JsonObject k = p == null ? null : part(req, store, TICKET, p, seg(req, "tseq"));
				if (k == null) {
					return;
				}
				String mode = seg(req, "mode");
				String trseq = seg(req, "trseq");
				JsonObject rep = find(k.getAsJsonArray("replies"), "trseq", trseq);
				if (trseq.isEmpty() || (!"add".equals(mode) && rep == null)) {
					req.json(Req.fail("No such reply."));
					return;
				}
				JsonObject rows = new JsonObject();
				rows.addProperty("subject", Store.s(k, "subject"));
				rows.addProperty("ttype", Store.s(k, "ttype"));
				rows.addProperty("status", k.get("status").getAsInt());
				rows.addProperty("prior", k.get("prior").getAsInt());
				rows.addProperty("content", "edit".equals(mode) ? Store.s(rep, "comment") : "");
				rows.addProperty("resolve", Store.s(k, "resolve"));
				rows.addProperty("is_mail", true);
				rows.addProperty("is_sms", false);
				rows.add("user_list", users(store, members(p)));
				rows.add("file_list", "edit".equals(mode) ? files(store, rep, "taseq") : new JsonArray());
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", P + "ticket/rsave?pseq&tseq&trseq&mode&action", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject k = p == null ? null : part(req, store, TICKET, p, req.str("tseq"));
				if (k == null) {
					return;
				}
				String mode = req.str("mode");
				JsonObject rep;
				if ("edit".equals(mode)) {
					rep = find(k.getAsJsonArray("replies"), "trseq", req.str("trseq"));
					if (rep == null || !a.id.equals(Store.s(rep, "owner"))) {
						req.json(Req.fail("Only the reply's writer edits it."));
						return;
					}
				} else {
					JsonArray changes = new JsonArray();
					String error = change(store, k, req, a, changes);
					if (error != null) {
						req.json(Req.fail(error));
						return;
					}
					rep = new JsonObject();
					rep.addProperty("trseq", store.nextId());
					rep.addProperty("owner", a.id);
					rep.addProperty("parent", "reply".equals(mode) ? req.str("trseq") : "");
					rep.addProperty("reg_date", store.now("yyyy-MM-dd HH:mm"));
					rep.add("changes", changes);
					rep.add("files", new JsonArray());
					k.getAsJsonArray("replies").add(rep);
				}
				rep.addProperty("comment", req.str("content"));
				for (Req.Part part : req.files()) {
					Store.StoredFile f = store.addFile("", a.id, java.net.URLDecoder.decode(part.filename, "UTF-8"), part.contentType, part.params, part.data);
					rep.getAsJsonArray("files").add(f.id);
				}
				for (Store.StoredFile f : WebDisk.linked(req, store, a, "prj2-" + Store.s(rep, "trseq"), "talmelio", 0)) {
					rep.getAsJsonArray("files").add(f.id);
				}
				req.json(Req.ok());
			}
		});
		r.on("GET", P + "ticket/download?pseq&tseq&mode&file", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = project(req, store, a, req.str("pseq"));
				JsonObject k = p == null ? null : part(req, store, TICKET, p, req.str("tseq"));
				if (k == null) {
					return;
				}
				JsonObject holder = find(k.getAsJsonArray("replies"), "trseq", req.str("trseq"));
				download(req, store, holder == null ? k : holder, req.str("file"));
			}
		});
	}

	/**
	 * Applies a reply's action to the ticket (1 keep new, 2 accept, 3 close with how, 4 reopen, 5 assign
	 * to workno, 6 keep assigned, 7 keep closed) and its title, type and priority; what changed goes
	 * into changes. Returns an error, or null.
	 */
	private static String change(Store store, JsonObject k, Req req, Store.Account a, JsonArray changes) {
		int action = Contact.parseInt(req.str("action"), 0);
		int status = k.get("status").getAsInt();
		String worker = Store.s(k, "worker");
		String resolve = Store.s(k, "resolve");
		switch (action) {
		case 1:
		case 6:
		case 7:
			break;
		case 2:
			status = 2;
			worker = a.id;
			break;
		case 3:
			if (req.str("resolve").trim().isEmpty()) {
				return "Enter how it was closed.";
			}
			status = 3;
			resolve = req.str("resolve");
			break;
		case 4:
			status = 1;
			resolve = "";
			break;
		case 5:
			Store.Account to = byIndex(store, req.str("workno"));
			if (to == null) {
				return "Choose whom to assign it to.";
			}
			status = 2;
			worker = to.id;
			break;
		default:
			return "No such action.";
		}
		if (status != k.get("status").getAsInt()) {
			changes.add(changeRow("Status", TICKET_STATUS[status]));
		}
		if (!worker.equals(Store.s(k, "worker"))) {
			changes.add(changeRow("Worker", store.account(worker).name));
		}
		if (!req.str("subject").isEmpty() && !req.str("subject").equals(Store.s(k, "subject"))) {
			changes.add(changeRow("Title", req.str("subject")));
			k.addProperty("subject", req.str("subject"));
		}
		if (!req.str("ttype").isEmpty()) {
			k.addProperty("ttype", req.str("ttype"));
		}
		int prior = Contact.parseInt(req.str("prior"), 0);
		if (prior > 0 && prior < TICKET_PRIOR.length) {
			k.addProperty("prior", prior);
		}
		k.addProperty("status", status);
		k.addProperty("worker", worker);
		k.addProperty("resolve", resolve);
		if (changes.size() > 0) {
			timeline(store, k, "", TICKET_STATUS[status] + (worker.isEmpty() ? "" : " (" + store.account(worker).name + ")"));
		}
		return null;
	}

	// ---- rows as the app reads them ----

	private static JsonObject node(String id, String text, String parent, boolean leaf, int type) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("text", text);
		o.addProperty("parent_id", parent);
		o.addProperty("leaf", leaf);
		o.addProperty("type", type);
		return o;
	}

	private static JsonObject attr(Store store, Store.Account a) {
		JsonObject attr = new JsonObject();
		attr.addProperty("is_writer", writer(store, a));
		attr.addProperty("is_admin", admin(store, a));
		attr.addProperty("is_user_writer", writer(store, a));
		return attr;
	}

	private static JsonObject projectRow(Store store, JsonObject p) {
		int status = p.get("status").getAsInt();
		Store.Account owner = store.account(Store.s(p, "owner"));
		JsonObject row = new JsonObject();
		row.addProperty("seq_no", Store.s(p, "id"));
		row.addProperty("code_name", Store.s(p, "code_name"));
		row.addProperty("subject", Store.s(p, "subject"));
		row.addProperty("start_date", Store.s(p, "start_date"));
		row.addProperty("end_date", Store.s(p, "end_date"));
		row.addProperty("reg_date", Store.s(p, "reg_date"));
		row.addProperty("status", String.valueOf(status));
		row.addProperty("status_msg", PROJECT_STATUS[status]);
		row.addProperty("is_finish", status == 2);
		row.addProperty("percent", percent(store, p));
		row.addProperty("work_count", String.valueOf(count(store, "2".equals(Store.s(p, "type")) ? TASK : ACTIVITY, p)));
		row.addProperty("ticket_count", count(store, TICKET, p));
		row.addProperty("username", owner.name);
		row.addProperty("userno", owner.no);
		row.addProperty("ucn", owner.cn);
		row.addProperty("is_read", true);
		return row;
	}

	private static JsonObject projectAttr(JsonObject p) {
		JsonObject attr = new JsonObject();
		attr.addProperty("is_complete", p.get("status").getAsInt() == 2);
		attr.addProperty("is_defer", p.get("status").getAsInt() == 0);
		return attr;
	}

	private static JsonObject defaultOptions() {
		JsonObject o = new JsonObject();
		o.addProperty("type", "1");
		o.addProperty("currency", "KRW");
		o.addProperty("use_logtime", "0");
		o.addProperty("working_time", 8);
		o.addProperty("standard_cost", 0);
		o.addProperty("ot_cost", 0);
		return o;
	}

	private static JsonObject options(JsonObject p) {
		JsonObject o = new JsonObject();
		o.addProperty("type", Store.s(p, "type"));
		o.addProperty("currency", Store.s(p, "currency"));
		o.addProperty("use_logtime", Store.s(p, "use_logtime"));
		o.addProperty("working_time", Contact.parseInt(Store.s(p, "working_time"), 8));
		o.addProperty("standard_cost", Contact.parseInt(Store.s(p, "standard_cost"), 0));
		o.addProperty("ot_cost", Contact.parseInt(Store.s(p, "ot_cost"), 0));
		return o;
	}

	private static JsonObject activityRow(Store store, JsonObject p, JsonObject w, Store.Account a) {
		Store.Account owner = store.account(Store.s(w, "owner"));
		JsonObject row = new JsonObject();
		row.addProperty("seq_no", Store.s(p, "id"));
		row.addProperty("wseq_no", Store.s(w, "id"));
		row.addProperty("psubject", Store.s(p, "subject"));
		row.addProperty("subject", Store.s(w, "subject"));
		row.addProperty("notice", w.get("notice").getAsBoolean());
		row.addProperty("is_read", true);
		row.addProperty("user_name", owner.name);
		row.addProperty("username", owner.name);
		row.addProperty("userno", owner.no);
		row.addProperty("reg_date", Store.s(w, "reg_date"));
		row.addProperty("status", String.valueOf(wpercent(w)));
		JsonObject percents = w.getAsJsonObject("percents");
		row.addProperty("upercent", percents.has(a.id) ? percents.get(a.id).getAsString() : "0");
		JsonArray workers = new JsonArray();
		for (JsonElement e : w.getAsJsonArray("charge")) {
			Store.Account m = store.account(e.getAsString());
			JsonObject worker = new JsonObject();
			worker.addProperty("user_name", m.name);
			worker.addProperty("long_name", m.name + " " + m.position);
			worker.addProperty("work_cn", m.cn);
			worker.addProperty("work_no", m.no);
			worker.addProperty("user_no", m.no);
			worker.addProperty("cn", m.cn);
			worker.addProperty("is_worker", true);
			workers.add(worker);
		}
		row.add("workers", workers);
		return row;
	}

	private static JsonObject activityAttr(JsonObject p, JsonObject w, Store.Account a) {
		JsonObject attr = projectAttr(p);
		attr.addProperty("is_worker", has(w, "charge", a.id));
		attr.addProperty("is_manager", manager(p, a));
		return attr;
	}

	private static int wpercent(JsonObject w) {
		JsonArray charge = w.getAsJsonArray("charge");
		if (charge.size() == 0) {
			return 0;
		}
		int sum = 0;
		for (JsonElement e : charge) {
			JsonObject percents = w.getAsJsonObject("percents");
			sum += percents.has(e.getAsString()) ? percents.get(e.getAsString()).getAsInt() : 0;
		}
		return sum / charge.size();
	}

	private static JsonObject taskRow(Store store, JsonObject p, JsonObject t, Store.Account a) {
		Store.Account assignee = store.account(Store.s(t, "assignee"));
		int status = t.get("status").getAsInt();
		int priority = t.get("priority").getAsInt();
		JsonObject row = new JsonObject();
		row.addProperty("seq_no", Store.s(p, "id"));
		row.addProperty("pseq", Store.s(p, "id"));
		row.addProperty("taseq", Store.s(t, "id"));
		row.addProperty("taseq_no", Store.s(t, "id"));
		row.addProperty("psubject", Store.s(p, "subject"));
		row.addProperty("subject", Store.s(t, "subject"));
		row.addProperty("type", Store.s(t, "type"));
		row.addProperty("type_msg", typeName(store, Store.s(t, "type")));
		row.addProperty("status", String.valueOf(status));
		row.addProperty("status_msg", TASK_STATUS[status % TASK_STATUS.length]);
		row.addProperty("priority", String.valueOf(priority));
		row.addProperty("priority_msg", PRIORITY[priority % PRIORITY.length]);
		row.addProperty("percent", String.valueOf(t.get("percent").getAsInt()));
		row.addProperty("assignee", assignee == null ? "" : assignee.name);
		row.addProperty("start_date", Store.s(t, "start_date"));
		row.addProperty("due_date", Store.s(t, "due_date"));
		row.addProperty("reg_date", Store.s(t, "reg_date"));
		row.addProperty("updated_date", Store.s(t, "reg_date"));
		row.addProperty("parent_task", Store.s(t, "parent"));
		row.addProperty("pseq_no", Store.s(p, "id"));
		row.addProperty("un_read", false);
		row.addProperty("is_read", true);
		return row;
	}

	private static JsonObject taskDetail(Store store, JsonObject p, JsonObject t, Store.Account a) {
		JsonObject d = taskRow(store, p, t, a);
		Store.Account assignee = store.account(Store.s(t, "assignee"));
		Store.Account owner = store.account(Store.s(t, "owner"));
		d.addProperty("content", Store.s(t, "content"));
		d.addProperty("assignee_no", assignee == null ? "0_0" : index(assignee));
		if (assignee == null) {
			d.addProperty("assignee", "-");
		}
		d.addProperty("creator", owner.name);
		d.addProperty("ucn", owner.cn);
		d.addProperty("userno", owner.no);
		d.addProperty("percent", t.get("percent").getAsInt());
		d.addProperty("estimated_time", Store.s(t, "estimated_time"));
		d.addProperty("remain_time", Store.s(t, "estimated_time"));
		d.addProperty("logged_time", 0);
		d.addProperty("is_modifier", taskModifier(store, p, t, a));
		d.addProperty("is_assigner", manager(p, a));
		d.addProperty("is_self", a.id.equals(Store.s(t, "owner")));
		d.addProperty("is_log_time", canLog(store, p, t, a));
		d.addProperty("can_log", canLog(store, p, t, a));
		JsonObject parent = store.find(TASK, Store.s(t, "parent"));
		if (parent != null) {
			d.add("parent_task", parentTask(store, parent));
		} else {
			d.remove("parent_task");
		}
		d.add("file_list", files(store, t, "fseq"));
		int refs = 0;
		for (JsonObject ref : store.items(REFERENCE)) {
			refs += Store.s(t, "id").equals(Store.s(ref, "taseq")) ? 1 : 0;
		}
		d.addProperty("reference_list_count", refs);
		d.addProperty("related_tickets_count", t.getAsJsonArray("tickets").size());
		d.addProperty("sub_work_count", subTasks(store, t).size());
		d.addProperty("related_work_count", related(store, t).size());
		d.addProperty("comment_count", t.getAsJsonArray("comments").size());
		d.addProperty("history_count", t.getAsJsonArray("history").size());
		return d;
	}

	private static JsonObject parentTask(Store store, JsonObject parent) {
		JsonObject o = new JsonObject();
		o.addProperty("subject", Store.s(parent, "subject"));
		o.addProperty("cn", store.account(Store.s(parent, "owner")).cn);
		o.addProperty("taseq", Store.s(parent, "id"));
		o.addProperty("taseq_no", Store.s(parent, "id"));
		o.addProperty("pseq_no", Store.s(parent, "pseq"));
		o.addProperty("type", Store.s(parent, "type"));
		o.addProperty("type_msg", typeName(store, Store.s(parent, "type")));
		return o;
	}

	private static JsonArray subRows(Store store, JsonObject p, List<JsonObject> tasks, Store.Account a) {
		JsonArray rows = new JsonArray();
		for (JsonObject t : tasks) {
			rows.add(taskRow(store, p, t, a));
		}
		return rows;
	}

	private static JsonObject comment(Store store, JsonObject c, Store.Account a) {
		Store.Account by = store.account(Store.s(c, "owner"));
		JsonObject row = new JsonObject();
		row.addProperty("cseq_no", Store.s(c, "cseq"));
		row.addProperty("creator", by.name);
		row.addProperty("index", index(by));
		row.addProperty("create_date", Store.s(c, "create_date"));
		row.addProperty("description", Store.s(c, "description"));
		row.addProperty("is_self", a.id.equals(by.id));
		row.addProperty("is_del", a.id.equals(by.id));
		row.add("file_list", new JsonArray());
		return row;
	}

	private static JsonObject ticketRow(Store store, JsonObject k, Store.Account a) {
		Store.Account owner = store.account(Store.s(k, "owner"));
		Store.Account worker = store.account(Store.s(k, "worker"));
		int status = k.get("status").getAsInt();
		int prior = k.get("prior").getAsInt();
		JsonObject row = new JsonObject();
		row.addProperty("seq_no", Store.s(k, "pseq"));
		row.addProperty("tseq_no", Store.s(k, "id"));
		row.addProperty("subject", Store.s(k, "subject"));
		row.addProperty("status", String.valueOf(status));
		row.addProperty("status_msg", TICKET_STATUS[status]);
		row.addProperty("worker", worker == null ? "" : worker.name);
		row.addProperty("is_read", has(k, "read", a.id));
		row.addProperty("prior", prior);
		row.addProperty("priority", TICKET_PRIOR[prior]);
		row.addProperty("reg_date", Store.s(k, "reg_date"));
		row.addProperty("user_name", owner.name);
		row.addProperty("long_name", owner.name + " " + owner.position);
		row.addProperty("is_self", a.id.equals(owner.id));
		row.addProperty("reply_num", k.getAsJsonArray("replies").size());
		return row;
	}

	private static JsonObject changeRow(String type, String value) {
		JsonObject o = new JsonObject();
		o.addProperty("ctype_text", type);
		o.addProperty("status_text", value);
		return o;
	}

	private static void timeline(Store store, JsonObject k, String trseq, String text) {
		JsonObject o = new JsonObject();
		o.addProperty("regtime", store.now("yyyy-MM-dd HH:mm"));
		o.addProperty("status_text", text);
		o.addProperty("trseq", trseq);
		k.getAsJsonArray("timeline").add(o);
	}

	private static void history(Store store, JsonObject t, String text) {
		JsonObject h = new JsonObject();
		h.addProperty("regtime", store.now("yyyy-MM-dd HH:mm"));
		h.addProperty("status_text", text);
		h.addProperty("trseq", store.nextId());
		t.getAsJsonArray("history").add(h);
	}

	private static void markRead(JsonObject k, Store.Account a) {
		if (!has(k, "read", a.id)) {
			k.getAsJsonArray("read").add(a.id);
		}
	}

	private static JsonObject chart(Map<String, Integer> counts) {
		JsonArray rows = new JsonArray();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			if (e.getValue() > 0) {
				JsonObject row = new JsonObject();
				row.addProperty("text", e.getKey());
				row.addProperty("value", e.getValue());
				rows.add(row);
			}
		}
		JsonObject o = Req.ok();
		o.add("rows", rows);
		return o;
	}

	private static JsonObject teams(Store store, JsonObject p, JsonObject o) {
		JsonObject project = new JsonObject();
		project.addProperty("subject", Store.s(p, "subject"));
		project.addProperty("pseq", Store.s(p, "id"));
		JsonArray rows = new JsonArray();
		for (JsonObject t : store.items(TEAM)) {
			if (Store.s(p, "id").equals(Store.s(t, "pseq"))) {
				JsonObject row = new JsonObject();
				row.addProperty("ptseq", Store.s(t, "id"));
				row.addProperty("name", Store.s(t, "name"));
				row.addProperty("comment", Store.s(t, "comment"));
				row.add("team_user", users(store, t.getAsJsonArray("users")));
				rows.add(row);
			}
		}
		o.add("project", project);
		o.add("rows", rows);
		return o;
	}

	/** Files of an item as the app's attachment rows; the file id goes under idKey (fseq, or taseq for tickets). */
	private static JsonArray files(Store store, JsonObject holder, String idKey) {
		JsonArray out = new JsonArray();
		if (holder == null || !holder.has("files")) {
			return out;
		}
		for (JsonElement e : holder.getAsJsonArray("files")) {
			Store.StoredFile f = store.file(e.getAsString());
			if (f != null) {
				JsonObject o = new JsonObject();
				o.addProperty(idKey, f.id);
				o.addProperty("orgname", f.name);
				o.addProperty("filename", f.name);
				o.addProperty("filesize", f.data.length + " B");
				o.addProperty("is_photo", false);
				o.addProperty("note", false);
				out.add(o);
			}
		}
		return out;
	}

	/** Takes the files uploaded (Files, upload3) under the upload id a save names, and its web-disk files (talmeLioList1...). */
	private static void linkFiles(Req req, Store store, Store.Account a, JsonObject holder) {
		String uploadId = req.str("upload_id");
		if (!uploadId.isEmpty()) {
			for (Store.StoredFile f : store.filesOfUpload(uploadId)) {
				holder.getAsJsonArray("files").add(f.id);
			}
		}
		for (Store.StoredFile f : WebDisk.linked(req, store, a, "prj2-" + Store.s(holder, "id"), "talmeLioList", 1)) {
			holder.getAsJsonArray("files").add(f.id);
		}
	}

	private static void download(Req req, Store store, JsonObject holder, String file) throws Exception {
		Store.StoredFile f = store.file(file);
		if (f == null || !has(holder, "files", file)) {
			req.status(404).json(Req.fail("No such file."));
		} else {
			req.file(f.contentType, f.data, f.name);
		}
	}

	private static void removeFile(Req req, Store store, JsonObject holder, String file, boolean may) throws Exception {
		if (!may) {
			req.json(Req.fail("You may not delete this file."));
		} else if (!remove(holder.getAsJsonArray("files"), file)) {
			req.json(Req.fail("No such file."));
		} else {
			store.removeFile(file);
			req.json(Req.ok());
		}
	}

	// ---- who may do what ----

	private static JsonObject config(Store store) {
		return store.seed().getAsJsonObject("project_v2");
	}

	private static boolean admin(Store store, Store.Account a) {
		return has(config(store).getAsJsonArray("admins"), a.id);
	}

	private static boolean writer(Store store, Store.Account a) {
		return admin(store, a) || has(config(store).getAsJsonArray("writers"), a.id);
	}

	private static boolean member(Store store, JsonObject p, Store.Account a) {
		return has(members(p), a.id);
	}

	private static boolean manager(JsonObject p, Store.Account a) {
		return a.id.equals(Store.s(p, "owner")) || has(p, "charge", a.id);
	}

	private static boolean modifier(Store store, JsonObject p, Store.Account a) {
		return a.id.equals(Store.s(p, "owner")) || admin(store, a);
	}

	private static boolean taskModifier(Store store, JsonObject p, JsonObject t, Store.Account a) {
		return a.id.equals(Store.s(t, "owner")) || manager(p, a);
	}

	private static boolean canLog(Store store, JsonObject p, JsonObject t, Store.Account a) {
		return a.id.equals(Store.s(t, "assignee")) || taskModifier(store, p, t, a);
	}

	/** The project's writer and people (in charge, participants, readers), each once. */
	private static JsonArray members(JsonObject p) {
		JsonArray out = new JsonArray();
		out.add(Store.s(p, "owner"));
		for (String key : new String[] { "charge", "part", "read" }) {
			for (JsonElement e : p.getAsJsonArray(key)) {
				if (!has(out, e.getAsString())) {
					out.add(e);
				}
			}
		}
		return out;
	}

	/** A project of the request, seen by the user; else the reply is sent and null returned. */
	private static JsonObject project(Req req, Store store, Store.Account a, String pseq) throws Exception {
		JsonObject p = store.find(PROJECT, pseq);
		if (p == null) {
			// not one of these projects: the first project module's endpoint of the same path may hold it
			throw new Router.Pass();
		}
		if (!member(store, p, a)) {
			req.json(Req.fail("You are not a member of this project."));
			return null;
		}
		return p;
	}

	/** An item (activity, work, ticket, reference) of the project; else the reply is sent and null returned. */
	private static JsonObject part(Req req, Store store, String kind, JsonObject p, String id) throws Exception {
		JsonObject o = store.find(kind, id);
		if (o == null || !Store.s(p, "id").equals(Store.s(o, "pseq"))) {
			req.json(Req.fail("No such item."));
			return null;
		}
		return o;
	}

	// ---- lists ----

	/** Whether the project belongs to the list of a tree item: a folder (type 1), my projects (2) or a status (3). */
	private static boolean inList(Store store, JsonObject p, String type, String id, Store.Account a) {
		if ("1".equals(type)) {
			return "0_0".equals(id) || id.equals(Store.s(p, "folder"));
		}
		if ("2".equals(type)) {
			return a.id.equals(Store.s(p, "owner")) || has(p, "charge", a.id) || has(p, "part", a.id);
		}
		return id.equals(Store.s(p, "status"));
	}

	/** The list's filters: {"field":{"cond":"~" (contains) or "=","value":...}}. */
	private static boolean matches(JsonObject p, JsonObject filters) {
		for (Map.Entry<String, JsonElement> e : filters.entrySet()) {
			JsonObject f = e.getValue().getAsJsonObject();
			String value = Store.s(f, "value").toLowerCase(Locale.ROOT);
			String have = Store.s(p, e.getKey()).toLowerCase(Locale.ROOT);
			if ("=".equals(Store.s(f, "cond")) ? !have.equals(value) : !have.contains(value)) {
				return false;
			}
		}
		return true;
	}

	/** success, page {total_num, total_page} and the rows of the asked page. */
	private static JsonObject page(Req req, JsonArray all, int limit) {
		int size = Math.max(1, Contact.parseInt(req.str("limit"), limit));
		int page = Math.max(1, Contact.parseInt(req.str("page"), 1));
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			rows.add(all.get(i));
		}
		JsonObject pg = new JsonObject();
		pg.addProperty("total_num", all.size());
		pg.addProperty("total_page", (all.size() + size - 1) / size);
		JsonObject o = Req.ok();
		o.add("page", pg);
		o.add("rows", rows);
		return o;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> items) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : items) {
			out.add(0, o);
		}
		return out;
	}

	private static int percent(Store store, JsonObject p) {
		int sum = 0;
		int n = 0;
		for (JsonObject t : store.items(TASK)) {
			if (Store.s(p, "id").equals(Store.s(t, "pseq"))) {
				sum += t.get("percent").getAsInt();
				n++;
			}
		}
		for (JsonObject w : store.items(ACTIVITY)) {
			if (Store.s(p, "id").equals(Store.s(w, "pseq")) && !w.get("notice").getAsBoolean()) {
				sum += wpercent(w);
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	private static int count(Store store, String kind, JsonObject p) {
		int n = 0;
		for (JsonObject o : store.items(kind)) {
			n += Store.s(p, "id").equals(Store.s(o, "pseq")) ? 1 : 0;
		}
		return n;
	}

	private static int children(Store store, String folder) {
		int n = 0;
		for (JsonObject f : store.items(FOLDER)) {
			n += folder.equals(Store.s(f, "up")) ? 1 : 0;
		}
		return n;
	}

	private static int projectsIn(Store store, String folder) {
		int n = 0;
		for (JsonObject p : store.items(PROJECT)) {
			n += folder.equals(Store.s(p, "folder")) ? 1 : 0;
		}
		return n;
	}

	private static List<JsonObject> subTasks(Store store, JsonObject t) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : store.items(TASK)) {
			if (Store.s(t, "id").equals(Store.s(o, "parent"))) {
				out.add(o);
			}
		}
		return out;
	}

	private static List<JsonObject> related(Store store, JsonObject t) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : t.getAsJsonArray("related")) {
			JsonObject o = store.find(TASK, e.getAsString());
			if (o != null) {
				out.add(o.deepCopy());
			}
		}
		return out;
	}

	/** Makes the listed works sub-works (kind "sub") or related works ("related") of the request's work. */
	private static void link(Req req, Store store, Store.Account a, String kind) throws Exception {
		JsonObject p = project(req, store, a, req.str("pseq"));
		JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
		if (t == null) {
			return;
		}
		if (!taskModifier(store, p, t, a)) {
			req.json(Req.fail("Only the work's writer links works to it."));
			return;
		}
		for (String id : req.str("task_list").split(",")) {
			JsonObject o = store.find(TASK, id.trim());
			if (o == null || o == t || !Store.s(p, "id").equals(Store.s(o, "pseq"))) {
				continue;
			}
			if ("sub".equals(kind)) {
				o.addProperty("parent", Store.s(t, "id"));
			} else if (!has(t, "related", Store.s(o, "id"))) {
				t.getAsJsonArray("related").add(Store.s(o, "id"));
				o.getAsJsonArray("related").add(Store.s(t, "id"));
			}
		}
		req.json(Req.ok());
	}

	/** Unlinks the listed sub-works, related works or references (kind "sub", "related", "reference") from the work. */
	private static void unlink(Req req, Store store, Store.Account a, String kind) throws Exception {
		JsonObject p = project(req, store, a, req.str("pseq"));
		JsonObject t = p == null ? null : part(req, store, TASK, p, req.str("taseq"));
		if (t == null) {
			return;
		}
		if (!taskModifier(store, p, t, a)) {
			req.json(Req.fail("Only the work's writer unlinks works from it."));
			return;
		}
		for (String id : req.str("task_list").split(",")) {
			JsonObject o = store.find("reference".equals(kind) ? REFERENCE : TASK, id.trim());
			if (o == null) {
				continue;
			}
			if ("sub".equals(kind) && Store.s(t, "id").equals(Store.s(o, "parent"))) {
				o.addProperty("parent", "");
			} else if ("reference".equals(kind) && Store.s(t, "id").equals(Store.s(o, "taseq"))) {
				o.addProperty("taseq", "");
			} else if ("related".equals(kind)) {
				remove(t.getAsJsonArray("related"), Store.s(o, "id"));
				remove(o.getAsJsonArray("related"), Store.s(t, "id"));
			}
		}
		req.json(Req.ok());
	}

	// ---- users ----

	/** The index the app names a user by: company cn and user no. */
	static String index(Store.Account a) {
		return a.cn + "_" + a.no;
	}

	private static Store.Account byIndex(Store store, String index) {
		String no = index.substring(index.lastIndexOf('_') + 1).trim();
		for (Store.Account a : store.accounts()) {
			if (!no.isEmpty() && no.equals(a.no)) {
				return a;
			}
		}
		return null;
	}

	/** The account ids of a list of indexes ("1_1002,1_1004"). */
	private static JsonArray accounts(Store store, String indexes) {
		JsonArray out = new JsonArray();
		for (String index : indexes.split(",")) {
			Store.Account a = byIndex(store, index);
			if (a != null && !has(out, a.id)) {
				out.add(a.id);
			}
		}
		return out;
	}

	/** Users as the app reads them (PrjUserModel). */
	private static JsonArray users(Store store, JsonArray ids) {
		JsonArray out = new JsonArray();
		for (JsonElement e : ids) {
			Store.Account a = store.account(e.getAsString());
			if (a == null) {
				continue;
			}
			JsonObject u = new JsonObject();
			u.addProperty("index", index(a));
			u.addProperty("name", a.name);
			u.addProperty("username", a.name);
			u.addProperty("longname", a.name + " " + a.position);
			u.addProperty("no", a.no);
			u.addProperty("userno", a.no);
			u.addProperty("cn", a.cn);
			u.addProperty("ucn", a.cn);
			u.addProperty("position", a.position);
			u.addProperty("groupname", department(store, a.dept));
			out.add(u);
		}
		return out;
	}

	private static String department(Store store, String id) {
		for (JsonElement e : store.departments()) {
			if (id.equals(Store.s(e.getAsJsonObject(), "id"))) {
				return Store.s(e.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	private static String typeName(Store store, String ttseq) {
		for (JsonElement e : config(store).getAsJsonArray("work_types")) {
			if (ttseq.equals(Store.s(e.getAsJsonObject(), "ttseq"))) {
				return Store.s(e.getAsJsonObject(), "subject");
			}
		}
		return "";
	}

	// ---- small JSON helpers ----

	/** The value after /name/ in the path ("" when absent or empty). */
	private static String seg(Req req, String name) {
		String[] parts = req.path().split("/", -1);
		for (int i = 0; i < parts.length - 1; i++) {
			if (name.equals(parts[i])) {
				return parts[i + 1];
			}
		}
		return "";
	}

	private static JsonObject object(String text) {
		try {
			JsonElement e = JsonParser.parseString(text);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static boolean has(JsonObject o, String key, String value) {
		return o.has(key) && o.get(key).isJsonArray() && has(o.getAsJsonArray(key), value);
	}

	private static boolean has(JsonArray a, String value) {
		for (JsonElement e : a) {
			if (value.equals(e.getAsString())) {
				return true;
			}
		}
		return false;
	}

	private static boolean remove(JsonArray a, String value) {
		for (int i = 0; i < a.size(); i++) {
			if (value.equals(a.get(i).getAsString())) {
				a.remove(i);
				return true;
			}
		}
		return false;
	}

	private static JsonObject find(JsonArray a, String key, String value) {
		for (JsonElement e : a) {
			if (value.equals(Store.s(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
