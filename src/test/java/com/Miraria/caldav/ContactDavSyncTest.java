/*
 * Runs the contact sync adapter against the test server's CardDAV address book and checks the
 * device's raw contacts and data rows after each sync. Contacts are added to a fresh user book
 * through the server store, the sync account is signed up, and syncs are run through Device.sync.
 * Server-side removals and edits are then expected to reach the device on the following sync.
 */
package com.Miraria.caldav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.caldav.service.ContactSyncService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contact sync adapter against the stand-in's CardDAV address book. */
@RunWith(RobolectricTestRunner.class)
public class ContactDavSyncTest {
	@Test
	public void serverContactsAppearOnTheDeviceAndRemovedOnesGo() throws Exception {
		String user = Device.user("carol");
		String book = Device.folder("addrbook_folder", user);
		JsonObject rita = contact(book, "Rita Cho", "Omega Co", "Design", "rita@omega.test", "010-3000-0001");
		JsonObject sam = contact(book, "Sam Lee", "Omega Co", "", "sam@omega.test", "010-3000-0002");
		Account account = Device.account(user);
		int before = SignedIn.server.requests().size();
		Device.sync(ContactSyncService.class, account, ContactsContract.AUTHORITY);
		SignedIn.waitForRequest("REPORT /caldav/card/", before);

		Map<String, String> rows = data(rita.get("id").getAsString());
		assertEquals("Rita Cho", rows.get(StructuredName.CONTENT_ITEM_TYPE));
		// The helper joins company and department with a slash, so Omega Co and Design read as
		// this value.
		assertEquals("Omega Co/Design", rows.get(Organization.CONTENT_ITEM_TYPE));
		assertEquals("rita@omega.test", rows.get(Email.CONTENT_ITEM_TYPE));
		assertEquals("010-3000-0001", rows.get(Phone.CONTENT_ITEM_TYPE));
		assertEquals("Sam Lee", data(sam.get("id").getAsString()).get(StructuredName.CONTENT_ITEM_TYPE));

		SignedIn.server.store().remove("addrbook", sam.get("id").getAsString());
		Device.sync(ContactSyncService.class, account, ContactsContract.AUTHORITY);
		// The query has no deleted filter, so the raw contact must be gone outright, not just
		// flagged as a user delete would leave it.
		assertTrue(Device.rows(RawContacts.CONTENT_URI, "sourceid = ?", sam.get("id").getAsString()).isEmpty());
		assertEquals("Rita Cho", data(rita.get("id").getAsString()).get(StructuredName.CONTENT_ITEM_TYPE));
	}

	@Test
	public void companyAndNoteAddedOnTheServerReachTheDevice() throws Exception {
		String user = Device.user("dave");
		String book = Device.folder("addrbook_folder", user);
		contact(book, "Tom Yoo", "Omega Co", "Sales", "tom@omega.test", "010-3000-0003");
		String uma = contact(book, "Uma Han", "", "", "uma@omega.test", "010-3000-0004").get("id").getAsString();
		Account account = Device.account(user);
		Device.sync(ContactSyncService.class, account, ContactsContract.AUTHORITY);
		// Uma was added with an empty company and department, so no organization row is expected
		// before the server edit.
		assertNull(data(uma).get(Organization.CONTENT_ITEM_TYPE));

		JsonObject stored = SignedIn.server.store().find("addrbook", uma);
		stored.addProperty("comname", "Omega Co");
		stored.addProperty("deptname", "Design");
		stored.addProperty("memo", "Met at the fair");
		int before = SignedIn.server.requests().size();
		// The edits were made to the stored object, so this sync is expected to bring the new
		// company, department and memo down as organization and note rows.
		Device.sync(ContactSyncService.class, account, ContactsContract.AUTHORITY);
		SignedIn.waitForRequest("REPORT /caldav/card/", before);
		Map<String, String> rows = data(uma);
		assertEquals("Omega Co/Design", rows.get(Organization.CONTENT_ITEM_TYPE));
		assertEquals("Met at the fair", rows.get(Note.CONTENT_ITEM_TYPE));
	}

	private static JsonObject contact(String book, String name, String company, String dept, String mail,
			String phone) {
		// The JSON is built by string concatenation, so the values passed in must not contain
		// quotes or backslashes; each contact gets one email entry and one phone entry.
		return SignedIn.server.store().add("addrbook", JsonParser.parseString("{\"atype\":\"" + book
				+ "\",\"username\":\"" + name + "\",\"comname\":\"" + company + "\",\"deptname\":\"" + dept
				+ "\",\"posname\":\"\",\"memo\":\"\",\"email\":[{\"type\":\"0\",\"value\":\"" + mail
				+ "\"}],\"phone\":[{\"type\":\"0\",\"value\":\"" + phone + "\"}]}").getAsJsonObject());
	}

	/** The device's data rows of the contact synced from this stand-in contact: mime type -> value. */
	private static Map<String, String> data(String uid) {
		// Exactly one live raw contact must carry the server id as its sourceid; the assertion
		// fails when there is none or when there are duplicates.
		List<ContentValues> raw = Device.rows(RawContacts.CONTENT_URI, "sourceid = ? AND deleted = 0", uid);
		assertEquals(1, raw.size());
		Map<String, String> out = new HashMap<String, String>();
		for (ContentValues v : Device.rows(Data.CONTENT_URI, "raw_contact_id = ?", raw.get(0).getAsString("_id"))) {
			String mime = v.getAsString(Data.MIMETYPE);
			// Only one value is kept per mime type, so when several rows share a type the last one
			// read wins; the name is compared through the given-name column and other kinds
			// through data1.
			out.put(mime, mime.equals(StructuredName.CONTENT_ITEM_TYPE) ? v.getAsString(StructuredName.GIVEN_NAME)
					: mime.equals(Organization.CONTENT_ITEM_TYPE)
							? v.getAsString(Organization.COMPANY) + "/" + v.getAsString(Organization.DEPARTMENT)
							: v.getAsString(Data.DATA1));
		}
		return out;
	}
}
