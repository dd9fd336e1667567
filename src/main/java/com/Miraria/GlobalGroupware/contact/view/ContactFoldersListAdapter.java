package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;

import com.Miraria.GlobalGroupware.contact.models.FolderMoveItem;

import java.util.List;

/**
 * Single-choice list of target folders for moving contacts.
 */
public class ContactFoldersListAdapter extends MoveTargetListAdapter<FolderMoveItem> {

	public ContactFoldersListAdapter(List<FolderMoveItem> items, Context context) {
		super(items, context);
	}

	@Override
	protected String getName(FolderMoveItem item) {
		return item.getName();
	}
}
