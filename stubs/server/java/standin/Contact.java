/*
 * Stand-in for the groupware server's address-book endpoints (contact/RequestManager and the contact
 * picker): the organization tree and its members come from the seed's departments and accounts;
 * personal address books, their contacts and groups are stored items. Trees, lists, searches and
 * views are read from what is stored; writes, copies, moves and deletes change it.
 *
 * Stored items: "addrbook_folder" (a book) {id, owner, name, up (parent book or ""), is_use,
 * is_share "0"/"1", ment, share_list "2_cn_userno:chown, 1_cn_deptno:chown"}; "addrbook" (a
 * contact) {id, atype (its book), cateno (its group), username, comname, deptname, posname, memo,
 * email/phone/address/homepage/day [{type, value}], photo/card (stored file ids), photoname,
 * cardname}; "addrbook_group" {id, folder, name}; "addrbook_sync" {owner, gubun}. A share's chown:
 * 1 read, 2 read and write, 3 +delete, 4 +edit, 5 all (the owner).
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
		Router.Handler list = new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				list(req, store, a);
			}
		};
		r.on("/gw/m.php?do=addrbook_list", list);
		r.on("/gw/m.php?do=addrbook_olist", list);
		r.on("/gw/m.php?do=addrbook_view", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				view(req, store);
			}
		});
		r.on("/gw/m.php?do=addrbook_oview", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				memberView(req, store);
			}
		});
		r.on("/gw/m.php?do=common_image&type=addrbook", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				image(req, store);
			}
		});
		r.on("/gw/m.php?do=addrbook_photo", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				photo(req, store);
			}
		});
		r.on("/gw/m.php?do=addrbook_del", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				delete(req, store);
			}
		});
		r.on("/gw/m.php?do=addrbook_common&mode=category", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonArray data = new JsonArray();
				for (JsonObject g : store.items(GROUPS)) {
					if (Store.s(g, "folder").equals(req.str("atype"))) {
						JsonObject o = new JsonObject();
						o.addProperty("seqno", Store.s(g, "id"));
						o.addProperty("name", Store.s(g, "name"));
						data.add(o);
					}
				}
				JsonObject o = Req.ok();
				o.add("data", data);
				req.json(o);
			}
		});
		r.on("/gw/m.php?do=addrbook_write", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				write(req, store);
			}
		});
		r.on("/ngw/addrbook/contact/folder", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				moveTargets(req, store, a);
			}
		});
		Router.Handler copyMove = new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				copyMove(req, store, a, req.path().replaceAll("/$", ""));
			}
		};
		r.on("/ngw/addrbook/contact/copy", copyMove);
		r.on("/ngw/addrbook/contact/move", copyMove);
		r.on("/ngw/addrbook/group/move", copyMove);
		r.on("/ngw/addrbook/tree/index/type/my/folder/my_1", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject o = Req.ok();
				o.add("rows", settingRows(store, a, ""));
				req.json(o);
			}
		});
		r.on("GET", "/ngw/addrbook/folder/get/*", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				folderDetail(req, store, req.path().substring("/ngw/addrbook/folder/get/".length()));
			}
		});
		r.on("/ngw/addrbook/folder/add", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				saveFolder(req, store);
				updated.set(Math.max(updated.get() + 1, System.currentTimeMillis() / 1000));
			}
		});
		r.on("/ngw/addrbook/folder/delete/*", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				deleteFolder(req, store, req.path().substring("/ngw/addrbook/folder/delete/".length()));
				updated.set(Math.max(updated.get() + 1, System.currentTimeMillis() / 1000));
			}
		});
		r.on("/gw/m.php?do=common_mobile&act=addrbook", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				sync(req, store, a);
			}
		});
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
		o.addProperty("folder", "g" + unit);
		o.addProperty("stype", "g" + unit);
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

	/** A member: "cn_department_no" is its id (the expense forms read the cn and the number from it). */
	static JsonObject userNode(Store store, Store.Account u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", u.cn + "_" + u.dept + "_" + u.no);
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
			o.addProperty("stype", Store.s(f, "id"));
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
	private static void list(Req req, Store store, Store.Account a) throws Exception {
		String folder = req.str("atype");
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

	// ---- a contact: view, photo, delete, write ----

	private static final String[][] LABELS = {
			{ "email", "Work", "Home", "Other" },
			{ "phone", "Mobile", "Work", "Home", "Fax", "Other" },
			{ "address", "Work", "Home", "Other" },
			{ "homepage", "Work", "Home", "Blog", "Other" },
			{ "day", "Birthday", "Anniversary", "Other" } };

	/** A readable contact of a book (atype) and the user's right on that book, or a failure sent. */
	private static JsonObject contact(Req req, Store store, String atype, String seqno, int need) throws Exception {
		Store.Account a = req.user();
		JsonObject c = store.find(CONTACTS, seqno);
		if (a == null || c == null || !Store.s(c, "atype").equals(atype)) {
			req.json(Req.fail(a == null ? "Not signed in." : "No such contact."));
			return null;
		}
		int right = right(store.find(FOLDERS, atype), a);
		if (right < need || (need == 3 && right == 4)) {
			req.json(Req.fail(right == 0 ? "You cannot read this address book." : "You have no right to do this."));
			return null;
		}
		return c;
	}

	private static void view(Req req, Store store) throws Exception {
		String atype = req.str("atype");
		JsonObject c = contact(req, store, atype, req.str("seqno"), 1);
		if (c == null) {
			return;
		}
		int right = right(store.find(FOLDERS, atype), req.user());
		JsonObject body = new JsonObject();
		for (String k : new String[] { "username", "comname", "deptname", "posname", "memo", "photoname", "cardname" }) {
			body.addProperty(k, Store.s(c, k));
		}
		for (String[] kind : LABELS) {
			JsonArray rows = new JsonArray();
			if (c.has(kind[0])) {
				for (JsonElement e : c.getAsJsonArray(kind[0])) {
					int type = parseInt(Store.s(e.getAsJsonObject(), "type"), 0);
					JsonObject row = new JsonObject();
					row.addProperty("title", type + 1 < kind.length ? kind[type + 1] : "");
					row.addProperty("fvalue", Store.s(e.getAsJsonObject(), "value"));
					row.addProperty("ftype", Integer.toString(type + 1));
					rows.add(row);
				}
			}
			body.add(kind[0].equals("day") ? "days" : kind[0], rows);
		}
		JsonObject at = new JsonObject();
		at.addProperty("foldername", Store.s(store.find(FOLDERS, atype), "name"));
		at.addProperty("iswrite", right >= 2);
		at.addProperty("isedit", right >= 4);
		at.addProperty("isdel", right == 3 || right == 5);
		at.addProperty("isadmin", right == 5);
		JsonObject o = Req.ok();
		o.add("attributes", at);
		o.add("body", body);
		req.json(o);
	}

	/** A member of the organization (seqno "cn_userno"), read-only. */
	private static void memberView(Req req, Store store) throws Exception {
		Store.Account u = null;
		for (Store.Account x : store.accounts()) {
			u = req.str("seqno").equals(x.cn + "_" + x.no) ? x : u;
		}
		if (req.user() == null || u == null) {
			req.json(Req.fail(req.user() == null ? "Not signed in." : "No such member."));
			return;
		}
		JsonObject body = new JsonObject();
		body.addProperty("username", u.name);
		body.addProperty("comname", Store.s(store.seed().getAsJsonObject("organization"), "name"));
		body.addProperty("deptname", deptName(store, u.dept));
		body.addProperty("posname", u.position);
		body.addProperty("userno", u.no);
		body.addProperty("cn", u.cn);
		body.add("email", rows("Work", u.email));
		body.add("phone", rows("Mobile", Store.s(u.raw, "phone")));
		JsonObject at = new JsonObject();
		at.addProperty("foldername", deptName(store, u.dept));
		at.addProperty("cn", u.cn);
		at.addProperty("userno", u.no);
		JsonObject o = Req.ok();
		o.add("attributes", at);
		o.add("body", body);
		req.json(o);
	}

	private static JsonArray rows(String title, String value) {
		JsonArray rows = new JsonArray();
		if (!value.isEmpty()) {
			JsonObject row = new JsonObject();
			row.addProperty("title", title);
			row.addProperty("fvalue", value);
			row.addProperty("ftype", "1");
			rows.add(row);
		}
		return rows;
	}

	/** The photo or name card (file) of a contact of a book the user reads. */
	private static void image(Req req, Store store) throws Exception {
		Store.Account a = req.user();
		String file = req.str("file");
		for (JsonObject c : store.items(CONTACTS)) {
			if (a != null && !file.isEmpty() && Store.s(c, "atype").equals(req.str("atype"))
					&& right(store.find(FOLDERS, req.str("atype")), a) > 0) {
				Store.StoredFile f = store.file(file.equals(Store.s(c, "photoname")) ? Store.s(c, "photo")
						: file.equals(Store.s(c, "cardname")) ? Store.s(c, "card") : null);
				if (f != null) {
					req.file(f.contentType, f.data, f.name);
					return;
				}
			}
		}
		req.status(404).text("No such image.");
	}

	/** Replaces a contact's photo or name card (needs the right to edit). */
	private static void photo(Req req, Store store) throws Exception {
		JsonObject c = contact(req, store, req.str("atype"), req.str("seqno"), 4);
		if (c == null) {
			return;
		}
		boolean photo = req.query("photo") != null;
		Req.Part p = null;
		for (Req.Part x : req.files()) {
			p = x.name.equals(photo ? "photo" : "vcard") ? x : p;
		}
		if (p == null) {
			req.json(Req.fail("No image was sent."));
			return;
		}
		keepImage(store, store.find(CONTACTS, Store.s(c, "id")), req.user(), photo, p);
		req.json(Req.ok());
	}

	private static void keepImage(Store store, JsonObject c, Store.Account a, boolean photo, Req.Part p)
			throws Exception {
		String name = java.net.URLDecoder.decode(p.filename, "UTF-8");
		Store.StoredFile f = store.addFile("addrbook_" + Store.s(c, "id"), a.id, name, p.contentType, p.params, p.data);
		c.addProperty(photo ? "photo" : "card", f.id);
		c.addProperty(photo ? "photoname" : "cardname", name);
	}

	private static void delete(Req req, Store store) throws Exception {
		JsonObject c = contact(req, store, req.str("atype"), req.str("addrseq"), 3);
		if (c != null) {
			store.remove(CONTACTS, Store.s(c, "id"));
			req.json(Req.ok());
		}
	}

	/** A new contact in a book (right to write), or mode=edit of one (right to edit); a name is required. */
	private static void write(Req req, Store store) throws Exception {
		Store.Account a = req.user();
		String atype = req.str("atype");
		boolean edit = "edit".equals(req.query("mode"));
		JsonObject c = edit ? contact(req, store, atype, req.str("seqno"), 4) : new JsonObject();
		if (c == null) {
			return;
		}
		if (!edit && (a == null || right(store.find(FOLDERS, atype), a) < 2)) {
			req.json(Req.fail(a == null ? "Not signed in." : "You cannot write in this address book."));
			return;
		}
		if (req.str("username").trim().isEmpty()) {
			req.json(Req.fail("Enter a name."));
			return;
		}
		c = edit ? store.find(CONTACTS, Store.s(c, "id")) : c;
		c.addProperty("atype", atype);
		for (String k : new String[] { "cateno", "username", "comname", "deptname", "posname", "memo" }) {
			c.addProperty(k, req.str(k));
		}
		for (String[] kind : LABELS) {
			JsonArray rows = new JsonArray();
			for (int i = 1; req.param(kind[0] + "_" + i) != null; i++) {
				JsonObject row = new JsonObject();
				row.addProperty("type", req.str(kind[0] + "_type_" + i));
				row.addProperty("value", req.str(kind[0] + "_" + i));
				rows.add(row);
			}
			c.add(kind[0], rows);
		}
		if (!edit) {
			store.add(CONTACTS, c);
		}
		for (Req.Part p : req.files()) {
			keepImage(store, c, a, p.name.equals("photo"), p);
		}
		JsonObject o = Req.ok();
		o.addProperty("msg", "Saved.");
		req.json(o);
	}

	// ---- copy and move ----

	/** The books the user may copy or move contacts into, and the groups of the listed book. */
	private static void moveTargets(Req req, Store store, Store.Account a) throws Exception {
		String id = req.str("id");
		JsonArray folders = new JsonArray();
		for (JsonObject f : store.items(FOLDERS)) {
			if (right(f, a) >= 2 && !Store.s(f, "id").equals(id)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", Store.s(f, "id"));
				o.addProperty("name", Store.s(f, "name"));
				o.addProperty("ment", Store.s(f, "ment"));
				folders.add(o);
			}
		}
		JsonArray groups = new JsonArray();
		JsonObject book = store.find(FOLDERS, id);
		Store.Account owner = book == null ? null : store.account(Store.s(book, "owner"));
		for (JsonObject g : store.items(GROUPS)) {
			if (owner != null && Store.s(g, "folder").equals(id)) {
				JsonObject o = new JsonObject();
				o.addProperty("grpseq", Store.s(g, "id"));
				o.addProperty("ucn", owner.cn);
				o.addProperty("fldseq", id);
				o.addProperty("name", Store.s(g, "name"));
				o.addProperty("ment", "");
				groups.add(o);
			}
		}
		JsonObject o = Req.ok();
		o.add("folder", folders);
		o.add("group", groups);
		req.json(o);
	}

	/**
	 * contact/copy (a book's contacts or organization members into the book "new"), contact/move
	 * (needs the rights to edit and delete in the source) and group/move (group "ucn_grpseq").
	 */
	private static void copyMove(Req req, Store store, Store.Account a, String path) throws Exception {
		String from = req.str("id");
		int source = from.startsWith("g") ? 1 : right(store.find(FOLDERS, from), a);
		boolean group = path.endsWith("group/move");
		String to = group ? from : req.str("new");
		String grpseq = req.str("group").substring(req.str("group").lastIndexOf('_') + 1);
		JsonObject g = store.find(GROUPS, grpseq);
		if (source == 0 || (path.endsWith("contact/move") ? source != 5 : group && source < 4)) {
			req.json(Req.fail("You have no right to do this."));
			return;
		}
		if (group ? g == null || !Store.s(g, "folder").equals(from) : right(store.find(FOLDERS, to), a) < 2) {
			req.json(Req.fail(group ? "No such group." : "You cannot write in this address book."));
			return;
		}
		for (String seqno : req.str("seqno").split(",")) {
			JsonObject c = store.find(CONTACTS, seqno.trim());
			if (from.startsWith("g")) {
				for (Store.Account u : store.accounts()) {
					if (u.no.equals(seqno.trim()) && ("g" + u.dept).equals(from)) {
						JsonObject n = new JsonObject();
						n.addProperty("atype", to);
						n.addProperty("username", u.name);
						n.addProperty("comname", Store.s(store.seed().getAsJsonObject("organization"), "name"));
						n.addProperty("deptname", deptName(store, u.dept));
						n.addProperty("posname", u.position);
						n.add("email", valueRows(u.email));
						n.add("phone", valueRows(Store.s(u.raw, "phone")));
						store.add(CONTACTS, n);
					}
				}
			} else if (c != null && Store.s(c, "atype").equals(from)) {
				if (group) {
					c.addProperty("cateno", grpseq);
				} else if (path.endsWith("copy")) {
					JsonObject n = c.deepCopy();
					n.remove("id");
					n.addProperty("atype", to);
					n.addProperty("cateno", "");
					store.add(CONTACTS, n);
				} else {
					c.addProperty("atype", to);
					c.addProperty("cateno", "");
				}
			}
		}
		req.json(Req.ok());
	}

	private static JsonArray valueRows(String value) {
		JsonArray rows = new JsonArray();
		JsonObject row = new JsonObject();
		row.addProperty("type", "0");
		row.addProperty("value", value);
		rows.add(row);
		return rows;
	}

	// ---- the user's books: settings ----

	/** The user's own books under a parent, as the folder-setting tree ({fldseq, text, children}). */
	private static JsonArray settingRows(Store store, Store.Account a, String up) {
		JsonArray rows = new JsonArray();
		for (JsonObject f : store.items(FOLDERS)) {
			if (Store.s(f, "owner").equals(a.id) && Store.s(f, "up").equals(up)) {
				JsonObject o = new JsonObject();
				JsonArray children = settingRows(store, a, Store.s(f, "id"));
				o.addProperty("fldseq", Store.s(f, "id"));
				o.addProperty("text", Store.s(f, "name"));
				o.addProperty("name", Store.s(f, "name"));
				o.addProperty("title", Store.s(f, "ment"));
				o.addProperty("leaf", children.size() == 0);
				o.add("children", children);
				rows.add(o);
			}
		}
		return rows;
	}

	private static JsonObject ownFolder(Req req, Store store, String id) throws Exception {
		Store.Account a = req.user();
		JsonObject f = store.find(FOLDERS, id);
		if (a == null || f == null || !Store.s(f, "owner").equals(a.id)) {
			req.json(Req.fail(a == null ? "Not signed in." : "No such address book."));
			return null;
		}
		return f;
	}

	private static void folderDetail(Req req, Store store, String id) throws Exception {
		JsonObject f = ownFolder(req, store, id);
		if (f == null) {
			return;
		}
		JsonObject d = new JsonObject();
		d.addProperty("fldseq", id);
		d.addProperty("cn", req.user().cn);
		d.addProperty("userid", req.user().id);
		d.addProperty("name", Store.s(f, "name"));
		d.addProperty("ment", Store.s(f, "ment"));
		d.addProperty("up", Store.s(f, "up"));
		d.addProperty("up_name", Store.s(store.find(FOLDERS, Store.s(f, "up")), "name"));
		d.addProperty("isuse", parseInt(Store.s(f, "is_use"), 0));
		d.addProperty("share", parseInt(Store.s(f, "is_share"), 0));
		JsonArray share = new JsonArray();
		for (String entry : Store.s(f, "share_list").split(",")) {
			String[] kv = entry.trim().split(":");
			String[] who = kv[0].split("_");
			if (who.length == 3) {
				JsonObject e = new JsonObject();
				e.addProperty("type", parseInt(who[0], 2));
				e.addProperty("cn", who[1]);
				e.addProperty("no", who[2]);
				String name = deptName(store, who[2]);
				for (Store.Account u : store.accounts()) {
					name = who[0].equals("2") && u.no.equals(who[2]) ? u.name : name;
				}
				e.addProperty("name", name);
				e.addProperty("chown", kv.length > 1 ? parseInt(kv[1], 1) : 1);
				share.add(e);
			}
		}
		d.add("share_list", share);
		JsonObject o = Req.ok();
		o.add("rows", d);
		req.json(o);
	}

	/** Adds a book (no folder_no) or changes one of the user's own; a name is required. */
	private static void saveFolder(Req req, Store store) throws Exception {
		Store.Account a = req.user();
		String no = req.param("folder_no");
		JsonObject f = no == null ? new JsonObject() : ownFolder(req, store, no);
		if (a == null || f == null) {
			if (a == null) {
				req.json(Req.fail("Not signed in."));
			}
			return;
		}
		String up = req.str("folder_up");
		if (req.str("folder_name").trim().isEmpty()) {
			req.json(Req.fail("Enter a folder name."));
			return;
		}
		if (!up.isEmpty() && (ownFolder(req, store, up) == null || up.equals(no))) {
			if (up.equals(no)) {
				req.json(Req.fail("A folder cannot be its own parent."));
			}
			return;
		}
		f.addProperty("owner", a.id);
		f.addProperty("name", req.str("folder_name").trim());
		f.addProperty("up", up);
		f.addProperty("is_use", req.str("is_use"));
		f.addProperty("is_share", req.str("is_share"));
		f.addProperty("ment", req.str("folder_ment"));
		f.addProperty("share_list", "1".equals(req.str("is_share")) ? req.str("share_list") : "");
		if (no == null) {
			store.add(FOLDERS, f);
		}
		JsonObject o = Req.ok();
		o.addProperty("fldseq", Store.s(f, "id"));
		req.json(o);
	}

	/** Deletes one of the user's own books with its sub-books, their contacts and groups. */
	private static void deleteFolder(Req req, Store store, String id) throws Exception {
		if (ownFolder(req, store, id) == null) {
			return;
		}
		store.remove(FOLDERS, id);
		for (boolean again = true; again;) {
			again = false;
			for (JsonObject f : store.items(FOLDERS)) {
				if (!Store.s(f, "up").isEmpty() && store.find(FOLDERS, Store.s(f, "up")) == null) {
					again |= store.remove(FOLDERS, Store.s(f, "id"));
				}
			}
		}
		for (String module : new String[] { CONTACTS, GROUPS }) {
			for (JsonObject c : store.items(module)) {
				if (store.find(FOLDERS, Store.s(c, module.equals(CONTACTS) ? "atype" : "folder")) == null) {
					store.remove(module, Store.s(c, "id"));
				}
			}
		}
		req.json(Req.ok());
	}

	// ---- books chosen for device sync ----

	/** The books (stype: a book's number, or "g" + department) the user syncs; mode=config saves "gubun". */
	private static void sync(Req req, Store store, Store.Account a) throws Exception {
		JsonObject kept = null;
		for (JsonObject o : store.items("addrbook_sync")) {
			kept = Store.s(o, "owner").equals(a.id) ? o : kept;
		}
		if ("config".equals(req.query("mode"))) {
			if (kept == null) {
				JsonObject o = new JsonObject();
				o.addProperty("owner", a.id);
				kept = store.add("addrbook_sync", o);
			}
			store.find("addrbook_sync", Store.s(kept, "id")).addProperty("gubun", req.str("gubun"));
			req.json(Req.ok());
			return;
		}
		JsonArray data = new JsonArray();
		for (String stype : Store.s(kept, "gubun").split(",")) {
			JsonObject f = store.find(FOLDERS, stype);
			String label = stype.startsWith("g") ? deptName(store, stype.substring(1)) : right(f, a) > 0 ? Store.s(f, "name") : "";
			if (!label.isEmpty()) {
				JsonObject o = new JsonObject();
				o.addProperty("index", stype);
				o.addProperty("value", label);
				data.add(o);
			}
		}
		JsonObject o = Req.ok();
		o.add("data", data);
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
