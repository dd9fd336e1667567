/*
 * Stand-in for the groupware server: signing in and out. Login (/gw/m.php?do=login) checks the id and
 * password (or an auto-login key) against the accounts it holds and opens a session; the push token
 * call (/eapproval/?mod=token) registers or drops a device token; the tunnel pages
 * (/mobile/login_app.php, /gw/login_app.php) open the web groupware for a valid hkey.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Session {
	private Session() {
	}

	static void register(Router r, final Store store) {
		r.on("/gw/m.php?do=login", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				login(req, store);
			}
		});
		r.on("/eapproval/?mod=token", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.Account a = store.check(req.param("userId"), req.param("passwd"));
				if (a == null) {
					req.text("400");
					return;
				}
				store.setPushToken(a.id, req.param("token"));
				req.text("0");
			}
		});
		Router.Handler tunnel = new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				tunnel(req, store);
			}
		};
		r.on("/mobile/login_app.php", tunnel);
		r.on("/gw/login_app.php", tunnel);
	}

	private static void login(Req req, Store store) throws Exception {
		String id = req.str("id").trim();
		String autoKey = req.param("autologin_key");
		Store.Account a;
		if (req.param("passwd") == null && autoKey != null && !autoKey.isEmpty()) {
			a = store.autoLogin(id, autoKey);
		} else {
			a = store.check(id, req.param("passwd"));
			autoKey = "1".equals(req.param("autologin")) && a != null ? store.newAutoLoginKey(a) : "";
		}
		if (a == null) {
			JsonObject o = new JsonObject();
			o.addProperty("success", false);
			o.addProperty("msg", "Invalid ID or password.");
			req.json(o);
			return;
		}
		Store.Session s = store.openSession(a, req.str("deviceid"));

		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("msg", "");
		o.addProperty("cookie", s.cookie);
		o.addProperty("hmail_key", s.hmail);
		o.addProperty("autologin_key", autoKey);
		o.addProperty("title", store.company("title"));
		o.addProperty("dateform", store.company("dateform"));
		o.addProperty("emailDomain", store.company("emailDomain"));
		o.addProperty("u_cn", a.cn);
		o.addProperty("u_no", a.no);
		o.addProperty("zone_name", store.company("zone_name"));
		o.addProperty("timezone", store.company("timezone"));
		o.addProperty("cloud", a.raw.has("cloud") ? a.raw.get("cloud").getAsBoolean() : Boolean.parseBoolean(store.company("cloud")));
		o.addProperty("lang", store.company("lang"));
		// the user's date and time patterns (the app formats and parses dates with them)
		o.addProperty("date", "yyyy-MM-dd");
		o.addProperty("time", "HH:mm");
		o.add("data", Home.rows(store, a));
		JsonArray menu = new JsonArray();
		for (String name : a.menus) {
			JsonObject m = new JsonObject();
			m.addProperty("name", name);
			m.addProperty("title", store.title(name));
			menu.add(m);
		}
		o.add("menu", menu);
		req.json(o);
	}

	private static void tunnel(Req req, Store store) throws Exception {
		Store.Session s = store.sessionByHmail(req.param("hkey"));
		String title = store.company("title");
		if (s == null) {
			req.status(403).html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body><h1>" + title + "</h1><p>Not signed in. Please sign in again.</p></body></html>");
			return;
		}
		req.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1><p>Signed in as " + s.account.name + " ("
				+ s.account.id + ")</p></body></html>");
	}
}
