/*
 * Form state for a new or edited leave request. The start and end dates are held as separate
 * month, day and year ints, with month zero-based as in Calendar.MONTH. The constructor sets both
 * dates to tomorrow through setFrom and setTo, and getFrom and getTo rebuild Calendar objects from
 * the stored ints. The rest is the choice of morning, afternoon or half day, the notification
 * flags, the granters and the CC recipients. getCcStr flattens the CC recipients into one string.
 */
package com.Miraria.GlobalGroupware.holiday.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class HolidayRequestModel {
	/**
	 * Zero-based, because setFrom stores cal.get(Calendar.MONTH) and getFrom passes it back to
	 * Calendar.set: January is 0 and December is 11.
	 */
	private int monthFrom;
	private int dayFrom;
	private int yearFrom;
	private int monthTo;
	private int dayTo;
	private int yearTo;
	private String mode;
	private boolean isFactoApproval;
	/**
	 * Will be true if selected time is quarter-morning
	 */
	private boolean am;
	private boolean pm;
	/**
	 * Will be true if selected half day
	 */
	private boolean halfDay;
	
	/*
	 * fields for edit holiday
	 */
	private String holidayId;
	private boolean sendMail;
	private boolean sendSMS;
	/**
	 * Starts at 0 until a caller chooses another value.
	 */
	private int timeZone = 0;
	private String memo;
	private int holiday;
	private boolean nextYear;
	
	/*
	 * Provider
	 */
	private GranterDefaultModel defaultGranter;
	private ArrayList<GranterItemModel> target;
	/**
	 * Starts at 1, unlike HolidayTreeInitModel, whose vr_order starts at 0.
	 */
	private int vr_order = 1;
	
	/*
	 * CC
	 */
	private String granterIds;
	private boolean ccSendMail;
	private boolean ccSendSMS;
	private ArrayList<ContactTreeModelItem> cc;
	
	/**
	 * Calendar.add carries over, so a model created on the last day of a month gets day 1 of the
	 * next month, and of the next year after December. Both ends get the same day.
	 */
	public HolidayRequestModel(){
		Calendar nextDay = Calendar.getInstance();
		nextDay.add(Calendar.DATE, 1);
		setFrom(nextDay);
		setTo(nextDay);
	}
	
	/**
	 * Returns an empty string when no default granter is set; otherwise returns that model's value
	 * unchanged.
	 */
	public String getDefaultGranterNames(){
		if (defaultGranter == null)	return "";
		return defaultGranter.getVs_settlement_temp();
	}

	public GranterDefaultModel getDefaultGranter() {
		return defaultGranter;
	}

	public void setDefaultGranter(GranterDefaultModel defaultGranter) {
		this.defaultGranter = defaultGranter;
	}
	
	/**
	 * Writes each CC entry as cn:groupno:userno:username:position and puts commas between entries.
	 * A null or empty list gives "". Items whose attributes are null are skipped with no comma, so
	 * items A, (no attributes), B give "A-fields,B-fields".
	 */
	public String getCcStr(){
		StringBuffer str = new StringBuffer();
		if (cc == null || cc.size() <= 0)	return str.toString();
		ContactTreeAttribute attr;
		Iterator<ContactTreeModelItem> iterator = cc.iterator();
		while (iterator.hasNext()) {
			attr = iterator.next().getAttributes();
			if (attr == null)	continue;
			// The comma is written only between entries that are written.
			if (str.length() > 0)	str.append(',');
			str.append(attr.getCn() + ":" + attr.getGroupno() + ":" + attr.getUserno() + ":" + attr.getUsername() + ":" + attr.getPosition());
		}
		return str.toString();
	}
	
	public String getHolidayId() {
		return holidayId;
	}
	public void setHolidayId(String holidayId) {
		this.holidayId = holidayId;
	}
	public boolean isSendMail() {
		return sendMail;
	}
	public void setSendMail(boolean sendMail) {
		this.sendMail = sendMail;
	}
	public boolean isSendSMS() {
		return sendSMS;
	}
	public void setSendSMS(boolean sendSMS) {
		this.sendSMS = sendSMS;
	}
	public boolean isAm() {
		return am;
	}
	public void setAm(boolean am) {
		this.am = am;
	}
	public boolean isPm() {
		return pm;
	}
	public void setPm(boolean pm) {
		this.pm = pm;
	}
	
	/**
	 * from <= now
	 */
	public boolean dateOver(){
		Calendar from = Calendar.getInstance();
		from.set(Calendar.YEAR, yearFrom);
		from.set(Calendar.MONTH, monthFrom);
		from.set(Calendar.DATE, dayFrom);
		Calendar now = Calendar.getInstance();
		return !(from.after(now));
	}
	
	/**
	 * Copies only month, day and year; the time of day in cal is dropped.
	 */
	public void setFrom(Calendar cal){
		monthFrom = cal.get(Calendar.MONTH);
		dayFrom = cal.get(Calendar.DATE);
		yearFrom = cal.get(Calendar.YEAR);
	}
	
	public void setTo(Calendar cal){
		monthTo = cal.get(Calendar.MONTH);
		dayTo = cal.get(Calendar.DATE);
		yearTo = cal.get(Calendar.YEAR);
	}
	
	/**
	 * Builds a new Calendar on each call, carrying the current time of day. The default lenient
	 * calendar rolls out-of-range values forward, so day 31 with month 1 (February) becomes a day
	 * in March.
	 */
	public Calendar getFrom(){
		Calendar result = Calendar.getInstance();
		result.set(Calendar.MONTH, monthFrom);
		result.set(Calendar.DATE, dayFrom);
		result.set(Calendar.YEAR, yearFrom);
		return result;
	}
	
	/**
	 * Built the same way as getFrom, so it has the same current time of day and the same lenient
	 * roll-over.
	 */
	public Calendar getTo(){
		Calendar result = Calendar.getInstance();
		result.set(Calendar.MONTH, monthTo);
		result.set(Calendar.DATE, dayTo);
		result.set(Calendar.YEAR, yearTo);
		return result;
	}

	public int getMonthFrom() {
		return monthFrom;
	}

	public void setMonthFrom(int monthFrom) {
		this.monthFrom = monthFrom;
	}

	public int getYearFrom() {
		return yearFrom;
	}

	public void setYearFrom(int yearFrom) {
		this.yearFrom = yearFrom;
	}

	public int getMonthTo() {
		return monthTo;
	}

	public void setMonthTo(int monthTo) {
		this.monthTo = monthTo;
	}

	public int getDayFrom() {
		return dayFrom;
	}

	public void setDayFrom(int dayFrom) {
		this.dayFrom = dayFrom;
	}

	public int getDayTo() {
		return dayTo;
	}

	public void setDayTo(int dayTo) {
		this.dayTo = dayTo;
	}

	public int getYearTo() {
		return yearTo;
	}

	public void setYearTo(int yearTo) {
		this.yearTo = yearTo;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public boolean isFactoApproval() {
		return isFactoApproval;
	}

	public void setFactoApproval(boolean isFactoApproval) {
		this.isFactoApproval = isFactoApproval;
	}

	public boolean isHalfDay() {
		return halfDay;
	}

	public void setHalfDay(boolean halfDay) {
		this.halfDay = halfDay;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getHoliday() {
		return holiday;
	}

	public void setHoliday(int holiday) {
		this.holiday = holiday;
	}

	public boolean isNextYear() {
		return nextYear;
	}

	public void setNextYear(boolean nextYear) {
		this.nextYear = nextYear;
	}

	public String getGranterIds() {
		return granterIds;
	}

	public void setGranterIds(String granterIds) {
		this.granterIds = granterIds;
	}

	public boolean isCcSendMail() {
		return ccSendMail;
	}

	public void setCcSendMail(boolean ccSendMail) {
		this.ccSendMail = ccSendMail;
	}

	public boolean isCcSendSMS() {
		return ccSendSMS;
	}

	public void setCcSendSMS(boolean ccSendSMS) {
		this.ccSendSMS = ccSendSMS;
	}

	/**
	 * May return null; getCcStr checks for null before it iterates.
	 */
	public ArrayList<ContactTreeModelItem> getCc() {
		return cc;
	}

	public void setCc(ArrayList<ContactTreeModelItem> cc) {
		this.cc = cc;
	}

	/**
	 * Creates an empty list the first time it is needed, so callers can add to the result directly
	 * and never get null. Even after setTarget(null), the next call returns a new empty list.
	 */
	public ArrayList<GranterItemModel> getTarget() {
		if (target == null) {
			target = new ArrayList<GranterItemModel>();
		}
		return target;
	}

	public void setTarget(ArrayList<GranterItemModel> target) {
		this.target = target;
	}

	public int getVr_order() {
		return vr_order;
	}

	public void setVr_order(int vr_order) {
		this.vr_order = vr_order;
	}
	
}
