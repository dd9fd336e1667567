package com.Miraria.GlobalGroupware.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parcelable calendar event. start and end stay strings and become Dates only when asked for.
 */
public class CalendarDataItem implements Parcelable {
	private String id;
	private String title;
	private String start;
	private String end;
	private int allDay;
	private int editable;
	private String color;
	private String textColor;
	private String ctype;
	private String catename;
	private String content;
	private int recuring;
	private int isedit;
	private int isdel;
	private int moreday;
	private String calseq;
	private String ucn;
	/**
	 * Neither pattern carries a year, so the getters copy the year from the day passed in.
	 */
	private static final String DATETIME = "MM-dd HH:mm";
	private static final String DATE="MM-dd";

	public String getDateday() {
		return dateday;
	}

	public void setDateday(String dateday) {
		this.dateday = dateday;
	}

	private String dateday;

	public CalendarDataItem() {
		super();
	}
	/**
	 * The year copied from day can put a date on the wrong side of New Year (an event from 12-31
	 * to 01-01 would end before it starts), so the date moves to the year that lies nearest day.
	 */
	private static void nearestYear(Calendar cal, Calendar day) {
		long halfYear = 183L * 24 * 60 * 60 * 1000;
		if (cal.getTimeInMillis() - day.getTimeInMillis() > halfYear)
			cal.add(Calendar.YEAR, -1);
		else if (day.getTimeInMillis() - cal.getTimeInMillis() > halfYear)
			cal.add(Calendar.YEAR, 1);
	}
	/**
	 * Only 1 means all-day. Any other value is treated as a timed event.
	 */
	public boolean isAllDay(){
		return 1==allDay;
	}
	/**
	 * Uses DATETIME when start contains a space, else DATE, then takes the year from day. For
	 * example, "03-15 09:30" with day in year Y gives 15 March Y, 09:30. A null start returns the
	 * current time.
	 */
	public Date getDateStart(Calendar day) {
		if (null == start)
			return new Date();
		String format=start.trim().contains(" ")?DATETIME:DATE;
		SimpleDateFormat dateformat = new SimpleDateFormat(
				format, Locale.getDefault());
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(dateformat.parse(start));
			cal.set(Calendar.YEAR, day.get(Calendar.YEAR));
			nearestYear(cal, day);
			// All-day events begin at 00:00. Seconds are already zero because the patterns have
			// none.
			if(1==allDay){
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.v("Test", "start : " + start + " | calendar : " + cal.getTime());
		return cal.getTime();
	}

	/**
	 * Same as getDateStart, but a longer string without a space is parsed as "yyyy-MM-dd". That
	 * parsed year is still overwritten by the year of day.
	 */
	public Date getDateEnd(Calendar day) {
		if (null == end)
			return new Date();
		String format;
		if(end.trim().contains(" ")){
			format=DATETIME;
		}else if (end.trim().length()>5){
			format="yyyy-MM-dd";
		}else{
			format=DATE;
		}
		SimpleDateFormat dateformat = new SimpleDateFormat(
				format, Locale.getDefault());
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(dateformat.parse(end));
			cal.set(Calendar.YEAR, day.get(Calendar.YEAR));
			nearestYear(cal, day);
			// All-day events end at 23:59 so they cover the whole day. Seconds stay at 0.
			if(1==allDay){
				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 59);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.v("Test", "start : " + end + " | calendar : " + cal.getTime());
		return cal.getTime();
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the start
	 */
	public String getStart() {
		return start;
	}

	/**
	 * @param start
	 *            the start to set
	 */
	public void setStart(String start) {
		this.start = start;
	}

	/**
	 * @return the end
	 */
	public String getEnd() {
		return end;
	}

	/**
	 * @param end
	 *            the end to set
	 */
	public void setEnd(String end) {
		this.end = end;
	}

	/**
	 * @return the allDay
	 */
	public int getAllDay() {
		return allDay;
	}

	/**
	 * @param allDay
	 *            the allDay to set
	 */
	public void setAllDay(int allDay) {
		this.allDay = allDay;
	}

	/**
	 * @return the editable
	 */
	public int getEditable() {
		return editable;
	}

	/**
	 * @param editable
	 *            the editable to set
	 */
	public void setEditable(int editable) {
		this.editable = editable;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return the textColor
	 */
	public String getTextColor() {
		return textColor;
	}

	/**
	 * @param textColor
	 *            the textColor to set
	 */
	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	/**
	 * @return the ctype
	 */
	public String getCtype() {
		return ctype;
	}

	/**
	 * @param ctype
	 *            the ctype to set
	 */
	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	/**
	 * @return the catename
	 */
	public String getCatename() {
		return catename;
	}

	/**
	 * @param catename
	 *            the catename to set
	 */
	public void setCatename(String catename) {
		this.catename = catename;
	}

	/**
	 * @return the recuring
	 */
	public int getRecuring() {
		return recuring;
	}

	/**
	 * @param recuring
	 *            the recuring to set
	 */
	public void setRecuring(int recuring) {
		this.recuring = recuring;
	}

	/**
	 * @return the moreday
	 */
	public int getMoreday() {
		return moreday;
	}

	/**
	 * @param moreday
	 *            the moreday to set
	 */
	public void setMoreday(int moreday) {
		this.moreday = moreday;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the calseq
	 */
	public String getCalseq() {
		return calseq;
	}

	/**
	 * @param calseq
	 *            the calseq to set
	 */
	public void setCalseq(String calseq) {
		this.calseq = calseq;
	}

	/**
	 * @return the ucn
	 */
	public String getUcn() {
		return ucn;
	}

	/**
	 * @param ucn
	 *            the ucn to set
	 */
	public void setUcn(String ucn) {
		this.ucn = ucn;
	}

	/**
	 * @return the isedit
	 */
	public int getIsedit() {
		return isedit;
	}

	/**
	 * @param isedit
	 *            the isedit to set
	 */
	public void setIsedit(int isedit) {
		this.isedit = isedit;
	}

	/**
	 * True when either isdel or isedit equals 1. editable is not consulted.
	 */
	public boolean needEdit() {
		return 1 == isdel || 1 == isedit;
	}

	/**
	 * @return the isdel
	 */
	public int getIsdel() {
		return isdel;
	}

	/**
	 * @param isdel
	 *            the isdel to set
	 */
	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order must match the Parcel constructor exactly: strings and ints interleave, and dateday
	 * comes last. A new field goes at the same position on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.title);
		dest.writeString(this.start);
		dest.writeString(this.end);
		dest.writeInt(this.allDay);
		dest.writeInt(this.editable);
		dest.writeString(this.color);
		dest.writeString(this.textColor);
		dest.writeString(this.ctype);
		dest.writeString(this.catename);
		dest.writeString(this.content);
		dest.writeInt(this.recuring);
		dest.writeInt(this.isedit);
		dest.writeInt(this.isdel);
		dest.writeInt(this.moreday);
		dest.writeString(this.calseq);
		dest.writeString(this.ucn);
	    dest.writeString(this.dateday);
	}

	public static final Parcelable.Creator<CalendarDataItem> CREATOR = new Parcelable.Creator<CalendarDataItem>() {
		public CalendarDataItem createFromParcel(Parcel in) {
			return new CalendarDataItem(in);
		}

		public CalendarDataItem[] newArray(int size) {
			return new CalendarDataItem[size];
		}
	};

	/**
	 * Reads in the same order writeToParcel writes. Any mismatch shifts every later field.
	 */
	protected CalendarDataItem(Parcel in) {
		this.id = in.readString();
		this.title = in.readString();
		this.start = in.readString();
		this.end = in.readString();
		this.allDay = in.readInt();
		this.editable = in.readInt();
		this.color = in.readString();
		this.textColor = in.readString();
		this.ctype = in.readString();
		this.catename = in.readString();
		this.content = in.readString();
		this.recuring = in.readInt();
		this.isedit = in.readInt();
		this.isdel = in.readInt();
		this.moreday = in.readInt();
		this.calseq = in.readString();
		this.ucn = in.readString();
	    this.dateday=	in.readString();
	}
}
