package com.Miraria.GlobalGroupware.contact.contactpicker;

/**
 * Implemented by the activity hosting ContactsListFragment; receives the id of the tapped device
 * contact.
 */
public interface OnContactSelectedListener {

	void onContactNameSelected(long id);
}
