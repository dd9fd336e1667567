/*
 * Stand-in for the groupware server's expense endpoints (/ngw/expense/expense/..., the company tree
 * /ngw/org/tree/group/ID/ and the cloud-disk copy /ngw/common/talmelio_save/ of module "expense").
 * A report ("expense") is stored with its writer, folder, currency, budget (max_amount, empty when
 * unlimited), dates, status (active, progress once approval is asked, complete), approval token, the
 * users it is shared with ("granters", who may add items) and its Cc, who read it and when, its
 * history and its items (each with its use purpose, payment method, card, currency, date of use,
 * who used it, memo and stored files, see Files). Folders ("expense_folder"), credit cards
 * ("expense_card") and use purposes ("expense_purpose") are stored too; currencies with their
 * rates and the payment methods come from the seed's "expense" block, whose "admins" see the
 * company's reports. Lists, the analysis and the charts are counted from what is stored.
 * Ids go out as "id_cn" (the stored id, then the company number).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Expense {
	static final String REPORTS = "expense";
	static final String FOLDERS = "expense_folder";
	static final String CARDS = "expense_card";
	static final String PURPOSES = "expense_purpose";
	private static final String P = "/ngw/expense/expense";

	private Expense() {
	}

	static void register(Router r, final Store store) {
		seedFiles(store);
		r.on(P + "/mobile_tree", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				req.json(rows(menu(store, a)));
			}
		});
		r.on(P + "/tree/all/1", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				folders(store, a, "", 1, rows);
				req.json(rows(rows));
			}
		});
		r.on(P + "/tree/section/analysis", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				String[][] kinds = { { "week", "Weekly" }, { "month", "Monthly" }, { "year", "Yearly" },
						{ "statistic", "Statistics" } };
				for (String[] k : kinds) {
					JsonObject o = node(k[0], k[1], true, "analysis");
					o.addProperty("parent_id", "analysis");
					o.addProperty("level", 1);
					rows.add(o);
				}
				req.json(rows(rows));
			}
		});
		r.on("/ngw/org/tree/group/*", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				if (!admin(store, a)) {
					req.json(Req.fail("Only the expense administrators see the company's reports."));
					return;
				}
				String unit = req.path().substring("/ngw/org/tree/group/".length()).replace("/", "");
				req.json(orgChildren(store, "all".equals(unit) ? Store.s(store.seed().getAsJsonObject("organization"), "id") : unit));
			}
		});
		r.on("POST", P, new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				list(req, store, a);
			}
		});
		r.on(P + "/expenses_delete", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				deleteReports(req, store, a);
			}
		});
		r.on(P + "/detail_item", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject e = visible(req, store, a, req.str("id"));
				if (e != null) {
					e.getAsJsonObject("read").addProperty(a.id, store.now("yyyy-MM-dd HH:mm"));
					JsonObject o = ok();
					o.add("rows", detail(store, a, e));
					req.json(o);
				}
			}
		});
		r.on(P + "/currencies_ratio", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				ratios(req, store);
			}
		});
		registerLoadData(r, store);
		r.on(P + "/delete_item", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject e = reportOfItem(store, key(req.str("id")));
				JsonObject item = e == null ? null : byId(e.getAsJsonArray("items"), key(req.str("id")));
				if (item == null) {
					req.json(Req.fail("No such item."));
				} else if (!active(e) || !(owner(e, a) || a.id.equals(Store.s(item, "creator")))) {
					req.json(Req.fail("Only the writer of an open report or of the item may delete it."));
				} else {
					e.getAsJsonArray("items").remove(item);
					history(store, e, a, "deleted the item " + Store.s(item, "title"));
					req.json(ok());
				}
			}
		});
		r.on("GET", P + "/file_download", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				Store.StoredFile f = readableFile(store, a, key(req.str("id")));
				if (f == null) {
					req.status(404).text("No such file.");
					return;
				}
				req.file(f.contentType, f.data, f.name);
			}
		});
		r.on("/ngw/common/talmelio_save?module=expense", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				// file_no is "cn_id"
				String no = req.str("file_no");
				Store.StoredFile f = readableFile(store, a, no.substring(no.indexOf('_') + 1));
				if (f == null) {
					req.json(Req.fail("No such file."));
				} else if (!Files.hasCloud(store, a)) {
					req.json(Req.fail("You have no cloud disk."));
				} else {
					Files.toCloud(store, a, f.name, f.id);
					req.json(ok());
				}
			}
		});
		r.on(P + "/upload_multi_file", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				if (req.files().isEmpty()) {
					req.json(Req.fail("No file was sent."));
					return;
				}
				// each file is named "<upload id of its item>_<name>"
				for (Req.Part p : req.files()) {
					String name = URLDecoder.decode(p.filename, "UTF-8");
					int cut = name.indexOf('_');
					store.addFile(cut < 0 ? "" : name.substring(0, cut), a.id, name.substring(cut + 1), p.contentType,
							p.params, p.data);
				}
				req.json(ok());
			}
		});
		r.on(P + "/write", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				write(req, store, a);
			}
		});
		r.on(P + "/save_item_data", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				saveItem(req, store, a);
			}
		});
		r.on(P + "/approved/*", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				// .../approved/id/ID_CN/token/TOKEN
				String[] p = req.path().substring((P + "/approved/").length()).split("/");
				JsonObject e = p.length == 4 ? store.find(REPORTS, key(p[1])) : null;
				if (e == null || !Store.s(e, "token").equals(p[3])) {
					req.json(Req.fail("No such report."));
				} else if (!owner(e, a) || !active(e)) {
					req.json(Req.fail("Only the writer asks for the approval of an open report."));
				} else {
					e.addProperty("status", "progress".equals(req.str("status")) ? "progress" : Store.s(e, "status"));
					history(store, e, a, "asked for approval");
					req.json(ok());
				}
			}
		});
		registerSettings(r, store);
		registerAnalysis(r, store);
	}

	/** load_data: what a screen needs, by "type" (and the report's or item's "id" for some). */
	private static void registerLoadData(Router r, final Store store) {
		final String L = P + "/load_data";
		r.on(L + "?type=granter", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject e = visible(req, store, a, req.str("id"));
				if (e != null) {
					JsonArray rows = new JsonArray();
					rows.add(participant(store, e, Store.s(e, "owner"), "my"));
					for (JsonElement g : e.getAsJsonArray("granters")) {
						rows.add(participant(store, e, g.getAsString(), "share"));
					}
					for (JsonElement c : e.getAsJsonArray("cc")) {
						rows.add(participant(store, e, c.getAsString(), "cc"));
					}
					req.json(rows(rows));
				}
			}
		});
		r.on(L + "?type=history", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject e = visible(req, store, a, req.str("id"));
				if (e != null) {
					Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
					for (JsonElement h : e.getAsJsonArray("history")) {
						JsonObject o = h.getAsJsonObject();
						if (!days.containsKey(Store.s(o, "date"))) {
							days.put(Store.s(o, "date"), new JsonArray());
						}
						JsonObject change = new JsonObject();
						change.addProperty("id", Integer.toString(days.get(Store.s(o, "date")).size() + 1));
						change.addProperty("modify_time", Store.s(o, "time"));
						change.addProperty("status_text", "<b>" + name(store, Store.s(o, "by")) + "</b> " + Store.s(o, "text"));
						days.get(Store.s(o, "date")).add(change);
					}
					JsonArray rows = new JsonArray();
					for (Map.Entry<String, JsonArray> d : days.entrySet()) {
						JsonObject day = new JsonObject();
						day.addProperty("date", d.getKey());
						day.add("items", d.getValue());
						rows.add(day);
					}
					req.json(rows(rows));
				}
			}
		});
		r.on(L + "?type=approval_content", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject e = visible(req, store, a, req.str("id"));
				if (e != null) {
					JsonObject o = ok();
					o.addProperty("rows", approvalContent(store, e));
					req.json(o);
				}
			}
		});
		r.on(L + "?type=file", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject item = readableItem(req, store, a);
				if (item != null) {
					JsonObject o = ok();
					o.add("rows", fileInfo(store, item));
					req.json(o);
				}
			}
		});
		r.on(L + "?type=memo", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject item = readableItem(req, store, a);
				if (item != null) {
					JsonObject memo = new JsonObject();
					memo.addProperty("memo", Store.s(item, "memo"));
					JsonObject o = ok();
					o.add("rows", memo);
					req.json(o);
				}
			}
		});
		r.on(L + "?type=data", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject rows = choices(store, a);
				if (!req.str("id").isEmpty()) {
					JsonObject item = readableItem(req, store, a);
					if (item == null) {
						return;
					}
					rows.add("item", item(store, a, reportOfItem(store, Store.s(item, "id")), item));
				}
				JsonObject o = ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on(L + "?type=write", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject attr = new JsonObject();
				attr.add("currency", choices(store, a).get("currency"));
				JsonArray sums = new JsonArray();
				attr.add("sum_amount", sums);
				JsonObject o = ok();
				if (!req.str("id").isEmpty()) {
					JsonObject e = visible(req, store, a, req.str("id"));
					if (e == null) {
						return;
					}
					Map<String, Double> spent = new LinkedHashMap<String, Double>();
					for (JsonElement i : e.getAsJsonArray("items")) {
						String c = Store.s(i.getAsJsonObject(), "currency");
						spent.put(c, (spent.containsKey(c) ? spent.get(c) : 0) + amount(i.getAsJsonObject()));
					}
					for (Map.Entry<String, Double> s : spent.entrySet()) {
						JsonObject sum = new JsonObject();
						sum.addProperty("sum_amount", plain(s.getValue()));
						sum.addProperty("currency_id", s.getKey());
						sums.add(sum);
					}
					o.add("rows", writeForm(store, e));
				}
				o.add("attr", attr);
				req.json(o);
			}
		});
		r.on(L + "?type=credit_card", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				for (JsonObject c : store.items(CARDS)) {
					if (a.id.equals(Store.s(c, "owner"))) {
						JsonObject o = new JsonObject();
						o.addProperty("id", Store.s(c, "id"));
						o.addProperty("cn", Store.s(c, "cn"));
						o.addProperty("title", Store.s(c, "title"));
						o.addProperty("card_no", Store.s(c, "card_no"));
						o.addProperty("owner_name", Store.s(c, "owner_name"));
						o.addProperty("created_date", Store.s(c, "created_date"));
						o.addProperty("permission", true);
						rows.add(o);
					}
				}
				JsonObject attr = new JsonObject();
				attr.addProperty("default", rows.size() > 0 ? Store.s(rows.get(0).getAsJsonObject(), "id") : "");
				JsonObject o = rows(rows);
				o.add("attr", attr);
				req.json(o);
			}
		});
		r.on(L + "?type=use_purpose", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonArray data = new JsonArray();
				for (JsonObject p : store.items(PURPOSES)) {
					JsonObject o = new JsonObject();
					o.addProperty("id", Store.s(p, "id"));
					o.addProperty("cn", Store.s(p, "cn"));
					o.addProperty("title", Store.s(p, "title"));
					o.addProperty("creator", Store.s(p, "owner").isEmpty() ? "" : name(store, Store.s(p, "owner")));
					o.addProperty("created_date", Store.s(p, "created_date"));
					o.addProperty("is_owner", a.id.equals(Store.s(p, "owner")));
					data.add(o);
				}
				JsonObject rows = new JsonObject();
				rows.add("data", data);
				rows.addProperty("default", data.size() > 0 ? Store.s(data.get(0).getAsJsonObject(), "id") : "");
				JsonObject o = ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
	}

	/** Folders, credit cards and use purposes: added, renamed and deleted by their owners. */
	private static void registerSettings(Router r, final Store store) {
		r.on(P + "/save_folder", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				String title = req.str("title").trim();
				JsonObject f = req.str("id").isEmpty() ? new JsonObject() : mine(store, FOLDERS, a, req.str("id"));
				String parent = key(req.str("parent_id"));
				if (title.isEmpty()) {
					req.json(Req.fail("Enter a name."));
				} else if (f == null || (req.str("id").isEmpty() && !"-1".equals(parent)
						&& mine(store, FOLDERS, a, parent) == null)) {
					req.json(Req.fail("No such folder of yours."));
				} else {
					f.addProperty("title", title);
					if (!f.has("id")) {
						f.addProperty("cn", a.cn);
						f.addProperty("owner", a.id);
						f.addProperty("parent", "-1".equals(parent) ? "" : parent);
						store.add(FOLDERS, f);
					}
					req.json(ok());
				}
			}
		});
		r.on(P + "/delete_folder", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject f = mine(store, FOLDERS, a, req.str("id"));
				if (f == null) {
					req.json(Req.fail("No such folder of yours."));
					return;
				}
				deleteFolder(store, Store.s(f, "id"));
				req.json(ok());
			}
		});
		r.on(P + "/save_credit_card", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject c = req.str("id").isEmpty() ? new JsonObject() : mine(store, CARDS, a, req.str("id"));
				if (c == null) {
					req.json(Req.fail("No such card of yours."));
				} else if (req.str("card_no").trim().isEmpty() || req.str("name").trim().isEmpty()
						|| req.str("owner_name").trim().isEmpty()) {
					req.json(Req.fail("Enter the card's number, name and owner."));
				} else {
					c.addProperty("card_no", req.str("card_no").trim());
					c.addProperty("title", req.str("name").trim());
					c.addProperty("owner_name", req.str("owner_name").trim());
					if (!c.has("id")) {
						c.addProperty("cn", a.cn);
						c.addProperty("owner", a.id);
						c.addProperty("created_date", store.now("yyyy-MM-dd"));
						store.add(CARDS, c);
					}
					req.json(ok());
				}
			}
		});
		r.on(P + "/delete_credit_card", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject c = mine(store, CARDS, a, req.str("id"));
				if (c == null) {
					req.json(Req.fail("No such card of yours."));
				} else {
					store.remove(CARDS, Store.s(c, "id"));
					req.json(ok());
				}
			}
		});
		r.on(P + "/save_use_purpose", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				String title = req.str("title").trim();
				JsonObject p = req.str("id").isEmpty() ? new JsonObject() : mine(store, PURPOSES, a, req.str("id"));
				if (p == null) {
					req.json(Req.fail("Only the one who added a use purpose changes it."));
					return;
				}
				if (title.isEmpty()) {
					req.json(Req.fail("Enter a name."));
					return;
				}
				for (JsonObject other : store.items(PURPOSES)) {
					if (title.equalsIgnoreCase(Store.s(other, "title")) && !Store.s(other, "id").equals(Store.s(p, "id"))) {
						req.json(Req.fail("There is a use purpose of that name already."));
						return;
					}
				}
				p.addProperty("title", title);
				if (!p.has("id")) {
					p.addProperty("cn", a.cn);
					p.addProperty("owner", a.id);
					p.addProperty("created_date", store.now("yyyy-MM-dd"));
					store.add(PURPOSES, p);
				}
				req.json(ok());
			}
		});
		r.on(P + "/delete_use_purpose", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				JsonObject p = mine(store, PURPOSES, a, req.str("id"));
				if (p == null) {
					req.json(Req.fail("Only the one who added a use purpose deletes it."));
				} else {
					store.remove(PURPOSES, Store.s(p, "id"));
					req.json(ok());
				}
			}
		});
	}

	/** chart_data (by week, month or year, a list page or the charts) and analysis_list (statistics). */
	private static void registerAnalysis(Router r, final Store store) {
		r.on(P + "/chart_data", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				String type = req.str("type");
				if (!type.equals("week") && !type.equals("month") && !type.equals("year")) {
					req.json(Req.fail("No such analysis."));
					return;
				}
				LocalDate today = LocalDate.parse(store.now("yyyy-MM-dd"));
				LocalDate start;
				try {
					start = periodStart(type, req.str("date_point").isEmpty() ? today : LocalDate.parse(req.str("date_point")));
				} catch (DateTimeParseException e) {
					req.json(Req.fail("The date is not a date."));
					return;
				}
				LocalDate next = type.equals("week") ? start.plusWeeks(1) : type.equals("month") ? start.plusMonths(1) : start.plusYears(1);
				List<JsonObject[]> items = new ArrayList<JsonObject[]>();
				for (JsonObject[] ri : myItems(store, a)) {
					LocalDate used = date(Store.s(ri[1], "start_use"));
					String status = Store.s(ri[0], "status");
					boolean approved = "complete".equals(status);
					if (used != null && !used.isBefore(start) && used.isBefore(next)
							&& (req.str("dataType").equals("approved") ? approved
									: !req.str("dataType").equals("unapproved") || !approved)) {
						items.add(ri);
					}
				}
				if ("1".equals(req.str("just_item"))) {
					JsonObject pagination = new JsonObject();
					pagination.addProperty("previous_data", (type.equals("week") ? start.minusWeeks(1) : type.equals("month") ? start.minusMonths(1) : start.minusYears(1)).toString());
					pagination.addProperty("current_data", start.toString());
					pagination.addProperty("next_data", next.toString());
					pagination.addProperty("is_previous", true);
					pagination.addProperty("is_next", !next.isAfter(periodStart(type, today)));
					pagination.addProperty("period_time", type.equals("week") ? start + " ~ " + next.minusDays(1)
							: type.equals("month") ? start.toString().substring(0, 7) : start.toString().substring(0, 4));
					req.json(itemPage(req, store, items, pagination));
				} else {
					req.json(rows(charts(store, type, start, next, items)));
				}
			}
		});
		r.on(P + "/analysis_list", new Locked(store) {
			@Override
			void run(Req req, Store.Account a) throws Exception {
				int year, month = 0, week = 0;
				try {
					year = Integer.parseInt(req.str("year"));
					month = req.str("month").isEmpty() ? 0 : Integer.parseInt(req.str("month"));
					week = req.str("week").isEmpty() ? 0 : Integer.parseInt(req.str("week"));
				} catch (NumberFormatException e) {
					req.json(Req.fail("The year, month and week are numbers."));
					return;
				}
				List<JsonObject[]> items = new ArrayList<JsonObject[]>();
				for (JsonObject[] ri : myItems(store, a)) {
					LocalDate used = date(Store.s(ri[1], "start_use"));
					if (used != null && used.getYear() == year && (month == 0 || used.getMonthValue() == month)
							&& (week == 0 || Math.min((used.getDayOfMonth() - 1) / 7 + 1, 4) == week)
							&& (req.str("use_purpose").isEmpty() || req.str("use_purpose").equals(Store.s(ri[1], "use_purpose")))
							&& (req.str("payment_method").isEmpty() || req.str("payment_method").equals(Store.s(ri[1], "payment_method")))) {
						items.add(ri);
					}
				}
				req.json(itemPage(req, store, items, null));
			}
		});
	}

	// ---- the tree ----

	private static JsonArray menu(Store store, Store.Account a) {
		JsonArray rows = new JsonArray();
		rows.add(node("my", "My expense reports", false, "my"));
		if (admin(store, a)) {
			rows.add(node("comp", "Company expense reports", false, "comp"));
		}
		rows.add(node("cc", "Cc reports", true, "cc"));
		rows.add(node("shared", "Shared with me", true, "shared"));
		rows.add(node("analysis", "Analysis", false, "analysis"));
		rows.add(node("setting", "Folder settings", true, "setting"));
		return rows;
	}

	private static JsonObject node(String id, String title, boolean leaf, String section) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("cn", "0");
		o.addProperty("title", title);
		o.addProperty("name", title);
		o.addProperty("leaf", leaf);
		o.addProperty("section", section);
		return o;
	}

	/** The user's folders under a parent, each followed by its own (one level deeper). */
	private static void folders(Store store, Store.Account a, String parent, int level, JsonArray out) {
		for (JsonObject f : store.items(FOLDERS)) {
			if (a.id.equals(Store.s(f, "owner")) && parent.equals(Store.s(f, "parent"))) {
				boolean sub = false;
				for (JsonObject g : store.items(FOLDERS)) {
					sub |= Store.s(f, "id").equals(Store.s(g, "parent"));
				}
				JsonObject o = node(Store.s(f, "id"), Store.s(f, "title"), !sub, "my");
				o.addProperty("cn", Store.s(f, "cn"));
				o.addProperty("parent_id", parent.isEmpty() ? "my" : parent);
				o.addProperty("level", level);
				out.add(o);
				folders(store, a, Store.s(f, "id"), level + 1, out);
			}
		}
	}

	private static void deleteFolder(Store store, String id) {
		for (JsonObject g : store.items(FOLDERS)) {
			if (id.equals(Store.s(g, "parent"))) {
				deleteFolder(store, Store.s(g, "id"));
			}
		}
		for (JsonObject e : store.items(REPORTS)) {
			if (id.equals(Store.s(e, "folder"))) {
				store.find(REPORTS, Store.s(e, "id")).addProperty("folder", "");
			}
		}
		store.remove(FOLDERS, id);
	}

	/** A unit's departments and members: departments by their number, members as "u" + number. */
	private static JsonArray orgChildren(Store store, String unit) {
		JsonArray out = new JsonArray();
		for (JsonElement e : store.departments()) {
			JsonObject d = e.getAsJsonObject();
			if (unit.equals(Store.s(d, "parent"))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", Store.s(d, "id"));
				o.addProperty("name", Store.s(d, "name"));
				o.addProperty("cn", "1");
				o.addProperty("leaf", false);
				out.add(o);
			}
		}
		for (Store.Account u : store.accounts()) {
			if (u.dept.equals(unit)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", "u" + u.no);
				o.addProperty("name", u.name);
				o.addProperty("cn", u.cn);
				o.addProperty("leaf", true);
				out.add(o);
			}
		}
		return out;
	}

	/** Whether the account is in the department or one below it. */
	private static boolean inUnit(Store store, String dept, String unit) {
		while (!dept.isEmpty()) {
			if (dept.equals(unit)) {
				return true;
			}
			String up = "";
			for (JsonElement e : store.departments()) {
				if (dept.equals(Store.s(e.getAsJsonObject(), "id"))) {
					up = Store.s(e.getAsJsonObject(), "parent");
				}
			}
			dept = up;
		}
		return false;
	}

	// ---- reports ----

	private static void list(Req req, Store store, Store.Account a) throws Exception {
		String section = req.str("section");
		String category = req.str("category");
		if ("comp".equals(section) && !admin(store, a)) {
			req.json(Req.fail("Only the expense administrators see the company's reports."));
			return;
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject e : store.items(REPORTS)) {
			Store.Account w = store.account(Store.s(e, "owner"));
			boolean in;
			if ("comp".equals(section)) {
				in = "all".equals(category) || (category.startsWith("u") ? w.no.equals(category.substring(1))
						: inUnit(store, w.dept, category));
			} else if ("cc".equals(section) || "shared".equals(section)) {
				in = has(e.getAsJsonArray("cc".equals(section) ? "cc" : "granters"), a.id);
			} else {
				in = owner(e, a) && ("all".equals(category) || key(category).equals(Store.s(e, "folder")));
			}
			if (in && Store.s(e, "title").toLowerCase(Locale.ROOT).contains(req.str("search_key").toLowerCase(Locale.ROOT))) {
				rows.add(e);
			}
		}
		final String column = req.str("sort_column");
		final boolean asc = "asc".equals(req.str("sort_type"));
		final Store st = store;
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				int c;
				if ("total_amount".equals(column)) {
					c = Double.compare(total(st, x), total(st, y));
				} else if ("title".equals(column) || "due_date".equals(column)) {
					c = Store.s(x, "title".equals(column) ? "title" : "end_date").compareTo(Store.s(y, "title".equals(column) ? "title" : "end_date"));
				} else {
					c = Long.compare(Long.parseLong(Store.s(y, "id")), Long.parseLong(Store.s(x, "id")));
					return c;
				}
				return asc ? c : -c;
			}
		});
		int limit = number(req.str("limit"), 25);
		int page = Math.max(1, number(req.str("page"), 1));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) {
			out.add(listRow(store, a, rows.get(i)));
		}
		JsonObject attr = new JsonObject();
		attr.addProperty("page", page);
		attr.addProperty("maxpage", (rows.size() + limit - 1) / limit);
		attr.addProperty("total", rows.size());
		JsonObject o = rows(out);
		o.add("attr", attr);
		req.json(o);
	}

	private static JsonObject listRow(Store store, Store.Account a, JsonObject e) {
		JsonObject o = new JsonObject();
		o.addProperty("id", Store.s(e, "id") + "_" + Store.s(e, "cn"));
		o.addProperty("cn", Store.s(e, "cn"));
		o.addProperty("title", Store.s(e, "title"));
		o.addProperty("userno", store.account(Store.s(e, "owner")).no);
		o.addProperty("created_date", Store.s(e, "created_date"));
		o.addProperty("modified_date", Store.s(e, "modified_date"));
		o.addProperty("due_date", Store.s(e, "end_date"));
		o.addProperty("currency", Store.s(e, "currency"));
		o.addProperty("default_currency", Store.s(e, "currency"));
		o.addProperty("total_amount", plain(total(store, e)));
		List<String> people = new ArrayList<String>();
		for (JsonElement g : e.getAsJsonArray("granters")) {
			people.add(name(store, g.getAsString()));
		}
		for (JsonElement c : e.getAsJsonArray("cc")) {
			people.add(name(store, c.getAsString()));
		}
		o.addProperty("to", join(people));
		o.addProperty("creator", name(store, Store.s(e, "owner")));
		o.addProperty("is_admin", owner(e, a));
		o.addProperty("unread", !e.getAsJsonObject("read").has(a.id));
		o.addProperty("completed", active(e) ? -1 : "complete".equals(Store.s(e, "status")) ? 1 : 0);
		return o;
	}

	private static void deleteReports(Req req, Store store, Store.Account a) throws Exception {
		List<JsonObject> gone = new ArrayList<JsonObject>();
		for (int i = 0; req.param("id[" + i + "]") != null; i++) {
			JsonObject e = store.find(REPORTS, key(req.param("id[" + i + "]")));
			if (e == null || !owner(e, a) || !active(e)) {
				req.json(Req.fail("Only the writer deletes a report, and only before its approval is asked."));
				return;
			}
			gone.add(e);
		}
		if (gone.isEmpty()) {
			req.json(Req.fail("No report was chosen."));
			return;
		}
		for (JsonObject e : gone) {
			for (JsonElement i : e.getAsJsonArray("items")) {
				for (JsonElement f : i.getAsJsonObject().getAsJsonArray("files")) {
					store.removeFile(f.getAsString());
				}
			}
			store.remove(REPORTS, Store.s(e, "id"));
		}
		req.json(ok());
	}

	private static JsonObject detail(Store store, Store.Account a, JsonObject e) {
		Store.Account w = store.account(Store.s(e, "owner"));
		JsonObject o = new JsonObject();
		o.addProperty("id", Store.s(e, "id"));
		o.addProperty("cn", Store.s(e, "cn"));
		o.addProperty("title", Store.s(e, "title"));
		o.addProperty("creator", w.name);
		o.addProperty("userno", w.no);
		o.addProperty("ucn", w.cn);
		o.addProperty("status", Store.s(e, "status"));
		o.addProperty("due_date", Store.s(e, "end_date"));
		o.addProperty("start_date", Store.s(e, "start_date"));
		o.addProperty("end_date", Store.s(e, "end_date"));
		o.addProperty("memo", Store.s(e, "memo"));
		o.addProperty("token", owner(e, a) ? Store.s(e, "token") : "");
		o.addProperty("currency_id", Store.s(e, "currency"));
		if (!Store.s(e, "max_amount").isEmpty()) {
			o.addProperty("max_amount", Store.s(e, "max_amount"));
		}
		o.addProperty("is_admin", owner(e, a));
		o.addProperty("can_insert", owner(e, a) || has(e.getAsJsonArray("granters"), a.id));
		o.addProperty("is_limited", !Store.s(e, "max_amount").isEmpty());
		JsonArray items = new JsonArray();
		for (JsonElement i : e.getAsJsonArray("items")) {
			items.add(item(store, a, e, i.getAsJsonObject()));
		}
		o.add("items", items);
		return o;
	}

	/** An item as the view and the item form read it. */
	private static JsonObject item(Store store, Store.Account a, JsonObject e, JsonObject i) {
		Store.Account who = store.account(Store.s(i, "who_use"));
		JsonObject o = new JsonObject();
		o.addProperty("id", Store.s(i, "id"));
		o.addProperty("cn", Store.s(e, "cn"));
		o.addProperty("title", Store.s(i, "title"));
		if (who != null) {
			o.addProperty("userno", who.no);
			o.addProperty("ucn", who.cn);
			o.addProperty("who_use", who.name);
			o.addProperty("who_use_msg", who.name);
		}
		o.addProperty("start_use", Store.s(i, "start_use"));
		o.addProperty("amount", Store.s(i, "amount"));
		o.addProperty("memo", Store.s(i, "memo"));
		o.addProperty("created_date", Store.s(i, "created_date"));
		o.addProperty("creator", name(store, Store.s(i, "creator")));
		o.addProperty("currency_id", Store.s(i, "currency"));
		o.addProperty("currency_name", Store.s(currency(store, Store.s(i, "currency")), "name"));
		o.addProperty("use_purpose_id", Store.s(i, "use_purpose"));
		JsonObject purpose = store.find(PURPOSES, Store.s(i, "use_purpose"));
		o.addProperty("use_purpose_name", purpose == null ? "" : Store.s(purpose, "title"));
		o.addProperty("payment_method_id", Store.s(i, "payment_method"));
		JsonObject method = method(store, Store.s(i, "payment_method"));
		o.addProperty("payment_method_name", Store.s(method, "name"));
		boolean credit = method != null && !method.get("is_cash").getAsBoolean();
		o.addProperty("is_credit", credit);
		if (credit) {
			o.addProperty("id_e_payment", Store.s(i, "credit_card"));
			JsonObject card = store.find(CARDS, Store.s(i, "credit_card"));
			o.addProperty("credit_card_name", card == null ? "" : Store.s(card, "title"));
		}
		o.addProperty("is_admin", active(e) && (owner(e, a) || a.id.equals(Store.s(i, "creator"))));
		if (i.getAsJsonArray("files").size() > 0) {
			o.add("file_info", fileInfo(store, i));
		}
		return o;
	}

	private static JsonObject fileInfo(Store store, JsonObject i) {
		JsonArray files = new JsonArray();
		long size = 0;
		for (JsonElement id : i.getAsJsonArray("files")) {
			Store.StoredFile f = store.file(id.getAsString());
			if (f != null) {
				JsonObject o = new JsonObject();
				o.addProperty("id", f.id);
				o.addProperty("cn", "1");
				o.addProperty("filename", f.name);
				o.addProperty("orgname", f.name);
				o.addProperty("filesize", f.data.length);
				files.add(o);
				size += f.data.length;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("length", files.size());
		o.add("files", files);
		o.addProperty("total_files_size", size < 1024 ? size + "B" : (size + 1023) / 1024 + "KB");
		return o;
	}

	private static JsonObject participant(Store store, JsonObject e, String id, String type) {
		Store.Account u = store.account(id);
		JsonObject o = new JsonObject();
		o.addProperty("ucn", u.cn);
		o.addProperty("userno", u.no);
		o.addProperty("creator", u.name);
		o.addProperty("owner", Store.s(e, "owner"));
		o.addProperty("utype", type);
		o.addProperty("read_time", Store.s(e.getAsJsonObject("read"), id));
		return o;
	}

	/** The report as the approval document's body: its items and total. */
	private static String approvalContent(Store store, JsonObject e) {
		StringBuilder b = new StringBuilder();
		b.append("<h3>").append(Store.s(e, "title")).append("</h3><table>");
		for (JsonElement i : e.getAsJsonArray("items")) {
			JsonObject item = i.getAsJsonObject();
			b.append("<tr><td>").append(Store.s(item, "start_use")).append("</td><td>").append(Store.s(item, "title"))
					.append("</td><td>").append(Store.s(item, "amount")).append(' ').append(Store.s(item, "currency"))
					.append("</td></tr>");
		}
		b.append("</table><p>Total: ").append(plain(total(store, e))).append(' ').append(Store.s(e, "currency")).append("</p>");
		return b.toString();
	}

	/** The write form's data of a report: what the form edits, its people as contact-tree users. */
	private static JsonObject writeForm(Store store, JsonObject e) {
		JsonObject o = new JsonObject();
		o.addProperty("title", Store.s(e, "title"));
		o.addProperty("memo", Store.s(e, "memo"));
		o.addProperty("start_date", Store.s(e, "start_date"));
		o.addProperty("end_date", Store.s(e, "end_date"));
		o.addProperty("currency_id", Store.s(e, "currency"));
		if (!Store.s(e, "max_amount").isEmpty()) {
			o.addProperty("max_amount", Store.s(e, "max_amount"));
		}
		o.addProperty("is_share_user", e.getAsJsonArray("granters").size() > 0);
		JsonArray granters = new JsonArray();
		for (JsonElement g : e.getAsJsonArray("granters")) {
			granters.add(Contact.userNode(store, store.account(g.getAsString())));
		}
		o.add("participants", granters);
		JsonArray cc = new JsonArray();
		for (JsonElement c : e.getAsJsonArray("cc")) {
			cc.add(Contact.userNode(store, store.account(c.getAsString())));
		}
		o.add("carbons_copy", cc);
		return o;
	}

	/** Writes a new report or changes one (the form's "data" JSON). */
	private static void write(Req req, Store store, Store.Account a) throws Exception {
		JsonObject in;
		try {
			in = JsonParser.parseString(req.str("data")).getAsJsonObject();
		} catch (RuntimeException ex) {
			req.json(Req.fail("Nothing was sent."));
			return;
		}
		boolean edit = in.has("id");
		JsonObject e = edit ? store.find(REPORTS, key(Store.s(in, "id"))) : new JsonObject();
		if (e == null || (edit && (!owner(e, a) || !active(e)))) {
			req.json(Req.fail("Only the writer changes a report, and only before its approval is asked."));
			return;
		}
		String title = Store.s(in, "title").trim();
		LocalDate start = date(Store.s(in, "start_date"));
		LocalDate end = date(Store.s(in, "end_date"));
		String max = Store.s(in, "max_amount");
		String error = title.isEmpty() ? "Enter a subject."
				: start == null || end == null ? "The dates are not dates."
				: end.isBefore(start) ? "The end date is before the start."
				: currency(store, Store.s(in, "currency")) == null ? "No such currency."
				: !max.isEmpty() && Double.isNaN(number(max)) ? "The budget is not a number." : null;
		if (error != null) {
			req.json(Req.fail(error));
			return;
		}
		// the report as it would be, checked before anything is kept
		JsonObject next = edit ? e.deepCopy() : new JsonObject();
		List<JsonObject[]> added = new ArrayList<JsonObject[]>();
		if (in.has("items")) {
			for (JsonElement i : in.getAsJsonArray("items")) {
				JsonObject item = new JsonObject();
				item.addProperty("id", store.nextId());
				item.addProperty("creator", a.id);
				item.addProperty("created_date", store.now("yyyy-MM-dd"));
				item.add("files", new JsonArray());
				error = fillItem(store, a, item, i.getAsJsonObject());
				if (error != null) {
					req.json(Req.fail(error));
					return;
				}
				if (!next.has("items")) {
					next.add("items", new JsonArray());
				}
				next.getAsJsonArray("items").add(item);
				added.add(new JsonObject[] { item, i.getAsJsonObject() });
			}
		}
		if (!next.has("items")) {
			next.add("items", new JsonArray());
		}
		next.addProperty("title", title);
		next.addProperty("memo", Store.s(in, "memo"));
		next.addProperty("currency", Store.s(in, "currency"));
		next.addProperty("max_amount", max);
		next.addProperty("start_date", start.toString());
		next.addProperty("end_date", end.toString());
		next.add("granters", people(store, Store.s(in, "granters")));
		next.add("cc", people(store, Store.s(in, "carbons_copy")));
		if (!max.isEmpty() && total(store, next) > number(max)) {
			req.json(Req.fail("The items spend more than the budget."));
			return;
		}
		for (JsonObject[] p : added) {
			link(store, a, p[0], p[1]);
		}
		next.addProperty("modified_date", store.now("yyyy-MM-dd HH:mm"));
		if (edit) {
			for (Map.Entry<String, JsonElement> f : next.entrySet()) {
				e.add(f.getKey(), f.getValue());
			}
			history(store, e, a, "edited the report");
		} else {
			JsonObject folder = mine(store, FOLDERS, a, Store.s(in, "category_id"));
			next.addProperty("cn", a.cn);
			next.addProperty("owner", a.id);
			next.addProperty("folder", folder == null ? "" : Store.s(folder, "id"));
			next.addProperty("status", "active");
			next.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
			next.addProperty("created_date", store.now("yyyy-MM-dd HH:mm"));
			JsonObject read = new JsonObject();
			read.addProperty(a.id, store.now("yyyy-MM-dd HH:mm"));
			next.add("read", read);
			next.add("history", new JsonArray());
			history(store, next, a, "wrote the report");
			store.add(REPORTS, next);
		}
		JsonObject o = ok();
		o.addProperty("msg", "The report was saved.");
		req.json(o);
	}

	/** Adds an item to a report or changes one (save_item_data). */
	private static void saveItem(Req req, Store store, Store.Account a) throws Exception {
		JsonObject e = store.find(REPORTS, key(req.str("expense_id")));
		if (e == null || !active(e) || !(owner(e, a) || has(e.getAsJsonArray("granters"), a.id))) {
			req.json(Req.fail("Items are added to an open report by its writer and the users it is shared with."));
			return;
		}
		boolean edit = !req.str("id").isEmpty();
		JsonObject old = edit ? byId(e.getAsJsonArray("items"), key(req.str("id"))) : null;
		if (edit && (old == null || !(owner(e, a) || a.id.equals(Store.s(old, "creator"))))) {
			req.json(Req.fail("Only the writer of the report or of the item changes it."));
			return;
		}
		JsonObject in = new JsonObject();
		for (Map.Entry<String, String> p : req.params().entrySet()) {
			in.addProperty(p.getKey(), p.getValue());
		}
		JsonObject item = new JsonObject();
		item.addProperty("id", edit ? Store.s(old, "id") : store.nextId());
		item.addProperty("creator", edit ? Store.s(old, "creator") : a.id);
		item.addProperty("created_date", edit ? Store.s(old, "created_date") : store.now("yyyy-MM-dd"));
		JsonArray files = new JsonArray();
		if (edit) {
			// the files it keeps: existFileLists "id_cn,..."
			for (String kept : req.str("existFileLists").split(",")) {
				if (has(old.getAsJsonArray("files"), key(kept))) {
					files.add(key(kept));
				}
			}
		}
		item.add("files", files);
		String error = fillItem(store, a, item, in);
		LocalDate used = date(Store.s(item, "start_use"));
		if (error == null && (used.isBefore(date(Store.s(e, "start_date"))) || used.isAfter(date(Store.s(e, "end_date"))))) {
			error = "The date of use is outside the report's dates.";
		}
		if (error != null) {
			req.json(Req.fail(error));
			return;
		}
		JsonArray items = e.getAsJsonArray("items").deepCopy();
		if (edit) {
			items.set(indexOf(items, Store.s(old, "id")), item);
		} else {
			items.add(item);
		}
		JsonObject after = e.deepCopy();
		after.add("items", items);
		if (!Store.s(e, "max_amount").isEmpty() && total(store, after) > number(Store.s(e, "max_amount"))) {
			req.json(Req.fail("The amount is more than the budget left."));
			return;
		}
		if (edit) {
			for (JsonElement f : old.getAsJsonArray("files")) {
				if (!has(files, f.getAsString())) {
					store.removeFile(f.getAsString());
				}
			}
		}
		link(store, a, item, in);
		e.add("items", items);
		history(store, e, a, (edit ? "changed the item " : "added the item ") + Store.s(item, "title"));
		req.json(ok());
	}

	/** The web-disk files an item's form links ("talmeLioList1"...) join the files it lists. */
	private static void link(Store store, Store.Account a, JsonObject item, JsonObject in) {
		for (Store.StoredFile f : WebDisk.linked(in, store, a, "expense-" + Store.s(item, "id"), "talmeLioList", 1)) {
			item.getAsJsonArray("files").add(f.id);
		}
	}

	/** Copies an item's fields as the forms send them; an error message, or null. */
	private static String fillItem(Store store, Store.Account a, JsonObject item, JsonObject in) {
		String title = Store.s(in, "title").trim();
		double amount = number(Store.s(in, "amount"));
		if (title.isEmpty() || Double.isNaN(amount) || amount < 0) {
			return "An item needs a title and an amount.";
		}
		if (currency(store, Store.s(in, "currency")) == null || method(store, Store.s(in, "payment_method")) == null
				|| store.find(PURPOSES, Store.s(in, "use_purpose")) == null) {
			return "Choose the item's use purpose, payment method and currency.";
		}
		if (date(Store.s(in, "start_use")) == null) {
			return "The date of use is not a date.";
		}
		boolean credit = "1".equals(Store.s(in, "is_credit_card"));
		JsonObject card = credit ? mine(store, CARDS, a, Store.s(in, "credit_card")) : null;
		if (credit && card == null) {
			return "Choose one of your credit cards.";
		}
		String[] who = Store.s(in, "who_use").split("_");
		Store.Account user = who.length == 2 ? byNo(store, who[1]) : null;
		item.addProperty("title", title);
		item.addProperty("memo", Store.s(in, "memo"));
		item.addProperty("amount", plain(amount));
		item.addProperty("currency", Store.s(in, "currency"));
		item.addProperty("use_purpose", Store.s(in, "use_purpose"));
		item.addProperty("payment_method", Store.s(in, "payment_method"));
		item.addProperty("credit_card", card == null ? "" : Store.s(card, "id"));
		item.addProperty("start_use", date(Store.s(in, "start_use")).toString());
		item.addProperty("who_use", user == null ? a.id : user.id);
		if (!Store.s(in, "upload_id").isEmpty()) {
			for (Store.StoredFile f : store.filesOfUpload(Store.s(in, "upload_id"))) {
				if (a.id.equals(f.owner)) {
					item.getAsJsonArray("files").add(f.id);
				}
			}
		}
		return null;
	}

	// ---- analysis ----

	/** [report, item] of every item of the user's reports, newest use first. */
	private static List<JsonObject[]> myItems(Store store, Store.Account a) {
		List<JsonObject[]> out = new ArrayList<JsonObject[]>();
		for (JsonObject e : store.items(REPORTS)) {
			if (owner(e, a)) {
				for (JsonElement i : e.getAsJsonArray("items")) {
					out.add(new JsonObject[] { e, i.getAsJsonObject() });
				}
			}
		}
		Collections.sort(out, new Comparator<JsonObject[]>() {
			@Override
			public int compare(JsonObject[] x, JsonObject[] y) {
				return Store.s(y[1], "start_use").compareTo(Store.s(x[1], "start_use"));
			}
		});
		return out;
	}

	private static LocalDate periodStart(String type, LocalDate d) {
		return type.equals("week") ? d.with(DayOfWeek.MONDAY) : type.equals("month") ? d.withDayOfMonth(1) : d.withDayOfYear(1);
	}

	/** A page of items: {"success", "attr": {"page", "maxpage", "total", "items", "pagination"}}. */
	private static JsonObject itemPage(Req req, Store store, List<JsonObject[]> items, JsonObject pagination) {
		int limit = number(req.str("limit"), 25);
		int page = Math.max(1, number(req.str("page"), 1));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * limit; i < Math.min(items.size(), page * limit); i++) {
			JsonObject item = items.get(i)[1];
			JsonObject o = new JsonObject();
			o.addProperty("bold", 0);
			o.addProperty("title", Store.s(item, "title"));
			o.addProperty("start_use", Store.s(item, "start_use"));
			o.addProperty("amount", Store.s(item, "amount"));
			o.addProperty("currency_id", Store.s(item, "currency"));
			o.addProperty("creator", name(store, Store.s(item, "creator")));
			JsonObject purpose = store.find(PURPOSES, Store.s(item, "use_purpose"));
			o.addProperty("use_purpose", purpose == null ? "" : Store.s(purpose, "title"));
			o.addProperty("payment_method", Store.s(method(store, Store.s(item, "payment_method")), "name"));
			out.add(o);
		}
		JsonObject attr = new JsonObject();
		attr.addProperty("page", page);
		attr.addProperty("maxpage", (items.size() + limit - 1) / limit);
		attr.addProperty("total", Integer.toString(items.size()));
		attr.add("items", out);
		if (pagination != null) {
			attr.add("pagination", pagination);
		}
		JsonObject o = ok();
		o.add("attr", attr);
		return o;
	}

	/** One chart row a currency: amounts by day (week, month) or by month (year), and by use purpose. */
	private static JsonArray charts(Store store, String type, LocalDate start, LocalDate next, List<JsonObject[]> items) {
		Map<String, JsonObject> byCurrency = new LinkedHashMap<String, JsonObject>();
		for (JsonObject[] ri : items) {
			String c = Store.s(ri[1], "currency");
			JsonObject row = byCurrency.get(c);
			if (row == null) {
				row = new JsonObject();
				JsonObject cur = new JsonObject();
				cur.addProperty("id", c);
				cur.addProperty("name", Store.s(currency(store, c), "name"));
				row.add("currency", cur);
				JsonArray amounts = new JsonArray();
				for (LocalDate d = start; d.isBefore(next); d = type.equals("year") ? d.plusMonths(1) : d.plusDays(1)) {
					JsonObject bar = new JsonObject();
					bar.addProperty("period", type.equals("year") ? d.toString().substring(0, 7) : d.toString().substring(5));
					bar.addProperty("total", 0.0);
					amounts.add(bar);
				}
				row.add("amount", amounts);
				row.add("use_purposes", new JsonArray());
				byCurrency.put(c, row);
			}
			LocalDate used = date(Store.s(ri[1], "start_use"));
			String label = type.equals("year") ? used.toString().substring(0, 7) : used.toString().substring(5);
			add(row.getAsJsonArray("amount"), "period", label, "total", amount(ri[1]));
			JsonObject purpose = store.find(PURPOSES, Store.s(ri[1], "use_purpose"));
			String title = purpose == null ? "" : Store.s(purpose, "title");
			if (byKey(row.getAsJsonArray("use_purposes"), "title", title) == null) {
				JsonObject slice = new JsonObject();
				slice.addProperty("title", title);
				slice.addProperty("total_amount", 0.0);
				row.getAsJsonArray("use_purposes").add(slice);
			}
			add(row.getAsJsonArray("use_purposes"), "title", title, "total_amount", amount(ri[1]));
		}
		JsonArray rows = new JsonArray();
		for (JsonObject row : byCurrency.values()) {
			rows.add(row);
		}
		return rows;
	}

	private static void add(JsonArray rows, String keyName, String keyValue, String field, double value) {
		JsonObject row = byKey(rows, keyName, keyValue);
		if (row != null) {
			row.addProperty(field, row.get(field).getAsDouble() + value);
		}
	}

	// ---- currencies, methods, choices ----

	private static JsonObject seedBlock(Store store) {
		return store.seed().getAsJsonObject("expense");
	}

	private static JsonObject currency(Store store, String id) {
		return byKey(seedBlock(store).getAsJsonArray("currencies"), "id", id);
	}

	private static JsonObject method(Store store, String id) {
		return byKey(seedBlock(store).getAsJsonArray("payment_methods"), "id", id);
	}

	/** How many of the base currency one of the currency buys ("KEY_ratio" rows). */
	private static void ratios(Req req, Store store) throws Exception {
		JsonObject base = currency(store, req.str("currency_id"));
		if (base == null) {
			req.json(Req.fail("No such currency."));
			return;
		}
		JsonArray rows = new JsonArray();
		for (JsonElement c : seedBlock(store).getAsJsonArray("currencies")) {
			JsonObject o = c.getAsJsonObject();
			rows.add(Store.s(o, "id") + "_" + plain(o.get("rate").getAsDouble() / base.get("rate").getAsDouble()));
		}
		JsonObject attr = new JsonObject();
		attr.addProperty("currency_id", Store.s(base, "id"));
		JsonObject o = rows(rows);
		o.add("attr", attr);
		req.json(o);
	}

	/** The report's spending in its own currency. */
	private static double total(Store store, JsonObject e) {
		double rate = currency(store, Store.s(e, "currency")).get("rate").getAsDouble();
		double sum = 0;
		for (JsonElement i : e.getAsJsonArray("items")) {
			JsonObject c = currency(store, Store.s(i.getAsJsonObject(), "currency"));
			sum += amount(i.getAsJsonObject()) * c.get("rate").getAsDouble() / rate;
		}
		return Math.round(sum * 100) / 100.0;
	}

	/** The item form's choices (use purposes, payment methods, currencies, the user's cards). */
	private static JsonObject choices(Store store, Store.Account a) {
		JsonObject rows = new JsonObject();
		JsonArray purposes = new JsonArray();
		for (JsonObject p : store.items(PURPOSES)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", Store.s(p, "id"));
			o.addProperty("title", Store.s(p, "title"));
			purposes.add(o);
		}
		rows.add("use_purpose", choice(purposes));
		rows.add("payments_method", choice(seedBlock(store).getAsJsonArray("payment_methods").deepCopy()));
		JsonObject currencies = choice(seedBlock(store).getAsJsonArray("currencies").deepCopy());
		currencies.addProperty("default_value", Store.s(seedBlock(store), "default_currency"));
		rows.add("currency", currencies);
		JsonArray cards = new JsonArray();
		for (JsonObject c : store.items(CARDS)) {
			if (a.id.equals(Store.s(c, "owner"))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", Store.s(c, "id"));
				o.addProperty("title", Store.s(c, "title"));
				o.addProperty("card_no", Store.s(c, "card_no"));
				cards.add(o);
			}
		}
		rows.add("credit_card", choice(cards));
		return rows;
	}

	private static JsonObject choice(JsonArray data) {
		JsonObject o = new JsonObject();
		o.add("data", data);
		o.addProperty("default_value", data.size() > 0 ? Store.s(data.get(0).getAsJsonObject(), "id") : "");
		return o;
	}

	// ---- who may see what ----

	private static boolean admin(Store store, Store.Account a) {
		return has(seedBlock(store).getAsJsonArray("admins"), a.id);
	}

	private static boolean owner(JsonObject e, Store.Account a) {
		return a.id.equals(Store.s(e, "owner"));
	}

	private static boolean active(JsonObject e) {
		return "active".equals(Store.s(e, "status"));
	}

	/** The report named by "id_cn" if the user may read it (writer, shared, Cc, administrator), else answers why not. */
	private static JsonObject visible(Req req, Store store, Store.Account a, String idcn) throws Exception {
		JsonObject e = store.find(REPORTS, key(idcn));
		if (e == null) {
			req.json(Req.fail("No such report."));
			return null;
		}
		if (!owner(e, a) && !has(e.getAsJsonArray("granters"), a.id) && !has(e.getAsJsonArray("cc"), a.id)
				&& !admin(store, a)) {
			req.json(Req.fail("The report is not shared with you."));
			return null;
		}
		return e;
	}

	private static JsonObject reportOfItem(Store store, String itemId) {
		for (JsonObject e : store.items(REPORTS)) {
			if (byId(e.getAsJsonArray("items"), itemId) != null) {
				return store.find(REPORTS, Store.s(e, "id"));
			}
		}
		return null;
	}

	/** The item named by "id" if the user may read its report, else answers why not. */
	private static JsonObject readableItem(Req req, Store store, Store.Account a) throws Exception {
		JsonObject e = reportOfItem(store, key(req.str("id")));
		if (e == null) {
			req.json(Req.fail("No such item."));
			return null;
		}
		e = visible(req, store, a, Store.s(e, "id"));
		return e == null ? null : byId(e.getAsJsonArray("items"), key(req.str("id")));
	}

	/** A stored file of an item of a report the user may read, or null. */
	private static Store.StoredFile readableFile(Store store, Store.Account a, String fileId) {
		for (JsonObject e : store.items(REPORTS)) {
			for (JsonElement i : e.getAsJsonArray("items")) {
				if (has(i.getAsJsonObject().getAsJsonArray("files"), fileId)
						&& (owner(e, a) || has(e.getAsJsonArray("granters"), a.id) || has(e.getAsJsonArray("cc"), a.id)
								|| admin(store, a))) {
					return store.file(fileId);
				}
			}
		}
		return null;
	}

	/** The user's own folder, card or purpose named by "id_cn", or null. */
	private static JsonObject mine(Store store, String module, Store.Account a, String idcn) {
		JsonObject o = store.find(module, key(idcn));
		return o != null && a.id.equals(Store.s(o, "owner")) ? o : null;
	}

	// ---- helpers ----

	private static void history(Store store, JsonObject e, Store.Account a, String text) {
		JsonObject h = new JsonObject();
		h.addProperty("date", store.now("yyyy-MM-dd"));
		h.addProperty("time", store.now("HH:mm"));
		h.addProperty("by", a.id);
		h.addProperty("text", text);
		e.getAsJsonArray("history").add(h);
	}

	/** Account ids of "cn_no,cn_no" (unknown ones left out). */
	private static JsonArray people(Store store, String list) {
		JsonArray out = new JsonArray();
		for (String p : list.split(",")) {
			String[] parts = p.trim().split("_");
			Store.Account u = parts.length == 2 ? byNo(store, parts[1]) : null;
			if (u != null && !has(out, u.id)) {
				out.add(u.id);
			}
		}
		return out;
	}

	private static Store.Account byNo(Store store, String no) {
		for (Store.Account u : store.accounts()) {
			if (u.no.equals(no)) {
				return u;
			}
		}
		return null;
	}

	private static String name(Store store, String id) {
		Store.Account u = store.account(id);
		return u == null ? "" : u.name;
	}

	/** The stored id of an "id_cn" key. */
	private static String key(String idcn) {
		int cut = idcn.indexOf('_');
		return cut < 0 ? idcn : idcn.substring(0, cut);
	}

	private static boolean has(JsonArray a, String value) {
		for (JsonElement e : a) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject byId(JsonArray a, String id) {
		return byKey(a, "id", id);
	}

	private static JsonObject byKey(JsonArray a, String keyName, String value) {
		for (JsonElement e : a) {
			if (Store.s(e.getAsJsonObject(), keyName).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static int indexOf(JsonArray a, String id) {
		for (int i = 0; i < a.size(); i++) {
			if (Store.s(a.get(i).getAsJsonObject(), "id").equals(id)) {
				return i;
			}
		}
		return -1;
	}

	private static double amount(JsonObject item) {
		return number(Store.s(item, "amount"));
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** A number as plain text: 12.5, 30, 0.00075. */
	private static String plain(double d) {
		BigDecimal b = new BigDecimal(Double.toString(d)).stripTrailingZeros();
		return b.scale() < 0 ? b.setScale(0).toPlainString() : b.toPlainString();
	}

	private static LocalDate date(String s) {
		try {
			return LocalDate.parse(s.trim());
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static String join(List<String> names) {
		StringBuilder b = new StringBuilder();
		for (String n : names) {
			b.append(b.length() > 0 ? ", " : "").append(n);
		}
		return b.toString();
	}

	private static JsonObject ok() {
		return Req.ok();
	}

	/** {"success": true, "rows": rows} */
	private static JsonObject rows(JsonArray rows) {
		JsonObject o = Req.ok();
		o.add("rows", rows);
		return o;
	}

	/** The seed's files (given as name and text) stored as files of their items. */
	private static void seedFiles(Store store) {
		for (JsonObject copy : store.items(REPORTS)) {
			JsonObject e = store.find(REPORTS, Store.s(copy, "id"));
			for (String field : new String[] { "granters", "cc", "items", "history" }) {
				if (!e.has(field)) {
					e.add(field, new JsonArray());
				}
			}
			if (!e.has("read")) {
				e.add("read", new JsonObject());
			}
			for (JsonElement i : e.getAsJsonArray("items")) {
				JsonArray files = new JsonArray();
				if (i.getAsJsonObject().has("files")) {
					for (JsonElement f : i.getAsJsonObject().getAsJsonArray("files")) {
						JsonObject seed = f.getAsJsonObject();
						files.add(store.addFile("expense-" + Store.s(e, "id"), Store.s(e, "owner"), Store.s(seed, "name"),
								"text/plain", null, Store.s(seed, "text").getBytes(Req.UTF8)).id);
					}
				}
				i.getAsJsonObject().add("files", files);
			}
		}
	}
}
