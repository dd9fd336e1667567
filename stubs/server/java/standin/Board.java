/*
 * Stand-in for the groupware server's board endpoints (the paths of board/RequestManager): the folder
 * tree with unread/total counts per user, post lists with search, sort and pages, posts written with
 * their uploaded files (multipart), read (counted per user for the read history; a secret or secure
 * post only with the brd_session its password gave), deleted, commented (add, reply, edit, delete),
 * their files downloaded, copied into the root of the user's web disk or removed; my folders
 * (create, edit with the share list "kind_cn_no:chown", delete) and their categories. Stored in items
 * "board_folder" (section o company, d department, p personal), "board" (posts) and "board_category".
 * A folder's btype is "h1_c<folder id>"; the list asks for it as "h<folder id>_1".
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

/**
 * Serves a message-board API over the shared Store: register first turns each seeded post's inline
 * {name, text} files into stored uploads, then adds an unread counter summed over the folders the
 * user may read, and maps each request path to a handler. Folder rights come from can and admin,
 * which look at a folder's section, owner, admins, writers and share list. The post lookup checks
 * that the post sits in the folder named by btype. For secret or secure posts, the view, delete,
 * read-history and comment paths also need the key that board_key returned to that user earlier.
 */
final class Board {
	static final String FOLDERS = "board_folder";
	static final String POSTS = "board";
	static final String CATEGORIES = "board_category";
	/** Share permissions (chown), as the permission picker's rows: none, read, write, delete, edit, all. */
	static final int READ = 1;
	static final int WRITE = 2;
	private static final String[] SECTIONS = { "o", "Company boards", "d", "Department boards", "s",
			"Shared boards", "p", "My boards" };

	private Board() {
	}

