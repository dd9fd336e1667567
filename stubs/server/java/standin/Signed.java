/*
 * Stand-in for the groupware server: an endpoint for signed-in users only. A request without a
 * session is answered Req.fail("Not signed in."); else work gets the request and the signed-in
 * account. The module classes register their endpoints as these.
 */
package standin;

abstract class Signed implements Router.Handler {
	@Override
	public void handle(Req req) throws Exception {
		Store.Account a = req.user();
		if (a == null) {
			req.json(Req.fail("Not signed in."));
			return;
		}
		work(req, a);
	}

	abstract void work(Req req, Store.Account a) throws Exception;
}
