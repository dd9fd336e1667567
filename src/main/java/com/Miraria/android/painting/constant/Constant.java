/*
 * String and character constants for memo storage and sync: server action paths, response modes,
 * device codes, file extensions, file-name templates, and the names of config and media-marker
 * files. All four server paths point at one action script.
 */
package com.Miraria.android.painting.constant;

public class Constant {
	public static final String KEY_ATTACHED_ITEM = "model";
	public static final String KEY_CACHE_ID = "cache_id";

	/**
	 * SimpleDateFormat-style pattern with a 24-hour clock, for example 2000-01-31 13:05:09.
	 */
	public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public static final String NO_MEMO_NAME = "No memo";

	public static final String IOS_DEVICE_VALUE = "I";

	public static final String ANDROID_DEVICE_VALUE = "A";

	public static final String LINK_UPLOAD_FILE = "/post_it/view/action/Memo_Action.php";

	public static final String LINK_SYNC_REQUEST = "/post_it/view/action/Memo_Action.php";

	public static final String LINK_DOWNLOAD_FILE = "/post_it/view/action/Memo_Action.php";

	public static final String LINK_DELETE_FILE = "/post_it/view/action/Memo_Action.php";

	// mode response
	public static final String MODE_RESPONSE_A = "A";
	public static final String MODE_RESPONSE_D = "D";
	public static final String MODE_RESPONSE_F = "F";

	// file name
	public static final String NOTE_FILE_EXTENTION = "note";
	public static final String NOTE_WEB_EXTENSION = "html";
	public static final String NOTE_ANDROID_EXTENSION = "hbr";

	public static final String NOTE_IOS_EXTENSION = "hdr";

	/**
	 * Image files reuse the note extension "note".
	 */
	public static final String IMAGE_FILE_EXTENTION = NOTE_FILE_EXTENTION;

	/**
	 * Takes two arguments; format("1", "note") gives "No memo_1.note".
	 */
	public static final String NO_MEMO_NAME_FORMAT = "No memo_%s.%s";

	public static final String FILE_NOTE_NAME = "file1";

	public static final String FILE_PNG_NAME = "file2";

	public static final String NO_MEMO_NAME_START = "No memo";

	public static final String TEMP_FILE_EXTENSION = "temp";

	public static final String SERVER_FOLDER_EXTENSION = "server";

	/**
	 * The same underscore that separates the name from its suffix in NO_MEMO_NAME_FORMAT.
	 */
	public static final char NOTE_EXTENSION_SPLITER = '_';

	/**
	 * The leading dot hides the file on Unix-like file systems.
	 */
	public static final String CONFIG_FILE_NAME = ".config.config";

	/**
	 * On Android, a folder holding this file is skipped by the media scanner.
	 */
	public static final String FILE_NO_MEDIA = ".nomedia";
	
}
