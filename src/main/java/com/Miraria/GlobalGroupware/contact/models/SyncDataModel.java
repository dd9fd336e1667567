/*
 * Holds an ok flag and a list of SyncDataItem entries, and turns each entry into a checked tree
 * item for either the contact list or the calendar list. Both convert methods run the same loop
 * and return a new list, which is empty when data is null.
 */
package com.Miraria.GlobalGroupware.contact.models;

import com.Miraria.GlobalGroupware.calendar.model.CalendarTreeSelectItem;

import java.util.ArrayList;
import java.util.List;

public class SyncDataModel {
	private boolean ok;
	
	private List<SyncDataItem> data;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public List<SyncDataItem> getData() {
		return data;
	}

	public void setData(List<SyncDataItem> data) {
		this.data = data;
	}
	
	/**
	 * Each result item takes its stype from the entry's index and its text from the entry's value,
	 * and starts checked, so every synced entry shows as selected.
	 */
	public List<ContactTreeModelItem> convert() {
		List<ContactTreeModelItem> contacts = new ArrayList<ContactTreeModelItem>();
		
		if(this.data != null) {
			for(SyncDataItem item : this.data) {
				ContactTreeModelItem contact = new ContactTreeModelItem();
				contact.setCheked(true);
				contact.setStype(item.getIndex());
				contact.setText(item.getValue());
				
				contacts.add(contact);
			}
		}
		
		return contacts;
	}
	
	/**
	 * Same mapping as convert, but builds calendar items; the output keeps the order of data.
	 */
	public List<CalendarTreeSelectItem> convertToCal() {
		List<CalendarTreeSelectItem> contacts = new ArrayList<CalendarTreeSelectItem>();
		
		if(this.data != null) {
			for(SyncDataItem item : this.data) {
				CalendarTreeSelectItem contact = new CalendarTreeSelectItem();
				contact.setStype(item.getIndex());
				contact.setText(item.getValue());
				contact.setChecked(true);
				
				contacts.add(contact);
			}
		}
		
		return contacts;
	}
}
