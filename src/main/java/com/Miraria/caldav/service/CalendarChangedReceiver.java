/*
 * Reacts to a calendar-change broadcast by syncing locally dirty events with a CalDAV server.
 * onReceive loads the provider's dirty lists. When online, it queues PUT and DELETE request jobs
 * for new, deleted and changed events on a single-thread executor, then clears the dirty flags.
 * When offline, it only rebuilds the stored iCal and sets SYNC_NEW, SYNC_DELETE or SYNC_CHANGE
 * status flags, then clears the dirty flags as well. An edited occurrence of a recurring series
 * also adds its original start as an EXDATE on the master event, whose iCal is then rebuilt and
 * either sent or flagged. The provider, requestor and user name are fields set in onReceive and
 * shared by every helper method, so the helpers only work after onReceive has set them.
 */
package com.Miraria.caldav.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.Miraria.caldav.helper.RequestThread;
import com.Miraria.caldav.helper.Requestor;
import com.Miraria.caldav.infastructure.CaldavGlobalVar;
import com.Miraria.caldav.provider.CalendarProvider;
import com.Miraria.caldav.provider.DirtyEvents;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fortuna.ical4j.model.Calendar;

/**
 * @Description : This is Broadcast Receiver, registered to transfer data change
 * between server and client local
 */
public class CalendarChangedReceiver extends BroadcastReceiver {

	/**
	 * Shared by every receiver instance. With one worker thread, queued requests run one at a time
	 * in the order they were submitted.
	 */
	public static ExecutorService queueJobs = null;

	/**
	 * Creates the pool on first use; every later call returns the same executor.
	 */
	public static ExecutorService getQueueJods() {
		if (queueJobs == null)
			queueJobs = Executors.newFixedThreadPool(1);
		return queueJobs;

	}

