/*
 * Splits a path string into directory, base name and extension, using separator characters that
 * default to '/' and '.'. Each method finds the last separator in fullPath and cuts the string
 * around it.
 */
package com.Miraria.android.painting.utils;

public class FileName {
	private String fullPath;
	private char pathSeparator;
	private char extensionSeparator;

	public static final char DEFAULT_FILE_SEPARATOR = '/';
	public static final char DEFAULT_FILE_EXTENSION_SEPARATOR = '.';

	public FileName(String str) {
		pathSeparator = DEFAULT_FILE_SEPARATOR;
		extensionSeparator = DEFAULT_FILE_EXTENSION_SEPARATOR;
		this.fullPath = str;
	}

	public FileName(String str, char sep, char ext) {
		fullPath = str;
		pathSeparator = sep;
		extensionSeparator = ext;
	}

	public String extension() {
		int dot = fullPath.lastIndexOf(extensionSeparator);
		
		if (dot < 0) {
			// With no dot the extension is empty; "a.tar.gz" yields "gz".
			return "";
		}
		return fullPath.substring(dot + 1);
	}

	public String filename() { // gets filename without extension
		int dot = fullPath.lastIndexOf(extensionSeparator);
		int sep = fullPath.lastIndexOf(pathSeparator);
		
		// A dot before the last separator belongs to a directory, so "dir.v2/readme" gives
		// "readme" and "dir/pic.png" gives "pic".
		if (dot < 0 || dot < sep) {
			return fullPath.substring(sep + 1);
		}
		return fullPath.substring(sep + 1, dot);
	}
	
	public String path() {
		int sep = fullPath.lastIndexOf(pathSeparator);
		
		if (sep == -1) {
			return "";
		}
		
		return fullPath.substring(0, sep);
	}
	
	public String changeExtension(String newExt) {
		// Uses '/' and '.' literally. With no directory, path() is empty and the result starts
		// with '/': "pic.png" with "jpg" gives "/pic.jpg".
		return path() + "/" + filename() + "." + newExt;
	}
}
