package com.Miraria.GlobalGroupware.calendar.model;

public class CalendarEditInit {
	/**
	 * Builds a new item on each call and throws NullPointerException if data is unset. The
	 * constructor order is timezone, gmt, nation, so country_zone becomes timezone and time_zone
	 * becomes gmt.
	 */
	public CalTimeZoneItem getTimeZone(){
		return new CalTimeZoneItem(data.getCountry_zone(),data.getTime_zone(),data.getTznation());
	}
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

	public CalendarEditInit() {
		super();
	}

	/**
	 * @return the data
	 */
	public CalendarViewData getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(CalendarViewData data) {
		this.data = data;
	}

	private boolean ok;
	private CalendarViewData data;
}
