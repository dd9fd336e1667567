/*
 * Thin wrappers over android.util.Log that log under the fixed tag PUSH_NOTIFICATION_LOG; the
 * two-argument v appends the caller's tag after a space.
 */
package quang.pushnotification.util;

public class Log {

    public static final String LOGTAG = "PUSH_NOTIFICATION_LOG";

    public static final boolean DEBUG = true;

    public static void v(String log) {
        android.util.Log.v(LOGTAG, log);
    }

    public static void v(String logTag, String log) {
        android.util.Log.v(LOGTAG + " " + logTag, log);
    }

    public static void e(String log) {
        android.util.Log.e(LOGTAG, log);
    }

    public static void d(String log) {
        android.util.Log.d(LOGTAG, log);
    }

    public static void i(String log) {
        android.util.Log.i(LOGTAG, log);
    }

    /**
     * For example, Util.class gives "Androidpn_Util"; no method here uses this tag.
     */
    public static String makeLogTag(Class cls) {
        return "Androidpn_" + cls.getSimpleName();
    }

}
