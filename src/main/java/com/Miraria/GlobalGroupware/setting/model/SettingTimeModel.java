/*
 * Holds a time window as two Calendar values plus one 0/1 flag per weekday. parseJson reads the
 * start time, end time and comma-separated day list from Ini_Get, calling setDaySelected for each
 * day. shouldSave then requires at least one day only in week_direct mode.
 */
package com.Miraria.GlobalGroupware.setting.model;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingTimeModel {

	/**
	 * Both hold today's date with the parsed hour and minute; seconds and milliseconds keep their
	 * values from the moment of parsing.
	 */
	private Calendar start;
	private Calendar end;
	private int sun = 0 ;
	private int mon = 0 ;
	private int tues = 0;
	private int wed = 0 ;
	private int thu = 0 ;
	private int fri = 0;
	private int sat = 0 ;
	
	/**
	 * parseJson sets neither allDay nor detailWeek, so they change only through their setters.
	 */
	private int allDay;
	private String detailWeek;
	
	public Calendar getStart() {
		return start;
	}
	public void setStart(Calendar start) {
		this.start = start;
	}
	public Calendar getEnd() {
		return end;
	}
	public void setEnd(Calendar end) {
		this.end = end;
	}
	
	/**
	 * Maps 0 to Sunday through 6 to Saturday. It only ever sets a flag to 1: indexes outside 0-6
	 * are ignored and no flag is cleared.
	 */
	public void setDaySelected(final int day) {
		switch (day) {
			case 0:
				this.sun = 1;
				break;
				
			case 1:
				this.mon = 1;
				break;
				
			case 2:
				this.tues = 1;
				break;
				
			case 3:
				this.wed = 1;
				break;
				
			case 4:
				this.thu = 1;
				break;
				
			case 5:
				this.fri = 1;
				break;
			
			case 6:
				this.sat = 1;
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * The flags are summed, so in week_direct mode all zeros returns false. Any other detailWeek,
	 * including null, returns true.
	 */
	public boolean shouldSave() {
		if ("week_direct".equals(detailWeek)) {
			if ((getSun() + getMon() + getTues() + getWed() + getThu() + getFri() + getSat()) < 1)
				return false;
			else
				return true;
		} else {
			return true;
		}
		
	}
	
	public int getSun() {
		return sun;
	}
	public void setSun(int sun) {
		this.sun = sun;
	}
	public int getMon() {
		return mon;
	}
	public void setMon(int mon) {
		this.mon = mon;
	}
	public int getTues() {
		return tues;
	}
	public void setTues(int tues) {
		this.tues = tues;
	}
	public int getWed() {
		return wed;
	}
	public void setWed(int wed) {
		this.wed = wed;
	}
	public int getThu() {
		return thu;
	}
	public void setThu(int thu) {
		this.thu = thu;
	}
	public int getFri() {
		return fri;
	}
	public void setFri(int fri) {
		this.fri = fri;
	}
	public int getSat() {
		return sat;
	}
	public void setSat(int sat) {
		this.sat = sat;
	}
	public int getAllDay() {
		return allDay;
	}
	public void setAllDay(int allDay) {
		this.allDay = allDay;
	}
	public String getDetailWeek() {
		return detailWeek;
	}
	public void setDetailWeek(String detailWeek) {
		this.detailWeek = detailWeek;
	}
	
	
	public static SettingTimeModel parseJson(String jsonString) {
		final SettingTimeModel setting = new SettingTimeModel();
		
		try {
			final JSONObject jso = new JSONObject(jsonString);
			
			String iniGet = jso.getString("Ini_Get");
			
			final JSONObject iniGetJson = new JSONObject(iniGet);
			
			// For example, "08:30" sets hour 8 and minute 30. A value without ':' makes nextToken
			// throw NoSuchElementException, and a non-number throws NumberFormatException; neither
			// is caught here.
			final String st_time_string = iniGetJson.getString("st_time"); //hh:mm
			final String ed_time_string = iniGetJson.getString("ed_time");
			
			StringTokenizer tokenizer = new StringTokenizer(st_time_string, ":");
			Calendar startCal = Calendar.getInstance();
			String hour = tokenizer.nextToken().trim();
			String minute = tokenizer.nextToken().trim();
			startCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
			startCal.set(Calendar.MINUTE, Integer.parseInt(minute));
			setting.setStart(startCal);
			
			tokenizer = new StringTokenizer(ed_time_string, ":");
			Calendar endCal = Calendar.getInstance();
			hour = tokenizer.nextToken().trim();
			minute = tokenizer.nextToken().trim();
			endCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
			endCal.set(Calendar.MINUTE, Integer.parseInt(minute));
			setting.setEnd(endCal);
			
			// comma-separated day indexes, 0 - 6
			final String week = iniGetJson.getString("week");
			
			tokenizer = new StringTokenizer(week, ",");
			
			// StringTokenizer skips empty pieces, so "1,,3" selects Monday and Wednesday. Pieces
			// are not trimmed, so "1, 3" throws NumberFormatException, and a "null" piece selects
			// Sunday.
			while (tokenizer.hasMoreElements()) {
				final String weekDays = (String) tokenizer.nextElement();
				setting.setDaySelected(TextUtils.isEmpty(weekDays) || "null".equals(weekDays) ? 0 : Integer.parseInt(weekDays));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Unlike the other parsers, this returns the model even after a JSONException, keeping
		// whatever fields were set before the failure.
		return setting;
	}
}
