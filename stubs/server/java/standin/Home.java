/*
 * Stand-in for the groupware server: the home screen's rows with their counts
 * (/gw/m.php?do=index_main&act=count, and the "data" of the login reply), counted from the items the
 * stand-in holds for the signed-in user.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Home {
	private Home() {
	}

	static void register(Router r, final Store store) {
		r.on("/gw/m.php?do=index_main&act=count", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.Account a = req.user();
				if (a == null) {
					JsonObject o = new JsonObject();
					o.addProperty("ok", 0);
					o.addProperty("msg", "Not signed in.");
					req.json(o);
					return;
				}
				JsonObject o = new JsonObject();
				o.addProperty("ok", 1);
				o.add("data", rows(store, a));
				req.json(o);
			}
		});
	}

	/** [{name, num, title, show}] for the account's home rows. */
	static JsonArray rows(Store store, Store.Account a) {
		JsonArray data = new JsonArray();
		for (String name : a.home) {
			JsonObject row = new JsonObject();
			row.addProperty("name", name);
			row.addProperty("num", store.count(name, a));
			row.addProperty("title", store.title(name));
			row.addProperty("show", true);
			data.add(row);
		}
		return data;
	}
}
