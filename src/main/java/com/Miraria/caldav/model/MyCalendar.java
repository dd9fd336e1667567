/*
 * Holds one calendar resource in memory. It keeps its events in order of addition, a master event,
 * the recurrence ids of exception instances, an ETag, and time-zone data. setMyTimeZone is the
 * only path that changes offset, which otherwise stays 0.
 */
package com.Miraria.caldav.model;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * The structure of format icl all inforamtion.
 */
public class MyCalendar {
	private String uuid;
	private long originalEventId;
	private String masterEventDatda;
	private ArrayList <MyEvent> events;
	private MyEvent masterEvent;
	private String myTimeZone;
	private String timeZoneName;
	private String etags;
	/**
	 * Raw offset in milliseconds from UTC of myTimeZone, ignoring daylight saving.
	 */
	private long offset;
	private ArrayList <String> exceptionList;

	public MyCalendar() {
		offset = 0;
		events = new ArrayList<MyEvent>();
		exceptionList = new ArrayList<String>();
	}
	
	public String getUuid() {
		return uuid;
	}

	public long getOriginalEventId() {
		return originalEventId;
	}

	public void setOriginalEventId(long originalEventId) {
		this.originalEventId = originalEventId;
	}

	public String getMasterEventDatda() {
		return masterEventDatda;
	}

	public void setMasterEventDatda(String masterEventDatda) {
		this.masterEventDatda = masterEventDatda;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMyTimeZone() {
		return myTimeZone;
	}

	public void setMyTimeZone(String myTimeZone) {
		// Any id other than the string "540" replaces myTimeZone and recomputes offset; "540"
		// leaves both unchanged. An unrecognised id makes TimeZone.getTimeZone return GMT, so
		// offset becomes 0.
		if (!myTimeZone.equals("540")) {
			this.myTimeZone = myTimeZone;
			this.offset  = TimeZone.getTimeZone(myTimeZone).getRawOffset();
		}
	}

	public String getEtags() {
		return etags;
	}

	public void setEtags(String etags) {
		this.etags = etags;
	}

	/**
	 * Returns the live list, so callers' additions or removals change this calendar's events.
	 */
	public ArrayList <MyEvent> getEvents() {
		return events;
	}
	
	public void addEvent(MyEvent inputEvent) {
		events.add(inputEvent);
	}

	/**
	 * Throws IndexOutOfBoundsException when i is outside 0 to size minus one.
	 */
	public MyEvent getEvent(int i) {
		return events.get(i);
	}

	public MyEvent getMasterEvent() {
		return masterEvent;
	}

	public void setMasterEvent(MyEvent masterEvent) {
		this.masterEvent = masterEvent;
	}

	/**
	 * Live list; changes made through it affect this calendar directly.
	 */
	public ArrayList<String> getExceptionList() {
		return exceptionList;
	}

	public void addExceptionList(String recurrence_id) {
		this.exceptionList.add(recurrence_id);
	}

	public long getOffset() {
		return offset;
	}

	/**
	 * Independent of myTimeZone: setMyTimeZone does not touch it.
	 */
	public String getTimeZoneName() {
		return timeZoneName;
	}

	public void setTimeZoneName(String timeZoneName) {
		this.timeZoneName = timeZoneName;
	}
}
