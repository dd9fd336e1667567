package com.Miraria.GlobalGroupware.contact.models;

/**
 * One book selected for syncing in the common_mobile reply: index is its stype, value its label.
 */
public class SyncDataItem {
	private String index;
	private String value;

	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
