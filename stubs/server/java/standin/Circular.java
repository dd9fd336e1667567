/*
 * Stand-in for the groupware server's circular endpoints (the paths of circular/RequestManager):
 * the circular menu; lists of received, sent and filed circulars with paging, keyword and sort;
 * reading (a secure circular only right after its password was checked); votes; receipts with
 * memos; deletes (the writer, admins); attachments downloaded or copied into the root of the reader's
 * web disk; writing and editing with recipients, readers, files and cloud files ("talmelioN"
 * = "path|name", copied from the writer's web disk); and each user's personal folders (tree, add, edit,
 * delete, filing circulars).
 * Circulars are stored under "circulation" (targets, readers, vote options, ballots, files, the
 * folder each user filed it in), folders under "circulation_folder"; the home row "circular"
 * counts the circulars a user received and has not read.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Circular {
	static final String ITEMS = "circulation";
	static final String FOLDERS = "circulation_folder";
	private static final int LIMIT = 15;

	private Circular() {
	}

	static void register(Router r, final Store store) {
		store.counter("circular", new Store.Counter() {
			@Override
			public int count(Store s, Store.Account user) {
				int n = 0;
				for (JsonObject c : s.items(ITEMS)) {
					JsonObject row = row(c, user);
					if (row != null && !user.id.equals(Store.s(c, "writer")) && !bool(row, "read")) {
						n++;
					}
				}
				return n;
			}
		});
		r.on("/ngw/circular/main/circular_menu", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonArray rows = new JsonArray();
				rows.add(menu("received", "Received circulars"));
				rows.add(menu("sent", "Sent circulars"));
				rows.add(menu("folder", "Personal folders"));
				rows.add(menu("setting", "Folder settings"));
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("/ngw/circular/main/list", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				list(req, store, a);
			}
		});
		r.on("/ngw/circular/main/checksecure", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject c = visible(store, a, seqOfId(req.str("id")));
				if (c == null) {
					req.json(Req.fail("No such circular."));
				} else if (!Store.s(c, "password").equals(req.str("secure"))) {
					req.json(Req.fail("The password is wrong."));
				} else {
					synchronized (store) {
						array(c, "unlocked").add(a.id);
					}
					req.json(Req.ok());
				}
			}
		});
		r.on("/ngw/circular/main/view", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				view(req, store, a);
			}
		});
		r.on("/gw/m.php?do=circular_vote", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				vote(req, store, a);
			}
		});
		r.on("/gw/m.php?do=circular_target", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject c = visible(store, a, seqOfSeqno(req.str("seqno")));
				JsonObject row = null;
				for (JsonObject t : c == null ? new ArrayList<JsonObject>() : rows(c)) {
					if (Store.s(t, "ctseq").equals(req.str("cseqno"))) {
						row = t;
					}
				}
				if (row == null || !a.id.equals(Store.s(row, "user"))) {
					req.json(Req.fail("This receipt is not yours."));
					return;
				}
				synchronized (store) {
					row.addProperty("memo", req.str("memo"));
					row.addProperty("recv", "1".equals(req.str("isrecv")));
					row.addProperty("date", store.now("yyyy-MM-dd HH:mm"));
				}
				req.json(Req.ok());
			}
		});
		r.on("/gw/m.php?do=circular_del", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject c = visible(store, a, seqOfSeqno(req.str("seqno")));
				if (c == null || !admin(store, c, a)) {
					req.json(Req.fail("Only the writer or an administrator may delete this circular."));
					return;
				}
				store.remove(ITEMS, Store.s(c, "id"));
				req.json(Req.ok());
			}
		});
		r.on("/gw/m.php?do=circular_down", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject c = visible(store, a, seqOfSeqno(req.str("seqno")));
				JsonObject f = c == null ? null : file(c, req.str("fileno"));
				if (f == null) {
					req.status(404).text("No such file.");
				} else if (f.has("text")) {
					req.file(Store.s(f, "type"), Store.s(f, "text").getBytes(Req.UTF8), Store.s(f, "name"));
				} else {
					Files.download(req, store, Store.s(f, "file"));
				}
			}
		});
		r.on("/gw/m.php?do=common_cloud&type=circular", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject c = visible(store, a, seqOfSeqno(req.str("seqno")));
				JsonObject f = c == null ? null : file(c, req.str("fileno"));
				if (f == null) {
					req.json(Req.fail("No such file."));
					return;
				}
				if (!Files.hasCloud(store, a)) {
					req.json(Req.fail("You have no cloud disk."));
					return;
				}
				Store.StoredFile stored = f.has("text")
						? store.addFile("cloud-" + a.id, a.id, Store.s(f, "name"), Store.s(f, "type"), null, Store.s(f, "text").getBytes(Req.UTF8))
						: store.file(Store.s(f, "file"));
				Files.toCloud(store, a, stored.name, stored.id);
				req.json(Req.ok());
			}
		});
		r.on("/gw/?do=circular_file", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject c = visible(store, a, seqOfSeqno(req.str("seqno")));
				JsonObject f = c == null ? null : file(c, req.str("file"));
				if (f == null || !a.id.equals(Store.s(c, "writer"))) {
					req.json(Req.fail("Only the writer may delete this file."));
					return;
				}
				synchronized (store) {
					array(c, "files").remove(f);
				}
				req.json(Req.ok());
			}
		});
		r.on("/gw/m.php?do=circular_write", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				write(req, store, a);
			}
		});
		r.on("/ngw/circular/main/move_to_folder", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				move(req, store, a);
			}
		});
		r.on("/ngw/circular/tree/get_treeservice_data/all/true", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject o = Req.ok();
				o.add("rows", folders(store, a, ""));
				req.json(o);
			}
		});
		r.on("/ngw/circular/tree/add_folder", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				saveFolder(req, store, a, null);
			}
		});
		r.on("/ngw/circular/tree/update_folder", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject f = folder(store, a, req.str("folderId"));
				if (f == null) {
					req.json(Req.fail("No such folder."));
					return;
				}
				saveFolder(req, store, a, f);
			}
		});
		r.on("/ngw/circular/tree/delete_folder", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject f = folder(store, a, req.str("folderId"));
				if (f == null) {
					req.json(Req.fail("No such folder."));
					return;
				}
				deleteFolder(store, a, Store.s(f, "id"));
				req.json(Req.ok());
			}
		});
	}

	// ---- lists ----

	private static void list(Req req, Store store, Store.Account a) throws Exception {
		final String type = req.str("type");
		String folderId = req.str("folderId");
		String keyword = URLDecoder.decode(req.str("keyword"), "UTF-8").toLowerCase(Locale.ROOT);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : store.items(ITEMS)) {
			boolean mine = a.id.equals(Store.s(c, "writer"));
			String filed = folders(c).has(a.id) ? Store.s(folders(c), a.id) : "";
			boolean listed;
			if ("folder".equals(type)) {
				listed = (mine || row(c, a) != null) && filed.equals(folderId);
			} else {
				listed = filed.isEmpty() && ("sent".equals(type) ? mine : row(c, a) != null);
			}
			if (listed && Store.s(c, "subject").toLowerCase(Locale.ROOT).contains(keyword)) {
				found.add(c);
			}
		}
		final String sortby = req.str("sortby").isEmpty() ? "regdate" : req.str("sortby");
		final int order = "asc".equals(req.str("sorttype")) ? 1 : -1;
		final Store st = store;
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				int c = sortKey(st, x, sortby).compareToIgnoreCase(sortKey(st, y, sortby));
				if (c == 0) {
					c = Long.compare(Long.parseLong(Store.s(x, "id")), Long.parseLong(Store.s(y, "id")));
				}
				return c * order;
			}
		});
		int limit = LIMIT;
		try {
			limit = Math.max(1, Integer.parseInt(req.str("limit")));
		} catch (NumberFormatException ignored) {
		}
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(req.str("curPage")));
		} catch (NumberFormatException ignored) {
		}
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
			rows.add(listRow(store, found.get(i), a, type));
		}
		JsonObject attr = new JsonObject();
		attr.addProperty("maxPage", (found.size() + limit - 1) / limit);
		attr.addProperty("total", String.valueOf(found.size()));
		JsonObject o = Req.ok();
		o.add("rows", rows);
		o.add("attr", attr);
		req.json(o);
	}

	private static String sortKey(Store store, JsonObject c, String sortby) {
		if ("username".equals(sortby)) {
			Store.Account w = store.account(Store.s(c, "writer"));
			return w == null ? "" : w.name;
		}
		return Store.s(c, sortby);
	}

	private static JsonObject listRow(Store store, JsonObject c, Store.Account a, String type) {
		Store.Account w = store.account(Store.s(c, "writer"));
		boolean mine = a.id.equals(w.id);
		JsonObject row = row(c, a);
		String seq = Store.s(c, "id");
		JsonObject o = new JsonObject();
		o.addProperty("cn", w.cn);
		o.addProperty("userno", w.no);
		o.addProperty("subject", Store.s(c, "subject"));
		o.addProperty("regdate", Store.s(c, "regdate"));
		o.addProperty("enddate", Store.s(c, "enddate"));
		o.addProperty("username", w.name);
		o.addProperty("longname", w.name + " (" + w.position + ")");
		o.addProperty("ctype", Store.s(c, "ctype"));
		o.addProperty("isrecv", row != null && bool(row, "recv") ? "1" : "0");
		o.addProperty("isread", mine || (row != null && bool(row, "read")));
		o.addProperty("secure", bool(c, "secure"));
		o.addProperty("hasfile", array(c, "files").size() > 0);
		o.addProperty("seqno", w.no + "_" + seq);
		o.addProperty("id", w.cn + "_" + seq + "_" + w.no);
		o.addProperty("truetype", mine ? "sent" : "received");
		o.addProperty("type", "folder".equals(type) ? (mine ? "sent" : "received") : type);
		o.addProperty("progress", received(c) + "/" + rows(c).size());
		return o;
	}

	// ---- reading ----

	private static void view(Req req, Store store, Store.Account a) throws Exception {
		JsonObject c = visible(store, a, seqOfId(req.str("id")));
		if (c == null) {
			req.json(Req.fail("No such circular."));
			return;
		}
		synchronized (store) {
			if (bool(c, "secure") && !array(c, "unlocked").remove(new JsonPrimitive(a.id))) {
				req.json(Req.fail("This circular is secure: enter its password first."));
				return;
			}
			JsonObject own = row(c, a);
			if (own != null && !bool(own, "read")) {
				own.addProperty("read", true);
				if (Store.s(own, "date").isEmpty()) {
					own.addProperty("date", store.now("yyyy-MM-dd HH:mm"));
				}
			}
		}
		Store.Account w = store.account(Store.s(c, "writer"));
		JsonObject v = new JsonObject();
		v.addProperty("success", true);
		v.addProperty("ucn", w.no);
		v.addProperty("cdseq", Store.s(c, "id"));
		v.addProperty("cn", w.cn);
		v.addProperty("userno", w.no);
		v.addProperty("id", w.cn + "_" + Store.s(c, "id") + "_" + w.no);
		v.addProperty("subject", Store.s(c, "subject"));
		v.addProperty("content", Store.s(c, "content"));
		v.addProperty("username", w.name);
		v.addProperty("longname", w.name + " (" + w.position + ")");
		v.addProperty("regdate", Store.s(c, "regdate"));
		v.addProperty("enddate", Store.s(c, "enddate"));
		v.addProperty("duetime", bool(c, "isterm"));
		v.addProperty("ended", ended(store, c));
		v.addProperty("priority", Store.s(c, "priority"));
		v.addProperty("ctype", Store.s(c, "ctype"));
		v.addProperty("secure", bool(c, "secure"));
		boolean mine = a.id.equals(w.id);
		v.addProperty("truetype", mine ? "sent" : "received");
		v.addProperty("type", req.str("type"));
		v.addProperty("isadmin", admin(store, c, a));
		JsonObject ballots = object(c, "ballots");
		v.addProperty("voted", ballots.has(a.id));
		v.addProperty("vote_num", ballots.size());
		v.addProperty("vote_total", rows(c).size());
		JsonArray votes = new JsonArray();
		for (JsonElement e : array(c, "votes")) {
			JsonObject opt = e.getAsJsonObject();
			int n = 0;
			for (String voter : ballots.keySet()) {
				n += Store.s(ballots, voter).equals(Store.s(opt, "no")) ? 1 : 0;
			}
			JsonObject o = new JsonObject();
			o.addProperty("no", opt.get("no").getAsInt());
			o.addProperty("subject", Store.s(opt, "subject"));
			o.addProperty("percent", ballots.size() == 0 ? 0 : Math.round(1000.0 * n / ballots.size()) / 10.0);
			votes.add(o);
		}
		v.add("vote_list", votes);
		v.add("target_list", targets(store, array(c, "targets"), a));
		v.add("read_list", targets(store, array(c, "readers"), a));
		JsonArray files = new JsonArray();
		long size = 0;
		for (JsonElement e : array(c, "files")) {
			JsonObject f = e.getAsJsonObject();
			int bytes = f.has("text") ? Store.s(f, "text").getBytes(Req.UTF8).length : fileSize(store, f);
			size += bytes;
			JsonObject o = new JsonObject();
			o.addProperty("caseq", Store.s(f, "caseq"));
			o.addProperty("filename", Store.s(f, "name"));
			o.addProperty("orgname", Store.s(f, "name"));
			o.addProperty("download", "/gw/m.php?do=circular_down&seqno=" + w.no + "_" + Store.s(c, "id")
					+ "&fileno=" + Store.s(f, "caseq"));
			o.addProperty("office", false);
			o.addProperty("file_size", bytes);
			files.add(o);
		}
		v.add("files", files);
		v.addProperty("total_files", files.size());
		v.addProperty("total_files_size", String.valueOf(size));
		v.add("imgdata", new JsonArray());
		JsonObject o = Req.ok();
		o.add("rows", v);
		req.json(o);
	}

	private static JsonArray targets(Store store, JsonArray rows, Store.Account viewer) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			JsonObject t = e.getAsJsonObject();
			Store.Account u = store.account(Store.s(t, "user"));
			boolean recv = bool(t, "recv");
			JsonObject o = new JsonObject();
			o.addProperty("ctseq", Store.s(t, "ctseq"));
			o.addProperty("ucn", u.cn);
			o.addProperty("user_no", u.no);
			o.addProperty("regname", u.name);
			o.addProperty("longname", u.name + " (" + u.position + ")");
			o.addProperty("utype", "U");
			o.addProperty("isuser", u.id.equals(viewer.id));
			o.addProperty("recieved", recv);
			o.addProperty("isrecv", recv ? "1" : "0");
			o.addProperty("isrecv1", Store.s(t, "date"));
			o.addProperty("isrecv2", recv ? "Received" : bool(t, "read") ? "Read" : "Not read");
			o.addProperty("memo", Store.s(t, "memo"));
			out.add(o);
		}
		return out;
	}

	private static void vote(Req req, Store store, Store.Account a) throws Exception {
		JsonObject c = visible(store, a, seqOfSeqno(req.str("seqno")));
		if (c == null || row(c, a) == null) {
			req.json(Req.fail("You are not a recipient of this circular."));
			return;
		}
		if (ended(store, c)) {
			req.json(Req.fail("The poll has ended."));
			return;
		}
		synchronized (store) {
			JsonObject ballots = object(c, "ballots");
			if (ballots.has(a.id)) {
				req.json(Req.fail("You have already voted."));
				return;
			}
			for (JsonElement e : array(c, "votes")) {
				if (Store.s(e.getAsJsonObject(), "no").equals(req.str("vote"))) {
					ballots.addProperty(a.id, req.str("vote"));
					req.json(Req.ok());
					return;
				}
			}
		}
		req.json(Req.fail("No such option."));
	}

	// ---- writing ----

	private static void write(Req req, Store store, Store.Account a) throws Exception {
		String subject = req.str("subject").trim();
		JsonArray targets = new JsonArray();
		JsonArray readers = new JsonArray();
		String unknown = users(store, req.str("recieveTarget"), targets);
		if (unknown == null) {
			unknown = users(store, req.str("readTarget"), readers);
		}
		if (subject.isEmpty()) {
			req.json(Req.fail("Enter a subject."));
			return;
		}
		if (unknown != null) {
			req.json(Req.fail("No such user: " + unknown));
			return;
		}
		if (targets.size() == 0) {
			req.json(Req.fail("Choose at least one recipient."));
			return;
		}
		JsonObject c;
		boolean edit = "edit".equals(req.str("mode"));
		if (edit) {
			c = visible(store, a, seqOfSeqno(req.str("seqno")));
			if (c == null || !a.id.equals(Store.s(c, "writer"))) {
				req.json(Req.fail("Only the writer may edit this circular."));
				return;
			}
		} else {
			c = new JsonObject();
			c.addProperty("writer", a.id);
			c.addProperty("regdate", store.now("yyyy-MM-dd HH:mm"));
			c.addProperty("secure", false);
			c.add("files", new JsonArray());
			c.add("ballots", new JsonObject());
		}
		synchronized (store) {
			c.addProperty("subject", subject);
			c.addProperty("content", req.str("contents"));
			c.addProperty("priority", req.str("priority"));
			c.addProperty("ctype", req.str("isopt"));
			c.addProperty("isterm", "1".equals(req.str("isterm")));
			c.addProperty("enddate", req.str("termdate").replace('/', '-'));
			c.add("targets", keep(c, "targets", targets));
			c.add("readers", keep(c, "readers", readers));
			JsonArray votes = new JsonArray();
			if ("1".equals(req.str("isopt"))) {
				int no = 1;
				for (String option : req.str("vote").split("\\|")) {
					if (!option.trim().isEmpty()) {
						JsonObject o = new JsonObject();
						o.addProperty("no", no++);
						o.addProperty("subject", option.trim());
						votes.add(o);
					}
				}
			}
			if (!votes.equals(array(c, "votes"))) {
				c.add("ballots", new JsonObject());
			}
			c.add("votes", votes);
			if (!edit) {
				store.add(ITEMS, c);
			}
			List<Store.StoredFile> added = new ArrayList<Store.StoredFile>();
			for (Req.Part p : req.files()) {
				added.add(store.addFile("circular:" + Store.s(c, "id"), a.id, URLDecoder.decode(p.filename, "UTF-8"),
						p.contentType, p.params, p.data));
			}
			added.addAll(WebDisk.linked(req, store, a, "circular:" + Store.s(c, "id")));
			for (Store.StoredFile f : added) {
				JsonObject o = new JsonObject();
				o.addProperty("caseq", f.id);
				o.addProperty("name", f.name);
				o.addProperty("file", f.id);
				array(c, "files").add(o);
			}
			numberRows(c);
		}
		JsonObject o = Req.ok();
		o.addProperty("msg", "The circular has been saved.");
		req.json(o);
	}

	/** "C<cn>_U<no>,..." into target rows; returns the first entry naming no account, else null. */
	private static String users(Store store, String list, JsonArray into) {
		for (String t : list.split(",")) {
			t = t.trim();
			if (t.isEmpty()) {
				continue;
			}
			Store.Account found = null;
			for (Store.Account u : store.accounts()) {
				if (t.equals("C" + u.cn + "_U" + u.no)) {
					found = u;
				}
			}
			if (found == null) {
				return t;
			}
			JsonObject row = new JsonObject();
			row.addProperty("user", found.id);
			into.add(row);
		}
		return null;
	}

	/** The new rows, keeping the state (read, receipt, memo) of users who stay. */
	private static JsonArray keep(JsonObject c, String name, JsonArray fresh) {
		JsonArray out = new JsonArray();
		for (JsonElement e : fresh) {
			JsonObject row = e.getAsJsonObject();
			for (JsonElement old : array(c, name)) {
				if (Store.s(old.getAsJsonObject(), "user").equals(Store.s(row, "user"))) {
					row = old.getAsJsonObject();
				}
			}
			if (!out.contains(row)) {
				out.add(row);
			}
		}
		return out;
	}

	private static void numberRows(JsonObject c) {
		int n = 0;
		for (JsonObject t : rows(c)) {
			n = Math.max(n, t.has("ctseq") ? Integer.parseInt(Store.s(t, "ctseq")) : 0);
		}
		for (JsonObject t : rows(c)) {
			if (!t.has("ctseq")) {
				t.addProperty("ctseq", String.valueOf(++n));
			}
		}
	}

	// ---- personal folders ----

	private static void move(Req req, Store store, Store.Account a) throws Exception {
		String folderId = req.str("folder[folder_id]");
		if (!folderId.isEmpty() && folder(store, a, folderId) == null) {
			req.json(Req.fail("No such folder."));
			return;
		}
		List<JsonObject> chosen = new ArrayList<JsonObject>();
		for (int i = 0; req.param("items[" + i + "][truetype]") != null; i++) {
			JsonObject c = visible(store, a, req.str("items[" + i + "][seq]"));
			if (c != null) {
				chosen.add(c);
			}
		}
		if (chosen.isEmpty()) {
			req.json(Req.fail("Choose the circulars to move."));
			return;
		}
		synchronized (store) {
			for (JsonObject c : chosen) {
				if (folderId.isEmpty()) {
					folders(c).remove(a.id);
				} else {
					folders(c).addProperty(a.id, folderId);
				}
			}
		}
		req.json(Req.ok());
	}

	private static JsonArray folders(Store store, Store.Account a, String parent) {
		JsonArray out = new JsonArray();
		for (JsonObject f : store.items(FOLDERS)) {
			if (a.id.equals(Store.s(f, "owner")) && Store.s(f, "parent").equals(parent)) {
				String id = Store.s(f, "id");
				JsonArray children = folders(store, a, id);
				int unread = 0;
				for (JsonObject c : store.items(ITEMS)) {
					JsonObject row = row(c, a);
					if (id.equals(Store.s(folders(c), a.id)) && row != null && !bool(row, "read")) {
						unread++;
					}
				}
				JsonObject o = new JsonObject();
				o.addProperty("id", id);
				o.addProperty("folder_id", id);
				o.addProperty("key", a.cn + "_" + id);
				o.addProperty("parent_id", parent);
				o.addProperty("text", Store.s(f, "name"));
				o.addProperty("title", Store.s(f, "name"));
				o.addProperty("name", Store.s(f, "name"));
				o.addProperty("folder_name", Store.s(f, "name"));
				o.addProperty("cn", a.cn);
				o.addProperty("userno", a.no);
				o.addProperty("unread", String.valueOf(unread));
				o.addProperty("isFolder", true);
				o.addProperty("hasChildren", children.size() > 0);
				o.addProperty("leaf", children.size() == 0);
				o.add("children", children);
				out.add(o);
			}
		}
		return out;
	}

	private static void saveFolder(Req req, Store store, Store.Account a, JsonObject f) throws Exception {
		String name = req.str("name").trim();
		String parent = req.str("parentId");
		if (name.isEmpty()) {
			req.json(Req.fail("Enter a folder name."));
			return;
		}
		if (!parent.isEmpty() && folder(store, a, parent) == null) {
			req.json(Req.fail("No such parent folder."));
			return;
		}
		for (String p = parent; f != null && !p.isEmpty(); p = Store.s(folder(store, a, p), "parent")) {
			if (p.equals(Store.s(f, "id"))) {
				req.json(Req.fail("A folder cannot move into itself."));
				return;
			}
		}
		synchronized (store) {
			if (f == null) {
				f = new JsonObject();
				f.addProperty("owner", a.id);
				store.add(FOLDERS, f);
			}
			f.addProperty("name", name);
			f.addProperty("parent", parent);
		}
		JsonObject o = Req.ok();
		o.addProperty("id", Store.s(f, "id"));
		req.json(o);
	}

	private static void deleteFolder(Store store, Store.Account a, String id) {
		for (JsonObject child : store.items(FOLDERS)) {
			if (id.equals(Store.s(child, "parent"))) {
				deleteFolder(store, a, Store.s(child, "id"));
			}
		}
		store.remove(FOLDERS, id);
		synchronized (store) {
			for (JsonObject c : store.items(ITEMS)) {
				JsonObject stored = store.find(ITEMS, Store.s(c, "id"));
				if (id.equals(Store.s(folders(stored), a.id))) {
					folders(stored).remove(a.id);
				}
			}
		}
	}

	/** The user's own folder, or null. */
	private static JsonObject folder(Store store, Store.Account a, String id) {
		JsonObject f = store.find(FOLDERS, id);
		return f != null && a.id.equals(Store.s(f, "owner")) ? f : null;
	}

	// ---- helpers ----

	/** The stored circular (changes are kept) if the user wrote it or is a recipient or reader. */
	private static JsonObject visible(Store store, Store.Account a, String seq) {
		JsonObject c = store.find(ITEMS, seq);
		return c != null && (a.id.equals(Store.s(c, "writer")) || row(c, a) != null) ? c : null;
	}

	/** The user's recipient or reader row, or null. */
	private static JsonObject row(JsonObject c, Store.Account a) {
		for (JsonObject t : rows(c)) {
			if (a.id.equals(Store.s(t, "user"))) {
				return t;
			}
		}
		return null;
	}

	private static List<JsonObject> rows(JsonObject c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : array(c, "targets")) {
			out.add(e.getAsJsonObject());
		}
		for (JsonElement e : array(c, "readers")) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static int received(JsonObject c) {
		int n = 0;
		for (JsonObject t : rows(c)) {
			n += bool(t, "recv") ? 1 : 0;
		}
		return n;
	}

	private static boolean admin(Store store, JsonObject c, Store.Account a) {
		JsonObject seed = store.seed().getAsJsonObject(ITEMS);
		return a.id.equals(Store.s(c, "writer"))
				|| (seed != null && seed.getAsJsonArray("admins").contains(new JsonPrimitive(a.id)));
	}

	private static boolean ended(Store store, JsonObject c) {
		return bool(c, "isterm") && Store.s(c, "enddate").compareTo(store.now("yyyy-MM-dd")) < 0;
	}

	private static JsonObject file(JsonObject c, String caseq) {
		for (JsonElement e : array(c, "files")) {
			if (Store.s(e.getAsJsonObject(), "caseq").equals(caseq)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static int fileSize(Store store, JsonObject f) {
		Store.StoredFile stored = store.file(Store.s(f, "file"));
		return stored == null ? 0 : stored.data.length;
	}

	/** "cn_seq_ucn" (a list row's id) gives seq. */
	private static String seqOfId(String id) {
		String[] parts = id.split("_");
		return parts.length == 3 ? parts[1] : "";
	}

	/** "ucn_seq" (a list row's seqno) gives seq. */
	private static String seqOfSeqno(String seqno) {
		String[] parts = seqno.split("_");
		return parts.length == 2 ? parts[1] : "";
	}

	private static JsonObject folders(JsonObject c) {
		return object(c, "folders");
	}

	private static JsonArray array(JsonObject o, String name) {
		if (!o.has(name) || !o.get(name).isJsonArray()) {
			o.add(name, new JsonArray());
		}
		return o.getAsJsonArray(name);
	}

	private static JsonObject object(JsonObject o, String name) {
		if (!o.has(name) || !o.get(name).isJsonObject()) {
			o.add(name, new JsonObject());
		}
		return o.getAsJsonObject(name);
	}

	private static boolean bool(JsonObject o, String name) {
		return o.has(name) && o.get(name).isJsonPrimitive() && o.get(name).getAsBoolean();
	}

	private static JsonObject menu(String act, String title) {
		JsonObject o = new JsonObject();
		o.addProperty("act", act);
		o.addProperty("title", title);
		return o;
	}
}
