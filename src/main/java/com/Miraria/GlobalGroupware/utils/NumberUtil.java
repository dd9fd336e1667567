package com.Miraria.GlobalGroupware.utils;

/**
 * Number helpers.
 */
public class NumberUtil {

	/**
	 * Reads a number shown with grouping commas, e.g. "1,234.5" gives 1234.5.
	 * Empty or unreadable text gives 0.
	 */
	public static double getDoubleNumberFormat(String number) {
		if (number == null) {
			return 0;
		}
		String s = number.replace(",", "").trim();
		if (s.length() == 0) {
			return 0;
		}
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
