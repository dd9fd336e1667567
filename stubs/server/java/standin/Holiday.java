/*
 * Stand-in for the groupware server's holiday endpoints (the paths of holiday/RequestManager and
 * holiday/HolidayTreeActivity, /jqmobile/view/holiday/prc_set.php and
 * /jqmobile/view/action/Holiday_Action.php): the menu flags; the status of a year (days granted by
 * month, the yearly allowance, the days left); my holiday kinds; my requests in progress; the
 * company's holiday kinds and their detail; requests a user is referred (CC) on; the request form's
 * kinds with the days left, its default granters and the granter list; requesting a holiday; and a
 * granter's inbox, detail and decision (permit 99, deny 33).
 * The company's kinds, allowances, granters and defaults are seed "holiday"; requests are stored
 * under items "holiday" (owner, kind, start, end, type, days, memo, order, state, granters with
 * their decisions, reffer). A request is "1" until a granter decides, "66" while granters are
 * still to permit, "99" when all permitted and "33" when one denied; at once (order "1") every
 * granter may decide, in order ("2") each after the one before permitted. The home row "holiday"
 * counts the requests waiting for the user's decision.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

final class Holiday {
	static final String ITEMS = "holiday";
	private static final String PRC = "/jqmobile/view/holiday/prc_set.php?type=";
	private static final String ACTION = "/jqmobile/view/action/Holiday_Action.php?method=";
	private static final int PAGE = 10;
	private static final long DAY = 24L * 60 * 60 * 1000;

	private Holiday() {
	}

	static void register(Router r, final Store store) {
		store.counter("holiday", new Store.Counter() {
			@Override
			public int count(Store s, Store.Account user) {
				int n = 0;
				for (JsonObject h : s.items(ITEMS)) {
					if (turn(h, user)) {
						n++;
					}
				}
				return n;
			}
		});
		r.on(PRC + "Init_Menu", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject o = new JsonObject();
				o.addProperty("reffer_holiday", config(store).get("reffer").getAsBoolean());
				o.addProperty("prc_holiday", granter(store, a));
				o.addProperty("vr_order", Contact.parseInt(Store.s(config(store), "order"), 1));
				req.json(o);
			}
		});
		r.on(PRC + "User_Holiday_status", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				status(req, store, a, Contact.parseInt(req.str("year"), year(store.now("yyyy-MM-dd"))));
			}
		});
		r.on(PRC + "Holiday_Reload&mode=my", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				for (JsonObject k : kinds(store, a, year(store.now("yyyy-MM-dd")))) {
					rows.add(k);
				}
				page(req, rows);
			}
		});
		r.on(PRC + "Holiday_Reload", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				String today = store.now("yyyy-MM-dd");
				int year = year(today) + ("next_year".equals(req.str("mode")) ? 1 : 0);
				JsonArray list = new JsonArray();
				for (JsonObject k : kinds(store, a, year)) {
					if (!k.has("permit_day")) {
						k.addProperty("permit_day", 0);
					}
					k.addProperty("vp_idx", 0);
					k.addProperty("vh_idx", 0);
					k.addProperty("vc_type", Contact.parseInt(Store.s(k, "vc_type"), 0));
					list.add(k);
				}
				JsonObject o = new JsonObject();
				o.addProperty("now_date", today);
				o.add("Holiday_List", list);
				req.json(o);
			}
		});
		r.on(PRC + "used_holiday", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				for (JsonObject h : newestFirst(store)) {
					if (a.id.equals(Store.s(h, "owner")) && pending(h)) {
						rows.add(listRow(store, h, Store.s(h, "state")));
					}
				}
				page(req, rows);
			}
		});
		r.on(PRC + "Reffer_List", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				for (JsonObject h : newestFirst(store)) {
					if (contains(h.getAsJsonArray("reffer"), a.id)) {
						rows.add(listRow(store, h, Store.s(h, "state")));
					}
				}
				page(req, rows);
			}
		});
		r.on(PRC + "Kind_Init", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				for (JsonElement e : config(store).getAsJsonArray("kinds")) {
					JsonObject k = e.getAsJsonObject();
					JsonObject row = new JsonObject();
					for (String key : new String[] { "vc_idx", "vc_name", "vc_type", "vc_date_type", "vc_target", "target_infos" }) {
						row.add(key, k.get(key));
					}
					row.addProperty("cn", a.cn);
					rows.add(row);
				}
				page(req, rows);
			}
		});
		r.on(PRC + "Kind_Detail", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject k = kind(store, req.str("vc_idx"));
				req.json(k == null ? Req.fail("No such holiday.") : k);
			}
		});
		r.on(PRC + "permiter_list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonArray list = new JsonArray();
				for (JsonElement e : config(store).getAsJsonArray("granters")) {
					Store.Account g = store.account(e.getAsString());
					if (g != null && g != a) {
						JsonObject o = new JsonObject();
						o.addProperty("name", g.name);
						o.addProperty("pos_name", g.position);
						o.addProperty("va_part_name", Contact.deptName(store, g.dept));
						o.addProperty("va_uno", g.no);
						o.addProperty("cn", g.cn);
						list.add(o);
					}
				}
				JsonObject o = new JsonObject();
				o.add("granter_list", list);
				req.json(o);
			}
		});
		r.on(PRC + "Init", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				List<String> ids = new ArrayList<String>();
				List<String> names = new ArrayList<String>();
				JsonArray defaults = config(store).getAsJsonObject("defaults").getAsJsonArray(a.id);
				for (JsonElement e : defaults == null ? new JsonArray() : defaults) {
					Store.Account g = store.account(e.getAsString());
					ids.add(g.no + "_" + g.cn);
					names.add(g.name);
				}
				JsonObject o = new JsonObject();
				o.addProperty("vr_order", Store.s(config(store), "order"));
				o.addProperty("vr_settlement", join(ids, "|"));
				o.addProperty("vs_settlement_temp", join(names, "|"));
				req.json(o);
			}
		});
		r.on(ACTION + "Require_Insert", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject o = new JsonObject();
				o.addProperty("msg", request(req, store, a));
				req.json(o);
			}
		});
		r.on(PRC + "Manage_Init", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (JsonObject h : newestFirst(store)) {
					if (reached(h, a)) {
						mine.add(h);
					}
				}
				int page = Math.max(1, Contact.parseInt(req.str("page"), 1));
				JsonArray rows = new JsonArray();
				for (int i = (page - 1) * PAGE; i < Math.min(mine.size(), page * PAGE); i++) {
					JsonObject h = mine.get(i);
					JsonObject row = listRow(store, h, viewState(h, a));
					Store.Account owner = store.account(Store.s(h, "owner"));
					row.addProperty("vr_idx", Store.s(h, "id"));
					row.addProperty("vr_uno", owner.no);
					row.addProperty("posname", owner.position);
					row.addProperty("term", days(h));
					row.addProperty("vr_regdate_view", Store.s(h, "regdate"));
					row.addProperty("mode_acc", "manager");
					rows.add(row);
				}
				JsonObject o = new JsonObject();
				o.addProperty("leave_num", Math.max(0, mine.size() - page * PAGE));
				o.addProperty("now_cont", rows.size());
				o.addProperty("Page", page);
				o.add("Required_Holiday", rows);
				req.json(o);
			}
		});
		r.on(PRC + "Manage_Detail", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject h = store.find(ITEMS, req.str("vr_idx"));
				if (h == null || !reached(h, a)) {
					req.json(Req.fail("No such request."));
					return;
				}
				req.json(detail(store, h, a));
			}
		});
		r.on(ACTION + "Prc_Change", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject o = new JsonObject();
				o.addProperty("msg", decide(req, store, a));
				req.json(o);
			}
		});
	}

	// ---- the year's status ----

	private static void status(Req req, Store store, Store.Account a, int year) throws Exception {
		double[] months = new double[12];
		List<List<String>> kindsOf = new ArrayList<List<String>>();
		List<List<Double>> daysOf = new ArrayList<List<Double>>();
		for (int m = 0; m < 12; m++) {
			kindsOf.add(new ArrayList<String>());
			daysOf.add(new ArrayList<Double>());
		}
		TreeSet<String> years = new TreeSet<String>();
		years.add(Integer.toString(year(store.now("yyyy-MM-dd"))));
		years.add(Integer.toString(year));
		double granted = 0;
		double taken = 0;
		for (JsonObject h : store.items(ITEMS)) {
			if (!a.id.equals(Store.s(h, "owner"))) {
				continue;
			}
			years.add(Store.s(h, "start").substring(0, 4));
			if (year(Store.s(h, "start")) != year) {
				continue;
			}
			boolean limited = limited(kind(store, Store.s(h, "kind")));
			if (limited && (pending(h) || "99".equals(Store.s(h, "state")))) {
				taken += days(h);
			}
			if (!"99".equals(Store.s(h, "state"))) {
				continue;
			}
			granted += days(h);
			int m = Integer.parseInt(Store.s(h, "start").substring(5, 7)) - 1;
			months[m] += days(h);
			String name = Store.s(kind(store, Store.s(h, "kind")), "vc_name");
			int at = kindsOf.get(m).indexOf(name);
			if (at < 0) {
				kindsOf.get(m).add(name);
				daysOf.get(m).add(days(h));
			} else {
				daysOf.get(m).set(at, daysOf.get(m).get(at) + days(h));
			}
		}
		JsonArray monthly = new JsonArray();
		String[] names = new DateFormatSymbols(Locale.ENGLISH).getMonths();
		for (int m = 0; m < 12; m++) {
			JsonArray data = new JsonArray();
			for (int i = 0; i < kindsOf.get(m).size(); i++) {
				JsonObject d = new JsonObject();
				d.addProperty("vc_name", kindsOf.get(m).get(i));
				d.addProperty("vc_cnt", Double.toString(daysOf.get(m).get(i)));
				data.add(d);
			}
			JsonObject row = new JsonObject();
			row.addProperty("label", names[m]);
			row.addProperty("tot", months[m]);
			row.add("data", data);
			monthly.add(row);
		}
		double total = 0;
		for (JsonElement e : config(store).getAsJsonArray("kinds")) {
			total += Math.max(0, allowance(store, a, e.getAsJsonObject()));
		}
		JsonObject o = new JsonObject();
		JsonArray used = new JsonArray();
		for (String y : years) {
			used.add(y);
		}
		o.add("Used_Year", used);
		o.addProperty("now_year", Integer.toString(year));
		o.addProperty("yeartot", total);
		o.addProperty("myholiday", granted);
		o.addProperty("Balance", total - taken);
		o.add("monthlyused", monthly);
		req.json(o);
	}

	// ---- kinds and allowances ----

	private static JsonObject config(Store store) {
		return store.seed().getAsJsonObject("holiday");
	}

	private static JsonObject kind(Store store, String id) {
		for (JsonElement e : config(store).getAsJsonArray("kinds")) {
			if (Store.s(e.getAsJsonObject(), "vc_idx").equals(id)) {
				return e.getAsJsonObject().deepCopy();
			}
		}
		return null;
	}

	/** Kinds of type 1 (regular) and 2 (special) count days against an allowance; 3 and 4 do not. */
	private static boolean limited(JsonObject kind) {
		String type = Store.s(kind, "vc_type");
		return "1".equals(type) || "2".equals(type);
	}

	/** The user's yearly days of a limited kind (0 when none), -1 for a kind without limit. */
	private static int allowance(Store store, Store.Account a, JsonObject kind) {
		if (!limited(kind)) {
			return -1;
		}
		JsonObject mine = config(store).getAsJsonObject("allowance").getAsJsonObject(a.id);
		return mine != null && mine.has(Store.s(kind, "vc_idx")) ? mine.get(Store.s(kind, "vc_idx")).getAsInt() : 0;
	}

	/** Days of the kind granted or still asked for in requests starting in the year. */
	private static double taken(Store store, Store.Account a, String kind, int year) {
		double n = 0;
		for (JsonObject h : store.items(ITEMS)) {
			if (a.id.equals(Store.s(h, "owner")) && kind.equals(Store.s(h, "kind")) && year(Store.s(h, "start")) == year
					&& (pending(h) || "99".equals(Store.s(h, "state")))) {
				n += days(h);
			}
		}
		return n;
	}

	/**
	 * The kinds the user may take in the year: permit_day is what is left of the allowance,
	 * permit_day_src the allowance; a kind without limit has neither.
	 */
	private static List<JsonObject> kinds(Store store, Store.Account a, int year) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : config(store).getAsJsonArray("kinds")) {
			JsonObject k = e.getAsJsonObject();
			int allowance = allowance(store, a, k);
			if (allowance == 0 || !"Y".equals(Store.s(k, "vc_used"))) {
				continue;
			}
			JsonObject row = new JsonObject();
			for (String key : new String[] { "vc_idx", "vc_name", "vc_type", "vc_date_type", "vc_target", "vc_fix" }) {
				row.add(key, k.get(key));
			}
			row.addProperty("cn", a.cn);
			if (allowance > 0) {
				row.addProperty("permit_day", allowance - taken(store, a, Store.s(k, "vc_idx"), year));
				row.addProperty("permit_day_src", allowance);
			}
			out.add(row);
		}
		return out;
	}

	// ---- requests ----

	/** Stores a request from the form's fields; the reply's msg is "ok" or what is wrong. */
	private static String request(Req req, Store store, Store.Account a) {
		JsonArray granters = new JsonArray();
		for (String id : req.str("vr_settlement").split("\\|")) {
			Store.Account g = byNo(store, id.split("_")[0]);
			if (g == null || g == a || !contains(config(store).getAsJsonArray("granters"), g.id)) {
				continue;
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("user", g.id);
			entry.addProperty("state", "");
			entry.addProperty("date", "");
			granters.add(entry);
		}
		if (granters.size() == 0) {
			return "granter_err";
		}
		JsonObject kind = kind(store, req.str("vc_idx").split("_")[0]);
		if (kind == null || allowance(store, a, kind) == 0) {
			return "kind_err";
		}
		String start = req.str("vr_st_date");
		String end = req.str("vr_ed_date").isEmpty() ? start : req.str("vr_ed_date");
		long from;
		long to;
		try {
			from = day(start);
			to = day(end);
		} catch (ParseException e) {
			return "date_err";
		}
		if (to < from) {
			return "date_err";
		}
		if (!"1".equals(req.str("past_sel")) && from < day(store.now("yyyy-MM-dd"), 0)) {
			return "past_day";
		}
		for (JsonObject h : store.items(ITEMS)) {
			if (a.id.equals(Store.s(h, "owner")) && !"33".equals(Store.s(h, "state"))
					&& day(Store.s(h, "start"), 0) <= to && from <= day(Store.s(h, "end"), 0)) {
				return "duplicate_day";
			}
		}
		double days = (to - from) / DAY + 1 - ("2".equals(req.str("vr_type")) || "3".equals(req.str("vr_type")) ? 0.5 : 0);
		int allowance = allowance(store, a, kind);
		if (allowance > 0 && taken(store, a, Store.s(kind, "vc_idx"), year(start)) + days > allowance) {
			return "permit_limit_error";
		}
		JsonArray reffer = new JsonArray();
		for (String cc : req.str("vr_reffer").split(",")) {
			String[] parts = cc.split(":");
			Store.Account u = parts.length > 2 ? byNo(store, parts[2]) : null;
			if (u != null && !contains(reffer, u.id)) {
				reffer.add(u.id);
			}
		}
		JsonObject h = new JsonObject();
		h.addProperty("owner", a.id);
		h.addProperty("kind", Store.s(kind, "vc_idx"));
		h.addProperty("start", start);
		h.addProperty("end", end);
		h.addProperty("type", req.str("vr_type"));
		h.addProperty("days", days);
		h.addProperty("memo", req.str("vr_memo"));
		h.addProperty("order", "2".equals(req.str("vr_order")) ? "2" : "1");
		h.addProperty("state", "1");
		h.addProperty("regdate", store.now("yyyy-MM-dd HH:mm"));
		h.addProperty("nation", req.str("vr_nation"));
		h.add("granters", granters);
		h.add("reffer", reffer);
		store.add(ITEMS, h);
		return "ok";
	}

	/** A granter permits (99) or denies (33); "dubble_check" when it is not the user's turn. */
	private static String decide(Req req, Store store, Store.Account a) {
		synchronized (store) {
			JsonObject h = store.find(ITEMS, req.str("no"));
			String state = req.str("vr_state");
			if (h == null || !turn(h, a) || !a.no.equals(req.str("prc_cn"))) {
				return "dubble_check";
			}
			if (!"99".equals(state) && !"33".equals(state)) {
				return "state_err";
			}
			boolean all = true;
			for (JsonElement e : h.getAsJsonArray("granters")) {
				JsonObject g = e.getAsJsonObject();
				if (a.id.equals(Store.s(g, "user"))) {
					g.addProperty("state", state);
					g.addProperty("date", store.now("yyyy-MM-dd HH:mm"));
				}
				all &= "99".equals(Store.s(g, "state"));
			}
			h.addProperty("state", "33".equals(state) ? "33" : all ? "99" : "66");
			return "ok";
		}
	}

	private static boolean pending(JsonObject h) {
		return "1".equals(Store.s(h, "state")) || "66".equals(Store.s(h, "state"));
	}

	/** The user has not decided yet and may now: at once, or in order after all before permitted. */
	private static boolean turn(JsonObject h, Store.Account a) {
		if (!pending(h)) {
			return false;
		}
		for (JsonElement e : h.getAsJsonArray("granters")) {
			JsonObject g = e.getAsJsonObject();
			if (a.id.equals(Store.s(g, "user"))) {
				return Store.s(g, "state").isEmpty();
			}
			if ("2".equals(Store.s(h, "order")) && !"99".equals(Store.s(g, "state"))) {
				return false;
			}
		}
		return false;
	}

	/** The request has come to the user as a granter (in order: once all before permitted). */
	private static boolean reached(JsonObject h, Store.Account a) {
		for (JsonElement e : h.getAsJsonArray("granters")) {
			JsonObject g = e.getAsJsonObject();
			if (a.id.equals(Store.s(g, "user"))) {
				return true;
			}
			if ("2".equals(Store.s(h, "order")) && !"99".equals(Store.s(g, "state"))) {
				return false;
			}
		}
		return false;
	}

	/** The state a granter sees: "1" (new) or "88" (others decided) while it is the user's turn. */
	private static String viewState(JsonObject h, Store.Account a) {
		if (!turn(h, a)) {
			return Store.s(h, "state");
		}
		for (JsonElement e : h.getAsJsonArray("granters")) {
			if (!Store.s(e.getAsJsonObject(), "state").isEmpty()) {
				return "88";
			}
		}
		return "1";
	}

	private static JsonObject detail(Store store, JsonObject h, Store.Account a) {
		Store.Account owner = store.account(Store.s(h, "owner"));
		List<String> names = new ArrayList<String>();
		JsonArray process = new JsonArray();
		for (JsonElement e : h.getAsJsonArray("granters")) {
			JsonObject g = e.getAsJsonObject();
			Store.Account u = store.account(Store.s(g, "user"));
			names.add(u.name + " " + u.position);
			if (!Store.s(g, "state").isEmpty()) {
				JsonObject p = new JsonObject();
				p.addProperty("app_name", u.name);
				p.addProperty("vr_idx", Store.s(h, "id"));
				p.addProperty("vr_state", Store.s(g, "state"));
				p.addProperty("vl_regdate", Store.s(g, "date"));
				process.add(p);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("vc_name", Store.s(kind(store, Store.s(h, "kind")), "vc_name"));
		o.addProperty("settle_user", join(names, "<br>"));
		o.addProperty("prc_cn", a.no);
		o.addProperty("vr_idx", Store.s(h, "id"));
		o.addProperty("term", days(h));
		o.addProperty("req_date", Store.s(h, "regdate"));
		o.addProperty("vl_memo", Store.s(h, "memo"));
		o.addProperty("vr_state", viewState(h, a));
		o.add("Add_Process_List", process);
		o.addProperty("vr_grp_name", Contact.deptName(store, owner.dept));
		o.addProperty("vr_st_date", Store.s(h, "start"));
		o.addProperty("vr_ed_date", Store.s(h, "end"));
		return o;
	}

	/** A request as the lists read it (HolidayListItemModel, RequiredHoliday). */
	private static JsonObject listRow(Store store, JsonObject h, String state) {
		Store.Account owner = store.account(Store.s(h, "owner"));
		JsonObject row = new JsonObject();
		row.addProperty("vc_idx", Store.s(h, "kind"));
		row.addProperty("vc_name", Store.s(kind(store, Store.s(h, "kind")), "vc_name"));
		row.addProperty("cn", owner.cn);
		row.addProperty("name", owner.name);
		row.addProperty("rank", owner.position);
		row.addProperty("vr_state", state);
		row.addProperty("vr_st_date_view", Store.s(h, "start"));
		row.addProperty("vr_ed_date_view", Store.s(h, "end"));
		return row;
	}

	/** One page (query "page", ten rows) of a list, with the whole list's size as tot_num. */
	private static void page(Req req, JsonArray rows) throws Exception {
		int page = Math.max(1, Contact.parseInt(req.str("page"), 1));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
			out.add(rows.get(i));
		}
		JsonObject o = new JsonObject();
		o.addProperty("tot_num", rows.size());
		o.add("Holidays", out);
		req.json(o);
	}

	private static List<JsonObject> newestFirst(Store store) {
		List<JsonObject> all = store.items(ITEMS);
		Collections.reverse(all);
		return all;
	}

	private static double days(JsonObject h) {
		return h.get("days").getAsDouble();
	}

	// ---- helpers ----

	private static boolean granter(Store store, Store.Account a) {
		return contains(config(store).getAsJsonArray("granters"), a.id);
	}

	private static Store.Account byNo(Store store, String no) {
		for (Store.Account u : store.accounts()) {
			if (u.no.equals(no)) {
				return u;
			}
		}
		return null;
	}

	private static boolean contains(JsonArray a, String id) {
		for (JsonElement e : a == null ? new JsonArray() : a) {
			if (e.getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static String join(List<String> parts, String glue) {
		StringBuilder b = new StringBuilder();
		for (String p : parts) {
			b.append(b.length() > 0 ? glue : "").append(p);
		}
		return b.toString();
	}

	private static int year(String date) {
		return Integer.parseInt(date.substring(0, 4));
	}

	/** A "yyyy-MM-dd" date as UTC midnight milliseconds. */
	private static long day(String date) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		f.setLenient(false);
		return f.parse(date).getTime();
	}

	/** Like {@link #day(String)} for stored dates, with a fallback for one that does not parse. */
	private static long day(String date, long otherwise) {
		try {
			return day(date);
		} catch (ParseException e) {
			return otherwise;
		}
	}
}
