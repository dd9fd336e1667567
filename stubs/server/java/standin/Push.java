/*
 * Stand-in for the groupware server's push endpoints (the paths of push/RequestManager): the pushes
 * it sent are items "push" ({id = the push's article_no, to = the recipient, type = the menu it
 * tells of, item = that menu's item, sender, title, date}); getPushId answers the recipient with
 * what the push points at, read from the module's stored item (its subject or a memo's text, its
 * writer, and the document id that the app's screens open: a mail's or memo's id, "approval
 * id|secure", a board post's id + "_s" when it is secret or secure, else "_n", a to-do's
 * "cn_<writer no>_id_r" when the user is in its Cc, else "_g"), and board_get turns a post id into
 * the board type ("h1_c<folder id>", as the board view asks with) and sequence number, for a user
 * who may read its folder. The device token (/eapproval/?mod=token) is Session's.
 */
package standin;

import com.google.gson.JsonObject;


final class Push {
	static final String PUSHES = "push";

	private Push() {
	}

	static void register(Router r, final Store store) {
		r.on("/eapproval/?m=json&r=getPushId", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject push = store.find(PUSHES, req.str("id"));
				if (push == null || !a.id.equals(Store.s(push, "to"))) {
					req.json(Req.fail("No such push."));
					return;
				}
				String type = Store.s(push, "type");
				JsonObject item = item(store, type, Store.s(push, "item"));
				JsonObject o = Req.ok();
				o.addProperty("id", Store.s(push, "id"));
				o.addProperty("type", type);
				o.addProperty("menu", type);
				o.addProperty("cn", a.cn);
				o.addProperty("recvUserCn", a.cn);
				o.addProperty("recvUserNo", a.no);
				o.addProperty("sender", Board.name(store, Store.s(push, "sender")));
				o.addProperty("message",
						item == null ? Store.s(push, "title") : Store.s(item, type.equals("memo") ? "memo" : "subject"));
				o.addProperty("timestamp", store.seconds("yyyy-MM-dd HH:mm", Store.s(push, "date")));
				o.addProperty("docuId", item == null ? "" : docuId(store, a, type, item));
				req.json(o);
			}
		});
		r.on("/gw/?do=board_get", new Signed() {
			@Override
			void work(Req req, Store.Account a) throws Exception {
				JsonObject post = store.find(Board.POSTS, req.str("mid"));
				JsonObject folder = post == null ? null : store.find(Board.FOLDERS, Store.s(post, "folder"));
				if (folder == null || !Board.can(store, folder, a, Board.READ)) {
					req.json(Req.fail("No such post."));
					return;
				}
				JsonObject o = Req.ok();
				o.addProperty("btype", "h1_c" + Store.s(folder, "id"));
				o.addProperty("seqno", Store.s(post, "id"));
				req.json(o);
			}
		});
	}

	/** The module item a push of this type points at ("email" is mail, "tasks" the reports, "memo" a whisper). */
	private static JsonObject item(Store store, String type, String id) {
		String module = type.equals("email") ? "mail" : type.equals("tasks") ? "task_report"
				: type.equals("memo") ? Whisper.ITEMS : type;
		return store.find(module, id);
	}

	private static String docuId(Store store, Store.Account a, String type, JsonObject item) {
		String id = Store.s(item, "id");
		if (type.equals("approval")) {
			return id + "|" + ("y".equals(Store.s(item, "secure")) ? "y" : "n");
		}
		if (type.equals("board")) {
			boolean locked = item.get("secret").getAsBoolean() || item.get("secure").getAsBoolean();
			return id + (locked ? "_s" : "_n");
		}
		if (type.equals("todo")) {
			return Store.s(item, "cn") + "_" + store.account(Store.s(item, "writer")).no + "_" + id + "_"
					+ (Todo.inList(item, a, "read") ? "r" : "g");
		}
		return id;
	}
}
