/*
 * Supplies the text each row of a single-choice mail folder list shows: the folder's name, or an
 * empty string when the item is null, so a row never gets null text.
 */
package com.Miraria.GlobalGroupware.mail.views;

import android.content.Context;

import com.Miraria.GlobalGroupware.mail.models.MailBoxItemModel;
import com.Miraria.GlobalGroupware.views.SingleChoiceListAdapter;

import java.util.List;

/**
 * Single-choice list of mail folders for MailBoxListFM.
 */
public class MailFoldersListAdapter extends SingleChoiceListAdapter<MailBoxItemModel> {

	public MailFoldersListAdapter(List<MailBoxItemModel> items, Context context) {
		super(items, context);
	}

	@Override
	protected CharSequence getText(MailBoxItemModel item) {
		return item != null ? item.getName() : "";
	}
}
