package com.Miraria.caldav.helper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 for the Basic authorization header: UTF-8 bytes, no line breaks.
 */
public class Base64Coder {
	private Base64Coder() {
	}

	public static String encodeString(String s) {
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
		}
	}
}
