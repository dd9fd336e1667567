/*
 * Stand-in for the groupware server's resource booking endpoints (the paths of tai.resource:
 * /jqmobile/view/equipment/prc_set.php and /jqmobile/view/action/Equipment_Action.php): the menu
 * tree of folders and resources with the user's reservation lists and managed folders; the
 * reservations of a resource over a range of days, one entry an occurrence; a reservation's detail,
 * its edit form and its view in the management lists; reserving and editing with repeat rules
 * (daily, weekly on chosen weekdays, monthly on the same day or the same weekday, yearly; every N;
 * until a date or without end) and users; cancelling one occurrence, this and the following, or all;
 * a resource's information and reservation history; the management lists with delete, the state
 * changes of a reservation (permit, cancel, complete, return, recover) and the managed equipment.
 * Folders and resources are the seed's items "equip_tree" (a resource names its managers, its
 * reservation method "1" reserve at once or "2" by permission, its hours, state "1" normal or "2"
 * out of order and whether it is returned); reservations are stored under items "equip_reserve"
 * (owner, resource, subject, start/end days, all day or st/ed times, users, comment, mail, state
 * "1" applied, "2" permitted, "3" cancelled, "4" completed, the repeat rule and the skipped days).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class Resource {
	static final String TREE = "equip_tree";
	static final String RESERVE = "equip_reserve";
	private static final String PRC = "/jqmobile/view/equipment/prc_set.php";
	private static final String ACTION = "/jqmobile/view/action/Equipment_Action.php?method=";
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final int PAGE = 20;

	private Resource() {
	}

	static void register(Router r, final Store store) {
		r.on(PRC + "?type=Init_Menu", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				menu(req, store, a);
			}
		});
		r.on(PRC + "?fid", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				feed(req, store, a);
			}
		});
		r.on(PRC + "?type=Detail", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				detail(req, store, a);
			}
		});
		r.on(PRC + "?type=Edit_Reserve", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				editForm(req, store);
			}
		});
		r.on(PRC + "?type=Resource_Info", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				info(req, store);
			}
		});
		r.on(PRC + "?type=History", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				history(req, store);
			}
		});
		r.on(PRC + "?type=Reserve_Manage", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				manageList(req, store, a);
			}
		});
		r.on(PRC + "?type=Reserved_View", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				view(req, store, a);
			}
		});
		r.on(PRC + "?type=Manage_List", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				equipment(req, store, a);
			}
		});
		r.on(ACTION + "Reserve_Add", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				reserve(req, store, a);
			}
		});
		for (final String method : new String[] { "Cansel_Reserve", "Cansel_Reserve_Now", "Cansel_Reserve_Forward" }) {
			r.on(ACTION + method, new Signed() {
				@Override
				void work(Req req, Store.Account a) throws Exception {
					cancel(req, store, a, method);
				}
			});
		}
		r.on(ACTION + "Delete_Proc", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				delete(req, store, a);
			}
		});
		r.on(ACTION + "State_Change", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				state(req, store, a);
			}
		});
	}

	// ---- the menu ----

	private static void menu(Req req, Store store, Store.Account a) throws Exception {
		JsonArray resources = new JsonArray();
		JsonArray manage = new JsonArray();
		List<JsonObject> tree = store.items(TREE);
		for (JsonObject n : tree) {
			JsonObject item = node(n, a);
			boolean folder = n.has("folder") && n.get("folder").getAsBoolean();
			boolean children = false;
			for (JsonObject c : tree) {
				children |= Store.s(n, "id").equals(Store.s(c, "parent"));
			}
			item.addProperty("state", folder && children ? "closed" : "open");
			item.addProperty("folder_chk", folder);
			item.addProperty("ec_sort_num", String.valueOf(resources.size() + 1));
			resources.add(item);
			if (folder && !managed(store, a, Store.s(n, "id")).isEmpty()) {
				manage.add(node(n, a));
			}
		}
		JsonArray reserve = new JsonArray();
		reserve.add(leaf("1", "My reservations", a));
		if (manage.size() > 0) {
			reserve.add(leaf("2", "Reservations to approve", a));
		}
		JsonObject o = new JsonObject();
		o.addProperty("manage_chk", manage.size() > 0);
		o.add("resource", resources);
		o.add("reserve", reserve);
		o.add("manage", manage);
		req.json(o);
	}

	private static JsonObject node(JsonObject n, Store.Account a) {
		JsonObject item = leaf(Store.s(n, "id"), Store.s(n, "name"), a);
		item.addProperty("parendId", Store.s(n, "parent"));
		return item;
	}

	private static JsonObject leaf(String id, String name, Store.Account a) {
		JsonObject item = new JsonObject();
		item.addProperty("id", id);
		item.addProperty("parendId", "0");
		item.addProperty("name", name);
		item.addProperty("state", "open");
		item.addProperty("cn", a.cn);
		item.addProperty("ec_access", "2");
		item.addProperty("ec_is_system", "0");
		return item;
	}

	/** The resources under a folder (at any depth) that the user manages. */
	private static List<JsonObject> managed(Store store, Store.Account a, String folder) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject n : store.items(TREE)) {
			if (isManager(n, a) && under(store, n, folder)) {
				out.add(n);
			}
		}
		return out;
	}

	private static boolean under(Store store, JsonObject n, String folder) {
		for (JsonObject p = parent(store, n); p != null; p = parent(store, p)) {
			if (folder.equals(Store.s(p, "id"))) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject parent(Store store, JsonObject n) {
		return store.find(TREE, Store.s(n, "parent"));
	}

	private static boolean isManager(JsonObject resource, Store.Account a) {
		return resource != null && resource.has("managers") && resource.getAsJsonArray("managers").toString()
				.contains("\"" + a.id + "\"");
	}

	// ---- reservations and their occurrences ----

	private static LocalDate day(JsonObject e, String key) {
		return LocalDate.parse(Store.s(e, key), DAY);
	}

	private static boolean allDay(JsonObject e) {
		return e.has("allday") && e.get("allday").getAsBoolean();
	}

	private static JsonObject repeat(JsonObject e) {
		return e.has("repeat") && e.get("repeat").isJsonObject() ? e.getAsJsonObject("repeat") : null;
	}

	/** The first days of the reservation's occurrences from its start until the day given, in order. */
	static List<LocalDate> occurrences(JsonObject e, LocalDate until) {
		List<LocalDate> out = new ArrayList<LocalDate>();
		LocalDate first = day(e, "start");
		JsonObject rule = repeat(e);
		if (rule == null) {
			out.add(first);
			return out;
		}
		String frq = Store.s(rule, "frq");
		int every = Math.max(1, Contact.parseInt(Store.s(rule, "cycle"), 1));
		LocalDate from = Store.s(rule, "start").isEmpty() ? first : LocalDate.parse(Store.s(rule, "start"), DAY);
		LocalDate last = Store.s(rule, "end").isEmpty() ? until : LocalDate.parse(Store.s(rule, "end"), DAY);
		if (last.isAfter(until)) {
			last = until;
		}
		String skip = e.has("skip") ? e.getAsJsonArray("skip").toString() : "";
		String days = rule.has("days") ? rule.getAsJsonArray("days").toString() : "";
		for (LocalDate d = from; !d.isAfter(last); d = d.plusDays(1)) {
			long n = ChronoUnit.DAYS.between(from, d);
			boolean on;
			if ("allday".equals(frq)) {
				on = n % every == 0;
			} else if ("allweek".equals(frq)) {
				LocalDate week = from.minusDays(from.getDayOfWeek().getValue() % 7);
				on = ChronoUnit.WEEKS.between(week, d) % every == 0
						&& days.contains("\"" + d.getDayOfWeek().getValue() % 7 + "\"");
			} else if ("allmon".equals(frq)) {
				long months = ChronoUnit.MONTHS.between(from.withDayOfMonth(1), d.withDayOfMonth(1));
				on = months % every == 0 && ("2".equals(Store.s(rule, "month_ed"))
						? d.getDayOfWeek() == from.getDayOfWeek() && (d.getDayOfMonth() - 1) / 7 == (from.getDayOfMonth() - 1) / 7
						: d.getDayOfMonth() == from.getDayOfMonth());
			} else {
				on = (d.getYear() - from.getYear()) % every == 0 && d.getMonthValue() == from.getMonthValue()
						&& d.getDayOfMonth() == from.getDayOfMonth();
			}
			if (on && !d.isBefore(first) && !skip.contains("\"" + DAY.format(d) + "\"")) {
				out.add(d);
			}
		}
		return out;
	}

	/** Start and end of the occurrence that begins on the day given. */
	private static LocalDateTime[] span(JsonObject e, LocalDate d) {
		long length = ChronoUnit.DAYS.between(day(e, "start"), day(e, "end"));
		if (allDay(e)) {
			return new LocalDateTime[] { d.atStartOfDay(), d.plusDays(length + 1).atStartOfDay() };
		}
		return new LocalDateTime[] { d.atTime(LocalTime.parse(Store.s(e, "st"))),
				d.plusDays(length).atTime(LocalTime.parse(Store.s(e, "ed"))) };
	}

	private static String text(JsonObject e, LocalDateTime t) {
		return allDay(e) ? DAY.format(t) : TIME.format(t);
	}

	private static List<JsonObject> reservations(Store store, String resource) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject e : store.items(RESERVE)) {
			if (resource.equals(Store.s(e, "resource"))) {
				out.add(e);
			}
		}
		return out;
	}

	private static String name(Store store, String id) {
		Store.Account u = store.account(id);
		return u == null ? id : u.name;
	}

	private static LocalDateTime now(Store store) {
		return LocalDateTime.parse(store.now("yyyy-MM-dd HH:mm"), TIME);
	}

	/** Occurrences of the resource's reservations that overlap the days start..end. */
	private static void feed(Req req, Store store, Store.Account a) throws Exception {
		LocalDate from = LocalDate.parse(req.str("start"), DAY);
		LocalDate to = LocalDate.parse(req.str("end"), DAY);
		JsonObject resource = store.find(TREE, req.str("fid"));
		JsonArray items = new JsonArray();
		for (JsonObject e : reservations(store, req.str("fid"))) {
			if ("3".equals(Store.s(e, "state"))) {
				continue;
			}
			for (LocalDate d : occurrences(e, to)) {
				LocalDateTime[] t = span(e, d);
				if (t[1].isBefore(from.atStartOfDay()) || t[0].isAfter(to.atTime(23, 59))) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.addProperty("id", Store.s(e, "id"));
				o.addProperty("title_src", Store.s(resource, "name"));
				o.addProperty("subject", Store.s(e, "subject"));
				o.addProperty("title", Store.s(e, "subject"));
				o.addProperty("u_name", name(store, Store.s(e, "owner")));
				o.addProperty("es_etc", Store.s(e, "etc"));
				o.addProperty("usr_chks", a.id.equals(Store.s(e, "owner")));
				o.addProperty("rpt_chks", repeat(e) != null);
				o.addProperty("er_start", repeat(e) == null ? "" : Store.s(repeat(e), "start"));
				o.addProperty("er_end", repeat(e) == null ? "" : Store.s(repeat(e), "end"));
				o.addProperty("start", text(e, t[0]));
				o.addProperty("end", text(e, allDay(e) ? t[1].minusDays(1) : t[1]));
				o.addProperty("allDay", allDay(e));
				o.addProperty("className", "state" + Store.s(e, "state"));
				items.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.add("menuitem", items);
		req.json(o);
	}

	/** One occurrence (start/end as the feed gave them) of a reservation. */
	private static void detail(Req req, Store store, Store.Account a) throws Exception {
		JsonObject e = store.find(RESERVE, req.str("es_idx"));
		JsonObject o = new JsonObject();
		if (e == null) {
			o.addProperty("message", "no_data");
			req.json(o);
			return;
		}
		o.addProperty("all_day", allDay(e) ? "(All day)" : "");
		o.addProperty("cn", a.cn);
		o.addProperty("er_start", repeat(e) == null ? "" : Store.s(repeat(e), "start"));
		o.addProperty("er_end", repeat(e) == null ? "" : Store.s(repeat(e), "end"));
		o.addProperty("es_idx", Store.s(e, "id"));
		o.addProperty("start_time", req.str("start"));
		o.addProperty("end_time", req.str("end"));
		o.addProperty("es_pre_name", name(store, Store.s(e, "owner")));
		o.addProperty("et_name", Store.s(store.find(TREE, Store.s(e, "resource")), "name"));
		o.addProperty("es_subject", Store.s(e, "subject"));
		o.addProperty("usr_chks", a.id.equals(Store.s(e, "owner")));
		o.addProperty("rpt_chks", repeat(e) != null);
		req.json(o);
	}

	/** The reservation as the form edits it. */
	private static void editForm(Req req, Store store) throws Exception {
		JsonObject e = store.find(RESERVE, req.str("es_idx"));
		JsonObject o = new JsonObject();
		if (e == null) {
			o.addProperty("message", "no_data");
			req.json(o);
			return;
		}
		JsonObject resource = store.find(TREE, Store.s(e, "resource"));
		o.addProperty("es_idx", Contact.parseInt(Store.s(e, "id"), 0));
		o.addProperty("ec_idx", Store.s(e, "resource"));
		o.addProperty("ec_name", Store.s(resource, "name"));
		o.addProperty("et_rev_method", Store.s(resource, "method"));
		o.addProperty("es_pre_uno", Store.s(e, "owner_no"));
		o.addProperty("es_pre_name", name(store, Store.s(e, "owner")));
		o.addProperty("allDay", allDay(e));
		o.addProperty("start", allDay(e) ? Store.s(e, "start") : Store.s(e, "start") + " " + Store.s(e, "st"));
		o.addProperty("end", allDay(e) ? Store.s(e, "end") : Store.s(e, "end") + " " + Store.s(e, "ed"));
		o.addProperty("es_used_st_time", Store.s(e, "st"));
		o.addProperty("es_used_ed_time", Store.s(e, "ed"));
		o.addProperty("es_subject", Store.s(e, "subject"));
		o.addProperty("es_etc", Store.s(e, "etc"));
		o.addProperty("es_mail", Store.s(e, "mail"));
		StringBuilder names = new StringBuilder();
		StringBuilder hidden = new StringBuilder();
		for (JsonElement u : users(e)) {
			Store.Account user = byUserKey(store, u.getAsString());
			names.append(names.length() > 0 ? ", " : "").append(user == null ? u.getAsString() : user.name);
			hidden.append(hidden.length() > 0 ? "," : "").append(u.getAsString()).append(':')
					.append(user == null ? u.getAsString() : user.name);
		}
		o.addProperty("es_used_user", names.toString());
		if (hidden.length() > 0) {
			o.addProperty("hidden_user", hidden.toString());
		}
		JsonObject rule = repeat(e);
		String[] week = { "-1", "-1", "-1", "-1", "-1", "-1", "-1" };
		if (rule != null) {
			o.addProperty("er_frq", Store.s(rule, "frq"));
			o.addProperty("er_cycle", Store.s(rule, "cycle"));
			o.addProperty("er_start", Store.s(rule, "start"));
			o.addProperty("er_end", Store.s(rule, "end"));
			o.addProperty("er_cycle_end", Store.s(rule, "month_ed"));
			int i = 0;
			for (JsonElement d : rule.has("days") ? rule.getAsJsonArray("days") : new JsonArray()) {
				week[i++] = d.getAsString();
			}
		}
		o.add("er_week", Req.GSON.toJsonTree(week));
		req.json(o);
	}

	private static JsonArray users(JsonObject e) {
		return e.has("users") ? e.getAsJsonArray("users") : new JsonArray();
	}

	/** The account a "C{cn}_U{no}" key of the form's users names, or null. */
	private static Store.Account byUserKey(Store store, String key) {
		for (Store.Account u : store.accounts()) {
			if (key.equals("C" + u.cn + "_U" + u.no)) {
				return u;
			}
		}
		return null;
	}

	// ---- reserving and editing ----

	private static void reserve(Req req, Store store, Store.Account a) throws Exception {
		boolean edit = !req.str("es_idx").isEmpty();
		String id = edit ? req.str("sel_ec_idx") : req.str("ec_idx");
		JsonObject resource = store.find(TREE, id);
		JsonObject old = edit ? store.find(RESERVE, req.str("es_idx")) : null;
		String owner = new String(Base64.getMimeDecoder().decode(req.str("u_no")), StandardCharsets.UTF_8).trim();
		if (resource == null || Store.s(resource, "folder").equals("true") || (edit && old == null)) {
			answer(req, "selected_equipment");
			return;
		}
		if (!owner.equals(a.no) || (edit && !a.id.equals(Store.s(old, "owner")))) {
			answer(req, "no_permission");
			return;
		}
		if ("2".equals(Store.s(resource, "state"))) {
			answer(req, "outoforder");
			return;
		}
		JsonObject e = new JsonObject();
		e.addProperty("id", edit ? Store.s(old, "id") : store.nextId());
		e.addProperty("resource", id);
		e.addProperty("owner", a.id);
		e.addProperty("owner_no", a.no);
		e.addProperty("subject", req.str("es_subject"));
		e.addProperty("start", req.str("st_day"));
		e.addProperty("end", req.str("ed_day"));
		e.addProperty("allday", "1".equals(req.str("all_day")));
		if (!"1".equals(req.str("all_day"))) {
			e.addProperty("st", req.str("st_time") + ":" + req.str("st_min"));
			e.addProperty("ed", req.str("ed_time") + ":" + req.str("ed_min"));
		}
		JsonArray users = new JsonArray();
		for (String u : req.str("used_usrs").split(",")) {
			if (!u.trim().isEmpty()) {
				users.add(u.trim());
			}
		}
		e.add("users", users);
		e.addProperty("etc", req.str("es_etc"));
		e.addProperty("mail", req.str("es_mail"));
		e.addProperty("state", "1".equals(Store.s(resource, "method")) ? "2" : "1");
		e.addProperty("returned", "0");
		e.addProperty("reg", edit ? Store.s(old, "reg") : store.now("yyyy-MM-dd"));
		if ("1".equals(req.str("repeat_day"))) {
			JsonObject rule = new JsonObject();
			rule.addProperty("frq", req.str("er_frq"));
			rule.addProperty("cycle", req.str("er_cycle"));
			rule.addProperty("start", req.str("rpt_st_date"));
			rule.addProperty("end", "2".equals(req.str("rpt_end_type")) ? req.str("rpt_ed_date") : "");
			rule.add("days", Req.GSON.toJsonTree(values(req, "rpt_day[]")));
			rule.addProperty("month_ed", req.str("rpt_month_ed"));
			e.add("repeat", rule);
		}
		String refused = check(store, e, resource);
		if (refused != null) {
			answer(req, refused);
			return;
		}
		if (edit) {
			store.remove(RESERVE, Store.s(old, "id"));
		}
		store.add(RESERVE, e);
		answer(req, edit ? "modify_ok" : "reserve_ok");
	}

	/** Why the reservation cannot be made, or null: in the past, outside the hours, or taken. */
	private static String check(Store store, JsonObject e, JsonObject resource) {
		List<LocalDate> mine = occurrences(e, day(e, "start").plusYears(1));
		if (mine.isEmpty() || span(e, mine.get(0))[0].isBefore(allDay(e) ? now(store).toLocalDate().atStartOfDay() : now(store))) {
			return "pastalert";
		}
		String[] hours = Store.s(resource, "hours").split("~");
		if (!allDay(e) && hours.length == 2 && (Store.s(e, "st").compareTo(hours[0]) < 0 || Store.s(e, "ed").compareTo(hours[1]) > 0)) {
			return "pertmit_time_over";
		}
		LocalDate until = mine.get(mine.size() - 1).plusDays(1);
		for (JsonObject other : reservations(store, Store.s(e, "resource"))) {
			if (other.get("id").getAsString().equals(Store.s(e, "id")) || "3".equals(Store.s(other, "state"))) {
				continue;
			}
			for (LocalDate d : occurrences(other, until)) {
				LocalDateTime[] o = span(other, d);
				for (LocalDate m : mine) {
					LocalDateTime[] t = span(e, m);
					if (t[0].isBefore(o[1]) && o[0].isBefore(t[1])) {
						return repeat(e) != null ? "rpt_already_reserve" : "already_reserve";
					}
				}
			}
		}
		return null;
	}

	/** Every value a form field repeated under one name carries (rpt_day[], del_es_idx[]). */
	private static List<String> values(Req req, String name) throws Exception {
		List<String> out = new ArrayList<String>();
		for (String pair : req.bodyText().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
				out.add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return out;
	}

	private static void answer(Req req, String message) throws Exception {
		JsonObject o = new JsonObject();
		o.addProperty("message", message);
		req.json(o);
	}

	private static boolean mayChange(Store store, JsonObject e, Store.Account a) {
		return a.id.equals(Store.s(e, "owner")) || isManager(store.find(TREE, Store.s(e, "resource")), a);
	}

	/** Cansel_Reserve: all; _Now: the occurrence from sel_st; _Forward: it and the ones after. */
	private static void cancel(Req req, Store store, Store.Account a, String method) throws Exception {
		JsonObject e = store.find(RESERVE, req.str("es_idx"));
		if (e == null || !mayChange(store, e, a)) {
			answer(req, "no_permission");
			return;
		}
		String from = req.str("sel_st").split(" ")[0];
		if (repeat(e) == null || "Cansel_Reserve".equals(method)) {
			store.remove(RESERVE, Store.s(e, "id"));
		} else if ("Cansel_Reserve_Now".equals(method)) {
			JsonArray skip = e.has("skip") ? e.getAsJsonArray("skip") : new JsonArray();
			skip.add(from);
			e.add("skip", skip);
		} else {
			LocalDate end = LocalDate.parse(from, DAY).minusDays(1);
			if (end.isBefore(day(e, "start"))) {
				store.remove(RESERVE, Store.s(e, "id"));
			} else {
				repeat(e).addProperty("end", DAY.format(end));
			}
		}
		answer(req, "delete_ok");
	}

	// ---- resource information and history ----

	private static void info(Req req, Store store) throws Exception {
		JsonObject n = store.find(TREE, req.str("tree_idx"));
		JsonObject o = new JsonObject();
		String[] hours = Store.s(n, "hours").split("~");
		o.addProperty("ec_name", Store.s(parent(store, n), "name"));
		o.addProperty("et_name", Store.s(n, "name"));
		o.addProperty("et_rev_method", Store.s(n, "method"));
		o.addProperty("psb_time", hours.length == 2 ? hours[0].replace(":", " : ") + " ~ " + hours[1].replace(":", " : ") : "");
		o.addProperty("et_pre_time", Store.s(n, "ahead"));
		o.addProperty("et_state", Store.s(n, "state"));
		o.addProperty("et_return", Store.s(n, "return"));
		o.addProperty("et_exp", Store.s(n, "exp"));
		o.addProperty("et_locate", Store.s(n, "locate"));
		o.addProperty("ec_is_system", "0");
		req.json(o);
	}

	/** The resource's reservations with an occurrence in st_day..ed_day; no list when there is none. */
	private static void history(Req req, Store store) throws Exception {
		LocalDate from = LocalDate.parse(req.str("st_day"), DAY);
		LocalDate to = LocalDate.parse(req.str("ed_day"), DAY);
		JsonArray rows = new JsonArray();
		for (JsonObject e : reservations(store, req.str("ec_idx"))) {
			for (LocalDate d : occurrences(e, to)) {
				if (!span(e, d)[1].isBefore(from.atStartOfDay()) && !d.isAfter(to)) {
					rows.add(schedule(store, e));
					break;
				}
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("tot", String.valueOf(rows.size()));
		if (rows.size() > 0) {
			o.add("Schedule_List", rows);
		}
		req.json(o);
	}

	private static JsonObject schedule(Store store, JsonObject e) {
		JsonObject resource = store.find(TREE, Store.s(e, "resource"));
		JsonObject o = new JsonObject();
		o.addProperty("es_idx", Store.s(e, "id"));
		o.addProperty("et_idx", Store.s(e, "resource"));
		o.addProperty("es_subject", Store.s(e, "subject"));
		o.addProperty("es_used_st_time", allDay(e) ? "00:00" : Store.s(e, "st"));
		o.addProperty("es_used_ed_time", allDay(e) ? "24:00" : Store.s(e, "ed"));
		o.addProperty("es_used_date", Store.s(e, "start"));
		o.addProperty("pd_used_ed_date", Store.s(e, "end"));
		o.addProperty("et_name", Store.s(resource, "name"));
		o.addProperty("u_name", name(store, Store.s(e, "owner")));
		o.addProperty("es_pre_name", name(store, Store.s(e, "owner")));
		o.addProperty("es_state", Store.s(e, "state"));
		o.addProperty("all_day", allDay(e) ? "1" : "0");
		o.addProperty("et_return", Store.s(resource, "return"));
		o.addProperty("et_return_state", "1".equals(Store.s(e, "returned")) ? "0" : "1");
		o.addProperty("past_check", past(store, e));
		o.addProperty("es_reg_date", Store.s(e, "reg"));
		return o;
	}

	/** "1" while the reservation has not begun, else "0". */
	private static String past(Store store, JsonObject e) {
		return span(e, day(e, "start"))[0].isAfter(now(store)) ? "1" : "0";
	}

	// ---- management ----

	/** ec_idx "1": the user's reservations; "2": those of the resources the user manages. */
	private static void manageList(Req req, Store store, Store.Account a) throws Exception {
		boolean managing = "2".equals(req.str("ec_idx"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject e : store.items(RESERVE)) {
			if (managing ? isManager(store.find(TREE, Store.s(e, "resource")), a) : a.id.equals(Store.s(e, "owner"))) {
				rows.add(e);
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				int c = Store.s(y, "reg").compareTo(Store.s(x, "reg"));
				return c != 0 ? c : Long.compare(Long.parseLong(Store.s(y, "id")), Long.parseLong(Store.s(x, "id")));
			}
		});
		int page = Math.max(1, Contact.parseInt(req.str("page"), 1));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
			list.add(schedule(store, rows.get(i)));
		}
		JsonObject o = new JsonObject();
		o.addProperty("ec_idx", req.str("ec_idx"));
		o.addProperty("tot", String.valueOf(rows.size()));
		o.addProperty("Delete_Auth", managing);
		o.add("Schedule_List", list);
		req.json(o);
	}

	private static void view(Req req, Store store, Store.Account a) throws Exception {
		JsonObject e = store.find(RESERVE, req.str("es_idx"));
		JsonObject o = new JsonObject();
		if (e == null || !mayChange(store, e, a)) {
			o.addProperty("message", "no_permission");
			req.json(o);
			return;
		}
		JsonObject resource = store.find(TREE, Store.s(e, "resource"));
		StringBuilder users = new StringBuilder();
		for (JsonElement u : users(e)) {
			Store.Account user = byUserKey(store, u.getAsString());
			users.append(users.length() > 0 ? ", " : "").append(user == null ? u.getAsString() : user.name);
		}
		StringBuilder managers = new StringBuilder();
		for (JsonElement m : resource.has("managers") ? resource.getAsJsonArray("managers") : new JsonArray()) {
			managers.append(managers.length() > 0 ? ", " : "").append(name(store, m.getAsString()));
		}
		o.addProperty("es_idx", Store.s(e, "id"));
		o.addProperty("et_name", Store.s(resource, "name"));
		o.addProperty("es_subject", Store.s(e, "subject"));
		o.addProperty("es_pre_name", name(store, Store.s(e, "owner")));
		o.addProperty("used_user", users.toString());
		o.addProperty("es_state", Store.s(e, "state"));
		o.addProperty("es_status", Store.s(e, "state"));
		o.addProperty("es_used_date", Store.s(e, "start") + " ~ " + Store.s(e, "end"));
		o.addProperty("es_used_time", allDay(e) ? "00:00 ~ 24:00" : Store.s(e, "st") + " ~ " + Store.s(e, "ed"));
		o.addProperty("es_etc", Store.s(e, "etc"));
		o.addProperty("es_reg_date", Store.s(e, "reg"));
		o.addProperty("et_return", Store.s(resource, "return"));
		o.addProperty("et_return_state", "1".equals(Store.s(e, "returned")) ? "0" : "1");
		o.addProperty("et_rev_method", Store.s(resource, "method"));
		o.addProperty("equip_sate", Store.s(resource, "state"));
		o.addProperty("ec_is_system", "0");
		o.addProperty("manager", managers.toString());
		o.addProperty("past_check", past(store, e));
		req.json(o);
	}

	/** Status 2 permits (a manager), 3 cancels, 4 completes, 0 returns and 1 recovers the equipment. */
	private static void state(Req req, Store store, Store.Account a) throws Exception {
		JsonObject e = store.find(RESERVE, req.str("es_idx"));
		String status = req.str("status");
		boolean manager = e != null && isManager(store.find(TREE, Store.s(e, "resource")), a);
		if (e == null || !mayChange(store, e, a) || ("2".equals(status) && !manager)) {
			answer(req, "no_permission");
			return;
		}
		if ("0".equals(status) || "1".equals(status)) {
			e.addProperty("returned", "0".equals(status) ? "1" : "0");
		} else {
			e.addProperty("state", status);
		}
		answer(req, "ok");
	}

	private static void delete(Req req, Store store, Store.Account a) throws Exception {
		List<String> ids = values(req, "del_es_idx[]");
		for (String id : ids) {
			JsonObject e = store.find(RESERVE, id);
			if (e == null || !mayChange(store, e, a)) {
				answer(req, "no_permission");
				return;
			}
		}
		for (String id : ids) {
			store.remove(RESERVE, id);
		}
		answer(req, "delete_ok");
	}

	/** The resources under the folder ec_idx that the user manages. */
	private static void equipment(Req req, Store store, Store.Account a) throws Exception {
		JsonObject folder = store.find(TREE, req.str("ec_idx"));
		JsonArray list = new JsonArray();
		for (JsonObject n : managed(store, a, req.str("ec_idx"))) {
			String[] hours = Store.s(n, "hours").split("~");
			JsonObject o = new JsonObject();
			o.addProperty("low_folder", Store.s(parent(store, n), "name"));
			o.addProperty("ec_idx", req.str("ec_idx"));
			o.addProperty("et_idx", Store.s(n, "id"));
			o.addProperty("ec_name", Store.s(folder, "name"));
			o.addProperty("ec_name_src", Store.s(n, "name"));
			o.addProperty("et_state", Store.s(n, "state"));
			o.addProperty("et_rev_method", Store.s(n, "method"));
			o.addProperty("et_used_st_time", hours[0]);
			o.addProperty("et_used_ed_time", hours.length == 2 ? hours[1] : "");
			list.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("Equip_List", list);
		req.json(o);
	}
}
