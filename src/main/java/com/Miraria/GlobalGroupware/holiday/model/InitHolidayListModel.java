/*
 * Holds the current date text and the list of leave types the user can request. Filtering happens
 * inside the getter.
 */
package com.Miraria.GlobalGroupware.holiday.model;

import java.util.Iterator;
import java.util.List;

public class InitHolidayListModel {
	private String now_date;
	private List<HolidayItemModel> Holiday_List;
	/**
	 * Removes entries from the stored list itself, so the removal lasts and later calls return the
	 * already trimmed list. A null list is returned as null.
	 */
	public List<HolidayItemModel> getHoliday_List() {
		// keep only types 3 and 4, or holidays with permitted days
		if(this.Holiday_List != null){
			Iterator<HolidayItemModel> iter = this.Holiday_List.iterator();
			while(iter.hasNext()){
				HolidayItemModel item = iter.next();
				if(item.getVc_type() == 3 || 
						item.getVc_type() == 4 ||
						item.getPermit_day() > 0)continue;
				iter.remove();
			}
		}
		return Holiday_List;
	}
	
	public void setHoliday_List(List<HolidayItemModel> holiday_List) {
		Holiday_List = holiday_List;
	}
	public String getNow_date() {
		return now_date;
	}
	public void setNow_date(String now_date) {
		this.now_date = now_date;
	}
}
