/*
 * Reads account, session and menu data from the groupware apps' content providers through the
 * ContentResolver and turns it into status codes, settings and menu lists. statusOfGroupwareApp
 * queries both the tablet and the phone provider and classifies install and login state from which
 * queries return a cursor and whether it has rows. getAccountGroupware and getSession copy values
 * from the first row into the AppSetting singleton, and only the account path calls
 * saveSettingPreference. The two menu readers walk the same menus table and keep only rows whose
 * name is one of six known keys, each mapped to a fixed id and icon.
 */
package quang.groupwarewidget.contentprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.Miraria.GlobalGroupware.R;

import quang.groupwarewidget.config.AppSetting;
import quang.groupwarewidget.model.ListMenuModel;
import quang.groupwarewidget.model.MenuModel;
import quang.groupwarewidget.util.BaseUtil;
import quang.groupwarewidget.util.Log;
import quang.shortcutwidget.model.ListShortcutModel;

public class GroupwareProvider {

	private static final String LOG_TAG = "GroupwareProvider";

	private static final String SESSION_BASE_PATH = "session";
	private static final String ACCOUNT_BASE_PATH = "account";

	/**
	 * Column names looked up with getColumnIndex on the provider cursors, so they must match the
	 * provider's column names exactly, including case.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_MENU_NAME = "name";
	public static final String COLUMN_MENU_LABEL = "label";
	public static final String COLUMN_DOMAIN = "DOMAIN";
	public static final String COLUMN_USER_ID = "USER_ID";
	public static final String COLUMN_HMAIL = "hmail";
	public static final String COLUMN_COOKIE = "cookie";

	// PROVIDER STATUS OF GROUPWARE
	public static final int GROUPWARE_STATUS_UNKNOW = 1;
	/**
	 * Codes 2 and 3 mean neither query gave a cursor; 4 to 7 split by app variant and by whether
	 * its account table has any rows.
	 */
	public static final int GROUPWARE_STATUS_DROID_APP_UNINSTALL = 2;
	public static final int GROUPWARE_STATUS_TABLETS_APP_UNINSTALL = 3;
	public static final int GROUPWARE_STATUS_TABLETS_APP_UNLOGINED = 4;
	public static final int GROUPWARE_STATUS_TABLETS_APP_LOGINED = 5;
	public static final int GROUPWARE_STATUS_DROID_APP_UNLOGINED = 6;
	public static final int GROUPWARE_STATUS_DROID_APP_LOGINED = 7;

	/**
	 * Queries both providers and treats a null cursor as that app being absent. When both answer,
	 * the device type decides which one is judged. Example: a phone with both apps and one row in
	 * the phone account table keeps the default, 7.
	 */
	public static int statusOfGroupwareApp(Context context) {
		Log.d(LOG_TAG + ":statusOfGroupwareApp");
		// The phone branches below only ever set the unlogined code, so the logged-in phone result
		// comes from this default.
		int status = GROUPWARE_STATUS_DROID_APP_LOGINED;
		final Uri contentUri = Uri.parse("content://com.Miraria.globalgroupware.tablet.providers/account");
		final Uri contentUri2 = Uri.parse("content://com.Miraria.globalgroupware.providers/account");
		ContentResolver resolver = context.getContentResolver();

		Cursor cursorForTablet = resolver.query(contentUri, null, null, null, null);
		Cursor cursorForDroid = resolver.query(contentUri2, null, null, null, null);

		// neither groupware app is installed
		if (cursorForTablet == null && cursorForDroid == null) {
			// report the app variant that matches the device
			if (BaseUtil.isTablet(context)) {
				status = GROUPWARE_STATUS_TABLETS_APP_UNINSTALL;
			} else {
				status = GROUPWARE_STATUS_DROID_APP_UNINSTALL;
			}
		} else if (cursorForTablet != null && cursorForDroid == null) {
			if (isUnLogined(cursorForTablet)) {
				status = GROUPWARE_STATUS_TABLETS_APP_UNLOGINED;
			} else {
				status = GROUPWARE_STATUS_TABLETS_APP_LOGINED;
			}
		} else if (cursorForTablet == null && cursorForDroid != null) {
			if (isUnLogined(cursorForDroid))
				status = GROUPWARE_STATUS_DROID_APP_UNLOGINED;
		} else if (cursorForTablet != null && cursorForDroid != null) {
			if (BaseUtil.isTablet(context)) {
				if (isUnLogined(cursorForTablet)) {
					status = GROUPWARE_STATUS_TABLETS_APP_UNLOGINED;
				} else {
					status = GROUPWARE_STATUS_TABLETS_APP_LOGINED;
				}

			} else {
				if (isUnLogined(cursorForDroid))
					status = GROUPWARE_STATUS_DROID_APP_UNLOGINED;
			}
		} else {
			status = GROUPWARE_STATUS_UNKNOW;
		}

		// Both cursors are closed here, after classification, because isUnLogined reads them
		// without closing.
		if (cursorForDroid != null) {
			cursorForDroid.close();
		}
		if (cursorForTablet != null) {
			cursorForTablet.close();
		}
		return status;
	}

