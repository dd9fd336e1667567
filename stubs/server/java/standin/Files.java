/*
 * Stand-in for the groupware server: attachments. /ngw/common/upload3 stores the files of a
 * multipart upload under its "id" field (the upload id a later save names); /ngw/common/download/ID
 * serves a stored file back with Content-Length and Content-Disposition filename. The modules copy
 * files into the root of a user's web disk (items "webdisk") through hasCloud and toCloud.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;

final class Files {
	/** Where a stored file is served; modules hand this out as an attachment's url. */
	static final String DOWNLOAD = "/ngw/common/download/";

	private Files() {
	}

	static void register(Router r, final Store store) {
		r.on("/ngw/common/upload3", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				upload(req, store);
			}
		});
		r.on(DOWNLOAD + "*", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				download(req, store, req.path().substring(DOWNLOAD.length()));
			}
		});
	}

	private static void upload(Req req, Store store) throws Exception {
		Store.Account a = req.user();
		if (a == null) {
			req.json(Req.fail("Not signed in."));
			return;
		}
		if (req.files().isEmpty()) {
			req.json(Req.fail("No file was sent."));
			return;
		}
		String uploadId = req.str("id");
		JsonArray list = new JsonArray();
		for (Req.Part p : req.files()) {
			String name = URLDecoder.decode(p.filename, "UTF-8");
			Store.StoredFile f = store.addFile(uploadId, a.id, name, p.contentType, p.params, p.data);
			list.add(describe(f));
		}
		JsonObject o = Req.ok();
		o.addProperty("id", uploadId);
		o.add("files", list);
		req.json(o);
	}

	/** {id, name, size, url} of a stored file. */
	static JsonObject describe(Store.StoredFile f) {
		JsonObject o = new JsonObject();
		o.addProperty("id", f.id);
		o.addProperty("name", f.name);
		o.addProperty("size", f.data.length);
		o.addProperty("url", DOWNLOAD + f.id);
		return o;
	}

	/** Whether the user has a cloud disk: the account's "cloud" flag, else the company's. */
	static boolean hasCloud(Store store, Store.Account a) {
		return Boolean.parseBoolean(a.raw.has("cloud") ? Store.s(a.raw, "cloud") : store.company("cloud"));
	}

	/** Puts a copy of a stored file into the root of the user's web disk (cloud disk). */
	static void toCloud(Store store, Store.Account a, String name, String file) {
		WebDisk.save(store, a, "", name, store.file(file).data);
	}

	/** Sends a stored file (signed-in users only). */
	static void download(Req req, Store store, String id) throws Exception {
		if (req.user() == null) {
			req.status(403).text("Not signed in.");
			return;
		}
		Store.StoredFile f = store.file(id);
		if (f == null) {
			req.status(404).text("No such file.");
			return;
		}
		req.file(f.contentType, f.data, f.name);
	}
}
