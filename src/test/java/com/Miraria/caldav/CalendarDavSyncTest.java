/*
 * Runs the calendar sync adapter in Robolectric against the test server's CalDAV endpoints and
 * checks both directions: server events reaching the device provider, device inserts, edits and
 * deletes reaching the server, and changes kept for a later sync when the server cannot be
 * reached. Each test creates its own user calendar through Device.user, signs up the sync account,
 * runs a first sync, then changes one side and syncs again. Device changes are made with the
 * network switched off and followed by Device.calendarChanged, so the provider's dirty and deleted
 * flags carry them to the next sync rather than an immediate upload.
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
import com.Miraria.caldav.infastructure.CaldavGlobalVar;
import com.Miraria.caldav.service.CalendarSyncService;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calendar sync adapter against the stand-in's CalDAV events. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDavSyncTest {
	/** A time in Seoul of a day of the seed's (moved as the stand-in moves the seed's dates). */
	private static ZonedDateTime seoul(String seedDay, int hour, int minute) {
		// Builds the local date from the moved seed day at the given wall-clock time in
		// Asia/Seoul, the zone the events carry, so comparing epoch seconds does not depend on the
		// JVM's default zone.
		return LocalDate.parse(SignedIn.moved(seedDay)).atTime(hour, minute).atZone(ZoneId.of("Asia/Seoul"));
	}

	@Test
	public void serverEventsAppearInTheDeviceCalendar() throws Exception {
		String user = Device.user("frank");
		JsonObject review = Device.event(user, "Quarterly review", 22, 14, 16);
		Account account = Device.account(user);
		// The request count is taken before syncing so the wait below looks only at requests made
		// from here on.
		int before = SignedIn.server.requests().size();
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);
		SignedIn.waitForRequest("REPORT /caldav/home/", before);

		ContentValues onDevice = Device.onDevice("Quarterly review");
		assertEquals(review.get("id").getAsString(), onDevice.getAsString(Events._SYNC_ID));
		assertEquals("Room 22", onDevice.getAsString(Events.EVENT_LOCATION));
		assertEquals("Asia/Seoul", onDevice.getAsString(Events.EVENT_TIMEZONE));
		// Device times are epoch milliseconds, so dividing by 1000 compares them with the Seoul
		// times of the seeded event, 14:00 to 16:00 on day 22, whose location Device.event sets to
		// Room 22.
		assertEquals(seoul("2026-12-22", 14, 0).toEpochSecond(),
				onDevice.getAsLong(Events.DTSTART) / 1000);
		assertEquals(seoul("2026-12-22", 16, 0).toEpochSecond(),
				onDevice.getAsLong(Events.DTEND) / 1000);
	}

	@Test
	public void eventMadeOnTheDeviceReachesTheServer() throws Exception {
		String user = Device.user("grace");
		Account account = Device.account(user);
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);
		// made while offline: the calendar's change notice finds no network and marks it new
		Device.online(false);
		ContentValues v = new ContentValues();
		// The account's calendar row was made by the first sync, and its _id ties the new event to
		// that account.
		v.put(Events.CALENDAR_ID, Device.rows(CalendarContract.Calendars.CONTENT_URI, "account_name = ?", account.name)
				.get(0).getAsLong(CalendarContract.Calendars._ID));
		v.put(Events.TITLE, "Dentist");
		v.put(Events.DESCRIPTION, "Check-up");
		v.put(Events.EVENT_LOCATION, "Clinic");
		v.put(Events.EVENT_TIMEZONE, "Asia/Seoul");
		v.put(Events.DTSTART, seoul("2026-12-28", 9, 30).toEpochSecond() * 1000);
		v.put(Events.DTEND, seoul("2026-12-28", 10, 0).toEpochSecond() * 1000);
		// The provider returns the events URI with the new row id appended, so the last path
		// segment is the local event id.
		long id = Long.parseLong(Device.app().getContentResolver().insert(Events.CONTENT_URI, v).getLastPathSegment());
		Device.calendarChanged();
		Device.online(true);

		int before = SignedIn.server.requests().size();
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);
		// The upload is expected at a resource named after the local id, and the last assertion of
		// this block checks that this id was written back as the event's sync id.
		SignedIn.waitForRequest("PUT /caldav/home/" + id, before);
		JsonObject stored = Device.stored(user, "Dentist");
		assertEquals(user, stored.get("owner").getAsString());
		assertEquals(SignedIn.moved("2026.12.28"), stored.get("startdate").getAsString());
		assertEquals(9, stored.get("starthour").getAsInt());
		assertEquals(30, stored.get("startmin").getAsInt());
		assertEquals("Clinic", stored.get("location").getAsString());
		assertEquals(String.valueOf(id), Device.onDevice("Dentist").getAsString(Events._SYNC_ID));

		// a while later (the stand-in's etags are whole seconds) the user moves it to another room in the
		// groupware's calendar; the next sync keeps that
		SignedIn.idle(1100);
		// Edits the server's copy of the uploaded event directly, as a change made in the
		// groupware would be; the assertions below check that the sync kept that location on the
		// server and copied it to the device.
		stored = SignedIn.server.store().find("calendar", stored.get("id").getAsString());
		stored.addProperty("location", "Clinic, room 2");
		before = SignedIn.server.requests().size();
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);
		SignedIn.waitForRequest("REPORT /caldav/home/", before);
		assertEquals("Clinic, room 2", stored.get("location").getAsString());
		assertEquals("Clinic, room 2", Device.onDevice("Dentist").getAsString(Events.EVENT_LOCATION));
	}

	@Test
	public void eventChangedOnTheDeviceReachesTheServer() throws Exception {
		String user = Device.user("dave");
		String id = Device.event(user, "Stand-up", 21, 9, 10).get("id").getAsString();
		Account account = Device.account(user);
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);
		// changed while offline: the calendar's change notice finds no network and marks it changed
		Device.online(false);
		ContentValues v = new ContentValues();
		v.put(Events.TITLE, "Stand-up (moved)");
		v.put(Events.EVENT_LOCATION, "Room 9");
		Device.app().getContentResolver().update(ContentUris.withAppendedId(Events.CONTENT_URI,
				Device.onDevice("Stand-up").getAsLong(Events._ID)), v, null, null);
		Device.calendarChanged();
		Device.online(true);

		int before = SignedIn.server.requests().size();
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);
		SignedIn.waitForRequest("PUT /caldav/home/" + id, before);
		JsonObject stored = SignedIn.server.store().find("calendar", id);
		assertEquals("Stand-up (moved)", stored.get("subject").getAsString());
		assertEquals("Room 9", stored.get("location").getAsString());
	}

	@Test
	public void eventsDeletedOnOneSideAreDeletedOnTheOther() throws Exception {
		String user = Device.user("heidi");
		JsonObject lunch = Device.event(user, "Team lunch", 24, 12, 13);
		JsonObject planning = Device.event(user, "Planning", 29, 10, 11);
		Device.event(user, "Retro", 30, 15, 16);
		Account account = Device.account(user);
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);
		assertEquals(lunch.get("id").getAsString(), Device.onDevice("Team lunch").getAsString(Events._SYNC_ID));

		// Lunch is removed only on the server and Planning only on the device, so one sync must
		// carry a delete each way, while Retro, touched on neither side, stays as it was.
		SignedIn.server.store().remove("calendar", lunch.get("id").getAsString());
		// deleted on the device while offline: the change notice marks it for the next sync
		Device.online(false);
		// The event has a sync id, so the provider does not remove the row; it flags it deleted
		// and dirty, and onDevice then skips it.
		Device.app().getContentResolver().delete(ContentUris.withAppendedId(Events.CONTENT_URI,
				Device.onDevice("Planning").getAsLong(Events._ID)), null, null);
		Device.calendarChanged();
		Device.online(true);
		int before = SignedIn.server.requests().size();
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);
		SignedIn.waitForRequest("DELETE /caldav/home/" + planning.get("id").getAsString(), before);
		assertNull(SignedIn.server.store().find("calendar", planning.get("id").getAsString()));
		assertNull(Device.onDevice("Team lunch"));
		assertEquals("Room 30", Device.onDevice("Retro").getAsString(Events.EVENT_LOCATION));
	}

	@Test
	public void changesTheServerDidNotGetAreSentAtTheNextSync() throws Exception {
		String user = Device.user("bob");
		String standup = Device.event(user, "Stand-up", 21, 9, 10).get("id").getAsString();
		String planning = Device.event(user, "Planning", 29, 10, 11).get("id").getAsString();
		Account account = Device.account(user);
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);
		// changed and deleted while offline: the change notice marks them for the next sync
		Device.online(false);
		ContentValues v = new ContentValues();
		v.put(Events.TITLE, "Stand-up (moved)");
		Device.app().getContentResolver().update(ContentUris.withAppendedId(Events.CONTENT_URI,
				Device.onDevice("Stand-up").getAsLong(Events._ID)), v, null, null);
		Device.app().getContentResolver().delete(ContentUris.withAppendedId(Events.CONTENT_URI,
				Device.onDevice("Planning").getAsLong(Events._ID)), null, null);
		Device.calendarChanged();
		Device.online(true);

		// back online, but the server cannot be reached (nothing answers at the sync account's address)
		String domain = CaldavGlobalVar.getValuePairByKey(Device.app(), "domain");
		// Binding port 0 on the loopback address picks a free port, and closing it right away
		// leaves a port that refuses connections, so the sync below fails to reach the server.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		CaldavGlobalVar.addKeyPairValue(Device.app(), "domain", "127.0.0.1:" + closed.getLocalPort());
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);
		// The real domain is restored before the next sync, which must then send the edit and the
		// delete that stayed marked after the failed attempt.
		CaldavGlobalVar.addKeyPairValue(Device.app(), "domain", domain);

		int before = SignedIn.server.requests().size();
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);
		SignedIn.waitForRequest("REPORT /caldav/home/", before);
		assertEquals("Stand-up (moved)", SignedIn.server.store().find("calendar", standup).get("subject").getAsString());
		assertNull(SignedIn.server.store().find("calendar", planning));
		assertNull(Device.onDevice("Planning"));
	}
}
