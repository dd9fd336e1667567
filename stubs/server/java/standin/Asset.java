/*
 * Stand-in for the groupware server's asset management endpoints (the paths of
 * asset_management/RequestManager, /ngw/asset/...): the menu permission, the category tree of the
 * menu, asset lists with search, sort and pages, viewing, photos, adding, editing and deleting
 * assets, depreciation lists and schedules, the report dashboard, and the settings (configuration
 * with the asset managers, categories, locations with their areas, permissions).
 * Stored: items "asset" (one asset, its activity history newest first, its photo's stored file),
 * "asset_category" (parent "0" at the top), "asset_location", "asset_area", "asset_permission"
 * (users by account no and cn with a right: 1 read, 2 read/write, 3 read/write/delete, 4
 * read/write/edit, 5 all; ctype 1 all categories, 2 the listed ones) and "asset_setting" (the
 * configuration switches and the managers). Managers may do everything and alone change the
 * settings; others read, write, edit and delete what an active permission gives them. Depreciation
 * (straight line, declining balance, sum of the years' digits; full- or half-year convention) and
 * the report's counts are computed from the stored assets. Fixed lists (currencies, methods,
 * conventions, statuses) are seed "asset".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Asset {
	private static final String API = "/ngw/asset/";
	private static final String ASSETS = "asset";
	private static final String CATEGORIES = "asset_category";
	private static final String LOCATIONS = "asset_location";
	private static final String AREAS = "asset_area";
	private static final String PERMISSIONS = "asset_permission";

	private Asset() {
	}

	/** A settings endpoint: managers only. */
	private abstract static class Managed extends Signed {
		private final Store store;

		Managed(Store store) {
			this.store = store;
		}

		@Override
		void work(Req req, Store.Account a) throws Exception {
			if (!manager(store, a)) {
				req.json(Req.fail("Only asset managers may change the asset settings."));
				return;
			}
			manage(req, a);
		}

		abstract void manage(Req req, Store.Account a) throws Exception;
	}

	static void register(Router r, final Store store) {
		r.on(API + "setting/permission_menu", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject p = new JsonObject();
				p.addProperty("manage", manager(store, a));
				p.addProperty("tab", true);
				JsonObject o = Req.ok();
				o.add("rows", p);
				req.json(o);
			}
		});
		r.on(API + "tree/index/type/asset/folder/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				String folder = req.path().substring(req.path().lastIndexOf('/') + 1);
				JsonArray rows = new JsonArray();
				for (JsonObject c : children(store, tail(folder))) {
					if (right(store, a, Store.s(c, "id")) < 1) {
						continue;
					}
					JsonObject row = folderRow(store, c);
					row.addProperty("text", Store.s(c, "name"));
					row.addProperty("type", "category");
					JsonArray sub = new JsonArray();
					for (JsonObject child : children(store, Store.s(c, "id"))) {
						sub.add(folderRow(store, child));
					}
					row.add("children", sub);
					rows.add(row);
				}
				JsonObject attr = new JsonObject();
				attr.addProperty("folder", folder);
				JsonObject o = Req.ok();
				o.add("attr", attr);
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on(API + "asset/list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				list(req, store, a);
			}
		});
		r.on(API + "asset/view", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject s = store.find(ASSETS, req.str("item_id"));
				String folder = req.str("id");
				if (s == null || (!folder.isEmpty() && !tail(folder).equals(Store.s(s, "category_id")))) {
					req.json(Req.fail("No such asset."));
				} else if (right(store, a, Store.s(s, "category_id")) < 1) {
					req.json(Req.fail("You may not read this asset."));
				} else {
					JsonObject o = Req.ok();
					o.add("rows", view(store, s));
					req.json(o);
				}
			}
		});
		r.on(API + "asset/photo/id/*", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				String key = tail(req.path());
				JsonObject s = store.find(ASSETS, key);
				Store.StoredFile f = s == null ? null : store.file(Store.s(s, "photo"));
				if (f == null) {
					req.status(404).text("No photo.");
				} else {
					req.file(f.contentType, f.data, f.name);
				}
			}
		});
		r.on("POST", API + "asset/photo", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				if (req.files().isEmpty()) {
					req.json(Req.fail("No photo was sent."));
					return;
				}
				Req.Part p = req.files().get(0);
				Store.StoredFile f = store.addFile("asset_photo_" + a.id, a.id, URLDecoder.decode(p.filename, "UTF-8"),
						p.contentType, p.params, p.data);
				JsonObject s = store.find(ASSETS, req.str("id"));
				if ("edit".equals(req.str("mode")) && s != null) {
					setPhoto(store, s, f);
				}
				req.json(Req.ok());
			}
		});
		r.on(API + "asset/selector_write", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				if (right(store, a, tail(req.str("category"))) < 2) {
					req.json(Req.fail("You may not add assets here."));
					return;
				}
				JsonObject o = Req.ok();
				o.add("attr", formChoices(store));
				req.json(o);
			}
		});
		r.on(API + "asset/write", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject s = store.find(ASSETS, req.str("id"));
				if (s == null) {
					req.json(Req.fail("No such asset."));
				} else if (right(store, a, Store.s(s, "category_id")) < 4) {
					req.json(Req.fail("You may not edit this asset."));
				} else {
					JsonObject row = s.deepCopy();
					row.remove("activities");
					Store.Account owner = byNo(store, Store.s(s, "belong_uno"), Store.s(s, "belong_ucn"));
					row.addProperty("belong_username", owner == null ? "" : owner.name);
					JsonObject o = Req.ok();
					o.add("rows", row);
					o.add("attr", formChoices(store));
					req.json(o);
				}
			}
		});
		r.on("POST", API + "asset/save", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				save(req, store, a);
			}
		});
		r.on("POST", API + "asset/delete", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				List<JsonObject> gone = new ArrayList<JsonObject>();
				for (int i = 0; req.param("id[" + i + "]") != null; i++) {
					JsonObject s = store.find(ASSETS, req.param("id[" + i + "]"));
					if (s == null) {
						req.json(Req.fail("No such asset."));
						return;
					}
					int right = right(store, a, Store.s(s, "category_id"));
					if (right != 3 && right != 5) {
						req.json(Req.fail("You may not delete " + Store.s(s, "name") + "."));
						return;
					}
					gone.add(s);
				}
				for (JsonObject s : gone) {
					store.removeFile(Store.s(s, "photo"));
					store.remove(ASSETS, Store.s(s, "id"));
				}
				req.json(ok("The assets were deleted."));
			}
		});
		r.on(API + "depreciate/list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				depreciationList(req, store, a);
			}
		});
		r.on(API + "depreciate/get_detail", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject s = store.find(ASSETS, req.str("id"));
				if (s == null || !"1".equals(Store.s(s, "dpc_active")) || right(store, a, Store.s(s, "category_id")) < 1) {
					req.json(Req.fail("No such depreciable asset."));
					return;
				}
				JsonObject row = depreciationRow(store, s);
				row.addProperty("first_year", "HY".equals(Store.s(s, "dpc_convention")) ? 6 : 12);
				JsonObject attr = new JsonObject();
				attr.add("depreciation", schedule(s));
				JsonObject o = Req.ok();
				o.add("rows", row);
				o.add("attr", attr);
				req.json(o);
			}
		});
		r.on(API + "report/dashboard", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				report(req, store, a);
			}
		});
		registerSettings(r, store);
	}

	private static void registerSettings(Router r, final Store store) {
		r.on(API + "setting/index", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				JsonObject c = config(store);
				JsonObject rows = new JsonObject();
				for (String k : new String[] { "location", "reservation", "depreciation" }) {
					rows.addProperty(k, Store.s(c, k));
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", API + "setting/update_setting_mobile", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				JsonObject c = config(store);
				for (String k : new String[] { "location", "reservation", "depreciation" }) {
					c.addProperty(k, "1".equals(req.str(k)) ? "1" : "0");
				}
				req.json(ok("The configuration was saved."));
			}
		});
		r.on(API + "setting/user", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				for (JsonElement id : config(store).getAsJsonArray("managers")) {
					Store.Account m = store.account(id.getAsString());
					JsonObject row = user(m);
					row.addProperty("username", m.name);
					rows.add(row);
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", API + "setting/update_user", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				JsonArray managers = config(store).getAsJsonArray("managers");
				for (int i = 0; req.param("userno[" + i + "]") != null; i++) {
					String[] cnNo = req.param("userno[" + i + "]").split("_");
					Store.Account m = cnNo.length == 2 ? byNo(store, cnNo[1], cnNo[0]) : null;
					if (m == null) {
						req.json(Req.fail("No such user."));
						return;
					}
					if (!contains(managers, m.id)) {
						managers.add(m.id);
					}
				}
				req.json(ok("The managers were saved."));
			}
		});
		r.on("POST", API + "setting/delete_user", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				JsonArray managers = config(store).getAsJsonArray("managers");
				for (int i = 0; req.param("list[" + i + "]") != null; i++) {
					Store.Account m = byNo(store, req.param("list[" + i + "]"), a.cn);
					if (m != null) {
						managers.remove(new com.google.gson.JsonPrimitive(m.id));
					}
				}
				req.json(ok("The managers were removed."));
			}
		});
		r.on(API + "category/index?all", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				JsonObject o = Req.ok();
				o.add("rows", categoryTree(store, "0", ""));
				req.json(o);
			}
		});
		r.on(API + "category/index?tree=dynatree", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				pickerLevel(req, store, "0");
			}
		});
		r.on(API + "category/org/*", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				pickerLevel(req, store, tail(req.path()));
			}
		});
		r.on(API + "category/get/*", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				JsonObject c = store.find(CATEGORIES, tail(req.path()));
				if (c == null) {
					req.json(Req.fail("No such category."));
					return;
				}
				JsonObject row = c.deepCopy();
				row.addProperty("parent_id", Store.s(c, "parent"));
				JsonObject o = Req.ok();
				o.add("rows", row);
				req.json(o);
			}
		});
		r.on("POST", API + "category/save", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				if (req.str("category_name").trim().isEmpty()) {
					req.json(Req.fail("Enter the category name."));
					return;
				}
				JsonObject c = store.find(CATEGORIES, req.str("category_id"));
				if (c == null) {
					c = new JsonObject();
					c.addProperty("cn", a.cn);
					String parent = req.str("parent_id");
					c.addProperty("parent", store.find(CATEGORIES, parent) != null ? parent : "0");
					store.add(CATEGORIES, c);
				}
				c.addProperty("name", req.str("category_name").trim());
				c.addProperty("description", req.str("description"));
				c.addProperty("active", flag(req.str("is_active")));
				c.addProperty("approval", flag(req.str("is_approval")));
				c.addProperty("public", flag(req.str("is_public")));
				req.json(ok("The category was saved."));
			}
		});
		r.on("DELETE", API + "category/delete/*", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				String id = tail(req.path());
				if (store.find(CATEGORIES, id) == null) {
					req.json(Req.fail("No such category."));
				} else if (!children(store, id).isEmpty() || !inCategory(store, id).isEmpty()) {
					req.json(Req.fail("The category still holds subcategories or assets."));
				} else {
					store.remove(CATEGORIES, id);
					req.json(ok("The category was deleted."));
				}
			}
		});
		registerLocations(r, store);
		registerPermissions(r, store);
	}

	private static void registerLocations(Router r, final Store store) {
		r.on(API + "location/tree", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				for (JsonObject l : store.items(LOCATIONS)) {
					JsonObject row = new JsonObject();
					row.addProperty("id", Store.s(l, "id"));
					row.addProperty("title", Store.s(l, "name"));
					rows.add(row);
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on(API + "location/get/*", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				JsonObject l = store.find(LOCATIONS, tail(req.path()));
				JsonObject o = l == null ? Req.fail("No such location.") : Req.ok();
				o.add("rows", l);
				req.json(o);
			}
		});
		r.on("POST", API + "location/save", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				if (req.str("name").trim().isEmpty()) {
					req.json(Req.fail("Enter the location name."));
					return;
				}
				JsonObject l = store.find(LOCATIONS, req.str("locationId"));
				if (l == null) {
					l = store.add(LOCATIONS, new JsonObject());
				}
				for (String k : new String[] { "name", "description", "address", "address2", "zipcode" }) {
					l.addProperty(k, req.str(k));
				}
				l.addProperty("lat", number(req.str("lat")));
				l.addProperty("lng", number(req.str("lng")));
				l.addProperty("active", Boolean.parseBoolean(req.str("is_active")));
				req.json(ok("The location was saved."));
			}
		});
		r.on("DELETE", API + "location/delete/*", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				String id = tail(req.path());
				for (JsonObject s : store.items(ASSETS)) {
					if (id.equals(Store.s(s, "location_id"))) {
						req.json(Req.fail("Assets are kept at this location."));
						return;
					}
				}
				for (JsonObject area : store.items(AREAS)) {
					if (id.equals(Store.s(area, "location_id"))) {
						store.remove(AREAS, Store.s(area, "id"));
					}
				}
				req.json(store.remove(LOCATIONS, id) ? ok("The location was deleted.") : Req.fail("No such location."));
			}
		});
		r.on(API + "location/list_area/*", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				for (JsonObject area : store.items(AREAS)) {
					if (tail(req.path()).equals(Store.s(area, "location_id"))) {
						rows.add(area);
					}
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", API + "location/save_area", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				if (store.find(LOCATIONS, req.str("location_id")) == null) {
					req.json(Req.fail("No such location."));
					return;
				}
				if (req.str("name").trim().isEmpty()) {
					req.json(Req.fail("Enter the area name."));
					return;
				}
				JsonObject area = store.find(AREAS, req.str("aId"));
				if (area == null) {
					area = new JsonObject();
					area.addProperty("location_id", req.str("location_id"));
					store.add(AREAS, area);
				}
				area.addProperty("name", req.str("name").trim());
				area.addProperty("description", req.str("description"));
				area.addProperty("active", Boolean.parseBoolean(req.str("is_active")));
				req.json(ok("The area was saved."));
			}
		});
		r.on("DELETE", API + "location/delete_area/*", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				req.json(store.remove(AREAS, tail(req.path())) ? ok("The area was deleted.") : Req.fail("No such area."));
			}
		});
	}

	private static void registerPermissions(Router r, final Store store) {
		r.on(API + "resource/list", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				for (JsonObject p : store.items(PERMISSIONS)) {
					JsonObject row = permission(store, p, "user_list");
					row.addProperty("active", Store.s(p, "active"));
					rows.add(row);
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on(API + "resource/detail/*", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				JsonObject p = store.find(PERMISSIONS, tail(req.path()));
				if (p == null) {
					req.json(Req.fail("No such permission."));
					return;
				}
				JsonObject row = permission(store, p, "user_group_list");
				row.addProperty("active", Boolean.toString("1".equals(Store.s(p, "active"))));
				JsonObject o = Req.ok();
				o.add("rows", row);
				req.json(o);
			}
		});
		r.on("POST", API + "resource/update", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				JsonObject p = store.find(PERMISSIONS, req.str("rid"));
				if (p == null) {
					req.json(Req.fail("No such permission."));
					return;
				}
				p.addProperty("active", "1".equals(req.str("status")) ? "1" : "0");
				p.addProperty("update_on", store.now("yyyy-MM-dd HH:mm:ss"));
				req.json(ok("The permission was " + ("1".equals(req.str("status")) ? "turned on." : "turned off.")));
			}
		});
		r.on("DELETE", API + "resource/delete", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				req.json(store.remove(PERMISSIONS, req.str("rid")) ? ok("The permission was deleted.") : Req.fail("No such permission."));
			}
		});
		r.on("POST", API + "resource/save", new Managed(store) {
			@Override
			void manage(Req req, Store.Account a) throws Exception {
				JsonArray users = new JsonArray();
				for (String g : req.str("user_group").split(",")) {
					String[] part = g.split("[_:]");
					if (part.length == 4 && byNo(store, part[2], part[1]) != null) {
						JsonObject u = new JsonObject();
						u.addProperty("cn", part[1]);
						u.addProperty("no", part[2]);
						u.addProperty("chown", part[3]);
						users.add(u);
					}
				}
				if (users.size() == 0) {
					req.json(Req.fail("Choose at least one user."));
					return;
				}
				JsonArray categories = new JsonArray();
				for (String c : req.str("category_list").split(",")) {
					if (store.find(CATEGORIES, tail(c)) != null) {
						categories.add(tail(c));
					}
				}
				String ctype = "2".equals(req.str("ctype")) ? "2" : "1";
				if ("2".equals(ctype) && categories.size() == 0) {
					req.json(Req.fail("Choose the categories."));
					return;
				}
				JsonObject p = store.find(PERMISSIONS, req.str("rId"));
				if (p == null) {
					p = new JsonObject();
					p.addProperty("cn", a.cn);
					p.addProperty("create_on", store.now("yyyy-MM-dd HH:mm:ss"));
					store.add(PERMISSIONS, p);
				}
				p.addProperty("description", req.str("description"));
				p.addProperty("ctype", ctype);
				p.addProperty("active", Boolean.parseBoolean(req.str("is_active")) ? "1" : "0");
				p.add("categories", categories);
				p.add("users", users);
				p.addProperty("update_on", store.now("yyyy-MM-dd HH:mm:ss"));
				req.json(ok("The permission was saved."));
			}
		});
	}

	// ---- assets ----

	private static void list(Req req, Store store, Store.Account a) throws Exception {
		String folder = tail(req.str("id"));
		final String field = req.str("field").isEmpty() ? "name" : req.str("field");
		String keyword = req.str("keyword").toLowerCase(Locale.ROOT);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject s : store.items(ASSETS)) {
			String category = Store.s(s, "category_id");
			if ((!"0".equals(folder) && !folder.equals(category)) || right(store, a, category) < 1
					|| !Store.s(s, field).toLowerCase(Locale.ROOT).contains(keyword)) {
				continue;
			}
			boolean kept = true;
			for (String k : new String[] { "location_id", "area_id", "status" }) {
				kept &= req.str(k).isEmpty() || req.str(k).equals(Store.s(s, k));
			}
			if (kept) {
				rows.add(s);
			}
		}
		sort(rows, req.str("sort_by").isEmpty() ? "id" : req.str("sort_by"), "desc".equals(req.str("order_by")));
		int limit = Math.max(1, Contact.parseInt(req.str("limit"), 30));
		int page = Math.max(1, Contact.parseInt(req.str("page"), 1));
		int right = right(store, a, folder);
		JsonObject attr = new JsonObject();
		attr.addProperty("total", rows.size());
		attr.addProperty("max_page", Math.max(1, (rows.size() + limit - 1) / limit));
		attr.addProperty("is_read", right >= 1 ? 1 : 0);
		attr.addProperty("is_write", right >= 2 ? 1 : 0);
		attr.addProperty("is_del", right == 3 || right == 5 ? 1 : 0);
		attr.addProperty("is_modify", right >= 4 ? 1 : 0);
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) {
			JsonObject s = rows.get(i).deepCopy();
			s.remove("activities");
			s.addProperty("no", i + 1);
			s.addProperty("status_txt", named(store.seed().getAsJsonObject("asset").getAsJsonArray("statuses"), Store.s(s, "status")));
			s.addProperty("active_txt", "1".equals(Store.s(s, "active")) ? "Active" : "Inactive");
			s.addProperty("location_txt", Store.s(store.find(LOCATIONS, Store.s(s, "location_id")), "name"));
			s.addProperty("area_txt", Store.s(store.find(AREAS, Store.s(s, "area_id")), "name"));
			out.add(s);
		}
		JsonObject o = Req.ok();
		o.add("attr", attr);
		o.add("rows", out);
		req.json(o);
	}

	/** The asset as the view shows it: names in place of ids, the photo's key, the history. */
	private static JsonObject view(Store store, JsonObject s) {
		JsonObject row = new JsonObject();
		for (String k : new String[] { "id", "name", "asset_id", "branch", "price", "currency", "updated_on", "location_number",
				"model", "po_number", "purchase_date", "purchase_from", "serial", "tag", "content" }) {
			row.addProperty(k, Store.s(s, k));
		}
		row.addProperty("category", Store.s(s, "cn") + "_" + Store.s(s, "category_id"));
		row.addProperty("location", Store.s(store.find(LOCATIONS, Store.s(s, "location_id")), "name"));
		row.addProperty("area", Store.s(store.find(AREAS, Store.s(s, "area_id")), "name"));
		Store.Account owner = byNo(store, Store.s(s, "belong_uno"), Store.s(s, "belong_ucn"));
		row.addProperty("belong_username", owner == null ? "" : owner.name);
		row.addProperty("index", Store.s(s, "id"));
		JsonArray history = new JsonArray();
		for (JsonElement e : s.getAsJsonArray("activities")) {
			JsonObject act = e.getAsJsonObject();
			Store.Account by = store.account(Store.s(act, "user"));
			JsonObject h = new JsonObject();
			h.addProperty("created_on", Store.s(act, "created_on"));
			h.addProperty("group_name", by == null ? "" : dept(store, by.dept));
			h.addProperty("user_name", by == null ? "" : by.name);
			h.addProperty("title", Store.s(act, "title"));
			history.add(h);
		}
		JsonObject activities = new JsonObject();
		activities.add("rows", history);
		row.add("activities", activities);
		return row;
	}

	private static void save(Req req, Store store, Store.Account a) throws Exception {
		boolean add = "add".equals(req.str("mode"));
		JsonObject s = add ? null : store.find(ASSETS, req.str("id"));
		if (!add && s == null) {
			req.json(Req.fail("No such asset."));
			return;
		}
		String category = add ? req.str("category_id") : Store.s(s, "category_id");
		if (store.find(CATEGORIES, category) == null) {
			req.json(Req.fail("Choose a category for the asset."));
			return;
		}
		int right = right(store, a, category);
		if (add ? right < 2 : right < 4) {
			req.json(Req.fail("You may not " + (add ? "add assets here." : "edit this asset.")));
			return;
		}
		if (req.str("name").trim().isEmpty()) {
			req.json(Req.fail("Enter the asset name."));
			return;
		}
		String now = store.now("yyyy-MM-dd HH:mm:ss");
		if (add) {
			s = new JsonObject();
			s.addProperty("cn", a.cn);
			s.addProperty("category_id", category);
			s.addProperty("creator_id", a.id);
			s.addProperty("created_on", now);
			s.add("activities", new JsonArray());
			store.add(ASSETS, s);
		}
		for (String k : new String[] { "asset_id", "name", "branch", "model", "serial", "price", "currency", "po_number",
				"purchase_date", "purchase_from", "location_id", "area_id", "location_number", "tag", "content", "status",
				"active", "approval", "gps_active", "dpc_active", "dpc_method", "dpc_salvage", "dpc_useful_year",
				"dpc_convention", "dpc_factor", "dpc_round_number", "belong_uno", "belong_ucn" }) {
			if (req.param(k) != null) {
				s.addProperty(k, req.str(k));
			}
		}
		s.addProperty("updater_id", a.id);
		s.addProperty("updated_on", now);
		List<Store.StoredFile> photos = store.filesOfUpload("asset_photo_" + a.id);
		if (add && !photos.isEmpty() && Store.s(s, "photo").isEmpty()) {
			setPhoto(store, s, photos.get(photos.size() - 1));
		}
		JsonObject act = new JsonObject();
		act.addProperty("created_on", now);
		act.addProperty("user", a.id);
		act.addProperty("title", add ? "Registered" : "Edited");
		JsonArray history = new JsonArray();
		history.add(act);
		history.addAll(s.getAsJsonArray("activities"));
		s.add("activities", history);
		JsonObject rows = new JsonObject();
		rows.addProperty("cn", Store.s(s, "cn"));
		rows.addProperty("id", Store.s(s, "id"));
		JsonObject o = ok("The asset was saved.");
		o.add("rows", rows);
		req.json(o);
	}

	/** The uploaded photo becomes the asset's (its name and a checksum show that it has one). */
	private static void setPhoto(Store store, JsonObject s, Store.StoredFile f) {
		store.removeFile(Store.s(s, "photo"));
		s.addProperty("photo", f.id);
		s.addProperty("file_name", f.name);
		s.addProperty("check_sum", Integer.toHexString(java.util.Arrays.hashCode(f.data)));
	}

	/** Choices of the asset form. */
	private static JsonObject formChoices(Store store) {
		JsonObject seed = store.seed().getAsJsonObject("asset");
		JsonObject attr = new JsonObject();
		JsonArray currencies = new JsonArray();
		for (JsonElement c : seed.getAsJsonArray("currencies")) {
			JsonObject row = new JsonObject();
			row.addProperty("id", c.getAsString());
			currencies.add(row);
		}
		attr.add("currencies", currencies);
		JsonArray locations = new JsonArray();
		for (JsonObject l : store.items(LOCATIONS)) {
			JsonObject row = new JsonObject();
			row.addProperty("id", Store.s(l, "id"));
			row.addProperty("name", Store.s(l, "name"));
			locations.add(row);
		}
		attr.add("locations", locations);
		JsonArray areas = new JsonArray();
		for (JsonObject area : store.items(AREAS)) {
			areas.add(area);
		}
		attr.add("areas", areas);
		attr.add("dpc_methods", seed.getAsJsonArray("dpc_methods"));
		attr.add("dpc_conventions", seed.getAsJsonArray("dpc_conventions"));
		return attr;
	}

	// ---- depreciation ----

	private static void depreciationList(Req req, Store store, Store.Account a) throws Exception {
		final String field = req.str("field").isEmpty() ? "name" : req.str("field");
		String keyword = req.str("keyword").toLowerCase(Locale.ROOT);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject s : store.items(ASSETS)) {
			if ("1".equals(Store.s(s, "dpc_active")) && right(store, a, Store.s(s, "category_id")) >= 1
					&& Store.s(s, field).toLowerCase(Locale.ROOT).contains(keyword)) {
				rows.add(s);
			}
		}
		sort(rows, req.str("sortBy").isEmpty() ? "id" : req.str("sortBy"), "desc".equals(req.str("sortType")));
		int limit = Math.max(1, Contact.parseInt(req.str("limit"), 20));
		int page = Math.max(1, Contact.parseInt(req.str("curPage"), 1));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) {
			out.add(depreciationRow(store, rows.get(i)));
		}
		JsonObject attr = new JsonObject();
		attr.addProperty("total", rows.size());
		attr.addProperty("page", page);
		attr.addProperty("page_active", page);
		attr.addProperty("maxpage", Math.max(1, (rows.size() + limit - 1) / limit));
		attr.addProperty("limit", limit);
		JsonObject o = Req.ok();
		o.add("attr", attr);
		o.add("rows", out);
		req.json(o);
	}

	private static JsonObject depreciationRow(Store store, JsonObject s) {
		JsonObject row = s.deepCopy();
		row.remove("activities");
		String purchase = Store.s(s, "purchase_date");
		row.addProperty("purchase_year", purchase.length() >= 4 ? purchase.substring(0, 4) : "");
		row.addProperty("month", purchase.length() >= 7 ? purchase.substring(5, 7) : "");
		row.addProperty("year", Store.s(s, "dpc_useful_year"));
		row.addProperty("dpc_method_shortcode", Store.s(s, "dpc_method"));
		row.addProperty("dpc_method_label", named(store.seed().getAsJsonObject("asset").getAsJsonArray("dpc_methods"),
				Store.s(s, "dpc_method"), "label"));
		return row;
	}

	/**
	 * The asset's depreciation year by year, from its purchase year: straight line (SL), declining
	 * balance at factor / useful life (DDB, factor 2 when none; the last year takes what is left
	 * above the salvage value) or sum of the years' digits (SYD); the half-year convention (HY)
	 * takes half a year in the first year and the rest in one more year at the end.
	 */
	static JsonArray schedule(JsonObject s) {
		double cost = number(Store.s(s, "price"));
		double salvage = number(Store.s(s, "dpc_salvage"));
		int life = Math.max(1, Contact.parseInt(Store.s(s, "dpc_useful_year"), 1));
		String method = Store.s(s, "dpc_method");
		boolean half = "HY".equals(Store.s(s, "dpc_convention"));
		String format = "1".equals(Store.s(s, "dpc_round_number")) ? "%.0f" : "%.2f";
		double factor = number(Store.s(s, "dpc_factor")) > 0 ? number(Store.s(s, "dpc_factor")) : 2;
		double depreciable = cost - salvage;
		double[] full = new double[life];
		for (int t = 0; t < life; t++) {
			full[t] = "SYD".equals(method) ? depreciable * (life - t) / (life * (life + 1) / 2.0) : depreciable / life;
		}
		int first = Contact.parseInt(Store.s(s, "purchase_date").length() >= 4 ? Store.s(s, "purchase_date").substring(0, 4) : "", 0);
		JsonArray rows = new JsonArray();
		double book = cost;
		int periods = half ? life + 1 : life;
		for (int t = 0; t < periods; t++) {
			double d;
			if ("DDB".equals(method)) {
				d = t == periods - 1 ? book - salvage : book * factor / life * (half && t == 0 ? 0.5 : 1);
			} else if (half) {
				d = (t > 0 ? full[t - 1] / 2 : 0) + (t < life ? full[t] / 2 : 0);
			} else {
				d = full[t];
			}
			d = Math.max(0, Math.min(d, book - salvage));
			JsonObject row = new JsonObject();
			row.addProperty("year", String.valueOf(first + t));
			row.addProperty("cost_depreciable", String.format(Locale.ROOT, format, depreciable));
			row.addProperty("depreciation_per", String.format(Locale.ROOT, "%.2f", depreciable > 0 ? d * 100 / depreciable : 0));
			row.addProperty("depreciation", String.format(Locale.ROOT, format, d));
			row.addProperty("book_val_year_start", String.format(Locale.ROOT, format, book));
			book -= d;
			row.addProperty("accumulated_depr", String.format(Locale.ROOT, format, cost - book));
			row.addProperty("book_val_year_end", String.format(Locale.ROOT, format, book));
			rows.add(row);
		}
		return rows;
	}

	// ---- report ----

	private static void report(Req req, Store store, Store.Account a) throws Exception {
		String cn = req.str("cn").isEmpty() ? a.cn : req.str("cn");
		String category = req.str("category_id");
		List<JsonObject> counted = new ArrayList<JsonObject>();
		for (JsonObject s : store.items(ASSETS)) {
			if (cn.equals(Store.s(s, "cn")) && right(store, a, Store.s(s, "category_id")) >= 1
					&& (category.isEmpty() || category.equals(Store.s(s, "category_id")))) {
				counted.add(s);
			}
		}
		JsonArray statuses = new JsonArray();
		for (JsonElement st : store.seed().getAsJsonObject("asset").getAsJsonArray("statuses")) {
			statuses.add(share(Store.s(st.getAsJsonObject(), "name"), counted, "status", Store.s(st.getAsJsonObject(), "id")));
		}
		JsonArray byCategory = new JsonArray();
		JsonArray categories = new JsonArray();
		for (JsonObject c : store.items(CATEGORIES)) {
			if (cn.equals(Store.s(c, "cn")) && right(store, a, Store.s(c, "id")) >= 1) {
				byCategory.add(share(Store.s(c, "name"), counted, "category_id", Store.s(c, "id")));
				JsonObject row = new JsonObject();
				for (String k : new String[] { "id", "cn", "name" }) {
					row.addProperty(k, Store.s(c, k));
				}
				row.addProperty("parent_id", Store.s(c, "parent"));
				categories.add(row);
			}
		}
		JsonObject office = new JsonObject();
		office.addProperty("id", a.cn);
		office.addProperty("name", store.company("title"));
		office.addProperty("domain", store.company("emailDomain"));
		JsonArray global = new JsonArray();
		global.add(office);
		JsonObject attr = new JsonObject();
		attr.add("global", global);
		attr.add("categories", categories);
		JsonObject rows = new JsonObject();
		rows.add("status", statuses);
		rows.add("categories", byCategory);
		JsonObject o = Req.ok();
		o.add("attr", attr);
		o.add("rows", rows);
		req.json(o);
	}

	/** {name, value: how many of the assets have key = value, percent of all of them}. */
	private static JsonObject share(String name, List<JsonObject> assets, String key, String value) {
		int n = 0;
		for (JsonObject s : assets) {
			if (value.equals(Store.s(s, key))) {
				n++;
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("name", name);
		row.addProperty("value", String.valueOf(n));
		row.addProperty("percent", assets.isEmpty() ? 0 : Math.round(n * 10000.0 / assets.size()) / 100.0);
		return row;
	}

	// ---- categories, permissions ----

	private static List<JsonObject> children(Store store, String parent) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : store.items(CATEGORIES)) {
			if (parent.equals(Store.s(c, "parent"))) {
				out.add(c);
			}
		}
		return out;
	}

	private static List<JsonObject> inCategory(Store store, String category) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject s : store.items(ASSETS)) {
			if (category.equals(Store.s(s, "category_id"))) {
				out.add(s);
			}
		}
		return out;
	}

	/** A category as the menu tree names it: "cn_id", leaf when it has no subcategories. */
	private static JsonObject folderRow(Store store, JsonObject c) {
		JsonObject row = new JsonObject();
		row.addProperty("id", Store.s(c, "cn") + "_" + Store.s(c, "id"));
		row.addProperty("cn", Store.s(c, "cn"));
		row.addProperty("name", Store.s(c, "name"));
		row.addProperty("parent_id", Store.s(c, "parent"));
		row.addProperty("leaf", children(store, Store.s(c, "id")).isEmpty());
		return row;
	}

	/** The settings' category tree below a parent, nested. */
	private static JsonArray categoryTree(Store store, String parent, String parentName) {
		JsonArray rows = new JsonArray();
		for (JsonObject c : children(store, parent)) {
			JsonObject row = new JsonObject();
			row.addProperty("id", Store.s(c, "id"));
			row.addProperty("cn", Store.s(c, "cn"));
			row.addProperty("name", Store.s(c, "name"));
			row.addProperty("title", Store.s(c, "name"));
			row.addProperty("parent_id", Contact.parseInt(parent, 0));
			row.addProperty("parent_name", parentName);
			JsonArray sub = categoryTree(store, Store.s(c, "id"), Store.s(c, "name"));
			row.addProperty("leaf", sub.size() == 0);
			if (sub.size() > 0) {
				row.add("children", sub);
			}
			rows.add(row);
		}
		return rows;
	}

	/** One level of the permission form's category picker; isLazy when it has subcategories. */
	private static void pickerLevel(Req req, Store store, String parent) throws Exception {
		JsonArray rows = new JsonArray();
		for (JsonObject c : children(store, tail(parent))) {
			JsonObject row = new JsonObject();
			for (String k : new String[] { "id", "cn", "name" }) {
				row.addProperty(k, Store.s(c, k));
			}
			row.addProperty("title", Store.s(c, "name"));
			row.addProperty("parent_id", Store.s(c, "parent"));
			row.addProperty("isLazy", !children(store, Store.s(c, "id")).isEmpty());
			rows.add(row);
		}
		JsonObject o = Req.ok();
		o.add("rows", rows);
		req.json(o);
	}

	/** A permission with its categories and users (under the list's or the detail's key). */
	private static JsonObject permission(Store store, JsonObject p, String usersKey) {
		JsonObject row = new JsonObject();
		for (String k : new String[] { "id", "cn", "description", "ctype", "create_on", "update_on" }) {
			row.addProperty(k, Store.s(p, k));
		}
		JsonArray categories = new JsonArray();
		for (JsonElement id : p.getAsJsonArray("categories")) {
			JsonObject c = store.find(CATEGORIES, id.getAsString());
			if (c != null) {
				JsonObject cat = new JsonObject();
				for (String k : new String[] { "id", "cn", "name" }) {
					cat.addProperty(k, Store.s(c, k));
				}
				cat.addProperty("parent_id", Store.s(c, "parent"));
				categories.add(cat);
			}
		}
		row.add("category_list", categories);
		JsonArray users = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			JsonObject user = user(byNo(store, Store.s(u, "no"), Store.s(u, "cn")));
			user.addProperty("chown", Store.s(u, "chown"));
			users.add(user);
		}
		row.add(usersKey, users);
		return row;
	}

	private static JsonObject config(Store store) {
		return store.find("asset_setting", "config");
	}

	private static boolean manager(Store store, Store.Account a) {
		return contains(config(store).getAsJsonArray("managers"), a.id);
	}

	/**
	 * The user's right on a category: 5 for managers, else the highest right of the active
	 * permissions that name the user and the category (or all categories), 0 without one.
	 */
	static int right(Store store, Store.Account a, String category) {
		if (manager(store, a)) {
			return 5;
		}
		int right = 0;
		for (JsonObject p : store.items(PERMISSIONS)) {
			if (!"1".equals(Store.s(p, "active"))
					|| !("1".equals(Store.s(p, "ctype")) || contains(p.getAsJsonArray("categories"), category))) {
				continue;
			}
			for (JsonElement e : p.getAsJsonArray("users")) {
				JsonObject u = e.getAsJsonObject();
				if (a.no.equals(Store.s(u, "no")) && a.cn.equals(Store.s(u, "cn"))) {
					right = Math.max(right, Contact.parseInt(Store.s(u, "chown"), 0));
				}
			}
		}
		return right;
	}

	// ---- helpers ----

	private static Store.Account byNo(Store store, String no, String cn) {
		for (Store.Account a : store.accounts()) {
			if (a.no.equals(no) && a.cn.equals(cn)) {
				return a;
			}
		}
		return null;
	}

	/** A user row: {cn, no, userno, id, name}. */
	private static JsonObject user(Store.Account a) {
		JsonObject row = new JsonObject();
		row.addProperty("cn", a.cn);
		row.addProperty("no", a.no);
		row.addProperty("userno", a.no);
		row.addProperty("id", a.id);
		row.addProperty("name", a.name);
		return row;
	}

	private static String dept(Store store, String id) {
		for (JsonElement d : store.departments()) {
			if (id.equals(Store.s(d.getAsJsonObject(), "id"))) {
				return Store.s(d.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	/** The part after the last "_" or "/" of a "cn_id" key or a path. */
	private static String tail(String key) {
		return key.substring(Math.max(key.lastIndexOf('_'), key.lastIndexOf('/')) + 1);
	}

	private static String named(JsonArray list, String id) {
		return named(list, id, "name");
	}

	private static String named(JsonArray list, String id, String key) {
		for (JsonElement e : list) {
			if (id.equals(Store.s(e.getAsJsonObject(), "id"))) {
				return Store.s(e.getAsJsonObject(), key);
			}
		}
		return "";
	}

	private static boolean contains(JsonArray list, String value) {
		for (JsonElement e : list) {
			if (value.equals(e.getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** Sorts by a member, numbers as numbers. */
	private static void sort(List<JsonObject> rows, final String key, boolean descending) {
		Comparator<JsonObject> by = new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				String a = Store.s(x, key), b = Store.s(y, key);
				try {
					return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
				} catch (NumberFormatException e) {
					return a.compareToIgnoreCase(b);
				}
			}
		};
		Collections.sort(rows, descending ? Collections.reverseOrder(by) : by);
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "true" / "false" of a form as the stored "1" / "0". */
	private static String flag(String value) {
		return Boolean.parseBoolean(value) ? "1" : "0";
	}

	private static JsonObject ok(String msg) {
		JsonObject o = Req.ok();
		o.addProperty("msg", msg);
		return o;
	}
}
