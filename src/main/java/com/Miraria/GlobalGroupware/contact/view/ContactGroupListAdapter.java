/*
 * Feeds GroupMoveItem entries to the shared single-choice list. getText gives each row its label,
 * which is the item's name, and no other row behaviour is defined here.
 */
package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;

import com.Miraria.GlobalGroupware.contact.models.GroupMoveItem;
import com.Miraria.GlobalGroupware.views.SingleChoiceListAdapter;

import java.util.List;

/**
 * Single-choice list of target groups for moving contacts.
 */
public class ContactGroupListAdapter extends SingleChoiceListAdapter<GroupMoveItem> {

	public ContactGroupListAdapter(List<GroupMoveItem> items, Context context) {
		super(items, context);
	}

	@Override
	protected CharSequence getText(GroupMoveItem item) {
		return item.getName();
	}
}
