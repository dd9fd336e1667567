/*
 * Wraps a minute count as an interval choice that is equal by value and prints in minutes or whole
 * hours.
 */
package com.Miraria.GlobalGroupware.setting.model;

public class CycleItem {

	private int value;
	
	public CycleItem(int value) {
		super();
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof CycleItem) {
			CycleItem item = (CycleItem) o;
			return value == item.value;
		}
		return false;
	}
	
	@Override
	public String toString() {
		// Integer division picks the unit: 45 prints "45 min", while 90 prints "1 hr" because the
		// remainder is dropped.
		if ((value/60) < 1) {
			return value + " min";
		} else {
			return value/60 + " hr";
		}
	}
}
