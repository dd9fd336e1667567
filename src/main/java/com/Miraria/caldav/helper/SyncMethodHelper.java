package com.Miraria.caldav.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the sync protocol choice: true when CalDAV/CardDAV sync goes over https (port 443), false
 * for plain http. Stored in the default shared preferences, next to the values CaldavGlobalVar
 * keeps there; unset means http.
 */
public class SyncMethodHelper {
	static final String KEY_SYNC_HTTPS = "sync_https";

	private SyncMethodHelper() {
	}

	public static boolean readBoolean(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(KEY_SYNC_HTTPS, false);
	}

	public static void writeBoolean(Context context, boolean https) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean(KEY_SYNC_HTTPS, https).commit();
	}
}
