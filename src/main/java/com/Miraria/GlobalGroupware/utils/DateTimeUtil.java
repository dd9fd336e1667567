package com.Miraria.GlobalGroupware.utils;

import android.content.Context;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.AppSetting;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Reads dates written in the user's date format (AppSetting date pattern, or
 * the device's date format when none is set).
 */
public class DateTimeUtil {

	private static Date parse(Context context, String date) {
		if (date == null || date.trim().length() == 0) {
			return new Date();
		}
		String pattern = AppSetting.getInstance(context).getDate();
		DateFormat df = TextUtils.isEmpty(pattern) ? android.text.format.DateFormat.getDateFormat(context)
				: new SimpleDateFormat(pattern);
		try {
			return df.parse(date.trim());
		} catch (ParseException e) {
			return new Date();
		}
	}

	/** The day written in date, at 00:00:00.000. */
	public static Calendar parseCalendarFromString(Context context, String date) {
		Calendar c = Calendar.getInstance();
		c.setTime(parse(context, date));
		Helper.resetTime(c, false);
		return c;
	}

	/** The day written in date, at 23:59:59.999. */
	public static Calendar getEndDayCalendarFromString(Context context, String date) {
		Calendar c = Calendar.getInstance();
		c.setTime(parse(context, date));
		Helper.resetTime(c, true);
		return c;
	}
}
