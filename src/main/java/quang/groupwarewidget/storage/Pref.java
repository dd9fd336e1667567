/*
 * Stores and reads string, long, boolean and int values in one private SharedPreferences file.
 * Each setter opens its own editor and commits it, so a write is on disk before the call returns.
 * Getters fall back to null, false or 0 when a key is absent, while getPrefFileExplorer lets the
 * caller choose the fallback string.
 */
package quang.groupwarewidget.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Pref {

	private static final String PREF_NAME = "WIDGET_1.0";
	public static final String KEY_PATH_FOLDER = "path_storage";
	public static final String KEY_EXTRA = "KEY_PATH";

	public static SharedPreferences get(Context context) {
		// Every helper here uses this one file, so all keys share a single namespace.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void setPreferren(Context context, String key, String value) {
		Editor e = get(context).edit();
		e.putString(key, value);
		// commit() writes synchronously, so calling any setter on the UI thread waits for the disk
		// write.
		e.commit();
	}

	public static void setPreferren(Context context, String key, long value) {
		Editor e = get(context).edit();
		e.putLong(key, value);
		e.commit();
	}

	public static void setPreferren(Context context, String key, boolean value) {
		Editor e = get(context).edit();
		e.putBoolean(key, value);
		e.commit();
	}

	public static String getPreferren(Context context, String key) {
		// A missing key yields null, so callers must check before using the result.
		return get(context).getString(key, null);
	}

	public static boolean getBooleanPreferren(Context context, String key) {
		// False is returned both for a missing key and for a stored false.
		return get(context).getBoolean(key, false);
	}

	public static void setPreferren(Context context, String key, int value) {
		Editor e = get(context).edit();
		e.putInt(key, value);
		e.commit();
	}

	public static int getIntegerPreferren(Context context, String key) {
		// Zero is returned both for a missing key and for a stored zero, so the two cannot be told
		// apart.
		return get(context).getInt(key, 0);
	}

    public static String getPrefFileExplorer(Context context, String key, String defValue){
        // Unlike getPreferren, the caller supplies the value used when the key is absent.
        return get(context).getString(key, defValue);
    }

    public static void setPrefFileExplorer(Context context, String key, String value) {
        Editor e = get(context).edit();
        e.putString(key, value);
        e.commit();
    }
}
