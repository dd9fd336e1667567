package com.Miraria.GlobalGroupware.utils;

import android.content.Context;
import android.webkit.WebView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tai.resource.utilities.Utilities;

/**
 * class process all the time relative function here 
 *
 */
public class TextAppFormater {
	
	public static String formatDate(Calendar aTime, Context context) {

		String strDateFormat = AppSetting.getInstance(context).getDate();
		// A missing or empty pattern in the settings falls back to the device's locale date
		// format.
		if (strDateFormat == null || "".equals(strDateFormat)) {
			return android.text.format.DateFormat.getDateFormat(context).format(aTime.getTime());

		}
		else {
			// A pattern that SimpleDateFormat cannot accept throws IllegalArgumentException here.
			SimpleDateFormat df = new SimpleDateFormat(strDateFormat);
			return df.format(aTime.getTime());
		}
	}

	/**
	 * format a date using the date format from the app settings
	 * 
	 * @param date
	 *            the date to format
	 * @param context
	 *            context used to read the settings
	 * @return the formatted date
	 */
	public static  String formatDate(Date date, Context context) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return formatDate(c, context);

	}

	/**
	 * this method using settings from user preference
	 * 
	 * @param year
	 *            the year
	 * @param monthOfYear
	 *            the month, zero based
	 * @param dayOfMonth
	 *            the day of the month
	 * @param context
	 *            context used to read the settings
	 * @return the formatted date
	 */
	public static  String formatDate(int year, int monthOfYear, int dayOfMonth, Context context) {
		// format date here
		Calendar c = Calendar.getInstance();
		// Only the date fields are set, so the time of day stays at the current time.
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, monthOfYear);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		return formatDate(c, context);

	}

	/**
	 * this format time method using settings from user preference
	 * 
	 * @param hour
	 *            the hour of the day
	 * @param min
	 *            the minute
	 * @param context
	 *            context used to read the settings
	 * @return the formatted time
	 */
	public static  String formatTime(int hour, int min, Context context) {  

		Calendar c = Calendar.getInstance();
		// Date, seconds and milliseconds keep the current values, so only hour and minute come
		// from the arguments.
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, min);

		String strDateFormat = AppSetting.getInstance(context).getTime();
		if (strDateFormat == null || "".equals(strDateFormat)) {
			return android.text.format.DateFormat.getTimeFormat(context).format(c.getTime());

		}
		else {
			SimpleDateFormat df = new SimpleDateFormat(strDateFormat);
			return df.format(c.getTime());

		}
	}

	public static  String formatTime(Date date, Context context) {

		// format date here
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return formatTime(c, context);
	}

	public static  String formatTime(Calendar calendar, Context context) {

		// A null calendar yields an empty string instead of throwing.
		if (calendar != null) {

			String strDateFormat = AppSetting.getInstance(context).getTime();
			if (strDateFormat == null || "".equals(strDateFormat)) {
				return android.text.format.DateFormat.getTimeFormat(context).format(calendar.getTime());

			}
			else {
				SimpleDateFormat df = new SimpleDateFormat(strDateFormat);
				return df.format(calendar.getTime());

			}
		}
		return "";
	}

	public static  void setTextForWebView(final WebView webView, final String html) {
		// Loading is posted with a 100 ms delay, so it runs later on the view's thread, not within
		// this call.
		webView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
					// HTML shorter than 150 characters is padded with eight line breaks. Null or
					// longer content is loaded as is.
					if (html != null && html.length() < 150) {
						webView.loadDataWithBaseURL(null, html + "<br /><br /><br /><br /><br /><br /><br /><br />", "text/html", "UTF-8", "UTF-8");
						Log.v("VKD", html);
			
			
					}
					else{
						webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", "UTF-8");
					}
				
				
				
			}
		}, 100);
		
		
	}
	
	public static  void setContentTextForWebView(final WebView webView, final String html) {
		webView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
					
					webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", "UTF-8");
						
			
					
			}
		}, 100);
		
		
	}

	
	public static String getCalendarText(Calendar calendar, int type) {
		StringBuilder sb = new StringBuilder();
		
		switch (type) {
			// Type 1 gives "year.month", with the zero-based month shifted and zero-padded, e.g.
			// MONTH 2 gives "03". Any other type returns "".
			case 2:
				sb.append(Utilities.getSimpleDateFormat()
						.format(calendar.getTime()));
				break;
			case 1:
				sb.append(calendar
						.get(Calendar.YEAR));
				sb.append(".");
				sb.append(String
						.format("%02d",
								calendar.get(Calendar.MONTH) + 1));
				break;
		}
		return sb.toString();
	}
	
	/*
	 * Parse a date string
	 */
	public static Date parseDate(String date, Context context) {
		// Null, blank or unparseable input returns the current time rather than null, so callers
		// cannot tell a failure from a real date.
		if (date != null && date.trim().length() > 0) {
			AppSetting appSetting = AppSetting.getInstance(context);
			String dateFormat = appSetting.getDate();
			DateFormat sdf = (dateFormat == null || "".equals(dateFormat))
					? android.text.format.DateFormat.getDateFormat(context)
					: new SimpleDateFormat(dateFormat);

			try {
				return sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return new Date();
	}
	
	/*
	 * Parse a date-time string
	 */
	public static Date parseDateTime(String date, Context context) {
		if (date != null && date.trim().length() > 0) {
			AppSetting appSetting = AppSetting.getInstance(context);
			String dateFormat = appSetting.getDateForm();
			// With no date-time pattern configured, this also returns the current time.
			if (dateFormat != null) {
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

				try {
					return sdf.parse(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		return new Date();
	}
}
