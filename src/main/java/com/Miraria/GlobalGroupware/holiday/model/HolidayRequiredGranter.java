/*
 * Collects RequiredHoliday entries across pages. addMoreRequiredHolidayFromOther takes the leave
 * number and page of a newly loaded page and appends its items, and refresh clears the collection
 * before a new first load. The list is created in the constructor, so it is not null until a
 * caller sets null.
 */
package com.Miraria.GlobalGroupware.holiday.model;

import java.util.ArrayList;
import java.util.List;

public class HolidayRequiredGranter {
		int leave_num;
		List<RequiredHoliday> Required_Holiday;
		int now_cont;
		int Page;
		
		public HolidayRequiredGranter(){
			Required_Holiday = new ArrayList<RequiredHoliday>();
		}
		
		public List<RequiredHoliday> getRequired_Holiday() {
			return Required_Holiday;
		}
		/**
		 * Overwrites leave_num and Page with the other model's values and appends its items after
		 * the existing ones; now_cont is left unchanged. It needs o's list to be non-null.
		 */
		public void addMoreRequiredHolidayFromOther(HolidayRequiredGranter o){
			setLeave_num(o.leave_num);
			Page = o.Page;
			
			for(RequiredHoliday oItem : o.Required_Holiday) Required_Holiday.add(oItem);
		}
		/**
		 * Replaces the list rather than clearing it, so lists obtained earlier keep their items.
		 * Resets leave_num to -1 and Page to 1, and leaves now_cont unchanged.
		 */
		public void refresh() {
			Required_Holiday = new ArrayList<RequiredHoliday>();
			leave_num = -1;
			Page = 1;
		}
		public void setRequired_Holiday(List<RequiredHoliday> required_Holiday) {
			Required_Holiday = required_Holiday;
		}
		public int getLeave_num() {
			return leave_num;
		}
		public void setLeave_num(int leave_num) {
			this.leave_num = leave_num;
		}
		public int getNow_cont() {
			return now_cont;
		}
		public void setNow_cont(int now_cont) {
			this.now_cont = now_cont;
		}
		public int getPage() {
			return Page;
		}
		public void setPage(int page) {
			Page = page;
		}
		
	}
