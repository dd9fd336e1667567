package com.Miraria.GlobalGroupware.holiday.model;

/**
 * A granter row with a checked flag. Same shape as GranterItemModel (name, checked state), so it
 * reuses it.
 */
public class GranterItem extends GranterItemModel {

	public GranterItem() {
		super();
	}
}