	static void register(Router r, final Store store) {
		// seeded files ({name, text}) become stored uploads of their post
		for (JsonObject seeded : store.items(POSTS)) {
			JsonObject p = store.find(POSTS, Store.s(seeded, "id"));
			JsonArray ids = new JsonArray();
			for (JsonElement e : p.getAsJsonArray("files")) {
				JsonObject f = e.getAsJsonObject();
				ids.add(store.addFile("board-" + Store.s(p, "id"), Store.s(p, "writer"), Store.s(f, "name"), "text/plain",
						null, Store.s(f, "text").getBytes(Req.UTF8)).id);
			}
			p.add("files", ids);
		}
		store.counter(POSTS, new Store.Counter() {
			@Override
			public int count(Store s, Store.Account user) {
				int n = 0;
				for (JsonObject f : s.items(FOLDERS)) {
					if (can(s, f, user, READ)) {
						n += unread(s, f, user);
					}
				}
				return n;
			}
		});
		r.on("/gw/m.php?do=board_tree", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				req.json(tree(store, a, req.param("id")));
			}
		});
		r.on("GET", "/ngw/board/board/index", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				list(req, store, a);
			}
		});
		r.on("/gw/m.php?do=board_common", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonArray data = new JsonArray();
				for (JsonObject c : categories(store, folderId(req.param("btype")))) {
					JsonObject o = new JsonObject();
					o.addProperty("seqno", Store.s(c, "id"));
					o.addProperty("name", Store.s(c, "name"));
					data.add(o);
				}
				JsonObject o = Req.ok();
				o.add("data", data);
				req.json(o);
			}
		});
		r.on("/gw/m.php?do=board_write", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				write(req, store, a);
			}
		});
		r.on("/gw/m.php?do=board_key", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				key(req, store);
			}
		});
		r.on("/gw/m.php?do=board_view", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				view(req, store);
			}
		});
		r.on("/gw/m.php?do=board_del", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject post = post(req, store, true);
				if (post == null) {
					return;
				}
				if (!mayChange(store, post, req.user(), 3)) {
					req.json(Req.fail("You may not delete this post."));
					return;
				}
				for (JsonElement f : post.getAsJsonArray("files")) {
					store.removeFile(f.getAsString());
				}
				store.remove(POSTS, Store.s(post, "id"));
			}
		});
		r.on("/gw/m.php?do=board_read", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject post = post(req, store, true);
				if (post == null) {
					return;
				}
				JsonArray data = new JsonArray();
				for (java.util.Map.Entry<String, JsonElement> e : post.getAsJsonObject("reads").entrySet()) {
					JsonObject o = new JsonObject();
					o.addProperty("username", name(store, e.getKey()));
					o.addProperty("regdate", Store.s(e.getValue().getAsJsonObject(), "date"));
					o.addProperty("nview", e.getValue().getAsJsonObject().get("count").getAsInt());
					data.add(o);
				}
				JsonObject o = Req.ok();
				o.add("data", data);
				req.json(o);
			}
		});
		r.on("/gw/m.php?do=board_reply", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				reply(req, store);
			}
		});
		r.on("/gw/m.php?do=board_down", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject post = post(req, store, false);
				if (post != null && hasFile(post, req.param("fileno"))) {
					Files.download(req, store, req.param("fileno"));
				} else if (post != null) {
					req.status(404).text("No such file.");
				}
			}
		});
		r.on("/gw/m.php?do=common_cloud&type=board", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.Account a = req.user();
				Store.StoredFile f = store.file(req.param("fileno"));
				JsonObject folder = a == null ? null : store.find(FOLDERS, folderId(req.param("btype")));
				if (f == null || folder == null || !can(store, folder, a, READ) || !f.uploadId.startsWith("board-")) {
					req.json(Req.fail("No such file."));
					return;
				}
				Files.toCloud(store, a, f.name, f.id);
			}
		});
		r.on("/gw/?do=board_file", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject post = post(req, store, false);
				if (post == null) {
					return;
				}
				if (!mayChange(store, post, req.user(), 4) || !hasFile(post, req.param("file"))) {
					req.json(Req.fail("You may not remove this file."));
					return;
				}
				JsonArray left = new JsonArray();
				for (JsonElement f : post.getAsJsonArray("files")) {
					if (!f.getAsString().equals(req.param("file"))) {
						left.add(f);
					}
				}
				post.add("files", left);
				store.removeFile(req.param("file"));
			}
		});
		folders(r, store);
	}

	/** My folders (settings), a folder's detail, save and delete, and a folder's categories. */
	private static void folders(Router r, final Store store) {
		r.on("GET", "/ngw/board/tree/index?type=my", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject o = Req.ok();
				o.add("rows", myFolders(store, a, "0"));
				req.json(o);
			}
		});
		r.on("GET", "/ngw/board/folder/get/*", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject f = myFolder(req, store, req.path().substring("/ngw/board/folder/get/".length()));
				if (f == null) {
					return;
				}
				JsonObject d = new JsonObject();
				d.addProperty("fldseq", Store.s(f, "id"));
				d.addProperty("name", Store.s(f, "name"));
				d.addProperty("ment", Store.s(f, "folder_ment"));
				d.addProperty("btype", Integer.parseInt(Store.s(f, "btype")));
				d.addProperty("isuse", f.get("is_use").getAsBoolean() ? 1 : 0);
				d.addProperty("share", f.has("is_share") && f.get("is_share").getAsBoolean() ? 1 : 0);
				d.addProperty("noname", f.has("noname") && f.get("noname").getAsBoolean() ? 1 : 0);
				d.addProperty("userid", Store.s(f, "owner"));
				d.addProperty("up", Store.s(f, "parent"));
				JsonObject up = store.find(FOLDERS, Store.s(f, "parent"));
				d.addProperty("up_name", up == null ? "" : Store.s(up, "name"));
				d.add("share_list", f.has("share_list") ? f.get("share_list") : new JsonArray());
				JsonObject o = Req.ok();
				o.add("rows", d);
				req.json(o);
			}
		});
		r.on("DELETE", "/ngw/board/folder/delete/*", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject f = myFolder(req, store, req.path().substring("/ngw/board/folder/delete/".length()));
				if (f == null) {
					return;
				}
				String id = Store.s(f, "id");
				for (JsonObject sub : store.items(FOLDERS)) {
					if (Store.s(sub, "parent").equals(id)) {
						req.json(Req.fail("Delete its sub-folders first."));
						return;
					}
				}
				for (JsonObject p : posts(store, id)) {
					for (JsonElement file : p.getAsJsonArray("files")) {
						store.removeFile(file.getAsString());
					}
					store.remove(POSTS, Store.s(p, "id"));
				}
				for (JsonObject c : categories(store, id)) {
					store.remove(CATEGORIES, Store.s(c, "id"));
				}
				store.remove(FOLDERS, id);
			}
		});
		r.on("POST", "/ngw/board/folder/save", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				saveFolder(req, store, a);
			}
		});
		r.on("GET", "/ngw/board/category/index?folder", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject f = myFolder(req, store, req.query("folder"));
				if (f == null) {
					return;
				}
				JsonArray rows = new JsonArray();
				for (JsonObject c : categories(store, Store.s(f, "id"))) {
					JsonObject o = new JsonObject();
					o.addProperty("catseq", Store.s(c, "id"));
					o.addProperty("name", Store.s(c, "name"));
					rows.add(o);
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("POST", "/ngw/board/category/save", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				JsonObject f = myFolder(req, store, req.param("folder"));
				if (f == null) {
					return;
				}
				String mode = req.str("mode");
				List<JsonObject> all = categories(store, Store.s(f, "id"));
				JsonObject c = mode.equals("add") ? null : store.find(CATEGORIES, req.param("catseq"));
				if (!mode.equals("add") && (c == null || !Store.s(c, "folder").equals(Store.s(f, "id")))) {
					req.json(Req.fail("No such category."));
				} else if (mode.equals("del")) {
					store.remove(CATEGORIES, Store.s(c, "id"));
				} else if (req.str("name").trim().isEmpty()) {
					req.json(Req.fail("Enter a category name."));
				} else if (mode.equals("add")) {
					c = new JsonObject();
					c.addProperty("folder", Store.s(f, "id"));
					c.addProperty("name", req.str("name").trim());
					c.addProperty("order", all.isEmpty() ? 1 : all.get(all.size() - 1).get("order").getAsInt() + 1);
					store.add(CATEGORIES, c);
				} else {
					c.addProperty("name", req.str("name").trim());
				}
			}
		});
	}

	/** A folder the signed-in user administers (own folders; admins for company ones), or null after a reply. */
	private static JsonObject myFolder(Req req, Store store, String id) throws Exception {
		Store.Account a = req.user();
		JsonObject f = a == null ? null : store.find(FOLDERS, id);
		if (f == null || !admin(f, a)) {
			req.json(Req.fail(a == null ? "Not signed in." : "No such folder of yours."));
			return null;
		}
		return f;
	}

	/** The user's own folders under a parent, each with its children, as the settings tree reads them. */
	private static JsonArray myFolders(Store store, Store.Account a, String parent) {
		JsonArray out = new JsonArray();
		for (JsonObject f : store.items(FOLDERS)) {
			if (a.id.equals(Store.s(f, "owner")) && Store.s(f, "parent").equals(parent)) {
				JsonArray children = myFolders(store, a, Store.s(f, "id"));
				JsonObject n = new JsonObject();
				n.addProperty("id", Store.s(f, "id"));
				n.addProperty("fldseq", Store.s(f, "id"));
				n.addProperty("text", Store.s(f, "name"));
				n.addProperty("name", Store.s(f, "name"));
				n.addProperty("haschild", children.size() > 0);
				n.addProperty("leaf", children.size() == 0);
				n.add("children", children);
				out.add(n);
			}
		}
		return out;
	}

	/** folder_no empty: a new own folder under folder_up; else that folder changed. */
	private static void saveFolder(Req req, Store store, Store.Account a) throws Exception {
		if (req.str("folder_name").trim().isEmpty()) {
			req.json(Req.fail("Enter a folder name."));
			return;
		}
		String parent = req.str("folder_up").isEmpty() ? "0" : req.str("folder_up");
		JsonObject up = store.find(FOLDERS, parent);
		if (!parent.equals("0") && (up == null || !a.id.equals(Store.s(up, "owner")))) {
			req.json(Req.fail("No such folder of yours."));
			return;
		}
		JsonObject f;
		if (req.str("folder_no").isEmpty()) {
			f = new JsonObject();
			f.addProperty("section", "p");
			f.addProperty("owner", a.id);
			store.add(FOLDERS, f);
		} else {
			f = myFolder(req, store, req.param("folder_no"));
			if (f == null) {
				return;
			}
			if (parent.equals(Store.s(f, "id"))) {
				req.json(Req.fail("A folder can't be its own parent."));
				return;
			}
		}
		boolean share = Boolean.parseBoolean(req.param("is_share"));
		f.addProperty("name", req.str("folder_name").trim());
		f.addProperty("parent", parent);
		f.addProperty("folder_ment", req.str("folder_ment"));
		f.addProperty("btype", req.str("btype").isEmpty() ? "1" : req.str("btype"));
		f.addProperty("is_use", Boolean.parseBoolean(req.param("is_use")));
		f.addProperty("is_share", share);
		f.addProperty("noname", Boolean.parseBoolean(req.param("noname")));
		JsonArray list = new JsonArray();
		// "kind_cn_no:chown, ..." (kind 1 a department, 2 a user)
		for (String entry : share ? req.str("share_list").split(",") : new String[0]) {
			String[] v = entry.trim().split("[_:]");
			if (v.length < 4) {
				continue;
			}
			JsonObject e = new JsonObject();
			e.addProperty("kind", v[0]);
			e.addProperty("cn", v[1]);
			e.addProperty("no", v[2]);
			e.addProperty("chown", Integer.parseInt(v[3]));
			e.addProperty("name", shareName(store, v[0], v[2]));
			list.add(e);
		}
		f.add("share_list", list);
		JsonObject o = Req.ok();
		o.addProperty("msg", "The folder was saved.");
		req.json(o);
	}

	private static String shareName(Store store, String kind, String no) {
		if ("1".equals(kind)) {
			for (JsonElement d : store.departments()) {
				if (Store.s(d.getAsJsonObject(), "id").equals(no)) {
					return Store.s(d.getAsJsonObject(), "name");
				}
			}
		}
		for (Store.Account acc : store.accounts()) {
			if (acc.no.equals(no)) {
				return acc.name;
			}
		}
		return no;
	}

	// ---- folders ----

	/** The post id in a seqno: the list's "<writer cn>_<id>" or the view's "<id>". */
	static String postId(String seqno) {
		return seqno == null ? null : seqno.substring(seqno.lastIndexOf('_') + 1);
	}

	/** The folder id in a btype ("h1_c5") or a list folder ("h5_1"). */
	static String folderId(String s) {
		if (s == null) {
			return "";
		}
		int c = s.indexOf("_c");
		if (c >= 0) {
			return s.substring(c + 2);
		}
		int u = s.indexOf('_');
		return u > 1 ? s.substring(1, u) : s;
	}

	/** The share_list entry of a personal folder that names the user or the user's department. */
	static int chown(JsonObject folder, Store.Account user) {
		int best = 0;
		if (folder.has("share_list")) {
			for (JsonElement e : folder.getAsJsonArray("share_list")) {
				JsonObject s = e.getAsJsonObject();
				boolean me = "1".equals(Store.s(s, "kind")) ? Store.s(s, "no").equals(user.dept)
						: Store.s(s, "no").equals(user.no);
				if (me) {
					best = Math.max(best, s.get("chown").getAsInt());
				}
			}
		}
		return best;
	}

	/**
	 * Whether the user may read (READ), write (WRITE), delete others' posts (3) or edit them (4):
	 * company folders are read by all and written by "writers" ("all" or ids); department folders
	 * belong to the members; personal folders to the owner and those it shares them with.
	 */
	static boolean can(Store store, JsonObject folder, Store.Account user, int what) {
		if (!Store.s(folder, "is_use").equals("") && !folder.get("is_use").getAsBoolean()
				&& !user.id.equals(Store.s(folder, "owner"))) {
			return false;
		}
		String section = Store.s(folder, "section");
		if (section.equals("o")) {
			if (what == READ) {
				return true;
			}
			String writers = Store.s(folder, "writers");
			return what == WRITE ? writers.equals("all") || writers.contains("\"" + user.id + "\"") : admin(folder, user);
		}
		if (section.equals("d")) {
			return user.dept.equals(Store.s(folder, "dept")) && (what <= WRITE || admin(folder, user));
		}
		if (user.id.equals(Store.s(folder, "owner"))) {
			return true;
		}
		int chown = chown(folder, user);
		return what == READ ? chown >= READ : what == WRITE ? chown >= WRITE : chown == what || chown == 5;
	}

	static boolean admin(JsonObject folder, Store.Account user) {
		return user.id.equals(Store.s(folder, "owner")) || Store.s(folder, "admins").contains("\"" + user.id + "\"");
	}

	private static JsonObject folderNode(Store store, JsonObject f, Store.Account a) {
		JsonObject n = new JsonObject();
		n.addProperty("id", Store.s(f, "id"));
		n.addProperty("text", Store.s(f, "name"));
		boolean children = !subfolders(store, Store.s(f, "id"), a).isEmpty();
		n.addProperty("leaf", !children);
		n.addProperty("haschild", children);
		n.addProperty("ntotal", String.valueOf(unread(store, f, a)));
		n.addProperty("ttotal", String.valueOf(posts(store, Store.s(f, "id")).size()));
		JsonObject at = new JsonObject();
		at.addProperty("top", false);
		at.addProperty("share", f.has("share_list") && f.getAsJsonArray("share_list").size() > 0);
		at.addProperty("folder", "h1_c" + Store.s(f, "id"));
		n.add("attributes", at);
		return n;
	}

	private static List<JsonObject> subfolders(Store store, String parent, Store.Account a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject f : store.items(FOLDERS)) {
			if (Store.s(f, "parent").equals(parent) && can(store, f, a, READ)) {
				out.add(f);
			}
		}
		return out;
	}

	/** The four sections with their top folders, or (id given) the folders under one folder. */
	static JsonArray tree(Store store, Store.Account a, String id) {
		JsonArray out = new JsonArray();
		if (id != null && !id.isEmpty()) {
			for (JsonObject f : subfolders(store, id, a)) {
				out.add(folderNode(store, f, a));
			}
			return out;
		}
		for (int i = 0; i < SECTIONS.length; i += 2) {
			String section = SECTIONS[i];
			JsonArray children = new JsonArray();
			for (JsonObject f : subfolders(store, "0", a)) {
				String fs = Store.s(f, "section");
				boolean mine = a.id.equals(Store.s(f, "owner"));
				if (section.equals("s") ? fs.equals("p") && !mine : fs.equals(section) && (!fs.equals("p") || mine)) {
					children.add(folderNode(store, f, a));
				}
			}
			if (children.size() == 0) {
				continue;
			}
			JsonObject n = new JsonObject();
			n.addProperty("id", section);
			n.addProperty("text", SECTIONS[i + 1]);
			n.addProperty("root", true);
			JsonObject at = new JsonObject();
			at.addProperty("top", true);
			at.addProperty("share", false);
			n.add("attributes", at);
			n.add("children", children);
			out.add(n);
		}
		return out;
	}

	// ---- posts ----

	static List<JsonObject> posts(Store store, String folder) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : store.items(POSTS)) {
			if (Store.s(p, "folder").equals(folder)) {
				out.add(p);
			}
		}
		return out;
	}

	static boolean read(JsonObject post, Store.Account a) {
		return post.has("reads") && post.getAsJsonObject("reads").has(a.id);
	}

	static int unread(Store store, JsonObject folder, Store.Account a) {
		int n = 0;
		for (JsonObject p : posts(store, Store.s(folder, "id"))) {
			if (!read(p, a)) {
				n++;
			}
		}
		return n;
	}

	static List<JsonObject> categories(Store store, String folder) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : store.items(CATEGORIES)) {
			if (Store.s(c, "folder").equals(folder)) {
				out.add(c);
			}
		}
		Collections.sort(out, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				return Integer.compare(x.get("order").getAsInt(), y.get("order").getAsInt());
			}
		});
		return out;
	}

	static String name(Store store, String accountId) {
		Store.Account w = store.account(accountId);
		return w == null ? accountId : w.name;
	}

	/** One list row as the app's BoardListItemModel reads it. */
	private static JsonObject row(Store store, JsonObject p, JsonObject folder, Store.Account a) {
		Store.Account w = store.account(Store.s(p, "writer"));
		JsonObject o = new JsonObject();
		o.addProperty("brdseq", Store.s(p, "id"));
		o.addProperty("id", Store.s(p, "id"));
		o.addProperty("no", Store.s(p, "id"));
		o.addProperty("btype", "h" + Store.s(folder, "id") + "_c1");
		o.addProperty("folder_name", Store.s(folder, "name"));
		o.addProperty("subject", Store.s(p, "subject"));
		o.addProperty("name", name(store, Store.s(p, "writer")));
		o.addProperty("long_name", name(store, Store.s(p, "writer")));
		o.addProperty("userno", w == null ? "" : w.no);
		o.addProperty("cn", w == null ? "" : w.cn);
		o.addProperty("ucn", w == null ? "" : w.cn);
		o.addProperty("reg_date", Store.s(p, "date"));
		o.addProperty("catseq", Store.s(p, "catseq"));
		JsonObject cate = store.find(CATEGORIES, Store.s(p, "catseq"));
		o.addProperty("category_name", cate == null ? "" : Store.s(cate, "name"));
		o.addProperty("click_total", Store.s(p, "clicks"));
		o.addProperty("comment_total", String.valueOf(p.has("comments") ? p.getAsJsonArray("comments").size() : 0));
		o.addProperty("file_total", p.has("files") ? p.getAsJsonArray("files").size() : 0);
		o.addProperty("is_secret", p.has("secret") && p.get("secret").getAsBoolean());
		o.addProperty("is_secure", p.has("secure") && p.get("secure").getAsBoolean());
		o.addProperty("viewed", read(p, a));
		o.addProperty("notice", false);
		return o;
	}

	private static void list(Req req, final Store store, final Store.Account a) throws Exception {
		final JsonObject folder = store.find(FOLDERS, folderId(req.query("folder")));
		if (folder == null || !can(store, folder, a, READ)) {
			req.json(Req.fail("You may not read this board."));
			return;
		}
		String field = req.str("field");
		String keyword = req.str("keyword").toLowerCase();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : posts(store, Store.s(folder, "id"))) {
			JsonObject row = row(store, p, folder, a);
			if (!keyword.isEmpty()) {
				String where = field.equals("name") ? Store.s(row, "name") : field.equals("contents")
						? Store.s(p, "contents") : Store.s(p, "subject");
				if (!where.toLowerCase().contains(keyword)) {
					continue;
				}
			}
			rows.add(row);
		}
		final String order = req.str("order_by").isEmpty() ? "reg_date" : req.str("order_by");
		final int sign = req.str("sort_by").equals("asc") ? 1 : -1;
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				int c = order.equals("click_total") ? Integer.compare(x.get("click_total").getAsInt(),
						y.get("click_total").getAsInt()) : Store.s(x, order).compareTo(Store.s(y, order));
				if (c == 0) {
					c = Long.compare(x.get("brdseq").getAsLong(), y.get("brdseq").getAsLong());
				}
				return sign * c;
			}
		});
		int page = Math.max(1, Integer.parseInt(req.str("page").isEmpty() ? "1" : req.str("page")));
		int limit = Math.max(1, Integer.parseInt(req.str("limit").isEmpty() ? "25" : req.str("limit")));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) {
			out.add(rows.get(i));
		}
		JsonObject at = new JsonObject();
		at.addProperty("foldername", Store.s(folder, "name"));
		at.addProperty("is_write", can(store, folder, a, WRITE));
		at.addProperty("is_edit", can(store, folder, a, 4));
		at.addProperty("is_del", can(store, folder, a, 3));
		at.addProperty("is_menu_admin", admin(folder, a));
		at.addProperty("noname", folder.has("noname") && folder.get("noname").getAsBoolean());
		at.addProperty("page", page);
		at.addProperty("per_page", limit);
		at.addProperty("total", rows.size());
		JsonObject o = Req.ok();
		o.add("rows", out);
		o.add("attributes", at);
		req.json(o);
	}

	/**
	 * The post named by seqno in the folder of btype, readable by the signed-in user, or null after
	 * a reply. A secret or secure post also needs the brd_session that board_key gave this user.
	 */
	private static JsonObject post(Req req, Store store, boolean session) throws Exception {
		Store.Account a = req.user();
		JsonObject post = a == null ? null : store.find(POSTS, postId(req.param("seqno")));
		JsonObject folder = post == null ? null : store.find(FOLDERS, Store.s(post, "folder"));
		if (folder == null || !folderId(req.param("btype")).equals(Store.s(folder, "id")) || !can(store, folder, a, READ)) {
			req.json(Req.fail(a == null ? "Not signed in." : "No such post."));
			return null;
		}
		boolean locked = post.get("secret").getAsBoolean() || post.get("secure").getAsBoolean();
		String key = req.header("brd_session");
		if (session && locked && (key == null || !key.equals(Store.s(post.getAsJsonObject("keys"), a.id)))) {
			req.json(Req.fail("Enter the password of this post."));
			return null;
		}
		return post;
	}

	/** The writer, or someone the folder lets delete (3) or edit (4) others' posts. */
	static boolean mayChange(Store store, JsonObject post, Store.Account a, int what) {
		return a.id.equals(Store.s(post, "writer")) || can(store, store.find(FOLDERS, Store.s(post, "folder")), a, what);
	}

	static boolean hasFile(JsonObject post, String fileId) {
		for (JsonElement f : post.getAsJsonArray("files")) {
			if (f.getAsString().equals(fileId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The password of a secret post (its own) or a secure one (the user's sign-in password); a right
	 * one gives the cookie that later requests send as brd_session.
	 */
	private static void key(Req req, Store store) throws Exception {
		JsonObject post = post(req, store, false);
		if (post == null) {
			return;
		}
		Store.Account a = req.user();
		String want = post.get("secret").getAsBoolean() ? Store.s(post, "password") : a.password;
		if (!want.equals(req.str("spasswd"))) {
			req.json(Req.fail("The password is wrong."));
			return;
		}
		if (!post.has("keys")) {
			post.add("keys", new JsonObject());
		}
		String cookie = java.util.UUID.randomUUID().toString();
		post.getAsJsonObject("keys").addProperty(a.id, cookie);
		JsonObject o = Req.ok();
		o.addProperty("cookie", cookie);
		req.json(o);
	}

	/** A post as the app's BoardViewParser reads it; counts the user's read. */
	private static void view(Req req, Store store) throws Exception {
		JsonObject post = post(req, store, true);
		if (post == null) {
			return;
		}
		Store.Account a = req.user();
		JsonObject folder = store.find(FOLDERS, Store.s(post, "folder"));
		JsonObject reads = post.getAsJsonObject("reads");
		JsonObject mine = reads.has(a.id) ? reads.getAsJsonObject(a.id) : new JsonObject();
		mine.addProperty("count", mine.has("count") ? mine.get("count").getAsInt() + 1 : 1);
		mine.addProperty("date", store.now("yyyy-MM-dd HH:mm"));
		reads.add(a.id, mine);
		post.addProperty("clicks", post.get("clicks").getAsInt() + 1);

		JsonObject headers = new JsonObject();
		headers.addProperty("subject", Store.s(post, "subject"));
		headers.addProperty("writer", name(store, Store.s(post, "writer")));
		headers.addProperty("regdate", Store.s(post, "date"));
		headers.addProperty("seqno", Store.s(post, "id"));
		JsonArray files = new JsonArray();
		for (JsonElement id : post.getAsJsonArray("files")) {
			Store.StoredFile f = store.file(id.getAsString());
			JsonObject o = new JsonObject();
			o.addProperty("fileseq", f.id);
			o.addProperty("filesize", String.valueOf(f.data.length));
			o.addProperty("filename", f.name);
			o.addProperty("orgname", f.name);
			files.add(o);
		}
		headers.add("filedata", files);
		JsonObject at = new JsonObject();
		at.addProperty("foldername", Store.s(folder, "name"));
		at.addProperty("chownmsg", "");
		at.addProperty("catseq", Store.s(post, "catseq"));
		at.addProperty("shareuser", "");
		at.addProperty("iswrite", can(store, folder, a, WRITE));
		at.addProperty("isedit", mayChange(store, post, a, 4));
		at.addProperty("isdel", mayChange(store, post, a, 3));
		at.addProperty("isadmin", admin(folder, a));
		at.addProperty("noname", folder.has("noname") && folder.get("noname").getAsBoolean());
		JsonObject body = new JsonObject();
		body.addProperty("content", Store.s(post, "contents"));
		body.add("imgdata", com.google.gson.JsonNull.INSTANCE);
		JsonArray roots = new JsonArray();
		for (JsonElement e : post.getAsJsonArray("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (Store.s(c, "rootno").equals("0")) {
				JsonObject row = comment(store, c, folder, a, 0);
				JsonArray children = new JsonArray();
				for (JsonElement e2 : post.getAsJsonArray("comments")) {
					if (Store.s(e2.getAsJsonObject(), "rootno").equals(Store.s(c, "rplno"))) {
						children.add(comment(store, e2.getAsJsonObject(), folder, a, 1));
					}
				}
				row.add("children", children);
				roots.add(row);
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("isreply", true);
		reply.add("replydata", roots);
		JsonObject o = Req.ok();
		o.add("headers", headers);
		o.add("attributes", at);
		o.add("body", body);
		o.add("reply", reply);
		req.json(o);
	}

	/** A comment row; another's secret comment goes without its text. */
	private static JsonObject comment(Store store, JsonObject c, JsonObject folder, Store.Account a, int depth) {
		boolean self = a.id.equals(Store.s(c, "writer"));
		boolean secret = c.get("secret").getAsBoolean();
		JsonObject o = new JsonObject();
		o.addProperty("writer", name(store, Store.s(c, "writer")));
		o.addProperty("content", secret && !self ? "" : Store.s(c, "memo"));
		o.addProperty("regdate", Store.s(c, "date"));
		o.addProperty("rplno", Store.s(c, "rplno"));
		o.addProperty("rootno", Store.s(c, "rootno"));
		o.addProperty("isself", self);
		o.addProperty("issecret", secret);
		o.addProperty("isdel", false);
		o.addProperty("isadmin", admin(folder, a));
		o.addProperty("depth", depth);
		return o;
	}

	/** Comments: mode add, reply (under rootno), view (for editing), edit and del (with its replies). */
	private static void reply(Req req, Store store) throws Exception {
		JsonObject post = post(req, store, true);
		if (post == null) {
			return;
		}
		Store.Account a = req.user();
		String mode = req.str("mode");
		JsonArray comments = post.getAsJsonArray("comments");
		JsonObject target = null;
		for (JsonElement e : comments) {
			if (Store.s(e.getAsJsonObject(), "rplno").equals(req.str("rplno"))) {
				target = e.getAsJsonObject();
			}
		}
		if (mode.equals("add") || mode.equals("reply")) {
			if (req.str("memo").trim().isEmpty()) {
				req.json(Req.fail("Enter a comment."));
				return;
			}
			if (mode.equals("reply") && target == null) {
				req.json(Req.fail("No such comment."));
				return;
			}
			JsonObject c = new JsonObject();
			c.addProperty("rplno", store.nextId());
			c.addProperty("rootno", mode.equals("add") ? "0" : req.str("rootno"));
			c.addProperty("writer", a.id);
			c.addProperty("memo", req.str("memo"));
			c.addProperty("date", store.now("yyyy-MM-dd HH:mm"));
			c.addProperty("secret", "1".equals(req.param("secret")));
			comments.add(c);
			return;
		}
		boolean self = target != null && a.id.equals(Store.s(target, "writer"));
		if (target == null || !self && !(mode.equals("del") && admin(store.find(FOLDERS, Store.s(post, "folder")), a))) {
			req.json(Req.fail("You may not change this comment."));
		} else if (mode.equals("view")) {
			JsonObject d = new JsonObject();
			d.addProperty("issecret", target.get("secret").getAsBoolean());
			d.addProperty("content", Store.s(target, "memo"));
			d.addProperty("seqno", Store.s(post, "id"));
			d.addProperty("rplno", Store.s(target, "rplno"));
			d.addProperty("btype", req.str("btype"));
			JsonObject o = Req.ok();
			o.add("data", d);
			req.json(o);
		} else if (mode.equals("edit")) {
			target.addProperty("memo", req.str("memo"));
			target.addProperty("secret", "1".equals(req.param("secret")));
		} else if (mode.equals("del")) {
			JsonArray left = new JsonArray();
			for (JsonElement e : comments) {
				String no = Store.s(e.getAsJsonObject(), "rplno");
				if (!no.equals(Store.s(target, "rplno")) && !Store.s(e.getAsJsonObject(), "rootno").equals(Store.s(target, "rplno"))) {
					left.add(e);
				}
			}
			post.add("comments", left);
		} else {
			req.json(Req.fail("Unknown mode."));
		}
	}

	/**
	 * A new post (or, with mode=edit, a changed one) from the multipart form: its fields, the files
	 * sent as parts and the cloud files "talmelioN" = "path|name" copied from the writer's web disk
	 * (both stored as uploads of "board-<post id>").
	 */
	private static void write(Req req, Store store, Store.Account a) throws Exception {
		JsonObject folder = store.find(FOLDERS, folderId(req.param("btype")));
		if (folder == null || !can(store, folder, a, WRITE)) {
			req.json(Req.fail("You may not write on this board."));
			return;
		}
		boolean secret = "1".equals(req.param("secret"));
		if (req.str("subject").trim().isEmpty()) {
			req.json(Req.fail("Enter a subject."));
			return;
		}
		if (secret && req.str("secret_pass").isEmpty()) {
			req.json(Req.fail("Enter a password for the secret post."));
			return;
		}
		JsonObject post;
		if ("edit".equals(req.param("mode"))) {
			post = store.find(POSTS, postId(req.param("seqno")));
			if (post == null || !Store.s(post, "folder").equals(Store.s(folder, "id"))) {
				req.json(Req.fail("No such post."));
				return;
			}
			if (!a.id.equals(Store.s(post, "writer")) && !can(store, folder, a, 4)) {
				req.json(Req.fail("You may not edit this post."));
				return;
			}
		} else {
			post = new JsonObject();
			post.addProperty("folder", Store.s(folder, "id"));
			post.addProperty("writer", a.id);
			post.addProperty("date", store.now("yyyy-MM-dd HH:mm"));
			post.addProperty("clicks", 0);
			post.add("files", new JsonArray());
			post.add("reads", new JsonObject());
			post.add("comments", new JsonArray());
			store.add(POSTS, post);
		}
		post.addProperty("subject", req.str("subject"));
		post.addProperty("contents", req.str("contents"));
		post.addProperty("secret", secret);
		post.addProperty("secure", "1".equals(req.param("secure")));
		post.addProperty("password", secret ? req.str("secret_pass") : "");
		post.addProperty("catseq", req.str("cateno"));
		for (Req.Part p : req.files()) {
			Store.StoredFile f = store.addFile("board-" + Store.s(post, "id"), a.id,
					URLDecoder.decode(p.filename, "UTF-8"), p.contentType, p.params, p.data);
			post.getAsJsonArray("files").add(f.id);
		}
		for (Store.StoredFile f : WebDisk.linked(req, store, a, "board-" + Store.s(post, "id"))) {
			post.getAsJsonArray("files").add(f.id);
		}
		JsonObject o = Req.ok();
		o.addProperty("msg", "The post was saved.");
		req.json(o);
	}
}
