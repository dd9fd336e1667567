/*
 * Resolves and creates the app's storage folder, read from a saved preference with a folder on
 * external storage as the default, plus a temp subfolder under it; the other methods build file
 * paths from these two. Each path getter goes through getDefaultDirectory, which creates the
 * folder if missing, so callers need no setup call first. External-storage state is cached in two
 * static flags that only updateExternalStorageState refreshes, and the temp tree can be deleted
 * recursively.
 */
package com.Miraria.GlobalGroupware.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

import quang.groupwarewidget.storage.Pref;

public class StorageHelper {

	private static final String TAG = "StorageHelper";
	private static final String DEFAULT_TEMP_DIRECTORY = "/temp/";
	/**
	 * Both flags stay false until updateExternalStorageState runs; the getters never query the
	 * system themselves.
	 */
	private static boolean mExternalStorageAvailable = false;
	private static boolean mExternalStorageWriteable = false;

	/**
	 * This format string is used to create temporary file names; it is
	 * formatted with an index.
	 */
	private static final String TEMP_FILENAME = "@#@_%d.AAA";

	public static String getTempFileFormat(Context context, int index) {
		// return the file name;
		return String.format(getDefaultTempDirectory(context) + "/" + TEMP_FILENAME, index);
	}

	public static String getDefaultDirectory(Context context) {
		// The result always ends with a slash, so callers append a bare file name. mkdir creates
		// only the last level, so the folder is not made if its parent is missing.
		String strDir = Pref.getPrefFileExplorer(context, "path_storage", Environment.getExternalStorageDirectory().getAbsolutePath() + "/GlobalGroupware") + "/";
		File dir = new File(strDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		return strDir;
	}

	public static String getDefaultTempDirectory(Context context) {

		// mkdirs creates any missing parent folders as well, unlike the mkdir in
		// getDefaultDirectory.
		String strDir = getDefaultDirectory(context) + "/temp/";
		File dir = new File(strDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return strDir;
	}

	public static String getFilePatch(Context context, String fileName) {
		String strDir = getDefaultDirectory(context);
		File dir = new File(strDir);
		if (!dir.isDirectory()) {
			dir.mkdir();
		}
		return strDir + fileName;
	}

	public static File getFileFromName(Context context, String fileName) {
		String strDir = getDefaultDirectory(context) + fileName;
		return new File(strDir);
	}

	public static String getFileType(Context context, String fileName) {
		// Maps the name's extension to a MIME type and back, so the result is that type's
		// extension rather than the raw suffix; context is not used.
		String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(fileName)).toString())));
		return extension;
	}

	public static String getUniqueFileNameInDir(Context context, String fileName) {
		FileName fnt = new FileName(fileName, '/', '.');

		int count = 0;

		// append "(n)" to the name until no file with that name exists
		while (isFileExist(context, fileName)) {
			// fnt is built once from the original name, so each try replaces the counter rather
			// than stacking it: if filename() and extension() give report and pdf, the tries are
			// report(1).pdf, report(2).pdf and so on.
			fileName = String.format("%s(%d).%s", fnt.filename(), ++count,
					fnt.extension());
		}

		return getFilePatch(context, fileName);
	}

	public static String getNonUniqueFileNameInDir(Context context, String fileName) {
		// Unlike getUniqueFileNameInDir, this does not check for an existing file, so writing to
		// the returned path replaces it.
		return getFilePatch(context, fileName);
	}

	/**
	 * get file name under default temp directory, aka
	 * pathToDefaultTempDirectory/fileName
	 * 
	 * @param context
	 *            context used to resolve the default directory
	 * @param fileName
	 *            name of the file
	 * @return full path of the file in the temp directory
	 */
	public static String getFileNameInTempDir(Context context, String fileName) {
		String strDir = getDefaultTempDirectory(context);
		File dir = new File(strDir);
		if (!dir.isDirectory()) {
			dir.mkdir();
		}
		return strDir + fileName;
	}

	private static boolean isFileExist(Context context, String fileName) {
		// Looks in the default folder, not the temp one, and counts only regular files, so a
		// folder with the same name does not block the name.
		return getFileFromName(context, fileName).isFile();
	}

	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		} else
			return true;
	}

	public static void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// setmExternalStorageWriteable returns its argument, so this one line sets both flags
			// to the same value.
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

	public static void setmExternalStorageAvailable(boolean mExternalStorageAvailable) {
		StorageHelper.mExternalStorageAvailable = mExternalStorageAvailable;
	}

	public static boolean isExternalStorageWriteable() {
		return mExternalStorageWriteable;
	}

	public static boolean setmExternalStorageWriteable(boolean mExternalStorageWriteable) {
		StorageHelper.mExternalStorageWriteable = mExternalStorageWriteable;
		return mExternalStorageWriteable;
	}

	public static void trimTempDir(Context context) {

		try {
			File dir = new File(StorageHelper.getDefaultTempDirectory(context));
			if (dir.isDirectory()) {
				// Deletes the temp folder itself as well; the next getDefaultTempDirectory call
				// recreates it. Any failure is ignored.
				deleteDir(dir);
			}
		} catch (Exception ex) {

		}

	}

	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			// Depth first: children are deleted before their parent, and the first child that
			// cannot be deleted stops the walk and leaves the rest in place.
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	public static String getRealPath(Uri contentUri, Context context) {
		try {
			String[] proj = { MediaColumns.DATA };
			Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			try {
				int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
				cursor.moveToFirst();
				String strPath = cursor.getString(column_index);
				return Uri.decode(strPath);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			// Any failure above, such as a null cursor or a URI with no row, falls back to the URI
			// text; a leading file: is cut off, so file:/sdcard/a.jpg becomes /sdcard/a.jpg.
			String strPath = contentUri.toString();
			if (strPath.substring(0, 5).contains("file:")) {
				strPath = contentUri.toString().substring(5);
			}
			return Uri.decode(strPath);
		}
	}

	public static File createImageFile(Context context) throws IOException {
		// Create an image file name
		String timeStamp = "" + System.currentTimeMillis();
		// Only a File object is returned and no file is written, though the temp folder is
		// created. With millis 12345 the name is IMG_12345_.jpg.
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File storageDir = new File(getDefaultTempDirectory(context));
		File imageF = new File(storageDir, imageFileName + JPEG_FILE_SUFFIX);
		return imageF;
	}

	public static final String JPEG_FILE_PREFIX = "IMG_";
	public static final String JPEG_FILE_SUFFIX = ".jpg";
}
