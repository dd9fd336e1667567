package com.Miraria.GlobalGroupware.contact.contactpicker;

/**
 * One device contact shown by the picker: its ContactsContract contact id and display name.
 */
public class PickerContactRow {

	private long id;
	private String name;

	public PickerContactRow() {
	}

	public PickerContactRow(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return getName();
	}
}