	/**
	 * Only the row count decides: zero rows means no account, so 0 gives true and 1 or more gives
	 * false. The result of moveToFirst is not used.
	 */
	private static boolean isUnLogined(Cursor cursor) {
		int count = 0;
		cursor.moveToFirst();
		count = cursor.getCount();
		return count < 1 ? true : false;
	}

	/**
	 * Authority of the phone app's provider, the same one hard-coded in statusOfGroupwareApp; the
	 * tablet provider is queried only there.
	 */
	private static final String AUTHORITY = "com.Miraria.globalgroupware.providers";
	private static final String URI_FORMAT = "content://%s/%s";

	/**
	 * Returns true only when the first account row has a non-empty user id and domain. Those are
	 * then stored and persisted. Without the phone app's provider the query gives no cursor, which
	 * counts as no account.
	 */
	public static boolean getAccountGroupware(Context context) {
		String stringURI = String.format(URI_FORMAT, AUTHORITY, ACCOUNT_BASE_PATH);
		Log.d(LOG_TAG + "getAccountGroupware:" + stringURI);
		final Uri contentUri = Uri.parse(stringURI);
		ContentResolver resolver = context.getContentResolver();

		Cursor cursor = resolver.query(contentUri, null, null, null, null);
		if (cursor == null) {
			return false;
		}
		// Only the first row is read; any further account rows are ignored.
		if (cursor.moveToFirst()) {
			String userId = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID));
			String domain = cursor.getString(cursor.getColumnIndex(COLUMN_DOMAIN));
			if (userId != null && !userId.equals("") && domain != null && !domain.equals("")) {
				// get user id and domain
				AppSetting.getInstance().setAccountId(userId);
				AppSetting.getInstance().setDomain(domain);
				AppSetting.getInstance().saveSettingPreference(context);
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * Copies hmail and cookie from the first session row into AppSetting without saving
	 * preferences. It returns nothing, so a missing cursor or an empty table just leaves
	 * AppSetting as it was.
	 */
	public static void getSession(Context context) {
		String stringURI = String.format(URI_FORMAT, AUTHORITY, SESSION_BASE_PATH);
		Log.d(LOG_TAG + "getSession:" + stringURI);
		final Uri contentUri = Uri.parse(stringURI);
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(contentUri, null, null, null, null);
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			String hMailKey = cursor.getString(cursor.getColumnIndex(COLUMN_HMAIL));
			String cookie = cursor.getString(cursor.getColumnIndex(COLUMN_COOKIE));
			// Unlike the account path, values are stored without any null or empty check.
			AppSetting.getInstance().setCookie(cookie);
			AppSetting.getInstance().sethMailKey(hMailKey);
		}
		cursor.close();
	}

