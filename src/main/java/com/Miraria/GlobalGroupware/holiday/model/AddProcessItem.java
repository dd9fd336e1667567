/*
 * Plain holder of seven string fields with accessors for each and no logic between them; nothing
 * checks or converts values, so any field stays null until set.
 */
package com.Miraria.GlobalGroupware.holiday.model;

public class AddProcessItem {
	/**
	 * Fields are package-private, so classes in this package can read and write them directly
	 * without the accessors.
	 */
	String app_name;
	String vl_idx;
	String vr_idx;
	String vr_state;
	String vl_state;
	String vl_memo;
	String vl_regdate;
	
	
	public String getVl_idx() {
		return vl_idx;
	}
	public void setVl_idx(String vl_idx) {
		this.vl_idx = vl_idx;
	}
	public String getVr_idx() {
		return vr_idx;
	}
	public void setVr_idx(String vr_idx) {
		this.vr_idx = vr_idx;
	}
	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public String getVr_state() {
		return vr_state;
	}
	public void setVr_state(String vr_state) {
		this.vr_state = vr_state;
	}
	public String getVl_state() {
		return vl_state;
	}
	public void setVl_state(String vl_state) {
		this.vl_state = vl_state;
	}
	public String getVl_memo() {
		return vl_memo;
	}
	public void setVl_memo(String vl_memo) {
		this.vl_memo = vl_memo;
	}
	public String getVl_regdate() {
		return vl_regdate;
	}
	public void setVl_regdate(String vl_regdate) {
		this.vl_regdate = vl_regdate;
	}
	
	
}
