/*
 * Reads one contact's data from the Android contacts provider into a RawContact.
 * getRawContactFromUri creates the object, fills the name through getContactName and sets the id.
 * It then runs the phone, mail, address, organization and note getters, each of which queries its
 * own provider table filtered by rawContact.getId(). Because of that filter, the id must be set
 * before any of those getters runs. The nested query classes hold each query's URI, selection,
 * projection and type constants. Every method closes its cursor and returns the same RawContact it
 * was given, so the calls can be chained or made for their side effects.
 */
package com.Miraria.GlobalGroupware.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.contact.models.RawContact;
import com.Miraria.GlobalGroupware.contact.models.WriteRowValue;

public class ContactManager {
	/**
	 * Queries the given URI for contact id and display name and copies only the first row's values
	 * into rawContact; with an empty cursor the object comes back unchanged.
	 */
	public static RawContact getContactId(Context context, Uri contactsUri,
			RawContact rawContact) {
		Cursor cursor = context.getContentResolver().query(contactsUri, new String[] { 
				Phone.CONTACT_ID, 
				ContactsContract.Contacts.DISPLAY_NAME,
				}, null, null, null);

		// getColumnIndexOrThrow throws IllegalArgumentException when the URI's result lacks the
		// column, so contactsUri must expose both projected columns.
		int idIndex = cursor.getColumnIndexOrThrow(Phone.CONTACT_ID);
		int nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
		Long contactID ;
		String fullName;
		if (cursor.moveToFirst()) {
			contactID = cursor.getLong(idIndex);
			fullName = cursor.getString(nameIndex);
			rawContact.setId(contactID);
			rawContact.setFullName(fullName);
		}
		cursor.close();
		return rawContact;
	}
	
