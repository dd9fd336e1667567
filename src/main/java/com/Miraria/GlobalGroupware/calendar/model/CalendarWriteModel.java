package com.Miraria.GlobalGroupware.calendar.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Form state of the event write screen. A new model starts at the next full hour and lasts one
 * hour; an edited one is filled by CalendarViewData.convert(). postData turns it into the fields
 * of the save request, named like the keys of the event the server sends back (CalendarViewData):
 * dates as yyyy.MM.dd, priority 1-3, rtype 0 (no repeat) or 1-4 (daily, weekly, monthly,
 * yearly), days as seven 0/1 flags from Sunday to Saturday.
 */
public class CalendarWriteModel {

	private static final String DATE_FORMAT = "yyyy.MM.dd";

	private String mode;
	private String folder;
	private String calseq;

	private String subject;
	private String place;
	private String memo;

	private int categoryIndex;
	/** 0 = low, 1 = normal, 2 = high: the index of the checked priority button. */
	private int priority = 1;

	private boolean wholeDay;
	private final Calendar from;
	private final Calendar to;
	private final Calendar fromView;
	private final Calendar toView;
	private final Calendar until;

	private boolean repeat;
	/** Index of the checked repeat button: 0 daily, 1 weekly, 2 monthly, 3 yearly. */
	private int repeatType;
	/** Repeat every repeatValue days/weeks/months/years; at least 1. */
	private int repeatValue = 1;
	/** 1 = repeat until the until date, 0 = no end. */
	private int limitValue;
	private boolean sun, mon, tue, wed, thu, fri, sat;

	private CalTimeZoneItem timeZone;

	private ArrayList<String> emails = new ArrayList<String>();
	private String guestComment;

	private boolean alarm_opt;
	private boolean mail;
	private boolean popup;
	private boolean whisper;
	private boolean msg;
	private boolean sms;

	public CalendarWriteModel() {
		from = Calendar.getInstance();
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		from.set(Calendar.MINUTE, 0);
		from.add(Calendar.HOUR_OF_DAY, 1);
		to = (Calendar) from.clone();
		to.add(Calendar.HOUR_OF_DAY, 1);
		fromView = (Calendar) from.clone();
		toView = (Calendar) to.clone();
		until = (Calendar) from.clone();
		until.add(Calendar.MONTH, 1);
	}

	/* checks */

	/**
	 * The end may not lie before the start (by date only for a whole-day event), and a limited
	 * repetition may not end before the start date.
	 */
	public boolean validateTime() {
		if (wholeDay) {
			if (dayOf(to) < dayOf(from))
				return false;
		} else if (to.before(from)) {
			return false;
		}
		if (repeat && limitValue == 1 && dayOf(until) < dayOf(from))
			return false;
		return true;
	}

	/**
	 * A subject is required.
	 */
	public boolean canBeSaved() {
		return subject != null && subject.trim().length() > 0;
	}

	private static long dayOf(Calendar c) {
		return c.get(Calendar.YEAR) * 10000L + c.get(Calendar.MONTH) * 100L + c.get(Calendar.DAY_OF_MONTH);
	}

	/* request */

