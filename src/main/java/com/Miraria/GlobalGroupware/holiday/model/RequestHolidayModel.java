/*
 * Remembers the state of the leave request form controls: two checkboxes, two spinner selections,
 * the next-year and AM choices, the memo, and the mail and SMS options. It is kept so the form can
 * be restored. Only the fields with explicit initializers have set defaults: both spinner indices
 * are 0, next year is off and AM is on. The other flags start false and the memo starts null.
 * Every accessor reads or writes its field with no checks, so an index out of range for its
 * spinner is stored as given.
 */
package com.Miraria.GlobalGroupware.holiday.model;

public class RequestHolidayModel {
	private boolean isCheckBoxPastSelIsSelected;
	private boolean isChecBoxHalfDaySelected;
	/**
	 * A position in the spinner's list, not a time zone value; 0 selects the first entry.
	 */
	private int spinnerTimeZoneSelectedIndex = 0;
	private int spinnerHolidayDaysSelectedIndex = 0;
	private boolean  isChecBoxNextYearChecked = false;
	/**
	 * Starts true, so AM is preselected before the user touches the form.
	 */
	private boolean isAMCheckboxChecked = true;
	/**
	 * Null until set; no empty-string default is given.
	 */
	private String requestHolidayMemo;
	private boolean  isSendMail;
	private boolean  isSendSMS;
	
	public String getRequestHolidayMemo() {
		return requestHolidayMemo;
	}
	public void setRequestHolidayMemo(String requestHolidayMemo) {
		this.requestHolidayMemo = requestHolidayMemo;
	}
	public boolean isSendMail() {
		return isSendMail;
	}
	public void setSendMail(boolean isSendMail) {
		this.isSendMail = isSendMail;
	}
	public boolean isSendSMS() {
		return isSendSMS;
	}
	public void setSendSMS(boolean isSendSMS) {
		this.isSendSMS = isSendSMS;
	}
	public int getSpinnerTimeZoneSelectedIndex() {
		return spinnerTimeZoneSelectedIndex;
	}
	public void setSpinnerTimeZoneSelectedIndex(int spinnerTimeZoneSelectedIndex) {
		this.spinnerTimeZoneSelectedIndex = spinnerTimeZoneSelectedIndex;
	}
	public int getSpinnerHolidayDaysSelectedIndex() {
		return spinnerHolidayDaysSelectedIndex;
	}
	public void setSpinnerHolidayDaysSelectedIndex(int spinnerHolidayDaysSelectedIndex) {
		this.spinnerHolidayDaysSelectedIndex = spinnerHolidayDaysSelectedIndex;
	}
	public boolean isChecBoxNextYearChecked() {
		return isChecBoxNextYearChecked;
	}
	public void setChecBoxNextYearChecked(boolean isChecBoxNextYearChecked) {
		this.isChecBoxNextYearChecked = isChecBoxNextYearChecked;
	}
	public boolean isAMCheckboxChecked() {
		return isAMCheckboxChecked;
	}
	public void setAMCheckboxChecked(boolean isAMCheckboxChecked) {
		this.isAMCheckboxChecked = isAMCheckboxChecked;
	}
	public boolean isCheckBoxPastSelIsSelected() {
		return isCheckBoxPastSelIsSelected;
	}
	public void setCheckBoxPastSelIsSelected(boolean isCheckBoxPastSelIsSelected) {
		this.isCheckBoxPastSelIsSelected = isCheckBoxPastSelIsSelected;
	}
	public boolean isChecBoxHalfDaySelected() {
		return isChecBoxHalfDaySelected;
	}
	public void setChecBoxHalfDaySelected(boolean isChecBoxHalfDaySelected) {
		this.isChecBoxHalfDaySelected = isChecBoxHalfDaySelected;
	}
}
