/*
 * Reads the raw contacts of one account from the Android contacts provider. Each query narrows
 * RawContacts.CONTENT_URI by account name and by the account type from resources, both passed as
 * URI parameters. The lookup methods scan every returned row and keep the last value, so when
 * several rows match the last one wins, and when none matches the initial value is returned. Every
 * method closes its cursor before returning.
 */
package com.Miraria.caldav.carddav.provider;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;

public class RawContactsManager {


	/**
	 * Debug dump: logs the row count, then every projected column for each row of the account.
	 */
	public static void getContact(Activity activity, String accountName) {
		Uri contentUri = RawContacts.CONTENT_URI.buildUpon()
				.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName)
				.appendQueryParameter(RawContacts.ACCOUNT_TYPE,
						activity.getResources().getString(R.string.ACCOUNT_TYPE))
				.build();
		final String[] PROJECTION = new String[] {
				RawContacts.ACCOUNT_NAME,
				RawContacts.DIRTY,
				RawContacts._ID,
				RawContacts.DISPLAY_NAME_PRIMARY,
				RawContacts.DISPLAY_NAME_SOURCE,
				RawContacts.DISPLAY_NAME_ALTERNATIVE,
				RawContacts.CONTACT_ID,
				RawContacts.SOURCE_ID, // uuid
				RawContacts.SYNC1, // etag
				RawContacts.DELETED
		};
		// Repeats the account-name filter as a selection on top of the URI parameters.
		String where = RawContacts.ACCOUNT_NAME + "= ? ";
		final String[] ACCOUNT_NAME = new String[1];
		ACCOUNT_NAME[0] = accountName;

		ContentResolver resolver = activity.getContentResolver();
		Cursor cursor = resolver.query(contentUri, PROJECTION, where,
				ACCOUNT_NAME, null);
		Log.i("contactsdebug", "count  " + cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				Log.e("contactsdebug", "ACCOUNT_NAME  " + cursor.getString(cursor
						.getColumnIndex(RawContacts.ACCOUNT_NAME)));
				Log.e("contactsdebug", "DIRTY  " + cursor.getString(cursor
						.getColumnIndex(RawContacts.DIRTY)));
				Log.e("contactsdebug", "_ID  " + cursor.getString(cursor
						.getColumnIndex(RawContacts._ID)));
				Log.e("contactsdebug", "DISPLAY_NAME_PRIMARY  " + cursor.getString(cursor
						.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY)));
				Log.e("contactsdebug", "DISPLAY_NAME_SOURCE  " + cursor.getString(cursor
						.getColumnIndex(RawContacts.DISPLAY_NAME_SOURCE)));
				Log.e("contactsdebug", "DISPLAY_NAME_ALTERNATIVE  " + cursor.getString(cursor
						.getColumnIndex(RawContacts.DISPLAY_NAME_ALTERNATIVE)));
				Log.e("contactsdebug", "CONTACT_ID  " + cursor.getString(cursor
						.getColumnIndex(RawContacts.CONTACT_ID)));
				Log.e("contactsdebug", "UUID  " + cursor.getString(cursor
						.getColumnIndex(RawContacts.SOURCE_ID)));
				Log.e("contactsdebug", "ETAG   " + cursor.getString(cursor
						.getColumnIndex(RawContacts.SYNC1)));
				Log.e("contactsdebug", "ETAG   " + cursor.getString(cursor
						.getColumnIndex(RawContacts.DELETED)));
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	public static String getEtagbyUID(Context context, String accountName,
			String uuid) {
		String etag = "";
		Uri contentUri = RawContacts.CONTENT_URI.buildUpon()
				.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName)
				.appendQueryParameter(RawContacts.ACCOUNT_TYPE,
						context.getResources().getString(R.string.ACCOUNT_TYPE))
				.build();
		final String[] PROJECTION = new String[] {
				RawContacts.SYNC1, // etag
		};
		// Matches on SOURCE_ID only, so rows marked as deleted can also supply the etag.
		String where = RawContacts.SOURCE_ID + "= ? ";
		final String[] args = new String[1];
		args[0] = uuid;

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(contentUri, PROJECTION, where, args,
				null);
		// With several rows sharing the uuid, the etag of the last row is returned.
		if (cursor.moveToFirst()) {
			do {
				etag = cursor.getString(cursor
						.getColumnIndex(RawContacts.SYNC1));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return etag;
	}

	public static ArrayList<String> getAllUUID(Context context,
			String accountName) {
		ArrayList<String> uuid = new ArrayList<>();
		Uri contentUri = RawContacts.CONTENT_URI.buildUpon()
				.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName)
				.appendQueryParameter(RawContacts.ACCOUNT_TYPE,
						context.getResources().getString(R.string.ACCOUNT_TYPE))
				.build();
		final String[] PROJECTION = new String[] {
				RawContacts.SOURCE_ID, // uuid

		};

		ContentResolver resolver = context.getContentResolver();
		// No selection is given: every raw contact of the account is listed, deleted ones
		// included, and a row without a SOURCE_ID adds null.
		Cursor cursor = resolver.query(contentUri, PROJECTION, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				uuid.add(cursor.getString(cursor
						.getColumnIndex(RawContacts.SOURCE_ID)));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return uuid;
	}

	public static long getRawContactbyUID(Context context, String accountName,
			String uuid) throws IllegalArgumentException {
		// Stays 0 when no live row matches, so the return value is 0 in that case.
		long result = 0;
		Uri contentUri = RawContacts.CONTENT_URI.buildUpon()
				.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName)
				.appendQueryParameter(RawContacts.ACCOUNT_TYPE,
						context.getResources().getString(R.string.ACCOUNT_TYPE))
				.build();
		final String[] PROJECTION = new String[] {
				RawContacts._ID,

		};
		// DELETED is bound as the string "0", so only rows that are not marked for deletion match.
		String where = RawContacts.SOURCE_ID + "= ? AND "
				+ RawContacts.DELETED + " = ?";
		final String[] args = new String[] {
				uuid,
				String.valueOf(0)
		};

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(contentUri, PROJECTION, where, args,
				null);
		if (cursor.moveToFirst()) {
			do {
				result = cursor.getLong(cursor
						.getColumnIndex(RawContacts._ID));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return result;
	}

}
