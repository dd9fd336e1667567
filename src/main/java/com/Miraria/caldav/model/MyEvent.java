/*
 * Holds one calendar event's text, dates, recurrence rule and provider ids, and can wrap an ical4j
 * VEvent. setrRule derives a frequency code from the rule text. getDateEnd refreshes the start
 * time in milliseconds that compareTo sorts on, so events should have getDateEnd called after
 * their last start change and before sorting. cloneEvent copies only the constructor's fields.
 */
package com.Miraria.caldav.model;

import com.Miraria.caldav.infastructure.CaldavGlobalVar;

import java.util.ArrayList;

import net.fortuna.ical4j.model.component.VEvent;

public class MyEvent implements Comparable<MyEvent>{
	private String summarry;
	private String description;
	private String rRule;
	
	private String location;
	private String dateStart;	//format : 20101227
	private String dateEnd; //format : 20101227
	private String hashData;
	private String last_modify;
	private String timeZone;
	private String calendarData;
	
	//Andoid icalendar properties begin
	private String recurrenceId;
	private String duration;
	
	private String exDate;
	private String create;
	private ArrayList <String> exDatesList = new ArrayList<String>();
	//Andoid icalendar properties end
	
	//Addition values used in android Provider
	private long eventId;
	
	private int allDay;
	private boolean isException;
	private long originalEventId;
	private long originalInstanceTime;
	/**
	 * Stays 0 until getDateEnd runs. Unlike the other fields it is public and is read directly by
	 * compareTo.
	 */
	public long startDateInMilisecond;
	/**
	 * Defaults to 0, which equals DAILY, so an event with no rule, or a rule naming none of the
	 * four frequencies, reports daily.
	 */
	private int frequently;
	
	private VEvent selfEvent;
	
	/**
	 * Frequency codes stored in frequently by setrRule.
	 */
	public static int DAILY = 0;
	public static int WEEKLY = 1;
	public static int MONTHLY = 2;
	public static int YEARLY = 3;
	
	public MyEvent(){
	}

	public MyEvent(String date_start,String date_end,String summarry,String last_modify, 
		String description,boolean isException, String rRule, String exDate, long eventId,  
		int allDay, long originalEventId, String calendarData, String timeZone, String hashData,
		String location) {
		this.dateStart = date_start;
		this.dateEnd = date_end;
		this.summarry = summarry;
		this.last_modify = last_modify;
		this.description = description;
		this.isException = isException;
		this.rRule = rRule;
		// Routing a non-null rule through setrRule keeps frequently consistent with it. A null
		// rule leaves frequently at 0.
		if (rRule != null) setrRule(rRule);
		this.exDate = exDate;
		this.eventId = eventId;
		this.allDay = allDay;
		this.originalEventId = originalEventId;
		this.calendarData = calendarData;
		this.timeZone = timeZone;
		this.hashData = hashData;
		this.location = location;
		
	}
	
	public String getHashData() {
		return hashData;
	}

	public VEvent getSelfEvent() {
		return selfEvent;
	}
	
	public void setSelfEvent(VEvent event){
		selfEvent = event;
	}

	public String getRecurrenceId() {
		return recurrenceId;
	}

	public void setRecurrenceId(String recurrenceId) {
		this.recurrenceId = recurrenceId;
	}

	public String getCreate() {
		return create;
	}

	public void setCreate(String create) {
		this.create = create;
	}

	public long getOriginalInstanceTime() {
		return originalInstanceTime;
	}

	public void setOriginalInstanceTime(long originalInstanceTime) {
		this.originalInstanceTime = originalInstanceTime;
	}

	public ArrayList<String> getExDatesList() {
		return exDatesList;
	}

