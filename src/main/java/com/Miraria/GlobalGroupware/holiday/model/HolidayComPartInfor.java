/*
 * Plain holder of four string fields, each with a getter and setter and no logic, so every value
 * stays null until it is set.
 */
package com.Miraria.GlobalGroupware.holiday.model;

public class HolidayComPartInfor {
	private String vt_idx;
	private String vt_target;
	private String vt_target_no;
	private String vt_target_name;

	public String getVt_idx() {
		return vt_idx;
	}

	public void setVt_idx(String vt_idx) {
		this.vt_idx = vt_idx;
	}

	public String getVt_target() {
		return vt_target;
	}

	public void setVt_target(String vt_target) {
		this.vt_target = vt_target;
	}

	public String getVt_target_no() {
		return vt_target_no;
	}

	public void setVt_target_no(String vt_target_no) {
		this.vt_target_no = vt_target_no;
	}

	public String getVt_target_name() {
		return vt_target_name;
	}

	public void setVt_target_name(String vt_target_name) {
		this.vt_target_name = vt_target_name;
	}

}
