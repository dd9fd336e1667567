/*
 * Holds the initial data for a write screen: a success flag, a category list created lazily on
 * first access, and a time zone kept in a TimeZone wrapper that is built from a CalTimeZoneItem
 * and converted back on read.
 */
package com.Miraria.GlobalGroupware.calendar.model;

import java.util.ArrayList;
import java.util.List;

public class CalWriteInitData {
	public List<WriteCategoryItemModel> getCategory() {
		if(null==category){
			category=new ArrayList<WriteCategoryItemModel>(1);
		}
		return category;
	}
	public void setTimeZoneItem(CalTimeZoneItem item){
		timezone=new TimeZone(item);
	}

	/**
	 * @param category
	 *            the category to set
	 */
	public void setCategory(List<WriteCategoryItemModel> category) {
		this.category = category;
	}

	public CalTimeZoneItem getTimezone() {
		// Returns null when no time zone has been set.
		return null==timezone?null:timezone.convert();
	}

	/**
	 * @return the ok
	 */
	public boolean isOk() {
		return ok;
	}

	/**
	 * @param ok
	 *            the ok to set
	 */
	public void setOk(boolean ok) {
		this.ok = ok;
	}

	private List<WriteCategoryItemModel> category;
	private TimeZone timezone;
	private boolean ok;
}
