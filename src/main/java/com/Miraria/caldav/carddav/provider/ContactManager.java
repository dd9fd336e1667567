/*
 * Syncs the contacts of a groupware account with the Android contacts provider through
 * ContentResolver queries and batched operations. Dirty raw contacts are listed for upload, and a
 * read-only group per account is found or created. Server contacts are written as new raw contacts
 * or merged into existing ones by queuing inserts, updates and deletes on a caller-supplied
 * BatchOperation, which this class never applies itself. The nested DataQuery and DirtyQuery fix
 * the projections, selections and column indexes the read methods rely on, so an index must change
 * together with its projection.
 */
package com.Miraria.caldav.carddav.provider;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.caldav.Config;
import com.Miraria.caldav.model.AddressModel;
import com.Miraria.caldav.model.AnniversaryModel;
import com.Miraria.caldav.model.EmailModel;
import com.Miraria.caldav.model.GeneralModel;
import com.Miraria.caldav.model.PhoneModel;
import com.Miraria.caldav.model.WebsiteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for managing contacts sync via the Contacts API.
 */
public class ContactManager {
	private static final String TAG = "ContactManager";

	/**
	 * Inserts a Settings row for this account so that contacts in no group are shown when visible
	 * is true (stored as 1) or hidden when false (stored as 0); the account type comes from a
	 * string resource, not from the account object.
	 */
	public static void setAccountContactsVisibility(Context context,
			Account account, boolean visible) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Settings.ACCOUNT_NAME, account.name);
		values.put(ContactsContract.Settings.ACCOUNT_TYPE,
				context.getString(R.string.ACCOUNT_TYPE));
		values.put(ContactsContract.Settings.UNGROUPED_VISIBLE, visible ? 1 : 0);
		context.getContentResolver().insert(ContactsContract.Settings.CONTENT_URI,
				values);
	}

	/**
	 * Retrieve a list of all dirty contacts for the selected account.
	 * 
	 * @param context
	 *            the Authenticator's context
	 * @param account
	 *            the selected account
	 * @return a list with all dirty contacts
	 */
	public static List<Long> getDirtyContacts(Context context, Account account) {
		Log.i(TAG, "*** Looking for local dirty contacts");
		// Only ids are returned; the other columns read below serve logging and the deleted check.
		List<Long> dirty_contacts = new ArrayList<Long>();
		ContentResolver provider = context.getContentResolver();
		// The selection already limits rows to DIRTY=1 with the configured account type, and binds
		// the account name as its single argument.
		Cursor c = provider.query(DirtyQuery.CONTENT_URI, DirtyQuery.PROJECTION,
				DirtyQuery.SELECTION, new String[] { account.name }, null);
		try {
			while (c.moveToNext()) {
				long id = c.getLong(DirtyQuery.COLUMN_RAW_CONTACT_ID);
				String serverId = c.getString(DirtyQuery.COLUMN_SERVER_ID);
				// Flags are compared with the string "1", so null or any other value counts as
				// false.
				boolean dirty = "1".equals(c.getString(DirtyQuery.COLUMN_DIRTY));
				boolean deleted = "1".equals(c
						.getString(DirtyQuery.COLUMN_DELETED));
				long version = c.getLong(DirtyQuery.COLUMN_VERSION);
				Log.i(TAG, "Dirty Contact: " + Long.toString(id));
				Log.i(TAG, "Contact Version: " + Long.toString(version));
				// A row that is both dirty and deleted is logged and left out: dirty=1, deleted=1
				// yields no id, while dirty=1, deleted=0 adds it.
				if (deleted) {
					Log.i(TAG, "Contact is marked for deletion");
				} else if (dirty) {
					dirty_contacts.add(id);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return dirty_contacts;
	}

	/**
	 * Reads the data rows of a raw contact; no contact is built, so the result
	 * is always null.
	 */
	public static RawContact getRawContact(Context context, long raw_id) {
		String phone_number = null;
		String name = null;
		String family = null;
		String given = null;
		// Use the cursor to access the contacts
		Cursor c = context.getContentResolver().query(DataQuery.CONTENT_URI,
				DataQuery.PROJECTION, DataQuery.SELECTION,
				new String[] { String.valueOf(raw_id) }, null);
		// The query returns every data row of the given raw contact, whose id is bound as the only
		// selection argument.
		try {

			while (c.moveToNext()) {
				long data_id = c.getLong(DataQuery.COLUMN_ID);
				String mime = c.getString(DataQuery.COLUMN_MIMETYPE);
				long serverId = c.getLong(DataQuery.COLUMN_SERVER_ID);
				// A server id of zero or below counts as dirty: -1 and 0 give true, 42 gives
				// false.
				boolean dirty = (serverId < 0) ? true
						: (serverId == 0) ? true : false;
				Uri item_uri = ContentUris.withAppendedId(
						ContactsContract.Data.CONTENT_URI, data_id);
				// Column indexes mean different things per MIME type: in a name row index 3 is the
				// full name and 4 the given name, in a phone row 3 is the number and 4 the type.
				if (mime.equals(StructuredName.CONTENT_ITEM_TYPE)) {
					family = c.getString(DataQuery.COLUMN_FAMILY_NAME);

					given = c.getString(DataQuery.COLUMN_GIVEN_NAME);
					name = c.getString(DataQuery.COLUMN_FULL_NAME);
					continue;
				}
				// Only work, home and mobile numbers are kept and other phone types are skipped;
				// when several match, the row read last wins.
				if (mime.equals(Phone.CONTENT_ITEM_TYPE)) {
					int phone_type = c.getInt(DataQuery.COLUMN_PHONE_TYPE);
					if (phone_type == Phone.TYPE_WORK) {
						phone_number = c
								.getString(DataQuery.COLUMN_PHONE_NUMBER);
						continue;
					}
					if (phone_type == Phone.TYPE_HOME) {
						phone_number = c
								.getString(DataQuery.COLUMN_PHONE_NUMBER);
						continue;
					}
					if (phone_type == Phone.TYPE_MOBILE) {
						phone_number = c
								.getString(DataQuery.COLUMN_PHONE_NUMBER);
						continue;
					}
					continue;
				}
				// Email rows keep their address in DATA1, the same index 3 used for phone numbers,
				// so the value lands in the same local.
				if (mime.equals(Email.CONTENT_ITEM_TYPE)) {
					phone_number = c
							.getString(DataQuery.COLUMN_PHONE_NUMBER);

					continue;
				}
			}
		} finally {
			c.close();
		}
		return null;
	}

	// sample group
	public static long ensureSampleGroupExists(Context context, Account account) {
		// Looks up the account's group by account name, type and the configured title, and creates
		// one only when no row matches, so repeated calls return the same id.
		final ContentResolver resolver = context.getContentResolver();

		// Look up the group if it's already been created
		long groupId = 0;
		final Cursor cursor = resolver
				.query(Groups.CONTENT_URI,
						new String[] { Groups._ID },
						Groups.ACCOUNT_NAME + "=? AND " + Groups.ACCOUNT_TYPE
								+ "=? AND " + Groups.TITLE + "=?",
						new String[] { account.name, account.type,
								Config.GROUP_NAME }, null);
		try {
			// If several groups match, the first row returned is used.
			if (cursor != null && cursor.moveToFirst()) {
				groupId = cursor.getLong(0);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// A groupId of 0 means no match was found; the new group is stored with the provider's
		// read-only flag.
		if (groupId == 0) {
			// Group wasn't found, so create it
			final ContentValues values = new ContentValues();
			values.put(Groups.ACCOUNT_NAME, account.name);
			values.put(Groups.ACCOUNT_TYPE, account.type);
			values.put(Groups.TITLE, Config.GROUP_NAME);
			values.put(Groups.GROUP_IS_READ_ONLY, 1);
			Uri newGroupUri = resolver
					.insert(Groups.CONTENT_URI, values);
			// If the insert yields no URI the method returns 0, the same value as no group.
			if (newGroupUri != null) {
				groupId = ContentUris.parseId(newGroupUri);
			}
		}

		return groupId;
	}

	/**
	 * A rawContactId of 0 creates a new raw contact; any other value merges the server data into
	 * that existing one. All work is queued on batchOperation, so nothing reaches the provider
	 * until the caller applies the batch.
	 */
	public static void addOrUpdateContact(Context context, String accountName,
			RawContact rawContact, long groupId, boolean inSync,
			BatchOperation batchOperation, long rawContactId) {

		if (rawContactId == 0) {
			// Additional columns are required if we want the newly-created
			// contact's details to appear on the device as an editable contact
			//
			ContactOperations contactOp = ContactOperations.createNewContact(
					context, rawContact.getmUid(), rawContact.getEtag(),
					accountName, inSync, batchOperation);
			// Each phone, email, address, website and anniversary entry is queued as its own data
			// row; the id passed along is 0 here because the raw contact does not exist yet.
			for (PhoneModel phoneModel : rawContact.getListPhone()) {
				com.Miraria.GlobalGroupware.Log.v("insert indentity" + phoneModel.getIdentity());
				contactOp.addPhone(phoneModel, rawContactId);
			}
			for (EmailModel emailModel : rawContact.getListEmail()) {
				contactOp.addEmail(emailModel, rawContactId);
			}
			for (AddressModel addressModel : rawContact.getListAddress()) {
				contactOp.addAddress(addressModel, rawContactId);
			}
			for (WebsiteModel websiteModel : rawContact.getListWebsite()) {
				contactOp.addWebsite(websiteModel, rawContactId);
			}
			com.Miraria.GlobalGroupware.Log.v(" Size  "+rawContact.getListAnniversary().size());
			
			for (AnniversaryModel anniversaryModel : rawContact
					.getListAnniversary()) {
				com.Miraria.GlobalGroupware.Log.v(" anniversaryModel  " + anniversaryModel.getValue());
				contactOp.addAnniversary(anniversaryModel, rawContactId);
			}

			// Name, group membership, photo, note, company and uid rows are chained on the same
			// operations object after the multi-valued rows.
			contactOp.addName(rawContact.getGivenName(), rawContactId)
					.addGroupMembership(groupId)
					.addAvatar(rawContact.getmPhoto())
					.addNote(rawContact.getmMemo())
					.addCompany(rawContact.getmConpany(),
							rawContact.getmDept(), rawContact.getmTitle())
					.addUUI(rawContact.getmUid());

		} else {
			// Update existing record
			ContactOperations contactOp = new ContactOperations(
					context, rawContactId, true, batchOperation,
					rawContact.getEtag());
			// All data rows of the existing raw contact are read with DATA1 through DATA15 so each
			// can be matched by MIME type below.
			Uri DataUri = ContactsContract.Data.CONTENT_URI;
			String where = ContactsContract.Data.RAW_CONTACT_ID + " = ?";
			String[] projection = new String[] {
					ContactsContract.Data._ID,
					ContactsContract.Data.MIMETYPE,
					ContactsContract.Data.DATA1,
					ContactsContract.Contacts.Data.DATA2,
					ContactsContract.Contacts.Data.DATA3,
					ContactsContract.Contacts.Data.DATA4,
					ContactsContract.Contacts.Data.DATA5,
					ContactsContract.Contacts.Data.DATA6,
					ContactsContract.Contacts.Data.DATA7,
					ContactsContract.Contacts.Data.DATA8,
					ContactsContract.Contacts.Data.DATA9,
					ContactsContract.Contacts.Data.DATA10,
					ContactsContract.Contacts.Data.DATA11,
					ContactsContract.Contacts.Data.DATA12,
					ContactsContract.Contacts.Data.DATA13,
					ContactsContract.Contacts.Data.DATA14,
					ContactsContract.Contacts.Data.DATA15 };
			String[] selectionArgs = new String[] { String.valueOf(rawContactId) };

			Cursor cursor = context.getContentResolver().query(DataUri,
					projection, where, selectionArgs, null);

			// update name, company, note and photo; phone, email, address,
			// website and event rows are deleted and added again below

			boolean hasCompany = false, hasNote = false, hasPhoto = false;
			if (cursor != null) {
				// Only rows that already exist are updated here. A contact with no name row does
				// not get one in this branch; missing company, note or photo rows are added after
				// the loop. If the cursor is null, nothing is deleted, but the rows below are
				// still added.
				try {
					while (cursor.moveToNext()) {
						long data_id = cursor.getLong(cursor
								.getColumnIndex(ContactsContract.Data._ID));
						String mime = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.Data.MIMETYPE));

						Uri item_uri = ContentUris
								.withAppendedId(
										ContactsContract.Data.CONTENT_URI,
										data_id);

						// Multi-valued kinds are never updated in place: each existing phone,
						// email, postal, website or event row is queued for deletion, and the
						// server's current lists are added after the loop.
						if ((mime.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE))
								|| (mime.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE))
								|| (mime.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE))
								|| (mime.equals(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE))
								|| (mime.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE))) {
							contactOp.addDeleteOp(item_uri);

						} else if (mime
								.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {

							String given = cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));

							// The name row is rewritten only when the given name differs, for
							// example "Ann" stored against "Anna" from the server.
							if (!rawContact.getGivenName().equals(given)) {
								contactOp.updateName(rawContact.getGivenName(),
										item_uri);
							}

						} else if (mime
								.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {

							hasCompany = true;
							// The company row is updated without comparing values, and its
							// presence means no new company row is added.
							contactOp.updateCompany(rawContact.getmConpany(),
									rawContact.getmDept(),
									rawContact.getmTitle(), item_uri);

						} else if (mime
								.endsWith(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
							hasNote = true;

							String value = cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));

							// The note is updated only when the stored text differs from the
							// server memo.
							if (!value.equals(rawContact.getmMemo())) {

								contactOp.updateNote(rawContact.getmMemo(),
										item_uri);
							}

						} else if (mime
								.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
							hasPhoto = true;
							// The photo row is replaced by the server photo every time.
							contactOp.updateAvatar(rawContact.getmPhoto(),
									item_uri);

						}

					}

				} finally {
					cursor.close();
				}
				// Missing single-valued rows are added once the loop has checked every existing
				// row, so each kind ends up with a row.
				if (!hasCompany) {
					contactOp.addCompany(rawContact.getmConpany(),
							rawContact.getmDept(), rawContact.getmTitle());
				}
				if (!hasNote) {
					contactOp.addNote(rawContact.getmMemo());
				}
				if (!hasPhoto) {
					contactOp.addAvatar(rawContact.getmPhoto());
				}
			}
			
			// These adds are queued after the loop's deletes, so the contact's lists are replaced
			// by the server's rather than merged with them.
			for (PhoneModel model : rawContact.getListPhone()) {
				contactOp.addPhone(model, rawContactId);
			}
			for (EmailModel model : rawContact.getListEmail()) {
				contactOp.addEmail(model, rawContactId);
			}
			for (AddressModel model : rawContact.getListAddress()) {
				contactOp.addAddress(model, rawContactId);
			}
			for (WebsiteModel model : rawContact.getListWebsite()) {
				contactOp.addWebsite(model, rawContactId);
			}			
			for (AnniversaryModel model : rawContact.getListAnniversary()) {
				contactOp.addAnniversary(model, rawContactId);
			}
		}

	}

	/**
	 * Compares by identity only and returns true at the first element whose identity equals the
	 * given model's; an empty list gives false.
	 */
	private static boolean isContain(GeneralModel phoneModel,
			ArrayList<? extends GeneralModel> list) {
		for (GeneralModel model : list) {
			if (model.getIdentity().equals(phoneModel.getIdentity())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the _ID of the first data row of the raw contact, or 0 when there are no rows or the
	 * query returns null; only that first row is read before the cursor closes.
	 */
	private static long getContactDataId(Context context, long rawContactId) {
		Uri DataUri = ContactsContract.Data.CONTENT_URI;
		String where = ContactsContract.Data.RAW_CONTACT_ID + " = ?";

		String[] projection = new String[] { ContactsContract.Data._ID };

		String[] selectionArgs = new String[] { String.valueOf(rawContactId) };
		Cursor cursor = context.getContentResolver().query(DataUri, projection,
				where, selectionArgs, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					long data_id = cursor.getLong(cursor
							.getColumnIndex(ContactsContract.Data._ID));
					return data_id;
				}
			} finally {
				cursor.close();
			}
		}

		return 0;
	}

	/**
	 * Delete a raw contact from the RawContacts table
	 */
	public static void deleteContact(long rawContactId,
			BatchOperation batchOperation) {
		// Only queues a delete of the raw contact's row; it takes effect when the caller applies
		// the batch.
		batchOperation.add(ContactOperations
				.newDeleteCpo(
						ContentUris.withAppendedId(
								RawContacts.CONTENT_URI, rawContactId), true,
						true).build());
	}

	/**
	 * Index constants are positions in PROJECTION: 0 _ID, 1 SOURCE_ID, 2 MIMETYPE, 3 DATA1, 4
	 * DATA2, 5 DATA3, 6 DATA15, 7 SYNC1. Several names share one index because a DATA column's
	 * meaning depends on the row's MIME type.
	 */
	private static final class DataQuery {
		public static final String[] PROJECTION = new String[] {
				ContactsContract.Data._ID, RawContacts.SOURCE_ID,
				ContactsContract.Contacts.Data.MIMETYPE,
				ContactsContract.Contacts.Data.DATA1,
				ContactsContract.Contacts.Data.DATA2,
				ContactsContract.Contacts.Data.DATA3,
				ContactsContract.Contacts.Data.DATA15,
				ContactsContract.Data.SYNC1 };

		public static final int COLUMN_ID = 0;
		public static final int COLUMN_SERVER_ID = 1;
		public static final int COLUMN_MIMETYPE = 2;
		public static final int COLUMN_FULL_NAME = 3;
		public static final int COLUMN_GIVEN_NAME = 4;
		public static final int COLUMN_FAMILY_NAME = 5;

		public static final int COLUMN_AVATAR_IMAGE = 6;
		public static final int COLUMN_PHONE_TYPE = 4;
		public static final int COLUMN_PHONE_NUMBER = 3;
		public static final int COLUMN_EMAIL_TYPE = 4;
		public static final int COLUMN_EMAIL_ADDRESS = 3;

		/**
		 * COLUMN_SYNC_DIRTY and COLUMN_SYNC1 both point at the SYNC1 column.
		 */
		public static final int COLUMN_SYNC_DIRTY = 7;
		public static final int COLUMN_DATA1 = 3;
		public static final int COLUMN_DATA2 = 4;
		public static final int COLUMN_DATA3 = 5;
		public static final int COLUMN_DATA15 = 6;
		public static final int COLUMN_SYNC1 = 7;

		public static final String SELECTION = ContactsContract.Data.RAW_CONTACT_ID
				+ "=?";

		public static final Uri CONTENT_URI = ContactsContract.Data.CONTENT_URI;
	}

	/**
	 * Indexes 0 to 4 follow PROJECTION: raw contact id, source id, dirty, deleted and version, as
	 * getDirtyContacts reads them.
	 */
	private static final class DirtyQuery {
		public static final String[] PROJECTION = new String[] {
				ContactsContract.RawContacts._ID,
				ContactsContract.RawContacts.SOURCE_ID,
				ContactsContract.RawContacts.DIRTY,
				ContactsContract.RawContacts.DELETED,
				ContactsContract.RawContacts.VERSION };
		public static final int COLUMN_RAW_CONTACT_ID = 0;
		public static final int COLUMN_SERVER_ID = 1;
		public static final int COLUMN_DIRTY = 2;
		public static final int COLUMN_DELETED = 3;
		public static final int COLUMN_VERSION = 4;

		// Contact selection
		public static final String SELECTION = RawContacts.DIRTY
				+ "=1 AND " + RawContacts.ACCOUNT_TYPE + "='"
				+ Config.ACCOUNT_TYPE + "' AND "
				+ RawContacts.ACCOUNT_NAME + "=?";

		// Use the "raw" columns to access the contacts directly from accounts
		public static final Uri CONTENT_URI = RawContacts.CONTENT_URI
				.buildUpon()
				.appendQueryParameter(
						ContactsContract.CALLER_IS_SYNCADAPTER, "true")
				.build();
	}
}