	public static ListMenuModel getListMenuFromContent(Context context) {
		Log.d(LOG_TAG + ":getListMenuFromContent");
		ListMenuModel model = new ListMenuModel();
		final Uri contentUri = Uri.parse("content://com.Miraria.globalgroupware.providers/menus");
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(contentUri, null, null, null, null);
		if (cursor == null) {
			return model;
		}

		if (cursor.moveToFirst()) {
			do {
				MenuModel menu = new MenuModel();
				String name = cursor.getString(cursor.getColumnIndex(COLUMN_MENU_NAME));
				String label = cursor.getString(cursor.getColumnIndex(COLUMN_MENU_LABEL));
				if (name.equals("mail")) {
					menu.setId(1);
					menu.setMenuLabel(label);
					menu.setMenuName(name);
					menu.setImgResource(R.drawable.ic_email);
				} else if (name.equals("board")) {
					menu.setId(2);
					menu.setMenuLabel(label);
					menu.setMenuName(name);
					menu.setImgResource(R.drawable.ic_board);
				} else if (name.equals("todo")) {
					menu.setId(3);
					menu.setMenuLabel(label);
					menu.setMenuName(name);
					menu.setImgResource(R.drawable.ic_todo);
				} else if (name.equals("circulation")) {
					menu.setId(4);
					menu.setMenuLabel(label);
					menu.setMenuName(name);
					menu.setImgResource(R.drawable.ic_circular);
				} else if (name.equals("approval")) {
					menu.setId(7);
					menu.setMenuLabel(label);
					menu.setMenuName(name);
					menu.setImgResource(R.drawable.ic_approval);
				} else if (name.equals("diary")) {
					menu.setId(5);
					menu.setMenuLabel(label);
					menu.setMenuName(name);
					menu.setImgResource(R.drawable.ic_task_report);
				}
				// A row whose name matches none of the six keys never gets setMenuName, and this
				// check keeps it out; a row named calendar, for example, is dropped.
				if (menu.getMenuName() != null) {
					model.addItem(menu);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return model;
	}

	/**
	 * Same query and name-to-id mapping as getListMenuFromContent, but fills a ListShortcutModel;
	 * the two mappings have to be edited together for ids and icons to agree.
	 */
	public static ListShortcutModel getListShortcutFromContent(Context context) {
		ListShortcutModel model = new ListShortcutModel();
		final Uri contentUri = Uri.parse("content://com.Miraria.globalgroupware.providers/menus");
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(contentUri, null, null, null, null);
		if (cursor == null) {
			return model;
		}

		if (cursor.moveToFirst()) {
			do {
				MenuModel menu = new MenuModel();
				String name = cursor.getString(cursor.getColumnIndex(COLUMN_MENU_NAME));
				String label = cursor.getString(cursor.getColumnIndex(COLUMN_MENU_LABEL));
				if (name.equals("mail")) {
					menu.setId(1);
					menu.setMenuLabel(label);
					menu.setMenuName(name);
					menu.setImgResource(R.drawable.ic_email);
				} else if (name.equals("board")) {
					menu.setId(2);
					menu.setMenuLabel(label);
					menu.setMenuName(name);
					menu.setImgResource(R.drawable.ic_board);
				} else if (name.equals("todo")) {
					menu.setId(3);
					menu.setMenuLabel(label);
					menu.setMenuName(name);
					menu.setImgResource(R.drawable.ic_todo);
				} else if (name.equals("circulation")) {
					menu.setId(4);
					menu.setMenuLabel(label);
					menu.setMenuName(name);
					menu.setImgResource(R.drawable.ic_circular);
				} else if (name.equals("approval")) {
					menu.setId(7);
					menu.setMenuLabel(label);
					menu.setMenuName(name);
					menu.setImgResource(R.drawable.ic_approval);
				} else if (name.equals("diary")) {
					menu.setId(5);
					menu.setMenuLabel(label);
					menu.setMenuName(name);
					menu.setImgResource(R.drawable.ic_task_report);
				}
				if (menu.getMenuName() != null) {
					model.addItem(menu);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return model;
	}
}
