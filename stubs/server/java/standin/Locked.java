/*
 * Stand-in for the groupware server: an endpoint for signed-in users only whose work holds the
 * store's lock, for modules that change their stored items in place (approval, expense).
 */
package standin;

abstract class Locked extends Signed {
	final Store store;

	Locked(Store store) {
		this.store = store;
	}

	@Override
	void work(Req req, Store.Account a) throws Exception {
		synchronized (store) {
			run(req, a);
		}
	}

	abstract void run(Req req, Store.Account a) throws Exception;
}
