/*
 * Feeds FolderMoveItem entries to the shared single-choice list, which takes each row's label from
 * getText.
 */
package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;

import com.Miraria.GlobalGroupware.contact.models.FolderMoveItem;
import com.Miraria.GlobalGroupware.views.SingleChoiceListAdapter;

import java.util.List;

/**
 * Single-choice list of target folders for moving contacts.
 */
public class ContactFoldersListAdapter extends SingleChoiceListAdapter<FolderMoveItem> {

	public ContactFoldersListAdapter(List<FolderMoveItem> items, Context context) {
		super(items, context);
	}

	/**
	 * The raw name is returned, not toString(), which turns a null name into an empty string.
	 */
	@Override
	protected CharSequence getText(FolderMoveItem item) {
		return item.getName();
	}
}
