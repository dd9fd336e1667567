/*
 * Each constant is the key for one value: day, month, year, hour, minute or an id.
 */
package com.fourmob.datetimepicker;

/**
 * Datetime picker value keys
 * 
 */
public class Constants {
	public static final String KEY_MONTH = "data1";
	public static final String KEY_YEAR = "data2";
	public static final String KEY_ID = "data3";
	public static final String KEY_DAY = "data";
	public static final String KEY_HOUR = "data4";
	public static final String KEY_MIN = "data5";
}
