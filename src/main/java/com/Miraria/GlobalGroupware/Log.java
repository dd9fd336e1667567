/*
 * Wraps android.util.Log so that each call does nothing unless the compile-time constant DEBUG is
 * true. With DEBUG false as set, nothing is logged. The platform class is fully qualified
 * throughout because this class shadows its name.
 */
package com.Miraria.GlobalGroupware;

import java.util.List;

import org.apache.http.NameValuePair;

public class Log {

	public static final String LOGTAG = "MIRARIA_GROUPWARE";

	public static final boolean DEBUG = false;

	public static void i(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void e(String message) {
		if (DEBUG) {
			android.util.Log.e(LOGTAG, message);
		}
	}
	

	public static void d(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.e(tag, msg);
		}
	}
	
	public static void v(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.v(tag, msg);
		}
	}
	
	public static void v(String message) {
		if (DEBUG) {
			android.util.Log.v(LOGTAG, message);
		}
	}
	
	/**
	 * Logs 4000-character pieces recursively; for example, 9000 characters log as 4000, 4000, then
	 * 1000.
	 */
	public static void longInfo(String str) {
		if (DEBUG) {
			if (str.length() > 4000) {
				android.util.Log.i(LOGTAG, str.substring(0, 4000));
				longInfo(str.substring(4000));
			} else {
				android.util.Log.i(LOGTAG, str);
			}
		}
	}
	
	/**
	 * Logs in 4-character pieces, and remain keeps the final substring in bounds. For example, 10
	 * characters give 4, 4, then 2.
	 */
	public static void logLongString(String tag, String longString) {
		if (DEBUG) {
			int max = longString.length();
			int offset = 4;
			int remain;

			for (int i = 0; i < max; i += offset) {
				remain = Math.min(max - i, offset);
				android.util.Log.d(tag, longString.substring(i, i + remain));
			}
		}
	}
	
	public static void showRequestData(List<? extends NameValuePair> postParam) {
		if (DEBUG) {
			for (int i = 0; i < postParam.size(); i++) {
				// Each pair logs with its name as the tag and its value as the message.
				android.util.Log.v(postParam.get(i).getName(), postParam.get(i).getValue());
			}

		}
	}

}