	/**
	 * Finds the display name through the phone table rows of the contact, so a contact with no
	 * phone number gets no name set here.
	 */
	public static RawContact getContactName(Context context, long contactID,
			RawContact rawContact) {
		
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME }, Phone.CONTACT_ID + " =?",
				new String[] { contactID + "" }, null);

		int nameIndex = cursor
				.getColumnIndexOrThrow(Phone.DISPLAY_NAME);
		String fullName;
		if (cursor.moveToFirst()) {
			fullName = cursor.getString(nameIndex);
			rawContact.setFullName(fullName);
		}
		cursor.close();
		return rawContact;
		
	}
	
	/**
	 * Builds a full RawContact from a contact id, calling each getter in turn on the same object.
	 */
	public RawContact getRawContactFromUri(Context contact, long contactID) {

		RawContact rawContact = new RawContact();
		getContactName(contact, contactID, rawContact);
		// Must come before the getters below, since each binds rawContact.getId() as its selection
		// argument.
		rawContact.setId(contactID);
		getPhoneRawContact(contact, rawContact);
		getMailRawContact(contact, rawContact);
		getAddressContact(contact, rawContact);
		getOrgRawContact(contact, rawContact);
		getNoteContact(contact, rawContact);
		return rawContact;
	}

	/**
	 * Constants for the phone query; column indexes are looked up by name, so the projection order
	 * does not matter.
	 */
	private static final class PhoneQuery {
		public static final Uri CONTENT_URI = Phone.CONTENT_URI;
		public static final String SELECTION = Phone.CONTACT_ID + "=?";
		public static final String COLUMN_NUMBER = Phone.NUMBER;
		public static final String COLUMN_TYPE = Phone.TYPE;
		public static final int TYPE_HOME = Phone.TYPE_HOME;;
		public static final int TYPE_WORK = Phone.TYPE_WORK;
		/**
		 * Both work fax and home fax are mapped to the app's single fax type in
		 * getPhoneRawContact.
		 */
		public static final int TYPE_FAX = Phone.TYPE_FAX_WORK;
		public static final int TYPE_FAX_HOME = Phone.TYPE_FAX_HOME;
		public static final int TYPE_MOBILE = Phone.TYPE_MOBILE;
		public static final int TYPE_OTHER = Phone.TYPE_OTHER;
		public static final String[] PROJECTION = { Phone.TYPE, Phone.NUMBER };
	}

	private static final class MailQuery {
		public static final Uri CONTENT_URI = Email.CONTENT_URI;
		/**
		 * Phone.CONTACT_ID names the contact-id column shared by all data rows, so it also filters
		 * email rows.
		 */
		public static final String SELECTION = Phone.CONTACT_ID + "=?";
		public static final String COLUMN_MAIL = Email.ADDRESS;;
		public static final String COLUMN_TYPE = Email.TYPE;
		public static final int TYPE_HOME = Email.TYPE_HOME;
		public static final int TYPE_WORK = Email.TYPE_WORK;
		public static final int TYPE_OTHER = Email.TYPE_OTHER;
		public static final String[] PROJECTION = { Email.TYPE, Email.ADDRESS };
	}
	
	private static final class AddressQuery {
		public static final Uri CONTENT_URI = StructuredPostal.CONTENT_URI;
		public static final String SELECTION = Phone.CONTACT_ID + "=?";
		public static final String COLUMN_ADDRESS = StructuredPostal.FORMATTED_ADDRESS;
		public static final String COLUMN_TYPE = StructuredPostal.TYPE;
		public static final int TYPE_HOME = StructuredPostal.TYPE_HOME;
		public static final int TYPE_WORK = StructuredPostal.TYPE_WORK;
		public static final int TYPE_OTHER = StructuredPostal.TYPE_OTHER;
		public static final String[] PROJECTION = { StructuredPostal.TYPE, StructuredPostal.FORMATTED_ADDRESS };
	}
	
	/**
	 * The generic Data URI holds every data kind, so the selection needs a MIMETYPE argument as
	 * well; getNoteContact binds it as the second argument.
	 */
	private static final class NoteQuery {
		public static final Uri CONTENT_URI = Data.CONTENT_URI;
		public static final String SELECTION = Phone.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE +" = ?";
		public static final String COLUMN_NOTE = CommonDataKinds.Note.NOTE;
		public static final String[] PROJECTION = { CommonDataKinds.Note.NOTE };
	}
	
	/**
	 * Same pattern as NoteQuery, restricted to organization rows and reading company and
	 * department.
	 */
	private static final class Organization {
		public static final Uri CONTENT_URI = Data.CONTENT_URI;
		public static final String SELECTION = ContactsContract.CommonDataKinds.Organization.CONTACT_ID+" = ? AND "+Data.MIMETYPE +" = ?";
		public static final String COLUMN_COMPANY = ContactsContract.CommonDataKinds.Organization.COMPANY;
		public static final String COLUMN_DEPARMENT = ContactsContract.CommonDataKinds.Organization.DEPARTMENT;
		public static final String[] PROJECTION = { COLUMN_COMPANY, COLUMN_DEPARMENT };
	}	
	 
	/**
	 * Adds one WriteRowValue per phone row whose provider type is handled in the switch; other
	 * types, such as pager or main, are dropped. For example, a TYPE_MOBILE row becomes
	 * PHONE_PRIVATE_TYPE.
	 */
	public RawContact getPhoneRawContact(Context contetxt,
			RawContact rawContact) {

		Cursor cusor = contetxt.getContentResolver().query(PhoneQuery.CONTENT_URI,
				PhoneQuery.PROJECTION,
				PhoneQuery.SELECTION,
				new String[] { rawContact.getId() + "" },
				null);

		// Unlike the static lookups above, getColumnIndex returns -1 for a missing column instead
		// of throwing.
		int phoneNumberIndex = cusor
				.getColumnIndex(PhoneQuery.COLUMN_NUMBER);
		int phoneTypeIndex = cusor.getColumnIndex(PhoneQuery.COLUMN_TYPE);

		// The cursor starts before the first row, so moveToNext visits every row starting with the
		// first.
		while (cusor.moveToNext()) {
			String phoneNumber = cusor.getString(phoneNumberIndex);
			int type = cusor.getInt(phoneTypeIndex);
			
			WriteRowValue phoneValue = new WriteRowValue();

			// provider phone types are mapped to the app's own type codes
			switch (type) {
			case PhoneQuery.TYPE_FAX:
			case PhoneQuery.TYPE_FAX_HOME:
				phoneValue.type = WriteRowValue.PHONE_FAX_TYPE;
				phoneValue.value = phoneNumber;
				rawContact.addPhone(phoneValue);
				break;
			case PhoneQuery.TYPE_HOME:
				phoneValue.type = WriteRowValue.PHONE_HOME_TYPE;
				phoneValue.value = phoneNumber;
				rawContact.addPhone(phoneValue);
				break;
			case PhoneQuery.TYPE_MOBILE:
				phoneValue.type = WriteRowValue.PHONE_PRIVATE_TYPE;
				phoneValue.value = phoneNumber;
				rawContact.addPhone(phoneValue);
				break;
			case PhoneQuery.TYPE_WORK:
				phoneValue.type = WriteRowValue.PHONE_COMPANY_TYPE;
				phoneValue.value = phoneNumber;
				rawContact.addPhone(phoneValue);
				break;
			case PhoneQuery.TYPE_OTHER:
				phoneValue.type = WriteRowValue.PHONE_OTHER_TYPE;
				phoneValue.value = phoneNumber;
				rawContact.addPhone(phoneValue);
				break;
			default:
				break;
			}

		}
		cusor.close();
		return rawContact;
	}
	
	/**
	 * Maps home to MAIL_USER_TYPE, work to MAIL_COMPANY_TYPE and other to MAIL_OTHERS_TYPE; rows
	 * of any other email type are skipped.
	 */
	public RawContact getMailRawContact(Context contetxt, RawContact rawContact) {
		Cursor cusor = contetxt.getContentResolver().query(MailQuery.CONTENT_URI,
				MailQuery.PROJECTION,
				MailQuery.SELECTION, new String[] { rawContact.getId() + "" },
				null);

		int mailIndex = cusor.getColumnIndex(MailQuery.COLUMN_MAIL);
		int mailType = cusor.getColumnIndex(MailQuery.COLUMN_TYPE);
		
		while (cusor.moveToNext()) {
			String email = cusor.getString(mailIndex);
			int type = cusor.getInt(mailType);
			WriteRowValue emailvalue = new WriteRowValue();
			switch (type) {
			case MailQuery.TYPE_HOME:
				emailvalue.type = WriteRowValue.MAIL_USER_TYPE;
				emailvalue.value = email;
				rawContact.addMail(emailvalue);
				break;
			case MailQuery.TYPE_OTHER:
				emailvalue.type = WriteRowValue.MAIL_OTHERS_TYPE;
				emailvalue.value = email;
				rawContact.addMail(emailvalue);
				break;
			case MailQuery.TYPE_WORK:
				emailvalue.type = WriteRowValue.MAIL_COMPANY_TYPE;
				emailvalue.value = email;
				rawContact.addMail(emailvalue);
				break;

			default:
				break;
			}
		}
		cusor.close();
		return rawContact;
	}
	
	/**
	 * Reads only the formatted address string and keeps home, work and other types; any other type
	 * is skipped.
	 */
	public RawContact getAddressContact(Context contetxt, RawContact rawContact) {
		Cursor cusor = contetxt.getContentResolver().query(AddressQuery.CONTENT_URI,
				AddressQuery.PROJECTION,
				AddressQuery.SELECTION, new String[] { rawContact.getId() + "" },
				null);

		int addressIndex = cusor.getColumnIndex(AddressQuery.COLUMN_ADDRESS);
		int addressType = cusor.getColumnIndex(AddressQuery.COLUMN_TYPE);
		
		while (cusor.moveToNext()) {
			String address = cusor.getString(addressIndex);
			int type = cusor.getInt(addressType);
			WriteRowValue addressValue = new WriteRowValue();
			switch (type) {
			case AddressQuery.TYPE_HOME:
				addressValue.type = WriteRowValue.ADDRESS_HOME_TYPE;
				addressValue.value = address;
				rawContact.addAddress(addressValue);
				break;
			case AddressQuery.TYPE_OTHER:
				addressValue.type = WriteRowValue.ADDRESS_OTHER_TYPE;
				addressValue.value = address;
				rawContact.addAddress(addressValue);
				break;
			case AddressQuery.TYPE_WORK:
				addressValue.type = WriteRowValue.ADDRESS_COMPANY_TYPE;
				addressValue.value = address;
				rawContact.addAddress(addressValue);
				break;
			default:
				break;
			}
		}
		cusor.close();
		return rawContact;
	}
	
	/**
	 * Each matching row overwrites the note, so when several note rows exist, the last one
	 * returned is kept.
	 */
	public RawContact getNoteContact(Context contetxt, RawContact rawContact) {
		 
		
		Cursor cusor = contetxt.getContentResolver().query(NoteQuery.CONTENT_URI,
				NoteQuery.PROJECTION,
				NoteQuery.SELECTION, new String[] { rawContact.getId() + "",CommonDataKinds.Note.CONTENT_ITEM_TYPE },
				null);

		int noteIndex = cusor.getColumnIndex(NoteQuery.COLUMN_NOTE);
		
		while (cusor.moveToNext()) {
			String note = cusor.getString(noteIndex);
			rawContact.setNote(note);
		}
		cusor.close();
		return rawContact;
	}
	
	/**
	 * As with notes, each organization row overwrites company and department, so the last row
	 * returned wins.
	 */
	public RawContact getOrgRawContact(Context contetxt, RawContact rawContact) {

		Cursor cusor = contetxt.getContentResolver().query(Organization.CONTENT_URI,
				Organization.PROJECTION,
				Organization.SELECTION, new String[] { rawContact.getId() + "",ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE },
				null);

		int orgIndex = cusor.getColumnIndex(Organization.COLUMN_COMPANY);
		int deptIndex = cusor.getColumnIndex(Organization.COLUMN_DEPARMENT);
		
		while (cusor.moveToNext()) {
			String org = cusor.getString(orgIndex);
			String dept = cusor.getString(deptIndex);
			rawContact.setCompany(org);
			rawContact.setDept(dept);
			Log.v("getOrgRawContact: ", "company : "+org+" dept"+dept);
		}
		cusor.close();
		return rawContact;
	}

}
