/*
 * Stand-in for the groupware server's calendar endpoints: the calendar tree, the month/week/day/list
 * views (/gw/m.php?do=calendar_view: each event's repeat rule is expanded into the days asked for),
 * an event's detail, write, edit and delete (do=calendar_write), event search, time zones, my
 * calendars with their shares (/ngw/calendar/tree, folder/get, folder/add, folder/delete), their
 * categories (/ngw/calendar/category) and the calendars chosen for device sync
 * (do=common_mobile, act=calendar).
 *
 * Stored items: "calendar_folder" {id, owner, name, parent, ment, isuse, share, tzone, czone,
 * share_list [{kind user|group, cn, no, chown}]}; "calendar_category" {id, folder, name};
 * "calendar_sync" {owner, gubun}; "calendar" events, kept plainly so that a CalDAV feed can serve
 * them as iCalendar: {id, owner, folder, subject, content, location, catseq, priority, allday,
 * startdate/enddate yyyy.MM.dd, starthour, startmin, endhour, endmin, dtstart, dtend (iCalendar
 * local date[-time]), rtype 0 none, 1 daily, 2 weekly, 3 monthly, 4 yearly, frequency, days (seven
 * 0/1 flags from Sunday), repeatdate (last day or ""), rrule (the same rule as an iCalendar RRULE),
 * country_zone, time_zone, tznation, attendance (comma list of e-mails), attendance_comment, alarm
 * flags, regdate}. A share's chown: 1 read, 2 read and write, 3 +delete, 4 +edit, 5 all.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Calendar {
	static final String EVENTS = "calendar";
	static final String FOLDERS = "calendar_folder";
	static final String CATEGORIES = "calendar_category";
	static final String SYNC = "calendar_sync";

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy.MM.dd");
	private static final DateTimeFormatter DAY_KEY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter SHORT_DAY = DateTimeFormatter.ofPattern("MM-dd");
	private static final DateTimeFormatter SHORT_TIME = DateTimeFormatter.ofPattern("MM-dd HH:mm");
	private static final DateTimeFormatter ICAL_TIME = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss");
	private static final String[] ICAL_DAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };
	/** ctype of a calendar: "u" + owner's user number + "_c" + folder id. */
	private static final Pattern CTYPE = Pattern.compile("^u(\\d+)_c(\\d+)$");
	/** The search's form of a ctype: "u" + folder id + "_" + owner's user number. */
	private static final Pattern NEW_CTYPE = Pattern.compile("^u(\\d+)_(\\d+)$");

	private Calendar() {
	}

	static void register(Router r, final Store store) {
		r.on("/gw/m.php?do=calendar_tree", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.Account a = req.user();
				req.json(a == null ? new JsonArray() : tree(store, a, req));
			}
		});
		r.on("/gw/m.php?do=calendar_view", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				view(req, store, a);
			}
		});
		r.on("/gw/m.php?do=calendar_write", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				write(req, store, a);
			}
		});
		r.on("/gw/m.php?do=calendar_common&mode=timezone", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject o = Req.ok();
				o.add("data", timeZones());
				req.json(o);
			}
		});
		r.on("/ngw/main/timezone", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject o = Req.ok();
				o.add("rows", timeZones());
				req.json(o);
			}
		});
		r.on("/ngw/calendar/view/calendar_search", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				search(req, store, a);
			}
		});
		r.on("/ngw/calendar/tree/index/type/my/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject o = Req.ok();
				o.add("rows", settingTree(store, a, ""));
				req.json(o);
			}
		});
		r.on("/ngw/calendar/folder/get/*", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				folderDetail(req, store, last(req.path()));
			}
		});
		r.on("/ngw/calendar/folder/add", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				saveFolder(req, store, a);
			}
		});
		r.on("/ngw/calendar/folder/delete/*", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				deleteFolder(req, store, last(req.path()));
			}
		});
		r.on("/ngw/calendar/category/index", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				categories(req, store);
			}
		});
		r.on("/ngw/calendar/category/save", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				saveCategory(req, store);
			}
		});
		r.on("/gw/m.php?do=common_mobile&act=calendar", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				sync(req, store, a);
			}
		});
	}

	// ---- calendars and rights ----

	/** The folder's rights for a user: 5 for its owner, else the best share that names the user. */
	static int chown(JsonObject folder, Store.Account a) {
		if (a.id.equals(Store.s(folder, "owner"))) {
			return 5;
		}
		int best = 0;
		if ("1".equals(Store.s(folder, "share")) && folder.has("share_list")) {
			for (JsonElement e : folder.getAsJsonArray("share_list")) {
				JsonObject s = e.getAsJsonObject();
				String no = Store.s(s, "no");
				if ("user".equals(Store.s(s, "kind")) ? no.equals(a.no) : no.equals(a.dept)) {
					best = Math.max(best, num(s, "chown"));
				}
			}
		}
		return best;
	}

	private static boolean canWrite(int chown) {
		return chown >= 2;
	}

	private static boolean canDelete(int chown) {
		return chown == 3 || chown == 5;
	}

	private static boolean canEdit(int chown) {
		return chown == 4 || chown == 5;
	}

	static String ctype(Store store, JsonObject folder) {
		Store.Account owner = store.account(Store.s(folder, "owner"));
		return "u" + (owner == null ? "" : owner.no) + "_c" + Store.s(folder, "id");
	}

	/** The folder a ctype names, or null. */
	static JsonObject folderOf(Store store, String ctype) {
		Matcher m = CTYPE.matcher(ctype == null ? "" : ctype);
		return m.matches() ? store.find(FOLDERS, m.group(2)) : null;
	}

	private static List<JsonObject> ownFolders(Store store, Store.Account a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject f : store.items(FOLDERS)) {
			if (a.id.equals(Store.s(f, "owner"))) {
				out.add(f);
			}
		}
		return out;
	}

	private static List<JsonObject> sharedFolders(Store store, Store.Account a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject f : store.items(FOLDERS)) {
			if (!a.id.equals(Store.s(f, "owner")) && chown(f, a) > 0) {
				out.add(f);
			}
		}
		return out;
	}

	/** The calendar a write without a calendar goes to: the user's first one in use. */
	private static JsonObject defaultFolder(Store store, Store.Account a) {
		for (JsonObject f : ownFolders(store, a)) {
			if (!"0".equals(Store.s(f, "isuse"))) {
				return f;
			}
		}
		return null;
	}

	private static String last(String path) {
		String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		return p.substring(p.lastIndexOf('/') + 1);
	}

	// ---- the tree ----

	/** Sections "o" (my calendars) and "s" (shared with me) as cate asks, each with its calendars. */
	private static JsonArray tree(Store store, Store.Account a, Req req) {
		JsonArray out = new JsonArray();
		List<String> cate = Arrays.asList(req.str("cate").split("\\^"));
		if (cate.contains("o")) {
			out.add(section(store, "o", "My calendars", ownFolders(store, a)));
		}
		if (cate.contains("s")) {
			out.add(section(store, "s", "Shared calendars", sharedFolders(store, a)));
		}
		return out;
	}

	private static JsonObject section(Store store, String id, String text, List<JsonObject> folders) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("text", text);
		o.addProperty("root", true);
		o.addProperty("haschild", !folders.isEmpty());
		o.add("attributes", attributes(true, false, ""));
		JsonArray children = new JsonArray();
		for (JsonObject f : folders) {
			String ctype = ctype(store, f);
			JsonObject leaf = new JsonObject();
			leaf.addProperty("id", ctype);
			leaf.addProperty("text", Store.s(f, "name"));
			leaf.addProperty("leaf", true);
			leaf.addProperty("stype", ctype);
			leaf.add("attributes", attributes(false, "1".equals(Store.s(f, "share")), ctype));
			children.add(leaf);
		}
		o.add("children", children);
		return o;
	}

	private static JsonObject attributes(boolean top, boolean share, String folder) {
		JsonObject o = new JsonObject();
		o.addProperty("top", top);
		o.addProperty("share", share);
		o.addProperty("folder", folder);
		return o;
	}

	// ---- events: dates and repeat rules ----

	static LocalDateTime start(JsonObject e) {
		LocalDate d = LocalDate.parse(Store.s(e, "startdate"), DATE);
		return "1".equals(Store.s(e, "allday")) ? d.atStartOfDay()
				: d.atTime(num(e, "starthour"), num(e, "startmin"));
	}

	static LocalDateTime end(JsonObject e) {
		LocalDate d = LocalDate.parse(Store.s(e, "enddate"), DATE);
		return "1".equals(Store.s(e, "allday")) ? d.atTime(23, 59)
				: d.atTime(num(e, "endhour"), num(e, "endmin"));
	}

	/** Starts of the event's occurrences that overlap [from, to], in order. */
	static List<LocalDateTime> occurrences(JsonObject e, LocalDateTime from, LocalDateTime to) {
		List<LocalDateTime> out = new ArrayList<LocalDateTime>();
		LocalDateTime first = start(e);
		Duration length = Duration.between(first, end(e));
		int rtype = num(e, "rtype");
		int every = Math.max(1, num(e, "frequency"));
		String until = Store.s(e, "repeatdate");
		LocalDate last = until.isEmpty() ? null : LocalDate.parse(until, DATE);
		String days = Store.s(e, "days");
		for (int k = 0; k < 100000; k++) {
			List<LocalDateTime> step = new ArrayList<LocalDateTime>();
			if (rtype == 0) {
				if (k > 0) {
					break;
				}
				step.add(first);
			} else if (rtype == 1) {
				step.add(first.plusDays((long) k * every));
			} else if (rtype == 2) {
				LocalDate week = first.toLocalDate().minusDays(first.getDayOfWeek().getValue() % 7)
						.plusWeeks((long) k * every);
				for (int i = 0; i < 7; i++) {
					boolean flag = days.matches("[01]{7}") && days.indexOf('1') >= 0 ? days.charAt(i) == '1'
							: i == first.getDayOfWeek().getValue() % 7;
					if (flag && !week.plusDays(i).isBefore(first.toLocalDate())) {
						step.add(week.plusDays(i).atTime(first.toLocalTime()));
					}
				}
			} else {
				LocalDateTime next = rtype == 3 ? first.plusMonths((long) k * every) : first.plusYears((long) k * every);
				if (next.getDayOfMonth() == first.getDayOfMonth()) {
					step.add(next);
				}
			}
			if (!step.isEmpty() && step.get(0).isAfter(to)) {
				break;
			}
			boolean done = false;
			for (LocalDateTime s : step) {
				if ((last != null && s.toLocalDate().isAfter(last)) || s.isAfter(to)) {
					done = true;
					break;
				}
				if (!s.plus(length).isBefore(from)) {
					out.add(s);
				}
			}
			if (done) {
				break;
			}
		}
		return out;
	}

	/** The event's rule as an iCalendar RRULE ("" when it does not repeat). */
	static String rrule(JsonObject e) {
		int rtype = num(e, "rtype");
		if (rtype == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder("FREQ=").append(new String[] { "", "DAILY", "WEEKLY", "MONTHLY",
				"YEARLY" }[rtype]);
		sb.append(";INTERVAL=").append(Math.max(1, num(e, "frequency")));
		String days = Store.s(e, "days");
		if (rtype == 2 && days.indexOf('1') >= 0) {
			List<String> by = new ArrayList<String>();
			for (int i = 0; i < 7; i++) {
				if (days.charAt(i) == '1') {
					by.add(ICAL_DAYS[i]);
				}
			}
			sb.append(";BYDAY=").append(String.join(",", by));
		}
		String until = Store.s(e, "repeatdate");
		if (!until.isEmpty()) {
			sb.append(";UNTIL=").append(LocalDate.parse(until, DATE).format(DAY_KEY));
		}
		return sb.toString();
	}

	private static String category(Store store, String catseq) {
		JsonObject c = catseq.isEmpty() ? null : store.find(CATEGORIES, catseq);
		return c == null ? "" : Store.s(c, "name");
	}

	private static LocalDateTime time(String epochSeconds) {
		return LocalDateTime.ofInstant(Instant.ofEpochSecond(Long.parseLong(epochSeconds.trim())),
				ZoneId.systemDefault());
	}

	private static long epoch(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	// ---- views ----

	/** mode "mycal": the user's own calendars; else the calendar of ctype. Days grouped by date. */
	private static void view(Req req, Store store, Store.Account a) throws Exception {
		List<JsonObject> folders = new ArrayList<JsonObject>();
		JsonObject att = new JsonObject();
		String mode = req.str("mode");
		if (mode.equals("mycal") || (mode.isEmpty() && req.str("ctype").isEmpty())) {
			folders.addAll(ownFolders(store, a));
			att.addProperty("foldername", "My calendar");
			addRights(att, 5);
		} else {
			JsonObject f = mode.isEmpty() ? folderOf(store, req.str("ctype")) : null;
			int chown = f == null ? 0 : chown(f, a);
			if (chown > 0) {
				folders.add(f);
			}
			att.addProperty("foldername", f == null ? "" : Store.s(f, "name"));
			addRights(att, chown);
		}
		LocalDateTime from = time(req.str("start"));
		LocalDateTime to = time(req.str("end"));
		Map<String, JsonArray> days = new TreeMap<String, JsonArray>();
		for (JsonObject f : folders) {
			int chown = chown(f, a);
			for (JsonObject e : store.items(EVENTS)) {
				if (!Store.s(e, "folder").equals(Store.s(f, "id"))) {
					continue;
				}
				for (LocalDateTime s : occurrences(e, from, to)) {
					String key = s.format(DAY_KEY);
					if (!days.containsKey(key)) {
						days.put(key, new JsonArray());
					}
					days.get(key).add(dayItem(store, f, e, s, chown));
				}
			}
		}
		JsonArray body = new JsonArray();
		for (Map.Entry<String, JsonArray> d : days.entrySet()) {
			// by start: all day ("MM-dd") before timed ("MM-dd HH:mm")
			Collections.sort(d.getValue().asList(), new Comparator<JsonElement>() {
				@Override
				public int compare(JsonElement x, JsonElement y) {
					return Store.s(x.getAsJsonObject(), "start").compareTo(Store.s(y.getAsJsonObject(), "start"));
				}
			});
			LocalDate date = LocalDate.parse(d.getKey(), DAY_KEY);
			JsonObject day = new JsonObject();
			day.addProperty("date", date.format(DATE));
			day.addProperty("dateday", d.getKey());
			day.addProperty("week", date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
			day.add("caldata", d.getValue());
			body.add(day);
		}
		JsonObject o = Req.ok();
		o.add("body", body);
		o.add("attributes", att);
		req.json(o);
	}

	private static void addRights(JsonObject att, int chown) {
		att.addProperty("iswrite", canWrite(chown));
		att.addProperty("isedit", canEdit(chown));
		att.addProperty("isdel", canDelete(chown));
		att.addProperty("isadmin", chown == 5);
	}

	/** One occurrence as a view row: start/end "MM-dd HH:mm" ("MM-dd" all day). */
	private static JsonObject dayItem(Store store, JsonObject folder, JsonObject e, LocalDateTime s, int chown) {
		LocalDateTime t = s.plus(Duration.between(start(e), end(e)));
		boolean allDay = "1".equals(Store.s(e, "allday"));
		JsonObject o = new JsonObject();
		o.addProperty("id", Store.s(e, "id"));
		o.addProperty("calseq", Store.s(e, "id"));
		o.addProperty("ucn", ucn(store, e));
		o.addProperty("title", Store.s(e, "subject"));
		o.addProperty("start", s.format(allDay ? SHORT_DAY : SHORT_TIME));
		o.addProperty("end", t.format(allDay ? SHORT_DAY : SHORT_TIME));
		o.addProperty("allDay", allDay ? 1 : 0);
		o.addProperty("editable", canEdit(chown) ? 1 : 0);
		o.addProperty("isedit", canEdit(chown) ? 1 : 0);
		o.addProperty("isdel", canDelete(chown) ? 1 : 0);
		o.addProperty("color", "#3a87ad");
		o.addProperty("textColor", "#ffffff");
		o.addProperty("ctype", ctype(store, folder));
		o.addProperty("catename", category(store, Store.s(e, "catseq")));
		o.addProperty("content", Store.s(e, "content"));
		o.addProperty("recuring", num(e, "rtype") > 0 ? 1 : 0);
		o.addProperty("moreday", Duration.between(s.toLocalDate().atStartOfDay(), t.toLocalDate().atStartOfDay()).toDays());
		return o;
	}

	/** The writer's user number (the app hands it back as "ucn"). */
	private static String ucn(Store store, JsonObject e) {
		Store.Account w = store.account(Store.s(e, "owner"));
		return w == null ? "" : w.no;
	}

	// ---- write: view, config, add, edit, del ----

	private static void write(Req req, Store store, Store.Account a) throws Exception {
		String mode = req.str("mode");
		if (mode.equals("config")) {
			String ctype = req.str("ctype");
			JsonObject f = folderOf(store, ctype);
			if (f == null || chown(f, a) == 0) {
				f = defaultFolder(store, a);
			}
			JsonArray cats = new JsonArray();
			JsonObject none = new JsonObject();
			none.addProperty("name", "No category");
			none.addProperty("catseq", "");
			cats.add(none);
			cats.addAll(categoryRows(store, f == null ? "" : Store.s(f, "id"), ""));
			JsonObject tz = new JsonObject();
			String zone = f == null ? store.company("zone_name") : Store.s(f, "czone");
			tz.addProperty("country_zone", zone);
			tz.addProperty("time_zone", f == null ? store.company("timezone") : Store.s(f, "tzone"));
			tz.addProperty("tznation", nation(zone));
			JsonObject o = Req.ok();
			o.add("category", cats);
			o.add("timezone", tz);
			req.json(o);
			return;
		}
		if (mode.equals("add")) {
			JsonObject f = folderOf(store, req.str("ctype"));
			if (f == null && !req.str("ctype").startsWith("u")) {
				f = defaultFolder(store, a);
			}
			if (f == null || !canWrite(chown(f, a))) {
				req.json(Req.fail("You may not write in this calendar."));
				return;
			}
			JsonObject e = new JsonObject();
			e.addProperty("owner", a.id);
			e.addProperty("regdate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			String error = fill(e, req, store, f);
			if (error != null) {
				req.json(Req.fail(error));
				return;
			}
			store.add(EVENTS, e);
			answer(req, "The event was saved.");
			return;
		}
		JsonObject e = store.find(EVENTS, req.str("calseq"));
		JsonObject f = e == null ? null : store.find(FOLDERS, Store.s(e, "folder"));
		int chown = f == null ? 0 : chown(f, a);
		if (e == null || chown == 0) {
			req.json(Req.fail("No such event."));
			return;
		}
		if (mode.equals("view")) {
			JsonObject o = Req.ok();
			o.add("data", detail(store, f, e, chown));
			req.json(o);
		} else if (mode.equals("edit")) {
			JsonObject to = folderOf(store, req.str("ctype"));
			if (to == null) {
				to = f;
			}
			if (!canEdit(chown) || !canWrite(chown(to, a))) {
				req.json(Req.fail("You may not edit this event."));
				return;
			}
			JsonObject changed = e.deepCopy();
			String error = fill(changed, req, store, to);
			if (error != null) {
				req.json(Req.fail(error));
				return;
			}
			synchronized (store) {
				for (Map.Entry<String, JsonElement> m : changed.entrySet()) {
					e.add(m.getKey(), m.getValue());
				}
			}
			answer(req, "The event was saved.");
		} else if (mode.equals("del")) {
			if (!canDelete(chown)) {
				req.json(Req.fail("You may not delete this event."));
				return;
			}
			store.remove(EVENTS, Store.s(e, "id"));
			answer(req, "The event was deleted.");
		} else {
			req.json(Req.fail("Unknown mode: " + mode));
		}
	}

	private static void answer(Req req, String msg) throws Exception {
		JsonObject o = Req.ok();
		o.addProperty("msg", msg);
		req.json(o);
	}

	/** Copies the form of a save into the event; returns the mistake, or null. */
	private static String fill(JsonObject e, Req req, Store store, JsonObject folder) {
		String subject = req.str("subject").trim();
		if (subject.isEmpty()) {
			return "Enter a subject.";
		}
		String catseq = req.str("catseq");
		JsonObject cat = catseq.isEmpty() ? null : store.find(CATEGORIES, catseq);
		if (!catseq.isEmpty() && (cat == null || !Store.s(cat, "folder").equals(Store.s(folder, "id")))) {
			return "No such category in this calendar.";
		}
		e.addProperty("folder", Store.s(folder, "id"));
		e.addProperty("subject", subject);
		e.addProperty("content", req.str("content"));
		e.addProperty("location", req.str("location"));
		e.addProperty("catseq", catseq);
		e.addProperty("priority", number(req.str("priority"), 2));
		e.addProperty("allday", "1".equals(req.str("allday")) ? 1 : 0);
		e.addProperty("startdate", req.str("startdate"));
		e.addProperty("enddate", req.str("enddate"));
		e.addProperty("starthour", number(req.str("starthour"), 0));
		e.addProperty("startmin", number(req.str("startmin"), 0));
		e.addProperty("endhour", number(req.str("endhour"), 0));
		e.addProperty("endmin", number(req.str("endmin"), 0));
		int rtype = number(req.str("rtype"), 0);
		e.addProperty("rtype", rtype >= 0 && rtype <= 4 ? rtype : 0);
		e.addProperty("frequency", rtype > 0 ? Math.max(1, number(req.str("frequency"), 1)) : 0);
		e.addProperty("days", rtype == 2 ? req.str("days") : "");
		e.addProperty("repeatdate", rtype > 0 ? req.str("repeatdate") : "");
		LocalDateTime s;
		LocalDateTime t;
		try {
			s = start(e);
			t = end(e);
			if (!Store.s(e, "repeatdate").isEmpty()) {
				LocalDate.parse(Store.s(e, "repeatdate"), DATE);
			}
		} catch (RuntimeException x) {
			return "The dates are not valid.";
		}
		if (t.isBefore(s)) {
			return "The event ends before it starts.";
		}
		boolean allDay = "1".equals(Store.s(e, "allday"));
		e.addProperty("dtstart", allDay ? s.format(DAY_KEY) : s.format(ICAL_TIME));
		e.addProperty("dtend", allDay ? t.toLocalDate().plusDays(1).format(DAY_KEY) : t.format(ICAL_TIME));
		e.addProperty("rrule", rrule(e));
		String zone = req.param("country_zone") != null ? req.str("country_zone") : Store.s(folder, "czone");
		e.addProperty("country_zone", zone);
		e.addProperty("time_zone", req.param("time_zone") != null ? req.str("time_zone") : Store.s(folder, "tzone"));
		e.addProperty("tznation", req.param("tznation") != null ? req.str("tznation") : nation(zone));
		e.addProperty("attendance", req.str("attendance"));
		e.addProperty("attendance_comment", req.str("attendance_comment"));
		for (String k : new String[] { "alarm", "alarm_mail", "alarm_popup", "alarm_whisper", "alarm_msg", "alarm_sms" }) {
			e.addProperty(k, "1".equals(req.str(k)) ? 1 : 0);
		}
		return null;
	}

	/** A stored whole number ("" or missing counts as 0). */
	static int num(JsonObject o, String key) {
		return number(Store.s(o, key), 0);
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException x) {
			return otherwise;
		}
	}

	/** An event as the detail and edit screens read it. */
	private static JsonObject detail(Store store, JsonObject folder, JsonObject e, int chown) {
		JsonObject o = new JsonObject();
		o.addProperty("calseq", Store.s(e, "id"));
		for (String k : new String[] { "catseq", "startdate", "enddate", "repeatdate", "subject", "content",
				"attendance", "country_zone", "time_zone", "tznation", "days", "location", "regdate" }) {
			o.addProperty(k, Store.s(e, k));
		}
		for (String k : new String[] { "allday", "starthour", "startmin", "endhour", "endmin", "frequency", "priority",
				"rtype" }) {
			o.addProperty(k, num(e, k));
		}
		o.addProperty("starthour_view", num(e, "starthour"));
		o.addProperty("endhour_view", num(e, "endhour"));
		o.addProperty("public", 0);
		o.add("category", categoryRows(store, Store.s(folder, "id"), Store.s(e, "catseq")));
		o.addProperty("foldername", Store.s(folder, "name"));
		o.addProperty("cate_name", category(store, Store.s(e, "catseq")));
		o.addProperty("bgcolor", "#3a87ad");
		Store.Account w = store.account(Store.s(e, "owner"));
		o.addProperty("reguser", w == null ? "" : w.name);
		o.addProperty("longuser", w == null ? "" : w.name + " (" + w.email + ")");
		o.addProperty("isedit", canEdit(chown));
		o.addProperty("isdel", canDelete(chown));
		return o;
	}

	// ---- search ----

	/** ctype "mycal" searches the user's own calendars, else the calendar named (search's form). */
	private static void search(Req req, Store store, Store.Account a) throws Exception {
		List<JsonObject> folders = new ArrayList<JsonObject>();
		String ctype = req.str("ctype");
		Matcher m = NEW_CTYPE.matcher(ctype);
		if (ctype.equals("mycal")) {
			folders.addAll(ownFolders(store, a));
		} else if (m.matches()) {
			JsonObject f = store.find(FOLDERS, m.group(1));
			if (f != null && chown(f, a) > 0) {
				folders.add(f);
			}
		}
		String keyword = req.str("keyword").trim().toLowerCase(Locale.ROOT);
		JsonArray rows = new JsonArray();
		for (JsonObject f : folders) {
			int chown = chown(f, a);
			Store.Account owner = store.account(Store.s(f, "owner"));
			for (JsonObject e : store.items(EVENTS)) {
				String text = (Store.s(e, "subject") + "\n" + Store.s(e, "content") + "\n" + Store.s(e, "location"))
						.toLowerCase(Locale.ROOT);
				if (!Store.s(e, "folder").equals(Store.s(f, "id")) || !text.contains(keyword)) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.addProperty("calseq", Store.s(e, "id"));
				o.addProperty("ucn", ucn(store, e));
				o.addProperty("type", "u" + Store.s(f, "id") + "_" + (owner == null ? "" : owner.no));
				o.addProperty("title", Store.s(e, "subject"));
				o.addProperty("date", Store.s(e, "startdate"));
				o.addProperty("start_time", epoch(start(e)));
				o.addProperty("end_time", epoch(end(e)));
				o.addProperty("allday", num(e, "allday"));
				o.addProperty("editable", canEdit(chown));
				o.addProperty("catename", category(store, Store.s(e, "catseq")));
				o.addProperty("foldername", Store.s(f, "name"));
				o.addProperty("location", Store.s(e, "location"));
				o.addProperty("content", Store.s(e, "content"));
				rows.add(o);
			}
		}
		JsonObject o = Req.ok();
		o.add("rows", rows);
		req.json(o);
	}

	// ---- time zones ----

	/** The JDK's region time zones as {gmt "+09:00", nation (city), timezone (id)}. */
	private static JsonArray timeZones() {
		List<String> ids = new ArrayList<String>(ZoneId.getAvailableZoneIds());
		Collections.sort(ids);
		JsonArray out = new JsonArray();
		for (String id : ids) {
			if (!id.matches("(Africa|America|Asia|Atlantic|Australia|Europe|Indian|Pacific)/[A-Za-z_/-]+")) {
				continue;
			}
			JsonObject o = new JsonObject();
			String offset = ZoneId.of(id).getRules().getStandardOffset(Instant.now()).getId();
			o.addProperty("gmt", offset.equals("Z") ? "+00:00" : offset);
			o.addProperty("nation", nation(id));
			o.addProperty("timezone", id);
			out.add(o);
		}
		return out;
	}

	private static String nation(String zone) {
		return zone.substring(zone.lastIndexOf('/') + 1).replace('_', ' ');
	}

	// ---- my calendars ----

	/** The user's calendars below parent, as dynatree rows with their children. */
	private static JsonArray settingTree(Store store, Store.Account a, String parent) {
		JsonArray out = new JsonArray();
		for (JsonObject f : ownFolders(store, a)) {
			if (!Store.s(f, "parent").equals(parent)) {
				continue;
			}
			JsonArray children = settingTree(store, a, Store.s(f, "id"));
			JsonObject o = new JsonObject();
			o.addProperty("id", Store.s(f, "id"));
			o.addProperty("fldseq", Store.s(f, "id"));
			o.addProperty("text", Store.s(f, "name"));
			o.addProperty("name", Store.s(f, "name"));
			o.addProperty("title", Store.s(f, "name"));
			o.addProperty("leaf", children.size() == 0);
			o.add("children", children);
			out.add(o);
		}
		return out;
	}

	private static JsonObject ownFolder(Store store, Store.Account a, String id) {
		JsonObject f = store.find(FOLDERS, id);
		return f != null && a.id.equals(Store.s(f, "owner")) ? f : null;
	}

	private static void folderDetail(Req req, Store store, String id) throws Exception {
		Store.Account a = req.user();
		JsonObject f = a == null ? null : ownFolder(store, a, id);
		if (f == null) {
			req.json(Req.fail("No such calendar."));
			return;
		}
		JsonObject o = new JsonObject();
		o.addProperty("fldseq", Store.s(f, "id"));
		o.addProperty("userid", Store.s(f, "owner"));
		o.addProperty("cn", a.cn);
		o.addProperty("name", Store.s(f, "name"));
		o.addProperty("ment", Store.s(f, "ment"));
		o.addProperty("isuse", number(Store.s(f, "isuse"), 1));
		o.addProperty("share", number(Store.s(f, "share"), 0));
		o.addProperty("tzone", Store.s(f, "tzone"));
		o.addProperty("czone", Store.s(f, "czone"));
		String up = Store.s(f, "parent");
		JsonObject parent = up.isEmpty() ? null : store.find(FOLDERS, up);
		o.addProperty("up", up);
		o.addProperty("up_name", parent == null ? "" : Store.s(parent, "name"));
		JsonArray shares = new JsonArray();
		if (f.has("share_list")) {
			for (JsonElement el : f.getAsJsonArray("share_list")) {
				JsonObject s = el.getAsJsonObject();
				JsonObject row = new JsonObject();
				boolean user = "user".equals(Store.s(s, "kind"));
				row.addProperty("cn", Store.s(s, "cn"));
				row.addProperty("name", user ? userName(store, Store.s(s, "no")) : deptName(store, Store.s(s, "no")));
				row.addProperty(user ? "userno" : "groupno", Store.s(s, "no"));
				row.addProperty("chown", num(s, "chown"));
				shares.add(row);
			}
		}
		o.add("share_list", shares);
		JsonObject reply = Req.ok();
		reply.add("rows", o);
		req.json(reply);
	}

	private static String userName(Store store, String no) {
		for (Store.Account x : store.accounts()) {
			if (x.no.equals(no)) {
				return x.name;
			}
		}
		return no;
	}

	private static String deptName(Store store, String id) {
		for (JsonElement e : store.departments()) {
			if (Store.s(e.getAsJsonObject(), "id").equals(id)) {
				return Store.s(e.getAsJsonObject(), "name");
			}
		}
		return id;
	}

	/** folder_no set: changes that calendar, else adds one; share_list "kind_cn_no:chown, ...". */
	private static void saveFolder(Req req, Store store, Store.Account a) throws Exception {
		String name = req.str("folder_name").trim();
		if (name.isEmpty()) {
			req.json(Req.fail("Enter a calendar name."));
			return;
		}
		JsonObject f = null;
		if (!req.str("folder_no").isEmpty()) {
			f = ownFolder(store, a, req.str("folder_no"));
			if (f == null) {
				req.json(Req.fail("No such calendar."));
				return;
			}
		}
		String up = req.str("folder_up");
		for (String p = up; !p.isEmpty(); p = Store.s(store.find(FOLDERS, p), "parent")) {
			if (ownFolder(store, a, p) == null || (f != null && p.equals(Store.s(f, "id")))) {
				req.json(Req.fail("This calendar can not go there."));
				return;
			}
		}
		JsonArray shares = new JsonArray();
		for (String part : req.str("share_list").split(",")) {
			Matcher m = Pattern.compile("^([12])_(.*)_(\\w+):(\\d)$").matcher(part.trim());
			if (m.matches()) {
				JsonObject s = new JsonObject();
				s.addProperty("kind", m.group(1).equals("2") ? "user" : "group");
				s.addProperty("cn", m.group(2));
				s.addProperty("no", m.group(3));
				s.addProperty("chown", Integer.parseInt(m.group(4)));
				shares.add(s);
			}
		}
		JsonObject values = new JsonObject();
		values.addProperty("name", name);
		values.addProperty("parent", up);
		values.addProperty("ment", req.str("folder_ment"));
		values.addProperty("isuse", "false".equals(req.str("is_use")) ? 0 : 1);
		values.addProperty("share", "true".equals(req.str("is_share")) ? 1 : 0);
		values.addProperty("tzone", req.str("timezonevalue"));
		values.addProperty("czone", req.str("timezonename"));
		values.add("share_list", shares);
		synchronized (store) {
			if (f == null) {
				values.addProperty("owner", a.id);
				store.add(FOLDERS, values);
			} else {
				for (Map.Entry<String, JsonElement> m : values.entrySet()) {
					f.add(m.getKey(), m.getValue());
				}
			}
		}
		answer(req, "The calendar was saved.");
	}

	/** Deletes a calendar with its events and categories; one that holds others stays. */
	private static void deleteFolder(Req req, Store store, String id) throws Exception {
		Store.Account a = req.user();
		JsonObject f = a == null ? null : ownFolder(store, a, id);
		if (f == null) {
			req.json(Req.fail("No such calendar."));
			return;
		}
		for (JsonObject c : store.items(FOLDERS)) {
			if (id.equals(Store.s(c, "parent"))) {
				req.json(Req.fail("Delete the calendars inside it first."));
				return;
			}
		}
		for (JsonObject e : store.items(EVENTS)) {
			if (id.equals(Store.s(e, "folder"))) {
				store.remove(EVENTS, Store.s(e, "id"));
			}
		}
		for (JsonObject c : store.items(CATEGORIES)) {
			if (id.equals(Store.s(c, "folder"))) {
				store.remove(CATEGORIES, Store.s(c, "id"));
			}
		}
		store.remove(FOLDERS, id);
		answer(req, "The calendar was deleted.");
	}

	// ---- categories ----

	/** {catseq, name, selected} of a calendar's categories. */
	private static JsonArray categoryRows(Store store, String folder, String selected) {
		JsonArray rows = new JsonArray();
		for (JsonObject c : store.items(CATEGORIES)) {
			if (Store.s(c, "folder").equals(folder)) {
				JsonObject o = new JsonObject();
				o.addProperty("catseq", Store.s(c, "id"));
				o.addProperty("name", Store.s(c, "name"));
				o.addProperty("selected", Store.s(c, "id").equals(selected));
				rows.add(o);
			}
		}
		return rows;
	}

	private static void categories(Req req, Store store) throws Exception {
		Store.Account a = req.user();
		JsonObject f = a == null ? null : ownFolder(store, a, req.str("folder"));
		if (f == null) {
			req.json(Req.fail("No such calendar."));
			return;
		}
		JsonObject o = Req.ok();
		o.add("rows", categoryRows(store, Store.s(f, "id"), ""));
		req.json(o);
	}

	/** mode add (name), update (catseq, name) or del (catseq) in the user's own calendar. */
	private static void saveCategory(Req req, Store store) throws Exception {
		Store.Account a = req.user();
		JsonObject f = a == null ? null : ownFolder(store, a, req.str("folder"));
		if (f == null) {
			req.json(Req.fail("No such calendar."));
			return;
		}
		String mode = req.str("mode");
		String name = req.str("name").trim();
		JsonObject c = store.find(CATEGORIES, req.str("catseq"));
		if (!mode.equals("add") && (c == null || !Store.s(c, "folder").equals(Store.s(f, "id")))) {
			req.json(Req.fail("No such category."));
			return;
		}
		if (!mode.equals("del") && name.isEmpty()) {
			req.json(Req.fail("Enter a category name."));
			return;
		}
		if (mode.equals("add")) {
			JsonObject n = new JsonObject();
			n.addProperty("folder", Store.s(f, "id"));
			n.addProperty("name", name);
			store.add(CATEGORIES, n);
		} else if (mode.equals("update")) {
			synchronized (store) {
				c.addProperty("name", name);
			}
		} else if (mode.equals("del")) {
			store.remove(CATEGORIES, Store.s(c, "id"));
			for (JsonObject e : store.items(EVENTS)) {
				if (Store.s(c, "id").equals(Store.s(e, "catseq"))) {
					synchronized (store) {
						store.find(EVENTS, Store.s(e, "id")).addProperty("catseq", "");
					}
				}
			}
		} else {
			req.json(Req.fail("Unknown mode: " + mode));
			return;
		}
		answer(req, "The category was saved.");
	}

	// ---- device sync ----

	/** Lists ({index: ctype, value: name}) or, with mode=config, sets (gubun) the synced calendars. */
	private static void sync(Req req, Store store, Store.Account a) throws Exception {
		JsonObject chosen = null;
		for (JsonObject s : store.items(SYNC)) {
			if (a.id.equals(Store.s(s, "owner"))) {
				chosen = store.find(SYNC, Store.s(s, "id"));
			}
		}
		if ("config".equals(req.query("mode"))) {
			List<String> ok = new ArrayList<String>();
			for (String ctype : req.str("gubun").split(",")) {
				JsonObject f = folderOf(store, ctype.trim());
				if (f != null && chown(f, a) > 0) {
					ok.add(ctype.trim());
				}
			}
			synchronized (store) {
				if (chosen == null) {
					chosen = new JsonObject();
					chosen.addProperty("owner", a.id);
					store.add(SYNC, chosen);
				}
				chosen.addProperty("gubun", String.join(",", ok));
			}
			answer(req, "Saved.");
			return;
		}
		JsonArray data = new JsonArray();
		for (String ctype : (chosen == null ? "" : Store.s(chosen, "gubun")).split(",")) {
			JsonObject f = folderOf(store, ctype);
			if (f != null && chown(f, a) > 0) {
				JsonObject o = new JsonObject();
				o.addProperty("index", ctype);
				o.addProperty("value", Store.s(f, "name"));
				data.add(o);
			}
		}
		JsonObject o = Req.ok();
		o.add("data", data);
		req.json(o);
	}
}
