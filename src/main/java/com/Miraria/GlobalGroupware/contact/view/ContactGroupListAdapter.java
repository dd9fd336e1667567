package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;

import com.Miraria.GlobalGroupware.contact.models.GroupMoveItem;

import java.util.List;

/**
 * Single-choice list of target groups for moving contacts.
 */
public class ContactGroupListAdapter extends MoveTargetListAdapter<GroupMoveItem> {

	public ContactGroupListAdapter(List<GroupMoveItem> items, Context context) {
		super(items, context);
	}

	@Override
	protected String getName(GroupMoveItem item) {
		return item.getName();
	}
}
