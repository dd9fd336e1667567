/*
 * Stand-in for the groupware server's address-book endpoints (contact/RequestManager and the contact
 * picker): the organization tree and its members come from the seed's departments and accounts;
 * personal address books ("addrbook_folder", shared through a share list "2_cn_userno:chown" or
 * "1_cn_deptno:chown"), their contacts ("addrbook") and groups ("addrbook_group") are stored items.
 * Trees, lists, searches and views are read from what is stored; writes, copies, moves and deletes
 * change it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

final class Contact {
	static final String FOLDERS = "addrbook_folder";
	static final String CONTACTS = "addrbook";
	static final String GROUPS = "addrbook_group";
	private static final int PER_PAGE = 15;

	private Contact() {
	}

	static void register(Router r, final Store store) {
		// when the organization or the books last changed (the picker drops its cached tree when it moves)
		final AtomicLong updated = new AtomicLong(System.currentTimeMillis() / 1000);
		r.on("/gw/m.php?do=addrbook_last", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject o = new JsonObject();
				o.addProperty("ok", req.user() == null ? 0 : 1);
				o.addProperty("updated", updated.get());
				req.json(o);
			}
		});
		r.on("/gw/m.php?do=addrbook_tree", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.Account a = req.user();
				req.json(a == null ? new JsonArray() : tree(store, a, req.str("cate"), req.str("id")));
			}
		});
		r.on("/gw/?do=addrbook_tree", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.Account a = req.user();
				req.json(a == null ? new JsonArray()
						: search(store, a, req.str("cate"), req.str("field"), req.str("keyword").trim().toLowerCase()));
			}
		});
		Router.Handler list = new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				list(req, store);
			}
		};
		r.on("/gw/m.php?do=addrbook_list", list);
		r.on("/gw/m.php?do=addrbook_olist", list);
	}

	// ---- the tree ----

	/** The root (sections by cate: p personal, s shared, c organization) or the children of a node. */
	static JsonArray tree(Store store, Store.Account a, String cate, String id) {
		JsonArray out = new JsonArray();
		if (id.isEmpty() || id.equals("0")) {
			if (cate.contains("p")) {
				out.add(section("Personal", folderNodes(store, a, "", false)));
			}
			if (cate.contains("s")) {
				out.add(section("Shared", folderNodes(store, a, null, true)));
			}
			if (cate.contains("c")) {
				JsonObject org = store.seed().getAsJsonObject("organization");
				JsonArray company = new JsonArray();
				company.add(orgNode(store, a.cn, Store.s(org, "id"), Store.s(org, "name")));
				out.add(section("Organization", company));
			}
		} else if (id.startsWith("g")) {
			String unit = id.substring(1);
			for (JsonElement e : store.departments()) {
				JsonObject d = e.getAsJsonObject();
				if (Store.s(d, "parent").equals(unit)) {
					out.add(orgNode(store, a.cn, Store.s(d, "id"), Store.s(d, "name")));
				}
			}
			for (Store.Account u : store.accounts()) {
				if (u.dept.equals(unit)) {
					out.add(userNode(store, u));
				}
			}
		} else if (id.startsWith("f")) {
			out = folderNodes(store, a, id.substring(1), false);
		}
		return out;
	}

	private static JsonObject section(String text, JsonArray children) {
		JsonObject o = new JsonObject();
		o.addProperty("text", text);
		o.add("attributes", new JsonObject());
		o.add("children", children);
		return o;
	}

	/** A department (or the company): "g" + its number is its id and folder. */
	private static JsonObject orgNode(Store store, String cn, String unit, String name) {
		boolean children = false;
		for (JsonElement e : store.departments()) {
			children |= Store.s(e.getAsJsonObject(), "parent").equals(unit);
		}
		for (Store.Account u : store.accounts()) {
			children |= u.dept.equals(unit);
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", "g" + unit);
		o.addProperty("text", name);
		o.addProperty("haschild", children);
		o.addProperty("leaf", !children);
		JsonObject at = new JsonObject();
		at.addProperty("type", "org");
		at.addProperty("cn", cn);
		at.addProperty("groupno", unit);
		at.addProperty("groupname", name);
		at.addProperty("folder", "g" + unit);
		o.add("attributes", at);
		return o;
	}

	static JsonObject userNode(Store store, Store.Account u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", "u" + u.no);
		o.addProperty("text", u.name);
		o.addProperty("leaf", true);
		o.addProperty("photo", Store.s(u.raw, "photo"));
		JsonObject at = new JsonObject();
		at.addProperty("type", "user");
		at.addProperty("cn", u.cn);
		at.addProperty("userno", u.no);
		at.addProperty("groupno", u.dept);
		at.addProperty("groupname", deptName(store, u.dept));
		at.addProperty("username", u.name);
		at.addProperty("position", u.position);
		at.addProperty("email", u.email);
		at.addProperty("folder", "g" + u.dept);
		o.add("attributes", at);
		return o;
	}

	/** A personal contact as a tree row (search results). */
	private static JsonObject contactNode(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", "a" + Store.s(c, "id"));
		o.addProperty("text", Store.s(c, "username"));
		o.addProperty("addrno", Store.s(c, "id"));
		o.addProperty("atype", Store.s(c, "atype"));
		o.addProperty("folder", Store.s(c, "atype"));
		o.addProperty("leaf", true);
		JsonObject at = new JsonObject();
		at.addProperty("type", "user");
		at.addProperty("cn", "");
		at.addProperty("groupno", "");
		at.addProperty("email", first(c, "email"));
		at.addProperty("folder", Store.s(c, "atype"));
		o.add("attributes", at);
		return o;
	}

	/** The user's own folders under a parent ("" = top), or (shared) the others' folders shared with the user. */
	private static JsonArray folderNodes(Store store, Store.Account a, String up, boolean shared) {
		JsonArray out = new JsonArray();
		for (JsonObject f : store.items(FOLDERS)) {
			boolean mine = Store.s(f, "owner").equals(a.id);
			if (shared ? mine || chown(f, a) == 0 : !mine || !Store.s(f, "up").equals(up)) {
				continue;
			}
			boolean sub = false;
			for (JsonObject g : store.items(FOLDERS)) {
				sub |= !shared && Store.s(g, "up").equals(Store.s(f, "id"));
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", "f" + Store.s(f, "id"));
			Store.Account owner = store.account(Store.s(f, "owner"));
			o.addProperty("text", Store.s(f, "name") + (shared && owner != null ? " (" + owner.name + ")" : ""));
			o.addProperty("atype", Store.s(f, "id"));
			o.addProperty("folder", Store.s(f, "id"));
			o.addProperty("haschild", sub);
			o.addProperty("leaf", !sub);
			JsonObject at = new JsonObject();
			at.addProperty("top", up != null && up.isEmpty());
			at.addProperty("share", shared);
			at.addProperty("folder", Store.s(f, "id"));
			o.add("attributes", at);
			out.add(o);
		}
		return out;
	}

	// ---- search ----

	/** Members and readable contacts whose name, department or email (field) holds the keyword. */
	static JsonArray search(Store store, Store.Account a, String cate, String field, String keyword) {
		JsonArray out = new JsonArray();
		if (keyword.isEmpty()) {
			return out;
		}
		JsonArray people = new JsonArray();
		if (cate.contains("c")) {
			for (Store.Account u : store.accounts()) {
				String v = field.equals("email") ? u.email : field.equals("dept") ? deptName(store, u.dept) : u.name;
				if (v.toLowerCase().contains(keyword)) {
					people.add(userNode(store, u));
				}
			}
		}
		if (people.size() > 0) {
			out.add(section("Organization", people));
		}
		JsonArray contacts = new JsonArray();
		for (JsonObject c : store.items(CONTACTS)) {
			JsonObject f = store.find(FOLDERS, Store.s(c, "atype"));
			boolean mine = f != null && Store.s(f, "owner").equals(a.id);
			if (f == null || !(mine ? cate.contains("p") : cate.contains("s") && chown(f, a) > 0)) {
				continue;
			}
			String v = field.equals("email") ? first(c, "email") : field.equals("dept") ? Store.s(c, "deptname")
					: Store.s(c, "username");
			if (v.toLowerCase().contains(keyword)) {
				contacts.add(contactNode(c));
			}
		}
		if (contacts.size() > 0) {
			out.add(section("Address book", contacts));
		}
		return out;
	}

	// ---- lists ----

	/** One page of a folder ("g" + department: its members; else a book's contacts), 15 rows a page. */
	private static void list(Req req, Store store) throws Exception {
		Store.Account a = req.user();
		String folder = req.str("atype");
		if (a == null) {
			req.json(Req.fail("Not signed in."));
			return;
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		JsonObject at = new JsonObject();
		if (folder.startsWith("g")) {
			String unit = folder.substring(1);
			for (Store.Account u : store.accounts()) {
				if (u.dept.equals(unit)) {
					JsonObject row = new JsonObject();
					row.addProperty("addrno", u.no);
					row.addProperty("name", u.name);
					row.addProperty("email", u.email);
					row.addProperty("phone", Store.s(u.raw, "phone"));
					row.addProperty("group", deptName(store, u.dept));
					row.addProperty("cn", u.cn);
					row.addProperty("userno", u.no);
					row.addProperty("photo", Store.s(u.raw, "photo"));
					rows.add(row);
				}
			}
			at.addProperty("foldername", deptName(store, unit));
		} else {
			JsonObject f = store.find(FOLDERS, folder);
			int chown = right(f, a);
			if (chown == 0) {
				req.json(Req.fail("You cannot read this address book."));
				return;
			}
			for (JsonObject c : store.items(CONTACTS)) {
				if (Store.s(c, "atype").equals(folder)) {
					JsonObject row = new JsonObject();
					row.addProperty("addrno", Store.s(c, "id"));
					row.addProperty("name", Store.s(c, "username"));
					row.addProperty("email", first(c, "email"));
					row.addProperty("phone", first(c, "phone"));
					row.addProperty("group", Store.s(c, "comname"));
					row.addProperty("photo", Store.s(c, "photo"));
					rows.add(row);
				}
			}
			at.addProperty("foldername", Store.s(f, "name"));
			at.addProperty("iswrite", chown >= 2);
			at.addProperty("isedit", chown >= 4);
			at.addProperty("isdel", chown == 3 || chown == 5);
			at.addProperty("isadmin", chown == 5);
		}
		at.addProperty("folder", folder);
		int page = Math.max(1, parseInt(req.str("page"), 1));
		JsonArray pageRows = new JsonArray();
		for (int i = (page - 1) * PER_PAGE; i < rows.size() && i < page * PER_PAGE; i++) {
			JsonObject row = rows.get(i);
			row.addProperty("folder", folder);
			row.addProperty("atype", folder);
			pageRows.add(row);
		}
		JsonObject o = Req.ok();
		o.addProperty("total", rows.size());
		o.addProperty("pages", (rows.size() + PER_PAGE - 1) / PER_PAGE);
		o.addProperty("page", page);
		o.add("rows", pageRows);
		o.add("attributes", at);
		req.json(o);
	}

	// ---- helpers ----

	/**
	 * The user's right on a folder (the share picker's levels): 0 none, 1 read, 2 read and write,
	 * 3 and delete, 4 and edit, 5 all (its owner).
	 */
	static int right(JsonObject folder, Store.Account a) {
		return folder == null ? 0 : Store.s(folder, "owner").equals(a.id) ? 5 : chown(folder, a);
	}

	/** The right a share list gives the user on another's folder: 0 none, else the chown given. */
	static int chown(JsonObject folder, Store.Account a) {
		if (!Store.s(folder, "is_share").equals("1")) {
			return 0;
		}
		int best = 0;
		for (String entry : Store.s(folder, "share_list").split(",")) {
			String[] kv = entry.trim().split(":");
			if (kv[0].equals("2_" + a.cn + "_" + a.no) || kv[0].equals("1_" + a.cn + "_" + a.dept)) {
				best = Math.max(best, kv.length > 1 ? parseInt(kv[1], 1) : 1);
			}
		}
		return best;
	}

	static String deptName(Store store, String id) {
		for (JsonElement e : store.departments()) {
			if (Store.s(e.getAsJsonObject(), "id").equals(id)) {
				return Store.s(e.getAsJsonObject(), "name");
			}
		}
		JsonObject org = store.seed().getAsJsonObject("organization");
		return Store.s(org, "id").equals(id) ? Store.s(org, "name") : "";
	}

	/** The first value of a contact's rows (email, phone ...), or "". */
	static String first(JsonObject c, String rows) {
		JsonArray a = c.has(rows) && c.get(rows).isJsonArray() ? c.getAsJsonArray(rows) : null;
		return a == null || a.size() == 0 ? "" : Store.s(a.get(0).getAsJsonObject(), "value");
	}

	static int parseInt(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
