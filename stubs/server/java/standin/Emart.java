/*
 * Stand-in for the groupware server: the tunnel to the shop app (/ngw/sign/tunnel_emart). For the
 * session named by the cookie (or the session_gw field) it answers the login fields the shop app is
 * started with (EmartResponse), its shop values from the account's seed "emart".
 */
package standin;

import com.google.gson.JsonObject;

final class Emart {
	private Emart() {
	}

	static void register(Router r, final Store store) {
		r.on("/ngw/sign/tunnel_emart", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.Session s = req.session();
				if (s == null) {
					s = store.sessionByCookie(req.param("session_gw"));
				}
				if (s == null) {
					JsonObject o = new JsonObject();
					o.addProperty("success", false);
					req.json(o);
					return;
				}
				Store.Account a = s.account;
				JsonObject shop = a.raw.getAsJsonObject("emart");
				JsonObject data = new JsonObject();
				data.addProperty("Login_Company_Num", Store.s(shop, "company_num"));
				data.addProperty("Login_Device_Num", req.str("device_id"));
				data.addProperty("Login_ID", a.id);
				data.addProperty("Login_NM", a.name);
				data.addProperty("Login_Pass", store.newAutoLoginKey(a));
				data.addProperty("Login_Session", s.cookie);
				data.addProperty("Login_ShopCode", Store.s(shop, "shop_code"));
				data.addProperty("Login_User", a.no);
				JsonObject o = new JsonObject();
				o.addProperty("success", true);
				o.add("data", data);
				req.json(o);
			}
		});
	}
}
