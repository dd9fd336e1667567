/*
 * Queues Android contacts-provider writes for one raw contact as ContentProviderOperation entries
 * on a shared BatchOperation, which the caller applies later. A new contact starts with a
 * RawContacts insert, and its index in the batch is kept in mBackReference so later Data inserts
 * can take their RAW_CONTACT_ID from that insert's result. An existing contact instead writes its
 * known row id. Each builder method clears the one reused ContentValues, fills it, appends at most
 * one operation and returns this for chaining. Yield is allowed on the first operation the helpers
 * add and then switched off, and sync mode tags every URI as coming from a sync adapter.
 */
package com.Miraria.caldav.carddav.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Identity;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Base64;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.caldav.model.AddressModel;
import com.Miraria.caldav.model.AnniversaryModel;
import com.Miraria.caldav.model.EmailModel;
import com.Miraria.caldav.model.PhoneModel;
import com.Miraria.caldav.model.WebsiteModel;

public class ContactOperations {

	/**
	 * Row id of an existing raw contact; stays 0 for a new contact, whose id exists only once the
	 * batch has run.
	 */
	private long mRawContactId;

	/**
	 * Index in the batch of this contact's RawContacts operation, read before that operation is
	 * added; a batch already holding 3 operations gives 3.
	 */
	private int mBackReference;

	/**
	 * Chooses, in addInsertOp(), between the back reference and mRawContactId as the source of
	 * RAW_CONTACT_ID.
	 */
	private boolean mIsNewContact;

	private boolean mIsSyncOperation;

	private Context mContext;

	/**
	 * Scratch values shared by every operation this instance builds; each method clears it first,
	 * so nothing set by one call carries into the next.
	 */
	private final ContentValues mValues;

	private BatchOperation mBatchOperation;

	/**
	 * True until the first helper-built operation is queued; ContentProviderOperation may yield
	 * its transaction only at operations marked this way.
	 */
	private boolean mIsYieldAllowed;

	public static ContactOperations createNewContact(Context context,
			String userId, String etag, String accountName, boolean isSyncOp,
			BatchOperation batchOperation) {
		return new ContactOperations(context, userId, etag, accountName,
				isSyncOp, batchOperation);
	}

	public static ContactOperations updateExistingContact(Context context,
			long rawContactId, boolean isSyncOperation,
			BatchOperation batchOperation) {
		return new ContactOperations(context, rawContactId, isSyncOperation,
				batchOperation);
	}

	/**
	 * Update mode for a row that already exists; this constructor queues no operation of its own.
	 */
	public ContactOperations(Context context, long rawContactId,
			boolean isSyncOperation, BatchOperation batchOperation) {
		this(context, isSyncOperation, batchOperation);
		mIsNewContact = false;
		mRawContactId = rawContactId;
	}

	public ContactOperations(Context context, boolean isSyncOperation,
			BatchOperation batchOperation) {
		mValues = new ContentValues();
		mIsYieldAllowed = true;
		mIsSyncOperation = isSyncOperation;
		mContext = context;
		mBatchOperation = batchOperation;
	}

	public ContactOperations(Context context, String userId, String etag,
			String accountName, boolean isSyncOperation,
			BatchOperation batchOperation) {
		this(context, isSyncOperation, batchOperation);
		// Read before the add below, so it equals the index this insert receives and the back
		// references in later inserts point at it.
		mBackReference = mBatchOperation.size();
		mIsNewContact = true;
		mValues.put(RawContacts.SOURCE_ID, userId);
		mValues.put(RawContacts.ACCOUNT_TYPE, "com.miraria.account");
		mValues.put(RawContacts.ACCOUNT_NAME, accountName);
		mValues.put(RawContacts.SYNC1, etag);
		// Yield is hard-wired on for this insert, and mIsYieldAllowed stays true, so the first
		// data row added afterwards may also yield.
		Builder builder = ContactOperations.newInsertCpo(
				RawContacts.CONTENT_URI, mIsSyncOperation, true).withValues(
				mValues);
		mBatchOperation.add(builder.build());
	}

