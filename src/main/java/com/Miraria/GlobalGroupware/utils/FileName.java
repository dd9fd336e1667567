/*
 * Splits a path string into directory, base name and extension, using the separators supplied at
 * construction.
 */
package com.Miraria.GlobalGroupware.utils;

public class FileName {
	private String fullPath;
	private char pathSeparator, extensionSeparator;

	public FileName(String str, char sep, char ext) {
		fullPath = str;
		pathSeparator = sep;
		extensionSeparator = ext;
	}

	public String extension() {
		int dot = fullPath.lastIndexOf(extensionSeparator);
		// With no separator, lastIndexOf gives -1, so the whole path is returned lowercased; e.g.
		// "dir/readme" gives "dir/readme".
		return fullPath.substring(dot + 1).toLowerCase();
	}

	public String filename() { // gets filename without extension
		int dot = fullPath.lastIndexOf(extensionSeparator);
		int sep = fullPath.lastIndexOf(pathSeparator);
		// A dot before the last separator is ignored; e.g. "a.b/c" gives "c", and "x/y.txt" gives
		// "y".
		return dot == -1 || dot < sep ? fullPath.substring(sep + 1) : fullPath.substring(
				sep + 1, dot);
	}

	public String path() {
		int sep = fullPath.lastIndexOf(pathSeparator);
		// Without a separator, the whole string is returned; e.g. "x/y.txt" gives "x".
		return sep != -1 ? (fullPath.length() > sep ? fullPath.substring(0,
				sep) : " ") : fullPath;
	}

	public String getFullPath(){
		return fullPath;
	}
}
