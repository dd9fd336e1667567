/*
 * Reads and writes Android calendar-provider rows for one CalDAV sync account: it creates the
 * account's calendar, looks events up by row id, sync id or original id, and turns an event row
 * into an iCalendar object for upload. Sync state lives in the event row's own columns. _sync_id
 * holds the server uuid, sync_data1 the etag or server time, sync_data2 the raw calendar text,
 * sync_data3 a status flag, sync_data4 the created stamp and sync_data5 a recurrence id. Writes
 * that change sync state go through asSyncAdapter, so they need the account name and the
 * ACCOUNT_TYPE string resource to match the calendar. Queries pass a null projection, so every
 * column is returned.
 */
package com.Miraria.caldav.provider;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.util.Log;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.caldav.infastructure.CaldavGlobalVar;
import com.Miraria.caldav.model.MyCalendar;
import com.Miraria.caldav.model.MyEvent;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.TimeZone;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Dur;
import net.fortuna.ical4j.model.TimeZoneRegistry;
import net.fortuna.ical4j.model.TimeZoneRegistryFactory;
import net.fortuna.ical4j.model.TimeZoneRegistryImpl;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Created;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.Duration;
import net.fortuna.ical4j.model.property.ExDate;
import net.fortuna.ical4j.model.property.LastModified;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Summary;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Version;

@SuppressLint("NewApi")
public class CalendarProvider {
	/**
	 * Source of the ContentResolver and of the ACCOUNT_TYPE resource string; every method below
	 * depends on it.
	 */
	Context context;
	public static final String DEBUG_TAG = "CalendarProvider";
	/**
	 * Columns read from the Calendars table by isDuplicated, returnCalendarId and countEvent;
	 * returnCalendarId reads getInt(0), so _ID must stay first.
	 */
	public static final String[] EVENT_PROJECTION = new String[] {
			Calendars._ID, // 0
			Calendars.ACCOUNT_NAME, // 1
			Calendars.CALENDAR_DISPLAY_NAME, // 2
			Calendars.OWNER_ACCOUNT 
	};
	public CalendarProvider(Context context) {
		this.context = context;
	}

	/**
	 * Adds CALLER_IS_SYNCADAPTER=true plus the account name and type to a URI. The provider then
	 * lets the caller set sync columns and does not mark the touched row dirty. Writes made
	 * without it (deleteEventByEventId) are treated as user edits.
	 */
	public static Uri asSyncAdapter(Uri uri, String account,
			String accountType) {
		return uri.buildUpon()
				.appendQueryParameter(
						android.provider.CalendarContract.CALLER_IS_SYNCADAPTER,
						"true")
				.appendQueryParameter(Calendars.ACCOUNT_NAME, account)
				.appendQueryParameter(
						android.provider.CalendarContract.Calendars.ACCOUNT_TYPE,
						accountType).build();
	}