	/**
	 * The fields of the save request. catseq is "" for no category; ucn is the owner key of an
	 * edited event and null when adding.
	 */
	public List<NameValuePair> postData(String catseq, String ucn) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mode", mode == null ? "add" : mode));
		params.add(new BasicNameValuePair("ctype", folder == null ? "" : folder));
		if (calseq != null)
			params.add(new BasicNameValuePair("calseq", calseq));
		if (ucn != null)
			params.add(new BasicNameValuePair("ucn", ucn));
		params.add(new BasicNameValuePair("subject", subject == null ? "" : subject));
		params.add(new BasicNameValuePair("content", memo == null ? "" : memo));
		params.add(new BasicNameValuePair("location", place == null ? "" : place));
		params.add(new BasicNameValuePair("catseq", catseq == null ? "" : catseq));
		params.add(new BasicNameValuePair("priority", String.valueOf(priority + 1)));
		params.add(new BasicNameValuePair("allday", wholeDay ? "1" : "0"));
		params.add(new BasicNameValuePair("startdate", format.format(from.getTime())));
		params.add(new BasicNameValuePair("enddate", format.format(to.getTime())));
		params.add(new BasicNameValuePair("starthour", String.valueOf(from.get(Calendar.HOUR_OF_DAY))));
		params.add(new BasicNameValuePair("startmin", String.valueOf(from.get(Calendar.MINUTE))));
		params.add(new BasicNameValuePair("endhour", String.valueOf(to.get(Calendar.HOUR_OF_DAY))));
		params.add(new BasicNameValuePair("endmin", String.valueOf(to.get(Calendar.MINUTE))));
		params.add(new BasicNameValuePair("rtype", String.valueOf(repeat ? repeatType + 1 : 0)));
		params.add(new BasicNameValuePair("frequency", String.valueOf(repeat ? repeatValue : 0)));
		params.add(new BasicNameValuePair("days", getDays()));
		params.add(new BasicNameValuePair("repeatdate",
				repeat && limitValue == 1 ? format.format(until.getTime()) : ""));
		if (timeZone != null) {
			params.add(new BasicNameValuePair("country_zone", nonNull(timeZone.getTimezone())));
			params.add(new BasicNameValuePair("time_zone", nonNull(timeZone.getGmt())));
			params.add(new BasicNameValuePair("tznation", nonNull(timeZone.getNation())));
		}
		params.add(new BasicNameValuePair("attendance", join(emails)));
		params.add(new BasicNameValuePair("attendance_comment", guestComment == null ? "" : guestComment));
		params.add(new BasicNameValuePair("alarm", alarm_opt ? "1" : "0"));
		params.add(new BasicNameValuePair("alarm_mail", alarm_opt && mail ? "1" : "0"));
		params.add(new BasicNameValuePair("alarm_popup", alarm_opt && popup ? "1" : "0"));
		params.add(new BasicNameValuePair("alarm_whisper", alarm_opt && whisper ? "1" : "0"));
		params.add(new BasicNameValuePair("alarm_msg", alarm_opt && msg ? "1" : "0"));
		params.add(new BasicNameValuePair("alarm_sms", alarm_opt && sms ? "1" : "0"));
		return params;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private static String join(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (String s : list) {
				if (s == null || s.trim().length() == 0)
					continue;
				if (sb.length() > 0)
					sb.append(',');
				sb.append(s.trim());
			}
		}
		return sb.toString();
	}

	/**
	 * Seven 0/1 flags, Sunday first: "0100100" = Monday and Thursday.
	 */
	private String getDays() {
		boolean[] flags = { sun, mon, tue, wed, thu, fri, sat };
		StringBuilder sb = new StringBuilder(7);
		for (boolean b : flags)
			sb.append(b ? '1' : '0');
		return sb.toString();
	}

	/**
	 * Reads the weekday flags the server sends in "days": seven 0/1 flags from Sunday, or a comma
	 * list of day numbers (0 = Sunday ... 6 = Saturday). Null or blank clears all.
	 */
	public void setDateFromFormat(String days) {
		boolean[] flags = new boolean[7];
		if (days != null) {
			String d = days.trim();
			if (d.matches("[01]{7}")) {
				for (int i = 0; i < 7; i++)
					flags[i] = d.charAt(i) == '1';
			} else if (d.length() > 0) {
				for (String part : d.split(",")) {
					try {
						int n = Integer.parseInt(part.trim());
						if (n >= 0 && n < 7)
							flags[n] = true;
					} catch (NumberFormatException e) {
						// not a day number: ignored
					}
				}
			}
		}
		sun = flags[0];
		mon = flags[1];
		tue = flags[2];
		wed = flags[3];
		thu = flags[4];
		fri = flags[5];
		sat = flags[6];
	}

	/* dates and times */

	private static void copyDate(Calendar source, Calendar target) {
		target.set(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DAY_OF_MONTH));
	}

	private static void copyTime(Calendar source, Calendar target) {
		target.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
		target.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
		target.set(Calendar.SECOND, 0);
		target.set(Calendar.MILLISECOND, 0);
	}

	/** Takes only the date of c; the start time stays. */
	public void setDayFrom(Calendar c) {
		copyDate(c, from);
		copyDate(c, fromView);
	}

	/** Takes only the date of c; the end time stays. */
	public void setDayTo(Calendar c) {
		copyDate(c, to);
		copyDate(c, toView);
	}

	/** Takes only the date of c. */
	public void setDayUntil(Calendar c) {
		copyDate(c, until);
	}

	/** Takes only hour and minute of c; the start date stays. */
	public void setTimeFrom(Calendar c) {
		copyTime(c, from);
		copyTime(c, fromView);
	}

	/** Takes only hour and minute of c; the end date stays. */
	public void setTimeTo(Calendar c) {
		copyTime(c, to);
		copyTime(c, toView);
	}

	/** The start hour as shown to the user (the user's time zone); only the time is taken. */
	public void setTimeFromView(Calendar c) {
		copyTime(c, fromView);
	}

	/** The end hour as shown to the user; only the time is taken. */
	public void setTimeToView(Calendar c) {
		copyTime(c, toView);
	}

	public Calendar getFrom() {
		return from;
	}

	public Calendar getTo() {
		return to;
	}

	public Calendar getUtil() {
		return until;
	}

	public Calendar getFromView() {
		return fromView;
	}

	public Calendar getToView() {
		return toView;
	}

	public int getDayFrom() {
		return from.get(Calendar.DAY_OF_MONTH);
	}

	/** 0-based, as Calendar.MONTH. */
	public int getMonthFrom() {
		return from.get(Calendar.MONTH);
	}

	public int getYearFrom() {
		return from.get(Calendar.YEAR);
	}

	public int getDayTo() {
		return to.get(Calendar.DAY_OF_MONTH);
	}

	/** 0-based, as Calendar.MONTH. */
	public int getMonthTo() {
		return to.get(Calendar.MONTH);
	}

	public int getYearTo() {
		return to.get(Calendar.YEAR);
	}

	public int getDayUntil() {
		return until.get(Calendar.DAY_OF_MONTH);
	}

	/** 0-based, as Calendar.MONTH. */
	public int getMonthUntil() {
		return until.get(Calendar.MONTH);
	}

	public int getYearUntil() {
		return until.get(Calendar.YEAR);
	}

	public int getHourFromView() {
		return fromView.get(Calendar.HOUR_OF_DAY);
	}

	public int getHourToView() {
		return toView.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinFrom() {
		return from.get(Calendar.MINUTE);
	}

	public int getMinTo() {
		return to.get(Calendar.MINUTE);
	}

	/* guests */

	/**
	 * The text of the guest button: the guests' addresses, comma separated ("" when none).
	 */
	public String getGuest() {
		return join(emails).replace(",", ", ");
	}

	public ArrayList<String> getEmails() {
		return emails;
	}

	public void setEmails(ArrayList<String> emails) {
		this.emails = emails == null ? new ArrayList<String>() : emails;
	}

	public String getGuestComment() {
		return guestComment;
	}

	public void setGuestComment(String guestComment) {
		this.guestComment = guestComment;
	}

	/* plain fields */

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getCalseq() {
		return calseq;
	}

	public void setCalseq(String calseq) {
		this.calseq = calseq;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getCategoryIndex() {
		return categoryIndex;
	}

	public void setCategoryIndex(int categoryIndex) {
		this.categoryIndex = categoryIndex;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isWholeDay() {
		return wholeDay;
	}

	public void setWholeDay(boolean wholeDay) {
		this.wholeDay = wholeDay;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public int getRepeatValue() {
		return repeatValue;
	}

	public void setRepeatValue(int repeatValue) {
		this.repeatValue = repeatValue;
	}

	public int getLimitValue() {
		return limitValue;
	}

	public void setLimitValue(int limitValue) {
		this.limitValue = limitValue;
	}

	public CalTimeZoneItem getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(CalTimeZoneItem timeZone) {
		this.timeZone = timeZone;
	}

	public boolean isSun() {
		return sun;
	}

	public void setSun(boolean sun) {
		this.sun = sun;
	}

	public boolean isMon() {
		return mon;
	}

	public void setMon(boolean mon) {
		this.mon = mon;
	}

	public boolean isTue() {
		return tue;
	}

	public void setTue(boolean tue) {
		this.tue = tue;
	}

	public boolean isWed() {
		return wed;
	}

	public void setWed(boolean wed) {
		this.wed = wed;
	}

	public boolean isThu() {
		return thu;
	}

	public void setThu(boolean thu) {
		this.thu = thu;
	}

	public boolean isFri() {
		return fri;
	}

	public void setFri(boolean fri) {
		this.fri = fri;
	}

	public boolean isSat() {
		return sat;
	}

	public void setSat(boolean sat) {
		this.sat = sat;
	}

	public void setAlarm_opt(boolean alarm_opt) {
		this.alarm_opt = alarm_opt;
	}

	public boolean isMail() {
		return mail;
	}

	public void setMail(boolean mail) {
		this.mail = mail;
	}

	public boolean isPopup() {
		return popup;
	}

	public void setPopup(boolean popup) {
		this.popup = popup;
	}

	public void setWhisper(boolean whisper) {
		this.whisper = whisper;
	}

	public void setMsg(boolean msg) {
		this.msg = msg;
	}

	public void setSms(boolean sms) {
		this.sms = sms;
	}
}
