/*
 * Converts strings and file contents to Base64 text and back, using Base64 for the coding step and
 * StringUtils.toAsciiString to turn the resulting bytes into text.
 */
package com.Miraria.GlobalGroupware.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class EnDeToBase64 {
	public static String endCondeAString(String str) {
		String endcodeString = null;
		// getBytes uses the platform default charset.
		byte[] str1 = str.getBytes();
		Log.d("ms", str1.toString());
		byte[] encodeBytes = Base64.encodeBase64(str1);
		endcodeString = StringUtils.toAsciiString(encodeBytes);
		Log.d("encodedString", endcodeString);
		return endcodeString;
	}

	public static String deCondeAString(String str) {
		String decodeString = null;
		byte[] decodeBytes = Base64.decodeBase64(str.getBytes());
		decodeString = StringUtils.toAsciiString(decodeBytes);
		Log.d("decodedString", decodeString);
		return decodeString;
	}

	/**
	 * Encodes the content of the file at the given path to Base64.
	 */
	public static String endcodeAttachPath(String path) {
		String result = null;
		if (path != null) {
			Log.v("EnDeToBase64","endcodeAttachPath path : " + path);
		}
		// If the file cannot be read, data stays the empty array, and that empty array is what
		// gets encoded.
		byte[] data = {};
		try {
			data = org.apache.commons.io.FileUtils.readFileToByteArray(new File(path));
		} catch (IOException e) {
			Log.v("EnDeToBase64","endcodeAttachPath error : "+e.getStackTrace());
		}
		byte[] datas = Base64.encodeBase64(data);
		result = StringUtils.toAsciiString(datas);

		return result;

	}

	/**
	 * Decodes Base64 attachment data.
	 */
	public static byte[] decodeAAttach(String data) {
		// Returns the raw decoded bytes, with no string conversion.
		return  Base64.decodeBase64(data.getBytes());
	}

}
