/*
 * One page of leave list items plus the paging counts used to decide whether another page exists;
 * addMore merges a later page into this one.
 */
package com.Miraria.GlobalGroupware.holiday.model;

import java.util.List;

public class HolidaysListModel {
	private static final int ITEMS_PER_PAGE = 10;
	private int page;
	private int total = -1;
	private int tot_num;
	private List<HolidayListItemModel> Holidays;

	public List<HolidayListItemModel> getHolidays() {
		return Holidays;
	}
	
	/**
	 * Takes the other model's page number and appends its items only when this model already has a
	 * list. When this list is set, another's list must be non-null.
	 */
	public void addMore(HolidaysListModel another){
		page = another.page;
		
		if(Holidays != null){
			Holidays.addAll(another.getHolidays());
		}
	}

	public void setHolidays(List<HolidayListItemModel> holidays) {
		Holidays = holidays;
	}
	public boolean haveMore(){
		return page < getTotalPage();
	}
	
	/**
	 * total is -1 unless set by other means, so tot_num is used. For example, tot_num 23 gives
	 * 23/10.0 = 2.3, rounded up to 3 pages; haveMore is true while page < 3.
	 */
	public int getTotalPage(){
		int tot = total != -1 ? total : tot_num;
		return (int)Math.ceil(tot / (float) ITEMS_PER_PAGE);
	}

	public int getTot_num() {
		return tot_num;
	}

	public void setTot_num(int tot_num) {
		this.tot_num = tot_num;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	
}
