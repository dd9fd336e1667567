/*
 * Stand-in for the groupware server's web disk endpoints (the paths of the web disk's own
 * RequestBuilder, talmelio.globalgroupware.com.vn.hp.http): POST /cgi-bin/cloudXml.cgi with an XML
 * body <XML><COMMAND ...>...</COMMAND></XML> answered in XML: LOGIN (id and Base64 password checked
 * against the accounts, for users with a cloud disk) opens a web-disk session; with that SESSION,
 * LIST (a folder's folders and files with paging), THUMBNAIL, LINK (files linked for a write
 * screen: key, name, size and path), INFO (a file and its path) and PUT (a new file key in a
 * folder, or a camera upload into /Camera/<device>). A request with an unknown session is answered
 * "-3". The file bytes: ?do=download&session&key&offset (reply header Miraria-result: 0 ok,
 * 1 session, 3 no such file) and ?do=upload&session&key&offset (the body written at offset).
 * Each user's folders and files are items "webdisk" {owner, parent ("" = root), name, dir, kind,
 * time, text or file = a stored file id}; sessions are items "webdisk_session" {id, owner}. Write
 * forms' cloud files ("talmelioN") are copied out through linked, files sent to the cloud disk
 * (mail's moveCloud, Files.toCloud) in through save.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class WebDisk {
	static final String PATH = "/cgi-bin/cloudXml.cgi";
	/** What the owner may do with their own folders and files: upload, download, rename, delete, share. */
	private static final String PRIV = "UDMXS";

	private WebDisk() {
	}

	static void register(Router r, final Store store) {
		r.on(PATH + "?do=download", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				download(req, store);
			}
		});
		r.on(PATH + "?do=upload", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				upload(req, store);
			}
		});
		r.on(PATH, new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				command(req, store);
			}
		});
	}

	private static void command(Req req, Store store) throws Exception {
		Element command = null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(req.body())).getDocumentElement();
			command = first(root, null);
		} catch (Exception e) {
			command = null;
		}
		if (command == null) {
			req.status(400).text("-1");
			return;
		}
		String name = command.getTagName();
		if ("LOGIN".equals(name)) {
			login(req, store, command);
			return;
		}
		Store.Account a = account(store, command.getAttribute("SESSION"));
		if (a == null) {
			req.text("-3");
			return;
		}
		if ("LIST".equals(name)) {
			list(req, store, a, command);
		} else if ("THUMBNAIL".equals(name)) {
			thumbnail(req, store, a, text(first(command, "KEY")));
		} else if ("LINK".equals(name)) {
			link(req, store, a, command);
		} else if ("INFO".equals(name)) {
			info(req, store, a, text(first(command, "KEY")));
		} else if ("PUT".equals(name)) {
			put(req, store, a, command);
		} else {
			req.status(404).text("-1");
		}
	}

	// ---- commands ----

	private static void login(Req req, Store store, Element login) throws Exception {
		String password;
		try {
			password = new String(Base64.getMimeDecoder().decode(login.getAttribute("PASSWORD").trim()), Req.UTF8);
		} catch (IllegalArgumentException e) {
			password = "";
		}
		Store.Account a = store.check(login.getAttribute("ID"), password);
		if (a == null || !Files.hasCloud(store, a)) {
			xml(req, "<LOGIN RESULT=\"-1\"></LOGIN>");
			return;
		}
		JsonObject session = new JsonObject();
		session.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
		session.addProperty("owner", a.id);
		session.addProperty("device", login.getAttribute("DEVICEID"));
		store.add("webdisk_session", session);
		xml(req, "<LOGIN RESULT=\"1\">" + Store.s(session, "id") + "</LOGIN>");
	}

	/** A folder's folders then files, by name; OFFSET and LIMIT page them (LIMIT 0: all). */
	private static void list(Req req, Store store, Store.Account a, Element list) throws Exception {
		Element dirKey = first(list, "DIRKEY");
		String key = text(dirKey);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (key.isEmpty() || isDir(mine(store, a, key))) {
			rows = children(store, a, key);
		}
		int offset = number(dirKey == null ? "" : dirKey.getAttribute("OFFSET"));
		int limit = number(dirKey == null ? "" : dirKey.getAttribute("LIMIT"));
		StringBuilder out = new StringBuilder("<LIST PRIV=\"" + PRIV + "\">");
		for (int i = Math.min(offset, rows.size()); i < rows.size() && (limit <= 0 || i < offset + limit); i++) {
			out.append(describe(store, rows.get(i), path(store, rows.get(i))));
		}
		xml(req, out.append("</LIST>").toString());
	}

	/** An image file's bytes in Base64 (the app scales them); other files have no thumbnail. */
	private static void thumbnail(Req req, Store store, Store.Account a, String key) throws Exception {
		JsonObject item = mine(store, a, key);
		String data = "";
		if (item != null && !isDir(item) && Store.s(item, "name").matches("(?i).*\\.(png|jpe?g|gif|bmp)")) {
			data = Base64.getEncoder().encodeToString(bytes(store, item));
		}
		xml(req, "<THUMBNAIL KEY=\"" + attr(key) + "\">" + data + "</THUMBNAIL>");
	}

	/** The user's files among the FILE KEYs, each with its path on the web disk. */
	private static void link(Req req, Store store, Store.Account a, Element link) throws Exception {
		StringBuilder out = new StringBuilder("<LINK MODE=\"" + attr(link.getAttribute("MODE")) + "\">");
		for (Node n = link.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "FILE".equals(((Element) n).getTagName())) {
				JsonObject item = mine(store, a, ((Element) n).getAttribute("KEY"));
				if (item != null && !isDir(item)) {
					out.append(describe(store, item, path(store, item)));
				}
			}
		}
		xml(req, out.append("</LINK>").toString());
	}

	/** One file or folder with its PATH. */
	private static void info(Req req, Store store, Store.Account a, String key) throws Exception {
		JsonObject item = mine(store, a, key);
		if (item == null) {
			xml(req, "<INFO RESULT=\"3\"></INFO>");
			return;
		}
		xml(req, "<INFO>" + describe(store, item, path(store, item)) + "</INFO>");
	}

	/**
	 * A new file in folder PKEY (RESULT 1 with its KEY; -1 when the name is taken there), or with
	 * KIND="SYNC" a camera upload into /Camera/PCNAME, which goes on with a file of that name (its
	 * SIZE is what the server already holds).
	 */
	private static void put(Req req, Store store, Store.Account a, Element put) throws Exception {
		Element file = first(put, "FILE");
		if (file == null) {
			xml(req, "<PUT><FILE RESULT=\"-4\" /></PUT>");
			return;
		}
		String name = file.getAttribute("NAME");
		boolean camera = "SYNC".equals(file.getAttribute("KIND"));
		String parent = camera ? folder(store, a, folder(store, a, "", "Camera"), put.getAttribute("PCNAME"))
				: file.getAttribute("PKEY");
		if (!parent.isEmpty() && !isDir(mine(store, a, parent))) {
			xml(req, "<PUT><FILE RESULT=\"3\" /></PUT>");
			return;
		}
		JsonObject item = named(store, a, parent, name);
		if (item != null && !camera) {
			xml(req, "<PUT><FILE RESULT=\"-1\" NAME=\"" + attr(name) + "\" /></PUT>");
			return;
		}
		if (item == null) {
			item = save(store, a, parent, name, new byte[0]);
		}
		xml(req, "<PUT>" + describe(store, item, path(store, item)).replace("<FILE ", "<FILE RESULT=\"1\" ") + "</PUT>");
	}

	/**
	 * File {@code name} holding {@code data} in folder {@code parent} ("" = root) of the user's disk:
	 * a file of that name there is replaced, else a new one is made.
	 */
	static JsonObject save(Store store, Store.Account a, String parent, String name, byte[] data) {
		JsonObject item = named(store, a, parent, name);
		if (item == null || isDir(item)) {
			item = new JsonObject();
			item.addProperty("owner", a.id);
			item.addProperty("parent", parent);
			item.addProperty("name", name);
			item.addProperty("dir", false);
			store.add("webdisk", item);
		}
		return write(store, a, item, data);
	}

	/** Stores {@code data} as the file's bytes in place of what it held, stamped now. */
	private static JsonObject write(Store store, Store.Account a, JsonObject item, byte[] data) {
		store.removeFile(Store.s(item, "file"));
		item.remove("text");
		item.addProperty("file", store.addFile("webdisk-" + a.id, a.id, Store.s(item, "name"), null, null, data).id);
		item.addProperty("time", store.now("yyyyMMddHHmmss"));
		return item;
	}

	/**
	 * Copies of the user's web-disk files that the form's cloud files "talmelioN" = "path|name" name
	 * (the PATH that LINK gave), stored as uploads of {@code upload}.
	 */
	static List<Store.StoredFile> linked(Req req, Store store, Store.Account a, String upload) {
		return linked(req, store, a, upload, "talmelio", 1);
	}

	/** The same for forms whose cloud files are {@code key}N, numbered from {@code from}. */
	static List<Store.StoredFile> linked(Req req, Store store, Store.Account a, String upload, String key, int from) {
		return linked(Req.GSON.toJsonTree(req.params()).getAsJsonObject(), store, a, upload, key, from);
	}

	/** The same for cloud files that are keys of {@code in} (an item of a written report's JSON). */
	static List<Store.StoredFile> linked(JsonObject in, Store store, Store.Account a, String upload, String key, int from) {
		List<Store.StoredFile> out = new ArrayList<Store.StoredFile>();
		for (int i = from; in.has(key + i); i++) {
			String path = Store.s(in, key + i).split("\\|", 2)[0];
			for (JsonObject o : store.items("webdisk")) {
				if (a.id.equals(Store.s(o, "owner")) && !isDir(o) && path.equals(path(store, o))) {
					out.add(store.addFile(upload, a.id, Store.s(o, "name"), null, null, bytes(store, o)));
				}
			}
		}
		return out;
	}

	// ---- file bytes ----

	private static void download(Req req, Store store) throws Exception {
		Store.Account a = account(store, req.str("session"));
		JsonObject item = a == null ? null : mine(store, a, req.str("key"));
		if (a == null || item == null || isDir(item)) {
			req.replyHeader("Miraria-result", a == null ? "1" : "3").text("");
			return;
		}
		byte[] data = bytes(store, item);
		int offset = Math.min(number(req.str("offset")), data.length);
		byte[] rest = new byte[data.length - offset];
		System.arraycopy(data, offset, rest, 0, rest.length);
		req.replyHeader("Miraria-result", "0").file(null, rest, Store.s(item, "name"));
	}

	private static void upload(Req req, Store store) throws Exception {
		Store.Account a = account(store, req.str("session"));
		JsonObject item = a == null ? null : store.find("webdisk", req.str("key"));
		if (a == null || item == null || !a.id.equals(Store.s(item, "owner")) || isDir(item)) {
			req.replyHeader("Miraria-result", a == null ? "1" : "3").text("");
			return;
		}
		byte[] old = bytes(store, item);
		int offset = Math.min(number(req.str("offset")), old.length);
		byte[] data = new byte[Math.max(old.length, offset + req.body().length)];
		System.arraycopy(old, 0, data, 0, old.length);
		System.arraycopy(req.body(), 0, data, offset, req.body().length);
		write(store, a, item, data);
		req.replyHeader("Miraria-result", "0").text("");
	}

	// ---- the stored disk ----

	private static Store.Account account(Store store, String session) {
		JsonObject s = store.find("webdisk_session", session);
		return s == null ? null : store.account(Store.s(s, "owner"));
	}

	private static JsonObject mine(Store store, Store.Account a, String key) {
		JsonObject item = store.find("webdisk", key);
		return item != null && a.id.equals(Store.s(item, "owner")) ? item : null;
	}

	private static boolean isDir(JsonObject item) {
		return item != null && item.has("dir") && item.get("dir").getAsBoolean();
	}

	private static List<JsonObject> children(Store store, Store.Account a, String parent) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : store.items("webdisk")) {
			if (a.id.equals(Store.s(o, "owner")) && parent.equals(Store.s(o, "parent"))) {
				rows.add(o);
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				if (isDir(x) != isDir(y)) {
					return isDir(x) ? -1 : 1;
				}
				return Store.s(x, "name").compareToIgnoreCase(Store.s(y, "name"));
			}
		});
		return rows;
	}

	private static JsonObject named(Store store, Store.Account a, String parent, String name) {
		for (JsonObject o : children(store, a, parent)) {
			if (name.equals(Store.s(o, "name"))) {
				return store.find("webdisk", Store.s(o, "id"));
			}
		}
		return null;
	}

	/** The key of folder {@code name} in {@code parent}, made when missing. */
	private static String folder(Store store, Store.Account a, String parent, String name) {
		JsonObject dir = named(store, a, parent, name);
		if (dir == null) {
			dir = new JsonObject();
			dir.addProperty("owner", a.id);
			dir.addProperty("parent", parent);
			dir.addProperty("name", name);
			dir.addProperty("dir", true);
			dir.addProperty("time", store.now("yyyyMMddHHmmss"));
			dir = store.add("webdisk", dir);
		}
		return Store.s(dir, "id");
	}

	private static byte[] bytes(Store store, JsonObject item) {
		Store.StoredFile f = store.file(Store.s(item, "file"));
		return f != null ? f.data : Store.s(item, "text").getBytes(Req.UTF8);
	}

	/** "/My folder/Reports/q4.txt": the names from the root down to the item. */
	private static String path(Store store, JsonObject item) {
		StringBuilder p = new StringBuilder();
		for (JsonObject o = item; o != null; o = store.find("webdisk", Store.s(o, "parent"))) {
			p.insert(0, "/" + Store.s(o, "name"));
		}
		return p.toString();
	}

	/** A DIR or FILE element with the item's attributes and the given PATH. */
	private static String describe(Store store, JsonObject item, String path) {
		boolean dir = isDir(item);
		StringBuilder e = new StringBuilder(dir ? "<DIR" : "<FILE");
		e.append(" KEY=\"").append(attr(Store.s(item, "id"))).append('"');
		e.append(" NAME=\"").append(attr(Store.s(item, "name"))).append('"');
		e.append(" SIZE=\"").append(dir ? 0 : bytes(store, item).length).append('"');
		e.append(" TIME=\"").append(attr(Store.s(item, "time"))).append('"');
		e.append(" PKEY=\"").append(attr(Store.s(item, "parent"))).append('"');
		e.append(" PRIV=\"").append(PRIV).append('"');
		e.append(" PATH=\"").append(attr(path)).append('"');
		if (dir) {
			e.append(" KIND=\"").append(attr(Store.s(item, "kind"))).append('"');
		}
		return e.append(" />").toString();
	}

	// ---- XML ----

	private static void xml(Req req, String body) throws Exception {
		req.text("<?xml version=\"1.0\" encoding=\"UTF-8\"?><XML>" + body + "</XML>");
	}

	private static Element first(Element parent, String tag) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element e) {
		return e == null ? "" : e.getTextContent().trim();
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String attr(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
