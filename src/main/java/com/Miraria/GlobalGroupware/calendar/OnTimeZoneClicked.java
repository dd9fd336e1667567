/*
 * Callback for a time zone item the user picked.
 */
package com.Miraria.GlobalGroupware.calendar;

import com.Miraria.GlobalGroupware.calendar.model.CalTimeZoneItem;

public abstract interface OnTimeZoneClicked
{
	public abstract void onTimeZoneClicked(CalTimeZoneItem item);
}