	/**
	 * Inserts one Calendars row owned by the given account, with owner access and SYNC_EVENTS on.
	 * Nothing here checks for an existing row, so callers are expected to use isDuplicated first.
	 */
	public void createNewCalendar(String accountName, String accountType,
			String caldavaccountname, String calendarName, int calendarColor) {

		ContentResolver cr = context.getContentResolver();

		ContentValues values = new ContentValues();
		values.put(android.provider.CalendarContract.Calendars.ACCOUNT_NAME,
				accountName);
		values.put(android.provider.CalendarContract.Calendars.ACCOUNT_TYPE,
				accountType);

		values.put(android.provider.CalendarContract.Calendars.NAME,
				caldavaccountname);
		values.put(
				android.provider.CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
				calendarName);
		values.put(
				android.provider.CalendarContract.Calendars.CALENDAR_COLOR,
				calendarColor);
		values.put(
				android.provider.CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
				android.provider.CalendarContract.Calendars.CAL_ACCESS_OWNER);
		values.put(android.provider.CalendarContract.Calendars.SYNC_EVENTS, 1);
		// The calendar's zone is fixed to the device default at creation time; this class never
		// updates it afterwards.
		values.put(android.provider.CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
		values.put(android.provider.CalendarContract.Calendars.OWNER_ACCOUNT, accountName);

		// New calendar rows can only be inserted by a sync adapter, so the insert URI must carry
		// the account parameters.
		Uri mUri = asSyncAdapter(
				android.provider.CalendarContract.Calendars.CONTENT_URI,
				accountName, accountType);

		cr.insert(mUri, values).toString();
	}

	/**
	 * Returns original_id of the event with this _id, or 0 when no row matches. For a row with a
	 * NULL original_id, getLong also yields 0.
	 */
	public long getOriginalIdById(long eventId) {
		long original_id = 0;
		ContentResolver cr = context.getContentResolver();
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(eventId) };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);
		while (mCursor.moveToNext()) {
			original_id = mCursor.getLong(mCursor
					.getColumnIndex("original_id"));
		}
		mCursor.close();
		return original_id;
	}

	/**
	 * True when at least one Calendars row has this account_name and an account_type equal to
	 * caldavaccountname; only the row count is used.
	 */
	public boolean isDuplicated(String account, String caldavaccountname) {
		// Run query
		ContentResolver cr = context.getContentResolver();
		Uri uri = android.provider.CalendarContract.Calendars.CONTENT_URI;
		String selection = "((account_name = ?) AND (account_type = ?))";
		String[] selectionArgs = new String[] { account, caldavaccountname };
		Cursor mCursor = cr
				.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);
		if (mCursor.getCount() == 0) {
			mCursor.close();
			return false;
		} else {
			mCursor.close();
			return true;
		}
	}

	/**
	 * Returns the _id of the last matching calendar row, or 0 when none matches. Any Exception or
	 * NoClassDefFoundError raised during the query is caught, so that case also returns 0.
	 */
	public int returnCalendarId(String account, String caldavaccountname) {
		int calendarId = 0;
		try {
			// Run query
			ContentResolver cr = context.getContentResolver();
			Uri uri = android.provider.CalendarContract.Calendars.CONTENT_URI;
			String selection = "((account_name = ?) AND (account_type = ?))";
			String[] selectionArgs = new String[] { account, caldavaccountname };
			Cursor mCursor = cr.query(uri, EVENT_PROJECTION, selection,
					selectionArgs, null);
			if (mCursor.getCount() == 0) {

			} else {
				while (mCursor.moveToNext()) {
					calendarId = mCursor.getInt(0);
				}
			}

			mCursor.close();
		} catch (Exception e) {
		} catch (NoClassDefFoundError e) {
		}
		return calendarId;
	}

	/**
	 * Despite the variable name, the result is the number of matching calendar rows, as in
	 * isDuplicated; for example, two calendars for one account and type give 2.
	 */
	public int countEvent(String account, String caldavaccountname) {
		int calendarId = 0;

		// Run query
		ContentResolver cr = context.getContentResolver();
		Uri uri = android.provider.CalendarContract.Calendars.CONTENT_URI;
		String selection = "((account_name = ?) AND (account_type = ?))";
		String[] selectionArgs = new String[] { account, caldavaccountname };
		Cursor mCursor = cr
				.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);

		calendarId = mCursor.getCount();
		mCursor.close();
		return calendarId;
	}

	/**
	 * Deletes without the sync-adapter parameters, so the provider handles it like a user delete.
	 * For a synced calendar the row is flagged deleted and dirty instead of being removed, and
	 * getDeleteListEvent and getDirtyListEvent then report it. The return value is the provider's
	 * count of affected rows.
	 */
	public int deleteEventByEventId(long eventId) {
		ContentResolver cr = context.getContentResolver();
		return cr.delete(ContentUris.withAppendedId(
				android.provider.CalendarContract.Events.CONTENT_URI, eventId),
				null, null);
	}

	/**
	 * Deletes every exception row whose original_id points at the given master event. The master
	 * row itself is not touched here.
	 */
	public void deleteEventByOriginalId(long event_id) {
		ArrayList<Long> eventIds = getEventIdByOriginnalId(event_id);
		for (Long eventId : eventIds) {
			deleteEventByEventId((int) (long) eventId);
		}
	}

	/**
	 * Resolves the uuid to a single row via getEventIdByUUID. When no row matches, that id is 0
	 * and the delete targets _id 0.
	 */
	public void deleteByUUID(String uuid) {
		long eventId = getEventIdByUUID(uuid);

		deleteEventByEventId((int) eventId);
	}

	public void deleteEventByUUID(String uuid) {
	}

	/**
	 * For each id, issues a user-style delete and then clears dirty through the sync-adapter URI.
	 * This order keeps the delete from later reappearing as a pending dirty change.
	 */
	public void deleteEventsById(ArrayList<Long> eventIds, String account) {
		for (Long eventId : eventIds) {
			deleteEventByEventId((int) (long) eventId);
			clearDirtyFlag((int) (long) eventId, account);
		}
	}

	/**
	 * Collects the ids of all events in one calendar, read from the column named by
	 * CaldavGlobalVar.EVENT_ID.
	 */
	public ArrayList<Integer> getAllEventId(int calendarid) {
		ArrayList<Integer> allDeleteEvents = new ArrayList<Integer>();
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = cr.query(
				uri,
				null,
				Events.CALENDAR_ID + "  = ?",
				new String[] { String.valueOf(calendarid) }, null);
		while (mCursor.moveToNext()) {
			allDeleteEvents.add(mCursor.getInt(mCursor
					.getColumnIndex(CaldavGlobalVar.EVENT_ID)));
		}
		mCursor.close();
		return allDeleteEvents;
	}

	/**
	 * Logs the sync-relevant columns of every event in one calendar, with times also shown as iCal
	 * strings in the event's zone; it always returns 0.
	 */
	public int showAllEventData(int calendarid) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = cr.query(
				uri,
				null,
				Events.CALENDAR_ID + "  = ?",
				new String[] { String.valueOf(calendarid) }, null);
		while (mCursor.moveToNext()) {
			String timezone = mCursor.getString(mCursor.getColumnIndex("eventTimezone"));

			int allDay = mCursor.getInt(mCursor.getColumnIndex("allDay"));

			long dstart = mCursor.getLong(mCursor.getColumnIndex("dtstart"));

			Log.d("Column Nam ",
					" : dtstart   =  " + dstart + "   "
							+ CaldavGlobalVar.convertMilisecondToIcalTime(dstart, timezone, allDay));

			long dtend = mCursor.getLong(mCursor.getColumnIndex("dtend"));

			Log.d("Column Nam ",
					" : dtend   =  " + dtend + "    "
							+ CaldavGlobalVar.convertMilisecondToIcalTime(dtend, timezone, allDay));

			Log.d("Column Nam ", " : rrule   =  " + mCursor.getString(mCursor.getColumnIndex("rrule")));
			Log.d("Column Nam ", " : title   =  " + mCursor.getString(mCursor.getColumnIndex("title")));
			Log.d("Column Nam ", " : eventLocation   =  " + mCursor.getString(mCursor.getColumnIndex("eventLocation")));
			Log.d("Column Nam ", " : eventTimezone   =  " + timezone);
			Log.d("Column Nam ", " : exdate   =  " + mCursor.getString(mCursor.getColumnIndex("exdate")));
			Log.d("Column Nam ", " : _id   =  " + mCursor.getString(mCursor.getColumnIndex("_id")));
			Log.d("Column Nam ", " : _sync_id   =  " + mCursor.getString(mCursor.getColumnIndex("_sync_id")));

			long originInstime = mCursor.getLong(mCursor.getColumnIndex("originalInstanceTime"));
			Log.d("Column Nam ",
					" : originalInstanceTime   =  " + originInstime + "   "
							+ CaldavGlobalVar.convertMilisecondToIcalTime(originInstime, timezone, allDay));

			Log.d("Column Nam ", " : sync_data1   =  " + mCursor.getString(mCursor.getColumnIndex("sync_data1")));
			Log.d("Column Nam ", " : original_id   =  " + mCursor.getString(mCursor.getColumnIndex("original_id")));
			Log.d("Column Nam ", " : allDay   =  " + allDay);

			Log.d("<<<==============>>>", "<<<==========================>>>");

		}
		mCursor.close();
		return 0;
	}

	/**
	 * Builds a one-event iCalendar object from the row with this _id, or returns null when no row
	 * matches. The caller's etags value becomes the UID. Times come from the stored millisecond
	 * dtstart/dtend, converted to iCal text in the event's zone. If the row has a duration, the
	 * end is derived from dtstart plus that duration instead of the dtend column. EXDATE values
	 * are shifted from UTC to the zone's offset.
	 */
	public Calendar getEventIcalFromId(long eventId, String etags) throws ParseException {
		ContentResolver cr = context.getContentResolver();
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(eventId) };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);
		net.fortuna.ical4j.model.Calendar calendar = null;
		// A fresh Calendar is built per row; with the single-row _id selection there is at most
		// one pass.
		while (mCursor.moveToNext()) {
			calendar = new Calendar();
			calendar.getProperties().add(new ProdId("-//Example Corp."));
			calendar.getProperties().add(new CalScale("GREGORIAN"));
			calendar.getProperties().add(new Version("2.0", "2.0"));
			VEvent event = new net.fortuna.ical4j.model.component.VEvent();

			String timezone = mCursor.getString(mCursor.getColumnIndex("eventTimezone"));
			int allDay = mCursor.getInt(mCursor.getColumnIndex("allDay"));
			// All-day rows are rendered in Asia/Seoul regardless of the stored zone; the same id
			// drives the offset, registry lookup and time conversions below.
			if (allDay == 1)
				timezone = "Asia/Seoul";
			// getRawOffset excludes daylight saving, so the EXDATE shift below always uses the
			// standard offset of the zone.
			int miliseccond = TimeZone.getTimeZone(timezone).getRawOffset();
			// First try ical4j's registry. The resulting timeZone (possibly null) is attached to
			// EXDATE, DTSTART and DTEND; tz is used only for the TZID property.
			TimeZoneRegistry registry = TimeZoneRegistryFactory.getInstance().createRegistry();
			net.fortuna.ical4j.model.TimeZone timeZone = registry.getTimeZone(timezone);
			VTimeZone tz = null;
			// Registry miss: load the zone's .ics file from ical4j's bundled /zoneinfo resources
			// and take its VTIMEZONE. Any failure is only printed, leaving tz null.
			if (timeZone == null) {
				try {
					URL tzURL = TimeZoneRegistryImpl.class.getResource("/zoneinfo/" + timezone + ".ics");
					if (tzURL != null) {
						CalendarBuilder builder = new CalendarBuilder();

						InputStream tzStream = tzURL.openStream();
						Calendar calendarTimeZone;
						try {
							calendarTimeZone = builder.build(tzStream);
						} finally {
							tzStream.close();
						}

						tz = (VTimeZone) calendarTimeZone.getComponent("VTIMEZONE"); // Get
																						// VTimezone
																						// from
																						// timezone
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				tz = timeZone.getVTimeZone();// Get VTimezone from the registry
			}

			String rrule1 = mCursor.getString(mCursor.getColumnIndex("rrule"));

			String exdate = mCursor.getString(mCursor.getColumnIndex("exdate"));

			// A NULL rrule column means a non-recurring event, so no RRULE is added.
			if (rrule1 != null) {
				event.getProperties().add(new RRule(rrule1));

			}

			String dur = mCursor.getString(mCursor.getColumnIndex("duration"));

			// Stored exdates are a comma-separated list, as written by upDateExdate and
			// UpdateEventData. The trailing comma yields no extra element, because split drops
			// trailing empty strings. Each entry becomes its own EXDATE property.
			if (exdate != null && !exdate.equals("")) {
				String[] exDates = exdate.split(",");
				for (String date_exception : exDates) {
					// An 8-character entry is treated as a date-only value (yyyyMMdd); longer
					// entries are date-times that are shifted from UTC to the zone's offset first.
					if (date_exception.length() > 8) {
						Log.d("convertIcalTIme UTC", date_exception);
						date_exception = CaldavGlobalVar.convertUTCToCertainTime(date_exception, (long) miliseccond);
						ExDate exdate1 = null;
						Log.d("convertIcalTIme Certain", date_exception);
						Log.d("date", date_exception);
						exdate1 = new ExDate();
						exdate1.setTimeZone(timeZone);
						exdate1.getDates().add(new DateTime(date_exception));
						event.getProperties().add(exdate1);
					} else {
						ExDate exdate1 = null;
						exdate1 = new ExDate();
						exdate1.setTimeZone(timeZone);
						exdate1.getDates().add(new Date(date_exception));
						event.getProperties().add(exdate1);
					}
				}
			}

			String descript = mCursor.getString(mCursor.getColumnIndex("description"));

			event.getProperties().add(new Description(descript));

			String title = mCursor.getString(mCursor.getColumnIndex(CaldavGlobalVar.EVENT_TITLE));

			event.getProperties().add(new Summary(title));

			long dstart = mCursor.getLong(mCursor.getColumnIndex("dtstart"));

			// With a duration, dend = dstart + duration. For example, dstart plus "PT3600S" gives
			// an end 3,600,000 ms later. Without one, the dtend column is used as is.
			long dend = 0;
			if (dur != null && !dur.equals("")) {
				Dur duration = new Dur(dur);
				event.getProperties().add(new Duration(duration));
				dend = duration.getTime(new java.util.Date(dstart)).getTime();
			} else {
				dend = 0 + mCursor.getLong(mCursor.getColumnIndex("dtend"));
			}

			// sync_data4 holds the CREATED value saved by UpdateEventData; it is copied back only
			// when present.
			String created = mCursor.getString(mCursor.getColumnIndex("sync_data4"));

			if (created != null) {
				event.getProperties().add(new Created(created));
			}

			// The TZID property is added only for timed events whose zone was found.
			if (allDay == 0 && tz != null) {
				event.getProperties().add(tz.getTimeZoneId());

			}

			// DTSTART and DTEND use the same zone and allDay flag, so both come out as dates or
			// both as date-times.
			net.fortuna.ical4j.model.property.DtStart start = new net.fortuna.ical4j.model.property.DtStart(CaldavGlobalVar
					.convertMilisecondToIcalTime(dstart, timezone, allDay), timeZone);
			event.getProperties().add(start);

			DtEnd dtEnd = new DtEnd(CaldavGlobalVar
					.convertMilisecondToIcalTime(dend, timezone, allDay), timeZone);
			event.getProperties().add(dtEnd);
			long originIntime = mCursor.getLong(mCursor.getColumnIndex("originalInstanceTime"));
			// LAST-MODIFIED is taken from the current server time in CaldavGlobalVar, not from any
			// column of the row. It is converted with allDay forced to 0, so it is always a
			// date-time.
			event.getProperties().add(
					new LastModified(CaldavGlobalVar
							.convertMilisecondToIcalTime(
									CaldavGlobalVar
									.convertTIMEtomilisecond(
											CaldavGlobalVar.getFixDate(CaldavGlobalVar.getServerIcalTime()), 0), timezone,
									0)));

			String location = mCursor.getString(mCursor.getColumnIndex("eventLocation"));
			// Location, Description and Summary are added even when their column is NULL.
			event.getProperties().add(new Location(location));

			// UID is the caller's etags argument, so the same value identifies the event on
			// upload.
			event.getProperties().add(new Uid(etags));
			calendar.getComponents().add(event);
		}
		mCursor.close();
		return calendar;

	}

	/**
	 * Returns the row's eventTimezone, "Asia/Seoul" when no row matches, or null when the column
	 * is NULL.
	 */
	public String getEventTimeZoneById(long eventId) {
		ContentResolver cr = context.getContentResolver();
		String timezone = "Asia/Seoul";
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(eventId) };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);
		while (mCursor.moveToNext()) {
			timezone = mCursor.getString(mCursor.getColumnIndex("eventTimezone"));
		}
		mCursor.close();
		return timezone;
	}

	/**
	 * Hashes start, end, title and description of one event, restricted to the given calendar;
	 * returns "" when the event is not in that calendar. updateEtag and getEtag do not use this
	 * value.
	 */
	public String getEventHashFromId(int calendarid, int eventId) throws ParseException {
		ContentResolver cr = context.getContentResolver();
		String hash = "";
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "((calendar_id  = ?) AND (_id = ?))";
		String[] selectionArgs = new String[] { String.valueOf(calendarid), String.valueOf(eventId) };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);
		while (mCursor.moveToNext()) {
			String eventName = mCursor.getString(mCursor.getColumnIndex(CaldavGlobalVar.EVENT_DESCRIPTION));

			String title = mCursor.getString(mCursor.getColumnIndex(CaldavGlobalVar.EVENT_TITLE));
			long fhash1 = mCursor.getLong(mCursor.getColumnIndex(CaldavGlobalVar.EVENT_DSTART));
			long fhash2 = mCursor.getLong(mCursor.getColumnIndex(CaldavGlobalVar.EVENT_DTEND));

			hash = String.valueOf(CaldavGlobalVar.getHash(fhash1, fhash2, title, eventName));
			Log.d(DEBUG_TAG, "Event Id = " + eventId + " hash " + hash);
		}
		mCursor.close();
		return hash;
	}

	/**
	 * Same hash as the two-argument version but without the calendar restriction, so it matches
	 * any row with this _id.
	 */
	public String getEventHashFromId(int eventId) throws ParseException {
		ContentResolver cr = context.getContentResolver();
		String hash = "";
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(eventId) };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);
		while (mCursor.moveToNext()) {
			String eventName = mCursor.getString(mCursor.getColumnIndex(CaldavGlobalVar.EVENT_DESCRIPTION));

			String title = mCursor.getString(mCursor.getColumnIndex(CaldavGlobalVar.EVENT_TITLE));
			long fhash1 = mCursor.getLong(mCursor.getColumnIndex(CaldavGlobalVar.EVENT_DSTART));
			long fhash2 = mCursor.getLong(mCursor.getColumnIndex(CaldavGlobalVar.EVENT_DTEND));

			hash = String.valueOf(CaldavGlobalVar.getHash(fhash1, fhash2, title, eventName));
			Log.d(DEBUG_TAG, "Event Id = " + eventId + " hash " + hash);
		}
		mCursor.close();
		return hash;
	}

	/**
	 * Returns the allDay column (1 or 0) of the row, or 0 when no row matches.
	 */
	public int getIsAllday(int eventId) {
		int isAllDay = 0;
		ContentResolver cr = context.getContentResolver();

		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(eventId) };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);
		while (mCursor.moveToNext()) {
			isAllDay = mCursor.getInt(mCursor.getColumnIndex(Events.ALL_DAY));
		}
		mCursor.close();
		return isAllDay;
	}

	/**
	 * Returns sync_data1 of the last row whose _sync_id equals uuid, or "" when none matches.
	 * sync_data1 holds whatever updateEtag or UpdateEventData last wrote there.
	 */
	public String getEtag(String uuid) throws ParseException {
		ContentResolver cr = context.getContentResolver();
		String hash = "";
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_sync_id = ?";
		String[] selectionArgs = new String[] { uuid };
		Log.e("getEtag", " uuid  " + uuid);
		mCursor = cr.query(uri, null, selection, selectionArgs, null);
		while (mCursor.moveToNext()) {
			
			hash = mCursor.getString(mCursor.getColumnIndex("sync_data1"));
			
		}
		Log.e("getEtag", "   " + hash);
		mCursor.close();
		return hash;
	}

	/**
	 * Only asks whether any row exists, so moveToFirst is enough. The finally block closes the
	 * cursor even when the query throws.
	 */
	public boolean isUUIDExist(String uuid) throws ParseException {
		boolean isExist = false;
		ContentResolver cr = context.getContentResolver();
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_sync_id = ?";
		String[] selectionArgs = new String[] { uuid };
		try {
			mCursor = cr.query(uri, null, selection, selectionArgs, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				isExist = true;
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return isExist;
	}

	/**
	 * Returns the _id of the last row with this _sync_id, or 0 when none matches. Use
	 * getEventsIdByUUID when a master and its exception rows can share one sync id.
	 */
	public long getEventIdByUUID(String uuid) {
		ContentResolver cr = context.getContentResolver();
		long event_Id = 0;
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_sync_id = ?";
		String[] selectionArgs = new String[] { uuid };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);
		while (mCursor.moveToNext()) {
			event_Id = mCursor.getLong(mCursor
					.getColumnIndex(Events._ID));
		}
		mCursor.close();
		return event_Id;
	}
	/**
	 * Returns every row id carrying this _sync_id, in cursor order; the list is empty when none
	 * matches.
	 */
	public ArrayList<Long> getEventsIdByUUID(String uuid){
		ArrayList<Long> eventId = new ArrayList<Long>();
		ContentResolver cr = context.getContentResolver();
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_sync_id = ?";
		String[] selectionArgs = new String[] { uuid };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);
		while (mCursor.moveToNext()) {
			eventId.add(mCursor.getLong(mCursor
					.getColumnIndex(Events._ID)));
		}
		mCursor.close();
		return eventId;
	}

	/**
	 * Adds one exception date to the row's exdate list through the sync-adapter URI, so the row is
	 * not marked dirty.
	 */
	public void upDateExdate(long event_id2, String exdate, String accountName) {

		String getExdateFromDb = getExdates(event_id2);

		// contains is a substring test. An exdate already present, or present as part of a longer
		// stored entry, causes a return without any write.
		if (getExdateFromDb != null && getExdateFromDb.contains(exdate)) {
			return;
		}

		String update_exdate = null;
		if (getExdateFromDb != null) {
			// Entries are kept comma-terminated. For example, stored "A," plus "B" gives "A,B,",
			// and a NULL column plus "B" gives "B,".
			update_exdate = getExdateFromDb + exdate + ",";
		} else {
			update_exdate = exdate + ",";
		}
		ContentValues values = new ContentValues();
		values.put("exdate", update_exdate);
		Uri uri = ContentUris.withAppendedId(
				android.provider.CalendarContract.Events.CONTENT_URI,
				event_id2);
		uri = asSyncAdapter(uri, accountName,
				context.getResources().getString(R.string.ACCOUNT_TYPE));

		context.getContentResolver()
				.update(uri, values, null, null);
	}

	/**
	 * Removes one exception date if it occurs in the stored list. A NULL list, or one that does
	 * not contain the value, returns without writing.
	 */
	public void removeExdate(long eventId, String removeExdatet, String accountName) {
		String getExdateFromDb = getExdates(eventId);

		if (getExdateFromDb != null && getExdateFromDb.contains(removeExdatet)) {
			
		}else {
			return;
		}
		// Removes the entry together with its trailing comma. For example, "A,B," without "A"
		// gives "B,".
		String update_exdate = getExdateFromDb.replace(removeExdatet + ",", "");
		ContentValues values = new ContentValues();
		values.put("exdate", update_exdate);
		Uri uri = ContentUris.withAppendedId(
				android.provider.CalendarContract.Events.CONTENT_URI, eventId);
		uri = asSyncAdapter(uri, accountName,
				context.getResources().getString(R.string.ACCOUNT_TYPE));

		context.getContentResolver()
				.update(uri, values, null, null);

	}
	/**
	 * After an upload, stores the server uuid in _sync_id, the current server time (GMT) in
	 * sync_data1, and the normalized calendar text in sync_data2.
	 */
	public void updateEtag(long eventId, String etags,
			String calendarData, String accountName) {
		ContentValues values = new ContentValues();

		// The zone is read before the update because fixAllDayRequest needs it to adjust the
		// calendar text.
		String timeZone = getEventTimeZoneById(eventId);
		values.put("_sync_id", etags);
		values.put("sync_data1", CaldavGlobalVar.getServerIcalTimeGMT_0());
		values.put("sync_data2", CaldavGlobalVar
				.fixAllDayRequest(calendarData.toString(), timeZone));

		Uri uri = ContentUris.withAppendedId(
				android.provider.CalendarContract.Events.CONTENT_URI, eventId);

		uri = asSyncAdapter(uri, accountName,
				context.getResources().getString(R.string.ACCOUNT_TYPE));
		context.getContentResolver()
				.update(uri, values, null, null);
		
	}

	/**
	 * Resets dirty through the sync-adapter URI. Without that URI the provider would keep the row
	 * flagged as locally changed.
	 */
	public void clearDirtyFlag(int eventid, String accountName) {
		ContentValues values = new ContentValues();
		values.put("dirty", 0);
		Uri uri = ContentUris.withAppendedId(
				android.provider.CalendarContract.Events.CONTENT_URI, eventid);
		uri = asSyncAdapter(uri, accountName,
				context.getResources().getString(R.string.ACCOUNT_TYPE));
		context.getContentResolver()
				.update(uri, values, null, null);
	}

	/**
	 * Returns the calendar text cached in sync_data2, or "" when no row matches.
	 */
	public String getCalendarContent(long event_id) {
		ContentResolver cr = context.getContentResolver();
		String calendar = "";
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(event_id) };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);
		while (mCursor.moveToNext()) {
			calendar = mCursor.getString(mCursor
					.getColumnIndex("sync_data2"));
		}

		mCursor.close();
		return calendar;
	}

	/**
	 * Stores a sync status string in sync_data3; getStatusFlagList reads it back and
	 * clearStatusFlag resets it to "".
	 */
	public void updateEventStatusFlag(final String accountName, final long eventId, final String value) {
		ContentValues values = new ContentValues();
		values.put("sync_data3", value);
		Uri uri = ContentUris.withAppendedId(
				android.provider.CalendarContract.Events.CONTENT_URI,
				eventId);
		uri = asSyncAdapter(uri, accountName, context.getResources()
				.getString(R.string.ACCOUNT_TYPE));
		context.getContentResolver().update(uri,
				values, null, null);
	}
	/**
	 * Lists the sync ids of one calendar's events. In SQL, NULL != '' is not true, so rows without
	 * a sync id are excluded as well as rows with an empty one.
	 */
	public ArrayList<String> getAllEventUuid(int calendarId) {
		ArrayList<String> uuids = new ArrayList<String>();
		Cursor cur_get = null;
		ContentResolver cr_get = context.getContentResolver();
		Uri uri_get = Uri.parse("content://com.android.calendar/events");
		String selection = "((calendar_id  = ?) AND (_sync_id != ?))";
		String[] selectionArgs = new String[] {
				String.valueOf(calendarId),""
		};
		cur_get = cr_get.query(uri_get, null, selection, selectionArgs, null);
		while (cur_get.moveToNext()) {
			String uuid = cur_get.getString(cur_get.getColumnIndex(Events._SYNC_ID));
			uuids.add(uuid);
		}
		cur_get.close();
		return uuids;
	}
	
	/**
	 * Splits dirty events of this account type into delete, new and change lists, and also adds
	 * every id to the dirty list. Rows flagged deleted go to delete. Other rows without a _sync_id
	 * are new, since they were never uploaded. The rest are changes.
	 */
	public DirtyEvents getDirtyListEvent() {
		ArrayList<Integer> allDirtyEvent = new ArrayList<Integer>();
		ContentResolver cr = context.getContentResolver();
		DirtyEvents allEvents=new DirtyEvents();
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "((dirty = ?) AND (account_type = ?))";
		String[] selectionArgs = new String[] { String.valueOf(1), context.getResources().getString(R.string.ACCOUNT_TYPE)};
		mCursor = cr.query(uri, null, selection, selectionArgs, null);

		while (mCursor.moveToNext()) {
			int id = (int)mCursor.getLong(mCursor
					.getColumnIndex("_id"));
			int isDeleteFlag=(int) mCursor.getLong(mCursor
					.getColumnIndex("deleted"));
			String uuid = mCursor.getString(mCursor.getColumnIndex(Events._SYNC_ID));
			allEvents.getDirty_events().add(id);
			if (isDeleteFlag == 1) {

				allEvents.getDelete_events().add(id);
			} else {
				if (uuid == null) {
					allEvents.getNew_events().add(id);
				} else {
					if (isDeleteFlag == 0 && uuid!=null) {
						allEvents.getChange_events().add(id);
					}
				}
				
			}
			
			allDirtyEvent .add(id);
		}
		mCursor.close();
		return allEvents;
	}

	/**
	 * Lists every row flagged deleted, without any account or calendar filter.
	 */
	public ArrayList<Integer> getDeleteListEvent() {
		ArrayList<Integer> allDeleteEvents = new ArrayList<Integer>();
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "deleted = ?";
		String[] selectionArgs = new String[] { String.valueOf(1) };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);

		while (mCursor.moveToNext()) {
			int id = (int) mCursor.getLong(mCursor
					.getColumnIndex("_id"));
			Log.e("delete ", "   " + id);
			allDeleteEvents.add(id);
		}
		mCursor.close();
		return allDeleteEvents;
	}

	/**
	 * Groups rows by the status in sync_data3, and adds every returned id to the dirty list. A
	 * status that matches none of SYNC_NEW, SYNC_DELETE or SYNC_CHANGE lands only in the dirty
	 * list. Rows with NULL sync_data3 are not returned, because NULL != '' is not true in SQL.
	 */
	public DirtyEvents getStatusFlagList() {
		DirtyEvents allEvents = new DirtyEvents();
		ContentResolver cr = context.getContentResolver();
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "sync_data3 != ?";
		String[] selectionArgs = new String[] { "" };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);

		while (mCursor != null && mCursor.moveToNext()) {
			String status = mCursor.getString(mCursor.getColumnIndex("sync_data3"));
			int id = mCursor.getInt(mCursor.getColumnIndex("_id"));
			Log.e("getStatusFlagList", "  " + id);
			allEvents.getDirty_events().add(id);
			// The checks run in order and continue after a match, so each id goes into at most one
			// of the new, delete and change lists.
			if (TextUtils.equals(status, CaldavGlobalVar.SYNC_NEW)) {
				allEvents.getNew_events().add(id);
				continue;
			}
			if (TextUtils.equals(status, CaldavGlobalVar.SYNC_DELETE)) {
				allEvents.getDelete_events().add(id);
				continue;
			}
			if (TextUtils.equals(status, CaldavGlobalVar.SYNC_CHANGE)) {
				allEvents.getChange_events().add(id);
			}
		}
		mCursor.close();
		return allEvents;
	}

	/**
	 * Resets sync_data3 to "", which removes the row from getStatusFlagList results.
	 */
	public void clearStatusFlag(int eventId, String accountName) {
		ContentValues values = new ContentValues();
		values.put("sync_data3", "");
		Uri uri = ContentUris.withAppendedId(
				android.provider.CalendarContract.Events.CONTENT_URI, eventId);
		uri = asSyncAdapter(uri, accountName,
				context.getResources().getString(R.string.ACCOUNT_TYPE));
		context.getContentResolver().update(uri, values, null,
				null);
	}

	/**
	 * Sets deleted back to 0 through the sync-adapter URI, so the row no longer shows up in
	 * getDeleteListEvent.
	 */
	public void clearDeleteFlag(int eventId, String accountName) {
		ContentValues values = new ContentValues();
		values.put("deleted", 0);

		Uri uri = ContentUris.withAppendedId(
				android.provider.CalendarContract.Events.CONTENT_URI, eventId);
		uri = asSyncAdapter(uri, accountName,
				context.getResources().getString(R.string.ACCOUNT_TYPE));
		context.getContentResolver().update(uri, values, null,
				null);
	}

	/**
	 * Returns the row's _sync_id. When the column is NULL or no row matches, it returns the id
	 * itself as a string, so it never returns null.
	 */
	public String getEventUuidById(long eventId) {
		ContentResolver cr = context.getContentResolver();
		String uuid = null;
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(eventId) };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);
		while (mCursor.moveToNext()) {
			
			uuid = mCursor.getString(mCursor.getColumnIndex(Events._SYNC_ID));
			
		}
		if (uuid == null) {
			uuid = String.valueOf(eventId);
		}
		mCursor.close();
		return uuid;
	}

	/**
	 * Overload chosen for int arguments: the parameter is matched against the event _id and the
	 * result is that event's ORIGINAL_ID, or 0 when none.
	 */
	public long getOriginalIdById(int calendarId) {
		Cursor cur = null;
		ContentResolver cr = context.getContentResolver();

		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		cur = cr.query(uri, null, "_id = ?",
				new String[] { String.valueOf(calendarId) }, null);
		long original_id = 0;
		while (cur.moveToNext()) {
			original_id = cur.getLong(cur.getColumnIndex(Events.ORIGINAL_ID));
		}
		cur.close();
		return original_id;
	}

	/**
	 * Returns ORIGINAL_INSTANCE_TIME of the event with this _id, or 0 when no row matches or the
	 * column is NULL.
	 */
	public long getOriginalInstacneTimceById(int calendarId) {
		Cursor cur = null;
		ContentResolver cr = context.getContentResolver();

		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		cur = cr.query(uri, null, "_id = ?",
				new String[] { String.valueOf(calendarId) }, null);
		long ins_time = 0;
		while (cur.moveToNext()) {
			ins_time = cur.getLong(cur.getColumnIndex(Events.ORIGINAL_INSTANCE_TIME));
		}
		cur.close();
		return ins_time;
	}

	/**
	 * False only when a row is found with a NULL rrule. If no row matches, rrule keeps its ""
	 * start value and the method returns true.
	 */
	public boolean isRecurrenceEvent(int calendarId) {
		Cursor cur = null;
		ContentResolver cr = context.getContentResolver();

		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		cur = cr.query(uri, null, "_id = ?",
				new String[] { String.valueOf(calendarId) }, null);
		String rrule = "";
		boolean isRecurrence = true;
		while (cur.moveToNext()) {
			rrule = cur.getString(cur.getColumnIndex(Events.RRULE));
		}
		if (rrule == null) {
			isRecurrence = false;
		}
		cur.close();
		return isRecurrence;
	}

	/**
	 * True only when the row with this _id exists and has deleted = 1.
	 */
	public boolean isDelete(long event_id2) {
		Cursor cur = null;
		ContentResolver cr = context.getContentResolver();

		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		cur = cr.query(uri, null, "_id = ?",
				new String[] { String.valueOf(event_id2) }, null);
		int Delete = 0;
		boolean isRecurrence = false;
		while (cur.moveToNext()) {
			Delete = cur.getInt(cur.getColumnIndex(Events.DELETED));

		}
		if (Delete == 1) {
			isRecurrence = true;
		}
		cur.close();
		return isRecurrence;
	}

	/**
	 * True when the row has a non-empty ORIGINAL_ID, that is, when it is an exception instance of
	 * another event. It returns true when no row matches, since original_id keeps "" only until
	 * the null-or-empty test, which then makes it false.
	 */
	public boolean isExceptionEvent(int calendarId) {
		Cursor cur = null;
		ContentResolver cr = context.getContentResolver();

		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		cur = cr.query(uri, null, "_id = ?",
				new String[] { String.valueOf(calendarId) }, null);
		String original_id = "";
		boolean isException = true;
		while (cur.moveToNext()) {
			original_id = cur.getString(cur.getColumnIndex(Events.ORIGINAL_ID));
		}
		if (original_id == null || original_id.equals("")) {
			isException = false;
		}
		cur.close();
		return isException;
	}

	/**
	 * Returns the ids of all rows whose original_id equals originalId, in cursor order; the list
	 * is empty when there are none.
	 */
	public ArrayList<Long> getEventIdByOriginnalId(long originalId) {
		ArrayList<Long> allDeleteEvents = new ArrayList<Long>();
		Cursor cur = null;
		ContentResolver cr = context.getContentResolver();

		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		cur = cr.query(uri, null, "original_id = ?",
				new String[] { String.valueOf(originalId) }, null);
		while (cur.moveToNext()) {
			long eventId = cur.getLong(cur.getColumnIndex("_id"));
			allDeleteEvents.add(eventId);
		}
		cur.close();
		return allDeleteEvents;
	}

	/**
	 * Returns eventStatus of the row, or -1 when no row matches; a NULL column reads as 0.
	 */
	public int getEventStatus(long event_id2) {
		ContentResolver cr = context.getContentResolver();
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(event_id2) };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);
		int event_status = -1;
		while (mCursor.moveToNext()) {
			event_status = mCursor.getInt(mCursor
					.getColumnIndex("eventStatus"));
		}
		mCursor.close();
		return event_status;
	}

	/**
	 * Returns dtstart in milliseconds, or -1 when no row matches.
	 */
	public long getEventDateStart(int event_id2) {
		long dtstart = -1;
		ContentResolver cr = context.getContentResolver();
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(event_id2) };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);

		while (mCursor.moveToNext()) {
			dtstart = mCursor.getLong(mCursor
					.getColumnIndex("dtstart"));
		}
		mCursor.close();
		return dtstart;
	}

	/**
	 * Returns the comma-terminated exdate list. It is "" when no row matches and null when the
	 * column is NULL; upDateExdate and removeExdate handle both.
	 */
	public String getExdates(long eventId2) {
		String exdates = "";
		ContentResolver cr = context.getContentResolver();
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(eventId2) };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);

		while (mCursor.moveToNext()) {
			exdates = mCursor.getString(mCursor
					.getColumnIndex("exdate"));
		}
		mCursor.close();
		return exdates;
	}

	/**
	 * Returns the recurrence id kept in sync_data5, or "" when no row matches.
	 */
	public String getRecurrenceIdByEventId(long event_id2) {
		String recurrenceId = "";
		ContentResolver cr = context.getContentResolver();
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(event_id2) };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);

		while (mCursor.moveToNext()) {
			recurrenceId = mCursor.getString(mCursor
					.getColumnIndex("sync_data5"));
		}
		mCursor.close();
		return recurrenceId;
	}

	/**
	 * Resets sync_data5 to "", so getEventIdByRecurrenceId no longer finds this row by its old
	 * value.
	 */
	public void clearRecurrenceIdByEventId(long event_id2, String accountName) {
		ContentValues values = new ContentValues();
		values.put("sync_data5", String.valueOf(""));

		Uri uri = ContentUris.withAppendedId(
				android.provider.CalendarContract.Events.CONTENT_URI,
				event_id2);
		uri = asSyncAdapter(uri, accountName,
				context.getResources().getString(R.string.ACCOUNT_TYPE));
		context.getContentResolver()
				.update(uri, values, null, null);
	}

	/**
	 * Returns the _id of the last row whose sync_data5 equals recurrenceId, or 0 when none
	 * matches.
	 */
	public long getEventIdByRecurrenceId(String recurrenceId) {
		long eventId = 0;
		ContentResolver cr = context.getContentResolver();
		// Run query
		Uri uri = Uri.parse("content://com.android.calendar/events");
		Cursor mCursor = null;
		String selection = "sync_data5 = ?";
		String[] selectionArgs = new String[] { String.valueOf(recurrenceId) };
		mCursor = cr.query(uri, null, selection, selectionArgs, null);

		while (mCursor.moveToNext()) {
			eventId = mCursor.getLong(mCursor
					.getColumnIndex("_id"));
		}
		mCursor.close();
		return eventId;
	}

	/**
	 * Writes the row's own id into _sync_id and returns true. If getEventUuidById already yields
	 * the id string, it returns false without writing.
	 */
	public boolean updateSyncIdbyId(long eventid, String account) {
		String syncId = getEventUuidById(eventid);
		if (String.valueOf(eventid).equals(syncId)) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(Events._SYNC_ID, String.valueOf(eventid));
		Uri uri = ContentUris.withAppendedId(
				android.provider.CalendarContract.Events.CONTENT_URI, eventid);
		uri = asSyncAdapter(uri, account,
				context.getResources().getString(R.string.ACCOUNT_TYPE));
		context.getContentResolver().update(uri, values, null,
				null);

		return true;
	}

	/**
	 * Copies a parsed server event into an existing row through the sync-adapter URI, so the row
	 * is not marked dirty. Optional fields are put only when non-null, which leaves the stored
	 * value unchanged otherwise. Times are converted to milliseconds in the calendar's zone.
	 * Exception instances get original_id and eventStatus 1 but no exdate or rrule of their own.
	 */
	public void UpdateEventData(MyEvent myEvent, MyCalendar myCalendar, String accountName, long eventID,
			long calendarId) {
		
		ContentValues values = new ContentValues();
		
		// -1 means keep the row in its current calendar.
		if (calendarId != -1) {
			values.put("calendar_id", calendarId);
		}
		StringBuilder sb = new StringBuilder();
		// This mutates the event's own list by adding the calendar's exception dates, so the size
		// check further down counts them too.
		myEvent.getExDatesList().addAll(myCalendar.getExceptionList());
		for (String string : myEvent.getExDatesList()) {
			// Timed exdates are converted to UTC with the calendar's offset. All-day ones stay as
			// plain dates, matching the 8-character rule in getEventIcalFromId.
			if (myEvent.getAllDay() == 0) {
				sb.append(CaldavGlobalVar.convertIcalTimeToUTC(string,
						myCalendar.getOffset()));
				sb.append(",");
			} else {
				sb.append(string);
				sb.append(",");
			}
		}
		
		// Existing stored exdates are appended after the new ones, and the result keeps the
		// comma-terminated format.
		String getExdateFromDb = getExdates(eventID);
		if (getExdateFromDb != null && !getExdateFromDb.equals("")) {
			sb.append(getExdateFromDb);
		}

		// Only a master event gets an exdate list, and only when it has at least one date from the
		// event or the calendar.
		if (!myEvent.isException()) {
			
			if (myEvent.getExDatesList().size() > 0) {
				values.put("exdate", sb.toString());
			}
		}
		
		// An empty account name leaves the organizer column as it is.
		if (!accountName.equals("")) {
			values.put("organizer", accountName);
		}

		if (myEvent.getSummarry() != null) {

			values.put("title", myEvent.getSummarry());
		}

		if (myEvent.getDescription() != null) {

			values.put("description",
					myEvent.getDescription());
		}
		// dtstart and dtend use the allDay flag, so all-day values are converted as dates and
		// timed values in the calendar's named zone.
		if (myEvent.getDateStart() != null) {

			values.put("dtstart",
					CaldavGlobalVar.convertTIMEtomilisecondWithTimeZone(
							myEvent.getDateStart(), myEvent.getAllDay(),
							myCalendar.getTimeZoneName()));
		}

		if (myEvent.getDateEnd() != null) {

			values.put("dtend",
					CaldavGlobalVar.convertTIMEtomilisecondWithTimeZone(
							myEvent.getDateEnd(), myEvent.getAllDay(),
							myCalendar.getTimeZoneName()));

		}
		if (myEvent.getLocation() != null && !myEvent.getLocation().equals("")) {

			values.put("eventLocation",
					myEvent.getLocation());
		}

		// Length in whole seconds, written as PT<n>S. For example, 09:00 to 10:30 gives 5400 and
		// "PT5400S". getEventIcalFromId turns this back into dtend by adding the duration to dtstart.
		long duration = (CaldavGlobalVar.convertTIMEtomilisecond(
				myEvent.getDateEnd(), myEvent.getAllDay()) - CaldavGlobalVar
				.convertTIMEtomilisecond(myEvent.getDateStart(),
						myEvent.getAllDay())) / 1000;
		String duration_string = "PT" + duration + "S";

		values.put("allDay", myEvent.getAllDay());
		// All-day events are always stored in UTC, as the calendar provider requires.
		if (myEvent.getAllDay() == 0) {
			values.put("eventTimezone",
					myCalendar.getMyTimeZone());
		} else {
			values.put("eventTimezone", "UTC");
		}

		if (myCalendar.getUuid() != null) {
			values.put("_sync_id", myCalendar.getUuid());
		}

		if (myCalendar.getEtags() != null) {
			values.put("sync_data1", myCalendar.getEtags());
		}

		if (myEvent.getCalendarData() != null) {
			values.put("sync_data2",
					myEvent.getCalendarData());
		}

		if (myEvent.getCreate() != null) {

			values.put("sync_data4", myEvent.getCreate());

		}
		// A duration is written only for recurring timed events, and rrule only for recurring
		// non-exception events. All-day recurring rows therefore get no duration from this method.
		if (myEvent.getrRule() != null) {
			if (myEvent.getAllDay() == 0) {
				values.put("duration", duration_string);
			}
		}
		if (myEvent.getrRule() != null) {
			if (!myEvent.isException()) {
				values.put("rrule", myEvent.getrRule());
				
			}
		}

		// 0 means the event is not a recurrence instance, so originalInstanceTime is left unset.
		if (myEvent.getOriginalInstanceTime() != 0)
			values.put(
					"originalInstanceTime",
					myEvent.getOriginalInstanceTime());

		// The exception row is linked to its master by the master's _id and marked with status 1
		// (confirmed); both checks must hold.
		if (myCalendar.getOriginalEventId() != 0 && myEvent.isException()) {
			values.put("original_id",
					myCalendar.getOriginalEventId());
			values.put("eventStatus", 1);

		}

		// The target row is identified only by eventID; calendar_id, if given, moves it, but it
		// does not select it.
		Uri uri = ContentUris.withAppendedId(
				android.provider.CalendarContract.Events.CONTENT_URI, eventID);
		uri = asSyncAdapter(uri, accountName,
				context.getResources().getString(R.string.ACCOUNT_TYPE));
		context.getContentResolver()
				.update(uri, values, null, null);

	}



}
