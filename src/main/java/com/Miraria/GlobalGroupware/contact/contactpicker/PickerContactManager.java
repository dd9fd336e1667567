package com.Miraria.GlobalGroupware.contact.contactpicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the device contacts for the picker, leaving out the contacts that only live in the given
 * account type (the app's own synced address book).
 */
public class PickerContactManager {

	/**
	 * Returns the contacts sorted by display name that have at least one raw contact outside
	 * accountType. A null accountType keeps every contact.
	 */
	public List<PickerContactRow> getContactExceptGroup(Context context, String accountType) {
		List<PickerContactRow> rows = new ArrayList<PickerContactRow>();
		ContentResolver resolver = context.getContentResolver();

		Set<Long> contactIds = new LinkedHashSet<Long>();
		String selection = null;
		String[] selectionArgs = null;
		if (accountType != null) {
			selection = "(" + ContactsContract.RawContacts.ACCOUNT_TYPE + " IS NULL OR "
					+ ContactsContract.RawContacts.ACCOUNT_TYPE + " <> ?) AND "
					+ ContactsContract.RawContacts.DELETED + " = 0";
			selectionArgs = new String[] { accountType };
		}
		Cursor raw = null;
		try {
			raw = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts.CONTACT_ID }, selection,
					selectionArgs, null);
			if (raw != null) {
				while (raw.moveToNext()) {
					if (!raw.isNull(0)) {
						contactIds.add(raw.getLong(0));
					}
				}
			}
		} catch (SecurityException e) {
			return rows;
		} finally {
			if (raw != null) {
				raw.close();
			}
		}

		Cursor c = null;
		try {
			c = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
					ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null,
					null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			if (c != null) {
				while (c.moveToNext()) {
					long id = c.getLong(0);
					if (contactIds.contains(id)) {
						rows.add(new PickerContactRow(id, c.getString(1)));
					}
				}
			}
		} catch (SecurityException e) {
			// READ_CONTACTS not granted: nothing to show.
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return rows;
	}
}
