package com.Miraria.caldav.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.util.Log;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.caldav.helper.Requestor;
import com.Miraria.caldav.infastructure.CaldavGlobalVar;
import com.Miraria.caldav.provider.CalendarProvider;
import com.Miraria.caldav.provider.DirtyEvents;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import net.fortuna.ical4j.data.ParserException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Two-way calendar sync: local changes are pushed first, then server events are pulled in.
 */
public class Syncing {
	Requestor requestor;
	Context context;
	ArrayList<Integer> allEventInDB;
	ArrayList<Integer> allEventInProvider;
	String user_name;
	CalendarProvider provider;
	int calendar_Id;
	String list_event_ids;
	// set once a whole run got through without an exception
	boolean synced;
	public static Syncing instance = null;

	public Syncing(Requestor requestor, Context context, String user_name) {
		this.requestor = requestor;
		this.context = context;
		this.user_name = user_name;
		this.provider = new CalendarProvider(context);
		this.calendar_Id = provider.returnCalendarId(user_name, context.getResources().getString(R.string.ACCOUNT_TYPE));
		
		// Building an instance performs network and provider I/O straight away.
		doSync();

	}

	// A new instance is created (and a sync run) on every call while instance is unset
	public static Syncing getInstance(Requestor requestor, Context context, String user_name) {
		if (instance == null) {
			return new Syncing(requestor, context, user_name);
		}
		return instance;
	}

	@SuppressLint("NewApi")
	private void doSync() {

		try {
			// Client changes go first, so new and deleted local events reach the server before the
			// listing that the pull is built from.
			if (requestor == null) {
				requestor = new Requestor(user_name, CaldavGlobalVar.getValuePairByKey(context, user_name), context);
			}
			SyncFromClient();
			SyncFromServer();
			synced = true;
		} catch (NumberFormatException e) {

			e.printStackTrace();
		} catch (DOMException e) {

			e.printStackTrace();
		} catch (ParseException e) {

			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (ParserException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SQLiteDatabaseLockedException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}

	// Sync from Android calendar to server

	private synchronized void SyncFromClient() {
		Log.e("syncdebug", "<==================Sync form client=======================>");
		DirtyEvents dirtyEvents = provider.getStatusFlagList();

		///// New Event
		ArrayList<Integer> listNewEvent = dirtyEvents.getNew_events();
		NewEventProcess(listNewEvent);
		//////// Delete Event/////////////
		ArrayList<Integer> listDeleteEvent = dirtyEvents.getDelete_events();
		DeleteEventProcess(listDeleteEvent);

		/////// Update Event////////////////
		ArrayList<Integer> listChangeEvent = dirtyEvents.getChange_events();
		// Changed events are sent to the server under their uuid; their flag is cleared once the server
		// took the PUT, else it stays for the next sync.
		for (Integer eventId : listChangeEvent) {
			String changePath = "/caldav/home/" + this.provider.getEventUuidById(eventId);
			Requestor.closeResponse(this.requestor.doRequest(CaldavGlobalVar.calDAV_PUT_Method, changePath,
					CaldavGlobalVar.pPathHeaders, provider.getCalendarContent(eventId)));
			if (this.requestor.getStatusCode() >= 200 && this.requestor.getStatusCode() < 300)
				provider.clearStatusFlag(eventId, user_name);
		}

	}

	private void DeleteEventProcess(ArrayList<Integer> listEventId) {
		Log.e("Delete  Process ", "<============>");
		for (Integer integer : listEventId) {
			String uuidData = this.provider.getEventUuidById(integer);
			String path = "/caldav/home/" + uuidData;
			// DELETE is sent both with and without the ".ics" suffix. The provider only marks the local
			// row deleted (it keeps its uuid) and its delete flag stays, so every later sync sends the
			// DELETE again: one the server refused or never got is retried.
			Requestor.closeResponse(this.requestor.doRequest(CaldavGlobalVar.calDAV_Delete_Method, path, CaldavGlobalVar.pPathHeaders, ""));
			Requestor.closeResponse(this.requestor.doRequest(CaldavGlobalVar.calDAV_Delete_Method, path + ".ics",
					CaldavGlobalVar.pPathHeaders, ""));
			provider.deleteEventByEventId(integer);
		}

	}

	private void NewEventProcess(ArrayList<Integer> listEventId) {
		for (Integer integer : listEventId) {
			String DataContent = provider.getCalendarContent(integer);
			// New events are stored under their local numeric id, so event 42 goes to
			// /caldav/home/42.
			String path = "/caldav/home/" + String.valueOf(integer);
			Requestor.closeResponse(this.requestor.doRequest(CaldavGlobalVar.calDAV_PUT_Method, path, CaldavGlobalVar.pPathHeaders, DataContent));
			// once the server took it, it is no longer new: its flag is cleared, else it stays for the next sync
			if (this.requestor.getStatusCode() >= 200 && this.requestor.getStatusCode() < 300)
				provider.clearStatusFlag(integer, user_name);
		}

	}

	// Sync from server to Android calendar
	private synchronized void SyncFromServer() throws ParserConfigurationException, SAXException, IOException,
			NumberFormatException, DOMException, ParserException, ParseException, NullPointerException,
			IllegalArgumentException {
		if (requestor == null) {
			// The password is taken from stored values when no requestor was given.
			requestor = new Requestor(user_name, CaldavGlobalVar.getValuePairByKey(context, user_name), context);
		}
		requestor.doRequest(
				CaldavGlobalVar.calDAV_Propfind_Method,
				"/caldav/home/",
				CaldavGlobalVar.pPathHeaders,
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><A:propfind xmlns:A=\"DAV:\"><A:prop><C:getctag xmlns:C=\"http://calendarserver.org/ns/\"/><A:sync-token/></A:prop></A:propfind>");

		String list_uuid = requestor.getListEventId(requestor.getInputStream()).getUuidRequest();

		// The UUID list is ";"-separated, and at most the first 100 are fetched per run. With 250
		// UUIDs, 150 wait for later runs.
		String[] arrayUuidSet = list_uuid.split(";");
		int maxLength = 100;
		int length_ = arrayUuidSet.length;
		Log.d("max length  ", "" + length_);
		if (length_ < maxLength) {
			maxLength = length_;
		}

		String[] arrayUuidSetTemp = new String[maxLength];
		// maxLength never exceeds the source length, so the copy stays in bounds.
		System.arraycopy(arrayUuidSet, 0, arrayUuidSetTemp, 0, maxLength);

		String data = CaldavGlobalVar.getXMLReportRequest(arrayUuidSetTemp);
		requestor.SyncWithServer(requestor.ParseCalendar_(requestor.doRequest(CaldavGlobalVar.calDAV_Report_Method,
				"/caldav/home/", CaldavGlobalVar.pPathHeaders, data)));

	}

}
