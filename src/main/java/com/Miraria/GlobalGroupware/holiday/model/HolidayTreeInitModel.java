/*
 * Holds two flags and an order number with plain accessors. vr_order starts at 0 here, unlike
 * HolidayRequestModel, where it starts at 1.
 */
package com.Miraria.GlobalGroupware.holiday.model;

public class HolidayTreeInitModel {
	private boolean reffer_holiday;
	private boolean prc_holiday;
	private int vr_order;
	
	public int getVr_order() {
		return vr_order;
	}

	public void setVr_order(int vr_order) {
		this.vr_order = vr_order;
	}

	public boolean isPrc_holiday() {
		return prc_holiday;
	}

	public void setPrc_holiday(boolean prc_holiday) {
		this.prc_holiday = prc_holiday;
	}

	public boolean isReffer_holiday() {
		return reffer_holiday;
	}

	public void setReffer_holiday(boolean reffer_holiday) {
		this.reffer_holiday = reffer_holiday;
	}
	
}
