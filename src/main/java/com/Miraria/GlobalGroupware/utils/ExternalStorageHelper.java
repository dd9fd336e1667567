/*
 * Resolves file paths under an app folder on external storage and tracks storage state in two
 * static flags. updateExternalStorageState sets those flags, and the two getters return false
 * until it has run.
 */
package com.Miraria.GlobalGroupware.utils;

import android.os.Environment;

import java.io.File;

public class ExternalStorageHelper {

	/**
	 * The trailing slash lets file names be appended directly to the directory path.
	 */
	private static final String DEFAULT_DIRECTORY = "/GlobalGroupware/";
	private static boolean mExternalStorageAvailable;
	private static boolean mExternalStorageWriteable;

	public static String getDefaultDirectory() {
		String path = Environment.getExternalStorageDirectory().toString()
				+ DEFAULT_DIRECTORY;
		return path;
	}

	/**
	 * Creates the single directory level with mkdir if it is missing, ignores the result, and
	 * appends fileName.
	 */
	public static String getFilePatch(String fileName) {
		String patch = ExternalStorageHelper.getDefaultDirectory();
		File patchFile = new File(patch);
		if (!patchFile.isDirectory()) {
			patchFile.mkdir();
		}
		patch += fileName;
		return patch;
	}

	public static File getFileFromName(String fileName) {
		String pathFile = getDefaultDirectory();
		pathFile += fileName;
		File file = new File(pathFile);
		return file;
	}

	/**
	 * Appends a counter until no file of that name exists in the default directory. For example,
	 * if "a.txt" exists, the name becomes "a(1).txt", then "a(2).txt". The base name and extension
	 * come from the original dest, and the extension is lowercased.
	 */
	public static String getUniqueFileNameInDir(String dest) {
		FileName fileName = new FileName(dest, '/', '.');
		int addition = 0;
		while (isFileExist(dest)) {
			addition++;
			dest = String.format("%s(%d).%s", fileName.filename(), addition,
					fileName.extension());
		}
		return dest;
	}

	private static boolean isFileExist(String fileName) {
		File file = getFileFromName(fileName);
		// isFile means a directory with the same name does not count as taken.
		return file.isFile();
	}


    public static boolean hasSdcard() {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return  false;
        }
        return true;
    }
	public static void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// The setter returns its argument, so both flags receive the same value.
			setmExternalStorageAvailable(setmExternalStorageWriteable(true));
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			setmExternalStorageAvailable(true);
			setmExternalStorageWriteable(false);
		} else {
			setmExternalStorageAvailable(setmExternalStorageWriteable(false));
		}
	}

	public static boolean isExternalStorageAvailable() {
		return mExternalStorageAvailable;
	}

	public static void setmExternalStorageAvailable(
			boolean mExternalStorageAvailable) {
		ExternalStorageHelper.mExternalStorageAvailable = mExternalStorageAvailable;
	}

	public static boolean isExternalStorageWriteable() {
		return mExternalStorageWriteable;
	}

	public static boolean setmExternalStorageWriteable(
			boolean mExternalStorageWriteable) {
		ExternalStorageHelper.mExternalStorageWriteable = mExternalStorageWriteable;
		return ExternalStorageHelper.mExternalStorageWriteable;
	}

}
