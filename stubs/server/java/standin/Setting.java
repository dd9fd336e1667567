/*
 * Stand-in for the groupware server's settings endpoints (setting/RequestManager) and for the
 * version check of the settings screen (Config): each user's settings are one stored item, read
 * and changed by the requests; the time-zone list and the published app version are stored items.
 *
 * Stored items: "setting" (one a user, id = the user id) {notify {kind: "y"/"n"}, zone, gmt,
 * policy "access" (only allowed addresses) / "reject" (all but blocked addresses), access [..],
 * deny [..], st_time, ed_time ("HH:mm"), all_day, detail_week, days [0-6], photo, sign (stored
 * file ids)}; "setting_timezone" {gmt, zone, city [..]}; "setting_version" {version}. The
 * notification kinds a user has follow the user's menus.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Setting {
	static final String SETTINGS = "setting";
	static final String ZONES = "setting_timezone";
	static final String VERSION = "setting_version";
	private static final String PRC = "/jqmobile/view/setting/prc_set.php?type=";
	private static final String ACTION = "/jqmobile/view/action/Setting_Action.php?method=";
	/** Notification kind and the menu that brings it. */
	private static final String[][] KINDS = { { "mail", "mail" }, { "approval", "approval" },
			{ "board", "board" }, { "cycle", "circulation" }, { "todo", "todo" }, { "journal", "diary" },
			{ "memo", "postit" }, { "holiday", "hr" } };
	private static final String[] DAYS = { "sun", "mon", "tues", "wed", "thu", "fri", "sat" };

	private Setting() {
	}

	static void register(Router r, final Store store) {
		r.on(PRC + "Get_Setting", new Signed(store) {
			@Override
			void run(Req req, Store.Account a, JsonObject s) throws Exception {
				JsonArray kinds = new JsonArray();
				JsonObject chosen = new JsonObject();
				for (String[] k : KINDS) {
					if (a.menus.contains(k[1])) {
						kinds.add(k[0]);
						chosen.addProperty(k[0], on(s, k[0]) ? "y" : "n");
					}
				}
				JsonObject o = new JsonObject();
				o.addProperty("date_format", store.company("dateform"));
				o.addProperty("country_zone", Store.s(s, "zone"));
				o.addProperty("time_zone", Store.s(s, "gmt"));
				o.addProperty("Msg_Kind", kinds.toString());
				o.addProperty("Ini_Get", chosen.toString());
				req.json(o);
			}
		});
		r.on(ACTION + "msg_snd_set", new Signed(store) {
			@Override
			void run(Req req, Store.Account a, JsonObject s) throws Exception {
				JsonObject notify = s.getAsJsonObject("notify");
				for (String[] k : KINDS) {
					String v = req.param(k[0] + "_on_off");
					if (v != null && a.menus.contains(k[1])) {
						notify.addProperty(k[0], "on".equals(v) ? "y" : "n");
					}
				}
				// mail notices are checked against the mail filter: none can come when it allows no address
				JsonObject o = new JsonObject();
				o.addProperty("mail_chk", on(s, "mail") && "access".equals(Store.s(s, "policy"))
						&& s.getAsJsonArray("access").size() == 0);
				req.json(o);
			}
		});
		r.on("/jqmobile/view/timezone/prc_set.php", new Signed(store) {
			@Override
			void run(Req req, Store.Account a, JsonObject s) throws Exception {
				JsonArray data = new JsonArray();
				for (JsonObject z : store.items(ZONES)) {
					data.add(z);
				}
				JsonObject o = new JsonObject();
				o.add("data", data);
				req.json(o);
			}
		});
		r.on("/jqmobile/view/action/Timezone_Action.php?method=Set_Timezone", new Signed(store) {
			@Override
			void run(Req req, Store.Account a, JsonObject s) throws Exception {
				JsonObject o = new JsonObject();
				for (JsonObject z : store.items(ZONES)) {
					if (Store.s(z, "zone").equals(req.str("zone")) && Store.s(z, "gmt").equals(req.str("gmt"))) {
						s.addProperty("zone", req.str("zone"));
						s.addProperty("gmt", req.str("gmt"));
						o.addProperty("msg", "ok");
						req.json(o);
						return;
					}
				}
				o.addProperty("msg", "No such time zone.");
				req.json(o);
			}
		});
		r.on(PRC + "Init_Mail_Set", new Signed(store) {
			@Override
			void run(Req req, Store.Account a, JsonObject s) throws Exception {
				boolean access = "access".equals(Store.s(s, "policy"));
				JsonArray all = new JsonArray();
				all.add("true");
				JsonObject o = new JsonObject();
				o.addProperty("policy", Store.s(s, "policy"));
				// "true" first: every address is allowed but the blocked ones
				o.addProperty("access_mail_win", (access ? s.getAsJsonArray("access") : all).toString());
				o.addProperty("deny_mail_win", s.getAsJsonArray("deny").toString());
				req.json(o);
			}
		});
		r.on(ACTION + "Msg_Snd_Set_Mail", new Signed(store) {
			@Override
			void run(Req req, Store.Account a, JsonObject s) throws Exception {
				String set = req.str("all_rcv_set");
				if (!set.equals("all_access") && !set.equals("all_reject")) {
					req.json(Req.fail("Choose how mail is received."));
					return;
				}
				JsonArray access = addresses(req.str("access_account"));
				JsonArray deny = addresses(req.str("reject_account"));
				if (access == null || deny == null) {
					req.json(Req.fail("Not a mail address."));
					return;
				}
				if (set.equals("all_access")) {
					s.addProperty("policy", "access");
					s.add("access", access);
				} else {
					s.addProperty("policy", "reject");
					s.add("deny", deny);
				}
			}
		});
		r.on(PRC + "Init_Detail_Set", new Signed(store) {
			@Override
			void run(Req req, Store.Account a, JsonObject s) throws Exception {
				StringBuilder week = new StringBuilder();
				for (JsonElement d : s.getAsJsonArray("days")) {
					week.append(week.length() > 0 ? "," : "").append(d.getAsInt());
				}
				JsonObject ini = new JsonObject();
				ini.addProperty("st_time", Store.s(s, "st_time"));
				ini.addProperty("ed_time", Store.s(s, "ed_time"));
				ini.addProperty("week", week.toString());
				JsonObject o = new JsonObject();
				o.addProperty("Ini_Get", ini.toString());
				req.json(o);
			}
		});
		r.on(ACTION + "Msg_Snd_Set_Detail", new Signed(store) {
			@Override
			void run(Req req, Store.Account a, JsonObject s) throws Exception {
				String mode = req.str("detail_week");
				JsonArray days = new JsonArray();
				for (int i = 0; i < DAYS.length; i++) {
					if (mode.equals("week_all") || (mode.equals("week_set") && i > 0 && i < 6)
							|| (mode.equals("week_direct") && "1".equals(req.param(DAYS[i])))) {
						days.add(i);
					}
				}
				if (!time(req.str("start_time")) || !time(req.str("end_time")) || days.size() == 0) {
					req.json(Req.fail("Choose the times and days of the notices."));
					return;
				}
				s.addProperty("st_time", req.str("start_time"));
				s.addProperty("ed_time", req.str("end_time"));
				s.addProperty("all_day", req.str("all_day"));
				s.addProperty("detail_week", mode);
				s.add("days", days);
			}
		});
		r.on("/eapproval/?m=user&req=photo", new Signed(store) {
			@Override
			void run(Req req, Store.Account a, JsonObject s) throws Exception {
				image(req, store, Store.s(s, "photo"));
			}
		});
		r.on("/eapproval/?m=sign", new Signed(store) {
			@Override
			void run(Req req, Store.Account a, JsonObject s) throws Exception {
				image(req, store, Store.s(s, "sign"));
			}
		});
		r.on("/eapproval/?m=json&r=photoUpdate", new Signed(store) {
			@Override
			void run(Req req, Store.Account a, JsonObject s) throws Exception {
				upload(req, store, a, s, "photo");
			}
		});
		r.on("/eapproval/?m=json&r=signUpdate", new Signed(store) {
			@Override
			void run(Req req, Store.Account a, JsonObject s) throws Exception {
				upload(req, store, a, s, "sign");
			}
		});
		r.on("/android_version.php", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				for (JsonObject v : store.items(VERSION)) {
					req.text(Store.s(v, "version") + "\n");
					return;
				}
				req.text("\n");
			}
		});
	}

	/** An endpoint for signed-in users, handed the user's settings (made when first asked for). */
	private abstract static class Signed implements Router.Handler {
		final Store store;

		Signed(Store store) {
			this.store = store;
		}

		@Override
		public void handle(Req req) throws Exception {
			Store.Account a = req.user();
			if (a == null) {
				req.json(Req.fail("Not signed in."));
				return;
			}
			JsonObject s;
			synchronized (store) {
				s = store.find(SETTINGS, a.id);
				if (s == null) {
					s = new JsonObject();
					s.addProperty("id", a.id);
					store.add(SETTINGS, s);
				}
				defaults(store, s);
			}
			run(req, a, s);
		}

		abstract void run(Req req, Store.Account a, JsonObject s) throws Exception;
	}

	/** A new user's settings: every notice on, the company's zone, all mail, 09:00-18:00 on weekdays. */
	private static void defaults(Store store, JsonObject s) {
		String[][] plain = { { "zone", store.company("zone_name") }, { "gmt", store.company("timezone") },
				{ "policy", "reject" }, { "st_time", "09:00" }, { "ed_time", "18:00" }, { "all_day", "2" },
				{ "detail_week", "week_set" } };
		for (String[] p : plain) {
			if (!s.has(p[0])) {
				s.addProperty(p[0], p[1]);
			}
		}
		if (!s.has("notify")) {
			JsonObject notify = new JsonObject();
			for (String[] k : KINDS) {
				notify.addProperty(k[0], "y");
			}
			s.add("notify", notify);
		}
		for (String list : new String[] { "access", "deny" }) {
			if (!s.has(list)) {
				s.add(list, new JsonArray());
			}
		}
		if (!s.has("days")) {
			JsonArray days = new JsonArray();
			for (int i = 1; i < 6; i++) {
				days.add(i);
			}
			s.add("days", days);
		}
	}

	private static boolean on(JsonObject s, String kind) {
		return "y".equals(Store.s(s.getAsJsonObject("notify"), kind));
	}

	/** The comma-separated addresses, or null when one is not a mail address. */
	private static JsonArray addresses(String text) {
		JsonArray out = new JsonArray();
		for (String part : text.split(",")) {
			String m = part.trim();
			if (m.isEmpty()) {
				continue;
			}
			if (!m.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return null;
			}
			out.add(m);
		}
		return out;
	}

	private static boolean time(String t) {
		return t.matches("([01]\\d|2[0-3]):[0-5]\\d");
	}

	/** The stored image, or a failure when there is none. */
	private static void image(Req req, Store store, String fileId) throws Exception {
		Store.StoredFile f = store.file(fileId);
		if (f == null) {
			req.json(Req.fail("No image."));
			return;
		}
		req.file(f.contentType, f.data, f.name);
	}

	/** Keeps the sent image as the user's photo or sign, in place of the one before. */
	private static void upload(Req req, Store store, Store.Account a, JsonObject s, String part) throws Exception {
		for (Req.Part p : req.files()) {
			if (part.equals(p.name)) {
				Store.StoredFile f = store.addFile("", a.id, p.filename, p.contentType, p.params, p.data);
				store.removeFile(Store.s(s, part));
				s.addProperty(part, f.id);
				req.json(Req.ok());
				return;
			}
		}
		req.json(Req.fail("No image was sent."));
	}
}
