/*
 * Stand-in for the groupware server's time card endpoints (the paths of tai/timecard/RequestManager
 * and AddTimeCardFragment, /ngw/timecard/...): the tree (my calendar; for a time card admin also
 * the organization status, the members' settings and the departments with their members); a
 * member's month of cards by day and its statistics; the punch form's kinds for a day and saving a
 * punch; a department's counts by kind for a month and one kind's counts by month through a year;
 * the organization's statuses of a day; a member's cards of a day with delete and approve; and a
 * member's time card settings with their delete.
 * The kinds and the admins are seed "timecard"; punches are stored under items "timecard" (owner,
 * date yyyyMMdd, gubun, shour/smin/ehour/emin, hwork, out_opt, ismail, memo, etc, approved) and
 * settings under items "timecard_config" (owner, list fix | special and the setting's fields).
 * Punch in and punch out are recorded once a day; a kind that needs approval stays "waiting" until
 * an admin approves it.
 * Only an admin reads or changes another member's cards and settings.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

final class Timecard {
	static final String ITEMS = "timecard";
	static final String CONFIG = "timecard_config";
	private static final String P = "/ngw/timecard/";

	private Timecard() {
	}

	static void register(Router r, final Store store) {
		r.on(P + "tree/index/all/1", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				JsonArray mine = new JsonArray();
				mine.add(node("private_user", "My calendar"));
				rows.add(section("my", "My time card", mine));
				if (admin(store, a)) {
					JsonArray admin = new JsonArray();
					admin.add(node("admin_org", "Organization status"));
					admin.add(node("admin_user", "Member settings"));
					rows.add(section("admin", "Administration", admin));
					rows.add(section("dept", "Departments", departments(store, Store.s(store.seed().getAsJsonObject("organization"), "id"))));
				}
				JsonObject o = new JsonObject();
				o.addProperty("success", true);
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on(P + "user/calendar", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				Store.Account u = member(req, store, a);
				String month = month(req.str("date"), store);
				JsonObject o = reply(u != null && month != null, u);
				if (u != null && month != null) {
					Calendar c = day(month + "01");
					int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
					for (int d = 1; d <= days; d++) {
						String date = month + String.format("%02d", d);
						JsonArray cards = new JsonArray();
						for (JsonObject p : punches(store, u, date)) {
							cards.add(card(store, u, p));
						}
						JsonObject row = new JsonObject();
						row.addProperty("date", date);
						row.add("timecards", cards);
						o.getAsJsonArray("rows").add(row);
					}
				}
				req.json(o);
			}
		});
		r.on(P + "stats/month", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				Store.Account u = member(req, store, a);
				String month = month(req.str("date"), store);
				JsonObject o = reply(u != null && month != null, u);
				if (u != null && month != null) {
					for (JsonObject k : kinds(store)) {
						JsonObject row = new JsonObject();
						row.addProperty("name", Store.s(k, "name"));
						row.addProperty("count", count(store, u, month, Store.s(k, "gubun")));
						o.getAsJsonArray("rows").add(row);
					}
				}
				req.json(o);
			}
		});
		r.on(P + "user/add", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				String date = req.str("date");
				JsonObject o = reply(day(date) != null, a);
				if (day(date) != null) {
					for (JsonObject k : kinds(store)) {
						JsonObject row = new JsonObject();
						row.addProperty("gubun", k.get("gubun").getAsInt());
						row.addProperty("name", Store.s(k, "name"));
						row.addProperty("approval", k.get("approval").getAsBoolean());
						row.addProperty("ontime", ontime(store, a, date, Store.s(k, "gubun")));
						o.getAsJsonArray("rows").add(row);
					}
				}
				req.json(o);
			}
		});
		r.on("POST", P + "user/save", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				save(req, store, a);
			}
		});
		r.on(P + "dept/status", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				if (!admin(store, a)) {
					req.json(Req.fail("Only a time card administrator sees the departments."));
					return;
				}
				int year = Contact.parseInt(req.str("year"), Integer.parseInt(store.now("yyyy")));
				int month = Contact.parseInt(req.str("month"), Integer.parseInt(store.now("MM")));
				String ym = year + String.format("%02d", month);
				JsonArray codes = new JsonArray();
				for (JsonObject k : kinds(store)) {
					JsonObject code = new JsonObject();
					code.addProperty("id", k.get("gubun").getAsInt());
					code.addProperty("title", Store.s(k, "name"));
					codes.add(code);
				}
				JsonArray rows = new JsonArray();
				for (Store.Account u : members(store, req.str("dept_no"))) {
					JsonArray data = new JsonArray();
					for (JsonObject k : kinds(store)) {
						JsonObject v = new JsonObject();
						v.addProperty("val", String.valueOf(count(store, u, ym, Store.s(k, "gubun"))));
						data.add(v);
					}
					JsonObject row = user(u);
					row.addProperty("title", u.name);
					row.add("data", data);
					rows.add(row);
				}
				JsonObject attr = years(store, year);
				attr.add("status_code", codes);
				JsonObject o = new JsonObject();
				o.addProperty("success", true);
				o.add("attr", attr);
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on(P + "month/status", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				if (!admin(store, a)) {
					req.json(Req.fail("Only a time card administrator sees the departments."));
					return;
				}
				int year = Contact.parseInt(req.str("year"), Integer.parseInt(store.now("yyyy")));
				JsonArray months = new JsonArray();
				for (int m = 0; m < 12; m++) {
					months.add(new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[m]);
				}
				JsonArray rows = new JsonArray();
				for (Store.Account u : members(store, req.str("dept_no"))) {
					JsonArray data = new JsonArray();
					for (int m = 1; m <= 12; m++) {
						data.add(String.valueOf(count(store, u, year + String.format("%02d", m), req.str("status"))));
					}
					JsonObject row = user(u);
					row.addProperty("title", u.name);
					row.add("data", data);
					rows.add(row);
				}
				JsonObject attr = years(store, year);
				attr.addProperty("search_year", year);
				attr.add("status_code", months);
				JsonObject o = new JsonObject();
				o.addProperty("success", true);
				o.add("attr", attr);
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on(P + "org/status", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				if (!admin(store, a)) {
					req.json(Req.fail("Only a time card administrator sees the organization."));
					return;
				}
				String date = req.str("start_date").isEmpty() ? store.now("yyyyMMdd") : req.str("start_date");
				JsonArray rows = new JsonArray();
				for (Store.Account u : store.accounts()) {
					JsonArray list = new JsonArray();
					for (JsonObject p : punches(store, u, date)) {
						JsonObject k = kind(store, Store.s(p, "gubun"));
						boolean waiting = !flag(p, "approved");
						JsonObject s = new JsonObject();
						s.addProperty("name", Store.s(k, "name"));
						s.addProperty("hour", hours(p));
						s.addProperty("work", flag(p, "hwork") ? "Holiday work" : "");
						s.addProperty("etc", Store.s(p, "etc"));
						s.addProperty("text", Store.s(p, "memo"));
						s.addProperty("is_approval", k.get("approval").getAsBoolean());
						s.addProperty("approval_txt", waiting ? "Waiting" : "Approved");
						s.addProperty("color", waiting ? "#E53935" : "#43A047");
						s.addProperty("is_memo", !Store.s(p, "memo").isEmpty());
						list.add(s);
					}
					JsonObject row = user(u);
					row.addProperty("username", u.name);
					row.addProperty("groupname", Contact.deptName(store, u.dept));
					row.addProperty("groupno", u.dept);
					row.addProperty("email", u.email);
					row.addProperty("position", u.position);
					row.addProperty("clicable", list.size() > 0);
					row.add("status_list", list);
					rows.add(row);
				}
				JsonObject o = new JsonObject();
				o.addProperty("success", true);
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on(P + "user/view", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				Store.Account u = member(req, store, a);
				if (u == null || day(req.str("date")) == null) {
					req.json(Req.fail("No such member or day."));
					return;
				}
				boolean admin = admin(store, a);
				JsonArray rows = new JsonArray();
				int index = 0;
				for (JsonObject p : punches(store, u, req.str("date"))) {
					JsonObject k = kind(store, Store.s(p, "gubun"));
					String detail = (hours(p) + " " + Store.s(p, "etc")).trim();
					if (k.get("approval").getAsBoolean()) {
						detail = (detail + " (" + (flag(p, "approved") ? "Approved" : "Waiting") + ")").trim();
					}
					JsonObject row = new JsonObject();
					row.addProperty("index", String.valueOf(++index));
					row.addProperty("tpseq", Store.s(p, "id"));
					row.addProperty("day", Store.s(p, "date"));
					row.addProperty("gubun", Store.s(p, "gubun"));
					row.addProperty("kind", Store.s(k, "name"));
					row.addProperty("detail", detail);
					row.addProperty("memo", Store.s(p, "memo"));
					row.addProperty("admin_memo", Store.s(p, "admin_memo"));
					row.addProperty("is_approve", admin && !flag(p, "approved"));
					row.addProperty("is_delete", admin);
					row.addProperty("is_edit", false);
					rows.add(row);
				}
				JsonObject o = new JsonObject();
				o.addProperty("success", true);
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", P + "user/delete", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = adminsCard(req, store, a);
				if (p != null) {
					store.remove(ITEMS, Store.s(p, "id"));
					req.json(done("The time card was deleted."));
				}
			}
		});
		r.on("POST", P + "user/approve", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = adminsCard(req, store, a);
				if (p == null) {
					return;
				}
				if (flag(p, "approved")) {
					req.json(Req.fail("The time card is already approved."));
					return;
				}
				p.addProperty("approved", true);
				p.addProperty("admin_memo", "Approved by " + a.name);
				req.json(done("The time card was approved."));
			}
		});
		r.on(P + "config/user", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				Store.Account u = member(req, store, a);
				if (u == null) {
					req.json(Req.fail("No such member."));
					return;
				}
				JsonArray fix = new JsonArray();
				JsonArray special = new JsonArray();
				for (JsonObject c : store.items(CONFIG)) {
					if (u.id.equals(Store.s(c, "owner"))) {
						c.addProperty("tcseq", Store.s(c, "id"));
						c.addProperty("userno", u.no);
						c.addProperty("cn", u.cn);
						c.addProperty("is_del", admin(store, a));
						("fix".equals(Store.s(c, "list")) ? fix : special).add(c);
					}
				}
				JsonObject rows = new JsonObject();
				rows.add("fix_list", fix);
				rows.add("special_list", special);
				JsonObject o = new JsonObject();
				o.addProperty("success", true);
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", P + "config/user_save", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				Store.Account u = member(req, store, a);
				JsonObject c = store.find(CONFIG, req.str("tpseq"));
				if (!admin(store, a)) {
					req.json(Req.fail("Only a time card administrator changes the settings."));
				} else if (u == null || c == null || !u.id.equals(Store.s(c, "owner"))) {
					req.json(Req.fail("No such setting."));
				} else {
					store.remove(CONFIG, req.str("tpseq"));
					req.json(done("The setting was deleted."));
				}
			}
		});
	}

	// ---- saving a punch ----

	private static void save(Req req, Store store, Store.Account a) throws Exception {
		String date = req.str("date");
		String gubun = req.str("gubun");
		JsonObject k = kind(store, gubun);
		if (k == null) {
			req.json(Req.fail("Choose a punch type."));
			return;
		}
		if (day(date) == null) {
			req.json(Req.fail("Choose a day."));
			return;
		}
		if (("1".equals(gubun) || "7".equals(gubun)) && !ontime(store, a, date, gubun).isEmpty()) {
			req.json(Req.fail(Store.s(k, "name") + " is already recorded on this day."));
			return;
		}
		JsonObject p = new JsonObject();
		p.addProperty("owner", a.id);
		p.addProperty("date", date);
		p.addProperty("gubun", gubun);
		String[] sent = { "start_hour", "start_min", "end_hour", "end_min" };
		String[] kept = { "shour", "smin", "ehour", "emin" };
		for (int i = 0; i < sent.length; i++) {
			int v = Contact.parseInt(req.str(sent[i]), -1);
			p.addProperty(kept[i], v < 0 ? "" : String.format("%02d", v));
		}
		if (!Store.s(p, "shour").isEmpty() && !Store.s(p, "ehour").isEmpty()
				&& minutes(p, "shour", "smin") >= minutes(p, "ehour", "emin")) {
			req.json(Req.fail("The end must come after the start."));
			return;
		}
		boolean place = "3".equals(gubun) || "4".equals(gubun) || "9".equals(gubun);
		if (place && req.str("etc").trim().isEmpty()) {
			req.json(Req.fail("Enter the place."));
			return;
		}
		p.addProperty("hwork", "1".equals(req.str("hwork")));
		p.addProperty("out_opt", "1".equals(req.str("out_opt")));
		p.addProperty("ismail", "1".equals(req.str("ismail")));
		p.addProperty("memo", req.str("memo").trim());
		p.addProperty("etc", req.str("etc").trim());
		p.addProperty("approved", !k.get("approval").getAsBoolean());
		p.addProperty("admin_memo", "");
		p.addProperty("regdate", store.now("yyyy-MM-dd HH:mm"));
		store.add(ITEMS, p);
		req.json(done("The time card was saved."));
	}

	// ---- rows ----

	private static JsonObject node(String id, String text) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("text", text);
		o.addProperty("leaf", true);
		return o;
	}

	private static JsonObject section(String id, String text, JsonArray children) {
		JsonObject o = node(id, text);
		o.addProperty("leaf", false);
		o.addProperty("has_child", children.size() > 0);
		o.add("children", children);
		return o;
	}

	/** The departments under a unit, each with its sub-departments and then its members. */
	private static JsonArray departments(Store store, String parent) {
		JsonArray out = new JsonArray();
		for (JsonElement e : store.departments()) {
			JsonObject d = e.getAsJsonObject();
			if (!Store.s(d, "parent").equals(parent)) {
				continue;
			}
			JsonArray children = departments(store, Store.s(d, "id"));
			for (Store.Account u : members(store, Store.s(d, "id"))) {
				JsonObject n = node("u" + u.no, u.name);
				n.addProperty("user_id", u.id);
				n.addProperty("group_no", u.dept);
				n.addProperty("user_no", u.no);
				children.add(n);
			}
			JsonObject n = section("g" + Store.s(d, "id"), Store.s(d, "name"), children);
			n.addProperty("group_no", Store.s(d, "id"));
			out.add(n);
		}
		return out;
	}

	/** A card of a day as the calendar, the list and the statistics screens show it. */
	private static JsonObject card(Store store, Store.Account u, JsonObject p) {
		JsonObject k = kind(store, Store.s(p, "gubun"));
		boolean waiting = !flag(p, "approved");
		JsonObject c = new JsonObject();
		c.addProperty("tpseq", Store.s(p, "id"));
		c.addProperty("userid", u.id);
		c.addProperty("cn", u.cn);
		c.addProperty("check_type", Store.s(p, "gubun"));
		c.addProperty("name", Store.s(k, "name"));
		c.addProperty("is_start", !Store.s(p, "shour").isEmpty());
		c.addProperty("shour", Store.s(p, "shour"));
		c.addProperty("smin", Store.s(p, "smin"));
		c.addProperty("is_end", !Store.s(p, "ehour").isEmpty());
		c.addProperty("ehour", Store.s(p, "ehour"));
		c.addProperty("emin", Store.s(p, "emin"));
		c.addProperty("is_etc", !Store.s(p, "etc").isEmpty());
		c.addProperty("etc", Store.s(p, "etc"));
		c.addProperty("hwork", flag(p, "hwork"));
		c.addProperty("hwork_name", flag(p, "hwork") ? "Holiday work" : "");
		c.addProperty("out_opt", flag(p, "out_opt"));
		c.addProperty("out_name", flag(p, "out_opt") ? "From outside work" : "");
		c.addProperty("is_memo", !Store.s(p, "memo").isEmpty());
		c.addProperty("memo", Store.s(p, "memo"));
		c.addProperty("admin_memo", Store.s(p, "admin_memo"));
		c.addProperty("approval", k.get("approval").getAsBoolean() ? (waiting ? "0" : "1") : "");
		c.addProperty("approval_name", k.get("approval").getAsBoolean() ? (waiting ? "Waiting" : "Approved") : "");
		return c;
	}

	private static JsonObject user(Store.Account u) {
		JsonObject o = new JsonObject();
		o.addProperty("userno", u.no);
		o.addProperty("cn", u.cn);
		o.addProperty("dept_no", u.dept);
		return o;
	}

	/** A reply with the member's name and an empty "rows" to fill, or a refusal. */
	private static JsonObject reply(boolean success, Store.Account u) {
		JsonObject o = success ? new JsonObject() : Req.fail("No such member, or not yours to see.");
		o.addProperty("success", success);
		JsonObject attr = new JsonObject();
		attr.addProperty("iswrite", success);
		attr.addProperty("username", u == null ? "" : u.name);
		o.add("attr", attr);
		o.add("rows", new JsonArray());
		return o;
	}

	private static JsonObject done(String msg) {
		JsonObject o = Req.ok();
		o.addProperty("msg", msg);
		return o;
	}

	/** The years a status screen offers (the last two and this one, and the one asked), the one shown. */
	private static JsonObject years(Store store, int year) {
		int now = Integer.parseInt(store.now("yyyy"));
		JsonArray list = new JsonArray();
		for (int y = Math.min(year, now - 2); y <= Math.max(year, now); y++) {
			list.add(y);
		}
		JsonObject attr = new JsonObject();
		attr.add("select_year", list);
		attr.addProperty("current_year", year);
		return attr;
	}

	// ---- the store ----

	static boolean admin(Store store, Store.Account a) {
		for (JsonElement e : config(store).getAsJsonArray("admins")) {
			if (e.getAsString().equals(a.id)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject config(Store store) {
		return store.seed().getAsJsonObject("timecard");
	}

	private static List<JsonObject> kinds(Store store) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : config(store).getAsJsonArray("kinds")) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static JsonObject kind(Store store, String gubun) {
		for (JsonObject k : kinds(store)) {
			if (Store.s(k, "gubun").equals(gubun)) {
				return k;
			}
		}
		return null;
	}

	/** The member a request names by user_no (the signed-in user when none); another member only for an admin. */
	private static Store.Account member(Req req, Store store, Store.Account a) {
		String no = req.str("user_no");
		if (no.isEmpty() || no.equals(a.no)) {
			return a;
		}
		if (!admin(store, a)) {
			return null;
		}
		for (Store.Account u : store.accounts()) {
			if (u.no.equals(no)) {
				return u;
			}
		}
		return null;
	}

	private static List<Store.Account> members(Store store, String dept) {
		List<Store.Account> out = new ArrayList<Store.Account>();
		for (Store.Account u : store.accounts()) {
			if (u.dept.equals(dept)) {
				out.add(u);
			}
		}
		return out;
	}

	/** A member's punches of a day (yyyyMMdd), in the order they were made. */
	private static List<JsonObject> punches(Store store, Store.Account u, String date) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : store.items(ITEMS)) {
			if (u.id.equals(Store.s(p, "owner")) && Store.s(p, "date").equals(date)) {
				out.add(p);
			}
		}
		return out;
	}

	/** How many punches of a kind a member made in a month (yyyyMM). */
	private static int count(Store store, Store.Account u, String month, String gubun) {
		int n = 0;
		for (JsonObject p : store.items(ITEMS)) {
			if (u.id.equals(Store.s(p, "owner")) && Store.s(p, "date").startsWith(month) && Store.s(p, "gubun").equals(gubun)) {
				n++;
			}
		}
		return n;
	}

	/** The time a punch in (start) or punch out (end) was recorded on a day, or "". */
	private static String ontime(Store store, Store.Account a, String date, String gubun) {
		for (JsonObject p : punches(store, a, date)) {
			if (Store.s(p, "gubun").equals(gubun) && ("1".equals(gubun) || "7".equals(gubun))) {
				return "1".equals(gubun) ? Store.s(p, "shour") + ":" + Store.s(p, "smin") : Store.s(p, "ehour") + ":" + Store.s(p, "emin");
			}
		}
		return "";
	}

	/** The card the admin acts on (tpseq of the member user_no), or null after answering why not. */
	private static JsonObject adminsCard(Req req, Store store, Store.Account a) throws Exception {
		Store.Account u = member(req, store, a);
		JsonObject p = store.find(ITEMS, req.str("tpseq"));
		if (!admin(store, a)) {
			req.json(Req.fail("Only a time card administrator changes a member's cards."));
		} else if (u == null || p == null || !u.id.equals(Store.s(p, "owner"))) {
			req.json(Req.fail("No such time card."));
		} else {
			return p;
		}
		return null;
	}

	private static boolean flag(JsonObject o, String name) {
		return o.has(name) && o.get(name).getAsBoolean();
	}

	private static String hours(JsonObject p) {
		String start = Store.s(p, "shour").isEmpty() ? "" : Store.s(p, "shour") + ":" + Store.s(p, "smin");
		String end = Store.s(p, "ehour").isEmpty() ? "" : Store.s(p, "ehour") + ":" + Store.s(p, "emin");
		return start.isEmpty() || end.isEmpty() ? start + end : start + "~" + end;
	}

	private static int minutes(JsonObject p, String hour, String min) {
		return Integer.parseInt(Store.s(p, hour)) * 60 + Integer.parseInt(Store.s(p, min));
	}

	/** The month (yyyyMM) a date names (yyyyMM or yyyyMMdd; this month when empty), or null. */
	private static String month(String date, Store store) {
		if (date.isEmpty()) {
			return store.now("yyyyMM");
		}
		return date.length() >= 6 && day(date.substring(0, 6) + "01") != null ? date.substring(0, 6) : null;
	}

	/** The day of a yyyyMMdd date, or null when it names none. */
	private static Calendar day(String date) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
		f.setLenient(false);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(date));
			return date.length() == 8 ? c : null;
		} catch (ParseException e) {
			return null;
		}
	}
}
