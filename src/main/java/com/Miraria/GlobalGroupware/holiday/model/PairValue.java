/*
 * Public value and title text with no accessors or checks.
 */
package com.Miraria.GlobalGroupware.holiday.model;

public class PairValue {
	public String value;
	public String title;
}
