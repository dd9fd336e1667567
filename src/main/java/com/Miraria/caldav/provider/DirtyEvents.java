/*
 * Groups event ids from the calendar provider into four lists, for new, deleted, changed and all
 * dirty rows, which the sync receiver reads in one pass. The getters return the live lists, so a
 * caller can add to them directly.
 */
package com.Miraria.caldav.provider;

import java.util.ArrayList;

/**
 * @Description : This class holds array list of event form of calendar provider
 * , data will be used in sync process
 */
public class DirtyEvents {

	ArrayList<Integer> new_events;
	ArrayList<Integer> delete_events;
	ArrayList<Integer> change_events;
	ArrayList<Integer> dirty_events;

	/**
	 * Each list starts empty rather than null, so callers can iterate or call size() without a
	 * null check.
	 */
	public DirtyEvents() {
		super();

		new_events = new ArrayList<Integer>();
		delete_events = new ArrayList<Integer>();
		change_events = new ArrayList<Integer>();
		dirty_events = new ArrayList<Integer>();

	}

	public ArrayList<Integer> getNew_events() {
		return new_events;
	}

	/**
	 * Each setter stores the given list itself by plain assignment, so later changes to that list
	 * show through the getter.
	 */
	public void setNew_events(ArrayList<Integer> new_events) {
		this.new_events = new_events;
	}

	public ArrayList<Integer> getDelete_events() {
		return delete_events;
	}

	public void setDelete_events(ArrayList<Integer> delete_events) {
		this.delete_events = delete_events;
	}

	public ArrayList<Integer> getChange_events() {
		return change_events;
	}

	public void setChange_events(ArrayList<Integer> change_events) {
		this.change_events = change_events;
	}

	public ArrayList<Integer> getDirty_events() {
		return dirty_events;
	}

	public void setDirty_events(ArrayList<Integer> dirty_events) {
		this.dirty_events = dirty_events;
	}

}
