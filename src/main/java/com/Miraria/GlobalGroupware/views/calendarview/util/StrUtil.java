package com.Miraria.GlobalGroupware.views.calendarview.util;

/**
 * String helpers used by the calendar views.
 */
public class StrUtil {

	public static boolean isNotEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}
}
