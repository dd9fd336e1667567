/*
 * Stand-in for the groupware server's mail endpoints: /cgi-bin/NEW/mailTohtml5.do, whose "act" (in
 * the query or the form) picks the action, and /gw/m.php?do=addrbook_common&mode=mail (add a sender
 * to the address book). Mail items are one copy per mailbox owner: {owner, acl (folder key), unread,
 * subject, from, to, cc, bcc, date, contents, files: [{id, name}]}; a sent mail lands in each
 * recipient's inbox ("Maildir") and in the sender's "Sent". Folders come from the seed's
 * "mailboxes"; their counts, lists, reads, moves and deletes work on what is stored. Attached files
 * are stored files (see Files); the seed's {name, type, text} attachments become stored files here.
 * Web-disk files ("talmelioN") go with a sent mail as copies; moveCloud copies an attachment into the
 * root of the user's web disk (see WebDisk).
 * An added sender becomes a contact ("addrbook", see Contact) in the user's first address book.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Mail {
	static final String MODULE = "mail";
	static final String INBOX = "Maildir";
	static final String SENT = "Sent";
	static final String SPAM = "Spam";
	private static final String PATH = "/cgi-bin/NEW/mailTohtml5.do";

	private Mail() {
	}

	static void register(Router r, final Store store) {
		seedFiles(store);
		store.counter(MODULE, new Store.Counter() {
			@Override
			public int count(Store s, Store.Account user) {
				return Mail.count(s, user, INBOX, true);
			}
		});
		r.on(PATH, new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				String act = req.str("act");
				if (act.equals("mailbox")) {
					mailbox(req, store, a);
				} else if (act.equals("maillist")) {
					list(req, store, a);
				} else if (act.equals("mailview")) {
					view(req, store, a);
				} else if (act.equals("maildel")) {
					delete(req, store, a);
				} else if (act.equals("mailmove")) {
					move(req, store, a, req.str("moveDir"));
				} else if (act.equals("tospam")) {
					move(req, store, a, SPAM);
				} else if (act.equals("toham")) {
					move(req, store, a, INBOX);
				} else if (act.equals("signature")) {
					JsonObject o = Req.ok();
					o.addProperty("data", "<p>--<br>" + escape(a.name) + "<br>" + escape(a.position) + "</p>");
					req.json(o);
				} else if (act.equals("fileupload2")) {
					upload(req, store, a);
				} else if (act.equals("mobileSend")) {
					send(req, store, a);
				} else if (act.equals("getaddrlist")) {
					addressList(req, store, a);
				} else if (act.equals("download")) {
					String id = attachment(req, store, a);
					if (id == null) {
						req.status(404).text("No such file.");
						return;
					}
					Files.download(req, store, id);
				} else if (act.equals("moveCloud")) {
					moveCloud(req, store, a);
				} else {
					req.status(404).json(Req.fail("Unknown act: " + act));
				}
			}
		});
		r.on("/gw/m.php?do=addrbook_common&mode=mail", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				addToAddressBook(req, store, a);
			}
		});
	}

	// ---- folders ----

	private static void mailbox(Req req, Store store, Store.Account a) throws Exception {
		JsonArray boxes = new JsonArray();
		for (JsonElement e : store.seed().getAsJsonArray("mailboxes")) {
			String key = Store.s(e.getAsJsonObject(), "key");
			JsonObject box = new JsonObject();
			box.addProperty("key", key);
			box.addProperty("name", Store.s(e.getAsJsonObject(), "name"));
			box.addProperty("total", count(store, a, key, false));
			box.addProperty("newmail", count(store, a, key, true));
			boxes.add(box);
		}
		JsonObject o = Req.ok();
		o.add("mailbox", boxes);
		req.json(o);
	}

	private static boolean isBox(Store store, String key) {
		for (JsonElement e : store.seed().getAsJsonArray("mailboxes")) {
			if (Store.s(e.getAsJsonObject(), "key").equals(key)) {
				return true;
			}
		}
		return false;
	}

	/** The user's mails in a folder (only unread ones when asked). */
	static int count(Store store, Store.Account a, String acl, boolean unread) {
		int n = 0;
		for (JsonObject m : mails(store, a)) {
			if (acl(m).equals(acl) && (!unread || unread(m))) {
				n++;
			}
		}
		return n;
	}

	// ---- list ----

	private static void list(Req req, Store store, Store.Account a) throws Exception {
		String acl = req.str("acl").isEmpty() ? INBOX : req.str("acl");
		String keyword = URLDecoder.decode(req.str("keyword"), "UTF-8").trim().toLowerCase();
		String field = req.str("searchfild");
		final String sort = req.str("mailsort").isEmpty() ? "date" : req.str("mailsort");
		final boolean asc = "asc".equals(req.str("sortkind"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject m : mails(store, a)) {
			if (acl(m).equals(acl) && (keyword.isEmpty() || matches(m, field, keyword))) {
				found.add(m);
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				int c = sort.equals("size") ? Integer.compare(size(x), size(y))
						: Store.s(x, sort).compareToIgnoreCase(Store.s(y, sort));
				if (c == 0) {
					c = Long.compare(number(Store.s(x, "id"), 0), number(Store.s(y, "id"), 0));
				}
				return asc ? c : -c;
			}
		});
		String[] view = req.str("viewcont").split(",");
		int start = view.length > 0 ? number(view[0].trim(), 0) : 0;
		int block = view.length > 1 ? number(view[1].trim(), 25) : 25;
		JsonArray rows = new JsonArray();
		for (int i = Math.max(0, start); i < found.size() && i < start + block; i++) {
			JsonObject m = found.get(i);
			JsonObject row = new JsonObject();
			row.addProperty("mid", Store.s(m, "id"));
			row.addProperty("acl", acl(m));
			row.addProperty("subject", Store.s(m, "subject"));
			row.addProperty("addr", Store.s(m, SENT.equals(acl(m)) ? "to" : "from"));
			row.addProperty("date", Store.s(m, "date"));
			row.addProperty("is_file", files(m).size() > 0 ? 1 : 0);
			row.addProperty("isnew", unread(m) ? 1 : 0);
			rows.add(row);
		}
		JsonObject o = Req.ok();
		o.add("maillist", rows);
		o.addProperty("total", found.size());
		o.addProperty("set_start", start);
		req.json(o);
	}

	private static boolean matches(JsonObject m, String field, String keyword) {
		String[] fields = field.isEmpty() || field.equals("all") ? new String[] { "subject", "from", "to", "contents" }
				: new String[] { field };
		for (String f : fields) {
			if (Store.s(m, f).toLowerCase().contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	private static int size(JsonObject m) {
		int n = Store.s(m, "contents").length();
		for (JsonElement f : files(m)) {
			n += Store.s(f.getAsJsonObject(), "size").isEmpty() ? 0 : f.getAsJsonObject().get("size").getAsInt();
		}
		return n;
	}

	// ---- read, and the start of a reply or forward ----

	private static void view(Req req, Store store, Store.Account a) throws Exception {
		JsonObject m = own(store, a, req.str("mid"));
		JsonArray list = new JsonArray();
		if (m != null) {
			String mode = req.str("viewmode");
			String subject = Store.s(m, "subject");
			String to = Store.s(m, "to");
			String cc = Store.s(m, "cc");
			String contents = Store.s(m, "contents");
			if (mode.equals("reply") || mode.equals("allreply") || mode.equals("forward")) {
				subject = (mode.equals("forward") ? "Fw: " : "Re: ") + subject;
				contents = "<br><br>-----Original Message-----<br>From: " + escape(Store.s(m, "from")) + "<br>To: "
						+ escape(to) + "<br>Date: " + Store.s(m, "date") + "<br>Subject: " + escape(Store.s(m, "subject"))
						+ "<br><br>" + contents;
				if (mode.equals("allreply")) {
					// everyone the mail went to, but the user, is copied
					List<String> others = new ArrayList<String>();
					for (String addr : addresses(to + "," + cc)) {
						if (!email(addr).equalsIgnoreCase(a.email)) {
							others.add(addr);
						}
					}
					cc = join(others);
				}
			} else if (!mode.isEmpty()) {
				req.json(Req.fail("Unknown view mode: " + mode));
				return;
			} else if (unread(m)) {
				m.addProperty("unread", false);
			}
			JsonArray files = new JsonArray();
			JsonArray stored = files(m);
			for (int i = 0; i < stored.size(); i++) {
				String name = Store.s(stored.get(i).getAsJsonObject(), "name");
				JsonObject f = new JsonObject();
				f.addProperty("name", name);
				f.addProperty("link", PATH + "?act=download&acl=" + acl(m) + "&mid=" + Store.s(m, "id")
						+ "&charset=utf-8&filename=" + URLEncoder.encode(name, "UTF-8") + "&count=" + i);
				files.add(f);
			}
			JsonObject v = new JsonObject();
			v.addProperty("mid", Store.s(m, "id"));
			v.addProperty("acl", acl(m));
			v.addProperty("from", escape(Store.s(m, "from")));
			v.addProperty("to", escape(to));
			v.addProperty("cc", escape(cc));
			v.addProperty("subject", escape(subject));
			v.addProperty("date", Store.s(m, "date"));
			v.addProperty("contents", contents);
			v.addProperty("stripcontents", contents.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
			v.addProperty("file", files.toString());
			list.add(v);
		}
		JsonObject o = Req.ok();
		o.add("mailview", list);
		req.json(o);
	}

	/** The stored file id of the user's mail "mid" attachment number "count", else null. */
	private static String attachment(Req req, Store store, Store.Account a) {
		JsonObject m = own(store, a, req.str("mid"));
		JsonArray files = m == null ? new JsonArray() : files(m);
		int n = number(req.str("count"), -1);
		return n < 0 || n >= files.size() ? null : Store.s(files.get(n).getAsJsonObject(), "id");
	}

	/** Copies an attachment into the root of the user's web disk; the mail view reads success as a number. */
	private static void moveCloud(Req req, Store store, Store.Account a) throws Exception {
		String id = attachment(req, store, a);
		if (id == null || !Files.hasCloud(store, a)) {
			req.json(done(false, id == null ? "No such file." : "You have no cloud disk."));
			return;
		}
		WebDisk.save(store, a, "", store.file(id).name, store.file(id).data);
		req.json(done(true, ""));
	}

	// ---- delete, move, spam ----

	private static void delete(Req req, Store store, Store.Account a) throws Exception {
		List<JsonObject> mails = selected(req, store, a);
		if (mails.isEmpty()) {
			req.json(done(false, "No such mail."));
			return;
		}
		for (JsonObject m : mails) {
			store.remove(MODULE, Store.s(m, "id"));
		}
		req.json(done(true, ""));
	}

	private static void move(Req req, Store store, Store.Account a, String to) throws Exception {
		List<JsonObject> mails = selected(req, store, a);
		if (!isBox(store, to)) {
			req.json(done(false, "No such folder: " + to));
			return;
		}
		if (mails.isEmpty()) {
			req.json(done(false, "No such mail."));
			return;
		}
		for (JsonObject m : mails) {
			m.addProperty("acl", to);
		}
		req.json(done(true, ""));
	}

	/** The user's own mails named by the repeated "mid" fields of the form (or the query). */
	private static List<JsonObject> selected(Req req, Store store, Store.Account a) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (String pair : (req.bodyText() + "&" + (req.query("mid") == null ? "" : "mid=" + req.query("mid"))).split("&")) {
			if (pair.startsWith("mid=")) {
				ids.add(URLDecoder.decode(pair.substring(4), "UTF-8"));
			}
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String id : ids) {
			JsonObject m = own(store, a, id);
			if (m != null && !out.contains(m)) {
				out.add(m);
			}
		}
		return out;
	}

	/** {"success": "1"|"0", "msg"}: the list reads success as a number, the mail view as text. */
	private static JsonObject done(boolean ok, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("success", ok ? "1" : "0");
		o.addProperty("msg", msg);
		return o;
	}

	// ---- write ----

	private static void upload(Req req, Store store, Store.Account a) throws Exception {
		JsonObject o = new JsonObject();
		if (req.files().isEmpty()) {
			o.addProperty("success", "0");
			o.addProperty("msg", "No file was sent.");
			req.json(o);
			return;
		}
		String dir = "mail-" + store.nextId();
		for (Req.Part p : req.files()) {
			store.addFile(dir, a.id, URLDecoder.decode(p.filename, "UTF-8"), p.contentType, p.params, p.data);
		}
		o.addProperty("success", "1");
		o.addProperty("updir", dir);
		req.json(o);
	}

	private static void send(Req req, Store store, Store.Account a) throws Exception {
		JsonElement parsed = JsonParser.parseString(req.str("maildata").isEmpty() ? "{}" : req.str("maildata"));
		JsonObject data = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
		String to = Store.s(data, "to");
		String cc = Store.s(data, "cc");
		String bcc = Store.s(data, "bcc");
		List<String> all = addresses(to + "," + cc + "," + bcc);
		if (all.isEmpty()) {
			req.json(done(false, "No recipient."));
			return;
		}
		for (String addr : all) {
			if (!email(addr).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				req.json(done(false, "Invalid address: " + addr));
				return;
			}
		}
		JsonArray files = new JsonArray();
		if (!Store.s(data, "upload_id2").isEmpty()) {
			for (Store.StoredFile f : store.filesOfUpload(Store.s(data, "upload_id2"))) {
				if (f.owner.equals(a.id)) {
					files.add(file(f));
				}
			}
		}
		for (Store.StoredFile f : WebDisk.linked(req, store, a, "mail-" + store.nextId())) {
			files.add(file(f));
		}
		// a forward names the original's attachments that go with it
		JsonObject original = own(store, a, Store.s(data, "mid"));
		if (original != null && data.has("files") && data.get("files").isJsonArray()) {
			for (JsonElement name : data.getAsJsonArray("files")) {
				for (JsonElement f : files(original)) {
					if (Store.s(f.getAsJsonObject(), "name").equals(name.getAsString())) {
						files.add(f.deepCopy());
						break;
					}
				}
			}
		}
		JsonObject mail = new JsonObject();
		mail.addProperty("subject", Store.s(data, "subject"));
		mail.addProperty("from", a.name + " <" + a.email + ">");
		mail.addProperty("to", join(addresses(to)));
		mail.addProperty("cc", join(addresses(cc)));
		mail.addProperty("date", store.now("yyyy-MM-dd HH:mm"));
		mail.addProperty("contents", Store.s(data, "contents"));
		mail.add("files", files);
		Map<String, Store.Account> receivers = new LinkedHashMap<String, Store.Account>();
		for (String addr : all) {
			for (Store.Account r : store.accounts()) {
				if (r.email.equalsIgnoreCase(email(addr))) {
					receivers.put(r.id, r);
				}
			}
		}
		for (Store.Account r : receivers.values()) {
			JsonObject copy = mail.deepCopy();
			copy.addProperty("owner", r.id);
			copy.addProperty("acl", INBOX);
			copy.addProperty("unread", true);
			store.add(MODULE, copy);
		}
		if ("on".equals(Store.s(data, "savesent"))) {
			JsonObject copy = mail.deepCopy();
			copy.addProperty("owner", a.id);
			copy.addProperty("acl", SENT);
			copy.addProperty("unread", false);
			copy.addProperty("bcc", join(addresses(bcc)));
			store.add(MODULE, copy);
		}
		req.json(done(true, ""));
	}

	/** Addresses offered while typing: the company's people and everyone the user has mail with. */
	private static void addressList(Req req, Store store, Store.Account a) throws Exception {
		Map<String, String> byEmail = new LinkedHashMap<String, String>();
		for (Store.Account p : store.accounts()) {
			if (!p.id.equals(a.id)) {
				byEmail.put(p.email.toLowerCase(), p.name + " <" + p.email + ">");
			}
		}
		for (JsonObject m : mails(store, a)) {
			for (String addr : addresses(Store.s(m, "from") + "," + Store.s(m, "to") + "," + Store.s(m, "cc"))) {
				String key = email(addr).toLowerCase();
				if (!key.equalsIgnoreCase(a.email) && !byEmail.containsKey(key)) {
					byEmail.put(key, addr);
				}
			}
		}
		JsonArray list = new JsonArray();
		for (String addr : byEmail.values()) {
			list.add(addr);
		}
		JsonObject o = Req.ok();
		o.add("addrlist", list);
		req.json(o);
	}

	// ---- address book ----

	/**
	 * Adds the Base64-encoded sender ("Name <mail>") to the user's first own address book (see
	 * Contact), unless one of the user's books holds that address already.
	 */
	private static void addToAddressBook(Req req, Store store, Store.Account a) throws Exception {
		String from;
		try {
			from = new String(java.util.Base64.getMimeDecoder().decode(req.str("email")), Req.UTF8).trim();
		} catch (IllegalArgumentException e) {
			from = "";
		}
		String email = email(from);
		if (!email.contains("@")) {
			req.json(Req.fail("No mail address."));
			return;
		}
		JsonObject book = null;
		for (JsonObject f : store.items(Contact.FOLDERS)) {
			if (a.id.equals(Store.s(f, "owner"))) {
				book = book == null && Store.s(f, "up").isEmpty() ? f : book;
				for (JsonObject c : store.items(Contact.CONTACTS)) {
					if (Store.s(c, "atype").equals(Store.s(f, "id")) && email.equalsIgnoreCase(Contact.first(c, "email"))) {
						req.json(Req.fail(email + " is already in the address book."));
						return;
					}
				}
			}
		}
		if (book == null) {
			req.json(Req.fail("No address book."));
			return;
		}
		int open = from.lastIndexOf('<');
		String name = open > 0 ? from.substring(0, open).trim().replace("\"", "") : "";
		JsonObject address = new JsonObject();
		address.addProperty("type", "0");
		address.addProperty("value", email);
		JsonArray emails = new JsonArray();
		emails.add(address);
		JsonObject c = new JsonObject();
		c.addProperty("atype", Store.s(book, "id"));
		c.addProperty("cateno", "");
		c.addProperty("username", name.isEmpty() ? email : name);
		c.addProperty("comname", "");
		c.addProperty("deptname", "");
		c.addProperty("posname", "");
		c.add("email", emails);
		c.add("phone", new JsonArray());
		c.addProperty("memo", "");
		store.add(Contact.CONTACTS, c);
		req.json(Req.ok());
	}

	// ---- helpers ----

	/** The user's mails (copies). */
	private static List<JsonObject> mails(Store store, Store.Account a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : store.items(MODULE)) {
			if (a.id.equals(Store.s(m, "owner"))) {
				out.add(m);
			}
		}
		return out;
	}

	/** The stored mail itself when it is the user's, else null. */
	private static JsonObject own(Store store, Store.Account a, String mid) {
		JsonObject m = store.find(MODULE, mid);
		return m != null && a.id.equals(Store.s(m, "owner")) ? m : null;
	}

	private static String acl(JsonObject m) {
		return Store.s(m, "acl").isEmpty() ? INBOX : Store.s(m, "acl");
	}

	private static boolean unread(JsonObject m) {
		return m.has("unread") && m.get("unread").getAsBoolean();
	}

	private static JsonArray files(JsonObject m) {
		return m.has("files") && m.get("files").isJsonArray() ? m.getAsJsonArray("files") : new JsonArray();
	}

	private static JsonObject file(Store.StoredFile f) {
		JsonObject o = new JsonObject();
		o.addProperty("id", f.id);
		o.addProperty("name", f.name);
		o.addProperty("size", f.data.length);
		return o;
	}

	/** Seeded attachments {name, type, text} become stored files. */
	private static void seedFiles(Store store) {
		for (JsonObject m : store.items(MODULE)) {
			JsonArray files = files(m);
			JsonArray stored = new JsonArray();
			for (JsonElement e : files) {
				JsonObject f = e.getAsJsonObject();
				if (f.has("text")) {
					stored.add(file(store.addFile("seed-mail-" + Store.s(m, "id"), Store.s(m, "owner"), Store.s(f, "name"),
							Store.s(f, "type"), null, Store.s(f, "text").getBytes(Req.UTF8))));
				} else {
					stored.add(f);
				}
			}
			if (files.size() > 0) {
				store.find(MODULE, Store.s(m, "id")).add("files", stored);
			}
		}
	}

	/** The parts of an address list ("Name <a@b>, c@d; ..."), trimmed, empty ones left out. */
	static List<String> addresses(String list) {
		List<String> out = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		boolean inAngle = false;
		boolean inQuote = false;
		for (char c : (list + ",").toCharArray()) {
			if (c == '"' && !inAngle) {
				inQuote = !inQuote;
			} else if (c == '<' && !inQuote) {
				inAngle = true;
			} else if (c == '>' && !inQuote) {
				inAngle = false;
			} else if ((c == ',' || c == ';') && !inAngle && !inQuote) {
				if (part.toString().trim().length() > 0) {
					out.add(part.toString().trim());
				}
				part.setLength(0);
				continue;
			}
			part.append(c);
		}
		return out;
	}

	/** The mail address of "Name <a@b>" or "a@b". */
	static String email(String addr) {
		int open = addr.lastIndexOf('<');
		int close = addr.lastIndexOf('>');
		return (open >= 0 && close > open ? addr.substring(open + 1, close) : addr).trim();
	}

	private static String join(List<String> list) {
		StringBuilder b = new StringBuilder();
		for (String s : list) {
			b.append(b.length() > 0 ? ", " : "").append(s);
		}
		return b.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static long number(String s, long fallback) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static int number(String s, int fallback) {
		return (int) number(s, (long) fallback);
	}
}