	public void addExDates(String exDate) {
		this.exDatesList.add(exDate);
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setHashData(String hashData) {
		this.hashData = hashData;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	
	/**
	 * The start date of event
	 * @return 20101227
	 */
	public String getDateStart() {
		return dateStart;
	}

	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}

	/**
	 * The end date of event; also refreshes startDateInMilisecond
	 * @return 20101228
	 */
	public String getDateEnd() {
		// Side effect: recomputes startDateInMilisecond from getDtStart, so after setDateStart or
		// addOneDayToDtStart the sort key is stale until this getter is called again.
		startDateInMilisecond = CaldavGlobalVar.convertDateomilisecond(getDtStart());
		return dateEnd;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	
	public String getSummarry() {
		return summarry;
	}

	public void setSummarry(String summarry) {
		this.summarry = summarry;
	}

	public String getLast_modify() {
		return last_modify;
	}

	public void setLast_modify(String last_modify) {
		this.last_modify = last_modify;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isException() {
		return isException;
	}

	public void setException(boolean isException) {
		this.isException = isException;
	}

	public String getrRule() {
		return rRule;
	}

	/**
	 * Checks run in order DAILY, WEEKLY, MONTHLY, YEARLY, so "FREQ=WEEKLY" gives 1. A rule
	 * containing none of them leaves the previous frequently value in place.
	 */
	public void setrRule(String rRule) {
		this.rRule = rRule;
		 if (rRule.contains("DAILY")) {
			 frequently = DAILY;
		 }
		 else if(rRule.contains("WEEKLY")) {
			 frequently = WEEKLY;
		 }
		 else if (rRule.contains("MONTHLY")) {
			 frequently = MONTHLY;
		 }
		 else if (rRule.contains("YEARLY")) {
			 frequently = YEARLY;
		 }
	}

	public String getExDate() {
		return exDate;
	}

	public void setExDate(String exDate) {
		this.exDate = exDate;
	}
	
	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public int getAllDay() {
		return allDay;
	}

	public void setAllDay(int allDay) {
		this.allDay = allDay;
	}

	public long getOriginalEventId() {
		return originalEventId;
	}

	public void setOriginalEventId(long originalEventId) {
		this.originalEventId = originalEventId;
	}
	
	

	public String getCalendarData() {
		return calendarData;
	}

	public void setCalendarData(String calendarData) {
		this.calendarData = calendarData;
	}

	public MyEvent cloneEvent(){
		// Not carried over: exDatesList (the copy gets a fresh empty list), recurrenceId,
		// duration, create, originalInstanceTime, selfEvent and startDateInMilisecond, which is 0
		// in the copy. frequently is rebuilt from rRule by the constructor.
		MyEvent event = new MyEvent (dateStart, dateEnd, summarry, last_modify, 
			description, isException, rRule, exDate, eventId, allDay, originalEventId,
			calendarData, timeZone, hashData, location);
		
		return event;
	}
	
	/**
	 * End date without the time part
	 */
	public String getDtend() {
		// "20101227T103000" gives "20101227". A value without "T" comes back unchanged.
		if( !dateEnd.contains("T"))
			return dateEnd;
		
		int indexOfT = dateEnd.indexOf("T");
		return dateEnd.substring(0, indexOfT);
	}
	/**
	 * The starting date: 20101227T000000
	 * @return 20101227T000000
	 */
	public String getDtStart() {
		// "20101227" gives "20101227T000000", which is midnight. A value that already has a time
		// part is returned as is.
		if(dateStart.contains("T")) {
			return dateStart;
		}
		return dateStart+"T000000";
	}
	/**
	 * Add day to start day
	 * @return the current date start + one day 
	 */
	public MyEvent addOneDayToDtStart() {
		// Mutates this event and returns it for chaining. startDateInMilisecond is not refreshed
		// here.
		dateStart = CaldavGlobalVar.getNextDate(dateStart);
		return this;
	}
	
	@Override
	public int compareTo(MyEvent another) {
		// equal start times compare as equal
		int diff = this.startDateInMilisecond < another.startDateInMilisecond ? -1
				: (this.startDateInMilisecond > another.startDateInMilisecond ? 1 : 0);
		if (diff != 0) {
			return diff;
		} else {
			return 0;
		}
	}

	/**
	 * Return type of repeated event
	 * 0-daily, 1-weekly, 2-monthly, 3-yearly
	 */
	public int getFrequently() {
		return frequently;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
