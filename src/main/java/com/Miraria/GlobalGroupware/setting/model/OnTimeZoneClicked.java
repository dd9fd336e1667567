/*
 * Single-method callback that passes a clicked TimeZoneItem to its listener.
 */
package com.Miraria.GlobalGroupware.setting.model;

public interface OnTimeZoneClicked {
	
	public void onTimeZoneClicked(TimeZoneItem item);
}
