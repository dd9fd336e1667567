/*
 * Static wrappers over android.util.Log that tag every message with LOGTAG and log only while
 * DEBUG is true, plus a helper that shows a short Toast.
 */
package talmelio.globalgroupware.com.vn.hp.log;

import android.content.Context;

public class Log {
	public static final String LOGTAG = "PICKHANDDOTCOM";
	public static final boolean DEBUG = true;

	public static void v(String msg) {
		if (DEBUG) {
			android.util.Log.v(LOGTAG, msg);
		}
	}

	/**
	 * The function name is joined to the tag after a space, so a log filter on LOGTAG alone must
	 * match by prefix.
	 */
	public static void v(String function, String msg) {
		if (DEBUG) {
			android.util.Log.v(LOGTAG + " " + function, msg);
		}
	}

	public static void e(String msg) {
		if (DEBUG) {
			android.util.Log.e(LOGTAG, msg);
		}
	}

	public static void ShowToast(Context c, String msg) {
		android.widget.Toast.makeText(c, msg, android.widget.Toast.LENGTH_SHORT)
				.show();
	}
}
