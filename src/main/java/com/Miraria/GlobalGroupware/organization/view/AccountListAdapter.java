/*
 * Fills the shared three-column HR row with each staff member's name, position name and department
 * name. Inflating the row and finding its views is left to the base adapter.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;

import com.Miraria.GlobalGroupware.organization.model.AccountItemModel;

import java.util.List;

/** The staff list: name, position and department of each member. */
public class AccountListAdapter extends ColumnsAdapter<AccountItemModel> {

	public AccountListAdapter(Context context, List<AccountItemModel> items) {
		super(context, items);
	}

	@Override
	String[] columns(AccountItemModel item) {
		return new String[] { item.getName(), item.getPos_name(), item.getGroup_name() };
	}
}
