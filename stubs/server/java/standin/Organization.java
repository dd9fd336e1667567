/*
 * Stand-in for the groupware server's organization / HR endpoints (organization/RequestManager): the
 * HR menu tree, staff profiles with their photos and change logs, the staff list with its search and
 * sort, staff statistics (by position, job, gender, region, age, education, licence, years of
 * service) and their charts, staff increase and decrease by year, work status, department history,
 * appointments, consulting, resignations and awards / sanctions.
 *
 * The staff are the seed accounts, each with its HR record (seed "hr.staff": sex, birthday, joinday,
 * job, live_sido, end_grade, licences, family ...); positions, job categories, final educations, the
 * HR administrators and the menu tree are in seed "hr". Stored items: "hr_log" {target (account id),
 * code (the profile row's code: 2001 department, 2002 position ...), pre, change, memo, writer, date};
 * "hr_dept_history" {date, pre, change, memo, writer}; "hr_consulting" {user, date, kind, state,
 * handler, updated}; "hr_resigner" {user, or no, name, dept, joinday, leaveday of former staff;
 * req_date, state, cert}; "hr_sanction" {user, type, subject, writer, date}; "hr_work" {user, month
 * yyyy-MM, work_day, late, early_leave, absence}. Every list and count is read from these; resigners,
 * consulting and sanctions, and other staff's private records, are for HR administrators only.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Organization {
	static final String LOG = "hr_log";
	static final String DEPT_HISTORY = "hr_dept_history";
	static final String CONSULTING = "hr_consulting";
	static final String RESIGNERS = "hr_resigner";
	static final String SANCTIONS = "hr_sanction";
	static final String WORK = "hr_work";
	/** The profile rows whose changes are appointments: department (a transfer) and position (a promotion). */
	private static final String CODE_DEPARTMENT = "2001";
	private static final String CODE_POSITION = "2002";
	/** What others may read of a staff member's profile. */
	private static final String[] PUBLIC = { "cn", "no", "name", "emp_no", "pos_name", "group_name", "email",
			"mobile", "telephone", "eng_name", "sex" };
	/** The statistics: their list paths and the staff field they count. */
	private static final String[][] STATS = { { "/ngw/org/employee/list_pos", "posno" },
			{ "/ngw/org/employee/list_job", "op_idx" }, { "/ngw/org/employee/list_gender", "sex" },
			{ "/ngw/org/employee/list_region", "ud_live_sido" }, { "/ngw/org/employee/list_age", "age_range" },
			{ "/ngw/org/employee/list_edu", "ud_end_grade" }, { "/ngw/org/employee/list_lic", "lc_more_n_rating" },
			{ "/ngw/org/employee/list_senior", "year" } };
	/** The charts: type, the field counted, and the chart's shape. */
	private static final String[][] CHARTS = { { "position", "posno", "pie" }, { "job", "op_idx", "pie" },
			{ "gender", "sex", "pie" }, { "region", "ud_live_sido", "pie" }, { "license", "lc_more_n_rating", "pie" },
			{ "age", "age_range", "bar" } };

	private Organization() {
	}

	static void register(Router r, final Store store) {
		Router.Handler h = new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				answer(req, store, a);
			}
		};
		r.on("/ngw/hr/tree/index/type/org/folder/*", h);
		r.on("/ngw/org/user/my_profile", h);
		r.on("/eapproval/?mod=user&req=photo", h);
		r.on("/ngw/org/main/hr_log", h);
		r.on("/ngw/org/user/list_user", h);
		for (String[] stat : STATS) {
			r.on(stat[0], h);
		}
		r.on("/ngw/org/employee/get_chart", h);
		r.on("/ngw/org/employee/list_emp_stt", h);
		r.on("/ngw/org/main/job_category", h);
		r.on("/ngw/org/main/get_job", h);
		r.on("/ngw/hr/workanalysis/work_status_list", h);
		r.on("/ngw/org/main/org_hist", h);
		r.on("/ngw/hr/personnel/list", h);
		r.on("/ngw/hr/consulting/list", h);
		r.on("/ngw/hr/resigner/list", h);
		r.on("/ngw/hr/assessment/list", h);
	}

	private static void answer(Req req, Store store, Store.Account a) throws Exception {
		String path = req.path();
		JsonElement json = req.json();
		JsonObject body = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
		int page = num(req, body, "curPage", num(req, body, "page", 1));
		int limit = num(req, body, "limit", num(req, body, "rows", 25));
		boolean admin = admin(store, a);
		for (String[] stat : STATS) {
			if (path.equals(stat[0])) {
				req.json(paged("rows", stats(store, stat[1]), page, limit));
				return;
			}
		}
		if (path.startsWith("/ngw/hr/tree/")) {
			JsonObject o = Req.ok();
			o.add("rows", tree(hr(store).getAsJsonArray("tree"), admin));
			req.json(o);
		} else if (path.equals("/ngw/org/user/my_profile")) {
			profile(req, store, a, admin);
		} else if (path.equals("/eapproval/")) {
			Store.Account u = byNo(store, req.str("no"));
			String photo = u == null ? "" : Store.s(record(store, u), "photo");
			if (photo.isEmpty()) {
				req.status(404).text("No photo.");
			} else {
				req.file("image/png", Base64.getDecoder().decode(photo), u.id + ".png");
			}
		} else if (path.equals("/ngw/org/main/hr_log")) {
			log(req, store, a, admin);
		} else if (path.equals("/ngw/org/user/list_user")) {
			listUsers(req, store, body, page, limit);
		} else if (path.equals("/ngw/org/employee/get_chart")) {
			chart(req, store, req.str("type"));
		} else if (path.equals("/ngw/org/employee/list_emp_stt")) {
			JsonObject o = new JsonObject();
			o.add("rows", page(years(store), page, limit));
			req.json(o);
		} else if (path.equals("/ngw/org/main/job_category")) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			Map<String, Integer> counts = count(store, "op_idx");
			for (JsonElement e : hr(store).getAsJsonArray("jobs")) {
				JsonObject job = e.getAsJsonObject().deepCopy();
				job.addProperty("op_used", "Y");
				job.addProperty("count", counts.containsKey(Store.s(job, "op_idx")) ? counts.get(Store.s(job, "op_idx")) : 0);
				rows.add(job);
			}
			req.json(paged("rows", rows, page, limit));
		} else if (path.equals("/ngw/org/main/get_job")) {
			JsonObject job = job(store, req.str("id"));
			if (job == null) {
				req.json(Req.fail("No such job."));
				return;
			}
			JsonObject o = Req.ok();
			o.add("model", job);
			req.json(o);
		} else if (path.equals("/ngw/hr/workanalysis/work_status_list")) {
			work(req, store, a, admin, page, limit);
		} else if (path.equals("/ngw/org/main/org_hist")) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject h : byDate(store.items(DEPT_HISTORY), "date", "desc".equals(Store.s(body, "sortType")))) {
				rows.add(change(store, h, Store.s(h, "date")));
			}
			req.json(paged("rows", rows, page, limit));
		} else if (path.equals("/ngw/hr/personnel/list")) {
			appointments(req, store, page, limit);
		} else if (!admin) {
			req.json(Req.fail("Only HR administrators may see this."));
		} else if (path.equals("/ngw/hr/consulting/list")) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : byDate(store.items(CONSULTING), "date", true)) {
				Store.Account u = store.account(Store.s(c, "user"));
				Store.Account handler = store.account(Store.s(c, "handler"));
				JsonObject o = new JsonObject();
				o.addProperty("hc_idx", Store.s(c, "id"));
				o.addProperty("hc_name", u == null ? "" : u.name);
				o.addProperty("hc_part_name", u == null ? "" : Contact.deptName(store, u.dept));
				o.addProperty("hc_differ_text", Store.s(c, "kind"));
				o.addProperty("hc_state_text", Store.s(c, "state"));
				o.addProperty("hc_date", Store.s(c, "date"));
				o.addProperty("hc_prc_name", handler == null ? "" : handler.name);
				o.addProperty("hc_update", Store.s(c, "updated"));
				rows.add(o);
			}
			req.json(paged("data", rows, page, limit));
		} else if (path.equals("/ngw/hr/resigner/list")) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject x : byDate(store.items(RESIGNERS), "req_date", true)) {
				Store.Account u = store.account(Store.s(x, "user"));
				JsonObject o = new JsonObject();
				o.addProperty("rt_idx", Store.s(x, "id"));
				o.addProperty("rt_number", u == null ? Store.s(x, "no") : u.no);
				o.addProperty("rt_name", u == null ? Store.s(x, "name") : u.name);
				o.addProperty("rt_part_name", Contact.deptName(store, u == null ? Store.s(x, "dept") : u.dept));
				o.addProperty("rt_req_date", Store.s(x, "req_date"));
				o.addProperty("rt_state", Store.s(x, "state"));
				o.addProperty("state_viewer", Store.s(x, "state"));
				o.addProperty("rr_state", Store.s(x, "cert"));
				rows.add(o);
			}
			req.json(paged("rows", rows, page, limit));
		} else if (path.equals("/ngw/hr/assessment/list") && "staff_sanction".equals(req.str("type"))) {
			JsonArray data = new JsonArray();
			for (JsonObject x : byDate(store.items(SANCTIONS), "date", true)) {
				Store.Account u = store.account(Store.s(x, "user"));
				Store.Account writer = store.account(Store.s(x, "writer"));
				JsonObject o = new JsonObject();
				o.addProperty("sn_idx_enc", Store.s(x, "id"));
				o.addProperty("sn_type", x.get("type").getAsInt());
				o.addProperty("sn_uno", u == null ? "" : u.no);
				o.addProperty("sn_uname", u == null ? "" : u.name);
				o.addProperty("sn_subject", Store.s(x, "subject"));
				o.addProperty("un_eng_name", writer == null ? "" : writer.name);
				o.addProperty("rank_engshort", writer == null ? "" : writer.position);
				o.addProperty("sn_part_name", u == null ? "" : Contact.deptName(store, u.dept));
				o.addProperty("sn_regdate", Store.s(x, "date"));
				data.add(o);
			}
			JsonObject o = Req.ok();
			o.add("data", data);
			req.json(o);
		} else {
			req.json(Req.fail("Unknown list."));
		}
	}

	// ---- the menu tree, profiles and their change log ----

	/** The tree rows this user may see (rows marked admin are for HR administrators). */
	private static JsonArray tree(JsonArray rows, boolean admin) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			JsonObject row = e.getAsJsonObject();
			if (!admin && row.has("admin") && row.get("admin").getAsBoolean()) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", Store.s(row, "id"));
			o.addProperty("text", Store.s(row, "text"));
			if (row.has("children")) {
				o.add("children", tree(row.getAsJsonArray("children"), admin));
			}
			out.add(o);
		}
		return out;
	}

	/** A staff member's profile (no empty: the user's own); others see only the public part unless HR admins. */
	private static void profile(Req req, Store store, Store.Account a, boolean admin) throws Exception {
		Store.Account u = req.str("no").isEmpty() ? a : byNo(store, req.str("no"));
		if (u == null || !u.cn.equals(req.str("cn").isEmpty() ? u.cn : req.str("cn"))) {
			req.json(Req.fail("No such staff member."));
			return;
		}
		JsonObject o = record(store, u).deepCopy();
		o.remove("photo");
		o.remove("job");
		o.addProperty("cn", u.cn);
		o.addProperty("no", u.no);
		o.addProperty("name", u.name);
		o.addProperty("emp_no", u.no);
		o.addProperty("pos_name", u.position);
		o.addProperty("group_name", Contact.deptName(store, u.dept));
		o.addProperty("email", u.email);
		o.addProperty("mobile", Store.s(u.raw, "phone"));
		if (!admin && u != a) {
			JsonObject open = new JsonObject();
			for (String key : PUBLIC) {
				if (o.has(key)) {
					open.add(key, o.get(key));
				}
			}
			o = open;
		}
		req.json(o);
	}

	/** The changes of one profile row (code) of a staff member: HR administrators or the member. */
	private static void log(Req req, Store store, Store.Account a, boolean admin) throws Exception {
		Store.Account u = byNo(store, req.str("no"));
		if (u == null || (!admin && u != a)) {
			req.json(Req.fail("You may not see this log."));
			return;
		}
		JsonArray rows = new JsonArray();
		for (JsonObject x : byDate(store.items(LOG), "date", true)) {
			if (u.id.equals(Store.s(x, "target")) && req.str("code").equals(Store.s(x, "code"))) {
				rows.add(change(store, x, Store.s(x, "date")));
			}
		}
		JsonObject o = new JsonObject();
		o.add("rows", rows);
		req.json(o);
	}

	/** A change as the app reads it (hl_*): before, after, memo, writer and date. */
	private static JsonObject change(Store store, JsonObject x, String date) {
		Store.Account u = store.account(Store.s(x, "target"));
		Store.Account writer = store.account(Store.s(x, "writer"));
		JsonObject o = new JsonObject();
		o.addProperty("hl_idx", Store.s(x, "id"));
		o.addProperty("cn", u == null ? "1" : u.cn);
		o.addProperty("hl_code", Store.s(x, "code"));
		o.addProperty("hl_pre_name", Store.s(x, "pre"));
		o.addProperty("hl_change_name", Store.s(x, "change"));
		o.addProperty("hl_memo", Store.s(x, "memo"));
		o.addProperty("hl_target_cn", u == null ? "" : u.cn);
		o.addProperty("hl_target_no", u == null ? "" : u.no);
		o.addProperty("hl_reg_uno", writer == null ? "" : writer.no);
		o.addProperty("hl_reg_name", writer == null ? "" : writer.name);
		o.addProperty("hl_regdate", date);
		return o;
	}

	/** Appointments of the company cn: the department and position changes of its staff, newest first. */
	private static void appointments(Req req, Store store, int page, int limit) throws Exception {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject x : byDate(store.items(LOG), "date", true)) {
			Store.Account u = store.account(Store.s(x, "target"));
			String code = Store.s(x, "code");
			if (u == null || !u.cn.equals(req.str("cn")) || !(code.equals(CODE_DEPARTMENT) || code.equals(CODE_POSITION))) {
				continue;
			}
			JsonObject o = change(store, x, Store.s(x, "date"));
			o.addProperty("hl_idx_enc", Store.s(x, "id"));
			o.addProperty("hl_code_text", (code.equals(CODE_POSITION) ? "Promotion" : "Transfer") + " ("
					+ Store.s(x, "pre") + " -> " + Store.s(x, "change") + ")");
			o.addProperty("name", u.name);
			o.addProperty("groupname", Contact.deptName(store, u.dept));
			rows.add(o);
		}
		req.json(paged("data", rows, page, limit));
	}

	// ---- the staff list and the statistics ----

	/** The staff list: filtered by one field (search), sorted (sortBy, sortType), a page of it. */
	private static void listUsers(Req req, Store store, JsonObject body, int page, int limit) throws Exception {
		String field = "";
		String keyword = "";
		if (body.has("search") && body.get("search").isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("search").entrySet()) {
				field = e.getKey();
				keyword = e.getValue().getAsString().trim();
			}
		}
		final String sortBy = Store.s(body, "sortBy").isEmpty() ? "no" : Store.s(body, "sortBy");
		final boolean desc = "desc".equals(Store.s(body, "sortType"));
		List<Store.Account> staff = new ArrayList<Store.Account>();
		for (Store.Account u : store.accounts()) {
			if (keyword.isEmpty() || matches(store, u, field, keyword)) {
				staff.add(u);
			}
		}
		final Store s = store;
		Collections.sort(staff, new Comparator<Store.Account>() {
			@Override
			public int compare(Store.Account x, Store.Account y) {
				int c = values(s, x, sortBy).toString().compareToIgnoreCase(values(s, y, sortBy).toString());
				return desc ? -c : c;
			}
		});
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Account u : staff) {
			JsonObject o = new JsonObject();
			o.addProperty("name", u.name);
			o.addProperty("no", u.no);
			o.addProperty("cn", u.cn);
			o.addProperty("pos_name", u.position);
			o.addProperty("group_name", Contact.deptName(store, u.dept));
			rows.add(o);
		}
		req.json(paged("rows", rows, page, limit));
	}

	/** Statistic fields match exactly (a licence: any held); name, position, department, e-mail by part. */
	private static boolean matches(Store store, Store.Account u, String field, String keyword) {
		List<String> values = values(store, u, field);
		if (field.equals("name") || field.equals("pos_name") || field.equals("group_name") || field.equals("email")) {
			return values.get(0).toLowerCase(Locale.ENGLISH).contains(keyword.toLowerCase(Locale.ENGLISH));
		}
		return values.contains(keyword);
	}

	/** A staff member's values of a field (licences: one a licence held; otherwise one value). */
	private static List<String> values(Store store, Store.Account u, String field) {
		JsonObject rec = record(store, u);
		List<String> out = new ArrayList<String>();
		if (field.equals("lc_more_n_rating")) {
			if (rec.has("license")) {
				for (JsonElement e : rec.getAsJsonArray("license")) {
					out.add(Store.s(e.getAsJsonObject(), "name_class"));
				}
			}
			return out;
		}
		String v;
		if (field.equals("name")) {
			v = u.name;
		} else if (field.equals("pos_name")) {
			v = u.position;
		} else if (field.equals("group_name")) {
			v = Contact.deptName(store, u.dept);
		} else if (field.equals("email")) {
			v = u.email;
		} else if (field.equals("posno")) {
			v = "";
			for (JsonElement e : hr(store).getAsJsonArray("positions")) {
				v = u.position.equals(Store.s(e.getAsJsonObject(), "name")) ? Store.s(e.getAsJsonObject(), "no") : v;
			}
		} else if (field.equals("op_idx")) {
			v = Store.s(rec, "job");
		} else if (field.equals("sex")) {
			v = Store.s(rec, "sex");
		} else if (field.equals("ud_live_sido")) {
			v = Store.s(rec, "live_sido");
		} else if (field.equals("ud_end_grade")) {
			v = Store.s(rec, "end_grade");
		} else if (field.equals("age_range")) {
			v = Store.s(rec, "birthday").isEmpty() ? "" : Integer.toString(yearsSince(Store.s(rec, "birthday")) / 10 * 10);
		} else if (field.equals("year")) {
			v = Store.s(rec, "joinday").isEmpty() ? "" : Integer.toString(yearsSince(Store.s(rec, "joinday")));
		} else {
			v = u.no;
		}
		out.add(v);
		return out;
	}

	/** How many staff have each value of a field (empty values left out), in the value's order. */
	private static Map<String, Integer> count(Store store, String field) {
		Map<String, Integer> counts = new TreeMap<String, Integer>(new Comparator<String>() {
			@Override
			public int compare(String x, String y) {
				boolean numbers = x.matches("\\d+") && y.matches("\\d+");
				return numbers ? Integer.valueOf(x).compareTo(Integer.valueOf(y)) : x.compareTo(y);
			}
		});
		for (Store.Account u : store.accounts()) {
			for (String v : values(store, u, field)) {
				if (!v.isEmpty()) {
					counts.put(v, counts.containsKey(v) ? counts.get(v) + 1 : 1);
				}
			}
		}
		return counts;
	}

	/** A statistic's rows: its value under the app's key, a name where it has one, share and staff. */
	private static List<JsonObject> stats(Store store, String field) {
		Map<String, Integer> counts = count(store, field);
		int all = store.accounts().size();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			JsonObject o = new JsonObject();
			String key = field.equals("posno") ? "no" : field;
			if (field.equals("sex") || field.equals("age_range")) {
				o.addProperty(key, Integer.parseInt(e.getKey()));
			} else {
				o.addProperty(key, e.getKey());
			}
			o.addProperty(field.equals("op_idx") ? "op_name" : "name", label(store, field, e.getKey()));
			o.addProperty("percent", String.format(Locale.ENGLISH, "%.1f%%", e.getValue() * 100.0 / all));
			o.addProperty("total", e.getValue());
			rows.add(o);
		}
		return rows;
	}

	/** The name of a statistic's value: a position's or job's name, Male / Female, "30s", an education. */
	private static String label(Store store, String field, String value) {
		String list = field.equals("posno") ? "positions" : field.equals("op_idx") ? "jobs"
				: field.equals("ud_end_grade") ? "educations" : null;
		if (list != null) {
			for (JsonElement e : hr(store).getAsJsonArray(list)) {
				JsonObject o = e.getAsJsonObject();
				if (value.equals(Store.s(o, field.equals("posno") ? "no" : field.equals("op_idx") ? "op_idx" : "code"))) {
					return Store.s(o, field.equals("op_idx") ? "op_name" : "name");
				}
			}
		}
		if (field.equals("sex")) {
			return value.equals("1") ? "Male" : "Female";
		}
		return field.equals("age_range") ? value + "s" : value;
	}

	/** A pie or bar chart of a statistic ({mobile: [{title, value}]}), or the staff by year as lines. */
	private static void chart(Req req, Store store, String type) throws Exception {
		if (type.equals("employees")) {
			JsonArray years = years(store);
			List<JsonElement> last = new ArrayList<JsonElement>();
			for (int i = Math.max(0, years.size() - 10); i < years.size(); i++) {
				last.add(years.get(i));
			}
			JsonArray category = new JsonArray();
			JsonArray mobile = new JsonArray();
			String[][] lines = { { "total", "Staff" }, { "workIn", "Joined" }, { "workOut", "Left" } };
			for (String[] line : lines) {
				JsonArray values = new JsonArray();
				for (JsonElement y : last) {
					values.add(y.getAsJsonObject().get(line[0]).getAsInt());
				}
				JsonObject o = new JsonObject();
				o.addProperty("title", line[1]);
				o.add("value", values);
				mobile.add(o);
			}
			for (JsonElement y : last) {
				category.add(Store.s(y.getAsJsonObject(), "year"));
			}
			JsonObject rows = new JsonObject();
			rows.add("category", category);
			rows.add("mobile", mobile);
			JsonObject o = Req.ok();
			o.add("rows", rows);
			req.json(o);
			return;
		}
		for (String[] chart : CHARTS) {
			if (chart[0].equals(type)) {
				JsonArray mobile = new JsonArray();
				for (Map.Entry<String, Integer> e : count(store, chart[1]).entrySet()) {
					JsonObject o = new JsonObject();
					o.addProperty("title", label(store, chart[1], e.getKey()));
					o.addProperty("value", e.getValue());
					mobile.add(o);
				}
				JsonObject o = Req.ok();
				o.add("mobile", mobile);
				req.json(o);
				return;
			}
		}
		req.json(Req.fail("No such chart."));
	}

	/**
	 * Staff by year, oldest first, from the first year anyone joined to this year: staff at the year's
	 * end (total), joined (workIn) and left (workOut). Former staff are the resigners who left.
	 */
	private static JsonArray years(Store store) {
		List<String[]> spans = new ArrayList<String[]>();
		for (Store.Account u : store.accounts()) {
			spans.add(new String[] { Store.s(record(store, u), "joinday"), "" });
		}
		for (JsonObject x : store.items(RESIGNERS)) {
			if (!Store.s(x, "leaveday").isEmpty()) {
				spans.add(new String[] { Store.s(x, "joinday"), Store.s(x, "leaveday") });
			}
		}
		int now = Calendar.getInstance().get(Calendar.YEAR);
		int first = now;
		for (String[] span : spans) {
			first = span[0].isEmpty() ? first : Math.min(first, year(span[0]));
		}
		JsonArray rows = new JsonArray();
		for (int y = first; y <= now; y++) {
			int total = 0;
			int in = 0;
			int out = 0;
			for (String[] span : spans) {
				int joined = span[0].isEmpty() ? Integer.MAX_VALUE : year(span[0]);
				int left = span[1].isEmpty() ? Integer.MAX_VALUE : year(span[1]);
				total += joined <= y && left > y ? 1 : 0;
				in += joined == y ? 1 : 0;
				out += left == y ? 1 : 0;
			}
			JsonObject o = new JsonObject();
			o.addProperty("year", y);
			o.addProperty("total", total);
			o.addProperty("workIn", Integer.toString(in));
			o.addProperty("workOut", Integer.toString(out));
			rows.add(o);
		}
		return rows;
	}

	// ---- work status ----

	/**
	 * The work records between st_date and ed_date (yyyymmdd): one staff member's months (uno) or each
	 * staff member's sums. HR administrators see everyone's, others their own.
	 */
	private static void work(Req req, Store store, Store.Account a, boolean admin, int page, int limit) throws Exception {
		String from = req.str("st_date").length() >= 6 ? req.str("st_date").substring(0, 6) : "";
		String to = req.str("ed_date").length() >= 6 ? req.str("ed_date").substring(0, 6) : "999999";
		List<JsonObject> months = new ArrayList<JsonObject>();
		for (JsonObject x : byDate(store.items(WORK), "month", false)) {
			String month = Store.s(x, "month").replace("-", "");
			Store.Account u = store.account(Store.s(x, "user"));
			if (u != null && month.compareTo(from) >= 0 && month.compareTo(to) <= 0 && (admin || u == a)) {
				months.add(x);
			}
		}
		if (req.query("uno") != null) {
			Store.Account u = byNo(store, req.str("uno"));
			JsonArray rows = new JsonArray();
			for (JsonObject x : months) {
				if (u != null && u.id.equals(Store.s(x, "user"))) {
					x.remove("id");
					x.remove("user");
					rows.add(x);
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("total", rows.size());
			o.add("rows", rows);
			req.json(o);
			return;
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Account u : store.accounts()) {
			JsonObject o = null;
			for (JsonObject x : months) {
				if (u.id.equals(Store.s(x, "user"))) {
					if (o == null) {
						o = new JsonObject();
						o.addProperty("user_no", u.no);
						o.addProperty("usr_name", u.name);
						o.addProperty("group_name", Contact.deptName(store, u.dept));
					}
					for (String k : new String[] { "work_day", "late", "absence" }) {
						o.addProperty(k, (o.has(k) ? o.get(k).getAsInt() : 0) + x.get(k).getAsInt());
					}
				}
			}
			if (o != null) {
				rows.add(o);
			}
		}
		req.json(paged("rows", rows, page, limit));
	}

	// ---- helpers ----

	private static JsonObject hr(Store store) {
		return store.seed().getAsJsonObject("hr");
	}

	/** A staff member's HR record (seed hr.staff), empty when there is none. */
	private static JsonObject record(Store store, Store.Account u) {
		JsonObject staff = hr(store).getAsJsonObject("staff");
		return staff.has(u.id) ? staff.getAsJsonObject(u.id) : new JsonObject();
	}

	private static boolean admin(Store store, Store.Account a) {
		for (JsonElement e : hr(store).getAsJsonArray("admins")) {
			if (e.getAsString().equals(a.id)) {
				return true;
			}
		}
		return false;
	}

	private static Store.Account byNo(Store store, String no) {
		for (Store.Account u : store.accounts()) {
			if (u.no.equals(no)) {
				return u;
			}
		}
		return null;
	}

	private static JsonObject job(Store store, String id) {
		for (JsonElement e : hr(store).getAsJsonArray("jobs")) {
			if (Store.s(e.getAsJsonObject(), "op_idx").equals(id)) {
				return e.getAsJsonObject().deepCopy();
			}
		}
		return null;
	}

	/** A number from the JSON body or a query / form field (the app sends them as text too). */
	private static int num(Req req, JsonObject body, String key, int fallback) {
		String v = body.has(key) ? Store.s(body, key) : req.str(key);
		try {
			return Math.max(1, Integer.parseInt(v.trim()));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** {key: one page of the rows, total: all rows}. */
	private static JsonObject paged(String key, List<JsonObject> rows, int page, int limit) {
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) {
			list.add(rows.get(i));
		}
		JsonObject o = new JsonObject();
		o.add(key, list);
		o.addProperty("total", rows.size());
		return o;
	}

	/** One page of a list, counted from its end (the newest years). */
	private static JsonArray page(JsonArray rows, int page, int limit) {
		JsonArray out = new JsonArray();
		int end = rows.size() - (page - 1) * limit;
		for (int i = Math.max(0, end - limit); i < end; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	private static List<JsonObject> byDate(List<JsonObject> items, final String key, final boolean newestFirst) {
		Collections.sort(items, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				int c = Store.s(x, key).compareTo(Store.s(y, key));
				return newestFirst ? -c : c;
			}
		});
		return items;
	}

	private static int year(String date) {
		return Integer.parseInt(date.substring(0, 4));
	}

	/** Full years from a yyyy-MM-dd date to today. */
	private static int yearsSince(String date) {
		Calendar now = Calendar.getInstance();
		int years = now.get(Calendar.YEAR) - year(date);
		int month = Integer.parseInt(date.substring(5, 7));
		int day = Integer.parseInt(date.substring(8, 10));
		int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		return today < month * 100 + day ? years - 1 : years;
	}
}
