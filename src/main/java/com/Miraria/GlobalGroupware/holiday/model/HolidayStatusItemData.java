package com.Miraria.GlobalGroupware.holiday.model;

/**
 * One named holiday row. The count stays as text.
 */
public class HolidayStatusItemData {
	private String vc_name; // Name of holiday
	private String vc_cnt; // Number of holiday (total, used , remain day)
	
	public String getVc_name() {
		return vc_name;
	}
	public void setVc_name(String vc_name) {
		this.vc_name = vc_name;
	}
	public String getVc_cnt() {
		return vc_cnt;
	}
	public void setVc_cnt(String vc_cnt) {
		this.vc_cnt = vc_cnt;
	}
}