	/**
	 * Set at the start of each onReceive and read by all processing methods; they are null until
	 * the first broadcast sets them.
	 */
	CalendarProvider provider;
	Requestor requestor;
	String user_name;
	int calendar_Id;
	ArrayList<Integer> dirty_list;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Below API 14 (Ice Cream Sandwich) the broadcast is ignored, so nothing is sent, flagged
		// or cleared.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return;
		}
		Log.v("kelmar", "Observer  "
				+ Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)).toString());

		try {
			if (CaldavGlobalVar.isConnectedToInternet(context)) {

				user_name = CaldavGlobalVar.getValuePairByKey(context,
						CaldavGlobalVar.username);
				provider = new CalendarProvider(context);
				// The second credential is read from the stored pairs using the user name itself
				// as the key.
				requestor = new Requestor(user_name,
						CaldavGlobalVar.getValuePairByKey(context, user_name),
						context);
				DirtyEvents dirtyEvents = provider.getDirtyListEvent();

				Log.d("Receiver ",
						"Change events" + dirtyEvents.getChange_events().size()
								+ " : "
								+ dirtyEvents.getChange_events().toString()
								+ "\n" + "New Events"
								+ dirtyEvents.getNew_events().size() + " : "
								+ dirtyEvents.getNew_events().toString() + "\n"
								+ "Delete Events"
								+ dirtyEvents.getDelete_events().size() + " : "
								+ dirtyEvents.getDelete_events().toString()
								+ "\n");
				// New events are queued before deletions and changes, and the single worker sends
				// them in that order. The dirty flags are cleared right after the jobs are queued,
				// not after the jobs finish.
				NewEventProcess(dirtyEvents.getNew_events());
				DeleteEventProcess(dirtyEvents.getDelete_events());
				UpdateChangeEventProcess(dirtyEvents.getChange_events());
				ClearDirtEvents(dirtyEvents.getDirty_events(), user_name);
			} else {
				// When offline, no requestor is built; the same lists go to the Update*Flag
				// methods, which only change local rows.
				user_name = CaldavGlobalVar.getValuePairByKey(context,
						CaldavGlobalVar.username);
				provider = new CalendarProvider(context);

				DirtyEvents dirtyEvents = provider.getDirtyListEvent();
				UpdateNewEventFlag(dirtyEvents.getNew_events());
				UpdateDeleteEventFlag(dirtyEvents.getDelete_events());
				UpdateChangeFlag(dirtyEvents.getChange_events());
				ClearDirtEvents(dirtyEvents.getDirty_events(), user_name);
			}

		} catch (Exception e) {
			// Any exception from the provider, the connectivity check or a helper is only printed.
			// If it is thrown before ClearDirtEvents runs, the dirty flags stay set.
			e.printStackTrace();
		}

	}

	/**
	 * Offline counterpart of UpdateChangeEventProcess. For each changed row, it stores the rebuilt
	 * iCal through updateEtag and flags the row SYNC_CHANGE instead of sending a PUT. If the row
	 * is an exception of a series (originalId not 0), the master may also get the EXDATE and be
	 * flagged.
	 */
	private void UpdateChangeFlag(ArrayList<Integer> change_events) {
		Log.e("Update event  Process ", "<============>");
		for (Integer id : change_events) {

			try {
				// get event Id
				long eventId = id;
				// request path
				String uuid = provider.getEventUuidById(eventId);
				// ical data

				Calendar calendar_new = provider.getEventIcalFromId(eventId,
						uuid);

				String timezone = provider.getEventTimeZoneById(eventId);

				provider.updateEtag(eventId, uuid, CaldavGlobalVar.fixAllDayRequest(calendar_new.toString(),timezone), user_name);

				provider.updateEventStatusFlag(user_name, eventId,
						CaldavGlobalVar.SYNC_CHANGE);

				long originalId = provider.getOriginalIdById(id);

				TimeZone tz = TimeZone.getTimeZone(provider
						.getEventTimeZoneById(eventId));

				// The occurrence's original start is formatted as iCal time in the event's zone.
				// For timed events it is then shifted by the zone's raw offset, for example
				// 32400000 ms for Asia/Tokyo. An unknown zone ID gives GMT, an offset of 0.
				// All-day dates skip the shift.
				String dateList = CaldavGlobalVar.convertMilisecondToIcalTime(
						provider.getOriginalInstacneTimceById(id),
						provider.getEventTimeZoneById(eventId),
						provider.getIsAllday(id));

				if (provider.getIsAllday(id) == 0)
					dateList = CaldavGlobalVar.convertIcalTimeToUTC(dateList,
							tz.getRawOffset());

				String Exdate = provider.getExdates(originalId);

				Log.d("update update ", "exdate  " + Exdate + "  update "
						+ dateList);

				if (originalId != 0) {

					// A date already found in the master's EXDATE text is not added again, so
					// editing the same occurrence twice adds it only once.
					if (!Exdate.contains(dateList)) {

						long originalEventID = (int) originalId;

						String masterUid = provider
								.getEventUuidById(originalEventID);
						provider.upDateExdate(originalId, dateList, user_name);

						String caluid = provider.getEventUuidById(originalId);
						Calendar calendar = provider.getEventIcalFromId(
								originalId, caluid);
						if (calendar.toString() == null) {
							return;
						}
						// The master's iCal is rebuilt after upDateExdate, so the stored text
						// includes the new exclusion before the master is flagged SYNC_CHANGE.
						provider.updateEtag(originalId, caluid, CaldavGlobalVar.fixAllDayRequest(calendar.toString(), provider.getEventTimeZoneById(originalEventID)), user_name);
						provider.updateEventStatusFlag(user_name, originalId,
								CaldavGlobalVar.SYNC_CHANGE);
					}

				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The deleted event, and every other row that shares its UUID (the master and its exceptions)
	 * and is not deleted yet, is flagged SYNC_DELETE. Nothing is removed locally. deleteRequest is
	 * only logged.
	 */
	private void UpdateDeleteEventFlag(ArrayList<Integer> delete_events) {
		Log.e("Delete  Flag ", "<============>");
		for (Integer id : delete_events) {

			// get event Id
			Log.e("Delete  event  ", "<============>" + id);
			long eventId = id;

			String deleteRequest = "/caldav/home/"
					+ provider.getEventUuidById(eventId);

			Log.e("DeleteEventProcess", "   " + deleteRequest);
			Log.d("instance delete", "id   " + id);
			/* need to delete from server */
			String eventUuid = provider.getEventUuidById(eventId);
			ArrayList<Long> ids = provider.getEventsIdByUUID(eventUuid);
			for(long idItem : ids){
				if(idItem == eventId || !provider.isDelete(idItem)){
					provider.updateEventStatusFlag(user_name, idItem,
							CaldavGlobalVar.SYNC_DELETE);
				}
			}

		}

	}

	/**
	 * Offline counterpart of NewEventProcess. It stores each new row's iCal and flags the row
	 * SYNC_NEW, unless its status is 2. For an exception of a series, it then reflags sibling rows
	 * that share the master's UUID, adds the occurrence's original start to the master's EXDATE,
	 * and flags the master SYNC_NEW.
	 */
	private void UpdateNewEventFlag(ArrayList<Integer> dirty_list) {
		Log.e("New Events  Process ", "<============>");
		for (Integer id : dirty_list) {

			try {
				// get event Id
				long eventId = id;
				// ical data
				Calendar calendar_new = provider.getEventIcalFromId(eventId,
						String.valueOf(id));
				Log.d("new new new", calendar_new.toString());
				String uuid = provider.getEventUuidById(eventId);
				// check if miss data

				if (!(provider.getEventStatus(eventId) == 2)) {

					provider.updateEtag(eventId, uuid, calendar_new.toString(),
							user_name);

					provider.updateEventStatusFlag(user_name, eventId,
							CaldavGlobalVar.SYNC_NEW);
				}
				// process recurrence
				long originalEventID = provider.getOriginalIdById(id);
				if (originalEventID != 0) {

					long masterEventId = (int) originalEventID;

					String masterUid = provider
							.getEventUuidById(masterEventId);

					List<Long> listChildID = provider
							.getEventIdByOriginnalId(originalEventID);
					String uuIdChild = "";
					for (long childChange : listChildID) {
						uuIdChild = provider.getEventUuidById(childChange);
						Log.d("child", " id  " + childChange + "  child "
								+ uuIdChild + "master uid  " + masterUid);

						// A child is handled only if it is not this event and its UUID equals the
						// master's. Each such child is rebuilt with its own row id as the second
						// argument and flagged SYNC_NEW.
						if ((childChange != eventId)
								&& masterUid.equals(uuIdChild)) {
							Log.d("child", " id  " + childChange + "   "
									+ uuIdChild);
							Calendar calendar_recurrence = provider
									.getEventIcalFromId(childChange,
											String.valueOf(childChange));

							provider.updateEtag(
									childChange,
									"" + childChange,
									CaldavGlobalVar.fixAllDayRequest(calendar_recurrence.toString(), provider.getEventTimeZoneById(childChange)), user_name);

							provider.updateEventStatusFlag(user_name,
									childChange, CaldavGlobalVar.SYNC_NEW);

						}

					}

					TimeZone tz = TimeZone.getTimeZone(provider
							.getEventTimeZoneById(masterEventId));

					String dateList = CaldavGlobalVar
							.convertMilisecondToIcalTime(
									provider.getOriginalInstacneTimceById(id),
									provider.getEventTimeZoneById(eventId),
									provider.getIsAllday(id));

					// Unlike the change paths, this shift runs for all-day events too, and it uses
					// the master's zone offset rather than the event's.
					dateList = CaldavGlobalVar.convertIcalTimeToUTC(dateList,
							tz.getRawOffset());
					provider.upDateExdate(originalEventID, dateList, user_name);
					Calendar calendar = provider.getEventIcalFromId(
							originalEventID, masterUid);
					provider.updateEtag(masterEventId, masterUid,
							CaldavGlobalVar.fixAllDayRequest(calendar.toString(), provider.getEventTimeZoneById(masterEventId)), user_name);
					provider.updateEventStatusFlag(user_name, originalEventID,
							CaldavGlobalVar.SYNC_NEW);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * change handle : change states,need to clear else will be error.
	 * 
	 * @param dirty_list
	 */
	public void UpdateChangeEventProcess(ArrayList<Integer> dirty_list) {
		Log.e("Update event  Process ", "<============>");
		// For each changed row, the stored iCal is refreshed first. Then a PUT of
		// getCalendarContent to /caldav/home/<uuid> is queued, carrying the provider, the row id
		// and SYNC_CHANGE.
		for (Integer id : dirty_list) {

			try {
				// get event Id
				long eventId = id;
				// request path
				String uuid = provider.getEventUuidById(eventId);
				// Changed events are sent to their UUID path, while NewEventProcess sends new
				// events to a path built from the numeric row id.
				String caluid = "/caldav/home/" + uuid;
				// ical data

				Calendar calendar_new = provider.getEventIcalFromId(eventId,
						uuid);

				String timezone = provider.getEventTimeZoneById(eventId);

				provider.updateEtag(eventId, uuid, CaldavGlobalVar.fixAllDayRequest(calendar_new.toString(),timezone), user_name);

				 Log.d("CHANGE",""+provider.getCalendarContent(eventId));

				// parse data to sever
				RequestThread requestput = new RequestThread(
						CaldavGlobalVar.calDAV_PUT_Method, caluid,
						provider.getCalendarContent(eventId), requestor,
						user_name, eventId, provider, CaldavGlobalVar.SYNC_CHANGE);
				// The job is only queued here; the code below goes on before the server answers.
				getQueueJods().execute(requestput);

				long originalId = provider.getOriginalIdById(id);

				TimeZone tz = TimeZone.getTimeZone(provider
						.getEventTimeZoneById(eventId));

				String dateList = CaldavGlobalVar.convertMilisecondToIcalTime(
						provider.getOriginalInstacneTimceById(id),
						provider.getEventTimeZoneById(eventId),
						provider.getIsAllday(id));

				if (provider.getIsAllday(id) == 0)
					dateList = CaldavGlobalVar.convertIcalTimeToUTC(dateList,
							tz.getRawOffset());

				String Exdate = provider.getExdates(originalId);

				// For an exception whose original start is not yet in the master's EXDATE, the
				// date is added. The master's rebuilt iCal is then stored and sent with a second
				// PUT to the master's UUID path, queued after the exception's own PUT.
				if (originalId != 0) {

					if (!Exdate.contains(dateList)) {

						long originalEventID = (int) originalId;

						String masterUid = provider
								.getEventUuidById(originalEventID);
						provider.upDateExdate(originalId, dateList, user_name);

						String caluid2 = provider.getEventUuidById(originalId);
						Calendar calendar = provider.getEventIcalFromId(
								originalId, caluid2);
						if (calendar.toString() == null) {
							return;
						}

						String path = "/caldav/home/" + caluid2;
						// The same fixAllDayRequest text is stored locally and used as the PUT
						// body, so the local copy and the server copy match.
						provider.updateEtag(originalEventID, caluid2, CaldavGlobalVar.fixAllDayRequest(calendar.toString(), provider.getEventTimeZoneById(originalEventID)), user_name);
						RequestThread requestput1 = new RequestThread(CaldavGlobalVar.calDAV_PUT_Method,
								path, CaldavGlobalVar.fixAllDayRequest(calendar.toString(), provider.getEventTimeZoneById(originalId)),
								requestor, user_name, originalId, provider,
								CaldavGlobalVar.SYNC_CHANGE);
						getQueueJods().execute(requestput1);

					}

				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * delete handle : change states,need to clear else will be error.
	 * 
	 * @param dirty_list
	 */
	public void DeleteEventProcess(ArrayList<Integer> dirty_list) {

		Log.e("Delete  Process ", "<============>");
		// Each deleted row gets two queued DELETE jobs, one for /caldav/home/<uuid> and one with
		// ".ics" appended, covering both resource names. Only this row is handled, not other rows
		// sharing its UUID.
		for (Integer id : dirty_list) {

			// get event Id
			Log.e("Delete  event  ", "<============>" + id);
			long eventId = id;

			String deleteRequest = "/caldav/home/"
					+ provider.getEventUuidById(eventId);

			// remove

			Log.e("DeleteEventProcess", "   " + deleteRequest);
			RequestThread Requestdelete = new RequestThread(
					CaldavGlobalVar.calDAV_Delete_Method, deleteRequest, "",
					requestor);
			getQueueJods().execute(Requestdelete);
			RequestThread Requestdelete2 = new RequestThread(
					CaldavGlobalVar.calDAV_Delete_Method, deleteRequest + ".ics", "",
					requestor);
			getQueueJods().execute(Requestdelete2);
			// The local row is deleted as soon as the jobs are queued, without waiting for them to
			// run. Those jobs are built without the provider or the row id.
			provider.deleteEventByEventId(eventId);

		}

	}

	/**
	 * 
	 * New event handle : change states,need to clear else will be error.
	 * 
	 * @param dirty_list
	 */
	public void NewEventProcess(ArrayList<Integer> dirty_list) {
		Log.e("New Events  Process ", "<============>");
		// New rows are sent by PUT to /caldav/home/<row id> with SYNC_NEW, unless their status is
		// 2. For an exception of a series, sibling rows sharing the master's UUID are only rebuilt
		// and flagged SYNC_NEW locally. The master gets the EXDATE and is sent by PUT to its UUID
		// path with SYNC_CHANGE.
		for (Integer id : dirty_list) {
			try {
				// get event Id
				long eventId = id;
				// request path
				String request = "/caldav/home/" + id;
				// ical data
				Calendar calendar_new = provider.getEventIcalFromId(eventId,
						String.valueOf(id));
				Log.d("new new new", calendar_new.toString());
				String uuid = provider.getEventUuidById(eventId);
				// check if miss data

				if (!(provider.getEventStatus(eventId) == 2)) {

					// updateEtag runs before getCalendarContent is read as the PUT body below.
					provider.updateEtag(eventId, uuid, calendar_new.toString(),
							user_name);
					// parse data to sever
					RequestThread requestput = new RequestThread(
							CaldavGlobalVar.calDAV_PUT_Method, request,
							provider.getCalendarContent(eventId), requestor,
							user_name, eventId, provider,
							CaldavGlobalVar.SYNC_NEW);
					getQueueJods().execute(requestput);
				}
				// process recurrence
				long originalEventID = provider.getOriginalIdById(id);
				if (originalEventID != 0) {

					long masterEventId = (int) originalEventID;

					String masterUid = provider
							.getEventUuidById(masterEventId);

					List<Long> listChildID = provider
							.getEventIdByOriginnalId(originalEventID);
					String uuIdChild = "";
					for (long childChange : listChildID) {
						uuIdChild = provider.getEventUuidById(childChange);
						Log.d("child", " id  " + childChange + "  child "
								+ uuIdChild + "master uid  " + masterUid);

						if ((childChange != eventId)
								&& masterUid.equals(uuIdChild)) {
							Log.d("child", " id  " + childChange + "   "
									+ uuIdChild);
							Calendar calendar_recurrence = provider
									.getEventIcalFromId(childChange,
											String.valueOf(childChange));

							provider.updateEtag(
									childChange,
									"" + childChange,
									CaldavGlobalVar.fixAllDayRequest(calendar_recurrence.toString(), provider.getEventTimeZoneById(childChange)), user_name);
							// Siblings are only flagged here; no request is queued for them in
							// this method.
							provider.updateEventStatusFlag(user_name,
									childChange, CaldavGlobalVar.SYNC_NEW);
						}

					}

					TimeZone tz = TimeZone.getTimeZone(provider
							.getEventTimeZoneById(masterEventId));

					String dateList = CaldavGlobalVar
							.convertMilisecondToIcalTime(
									provider.getOriginalInstacneTimceById(id),
									provider.getEventTimeZoneById(eventId),
									provider.getIsAllday(id));

					// The shift to UTC here always runs, even for all-day occurrences, using the
					// master's raw zone offset.
					dateList = CaldavGlobalVar.convertIcalTimeToUTC(dateList,
							tz.getRawOffset());
					provider.upDateExdate(originalEventID, dateList, user_name);
					Calendar calendar = provider.getEventIcalFromId(
							originalEventID, masterUid);
					provider.updateEtag(masterEventId, masterUid, CaldavGlobalVar.fixAllDayRequest(calendar.toString(), provider.getEventTimeZoneById(originalEventID)), user_name);
					String pathMaster = "/caldav/home/" + masterUid;
					RequestThread requestputMaster = new RequestThread(
							CaldavGlobalVar.calDAV_PUT_Method, pathMaster,
							provider.getCalendarContent(originalEventID),
							requestor, user_name, originalEventID, provider,
							CaldavGlobalVar.SYNC_CHANGE);

					// This PUT is queued after this event's own PUT, so the single worker sends
					// the new occurrence before the updated master.
					getQueueJods().execute(requestputMaster);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Clear all dirty flag in dirty list
	 * 
	 * @param dirty_list
	 */
	public void ClearDirtEvents(ArrayList<Integer> dirty_list, String user_name) {
		// Clears the dirty flag of each id in the given list, which onReceive takes from
		// getDirty_events; an empty list does nothing.
		for (Integer id : dirty_list) {
			provider.clearDirtyFlag(id, user_name);
		}
	}
}