	/**
	 * Queues an update that writes a new etag into SYNC1 of an existing raw contact, then keeps
	 * adding to that row by its id.
	 */
	public ContactOperations(Context context, long raw_contact_id,
			boolean isSyncOperation, BatchOperation batchOperation, String etag) {
		this(context, isSyncOperation, batchOperation);
		mBatchOperation = batchOperation;
		mIsYieldAllowed = true;
		mIsSyncOperation = isSyncOperation;
		mContext = context;
		mBackReference = mBatchOperation.size();
		mIsNewContact = false;
		mRawContactId = raw_contact_id;
		mValues.put(RawContacts.SYNC1, etag);
		Builder builder = ContactOperations
				.newUpdateCpo(
						ContentUris.withAppendedId(RawContacts.CONTENT_URI,
								raw_contact_id), isSyncOperation, true)
				.withValues(mValues);
		mBatchOperation.add(builder.build());

	}

	/**
	 * Queues a StructuredName row only when givenName is non-empty; a raw_contact_id of 0 links it
	 * through the back reference.
	 */
	public ContactOperations addName(String givenName, long raw_contact_id) {
		mValues.clear();
		if (!TextUtils.isEmpty(givenName)) {
			mValues.put(StructuredName.GIVEN_NAME/* data2 */, givenName);
			mValues.put(ContactsContract.Data.MIMETYPE,
					StructuredName.CONTENT_ITEM_TYPE);
		}
		if (mValues.size() > 0) {
			addInsertOp(raw_contact_id);
		}
		return this;
	}

	/**
	 * Changes only the given name on the row at uri; no MIMETYPE is written because the row
	 * already has one.
	 */
	public ContactOperations updateName(String givenName, Uri uri) {
		mValues.clear();
		if (!TextUtils.isEmpty(givenName)) {
			mValues.put(StructuredName.GIVEN_NAME /* data2 */, givenName);
		}
		if (mValues.size() > 0) {
			addUpdateOp(uri, mValues);
		}
		return this;
	}

	public ContactOperations addEmail(EmailModel email, long raw_contact_id) {
		mValues.clear();
		if (email != null) {
			// Type 0 is the provider's custom type, so the free-text label goes into LABEL; for
			// any other type no label is stored.
			if (email.getType() == 0) {
				mValues.put(Email.DATA/* data1 */, email.getEmailAddress());
				mValues.put(Email.TYPE/* data2 */, 0);
				mValues.put(Email.LABEL/* data3 */, email.getLabel());
				mValues.put(ContactsContract.Data.MIMETYPE,
						Email.CONTENT_ITEM_TYPE);
			} else {
				mValues.put(Email.DATA/* data1 */, email.getEmailAddress());
				mValues.put(Email.TYPE/* data2 */, email.getType());
				mValues.put(ContactsContract.Data.MIMETYPE,
						Email.CONTENT_ITEM_TYPE);
			}
			addInsertOp(raw_contact_id);
		}
		return this;
	}

	public ContactOperations addAddress(AddressModel address,
			long raw_contact_id) {
		mValues.clear();
		if (address != null) {
			// Same custom-type split as addEmail, applied to the street field of a postal address.
			if (address.getType() == 0) {
				mValues.put(StructuredPostal.STREET/* data4 */,
						address.getAddress());
				mValues.put(StructuredPostal.TYPE/* data2 */, 0);
				mValues.put(StructuredPostal.LABEL/* data3 */,
						address.getLabel());
				mValues.put(ContactsContract.Data.MIMETYPE,
						StructuredPostal.CONTENT_ITEM_TYPE);
			} else {
				mValues.put(StructuredPostal.STREET/* data4 */,
						address.getAddress());
				mValues.put(StructuredPostal.TYPE/* data2 */,
						address.getType());
				mValues.put(ContactsContract.Data.MIMETYPE,
						StructuredPostal.CONTENT_ITEM_TYPE);
			}
			addInsertOp(raw_contact_id);
		}
		return this;
	}

