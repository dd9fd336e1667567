/*
 * Stand-in for the groupware server's board endpoints (the paths of board/RequestManager): the folder
 * tree with unread/total counts per user, post lists with search, sort and pages, posts written with
 * their uploaded files (multipart), stored in items "board_folder" (folders: section o company,
 * d department, p personal; share_list for personal ones), "board" (posts) and "board_category".
 * A folder's btype is "h1_c<folder id>"; the list asks for it as "h<folder id>_1".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
		r.on("/gw/m.php?do=board_tree", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.Account a = req.user();
				if (a == null) {
					req.json(Req.fail("Not signed in."));
					return;
				}
				req.json(tree(store, a, req.param("id")));
			}
		});
		r.on("GET", "/ngw/board/board/index", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				list(req, store);
			}
		});
		r.on("/gw/m.php?do=board_common", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				if (req.user() == null) {
					req.json(Req.fail("Not signed in."));
					return;
				}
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
		r.on("/gw/m.php?do=board_write", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				write(req, store);
			}
		});
	}

	// ---- folders ----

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

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date());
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

	private static void list(Req req, final Store store) throws Exception {
		final Store.Account a = req.user();
		if (a == null) {
			req.json(Req.fail("Not signed in."));
			return;
		}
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
	 * A new post (or, with mode=edit, a changed one) from the multipart form: its fields, the files
	 * sent as parts (stored as uploads of "board-<post id>") and the cloud files "talmelioN" =
	 * "path|name".
	 */
	private static void write(Req req, Store store) throws Exception {
		Store.Account a = req.user();
		if (a == null) {
			req.json(Req.fail("Not signed in."));
			return;
		}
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
			post = store.find(POSTS, req.param("seqno"));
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
			post.addProperty("date", now());
			post.addProperty("clicks", 0);
			post.add("files", new JsonArray());
			post.add("cloud", new JsonArray());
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
		for (int i = 1; req.param("talmelio" + i) != null; i++) {
			String[] v = req.param("talmelio" + i).split("\\|", 2);
			JsonObject c = new JsonObject();
			c.addProperty("path", v[0]);
			c.addProperty("name", v.length > 1 ? v[1] : v[0]);
			post.getAsJsonArray("cloud").add(c);
		}
		JsonObject o = Req.ok();
		o.addProperty("msg", "The post was saved.");
		req.json(o);
	}
}
