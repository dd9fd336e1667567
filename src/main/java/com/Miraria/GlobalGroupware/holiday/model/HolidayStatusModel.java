/*
 * Leave status for one year: the years available, the current year, the monthly usage rows and
 * three totals. init adds the totals to the end of the monthly list as labelled rows. Labels come
 * from Android string resources, so init needs a Context, and the totals have no setters here.
 */
package com.Miraria.GlobalGroupware.holiday.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.List;

public class HolidayStatusModel {
	private List<String> Used_Year;
	private String now_year;
	
	private float Balance;
	private float yeartot;
	private float myholiday;
	private List<HolidayStatusItem> monthlyused;
	
	// Appends summary rows (total, my holiday, remaining) to the monthly list
	public void init(Context context){
		// A null list means nothing is added; no list is created.
		if(monthlyused == null) return;
		// Each call adds three more rows, so calling init twice repeats them. The rows follow the
		// months in this order: year total, own holiday, balance, each with null data.
		HolidayStatusItem hStatusItem = new HolidayStatusItem();
		hStatusItem.setData(null);
		hStatusItem.setTot(yeartot);
		hStatusItem.setLabel(context.getString(R.string.holiday_status_tot));
		this.monthlyused.add(hStatusItem);
		
		hStatusItem = new HolidayStatusItem();
		hStatusItem.setData(null);
		hStatusItem.setTot(myholiday);
		hStatusItem.setLabel(context.getString(R.string.holiday_my_my_holiday));
		this.monthlyused.add(hStatusItem);

		hStatusItem = new HolidayStatusItem();
		hStatusItem.setData(null);
		hStatusItem.setTot(Balance);
		hStatusItem.setLabel(context.getString(R.string.holiday_hdleaveday));
		this.monthlyused.add(hStatusItem);
	}
	
	public List<String> getUsed_Year() {
		return Used_Year;
	}
	public void setUsed_Year(List<String> used_Year) {
		Used_Year = used_Year;
	}
	public String getNow_year() {
		return now_year;
	}
	public void setNow_year(String now_year) {
		this.now_year = now_year;
	}
	
	public List<HolidayStatusItem> getMonthlyused() {
		return monthlyused;
	}
}