	public ContactOperations addWebsite(WebsiteModel website,
			long raw_contact_id) {
		mValues.clear();
		if (website != null) {
			if (website.getType() == 0) {
				mValues.put(Website.URL/* data1 */, website.getAddress());
				mValues.put(Website.TYPE/* data2 */, 0);
				mValues.put(Website.LABEL/* data3 */, website.getLabel());
				mValues.put(ContactsContract.Data.MIMETYPE,
						Website.CONTENT_ITEM_TYPE);
			} else {
				mValues.put(Website.URL/* data1 */, website.getAddress());
				mValues.put(Website.TYPE/* data2 */, website.getType());
				mValues.put(ContactsContract.Data.MIMETYPE,
						Website.CONTENT_ITEM_TYPE);
			}
			addInsertOp(raw_contact_id);
		}
		return this;
	}

	public ContactOperations addAnniversary(AnniversaryModel event,
			long raw_contact_id) {
		mValues.clear();
		if (event != null) {
			// Each anniversary is stored as a custom-type event so that its own label is kept with
			// the date.
			mValues.put(Event.TYPE, Event.TYPE_CUSTOM);
			mValues.put(Event.START_DATE, event.getValue());
			mValues.put(Event.LABEL, event.getLabel());
			mValues.put(ContactsContract.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
			addInsertOp(raw_contact_id);
		}
		return this;
	}

	public ContactOperations addPhone(PhoneModel phone, long raw_contact_id) {
		mValues.clear();
		if (phone != null) {
			if (phone.getType() == 0) {
				mValues.put(Phone.NUMBER/* data1 */, phone.getPhoneNumber());
				mValues.put(Phone.TYPE/* data2 */, 0);
				mValues.put(Phone.LABEL/* data3 */, phone.getLabel());
				mValues.put(ContactsContract.Data.MIMETYPE,
						Phone.CONTENT_ITEM_TYPE);
			} else {
				mValues.put(Phone.NUMBER/* data1 */, phone.getPhoneNumber());
				mValues.put(Phone.TYPE/* data2 */, phone.getType());
				mValues.put(ContactsContract.Data.MIMETYPE,
						Phone.CONTENT_ITEM_TYPE);
			}
			addInsertOp(raw_contact_id);
		}
		return this;
	}

	public ContactOperations addCompany(String companyName, String departmentName,
			String title) {
		mValues.clear();
		// Nothing is queued without a company name; department and title may be null and are
		// written exactly as passed.
		if (!TextUtils.isEmpty(companyName)) {
			mValues.put(Organization.COMPANY/* data1 */, companyName);
			mValues.put(Organization.DEPARTMENT/* data5 */, departmentName);
			mValues.put(Organization.TITLE/* data4 */, title);
			mValues.put(ContactsContract.Data.MIMETYPE,
					Organization.CONTENT_ITEM_TYPE);
			// Uses the no-argument insert, so the row is linked according to mIsNewContact rather
			// than by an id argument.
			addInsertOp();
		}
		return this;
	}

	public ContactOperations updateCompany(String companyName,
			String departmentName, String title, Uri uri) {
		mValues.clear();
		if (!TextUtils.isEmpty(companyName)) {
			mValues.put(Organization.COMPANY/* data1 */, companyName);
			mValues.put(Organization.DEPARTMENT/* data5 */, departmentName);
			mValues.put(Organization.TITLE/* data4 */, title);
			mValues.put(ContactsContract.Data.MIMETYPE,
					Organization.CONTENT_ITEM_TYPE);
			// Rewrites company, department and title together on the row at uri, so a null
			// department or title replaces any stored value.
			addUpdateOp(uri, mValues);
		}
		return this;
	}

	// for note and uuid
	public ContactOperations addNote(String in_note) {
		mValues.clear();
		if (!TextUtils.isEmpty(in_note)) {
			mValues.put(Note.NOTE /* data1 */, in_note);
			mValues.put(ContactsContract.Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
			addInsertOp();
		}
		return this;
	}

	public ContactOperations updateNote(String in_note, Uri uri) {
		mValues.clear();
		if (!TextUtils.isEmpty(in_note)) {
			mValues.put(Note.NOTE/* data1 */, in_note);
			addUpdateOp(uri, mValues);
		}
		return this;
	}

	/**
	 * Stores uid in an Identity row belonging to this contact.
	 */
	public ContactOperations addUUI(String uid) {
		mValues.clear();
		if (!TextUtils.isEmpty(uid)) {
			mValues.put(Identity.IDENTITY/* data1 */, uid);
			mValues.put(ContactsContract.Data.MIMETYPE,
					Identity.CONTENT_ITEM_TYPE);
			addInsertOp();
		}
		return this;
	}

	/**
	 * Queues a membership insert on every call, writing the group row id as given.
	 */
	public ContactOperations addGroupMembership(long in_groupId) {
		mValues.clear();
		mValues.put(GroupMembership.GROUP_ROW_ID/* data1 */, in_groupId);
		mValues.put(ContactsContract.Data.MIMETYPE,
				GroupMembership.CONTENT_ITEM_TYPE);
		addInsertOp();
		return this;
	}

	public ContactOperations updateGroupMembership(long in_groupId, Uri uri) {
		mValues.clear();
		mValues.put(GroupMembership.GROUP_ROW_ID/* data1 */, in_groupId);
		mValues.put(ContactsContract.Data.MIMETYPE,
				GroupMembership.CONTENT_ITEM_TYPE);
		addUpdateOp(uri, mValues);
		return this;
	}

	/**
	 * A null photo queues nothing and leaves the shared values untouched.
	 */
	public ContactOperations addAvatar(byte[] inPhoto) {
		if (inPhoto != null) {
			mValues.clear();
			mValues.put(Photo.PHOTO/* data15 */, inPhoto);
			mValues.put(ContactsContract.Data.MIMETYPE,
					Photo.CONTENT_ITEM_TYPE);
			addInsertOp();
		}
		return this;
	}

	public ContactOperations updateAvatar(byte[] inPhoto, Uri uri) {
		if (inPhoto != null) {
			mValues.clear();
			mValues.put(Photo.PHOTO/* data15 */, inPhoto);
			mValues.put(ContactsContract.Data.MIMETYPE,
					Photo.CONTENT_ITEM_TYPE);
			addUpdateOp(uri, mValues);
		}
		return this;
	}

	public ContactOperations addProfileAction(String id) {
		mValues.clear();
		if (!TextUtils.isEmpty(id)) {
			// Custom data row: DATA1 holds id, while DATA2 and DATA3 hold localized strings read
			// from resources through mContext.
			mValues.put(Data.DATA1, id);
			mValues.put(Data.DATA2,
					mContext.getString(R.string.profile_action));
			mValues.put(Data.DATA3, mContext.getString(R.string.view_profile));
			mValues.put(ContactsContract.Data.MIMETYPE,
					"vnd.android.cursor.item/vnd.samplesyncadapter.profile");
			addInsertOp();
		}
		return this;
	}

	public ContactOperations updateServerId(long serverId, Uri uri) {
		mValues.clear();
		mValues.put(RawContacts.SOURCE_ID/* sourceid */, serverId);
		addUpdateOp(uri, mValues);
		return this;
	}

	public ContactOperations updateDirtyFlag(boolean inDirty, Uri uri) {
		mValues.clear();
		// The boolean is stored as 1 or 0.
		mValues.put(RawContacts.DIRTY, inDirty ? 1 : 0);
		addUpdateOp(uri, mValues);
		return this;
	}

	public ContactOperations updatePhone(String existingNumber,
			String in_mNumber, Uri uri) {
		// TextUtils.equals treats two nulls as equal, so no operation is queued when both numbers
		// are null or identical, e.g. "555" against "555".
		if (!TextUtils.equals(in_mNumber, existingNumber)) {
			mValues.clear();
			mValues.put(Phone.NUMBER, in_mNumber);
			addUpdateOp(uri, mValues);
		}
		return this;
	}

	public ContactOperations updateAvatar(String in_base64Photo, Uri uri) {
		if (in_base64Photo != null) {
			// Base64.decode throws IllegalArgumentException on malformed input, and that exception
			// reaches the caller.
			byte[] photo = Base64.decode(in_base64Photo, Base64.DEFAULT);
			if (photo != null) {
				mValues.clear();
				mValues.put(Photo.PHOTO/* data15 */, photo);
				mValues.put(ContactsContract.Data.MIMETYPE,
						Photo.CONTENT_ITEM_TYPE);
				addUpdateOp(uri, mValues);
			}
		}
		return this;
	}

	/**
	 * Only DATA1 changes; a null Integer writes null into it.
	 */
	public ContactOperations updateProfileAction(Integer in_guidlid, Uri uri) {
		mValues.clear();
		mValues.put(Data.DATA1, in_guidlid);
		addUpdateOp(uri, mValues);
		return this;
	}

	/**
	 * Links a data row to this contact: a new contact through the back reference to its
	 * RawContacts insert, an existing one by mRawContactId. Clearing mIsYieldAllowed afterwards
	 * keeps yield on the first such operation only.
	 */
	private void addInsertOp() {
		if (!mIsNewContact) {
			mValues.put(Phone.RAW_CONTACT_ID, mRawContactId);
		}
		Builder builder = ContactOperations.newInsertCpo(Data.CONTENT_URI,
				mIsSyncOperation, mIsYieldAllowed);
		builder.withValues(mValues);
		if (mIsNewContact) {
			builder.withValueBackReference(
					ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
					mBackReference);
		}
		mIsYieldAllowed = false;
		mBatchOperation.add(builder.build());
	}

	/**
	 * Like addInsertOp() but decided by the argument: addPhone(p, 0) resolves to the id produced
	 * by the operation at mBackReference, while addPhone(p, 42) writes 42 directly.
	 */
	private void addInsertOp(long raw_contact_id) {
		if (raw_contact_id != 0) {
			mValues.put(Phone.RAW_CONTACT_ID, raw_contact_id);
		}
		Builder builder = ContactOperations.newInsertCpo(Data.CONTENT_URI,
				mIsSyncOperation, mIsYieldAllowed);
		builder.withValues(mValues);
		if (raw_contact_id == 0) {
			builder.withValueBackReference(
					ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
					mBackReference);
		}
		mIsYieldAllowed = false;
		mBatchOperation.add(builder.build());
	}

	/**
	 * Queues an update from the shared values, turns yield off for later operations and clears the
	 * values after queuing.
	 */
	private void addUpdateOp(Uri uri, ContentValues values) {
		Builder builder = ContactOperations.newUpdateCpo(uri,
				mIsSyncOperation, mIsYieldAllowed).withValues(mValues);
		mIsYieldAllowed = false;
		mBatchOperation.add(builder.build());
		mValues.clear();
	}

	/**
	 * Public so callers can queue the deletion of any row URI under the same sync tagging and
	 * yield rule.
	 */
	public void addDeleteOp(Uri uri) {
		Builder builder = ContactOperations.newDeleteCpo(uri, mIsSyncOperation,
				mIsYieldAllowed);
		mIsYieldAllowed = false;
		mBatchOperation.add(builder.build());
		mValues.clear();
	}

	/**
	 * Static, so callers without an instance can build operations too; the URI is tagged first,
	 * then the yield flag is set.
	 */
	public static Builder newInsertCpo(Uri uri, boolean isSyncOperation,
			boolean isYieldAllowed) {
		return ContentProviderOperation
				.newInsert(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
				.withYieldAllowed(isYieldAllowed);
	}

	public static Builder newUpdateCpo(Uri uri, boolean isSyncOperation,
			boolean isYieldAllowed) {
		return ContentProviderOperation
				.newUpdate(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
				.withYieldAllowed(isYieldAllowed);
	}

	public static Builder newDeleteCpo(Uri uri, boolean isSyncOperation,
			boolean isYieldAllowed) {
		return ContentProviderOperation
				.newDelete(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
				.withYieldAllowed(isYieldAllowed);
	}

	/**
	 * When isSyncOperation is true, the URI gains caller_is_syncadapter=true, e.g.
	 * RawContacts.CONTENT_URI plus ?caller_is_syncadapter=true, and the provider then treats the
	 * write as a sync adapter's and does not mark the touched rows dirty; otherwise the URI is
	 * returned unchanged.
	 */
	private static Uri addCallerIsSyncAdapterParameter(Uri uri,
			boolean isSyncOperation) {
		if (isSyncOperation) {
			return uri.buildUpon()
					.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
							"true").build();
		}
		return uri;
	}

}
