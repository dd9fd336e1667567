/*
 * Stand-in for the groupware server: the approval form templates picked from a write screen
 * (/ngw/approval/approval/common_form_tree, common_form?category=, common_form?no=&out=html), read
 * from the seed's "forms".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Forms {
	private Forms() {
	}

	static void register(Router r, final Store store) {
		r.on("/ngw/approval/approval/common_form_tree", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				if (req.user() == null) {
					req.json(Req.fail("Not signed in."));
					return;
				}
				JsonArray rows = new JsonArray();
				for (JsonElement e : store.seed().getAsJsonObject("forms").getAsJsonArray("categories")) {
					JsonObject c = e.getAsJsonObject();
					JsonObject row = new JsonObject();
					row.addProperty("id", Store.s(c, "id"));
					row.addProperty("name", Store.s(c, "name"));
					rows.add(row);
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("/ngw/approval/approval/common_form?category", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				if (req.user() == null) {
					req.json(Req.fail("Not signed in."));
					return;
				}
				JsonArray rows = new JsonArray();
				for (JsonObject f : forms(store)) {
					if (Store.s(f, "category").equals(req.query("category"))) {
						JsonObject row = new JsonObject();
						row.addProperty("no", Store.s(f, "no"));
						row.addProperty("name", Store.s(f, "name"));
						row.addProperty("desc", Store.s(f, "desc"));
						rows.add(row);
					}
				}
				JsonObject o = Req.ok();
				o.add("rows", rows);
				req.json(o);
			}
		});
		r.on("/ngw/approval/approval/common_form?no", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				if (req.user() == null) {
					req.json(Req.fail("Not signed in."));
					return;
				}
				for (JsonObject f : forms(store)) {
					if (Store.s(f, "no").equals(req.query("no"))) {
						JsonObject row = new JsonObject();
						row.addProperty("no", Store.s(f, "no"));
						row.addProperty("name", Store.s(f, "name"));
						row.addProperty("form", Store.s(f, "form"));
						JsonObject o = Req.ok();
						o.add("rows", row);
						req.json(o);
						return;
					}
				}
				req.json(Req.fail("No such form."));
			}
		});
	}

	static java.util.List<JsonObject> forms(Store store) {
		java.util.List<JsonObject> out = new java.util.ArrayList<JsonObject>();
		for (JsonElement e : store.seed().getAsJsonObject("forms").getAsJsonArray("forms")) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}
}
