package com.Miraria.GlobalGroupware.utils;

import java.nio.charset.Charset;

/**
 * Small string helpers.
 */
public class StringUtils {

	private static final Charset US_ASCII = Charset.forName("US-ASCII");

	/** Bytes read as US-ASCII text (e.g. Base64 output); null gives null. */
	public static String toAsciiString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		return new String(bytes, US_ASCII);
	}

	/** The text itself, or "" for null. */
	public static String getStringNotNull(String s) {
		return s == null ? "" : s;
	}
}
