/*
 * Checks that edits and deletions made in the device calendar reach the server once
 * Device.calendarChanged is called. Each test creates a user and a server event, adds the sync
 * account and runs CalendarSyncService once. It then changes the device copy through the content
 * resolver. The server's request count is taken just before the change is signalled, and that
 * count is passed to waitForRequest with the expected request. A change to a calendar shared as
 * read-only must stay marked on the device.
 */
package com.Miraria.caldav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.accounts.Account;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.caldav.service.CalendarSyncService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CalendarChangedReceiver: the user's changes to the synced calendar go to the server as they happen. */
@RunWith(RobolectricTestRunner.class)
public class CalendarChangedReceiverTest {
	@Test
	public void eventChangedOnTheDeviceIsPushed() throws Exception {
		String user = Device.user("dave");
		// Only the title and place are edited later, so the start hour 9 given here must come back
		// unchanged from the server.
		String id = Device.event(user, "Budget meeting", 23, 9, 10).get("id").getAsString();
		Account account = Device.account(user);
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);

		long local = edit("Budget meeting", "Budget meeting (moved)", "Room 7");
		// The request count is taken right before the change is signalled and passed to the wait
		// along with the expected request.
		int before = SignedIn.server.requests().size();
		Device.calendarChanged();
		SignedIn.waitForRequest("PUT /caldav/home/" + id, before);
		SignedIn.idle(300);
		JsonObject stored = SignedIn.server.store().find("calendar", id);
		assertEquals("Budget meeting (moved)", stored.get("subject").getAsString());
		assertEquals("Room 7", stored.get("location").getAsString());
		assertEquals(9, stored.get("starthour").getAsInt());
		ContentValues onDevice = Device.onDevice("Budget meeting (moved)");
		// After a successful push the device row is no longer dirty and its SYNC_DATA3 is empty.
		// It also keeps the same _ID, so the row was updated in place, not recreated.
		assertEquals(0, (int) onDevice.getAsInteger(Events.DIRTY));
		assertEquals("", onDevice.getAsString(Events.SYNC_DATA3));
		assertEquals(local, (long) onDevice.getAsLong(Events._ID));
	}

	@Test
	public void eventDeletedOnTheDeviceIsDeletedOnTheServer() throws Exception {
		String user = Device.user("erin");
		String id = Device.event(user, "Farewell", 30, 17, 19).get("id").getAsString();
		Account account = Device.account(user);
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);

		Device.app().getContentResolver().delete(ContentUris.withAppendedId(Events.CONTENT_URI,
				Device.onDevice("Farewell").getAsLong(Events._ID)), null, null);
		int before = SignedIn.server.requests().size();
		Device.calendarChanged();
		SignedIn.waitForRequest("DELETE /caldav/home/" + id + ".ics", before);
		assertNull(SignedIn.server.store().find("calendar", id));
	}

	@Test
	public void changeTheServerRefusesStaysMarkedForTheNextSync() throws Exception {
		String user = Device.user("frank");
		String owner = Device.user("grace");
		// the owner shares a calendar with the user to read only; the user syncs that calendar
		String shared = Device.folder("calendar_folder", owner);
		JsonObject folder = SignedIn.server.store().find("calendar_folder", shared);
		folder.addProperty("share", "1");
		// The share entry names the syncing user by account number.
		folder.add("share_list", JsonParser.parseString("[{\"kind\":\"user\",\"no\":\""
				+ SignedIn.server.store().account(user).no + "\",\"chown\":1}]"));
		// The calendar chosen for sync is keyed as "u" + owner's account number + "_c" + folder
		// id.
		Device.choose("calendar_sync", user, "u" + SignedIn.server.store().account(owner).no + "_c" + shared);
		String id = Device.event(owner, "All hands", 18, 11, 12).get("id").getAsString();
		Account account = Device.account(user);
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);

		edit("All hands", "All hands (my copy)", "Hall");
		int before = SignedIn.server.requests().size();
		Device.calendarChanged();
		SignedIn.waitForRequest("PUT /caldav/home/" + id, before);
		SignedIn.idle(300);
		// The server keeps the original subject, so the pushed change was refused.
		assertEquals("All hands", SignedIn.server.store().find("calendar", id).get("subject").getAsString());
		// SYNC_DATA3 still reads "change", whereas a pushed change leaves it empty, as the first
		// test shows.
		assertEquals("change", Device.onDevice("All hands (my copy)").getAsString(Events.SYNC_DATA3));
	}

	/** The user changes an event's title and place in the device calendar; its device id. */
	private static long edit(String title, String newTitle, String place) {
		// Finds the device row by its current title, then changes only its title and location
		// through the Events URI for that _ID.
		long local = Device.onDevice(title).getAsLong(Events._ID);
		ContentValues v = new ContentValues();
		v.put(Events.TITLE, newTitle);
		v.put(Events.EVENT_LOCATION, place);
		Device.app().getContentResolver().update(ContentUris.withAppendedId(Events.CONTENT_URI, local), v, null, null);
		return local;
	}
}
